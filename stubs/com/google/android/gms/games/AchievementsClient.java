// Stand-in for Google Play Games Services (not served by the registry): achievement unlocks
// and step counts of the signed-in account. An achievement's first unlock grants
// GamesStore.XP_PER_ACHIEVEMENT XP.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class AchievementsClient extends AccountClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    AchievementsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public void unlock(String achievementId) {
        GamesStore.AccountState state = state();
        if (state == null || achievementId == null) {
            return;
        }
        synchronized (state) {
            if (state.unlocked.add(achievementId)) {
                state.xp += GamesStore.XP_PER_ACHIEVEMENT;
            }
        }
    }

    public void increment(String achievementId, int numSteps) {
        GamesStore.AccountState state = state();
        if (state == null || achievementId == null || numSteps <= 0) {
            return;
        }
        synchronized (state) {
            Integer steps = state.steps.get(achievementId);
            state.steps.put(achievementId, (steps == null ? 0 : steps) + numSteps);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return screen(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    /** Whether the achievement is unlocked for this client's account. */
    public boolean isUnlocked(String achievementId) {
        GamesStore.AccountState state = GamesStore.stateOf(GamesStore.keyOf(account));
        synchronized (state) {
            return state.unlocked.contains(achievementId);
        }
    }

    /** The steps this client's account has made on the achievement. */
    public int getCurrentSteps(String achievementId) {
        GamesStore.AccountState state = GamesStore.stateOf(GamesStore.keyOf(account));
        synchronized (state) {
            Integer steps = state.steps.get(achievementId);
            return steps == null ? 0 : steps;
        }
    }
}
