// Stand-in for Google Play Games Services (not served by the registry): the scores the
// signed-in account submits, kept per leaderboard in the order they came.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient extends AccountClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        synchronized (state) {
            List<Long> scores = state.scores.get(leaderboardId);
            if (scores == null) {
                scores = new ArrayList<>();
                state.scores.put(leaderboardId, scores);
            }
            scores.add(score);
        }
        return Tasks.forResult(null);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return screen(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    /** The scores this client's account submitted to the leaderboard, oldest first. */
    public List<Long> getSubmittedScores(String leaderboardId) {
        GamesStore.AccountState state = GamesStore.stateOf(GamesStore.keyOf(account));
        synchronized (state) {
            List<Long> scores = state.scores.get(leaderboardId);
            return scores == null ? new ArrayList<>() : new ArrayList<>(scores);
        }
    }
}
