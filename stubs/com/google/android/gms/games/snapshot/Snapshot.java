// Stand-in for the Google Play Games v2 class: an open saved game, answering its contents and metadata.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    /** Opens the saved game of that name with a copy of its stored bytes. */
    public Snapshot(String name, byte[] data) {
        // Stamps the open time, not Play Games' last-change time.
        this.metadata = new SnapshotMetadata(name, System.currentTimeMillis());
        this.contents = new SnapshotContents(data.clone());
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
