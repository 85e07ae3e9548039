/*
 * Connects to Google Play Games to unlock achievements, submit scores, open the achievement and
 * leaderboard screens, and load and save one cloud snapshot, reporting outcomes to the GPSHandler
 * it is given. The constructor initializes the SDK and checks for an existing sign-in. That
 * check's listener sets isAuthenticated and only then creates the three clients, so each method
 * that uses a client first checks isConnected and either returns or calls connect. Loading keeps
 * the opened snapshot in openSnapshot, and saveGame writes into and commits that same snapshot, so
 * a load must succeed before a save does anything. Save conflicts found while opening are merged
 * through the handler and resolved repeatedly, up to a retry limit.
 */
package com.belnenex.airportcontrol.GPS;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.belnenex.airportcontrol.AndroidLauncher;

import java.io.IOException;

/**
 * Class responsible to handle things in connection with the Google Play Service
 */

public class GPSMain
{
    /**
     * These clients are created only after authentication succeeds, so they are null before that.
     */
    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;
    private SnapshotsClient snapshotsClient;
    /**
     * Holds the snapshot from the last successful load; saveGame commits and clears it, and a new
     * load discards any earlier one first.
     */
    private Snapshot openSnapshot;

    /**
     * Request codes passed to startActivityForResult when the Play Games screens are shown.
     */
    private static final int RC_ACHIEVEMENT_UI = 91001;
    private static final int RC_LEADERBOARD_UI = 92001;

    private final AndroidLauncher androidLauncher;
    private final GPSHandler handler;
    /**
     * Set when the sign-in check completes, before the player lookup, and set back to false if
     * that lookup throws.
     */
    boolean isAuthenticated;
    public GPSMain(AndroidLauncher androidLauncher, GPSHandler handler)
    {
        this.androidLauncher = androidLauncher;
        this.handler = handler;
        // Any exception from SDK setup or the sign-in query is reported as a failed login instead
        // of leaving the constructor.
        try {
            PlayGamesSdk.initialize(androidLauncher);
            // Only queries the current sign-in state; connect passes the interactive signIn task
            // through the same listener.
            getAuthenticated(PlayGames.getGamesSignInClient(androidLauncher).isAuthenticated());
        } catch (Exception e) {
            handler.loginFailed();
        }
    }

    /**
     * Shared completion handling for both the startup check and an explicit sign-in: it counts as
     * authenticated only if the task succeeded and its result says so. The clients are then
     * created and the player id is fetched for handler.connected. Any failure, including an
     * exception from getResult, ends in handler.loginFailed.
     */
    private void getAuthenticated(Task<AuthenticationResult> task)
    {
        task.addOnCompleteListener(task1 -> {
            try {
                isAuthenticated = task1.isSuccessful() && task1.getResult().isAuthenticated();
                if(isAuthenticated) {
                    snapshotsClient = PlayGames.getSnapshotsClient(androidLauncher);
                    leaderboardsClient = PlayGames.getLeaderboardsClient(androidLauncher);
                    achievementsClient = PlayGames.getAchievementsClient(androidLauncher);
                    // connected fires only after this lookup, while isAuthenticated is already
                    // true, so other calls can use the clients before connected is called.
                    PlayGames.getPlayersClient(androidLauncher).getCurrentPlayer().addOnCompleteListener(task2 -> {
                        try {
                            handler.connected(task2.getResult().getPlayerId());
                        } catch (Exception e) {
                            isAuthenticated = false;
                            handler.loginFailed();
                        }
                    });
                } else {
                    handler.loginFailed();
                }
            } catch (Exception e) {
                handler.loginFailed();
            }
        });
    }

    public boolean isConnected()
    {
        return isAuthenticated;
    }

    public void connect()
    {
        // Prevents a second sign-in prompt when the player is already authenticated.
        if(isConnected())
            return;

        getAuthenticated(PlayGames.getGamesSignInClient(androidLauncher).signIn());
    }

    public void unlockAchievement(String id)
    {
        if(!isConnected())
            return;
        // Only a successful unlock reaches the handler; a failed one produces no callback.
        achievementsClient.unlockImmediate(id).addOnCompleteListener(task -> {
            if(task.isSuccessful())
                handler.achievementUnlocked(id);
        });
    }

