// Stand-in for the Firebase Realtime Database client (not served by the registry): a private copy of one node's
// value taken when the read is delivered. The value is the plain tree (Map, List, String, Long, Double, Boolean),
// or null when the node does not exist.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The project asks only for Object.class (or a type the plain value already is). */
    public <T> T getValue(Class<T> valueType) {
        // Casts only; Firebase maps bean classes.
        return valueType.cast(value);
    }
}
