// Stand-in for Google Play Games Services (not served by the registry): plain saved-game
// metadata. A test may build one to put in the picker's result intent under
// SnapshotsClient.EXTRA_SNAPSHOT_METADATA.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public final class SnapshotMetadataEntity implements SnapshotMetadata {
    public static final Parcelable.Creator<SnapshotMetadataEntity> CREATOR =
            new Parcelable.Creator<SnapshotMetadataEntity>() {
                @Override
                public SnapshotMetadataEntity createFromParcel(Parcel in) {
                    return new SnapshotMetadataEntity(in.readString(), in.readString(), in.readLong());
                }

                @Override
                public SnapshotMetadataEntity[] newArray(int size) {
                    return new SnapshotMetadataEntity[size];
                }
            };

    private final String uniqueName;
    private final String description;
    private final long lastModifiedTimestamp;

    public SnapshotMetadataEntity(String uniqueName, String description, long lastModifiedTimestamp) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uniqueName);
        out.writeString(description);
        out.writeLong(lastModifiedTimestamp);
    }
}
