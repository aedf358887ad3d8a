// Stand-in for Google Play Games Services (not served by the registry): leaderboards, whose
// only view is Google's screen, which nothing on this machine shows; so a submitted score is
// accepted while the account is signed in and not kept.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient extends AccountClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        return whenSignedIn();
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return screen(new Intent(ACTION_SHOW_LEADERBOARDS));
    }
}
