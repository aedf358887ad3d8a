// Stand-in for the Firebase Realtime Database client (not served by the registry): a read of one node of the
// in-memory tree, optionally with its children ordered by a child's value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private final String[] orderBy;

    Query(FirebaseDatabase database, String[] path, String[] orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    /**
     * Children sorted by the value at childPath under each child (missing values first, then false, true,
     * numbers, strings, objects; ties by key). The snapshot's value is then a LinkedHashMap in that order.
     */
    public Query orderByChild(String childPath) {
        return new Query(database, path, DataTree.split(childPath));
    }

    /** Reads the node's value when the main looper runs the posted delivery, and hands it to the listener there. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Never calls onCancelled; Firebase calls it on a denied read.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onDataChange(new DataSnapshot(database.tree.read(path, orderBy))));
    }
}
