/*
 * Runs a drifting-cloud effect. start seeds three clouds at random points in a spawn box, and
 * update moves each cloud horizontally by cloudSpeed times its own speed factor. Once spawnTime
 * reaches generationTime, update also tries each frame to add a cloud, with a chance that grows
 * until a spawn succeeds. After effectTime the effect stops spawning and lets the clouds drift
 * past offsetX. When the last cloud is gone it calls stop, which tells the handler the effect
 * ended. setup recomputes the spawn box and exit line from the current camera offsets.
 */
package com.belnenex.airportcontrol.environment;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

class CloudyDay implements EnvironmentEffects {


    /**
     * Each cloud's speed factor is (100 - random 0..40) / 100, so it lies between 0.6 and 1.0.
     */
    final private static int SPEED_GAPE = 40;
    private final Array<Cloud> clouds;
    private final EnvironmentHandler handler;
    private final Sprite[] cloudsSprite;
    private Rectangle cloudGenerationBox;
    private int totalTexture;
    private int offsetX;
    private float totalTime;
    private int cloudSpeed;
    private float effectTime;
    private int spawnChance;
    private int generationChance;
    private float generationTime;
    private float spawnTime;
    private boolean effectOn;
    private boolean effectStopping;

    CloudyDay(Rectangle cloudGenerationBox, EnvironmentHandler handler) {
        this.cloudGenerationBox = cloudGenerationBox;
        this.handler = handler;

        totalTexture = handler.gameWorld.gameAtlas.findRegions("cloud").size;

        // The exit line sits left of the view by twice the first cloud region's width, so a
        // doubled-size cloud has fully left the view before it is removed.
        offsetX = -handler.gameWorld.gameAtlas.findRegion("cloud", 0).getRegionWidth() * 2 - (int) handler.gameWorld.screen.camOffsetX;

        clouds = new Array<Cloud>();
        Array<TextureAtlas.AtlasRegion> regions = handler.gameWorld.gameAtlas.findRegions("cloud");
        cloudsSprite = new Sprite[regions.size];

        for (int i = 0; i < cloudsSprite.length; i++) {
            cloudsSprite[i] = new Sprite(regions.get(i));
            // Sprites are doubled in size and made mostly transparent. One sprite per texture is
            // shared by all clouds using it, so draw repositions it before each use.
            cloudsSprite[i].setSize(cloudsSprite[i].getWidth() * 2, cloudsSprite[i].getHeight() * 2);
            cloudsSprite[i].setAlpha(0.25f);
        }


        totalTexture = cloudsSprite.length;

    }

    @Override
    public void lightDraw() {
    }

    @Override
    public void draw() {
        if (effectOn) {

            for (Cloud cloud : clouds) {
                cloudsSprite[cloud.textureRegionIndex].setPosition(cloud.posX, cloud.posY);
                cloudsSprite[cloud.textureRegionIndex].draw(handler.gameWorld.batch);
            }

        }
    }

    @Override
    public void update(float delta) {

        if (effectOn) {
            totalTime += delta;
            spawnTime += delta;

            float speed = delta * cloudSpeed;

            Iterator<Cloud> iter = clouds.iterator();

            while (iter.hasNext()) {
                Cloud cloud = iter.next();
                // Example: cloudSpeed -100, delta 0.016 and factor 0.8 give a move of -1.28 units,
                // so a negative speed carries clouds toward offsetX.
                cloud.posX += cloud.speed * speed;

                // at most one off-screen cloud is removed per frame
                if (cloud.posX < offsetX) {
                    // The break stops the loop from going on with an iterator over an array that
                    // just shifted, so clouds after the removed one are not moved this frame.
                    clouds.removeValue(cloud, true);
                    break;
                }

            }

            if (!effectStopping) {
                // spawnTime is reset only on success, so after a failed roll another attempt is
                // made every frame. Example with chance 80: first roll passes only on 0, next
                // needs at most 80, then at most 160, which always passes.
                if (generationTime <= spawnTime) {
                    if (MathUtils.random(100) <= spawnChance) {

                        clouds.add(new Cloud(getRandomX(), getRandomY(), MathUtils.random(totalTexture - 1), (100 - MathUtils.random(SPEED_GAPE)) / 100f));
                        spawnTime = 0;
                        spawnChance = generationChance;

                    } else
                        spawnChance += generationChance;
                }





                // From here on no clouds are added; the else branch waits for the existing ones to
                // drift out.
                if (effectTime <= totalTime) {
                    effectStopping = true;
                }

            } else {
                if (clouds.size <= 0)
                    stop();
            }
        }


    }

    @Override
    public void stop() {
        effectOn = false;
        clouds.clear();
        // stopEffect lets the handler go back to counting time toward the next effect.
        handler.stopEffect();
    }

    @Override
    public void setup() {
        // The box starts at the right edge of the view, is 200 wide and spans the view height plus
        // 30, starting half a cloud height below the bottom, so new clouds appear just off-screen
        // to the right.
        cloudGenerationBox = new Rectangle(-handler.gameWorld.screen.camOffsetX + handler.gameWorld.screen.gamePort.getWorldWidth(), -handler.gameWorld.screen.camOffsetY - cloudsSprite[0].getHeight() / 2, 200, handler.gameWorld.screen.gamePort.getWorldHeight() + 30);
        offsetX = (int) (-handler.gameWorld.screen.camOffsetX - cloudsSprite[0].getWidth());

    }

    @Override
    public void start(int time, int speed, float rate, int chance) {

        // Calls made while the effect is running are ignored; otherwise all counters and clouds
        // are reset before the new parameters apply.
        if (!effectOn) {
            effectOn = true;
            effectStopping = false;
            totalTime = 0;
            spawnTime = 0;
            spawnChance = 0;
            clouds.clear();

            effectTime = time;
            cloudSpeed = speed;
            generationTime = rate;
            generationChance = chance;

            // The three opening clouds share one speed factor, so they keep their spacing.
            float speedFactor = (100 - MathUtils.random(SPEED_GAPE)) / 100f;

            clouds.add(new Cloud(getRandomX(), getRandomY(), MathUtils.random(totalTexture - 1), speedFactor));
            clouds.add(new Cloud(getRandomX(), getRandomY(), MathUtils.random(totalTexture - 1), speedFactor));
            clouds.add(new Cloud(getRandomX(), getRandomY(), MathUtils.random(totalTexture - 1), speedFactor));
        }
    }

    private int getRandomX() {
        // MathUtils.random(int) is inclusive, so x ranges from box.x to box.x plus the truncated
        // width.
        return (int) (cloudGenerationBox.x + MathUtils.random((int) cloudGenerationBox.width));
    }

    private int getRandomY() {
        return (int) (cloudGenerationBox.y + MathUtils.random((int) cloudGenerationBox.height));
    }

    /**
     * Position, speed factor and sprite index of one cloud on screen.
     */
    private static class Cloud {
        private float posX;
        private float posY;
        private float speed;
        private int textureRegionIndex;

        Cloud(int posX, int posY, int spriteIndex, float speed) {
            this.posX = posX;
            this.posY = posY;
            this.speed = speed;
            this.textureRegionIndex = spriteIndex;
        }
    }
}
