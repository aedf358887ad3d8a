// Stand-in for Google Play Games Services (not served by the registry): where an XP total
// stands in the level table.
package com.google.android.gms.games;

public final class PlayerLevelInfo {
    private final long currentXpTotal;

    PlayerLevelInfo(long currentXpTotal) {
        this.currentXpTotal = currentXpTotal;
    }

    public long getCurrentXpTotal() {
        return currentXpTotal;
    }

    public PlayerLevel getCurrentLevel() {
        return new PlayerLevel((int) (currentXpTotal / GamesStore.XP_PER_LEVEL) + 1);
    }

    public PlayerLevel getNextLevel() {
        // Uncapped, unlike Play Games' top level.
        return new PlayerLevel(getCurrentLevel().getLevelNumber() + 1);
    }
}
