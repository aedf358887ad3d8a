// Stand-in for Google Play Games Services (not served by the registry): a plain, frozen
// player. Its level comes from the XP this device keeps for the player's ID (0 for a player
// who never signed in here).
package com.google.android.gms.games;

import android.net.Uri;

public final class PlayerEntity implements Player {
    private final String playerId;
    private final String displayName;
    private final Uri iconImageUri;
    private final Uri hiResImageUri;
    private final PlayerLevelInfo levelInfo;

    public PlayerEntity(String playerId, String displayName, Uri iconImageUri, Uri hiResImageUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
        this.hiResImageUri = hiResImageUri;
        this.levelInfo = new PlayerLevelInfo(GamesStore.xpOf(playerId));
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getIconImageUri() {
        return iconImageUri;
    }

    @Override
    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    @Override
    public PlayerLevelInfo getLevelInfo() {
        return levelInfo;
    }

    @Override
    public Player freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }
}
