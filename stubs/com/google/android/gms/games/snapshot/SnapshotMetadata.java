// Stand-in for Google Play Games Services (not served by the registry): what describes a saved
// game. It travels in the picker's result intent, so it is Parcelable.
package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

public interface SnapshotMetadata extends Parcelable {
    String getUniqueName();
}
