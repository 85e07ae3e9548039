// Stand-in for the Google Play Games v2 client: unlocks achievements in memory and answers a plain intent for their screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class AchievementsClient {

    /** Ids of the unlocked achievements. */
    static final Set<String> unlocked = new HashSet<>();

    AchievementsClient() {
    }

    public Task<Void> unlockImmediate(String id) {
        unlocked.add(id);
        return PlayGames.later(null);
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.later(new Intent());
    }
}
