// Stand-in for Google Play Games Services (not served by the registry): statistics worked out
// from the account's activity on this device. A session is a run of Games client use with no
// pause over 30 minutes; the days since last played are counted from the end of the session
// before the current one. Churn is not predicted here, so its probability is unset (-1).
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayerStatsClient extends AccountClient {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    PlayerStatsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /**
     * forceReload is ignored, unlike Play Games Services, where true drops cached stats.
     */
    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        final int sessions;
        final int days;
        synchronized (state) {
            sessions = state.sessions;
            long previous = state.previousSessionLastActive;
            days = previous == 0 ? 0 : (int) ((System.currentTimeMillis() - previous) / DAY_MILLIS);
        }
        PlayerStats stats = new PlayerStats() {
            @Override
            public int getDaysSinceLastPlayed() {
                return days;
            }

            @Override
            public int getNumberOfSessions() {
                return sessions;
            }

            @Override
            public float getChurnProbability() {
                return UNSET_VALUE;
            }
        };
        return Tasks.forResult(new AnnotatedData<>(stats, false));
    }
}
