// Stand-in for Google Play services auth (play-services-auth, not served by the registry):
// the Auth entry point, of which the project uses only the sign-in result parser.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    /** Reads the result of the sign-in screen; an account in it gets signed in. */
    public static final GoogleSignInApi GoogleSignInApi = GoogleSignIn::getSignInResultFromIntent;

    private Auth() {
    }
}
