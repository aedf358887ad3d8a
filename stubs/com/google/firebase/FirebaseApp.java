// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common, not served by the registry): the one
// default app, kept in memory; its options tell FirebaseDatabase which seed file to load.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return defaultApp == null ? Collections.emptyList() : Collections.singletonList(defaultApp);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // Replaces any earlier default app; Firebase throws when the default already exists.
        defaultApp = new FirebaseApp(options);
        return defaultApp;
    }

    /** The default app; throws when no one has initialized it yet. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    /** Only the default app is ever made here. */
    public String getName() {
        return "[DEFAULT]";
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
