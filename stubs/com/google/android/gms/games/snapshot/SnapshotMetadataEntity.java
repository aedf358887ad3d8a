// Stand-in for Google Play Games Services (not served by the registry): plain saved-game
// metadata, the unique name of the saved game.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps and parcels only the unique name; the Play Games class also carries title, description and
 * timestamps.
 */
public final class SnapshotMetadataEntity implements SnapshotMetadata {
    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR =
            new Parcelable.Creator<SnapshotMetadataEntity>() {
                @Override
                public SnapshotMetadataEntity createFromParcel(Parcel in) {
                    return new SnapshotMetadataEntity(in.readString());
                }

                @Override
                public SnapshotMetadataEntity[] newArray(int size) {
                    return new SnapshotMetadataEntity[size];
                }
            };

    private final String uniqueName;

    public SnapshotMetadataEntity(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uniqueName);
    }
}
