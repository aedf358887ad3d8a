// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging, not served by the
// registry): a plain android.app.Service with the two callbacks the app overrides. Nothing delivers messages on
// its own; a test builds a RemoteMessage and calls onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
