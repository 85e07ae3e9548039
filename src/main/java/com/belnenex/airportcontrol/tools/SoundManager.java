/*
 * Plays the game's sound effects and vibrations, each gated by a setting loaded from preferences
 * and written back whenever it changes. All sounds are taken from the handler's asset manager at
 * construction, and every play method uses the volume the caller passes. The timeout alarm loops,
 * and the alarmOn flag keeps start and stop from being issued twice; pausing, reset and changing
 * the sound setting stop the long sounds and clear that flag.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.belnenex.airportcontrol.screens.GameHandler;

public class SoundManager {

    private final Sound planeArrive, planeCrash, planeLanding, planeTimeout;
    private final Sound userSelect, userTarget, planeTakeoff, planeTimeoutAlarm;
    private final Sound moneyCount, buttonClick, popupOpen, levelOverScoreShow;
    private final Sound  levelOverShowStar, levelOverNoStar;
    /**
     * True while the alarm loop is running, so repeated playAlarm(true) calls do not start
     * overlapping loops.
     */
    private boolean alarmOn;
    private boolean soundOn, vibrationOn;

    /**
     * Codes for vibrate; any other value does nothing.
     */
    public static final int vibrateTap = 1;
    public static final int vibrateConnect = 2;
    private final GameHandler handler;

    public SoundManager(GameHandler handler) {

        this.handler = handler;
        // Every path must already be loaded in handler.assets before this constructor runs.
        planeArrive = handler.assets.get("sounds/planearrive.mp3", Sound.class);
        planeCrash = handler.assets.get("sounds/planecrash.mp3", Sound.class);
        planeLanding = handler.assets.get("sounds/planelanding.mp3", Sound.class);
        planeTimeout = handler.assets.get("sounds/plane_timeout.mp3", Sound.class);
        userSelect = handler.assets.get("sounds/planeselect.mp3", Sound.class);
        userTarget = handler.assets.get("sounds/planetarget.mp3", Sound.class);
        planeTakeoff = handler.assets.get("sounds/planetakeoff.mp3", Sound.class);
        planeTimeoutAlarm = handler.assets.get("sounds/planetimeoutalarm.mp3", Sound.class);
        moneyCount = handler.assets.get("sounds/coin_count.mp3", Sound.class);
        buttonClick = handler.assets.get("sounds/button_click.mp3", Sound.class);
        popupOpen = handler.assets.get("sounds/popup_open.mp3", Sound.class);
        levelOverScoreShow = handler.assets.get("sounds/level_over_score_coin.mp3", Sound.class);
        levelOverShowStar = handler.assets.get("sounds/starshow.mp3", Sound.class);
        levelOverNoStar = handler.assets.get("sounds/level_over_no_star.mp3", Sound.class);
        alarmOn = false;
        // Both settings default to on when the key is absent.
        soundOn = handler.prefs.getBoolean("sound", true);
        vibrationOn = handler.prefs.getBoolean("vibration", true);
    }

    public void levelOverStar(boolean starred, float volume) {
        if (soundOn) {
            if (starred) {
                // A starred result plays the star sound, otherwise the no-star sound.
                levelOverShowStar.play(volume);
            } else {
                levelOverNoStar.play(volume);
            }
        }
    }

    public void levelOverScore(float volume) {
        if (soundOn) {
            levelOverScoreShow.play(volume);
        }
    }

    public void popupOpen(float volume) {
        if (soundOn) {
            popupOpen.play(volume);
        }
    }

    public void buttonClick(float volume) {
            if (soundOn) {
            buttonClick.play(volume);
        }
    }
    public void arriveSound(float volume) {
        if (soundOn) {
            planeArrive.play(volume);
        }
    }

    public void planeCrash(float volume) {
            if (soundOn) {
            planeCrash.play(volume);
        }
    }

    public void moneyCount(float volume) {
            if (soundOn) {
            moneyCount.play(volume);
        }
    }

    public void planeTimeout(float volume) {
            if (soundOn) {
            planeTimeout.play(volume);
        }
    }

    public void planeLanding(float volume) {
            if (soundOn) {
                planeLanding.play(volume);
        }
    }

    public void userSelect(boolean selected, float volume) {
            if (soundOn) {
            // true plays the select sound, false plays the target sound.
            if (selected) {
                userSelect.play(volume);
            } else {
                userTarget.play(volume);
            }
        }
    }

    public void planeTakeoff(float volume) {
            if (soundOn) {
            planeTakeoff.play(volume);
        }
    }

    public void playAlarm(boolean on, float volume) {
            // With sound off nothing happens and alarmOn keeps its value.
            if (soundOn) {
            if (on) {
                if (!alarmOn) {
                    planeTimeoutAlarm.loop(volume);
                }
                alarmOn = true;
            } else {
                if (alarmOn) {
                    planeTimeoutAlarm.stop();
                }
                alarmOn = false;
            }
        }
    }

    public void changeSound(boolean newval) {
        soundOn = newval;
        // Stops take-off, landing and alarm sounds whichever way the setting changes, then saves
        // it.
        reset();
        handler.prefs.putBoolean("sound", newval).flush();
    }

    public boolean getSoundOn() {
        return soundOn;
    }

    public boolean getVibrationOn() {
        return vibrationOn;
    }

    public void changeVibration(boolean newval) {
        vibrationOn = newval;
        handler.prefs.putBoolean("vibration", newval).flush();
    }

    public void soundPause(boolean pause) {
        if (pause) {
            // Take-off and landing are paused so they can resume; the timeout sound and alarm are
            // stopped and alarmOn cleared, so resuming does not restart the alarm until
            // playAlarm(true) is called again.
            planeTakeoff.pause();
            planeLanding.pause();
            planeTimeout.stop();
            planeTimeoutAlarm.stop();
            alarmOn = false;
        } else {
            planeTakeoff.resume();
            planeLanding.resume();
        }
    }

    public void vibrate(int type) {
        if (!vibrationOn) {
            return;
        }
        switch (type) {
            case vibrateTap:
                // A tap vibrates for 50 ms, a connect for 100 ms.
                Gdx.input.vibrate(50, true);
                break;
            case vibrateConnect:
                Gdx.input.vibrate(100, true);
                break;
        }
    }

    public void reset() {
        // Only the take-off, landing and alarm sounds are stopped; short effects play to their
        // end.
        planeTakeoff.stop();
        planeLanding.stop();
        planeTimeoutAlarm.stop();
        alarmOn = false;
    }
}
