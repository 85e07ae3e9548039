// Stand-in for the Google Play Games v2 client: saved games kept in memory by name; opening never meets a conflict.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {

    /** Committed bytes by snapshot name. */
    static final Map<String, byte[]> saved = new HashMap<>();

    SnapshotsClient() {
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        // createIfNotFound is ignored here: a missing name opens with empty contents, where the
        // real client fails unless it is true.
        byte[] data = saved.get(name);
        return PlayGames.later(new DataOrConflict<>(new Snapshot(name, data == null ? new byte[0] : data)));
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        saved.put(snapshot.getMetadata().getUniqueName(), bytesOf(snapshot));
        return PlayGames.later(new DataOrConflict<>(snapshot));
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        saved.put(snapshot.getMetadata().getUniqueName(), bytesOf(snapshot));
        return PlayGames.later(null);
    }

    /** Nothing is held open here, so closing without a commit only completes. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return PlayGames.later(null);
    }

    private static byte[] bytesOf(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What an open gave: the snapshot, or a conflict (never made here). */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    /** Two versions of one snapshot; never made here. */
    public static class SnapshotConflict {
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }
}
