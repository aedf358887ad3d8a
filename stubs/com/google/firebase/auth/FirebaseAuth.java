// Stand-in for Firebase Authentication (not served by the registry): one in-memory Firebase
// user. A Play Games credential is accepted only when its server auth code is that of the
// Google account signed in on this device; the user then takes that account's profile.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        boolean known = credential != null
                && PlayGamesAuthProvider.PROVIDER_ID.equals(credential.getProvider())
                && credential.getToken() != null
                && account != null
                && credential.getToken().equals(account.getServerAuthCode());
        if (!known) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                    "The auth code belongs to no account signed in on this device"));
        }
        String uid = account.getId() != null ? account.getId() : account.getEmail();
        FirebaseUser user = new FirebaseUser(uid, account.getDisplayName(), account.getEmail(),
                account.getPhotoUrl(), credential.getProvider());
        synchronized (this) {
            currentUser = user;
        }
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
