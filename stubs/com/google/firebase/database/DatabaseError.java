// Stand-in for the Firebase Realtime Database client (not served by the registry): why a read or write failed. The
// in-memory tree never fails, so none is ever made; the callbacks only name the type.
package com.google.firebase.database;

/**
 * Lacks the Firebase class's getCode, getMessage and toException.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
