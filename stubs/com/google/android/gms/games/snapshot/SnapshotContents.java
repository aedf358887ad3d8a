// Stand-in for Google Play Games Services (not served by the registry): the bytes of an opened
// saved game.
package com.google.android.gms.games.snapshot;

public interface SnapshotContents {
    /** Replaces the contents; false once the snapshot has been committed and closed. */
    boolean writeBytes(byte[] content);

    byte[] readFully();
}
