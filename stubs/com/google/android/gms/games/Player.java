// Stand-in for Google Play Games Services (not served by the registry): a player as the
// project reads it.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.common.data.Freezable;

public interface Player extends Freezable<Player> {
    String getPlayerId();

    String getDisplayName();

    Uri getIconImageUri();

    Uri getHiResImageUri();

    PlayerLevelInfo getLevelInfo();
}
