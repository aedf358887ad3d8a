// Stand-in for the Firebase Realtime Database client (not served by the registry): a path in the in-memory tree.
// Writes apply at once (as the real client's local cache does); completion listeners run on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null);
    }

    /** pathString may hold several segments separated by slashes; a leading or doubled slash is ignored. */
    public DatabaseReference child(String pathString) {
        // No check of path characters; the Firebase client throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, DataTree.join(path, pathString));
    }

    /** The last path segment; null for the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Replaces the node; null (or an empty map or list) removes it. */
    public Task<Void> setValue(Object value) {
        database.tree.write(path, value);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.tree.write(path, value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }

    /** Each key is a path relative to this node; its value replaces the node there (null removes it). */
    public Task<Void> updateChildren(Map<String, Object> update) {
        database.tree.update(path, update);
        return Tasks.forResult(null);
    }
}
