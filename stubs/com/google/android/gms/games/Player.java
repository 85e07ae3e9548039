// Stand-in for the Google Play Games v2 class: the local player, answering its id.
package com.google.android.gms.games;

public class Player {

    Player() {
    }

    /**
     * A fixed id here; real ids differ per player.
     */
    public String getPlayerId() {
        return "local-player";
    }
}
