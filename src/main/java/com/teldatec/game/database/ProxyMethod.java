/*
 * Reads the app's proxy settings once from /config/<app ID>/proxy and passes the snapshot to the
 * caller's listener.
 */
package com.teldatec.game.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.teldatec.game.MainApplication;

@IgnoreExtraProperties
public class ProxyMethod extends FirebaseMethod {

    public static void Get(ValueEventListener valueEventListener) {
        String path = "/config/" + MainApplication.GetAppID() + "/proxy";
        FirebaseMethod.Get(path, valueEventListener,null);
    }
}
