/*
 * Renders a rain storm: pooled drops fall down and to the left, over a full-view background. The
 * background fades in, flickers through lightning bursts, and fades out at the end. start resets
 * all state and begins the fade-in. update moves the drops, frees those that leave through the
 * bottom or left edge, adds batches of new drops while under maxDrop, and advances the background.
 * After effectTime, spawning stops and the background fades over 1.5 seconds. stop runs once the
 * last drop is gone; it releases the drops and notifies the handler. draw shows the background at
 * its current alpha; lightDraw shows it at half that, or not at all when alpha is zero.
 */
package com.belnenex.airportcontrol.environment;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

class RainEffect implements EnvironmentEffects {

    /**
     * Spreads fall speeds across drop textures; see rainDropSpeed below.
     */
    private static final int RAIN_SPEED_GAPE = 50;
    private static final float RAIN_BG_FADE_IN_TIME = 1.5f;
    private static final float RAIN_BG_FADEOUT_TIME = 1.5f;

    /**
     * Stroke timings are in hundredths of a second: 2 to 5 seconds between bursts, 0.05 to 0.2
     * seconds per dark or flash step, and 2 to 5 strokes per burst.
     */
    private static final int strokeMinGape = 200;
    private static final int strokeMaxGape = 500;
    private static final int strokeMinLength = 5;
    private static final int strokeMaxLength = 20;
    private static final int minStroke = 2;
    private static final int maxStroke = 5;

    private final Sprite[] rainSprites;
    private final Sprite rainBG;
    private final Array<RainDrop> rainDrops;
    private final Array<RainDrop> removeRainDrops;

    private final Pool<RainDrop> rainDropPool;
    private final float[] dropDistanceMoveY;
    private final float[] dropDistanceMoveX;
    private final float[] rainDropSpeed;
    private final int totalTextures;
    private final EnvironmentHandler handler;
    private int strokeState = 0;
    private boolean rainOn;
    private boolean rainStopping;
    private float totalTime;

    private float lastDropTime;
    private int dropsPerSecond;
    private int effectTime;
    private int maxDrop;
    private int dropSpeed;

    private float rainFadeTime;
    private boolean rainStarting;
    private float strokeWaitTime;
    private int totalStroke;
    private int currentStroke;
    private Rectangle rainGenerationBox;
    private int rainOutZoneX;
    private int rainOutZoneY;

    RainEffect(Rectangle generationBox, TextureAtlas atlas, EnvironmentHandler handler, int rainOutZoneX, int rainOutZoneY) {
        this.rainGenerationBox = generationBox;
        this.handler = handler;
        this.rainOutZoneX = rainOutZoneX;
        this.rainOutZoneY = rainOutZoneY;
        Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("rain_drop_w");

        rainSprites = new Sprite[regions.size];
        totalTextures = regions.size;

        dropDistanceMoveY = new float[totalTextures];
        dropDistanceMoveX = new float[totalTextures];
        rainDropSpeed = new float[totalTextures];

        for (int i = 0; i < totalTextures; i++) {
            rainSprites[i] = new Sprite(regions.get(i));
            rainSprites[i].setAlpha(0.6f);
            // Integer division spaces the factors. With 5 textures, 50 / 5 = 10, so index 0 gets
            // 0.6 and index 4 gets 1.0; higher indexes fall faster.
            rainDropSpeed[i] = (100 - (RAIN_SPEED_GAPE / totalTextures * (totalTextures - i - 1))) / 100f;
        }

        rainBG = new Sprite(atlas.findRegion("rain_bg"));
        // The background covers the view, anchored at the camera-offset corner that also marks
        // where drops leave.
        rainBG.setSize(handler.gameWorld.screen.gamePort.getWorldWidth(), handler.gameWorld.screen.gamePort.getWorldHeight());
        rainBG.setPosition(rainOutZoneX, rainOutZoneY);
        rainOn = false;
        rainStopping = false;

        rainDrops = new Array<RainDrop>();
        removeRainDrops = new Array<RainDrop>();
        // Pool with an initial capacity of 300. Drops are refilled by RainDrop.reset after obtain
        // rather than on free.
        rainDropPool = new Pool<RainDrop>(300) {
            @Override
            protected RainDrop newObject() {
                return new RainDrop();
            }
        };
    }

