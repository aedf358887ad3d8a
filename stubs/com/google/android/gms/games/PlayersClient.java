// Stand-in for Google Play Games Services (not served by the registry): the current player,
// built from the signed-in account, and that account's friends, loaded page by page.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class PlayersClient extends AccountClient {
    public static final String ACTION_COMPARE_PROFILE = "com.google.android.gms.games.SHOW_COMPARE_PROFILE";
    public static final String EXTRA_PLAYER_ID = "playerId";

    /** How many friends the pages loaded so far hold. */
    private int loadedFriends;

    PlayersClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /** The signed-in account as a player: its ID, name, and photo as icon and hi-res image. */
    public Task<Player> getCurrentPlayer() {
        if (state() == null) {
            return signInRequired();
        }
        Player player = new PlayerEntity(GamesStore.keyOf(account), account.getDisplayName(),
                account.getPhotoUrl(), account.getPhotoUrl());
        return Tasks.forResult(player);
    }

    /** The first page of friends. */
    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        // forceReload is ignored, unlike Play Games Services, where true drops cached friends
        // first.
        loadedFriends = 0;
        return loadMoreFriends(pageSize);
    }

    /** All friends loaded so far plus the next page; the buffer says when more are left. */
    public Task<AnnotatedData<PlayerBuffer>> loadMoreFriends(int pageSize) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        List<Player> friends;
        synchronized (state) {
            friends = new ArrayList<>(state.friends.values());
        }
        loadedFriends = Math.min(friends.size(), loadedFriends + pageSize);
        Bundle metadata = new Bundle();
        if (loadedFriends < friends.size()) {
            metadata.putString(DataBufferUtils.KEY_NEXT_PAGE_TOKEN, String.valueOf(loadedFriends));
        }
        PlayerBuffer buffer = new PlayerBuffer(friends.subList(0, loadedFriends), metadata);
        return Tasks.forResult(new AnnotatedData<>(buffer, false));
    }

    public Task<Intent> getCompareProfileIntent(String otherPlayerId) {
        return screen(new Intent(ACTION_COMPARE_PROFILE).putExtra(EXTRA_PLAYER_ID, otherPlayerId));
    }
}
