/*
 * Owns the rain effect (index 0) and the cloud effect (index 1) and runs at most one at a time,
 * tracked by effectOn and currentEffectIndex. While idle, update adds up waitTime and, after each
 * level-defined interval, rolls against totalChance. If that passes, it picks an effect by
 * cumulative per-type thresholds and starts it with fixed parameters. The active effect gets
 * update, draw and lightDraw calls and ends itself through stopEffect. setup should run for each
 * level so chances and effect geometry match the level and screen.
 */
package com.belnenex.airportcontrol.environment;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.belnenex.airportcontrol.tools.GameWorld;

public class EnvironmentHandler {

    /**
     * Gap above the world height where rain drops are generated; RainEffect.setup uses the same
     * value.
     */
    static final int HEIGHT_OFFSET = 10;
    public GameWorld gameWorld;
    private boolean effectOn;
    private EnvironmentEffects[] effects;
    private int currentEffectIndex;
    private int[] effectChance;
    private float waitTime;
    private float totalChance;

    public EnvironmentHandler(GameWorld gameWorld) {

        this.gameWorld = gameWorld;
        effectOn = false;


        // Rain spawns in a 300-high band just above the top, 200 wider than the world so the
        // leftward drift still covers the right edge.
        Rectangle rainGenerationBox = new Rectangle(0, gameWorld.screen.gamePort.getWorldHeight() + HEIGHT_OFFSET, gameWorld.screen.gamePort.getWorldWidth() + 200, 300);
        RainEffect rain = new RainEffect(rainGenerationBox, gameWorld.gameAtlas, this, (int) -gameWorld.screen.camOffsetX,
                (int) -gameWorld.screen.camOffsetY);

        // Clouds spawn in a 200-wide band right of the view; CloudyDay.setup replaces it with a
        // camera-adjusted box.
        Rectangle cloudGenerationBox = new Rectangle(gameWorld.screen.gamePort.getWorldWidth(), 0, 200, gameWorld.screen.gamePort.getWorldHeight());
        CloudyDay cloudyDay = new CloudyDay(cloudGenerationBox, this);
        effects = new EnvironmentEffects[]{rain, cloudyDay};

        effectChance = new int[effects.length];

    }

    public void setup() {
        if (gameWorld.currentLevel.environmentAllowed) {
            totalChance = gameWorld.currentLevel.environmentChancePercenatage;
            effectOn = false;
            waitTime = 0;
            // Thresholds are cumulative: rain 30 and clouds 50 give 30 and 80. With rain
            // disallowed, the cloud threshold is just its own chance; a disallowed type gets 0.
            effectChance[0] = gameWorld.currentLevel.effectTypeAllowed[0] ? gameWorld.currentLevel.effectTypeChance[0] : 0;
            effectChance[1] = gameWorld.currentLevel.effectTypeAllowed[1] ? gameWorld.currentLevel.effectTypeChance[1] + effectChance[0] : 0;
            effects[0].setup();
            effects[1].setup();
        }

        // Every effect is stopped even when the level disallows the environment, and each stop
        // calls stopEffect, so the handler starts idle.
        for (EnvironmentEffects effect : effects) {
            effect.stop();
        }
    }

    void stopEffect() {
        effectOn = false;
    }

    public void update(float delta) {

        if (gameWorld.currentLevel.environmentAllowed) {

            if (effectOn)
                effects[currentEffectIndex].update(delta);
            else {

                waitTime += delta;
                if (waitTime >= gameWorld.currentLevel.effectTimeInterval) {

                    // MathUtils.random(100) yields 0..100, so a totalChance of 100 or more always
                    // passes.
                    if (MathUtils.random(100) <= totalChance) {

                        // effectChance holds cumulative thresholds
                        int generatedChance = MathUtils.random(100);
                        currentEffectIndex = -1;
                        for (int i = 0; i < effectChance.length; i++) {
                            // The first allowed index whose threshold covers the roll wins: with
                            // 30 and 80, a roll of 55 picks clouds and a roll of 90 picks nothing.
                            if (gameWorld.currentLevel.effectTypeAllowed[i] && generatedChance <= effectChance[i]) {
                                currentEffectIndex = i;
                                break;
                            }
                        }

                        if (currentEffectIndex != -1) {
                            startEffect(currentEffectIndex);
                            totalChance = gameWorld.currentLevel.environmentChancePercenatage;
                        } else {
                            // A miss can raise totalChance for the next interval when the level
                            // allows accumulation; a started effect resets it to the base value.
                            if (gameWorld.currentLevel.addUpEnvironmentChancePercenatage)
                                totalChance += gameWorld.currentLevel.environmentChancePercenatage;
                        }


                    } else if (gameWorld.currentLevel.addUpEnvironmentChancePercenatage)
                        totalChance += gameWorld.currentLevel.environmentChancePercenatage;

                    // The interval restarts whether or not an effect started.
                    waitTime = 0;
                }
            }
        }
    }

    public void lightDraw() {
        if (gameWorld.currentLevel.environmentAllowed) {

            if (effectOn)
                effects[currentEffectIndex].lightDraw();
        }

    }

    public void draw() {
        if (gameWorld.currentLevel.environmentAllowed) {


            if (effectOn)
                effects[currentEffectIndex].draw();
        }

    }

    public void startEffect(int index) {

        if (!effectOn) {
            switch (index) {


                case 0:
                    // Rain: 20 seconds, at most 275 drops, 200 drops per second, fall speed 800.
                    effects[index].start(20, 275, 200f, 800);
                    break;
                case 1:
                    // Clouds: 20 seconds, speed -100 (leftward), spawn attempts every 0.3 seconds,
                    // chance step 80.
                    effects[index].start(20, -100, 0.3f, 80);
                    break;
            }
            effectOn = true;
            currentEffectIndex = index;
        }
    }
}
