/*
 * Reads the contents entry that the current profile's contents ID selects under a named config
 * section of the app, once, and logs the path before the read.
 */
package com.teldatec.game.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

@IgnoreExtraProperties
public class ContentsMethod extends FirebaseMethod{

    public static void Get(ValueEventListener valueEventListener, String strPath) {
        // GetProfile() is dereferenced here, so a profile must exist before this call.
        String path = "/config/" + MainApplication.GetAppID() + "/" + strPath + "/contents/" + MainApplication.GetProfile().GetContentsID();

        MorningApplication.WriteLog( "INFO", "ContentsMethod", "process", "Contents Path = " + path);
        FirebaseMethod.Get(path, valueEventListener, null);
    }
}
