// Stand-in for Google Play Games Services (not served by the registry): the client that says
// where the Games pop-ups go. No pop-up is drawn here; the place is only kept.
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient extends AccountClient {
    private View popupView;
    private int popupGravity;

    GamesClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<Void> setViewForPopups(View view) {
        if (state() == null) {
            return signInRequired();
        }
        popupView = view;
        return Tasks.forResult(null);
    }

    public Task<Void> setGravityForPopups(int gravity) {
        if (state() == null) {
            return signInRequired();
        }
        popupGravity = gravity;
        return Tasks.forResult(null);
    }
}
