// Stand-in for the Google Play Games v2 client: keeps each leaderboard's best score in memory and answers plain intents for their screens.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    /** Best submitted score by leaderboard id. */
    static final Map<String, Long> best = new HashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String id, long score) {
        // Keeps the higher score here; a real lower-is-better leaderboard keeps the lower.
        best.merge(id, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return PlayGames.later(new Intent());
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.later(new Intent());
    }
}
