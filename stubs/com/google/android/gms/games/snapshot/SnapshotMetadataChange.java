// Stand-in for the Google Play Games v2 class: a change to a saved game's metadata; none is kept here.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    private SnapshotMetadataChange() {
    }

    public static final class Builder {

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