    public void showAchievements()
    {
        // When not signed in, this starts a sign-in instead; the screen is not opened afterward,
        // so the caller must ask again.
        if(isConnected()) {
            achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> androidLauncher.startActivityForResult(intent, RC_ACHIEVEMENT_UI));
        } else {
            connect();
        }
    }

    public void leaderboardSubmitScore(String id, long score)
    {
        // No listener is attached, so the submit result never reaches the handler.
        if(isConnected())
            leaderboardsClient.submitScore(id, score);
    }

    public void showLeaderboard(String id)
    {
        if(isConnected()) {
            leaderboardsClient.getLeaderboardIntent(id).addOnSuccessListener(intent -> androidLauncher.startActivityForResult(intent, RC_LEADERBOARD_UI));

        } else {
            connect();
        }
    }

    public void showLeaderboards()
    {
        if(isConnected()) {
            leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(intent -> androidLauncher.startActivityForResult(intent, RC_LEADERBOARD_UI));

        } else {
            connect();
        }
    }

    public void loadSavedGame(String fileName)
    {
        if(!isConnected())
            return;
        // The true argument creates the snapshot when no save with that name exists yet.
        snapshotsClient.open(fileName, true).addOnCompleteListener(task -> {
            if(task.isSuccessful()) {
                if(task.getResult() == null)
                    return;
                // Conflicts are resolved first; the returned task yields the snapshot to read,
                // starting with retry count zero.
                Task<Snapshot> task2 = processSnapshotOpenResult(task.getResult(), 0);
                if(task2 == null)
                    return;
                task2.addOnCompleteListener(task1 -> {
                    if(task1.isSuccessful()) {
                        try {
                            if(task1.getResult() != null) {
                                // Only one snapshot is held open, so a previously loaded one is
                                // discarded before being replaced.
                                if(openSnapshot != null)
                                    snapshotsClient.discardAndClose(openSnapshot);
                                openSnapshot = task1.getResult();
                                // If readFully throws, the handler gets no data, but openSnapshot
                                // already points at the new snapshot and saveGame can still write
                                // to it.
                                handler.savedGameLoaded(openSnapshot.getSnapshotContents().readFully());
                            }
                        } catch (IOException ignored) {}
                    }
                });
            }
        });
    }

    /**
     * Turns an open result into a task for one snapshot. With no conflict, the data is wrapped in
     * an already completed task. With a conflict, the snapshot with the later last-modified time
     * is chosen, its contents are replaced by the handler's merge of both versions, and the
     * conflict is resolved with it. The resolve result may carry another conflict, which is
     * handled by recursion.
     */
    private Task<Snapshot> processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount)
    {
        if(!result.isConflict()) {
            // There was no conflict, so return the result of the source.
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        } else {
            // There was a conflict.  Try resolving it.
            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
            if(conflict == null) {
                return null;
            }
            Snapshot snapshot = conflict.getSnapshot();
            Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            Snapshot resolvedSnapshot = snapshot;

            // For example, timestamps 1000 and 2000 pick the conflicting snapshot, while equal
            // timestamps keep the base one.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }
            try {
                // The handler gets the base contents first and the conflicting ones second; if
                // either read throws, the chosen snapshot keeps its own contents.
                byte[] data = handler.resolveConflict(snapshot.getSnapshotContents().readFully(), conflictSnapshot.getSnapshotContents().readFully());

                resolvedSnapshot.getSnapshotContents().writeBytes(data);
            } catch (IOException ignored) {}

            // Resolve the conflict
            return snapshotsClient.resolveConflict(conflict.getConflictId(), resolvedSnapshot).continueWithTask(task -> {
                // The check runs after each resolve finishes. With counts 0 through 9 the result
                // is processed again; at count 10 the task fails with this exception even if that
                // result holds no conflict.
                if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                    if(task.getResult() == null)
                        return null;
                    // Recursively attempt again
                    return processSnapshotOpenResult(task.getResult(), retryCount + 1);
                } else {
                    throw new Exception("Could not resolve openSnapshot conflicts");
                }
            });
        }
    }

    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;

    /**
     * Writes bytes into the snapshot opened by the last load, commits it and drops the reference,
     * and does nothing without a prior successful load. Passing reload true opens fileName again,
     * so a later save has a snapshot to write to.
     */
    public void saveGame(byte[] bytes, boolean reload, String fileName)
    {
        if(!isConnected())
            return;
        if(openSnapshot == null)
            return;

        openSnapshot.getSnapshotContents().writeBytes(bytes);

        // An empty builder, so the commit changes only the contents and not the metadata.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();

        snapshotsClient.commitAndClose(openSnapshot, metadataChange);
        // Cleared because the committed snapshot is closed, so the next save needs a fresh load.
        openSnapshot = null;
        if(reload)
            loadSavedGame(fileName);
    }
}
