// Stand-in for Google Play Games Services (not served by the registry): the in-memory state
// the clients keep for each account, keyed by the account's ID (its e-mail when it has none).
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GamesStore {
    /** Each level spans this many XP: level 1 is 0..999, level 2 is 1000..1999, and so on. */
    static final long XP_PER_LEVEL = 1000;
    /** XP granted the first time an achievement is unlocked. */
    static final long XP_PER_ACHIEVEMENT = 100;
    /** Activity after a pause longer than this starts a new session. */
    static final long SESSION_GAP_MILLIS = 30L * 60 * 1000;

    static final class SavedGame {
        byte[] data = new byte[0];
        String description;
        long lastModified;
    }

    static final class AccountState {
        final Set<String> unlocked = new HashSet<>();
        final Map<String, Integer> steps = new HashMap<>();
        final Map<String, List<Long>> scores = new HashMap<>();
        final Map<String, Long> events = new LinkedHashMap<>();
        final Map<String, SavedGame> savedGames = new LinkedHashMap<>();
        final List<Player> friends = new ArrayList<>();
        long xp;
        int sessions;
        long lastActive;
        long previousSessionLastActive;
    }

    private static final Map<String, AccountState> accounts = new HashMap<>();

    private GamesStore() {
    }

    static String keyOf(GoogleSignInAccount account) {
        if (account == null) {
            return null;
        }
        return account.getId() != null ? account.getId() : account.getEmail();
    }

    /** The state kept for the key; a fresh, unkept one for a null key. */
    static synchronized AccountState stateOf(String key) {
        if (key == null) {
            return new AccountState();
        }
        AccountState state = accounts.get(key);
        if (state == null) {
            state = new AccountState();
            accounts.put(key, state);
        }
        return state;
    }

    static synchronized long xpOf(String key) {
        AccountState state = accounts.get(key);
        return state == null ? 0 : state.xp;
    }

    /** Records activity of the account, counting a new session after a long pause. */
    static void touch(String key, long now) {
        AccountState state = stateOf(key);
        synchronized (state) {
            if (state.lastActive == 0 || now - state.lastActive > SESSION_GAP_MILLIS) {
                state.sessions++;
                state.previousSessionLastActive = state.lastActive;
            }
            state.lastActive = now;
        }
    }
}
