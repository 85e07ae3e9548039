package com.belnenex.airportcontrol;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AsynchronousAndroidAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts the activity as Android does. Robolectric has no EGL, so the host's OpenGL ES 2.0 check is
 * answered by a shadow; the game's GL thread never starts here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    @Implements(AndroidGraphics.class)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            // Reporting support lets the activity go on past the GL check instead of giving up.
            return true;
        }
    }

    @Test
    public void onCreateHandsItsServiceHandlerToTheGame() {
        // setup() runs the activity up to resumed, so onCreate has built and wired everything.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // This is the same instance, not a copy, so platform calls from the game reach this
        // handler.
        assertSame(launcher.androidServiceHandler, launcher.gameLauncher.platformServices);
        assertSame(launcher, launcher.androidServiceHandler.androidLauncher);
        assertTrue(launcher.getAudio() instanceof AsynchronousAndroidAudio);
    }
}
