// Stand-in for Google Play Games Services (not served by the registry): play statistics of
// the signed-in account.
package com.google.android.gms.games.stats;

public interface PlayerStats {
    /** Value of a statistic that is not known. */
    float UNSET_VALUE = -1.0f;

    int getDaysSinceLastPlayed();

    int getNumberOfSessions();

    float getChurnProbability();
}
