package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.InputAdapter;
import com.belnenex.airportcontrol.screens.GameScreen;

/**
 * Turns raw touches into game input for GameScreen. Each pointer is tracked on its own, so several
 * fingers can draw paths at once. Every method returns false, so the HUD stage behind it in the
 * multiplexer still gets every touch.
 */
public class InputController extends InputAdapter {
    // Android reports at most 20 pointers.
    private static final int MAX_POINTERS = 20;
    private final GameScreen screen;
    private final float[] downX, downY;
    private final boolean[] panning;

    public InputController(GameScreen screen) {
        this.screen = screen;
        downX = new float[MAX_POINTERS];
        downY = new float[MAX_POINTERS];
        panning = new boolean[MAX_POINTERS];
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The pointer index is used directly, so an index of MAX_POINTERS or more throws here.
        downX[pointer] = screenX;
        downY[pointer] = screenY;
        // This clears pan state left from an earlier touch on the same pointer.
        panning[pointer] = false;
        screen.inputHandler(screenX, screenY, pointer, InputName.TOUCHDOWN);
        return false;
    }

    /**
     * A drag counts as a pan only once the finger has moved more than DRAG_DIF from where it went
     * down, so a jittery tap still arrives as TAP.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (!panning[pointer]) {
            float dx = screenX - downX[pointer];
            float dy = screenY - downY[pointer];
            // Squared lengths are compared, with no square root. Moving exactly DRAG_DIF still
            // counts as a tap.
            if (dx * dx + dy * dy <= GameWorld.DRAG_DIF * GameWorld.DRAG_DIF) return false;
            // Once set, it stays set until touchUp or touchCancelled, even if the finger comes
            // back.
            panning[pointer] = true;
        }
        screen.inputHandler(screenX, screenY, pointer, InputName.PAN);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (panning[pointer]) {
            panning[pointer] = false;
            screen.inputHandler(screenX, screenY, pointer, InputName.PANSTOP);
        } else {
            // TOUCHDOWN was already sent, so a tap arrives as TOUCHDOWN, then TAP.
            screen.inputHandler(screenX, screenY, pointer, InputName.TAP);
        }
        return false;
    }

    /**
     * A cancelled touch only ends a pan; it never counts as a tap.
     */
    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        if (panning[pointer]) {
            panning[pointer] = false;
            screen.inputHandler(screenX, screenY, pointer, InputName.PANSTOP);
        }
        return false;
    }
}
