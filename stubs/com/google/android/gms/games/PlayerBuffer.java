// Stand-in for Google Play Games Services (not served by the registry): a page of players.
package com.google.android.gms.games;

import android.os.Bundle;

import java.util.List;

public final class PlayerBuffer extends ListDataBuffer<Player> {
    public PlayerBuffer(List<Player> players, Bundle metadata) {
        super(players, metadata);
    }
}
