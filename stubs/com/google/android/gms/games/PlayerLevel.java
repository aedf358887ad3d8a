// Stand-in for Google Play Games Services (not served by the registry): one level of the XP
// table, from its minimum XP up to (not including) its maximum.
package com.google.android.gms.games;

public final class PlayerLevel {
    private final int levelNumber;
    private final long minXp;
    private final long maxXp;

    PlayerLevel(int levelNumber, long minXp, long maxXp) {
        this.levelNumber = levelNumber;
        this.minXp = minXp;
        this.maxXp = maxXp;
    }

    /** Level n spans GamesStore.XP_PER_LEVEL XP starting at (n - 1) times that. */
    static PlayerLevel number(int levelNumber) {
        long min = (levelNumber - 1) * GamesStore.XP_PER_LEVEL;
        return new PlayerLevel(levelNumber, min, min + GamesStore.XP_PER_LEVEL);
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public long getMinXp() {
        return minXp;
    }

    public long getMaxXp() {
        return maxXp;
    }
}
