// Stand-in for Google Play Games Services (not served by the registry): the client that says
// where the Games pop-ups go. No pop-up is ever drawn here, so the place is not kept.
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class GamesClient extends AccountClient {
    GamesClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<Void> setViewForPopups(View view) {
        return whenSignedIn();
    }

    public Task<Void> setGravityForPopups(int gravity) {
        return whenSignedIn();
    }
}
