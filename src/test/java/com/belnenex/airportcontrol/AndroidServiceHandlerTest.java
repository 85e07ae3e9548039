/*
 * Drives the services handler that a fully set-up AndroidLauncher builds through sign-in, saved
 * games, achievements, leaderboards, ads, the remove-ads purchase and sharing. Each test starts
 * from cleared game-services and billing state, with a mock callback set after the launcher's own
 * start-up work has run. Most calls only queue work on the main looper, so each test calls idle()
 * before it checks any callback or held state.
 */
package com.belnenex.airportcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.belnenex.airportcontrol.tools.PlatformCallBack;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The platform services as the game reaches them: through the handler AndroidLauncher builds, with
 * the test's own callback in place of the game's (whose render thread never runs here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidServiceHandlerTest {

    private AndroidLauncher launcher;
    private AndroidServiceHandler services;
    private PlatformCallBack callBack;

    @Before
    public void start() {
        // Sign-in and purchases are cleared through static calls, so without this one test's
        // sign-in or purchase would carry into the next.
        PlayGames.resetForTest();
        BillingClient.clearPurchasesForTest();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        services = launcher.androidServiceHandler;
        // Lets the launcher's start-up tasks finish before the mock is set, so their answers never
        // reach it.
        idle();
        callBack = mock(PlatformCallBack.class);
        // Like the game's handler, a successful login asks for the saved game.
        doAnswer(call -> {
            // Argument 0 is the login success flag; only a successful login loads the save, which
            // is why the sign-in test also expects loadedSavedGame.
            if (call.getArgument(0)) services.loadSavedGames();
            return null;
        }).when(callBack).login(anyBoolean(), any());
        services.setLoginListener(callBack);
    }

    private static void idle() {
        // Runs every task posted to the main looper so far; the services answer through posted
        // tasks, so an assert made before this would see nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInLoadsTheSavedGameAndKeepsACommit() {
        assertFalse(services.isSignedIn());
        services.signIn();
        idle();

        assertTrue(services.isSignedIn());
        verify(callBack).login(true, "local-player");
        // Nothing has been committed yet, so the loaded save is empty; Mockito compares array
        // arguments by content.
        verify(callBack).loadedSavedGame(new byte[0]);

        // The game commits with a reload after merging: the new bytes come back.
        byte[] data = "{levels:3}".getBytes();
        services.commitSavedGame(data, true);
        idle();
        verify(callBack).loadedSavedGame(data);
    }

    @Test
    public void achievementsAndLeaderboardsReachPlayGames() throws Exception {
        ShadowActivity activity = shadowOf(launcher);
        // best is static, so get(null) reads it with no instance; it maps a board id to the score
        // kept.
        Field best = LeaderboardsClient.class.getDeclaredField("best");
        best.setAccessible(true);
        // Not signed in: unlocks and scores are dropped, a screen asked for signs in first.
        services.unlockAchievement("first-landing");
        services.submitScore(2, 4200);
        services.showAchievements();
        idle();
        // showAchievements started the sign-in, so login is reported once, while the unlock and
        // score sent before it stay dropped.
        verify(callBack).login(true, "local-player");
        verify(callBack, never()).achievementUnlocked(anyString());
        // Still empty: the dropped score was not kept for later.
        assertEquals(Map.of(), best.get(null));
        // The screen asked for while signed out is not opened after the sign-in either.
        assertNull(activity.getNextStartedActivityForResult());

        services.unlockAchievement("first-landing");
        services.submitScore(2, 4200);
        idle();
        verify(callBack).achievementUnlocked("first-landing");
        // The score lands as a long under the board id that submitScore(2, ...) maps to.
        assertEquals(Map.of("CgkI9JSfrdQKEAIQAw", 4200L), best.get(null));

        services.showAchievements();
        services.showLeaderBoard(-1);
        services.showLeaderBoard(5);
        idle();
        // The latest screen comes first.
        assertEquals(92001, activity.getNextStartedActivityForResult().requestCode);
        assertEquals(92001, activity.getNextStartedActivityForResult().requestCode);
        assertEquals(91001, activity.getNextStartedActivityForResult().requestCode);
        // Exactly three screens were started, one for each call, with no sign-in step this time.
        assertNull(activity.getNextStartedActivityForResult());
    }

    /** Lets the ads setup thread end and its posted answer arrive. */
    private void waitForAds() throws InterruptedException {
        // Polls the private initializing flag every 10 ms, up to 500 times (about 5 s), draining
        // the looper on each turn; the idle after the loop runs whatever was posted once the flag
        // dropped.
        for (int i = 0; i < 500 && (boolean) HeadlessGame.field(services, "initializing"); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private Object heldAd() {
        // The interstitial the handler holds: null when none is loaded or after it was shown.
        return HeadlessGame.field(services, "mInterstitialAd");
    }

    @Test
    public void adsLoadAndShowUnlessRemoved() throws InterruptedException {
        // A load asked while the ads are initializing is made once they are ready.
        services.setup(true);
        services.loadInterstitialAd();
        waitForAds();
        // The load asked for during setup was made once setup had ended.
        assertNotNull(heldAd());
        services.showInterstitialAd(false);
        idle();
        // Showing hands the ad over and drops the reference, so a new load is needed before the
        // next show.
        assertNull(heldAd());

        services.loadInterstitialAd();
        idle();
        // Ads are ready now, so this load completes within one idle.
        assertNotNull(heldAd());
        // Bought off: the held ad is never shown.
        services.removeAds(false);
        services.showInterstitialAd(false);
        idle();
        // Still held, so show did nothing once removeAds had run.
        assertNotNull(heldAd());
    }

    @Test
    public void adsOffLoadNothing() {
        services.setup(false);
        services.loadInterstitialAd();
        idle();
        assertNull(heldAd());
    }

    @Test
    public void removeAdsPurchaseIsCancelledOrRestoredOnlyWhenOwned() {
        services.purchaseRemoveAd(false);
        idle();
        // In all three calls the last argument of purchaseState equals the flag passed to
        // purchaseRemoveAd.
        verify(callBack).purchaseState(false, "[ORANGE]Error:[] User canceled.", false);

        services.purchaseRemoveAd(true);
        idle();
        verify(callBack).purchaseState(false, "You don not own\nthis item.", true);
        // No call so far has reported success, since nothing was owned.
        verify(callBack, never()).purchaseState(eq(true), any(), anyBoolean());

        // Records the remove-ads product as owned, so the next call with true finds it.
        BillingClient.recordPurchaseForTest("com.belnenex.airportcontrol.adfree");
        services.purchaseRemoveAd(true);
        idle();
        verify(callBack).purchaseState(true, null, true);
    }

    @Test
    public void shareSendsTheLinkAsText() {
        services.shareGameLink("Check this");
        // No idle is needed: the share intent is started at once.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Check this", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
