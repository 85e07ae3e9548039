// Stand-in for the Google Play Games v2 client: answers the local player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.later(new Player());
    }
}
