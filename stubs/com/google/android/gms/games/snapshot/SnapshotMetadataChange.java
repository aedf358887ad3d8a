// Stand-in for Google Play Games Services (not served by the registry): the metadata a commit
// changes. Metadata shows only in Google's saved-game picker, which nothing on this machine
// shows, so the stand-in keeps none of it.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {
    private SnapshotMetadataChange() {
    }

    public static final class Builder {
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setCoverImage(Bitmap coverImage) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
