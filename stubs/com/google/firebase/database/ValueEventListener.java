// Stand-in for the Firebase Realtime Database client (not served by the registry): the callback of a value read,
// called on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
