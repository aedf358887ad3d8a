// Stand-in for Google Play Games Services (not served by the registry): the entry point that
// hands out the clients for an account.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient(context, account);
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(context, account);
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context, account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context, account);
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient(context, account);
    }

    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context, account);
    }

    public static VideosClient getVideosClient(Context context, GoogleSignInAccount account) {
        return new VideosClient(context, account);
    }

    public static PlayerStatsClient getPlayerStatsClient(Context context, GoogleSignInAccount account) {
        return new PlayerStatsClient(context, account);
    }

    /** Adds the player to the friends of the account signed in on this device (replacing one with the same ID). */
    public static void addFriendForTest(Player player) {
        GamesStore.AccountState state = GamesStore.stateOf(GamesStore.keyOf(GoogleSignIn.getLastSignedInAccount(null)));
        synchronized (state) {
            state.friends.put(player.getPlayerId(), player);
        }
    }
}
