// Stand-in for Firebase Authentication (not served by the registry): one in-memory Firebase
// user. A Play Games credential is accepted only when its server auth code is that of the
// Google account signed in on this device; the user then takes that account's name.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null || credential.serverAuthCode == null
                || !credential.serverAuthCode.equals(account.getServerAuthCode())) {
            return Tasks.forException(
                    new FirebaseException("The auth code belongs to no account signed in on this device"));
        }
        FirebaseUser user = new FirebaseUser(account.getDisplayName());
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
