package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.belnenex.airportcontrol.tools.GameWorld;

/**
 * Draws how much of a waiting plane's timeout is left as a ring of dots around it; the dots go out
 * one by one, counter-clockwise back to the top. All timing lives in the plane, drawing never
 * advances state.
 */
public class TimeoutSprite {
    private static final int DOTS = 12;
    private static final float RADIUS = 44f, RED_DOT_SIZE = 60f, RED_DOT_ALPHA = 0.35f;
    private final TextureRegion dot, redDot;
    private final float[] dotX, dotY;

    public TimeoutSprite(GameWorld gameWorld) {
        dot = gameWorld.gameAtlas.findRegion("timeout_dot");
        redDot = gameWorld.gameAtlas.findRegion("reddot");
        float halfW = dot.getRegionWidth() / 2f;
        float halfH = dot.getRegionHeight() / 2f;
        // Dot offsets from the centre, clockwise from twelve o'clock, worked out once.
        dotX = new float[DOTS];
        dotY = new float[DOTS];
        for (int i = 0; i < DOTS; i++) {
            // i = 0 sits at 90°, the top. Each step takes 30° off, so the ring runs clockwise.
            // Subtracting half the dot size turns centre offsets into the bottom-left corners
            // batch.draw expects.
            dotX[i] = MathUtils.cosDeg(90f - i * 360f / DOTS) * RADIUS - halfW;
            dotY[i] = MathUtils.sinDeg(90f - i * 360f / DOTS) * RADIUS - halfH;
        }
    }

    /**
     * (x, y) is the plane centre. delta is not frame time and is ignored. While drawRedDot is set
     * (it blinks in the last quarter) the dots turn red over a faint red disc; the batch colour is
     * white again afterwards.
     */
    public void draw(SpriteBatch batch, float timeOut, float waitingTime, float x, float y, float delta, boolean drawRedDot) {
        // Clamping keeps count within 0..DOTS, so dotX is never read past its end. For example, 3
        // s waited of 12 s gives left 0.75 and 9 dots.
        float left = 1f - MathUtils.clamp(waitingTime / timeOut, 0f, 1f);
        // Rounding up keeps a dot until its whole twelfth has passed. Only a finished timeout
        // shows no dots. The highest indexes are dropped first, which takes the dots
        // counter-clockwise from the top.
        int count = MathUtils.ceil(left * DOTS);
        if (drawRedDot) {
            // The disc is drawn before the dots so the dots sit on top of it.
            batch.setColor(1, 1, 1, RED_DOT_ALPHA);
            batch.draw(redDot, x - RED_DOT_SIZE / 2f, y - RED_DOT_SIZE / 2f, RED_DOT_SIZE, RED_DOT_SIZE);
            batch.setColor(1, 0.15f, 0.15f, 1);
        } else {
            batch.setColor(1, 1, 1, 0.9f);
        }
        for (int i = 0; i < count; i++) batch.draw(dot, x + dotX[i], y + dotY[i]);
        // The batch colour is shared with everything drawn after this, so it is reset here.
        batch.setColor(1, 1, 1, 1);
    }
}
