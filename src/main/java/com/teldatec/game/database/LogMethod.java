/*
 * Sends log entries to the database when remote logging is on. WriteLog stores the level and text
 * in static fields, then Post builds a path from the current hour, the device key and a per-second
 * counter and writes the pair. Each call overwrites the previous entry's fields.
 */
package com.teldatec.game.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@IgnoreExtraProperties
public class LogMethod extends FirebaseMethod {
    private static String mLogLevel;
    private static String mLogData;
    private static String mOldTime;
    private static int mUniqueTime;

    private static Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("loglevel", mLogLevel);
        result.put("logdata", mLogData);

        return result;
    }

    private static void Post() {
        String strDatePath = new SimpleDateFormat("yyyy/MM/dd/HH", Locale.US).format(new Date(System.currentTimeMillis()));
        // The hour folders, mKey and GetUniqueTime together give each entry its own node.
        String strPath = "/log/" + strDatePath + "/" + mKey + "/" + GetUniqueTime();
        Map<String, Object> map = toMap();
        FirebaseMethod.Post(strPath, map);
    }

    public static void WriteLog(String strLogLevel,String strLogData){
        if(MorningApplication.IsRemoteLoggingMode()) {
            mKey = MainApplication.GetUniquePsuedoID();
            MainApplication.GetSystemTime();

            mLogLevel = strLogLevel;
            mLogData = strLogData;

            Post();
        }
    }

    /**
     * Returns "mm:ss:NNN", where NNN counts calls within one second. Two calls in second "07:42"
     * give "07:42:000" and then "07:42:001". A new second resets the counter, and % 1000 wraps it
     * after 1000 calls.
     */
    public static String GetUniqueTime()
    {
        String strTime = new SimpleDateFormat("mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
        if(strTime.equals(mOldTime) == false)
        {mUniqueTime = 0;}
        String strData = String.format(Locale.US, "%s:%03d",strTime,mUniqueTime % 1000);
        mUniqueTime++;
        mOldTime = strTime;
        return strData;
    }

}
