// Stand-in for Firebase's FirebaseOptions (com.google.firebase:firebase-common, not served by the registry): an
// immutable holder of the settings the Builder was given. The database URL names the JSON seed file.
package com.google.firebase;

public final class FirebaseOptions {
    private final String projectId;
    private final String applicationId;
    private final String apiKey;
    private final String databaseUrl;
    private final String storageBucket;

    private FirebaseOptions(Builder b) {
        projectId = b.projectId;
        applicationId = b.applicationId;
        apiKey = b.apiKey;
        databaseUrl = b.databaseUrl;
        storageBucket = b.storageBucket;
    }

    public String getProjectId() { return projectId; }
    public String getApplicationId() { return applicationId; }
    public String getApiKey() { return apiKey; }
    public String getDatabaseUrl() { return databaseUrl; }
    public String getStorageBucket() { return storageBucket; }

    public static final class Builder {
        private String projectId;
        private String applicationId;
        private String apiKey;
        private String databaseUrl;
        private String storageBucket;

        public Builder() {
        }

        public Builder setProjectId(String value) { projectId = value; return this; }
        public Builder setApplicationId(String value) { applicationId = value; return this; }
        public Builder setApiKey(String value) { apiKey = value; return this; }
        public Builder setDatabaseUrl(String value) { databaseUrl = value; return this; }
        public Builder setStorageBucket(String value) { storageBucket = value; return this; }

        public FirebaseOptions build() {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalArgumentException("ApplicationId must be set.");
            }
            return new FirebaseOptions(this);
        }
    }
}
