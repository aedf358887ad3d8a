/*
 * Base for the database helpers. Get runs a one-time read of a path, optionally ordered by a child
 * key, and Post writes a map to a path without waiting for the outcome. The static mKey is shared
 * by every subclass.
 */
package com.teldatec.game.database;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class FirebaseMethod {

    /**
     * LogMethod.WriteLog assigns it and Payment.toMap reads it.
     */
    static String mKey = null;
    FirebaseMethod()
    {
    }

    public static void Get(String strPath, ValueEventListener valueEventListener, String strOrder) {

        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        Query query = null;
        if(strOrder != null) {
            query = database.child(strPath).orderByChild(strOrder);
        }
        else
        {
            query = database.child(strPath);
        }

        query.addListenerForSingleValueEvent(valueEventListener);
    }

    static void Post(String strPath, Map<String, Object> map){
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();

        Map<String, Object> childUpdates = new HashMap<>();
        // With the path as the key, updateChildren sets the node at strPath to map.
        childUpdates.put(strPath, map);

        database.updateChildren(childUpdates);
    }

}
