/*
 * Reads the meta node of a named config section for the current app once, then hands the snapshot
 * to the caller's listener.
 */
package com.teldatec.game.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.teldatec.game.MainApplication;

@IgnoreExtraProperties
public class ConfigMethod extends FirebaseMethod{

    public static void Get(ValueEventListener valueEventListener, String strPath) {
        String path = "/config/" + MainApplication.GetAppID() + "/" + strPath + "/meta";
        FirebaseMethod.Get(path, valueEventListener, null);
    }
}
