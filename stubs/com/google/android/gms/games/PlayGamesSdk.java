// Stand-in for the Google Play Games v2 class: initializing the SDK does nothing here.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    /**
     * Does nothing here; the real call must run before any client is used.
     */
    public static void initialize(Context context) {
    }
}
