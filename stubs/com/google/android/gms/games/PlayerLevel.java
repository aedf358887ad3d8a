// Stand-in for Google Play Games Services (not served by the registry): one level of the XP
// table. Level n spans GamesStore.XP_PER_LEVEL XP, from (n - 1) times that up to (not
// including) n times that.
package com.google.android.gms.games;

public final class PlayerLevel {
    private final int levelNumber;

    PlayerLevel(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public long getMinXp() {
        return (levelNumber - 1) * GamesStore.XP_PER_LEVEL;
    }

    public long getMaxXp() {
        return levelNumber * GamesStore.XP_PER_LEVEL;
    }
}
