// Stand-in for Firebase's FirebaseOptions (com.google.firebase:firebase-common, not served by the registry): of the
// settings the Builder is given only the database URL is read here (it names the JSON seed file); the others have
// no service to go to and are not kept.
package com.google.firebase;

public final class FirebaseOptions {
    private final String databaseUrl;

    private FirebaseOptions(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public static final class Builder {
        private String databaseUrl;

        public Builder setProjectId(String value) { return this; }
        public Builder setApplicationId(String value) { return this; }
        public Builder setApiKey(String value) { return this; }
        public Builder setStorageBucket(String value) { return this; }

        public Builder setDatabaseUrl(String value) {
            databaseUrl = value;
            return this;
        }

        public FirebaseOptions build() {
            // No field check; Firebase's build throws without an application ID.
            return new FirebaseOptions(databaseUrl);
        }
    }
}
