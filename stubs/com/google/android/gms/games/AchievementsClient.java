// Stand-in for Google Play Games Services (not served by the registry): achievement unlocks of
// the signed-in account. An achievement's first unlock grants GamesStore.XP_PER_ACHIEVEMENT XP.
// No achievement totals are configured here, so steps unlock nothing and are not kept.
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
        if (state == null) {
            return;
        }
        synchronized (state) {
            if (state.unlocked.add(achievementId)) {
                state.xp += GamesStore.XP_PER_ACHIEVEMENT;
            }
        }
    }

    public void increment(String achievementId, int numSteps) {
    }

    public Task<Intent> getAchievementsIntent() {
        return screen(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
