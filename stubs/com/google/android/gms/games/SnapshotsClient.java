// Stand-in for Google Play Games Services (not served by the registry): the signed-in
// account's saved games, by unique name, in memory. Opening gives a private copy of the bytes;
// committing stores them and closes that snapshot, so each save needs a fresh open. A saved
// game exists from its first commit on. There is one device, so there are never conflicts.
// Only the bytes are kept: the metadata a commit sets shows only in Google's picker, which
// nothing on this machine shows.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotsClient extends AccountClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";

    /** Games status code of a commit to a snapshot that is already closed. */
    private static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /** The opened snapshot (never a conflict here). */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    /** The saved game, or a new empty one when none is saved under the name yet. */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound,
            int conflictPolicy) {
        // createIfNotFound and conflictPolicy are ignored: an unknown name opens empty, where Play
        // Games Services fails unless createIfNotFound is true.
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        byte[] saved;
        synchronized (state) {
            saved = state.savedGames.get(fileName);
        }
        byte[] bytes = saved == null ? new byte[0] : saved.clone();
        return Tasks.forResult(new DataOrConflict<>(new OpenSnapshot(fileName, bytes)));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        OpenSnapshot open = (OpenSnapshot) snapshot;
        if (open.closed) {
            return Tasks.forException(new ApiException(new Status(STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE,
                    "The snapshot is already closed")));
        }
        synchronized (state) {
            state.savedGames.put(open.name, open.bytes.clone());
        }
        open.closed = true;
        return Tasks.forResult(open.getMetadata());
    }

    /**
     * Google's saved-game picker: a plain intent that nothing here answers. Its result would
     * carry the chosen game's SnapshotMetadata under EXTRA_SNAPSHOT_METADATA.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots) {
        return screen(new Intent(ACTION_SELECT_SNAPSHOT)
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putExtra("maxSnapshots", maxSnapshots));
    }

    /** An opened saved game, which is also its own contents. */
    private static final class OpenSnapshot implements Snapshot, SnapshotContents {
        final String name;
        byte[] bytes;
        boolean closed;

        OpenSnapshot(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return new SnapshotMetadataEntity(name);
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return this;
        }

        /** Replaces the contents; false once the snapshot has been committed and closed. */
        @Override
        public boolean writeBytes(byte[] content) {
            if (closed) {
                return false;
            }
            bytes = content.clone();
            return true;
        }

        @Override
        public byte[] readFully() {
            return bytes.clone();
        }

        @Override
        public Snapshot freeze() {
            // Gives this same live snapshot, not the immutable copy Play Games Services' freeze
            // gives, so later writes show through.
            return this;
        }

        @Override
        public boolean isDataValid() {
            return !closed;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /** Nothing here parcels an opened snapshot: it lives only in this process. */
        @Override
        public void writeToParcel(Parcel out, int flags) {
        }
    }
}
