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

import java.util.Arrays;

public final class GoogleSignIn {
    /** Action of the sign-in intent; nothing on this machine answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the sign-in intent: the server client ID the options asked an auth code for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    /** Extra of the sign-in result intent carrying the chosen GoogleSignInAccount. */
    public static final String EXTRA_SIGN_IN_ACCOUNT = "googleSignInAccount";

    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /**
     * Makes an account as Google would return it. Given and family name are split from the
     * display name at its first space. The account holds only the scopes given here.
     */
    public static GoogleSignInAccount createAccount(String id, String email, String displayName,
            Uri photoUrl, String serverAuthCode, Scope... grantedScopes) {
        String givenName = null;
        String familyName = null;
        if (displayName != null) {
            String name = displayName.trim();
            int space = name.indexOf(' ');
            givenName = space < 0 ? name : name.substring(0, space);
            familyName = space < 0 ? null : name.substring(space + 1).trim();
        }
        long expiresAtSeconds = System.currentTimeMillis() / 1000 + 3600;
        String obfuscatedId = id != null ? id : String.valueOf(email);
        return new GoogleSignInAccount(3, id, null, email, displayName, photoUrl, serverAuthCode,
                expiresAtSeconds, obfuscatedId, Arrays.asList(grantedScopes), givenName, familyName);
    }

    /** Signs the account in on this device, replacing any other. */
    public static void signInForTest(GoogleSignInAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        synchronized (GoogleSignIn.class) {
            signedIn = account;
        }
    }

    /** Signs out whatever account is signed in. */
    public static void signOutForTest() {
        clear();
    }

    /** The result intent the sign-in screen would give back for this account. */
    public static Intent signInResultIntent(GoogleSignInAccount account) {
        return new Intent().putExtra(EXTRA_SIGN_IN_ACCOUNT, account);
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

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        return account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    static synchronized void clear() {
        signedIn = null;
    }
}
