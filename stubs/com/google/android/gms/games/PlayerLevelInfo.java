// Stand-in for Google Play Games Services (not served by the registry): where an XP total
// stands in the level table.
package com.google.android.gms.games;

public final class PlayerLevelInfo {
    private final long currentXpTotal;
    private final PlayerLevel currentLevel;
    private final PlayerLevel nextLevel;

    PlayerLevelInfo(long currentXpTotal, PlayerLevel currentLevel, PlayerLevel nextLevel) {
        this.currentXpTotal = currentXpTotal;
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }

    static PlayerLevelInfo forXp(long xp) {
        int level = (int) (Math.max(0, xp) / GamesStore.XP_PER_LEVEL) + 1;
        return new PlayerLevelInfo(xp, PlayerLevel.number(level), PlayerLevel.number(level + 1));
    }

    public long getCurrentXpTotal() {
        return currentXpTotal;
    }

    public PlayerLevel getCurrentLevel() {
        return currentLevel;
    }

    public PlayerLevel getNextLevel() {
        return nextLevel;
    }
}