    @Override
    public void lightDraw() {
        if (rainOn) {
            // While stopping, the background stays visible only until the fade-out time runs down
            // to zero.
            if (!rainStopping || rainFadeTime > 0)
                rainBG.draw(handler.gameWorld.batch, rainBG.getColor().a > 0 ? 0.5f : 0);

        }

    }

    @Override
    public void draw() {
        if (rainOn) {
            if (!rainStopping || rainFadeTime > 0)
                rainBG.draw(handler.gameWorld.batch, 1);

            for (RainDrop drop : rainDrops) {
                // One sprite per texture is shared, so it is repositioned for every drop.
                rainSprites[drop.spriteIndex].setPosition(drop.x, drop.y);
                rainSprites[drop.spriteIndex].draw(handler.gameWorld.batch);
            }

        }

    }

    @Override
    public void update(float deltaTime) {
        if (rainOn) {
            totalTime += deltaTime;
            lastDropTime += deltaTime;

            float speed = dropSpeed * deltaTime;

            for (int i = 0; i < totalTextures; i++) {
                dropDistanceMoveY[i] = rainDropSpeed[i] * speed;
                // Horizontal drift is one sixth of the fall. Example: speed 800, delta 0.016 and
                // factor 1.0 give 12.8 down and about 2.13 left.
                dropDistanceMoveX[i] = dropDistanceMoveY[i] / 6;
            }

            for (RainDrop drop : rainDrops) {
                drop.y -= dropDistanceMoveY[drop.spriteIndex];
                drop.x -= dropDistanceMoveX[drop.spriteIndex];
                // Drops are collected first so rainDrops is not changed while it is being
                // iterated.
                if ((drop.y < rainOutZoneY) || (drop.x < rainOutZoneX))
                    removeRainDrops.add(drop);
            }
            if (removeRainDrops.size > 0) {
                rainDropPool.freeAll(removeRainDrops);
                rainDrops.removeAll(removeRainDrops, true);
                removeRainDrops.clear();
            }

            if (!rainStopping) {

                if (rainStarting) {
                    rainFadeTime += deltaTime;
                    // Alpha rises linearly: 0.75 seconds into the 1.5-second fade-in it is 0.5.
                    rainBG.setAlpha(rainFadeTime / RAIN_BG_FADE_IN_TIME);

                    if (rainFadeTime >= RAIN_BG_FADE_IN_TIME) {
                        rainStarting = false;  //start effect
                        rainFadeTime = 0;
                        rainBG.setAlpha(1);
                        // strokeWaitTime is still 0 from start. On the next frame the flash step
                        // ends at once with totalStroke 0, which enters the waiting state with
                        // full alpha; the first burst comes 2 to 5 seconds later.
                        strokeState = 2;
                    }
                } else {

                    // lightning strokes: 0 = waiting for next burst, 1 = dark, 2 = flash
                    if (strokeState == 0) {
                        strokeWaitTime -= deltaTime;
                        if (strokeWaitTime <= 0) {
                            totalStroke = minStroke + MathUtils.random(maxStroke - minStroke);
                            currentStroke = 0;
                            strokeState = 1;
                            strokeWaitTime = (strokeMinLength + MathUtils.random(strokeMaxLength - strokeMinLength)) / 100f;
                            // A burst begins: alpha 0 in the dark step; the flash step uses 0.5
                            // and waiting uses 1.
                            rainBG.setAlpha(0);
                        }
                    } else if (strokeState == 1) {
                        strokeWaitTime -= deltaTime;
                        if (strokeWaitTime <= 0) {

                            strokeWaitTime = (strokeMinLength + MathUtils.random(strokeMaxLength - strokeMinLength)) / 100f;
                            rainBG.setAlpha(0.5f);
                            strokeState = 2;
                        }

                    } else if (strokeState == 2) {
                        strokeWaitTime -= deltaTime;
                        if (strokeWaitTime <= 0) {
                            currentStroke++;

                            // After totalStroke flashes the background returns to full alpha until
                            // the next burst.
                            if (currentStroke >= totalStroke) {
                                strokeState = 0;
                                strokeWaitTime = (strokeMinGape + MathUtils.random(strokeMaxGape - strokeMinGape)) / 100f;
                                rainBG.setAlpha(1);
                            } else {
                                strokeState = 1;
                                strokeWaitTime = (strokeMinLength + MathUtils.random(strokeMaxLength - strokeMinLength)) / 100f;
                                rainBG.setAlpha(0);
                            }
                        }
                    }

                }

                // The whole batch is added at once, so the count can pass maxDrop by up to one
                // batch.
                if (maxDrop >= rainDrops.size) {
                    // Drops are added only when more than 10 are owed. At 200 per second that
                    // first happens after about 0.055 seconds, giving 11 drops. lastDropTime keeps
                    // growing while over the cap, so the first batch after dropping below it can
                    // be large.
                    int repeat = (int) (lastDropTime * dropsPerSecond);
                    if (repeat > 10) {
                        for (int i = 0; i < repeat; i++) {

                            int spriteIndex = MathUtils.random(totalTextures - 1);
                            RainDrop tempRainDrop = rainDropPool.obtain();
                            tempRainDrop.reset(getRandomX(), getRandomY(), spriteIndex);
                            rainDrops.add(tempRainDrop);

                        }
                        lastDropTime = 0;
                    }
                }

                if (totalTime >= effectTime) {
                    rainStopping = true;
                    // Fade-out starts at full length, so the next frame sets alpha close to 1
                    // whatever the lightning left.
                    rainFadeTime = RAIN_BG_FADEOUT_TIME;  //start rain background fadeout
                }
            } else {
                if (rainFadeTime >= 0) {
                    rainFadeTime -= deltaTime;
                    if (rainFadeTime < 0)
                        rainFadeTime = 0;
                    // Once the time reaches 0 it is clamped there and alpha stays 0, which also
                    // makes the draw checks skip the background.
                    rainBG.setAlpha(rainFadeTime / RAIN_BG_FADEOUT_TIME);
                }

                if (rainDrops.size <= 0)
                    stop();
            }
        }
    }


