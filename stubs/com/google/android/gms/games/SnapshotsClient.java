// Stand-in for Google Play Games Services (not served by the registry): the signed-in
// account's saved games, by unique name, in memory. Opening gives a private copy of the bytes;
// committing stores them and closes that snapshot, so each save needs a fresh open. A saved
// game exists from its first commit on. There is one device, so there are never conflicts.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotMetadataEntity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SnapshotsClient extends AccountClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ALLOW_ADD = "allowAddButton";
    public static final String EXTRA_ALLOW_DELETE = "allowDelete";
    public static final String EXTRA_MAX_SNAPSHOTS = "maxSnapshots";

    /** Status codes of the failures below. */
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /** The opened snapshot (getData) or, never here, a conflict. */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return false;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound,
            int conflictPolicy) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        if (fileName == null || fileName.isEmpty()) {
            return failure(CommonStatusCodes.DEVELOPER_ERROR, "A saved game needs a name");
        }
        OpenSnapshot snapshot;
        synchronized (state) {
            GamesStore.SavedGame saved = state.savedGames.get(fileName);
            if (saved == null && !createIfNotFound) {
                return failure(STATUS_SNAPSHOT_NOT_FOUND, "No saved game named " + fileName);
            }
            snapshot = saved == null
                    ? new OpenSnapshot(fileName, null, 0, new byte[0])
                    : new OpenSnapshot(fileName, saved.description, saved.lastModified, saved.data.clone());
        }
        return Tasks.forResult(new DataOrConflict<Snapshot>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        if (!(snapshot instanceof OpenSnapshot) || ((OpenSnapshot) snapshot).closed) {
            return failure(STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE,
                    "The snapshot was not opened here or is already closed");
        }
        OpenSnapshot open = (OpenSnapshot) snapshot;
        SnapshotMetadata metadata;
        synchronized (state) {
            GamesStore.SavedGame saved = state.savedGames.get(open.name);
            if (saved == null) {
                saved = new GamesStore.SavedGame();
                saved.description = open.description;
                state.savedGames.put(open.name, saved);
            }
            saved.data = open.contents.bytes.clone();
            if (change != null && change.getDescription() != null) {
                saved.description = change.getDescription();
            }
            saved.lastModified = System.currentTimeMillis();
            metadata = new SnapshotMetadataEntity(open.name, saved.description, saved.lastModified);
        }
        open.closed = true;
        return Tasks.forResult(metadata);
    }

    /** The account's saved games for a picker, most recently committed first. */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        List<SnapshotMetadata> list = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<String, GamesStore.SavedGame> entry : state.savedGames.entrySet()) {
                GamesStore.SavedGame saved = entry.getValue();
                list.add(new SnapshotMetadataEntity(entry.getKey(), saved.description, saved.lastModified));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastModifiedTimestamp(), a.getLastModifiedTimestamp()));
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(list), false));
    }

    /**
     * Google's saved-game picker: a plain intent that nothing here answers. Its result carries
     * the chosen game's SnapshotMetadata under EXTRA_SNAPSHOT_METADATA.
     */
    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots) {
        Intent intent = new Intent(ACTION_SELECT_SNAPSHOT)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ALLOW_ADD, allowAddButton)
                .putExtra(EXTRA_ALLOW_DELETE, allowDelete)
                .putExtra(EXTRA_MAX_SNAPSHOTS, maxSnapshots);
        return screen(intent);
    }

    private static <T> Task<T> failure(int statusCode, String message) {
        return Tasks.forException(new ApiException(new Status(statusCode, message)));
    }

    private static final class OpenContents implements SnapshotContents {
        private final OpenSnapshot owner;
        private byte[] bytes;

        OpenContents(OpenSnapshot owner, byte[] bytes) {
            this.owner = owner;
            this.bytes = bytes;
        }

        @Override
        public boolean writeBytes(byte[] content) {
            if (owner.closed || content == null) {
                return false;
            }
            bytes = content.clone();
            return true;
        }

        @Override
        public byte[] readFully() {
            return bytes.clone();
        }
    }

    private static final class OpenSnapshot implements Snapshot {
        final String name;
        final String description;
        final long lastModified;
        final OpenContents contents;
        boolean closed;

        OpenSnapshot(String name, String description, long lastModified, byte[] bytes) {
            this.name = name;
            this.description = description;
            this.lastModified = lastModified;
            this.contents = new OpenContents(this, bytes);
        }

        @Override
        public SnapshotMetadata getMetadata() {
            return new SnapshotMetadataEntity(name, description, lastModified);
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return contents;
        }

        @Override
        public Snapshot freeze() {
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

        @Override
        public void writeToParcel(Parcel out, int flags) {
            getMetadata().writeToParcel(out, flags);
            out.writeByteArray(contents.bytes);
        }
    }
}
