// Stand-in for Google Play Games Services (not served by the registry): what every Games
// client shares. A client acts for the account it was made for, and only while that account
// is the one signed in on this device.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

abstract class AccountClient {
    final Context context;
    final GoogleSignInAccount account;

    AccountClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
        if (state() != null) {
            GamesStore.touch(GamesStore.keyOf(account), System.currentTimeMillis());
        }
    }

    /** The state of this client's account, or null when that account is not signed in. */
    GamesStore.AccountState state() {
        String key = GamesStore.keyOf(account);
        String current = GamesStore.keyOf(GoogleSignIn.getLastSignedInAccount(context));
        if (key == null || !key.equals(current)) {
            return null;
        }
        return GamesStore.stateOf(key);
    }

    static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "The account is not signed in")));
    }

    /** Succeeds while the account is signed in, else fails with SIGN_IN_REQUIRED. */
    Task<Void> whenSignedIn() {
        return state() == null ? signInRequired() : Tasks.forResult(null);
    }

    /** A Google screen: a plain intent that nothing on this machine answers. */
    Task<Intent> screen(Intent intent) {
        return state() == null ? signInRequired() : Tasks.forResult(intent);
    }
}
