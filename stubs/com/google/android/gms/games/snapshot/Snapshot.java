// Stand-in for Google Play Games Services (not served by the registry): an opened saved game.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface Snapshot extends Parcelable, Freezable<Snapshot> {
    SnapshotMetadata getMetadata();

    SnapshotContents getSnapshotContents();
}
