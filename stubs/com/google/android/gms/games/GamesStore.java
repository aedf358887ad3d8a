// Stand-in for Google Play Games Services (not served by the registry): the in-memory state
// the clients keep for each account, keyed by the account's ID (its e-mail when it has none).
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class GamesStore {
    /** Each level spans this many XP: level 1 is 0..999, level 2 is 1000..1999, and so on. */
    static final long XP_PER_LEVEL = 1000;
    /** XP granted the first time an achievement is unlocked. */
    static final long XP_PER_ACHIEVEMENT = 100;
    /** Activity after a pause longer than this starts a new session. */
    static final long SESSION_GAP_MILLIS = 30L * 60 * 1000;

    static final class AccountState {
        final Set<String> unlocked = new HashSet<>();
        /** The events recorded, first recorded first. */
        final Set<String> events = new LinkedHashSet<>();
        /** Each saved game's bytes, by unique name. */
        final Map<String, byte[]> savedGames = new HashMap<>();
        /** The friends, by player ID, first added first. */
        final Map<String, Player> friends = new LinkedHashMap<>();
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

    static synchronized AccountState stateOf(String key) {
        return accounts.computeIfAbsent(key, k -> new AccountState());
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
