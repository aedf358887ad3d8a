// Stand-in for Google Play Games Services (not served by the registry): a list of saved games.
package com.google.android.gms.games.snapshot;

import android.os.Bundle;

import com.google.android.gms.games.ListDataBuffer;

import java.util.List;

public final class SnapshotMetadataBuffer extends ListDataBuffer<SnapshotMetadata> {
    public SnapshotMetadataBuffer(List<SnapshotMetadata> snapshots) {
        super(snapshots, new Bundle());
    }
}
