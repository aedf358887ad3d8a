// Stand-in for Firebase Authentication (not served by the registry): the signed-in Firebase
// user, named as the account it was signed in from.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String displayName;

    FirebaseUser(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
