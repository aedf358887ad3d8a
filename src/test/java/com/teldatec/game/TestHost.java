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
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the launcher: an answer on this machine for the app's
 * connectivity check (plain http goes through a proxy setting that points here), Picasso's
 * provider, the media
 * player's knowledge of the sound files, and the seeded database.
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
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            // https too, so nothing leaves the machine (Facebook's SDK asks for its settings).
            System.setProperty("https.proxyHost", "localhost");
            System.setProperty("https.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        // Android creates the providers of the libraries' manifests when the app starts; Picasso and
        // Facebook (whose logger the game calls at its end) need their own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // A minute per sound file: Robolectric schedules a looping player's next completion twice
        // on each loop, so a short looping track (the game's music) would flood the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return condition.getAsBoolean();
    }
}
