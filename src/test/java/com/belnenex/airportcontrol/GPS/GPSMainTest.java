/*
 * Checks GPSMain directly against a mock GPSHandler on an activity that is attached but not
 * created. A start with no earlier sign-in fails quietly, and calls that need a player are dropped
 * while signed out. A screen request signs in instead of opening, and a save only lands in a
 * snapshot opened by loading it. Game-services state is cleared before each test but persists
 * across GPSMain instances within one.
 */
package com.belnenex.airportcontrol.GPS;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnenex.airportcontrol.AndroidLauncher;
import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in and saved-game rules of the game services; the activity is only attached, not created.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSMainTest {

    private AndroidLauncher launcher;
    private GPSHandler handler;

    @Before
    public void start() {
        PlayGames.resetForTest();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
        handler = mock(GPSHandler.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notSignedInCallsAreDroppedAndScreensSignInFirst() {
        GPSMain gps = new GPSMain(launcher, handler);
        idle();
        // Building it tries a silent sign-in, which fails because no player has signed in since
        // the reset.
        verify(handler).loginFailed();
        assertFalse(gps.isConnected());

        gps.unlockAchievement("first-landing");
        gps.leaderboardSubmitScore("board", 5);
        gps.loadSavedGame("save");
        gps.saveGame(new byte[] {1}, true, "save");
        idle();
        // None of the four calls reached the handler, not even as a failure.
        verifyNoMoreInteractions(handler);

        gps.showAchievements();
        gps.showLeaderboards();
        gps.showLeaderboard("board");
        idle();
        // Each screen request runs a full sign-in and reports it instead of opening the screen.
        verify(handler, times(3)).connected("local-player");
        assertTrue(gps.isConnected());
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        // Once connected, connect does nothing.
        gps.connect();
        idle();
        verify(handler, times(3)).connected("local-player");
    }

    @Test
    public void savesGoOnlyIntoAnOpenSnapshot() {
        // A first instance signs in; the sign-in outlives it, since game-services state is only
        // reset in start().
        new GPSMain(launcher, mock(GPSHandler.class)).connect();
        idle();
        // Signed in on an earlier start: the next start is connected without asking.
        GPSMain gps = new GPSMain(launcher, handler);
        idle();
        verify(handler).connected("local-player");

        byte[] first = {1, 2};
        byte[] second = {3};
        gps.saveGame(first, true, "save");
        idle();
        // No snapshot is open yet, so the save is dropped and even a reload reports nothing.
        verify(handler, never()).savedGameLoaded(any());

        gps.loadSavedGame("save");
        idle();
        // Loading opens the snapshot; it holds no data yet, so the bytes are empty.
        verify(handler).savedGameLoaded(new byte[0]);
        // Saving closes the snapshot: the second save is dropped, and nothing reloads.
        gps.saveGame(first, false, "save");
        gps.saveGame(second, false, "save");
        idle();
        // Still one report: the save with false closed the snapshot without reloading, and the
        // next save found none open.
        verify(handler, times(1)).savedGameLoaded(any());

        gps.loadSavedGame("save");
        idle();
        // first was stored and second was not.
        verify(handler).savedGameLoaded(first);
        gps.saveGame(second, true, "save");
        idle();
        // With the snapshot open again, a save with true stores second and reloads it.
        verify(handler).savedGameLoaded(second);
    }
}
