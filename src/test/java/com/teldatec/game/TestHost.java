package com.teldatec.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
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
 * files; and the app as a fresh start finds it: a device set to en_US, online, signed out, at the
 * main page, with the seeded database.
 */
public final class TestHost {
    /**
     * One server per JVM, since URL.setURLStreamHandlerFactory may be called only once in a JVM
     * and throws an Error on a second call.
     */
    private static HttpServer server;

    public static void start() {
        // The server, proxy settings and handler factory are set up only once; the rest below runs
        // on every call.
        if (server == null) {
            try {
                // Port 0 takes any free port; the actual port is read back after start.
                server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
                server.createContext("/", exchange -> {
                    // Answers 200 with no body (length -1) to every path.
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
                    // getFile keeps the path and query; the host is dropped for the local server.
                    return new URL("http", "localhost", port, url.getFile()).openConnection();
                }
            });
        }
        // Android creates the providers of the libraries' manifests when the app starts; Picasso and
        // Facebook (whose logger the game calls at its end) need their own. A new process also has a
        // new Picasso: the last test's loads, cut off when it ended, would hold the same pictures' requests.
        try {
            // Picasso's instance sits in a private static field; clearing it makes the next use
            // build a new one.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // A minute per sound file: Robolectric schedules a looping player's next completion twice
        // on each loop, so a short looping track (the game's music) would flood the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The screens set the process's locale as they go, and the app and the stand-ins keep their
        // state in static fields, which outlive a test; preferences and files are new for each.
        Locale.setDefault(Locale.US);
        MainApplication.InitFirebaseApp();
        // The database goes back to its seed, undoing the writes of earlier tests.
        FirebaseDatabase.resetToSeed();
        GoogleSignIn.signOutForTest();
        MainApplication.SetNetworkMode(1);
        MainApplication.SetStartPage(null);
    }

    /** The online load chain (proxy, config, contents), run until the cache of its pictures is ready. */
    public static void loadConfig() {
        MainApplication.InitProxyFirebase();
        // Up to 100 steps of 100 ms; fails the test when the cache is not ready by then.
        if (!runUntil(MainApplication::IsReadyCache, Duration.ofMillis(100), 100)) {
            throw new AssertionError("the cache did not get ready");
        }
    }

    /** Runs the main looper in steps of the given time, giving background work a moment, until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, Duration step, int maxSteps) {
        // Each step runs what is due, checks the condition, sleeps 50 ms of real time for
        // background threads, then moves the looper clock on by one step. For example, 50 steps of
        // 100 ms cover 5 s of looper time.
        for (int i = 0; i < maxSteps; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        // A last check after the final clock move.
        return condition.getAsBoolean();
    }
}
