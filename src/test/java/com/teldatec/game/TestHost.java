package com.teldatec.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the launcher: an answer on this machine for the app's
 * connectivity checks (plain http goes through a proxy setting that points here, https is opened
 * as http to it), the providers of Picasso and Facebook, the media player's knowledge of the sound
 * files, the device's locale and the seeded database.
 */
public final class TestHost {
    private static HttpServer server;

    public static void start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
                server.createContext("/", exchange -> {
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                });
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            int port = server.getAddress().getPort();
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(port));
            // A https proxy would need a tunnel: https is opened as plain http to the same answer.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "localhost", port, url.getFile()).openConnection();
                }
            });
        }
        // Android creates the providers of the libraries' manifests when the app starts; Picasso and
        // Facebook (whose logger the game calls at its end) need their own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // A minute per sound file: Robolectric schedules a looping player's next completion twice
        // on each loop, so a short looping track (the game's music) would flood the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Each run starts on a device set to en_US; the screens set the process's locale as they go.
        Locale.setDefault(Locale.US);
        if (MainApplication.IsFirebaseInit()) {
            FirebaseDatabase.resetToSeed();
        }
    }

    /** Runs the main looper in steps of the given time, giving background work a moment, until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, Duration step, int maxSteps) {
        for (int i = 0; i < maxSteps; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return condition.getAsBoolean();
    }
}
