// Stand-in for the Firebase Realtime Database client (not served by the registry): a private copy of one node's
// value taken when the read is delivered. The value is the plain tree (Map, List, String, Long, Double, Boolean),
// or null when the node does not exist.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Object.class (or any class the plain value already is) gives the value itself; any other class is filled
     * from it with Gson, so @SerializedName names apply. A node that does not exist gives null.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        return GSON.fromJson(GSON.toJsonTree(value), valueType);
    }
}
