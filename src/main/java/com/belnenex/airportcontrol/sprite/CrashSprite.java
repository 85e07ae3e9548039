/*
 * Plays crash markers. addCrash queues a crashed plane's position, angle, scale and texture;
 * update ages each entry and toggles its visibility; draw paints a red dot under each crash and
 * the blinking plane on top. The plane sprites are built once per plane region and shared by all
 * entries, so draw sets position, scale and rotation before each paint.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;

public class CrashSprite {
    /**
     * A crashed plane blinks every 0.3 s and its entry is dropped after 3.5 s.
     */
    private static final float BLINK_TIME = 0.3f, ANIMATION_TIME = 3.5f;
    private GameWorld gameWorld;
    private Sprite[] planes;
    private Sprite redDot;
    private Array<SpriteDetail> animations;

    public CrashSprite(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        animations = new Array<>();
        redDot = new Sprite(gameWorld.gameAtlas.findRegion("reddot"));
        redDot.setSize(60f, 60f);
        // Indexed like gameWorld.planeRegions, so planeIndex must be a valid texture index.
        planes = new Sprite[gameWorld.planeRegions.size];
        for (int i = 0; i < planes.length; i++) {
            planes[i] = new Sprite(gameWorld.planeRegions.get(i));
            planes[i].setSize(Airplane2.PLANE_SIZE_WIDTH, Airplane2.PLANE_SIZE_HEIGHT);
            planes[i].setOriginCenter();
        }
    }

    public void reset() {
        animations.clear();
    }

    public void addCrash(Vector2 position, float angle, float scale, int planeIndex) {
        animations.add(new SpriteDetail(position, angle, scale, planeIndex));
    }

    /**
     * Once an entry passes ANIMATION_TIME it is removed and the call returns, so entries after it
     * are not advanced until the next call.
     */
    public void update(float delta) {
        if (animations.size > 0) {
            for (SpriteDetail spriteDetail : animations) {
                spriteDetail.animationTime += delta;
                if (spriteDetail.animationTime > ANIMATION_TIME) {
                    animations.removeValue(spriteDetail, true);
                    return;
                }
                spriteDetail.blinkTime += delta;
                if (spriteDetail.blinkTime >= BLINK_TIME) {
                    spriteDetail.blinkTime = 0;
                    spriteDetail.showSprite = !spriteDetail.showSprite;
                }
            }
        }
    }

    /**
     * Two passes are used so every red dot lies under every plane, not just under its own.
     */
    public void draw() {
        if (animations.size > 0) {
            for (SpriteDetail spriteDetail : animations) {
                redDot.setCenter(spriteDetail.position.x, spriteDetail.position.y);
                redDot.draw(gameWorld.batch);
            }
            for (SpriteDetail spriteDetail : animations)
                if (spriteDetail.showSprite) {
                    planes[spriteDetail.planeIndex].setCenter(spriteDetail.position.x, spriteDetail.position.y);
                    planes[spriteDetail.planeIndex].setScale(spriteDetail.scale);
                    planes[spriteDetail.planeIndex].setRotation(spriteDetail.angle);
                    planes[spriteDetail.planeIndex].draw(gameWorld.batch);
                }
        }
    }

    /**
     * Per-crash state; showSprite starts true, so the plane is visible for the first 0.3 s.
     */
    private class SpriteDetail {
        float scale, angle, animationTime, blinkTime;
        Vector2 position;
        int planeIndex;
        boolean showSprite;

        SpriteDetail(Vector2 position, float angle, float scale, int planeIndex) {
            this.angle = angle;
            this.position = position;
            this.scale = scale;
            this.planeIndex = planeIndex;
            animationTime = 0;
            blinkTime = 0;
            showSprite = true;
        }
    }
}
