// Stand-in for the Google Play Games v2 class: hands out the clients of one local player, whose state lives in memory for the process.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class PlayGames {

    /** Whether the local player has signed in. */
    static boolean signedIn;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    /** Test hook: signs the player out and forgets saved games, achievements and scores. */
    public static void resetForTest() {
        signedIn = false;
        SnapshotsClient.saved.clear();
        AchievementsClient.unlocked.clear();
        LeaderboardsClient.best.clear();
    }

    /** A task that gets its result later on the main thread, as the SDK's tasks do. */
    static <T> Task<T> later(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
