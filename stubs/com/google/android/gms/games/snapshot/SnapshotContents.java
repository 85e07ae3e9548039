// Stand-in for the Google Play Games v2 class: the bytes of an open saved game, read and replaced whole.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        // Always succeeds, unlike Play Games.
        return true;
    }
}
