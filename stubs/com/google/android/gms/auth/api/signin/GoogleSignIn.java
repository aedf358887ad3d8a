// Stand-in for Google Play services auth (play-services-auth, not served by the registry):
// keeps the one device-local signed-in account. GoogleSignInAccount and GoogleSignInOptions
// are the real classes from play-services-base.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;

public final class GoogleSignIn {
    /** Extra of the sign-in result intent carrying the chosen GoogleSignInAccount. */
    private static final String EXTRA_SIGN_IN_ACCOUNT = "googleSignInAccount";

    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /**
     * Makes an account as Google would return it, with no scopes granted. Given and family name
     * are split from the display name at its first space.
     */
    public static GoogleSignInAccount createAccount(String id, String email, String displayName,
            Uri photoUrl, String serverAuthCode) {
        String givenName = null;
        String familyName = null;
        if (displayName != null) {
            String[] names = displayName.trim().split(" ", 2);
            givenName = names[0];
            familyName = names.length > 1 ? names[1].trim() : null;
        }
        long expiresAtSeconds = System.currentTimeMillis() / 1000 + 3600;
        String obfuscatedId = id != null ? id : String.valueOf(email);
        return new GoogleSignInAccount(3, id, null, email, displayName, photoUrl, serverAuthCode,
                expiresAtSeconds, obfuscatedId, new ArrayList<>(), givenName, familyName);
    }

    /** Signs the account in on this device, replacing any other. */
    public static synchronized void signInForTest(GoogleSignInAccount account) {
        signedIn = account;
    }

    /** Signs out whatever account is signed in. */
    public static synchronized void signOutForTest() {
        signedIn = null;
    }

    /** Reads a sign-in result: an account in it is signed in, otherwise the sign-in failed. */
    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Parcelable extra = data == null ? null : data.getParcelableExtra(EXTRA_SIGN_IN_ACCOUNT);
        if (extra instanceof GoogleSignInAccount) {
            GoogleSignInAccount account = (GoogleSignInAccount) extra;
            signInForTest(account);
            return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
        }
        return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    /**
     * The context is unused. The account lives only in this process's memory, whereas the real one
     * is kept in the app's storage.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    /**
     * The options are ignored here. The real client requests the scopes they name.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