    @Override
    public void stop() {
        rainOn = false;
        rainDropPool.freeAll(rainDrops);
        rainDrops.clear();
        handler.stopEffect();
        // After the drops are freed, clearing the pool discards them, so no drop objects are kept
        // between runs.
        rainDropPool.clear();
    }

    @Override
    public void setup() {

        // Recomputes the spawn band, exit edges and background bounds from the current viewport
        // and camera offsets.
        rainGenerationBox = new Rectangle(0, handler.gameWorld.screen.gamePort.getWorldHeight() + EnvironmentHandler.HEIGHT_OFFSET, handler.gameWorld.screen.gamePort.getWorldWidth() + 200, 300);
        rainOutZoneX = (int) -handler.gameWorld.screen.camOffsetX;
        rainOutZoneY = (int) -handler.gameWorld.screen.camOffsetY;
        rainBG.setSize(handler.gameWorld.screen.gamePort.getWorldWidth(), handler.gameWorld.screen.gamePort.getWorldHeight());
        rainBG.setPosition(rainOutZoneX, rainOutZoneY);
    }

    @Override
    public void start(int time, int dropLimit, float rate, int fallSpeed) {
        if (!rainOn) {
            effectTime = time;
            maxDrop = dropLimit;
            // The rate is truncated to whole drops per second.
            dropsPerSecond = (int) rate;
            dropSpeed = fallSpeed;

            // Drops left from an earlier run are returned to the pool before the list is cleared.
            rainDropPool.freeAll(rainDrops);

            rainDrops.clear();
            removeRainDrops.clear();
            totalTime = 0;
            lastDropTime = 0;
            rainFadeTime = 0;
            rainBG.setAlpha(0);

            rainStarting = true;
            rainOn = true;
            rainStopping = false;
            strokeState = 2;
            strokeWaitTime = 0;
            totalStroke = 0;
            currentStroke = 0;


        }
    }

    private int getRandomX() {
        // MathUtils.random(int) is inclusive, so x ranges from box.x to box.x plus the truncated
        // width.
        return (int) (rainGenerationBox.x + MathUtils.random((int) rainGenerationBox.width));
    }

    private int getRandomY() {
        return (int) (rainGenerationBox.y + MathUtils.random((int) rainGenerationBox.height));
    }

    /**
     * Pooled drop: position and the sprite index that also selects its fall speed.
     */
    private static class RainDrop {
        private int spriteIndex;
        private float x;
        private float y;

        private void reset(int x, int y, int index) {
            this.x = x;
            this.y = y;
            spriteIndex = index;
        }
    }
}
