package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.belnenex.airportcontrol.tools.GameWorld;

/**
 * Draws each station's upgrade button and upgrade indicators. The buttons pulse while an upgrade
 * is affordable, and a bought indicator flashes once. GameWorld loads the button and "off" regions
 * after this is built, so they are read from it when drawing.
 */
public class UpgradeButton {
    private static final float PULSE_SPEED = 6f, PULSE_SIZE = 0.08f, INDICATOR_GROW = 1.5f;
    private final GameWorld gameWorld;
    private final TextureRegion indicatorOn;
    private boolean animationOn;
    private float pulseTime;
    // One entry per running indicator effect: bottom-left corner and alpha.
    private final FloatArray animX, animY, animAlpha;

    public UpgradeButton(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        indicatorOn = gameWorld.gameAtlas.findRegion("update_indicator_on");
        animX = new FloatArray();
        animY = new FloatArray();
        animAlpha = new FloatArray();
    }

    public void reset() {
        animX.clear();
        animY.clear();
        animAlpha.clear();
        animationOn = false;
        pulseTime = 0;
    }

    /**
     * Called on every money change, so a pulse already running is left as it is.
     */
    public void setAnimationOn(boolean on) {
        // pulseTime is zeroed only on a real change, so each new pulse starts at sin 0, scale 1.
        if (animationOn == on) return;
        animationOn = on;
        pulseTime = 0;
    }

    /**
     * (x, y) is the bottom-left of the indicator just bought.
     */
    public void addIndicatorAnimation(float x, float y) {
        animX.add(x);
        animY.add(y);
        animAlpha.add(1f);
    }

    public void update(float dt) {
        // pulseTime stays frozen while the pulse is off.
        if (animationOn) pulseTime += dt;
        // Runs backwards so a finished effect can be removed in place; each fades in about 1/3 s.
        for (int i = animAlpha.size - 1; i >= 0; i--) {
            animAlpha.items[i] -= dt * 3f;
            if (animAlpha.items[i] <= 0) {
                animX.removeIndex(i);
                animY.removeIndex(i);
                animAlpha.removeIndex(i);
            }
        }
    }

    public void draw() {
        SpriteBatch batch = gameWorld.batch;
        TextureRegion button = gameWorld.upgradeStation;
        Array<Station> stations = gameWorld.stations;
        // The button is scaled about its centre, so it never leaves its hit box.
        float scale = animationOn ? 1f + PULSE_SIZE * MathUtils.sin(pulseTime * PULSE_SPEED) : 1f;
        for (int i = 0; i < stations.size; i++) {
            Station station = stations.get(i);
            if (station.drawIndicator) {
                for (int j = 0; j < station.upgradeIndicators.length; j++) {
                    // upgraded must be at least as long as upgradeIndicators.
                    batch.draw(station.upgraded[j] ? indicatorOn : gameWorld.upgradeOff,
                            station.upgradeIndicators[j].x, station.upgradeIndicators[j].y);
                }
            }
            // The button shows only while all three flags hold.
            if (station.isOpen && station.upgradeAvailable && station.showUpgradeButton) {
                batch.draw(button, station.upgradeButtonPos.x, station.upgradeButtonPos.y,
                        button.getRegionWidth() / 2f, button.getRegionHeight() / 2f,
                        button.getRegionWidth(), button.getRegionHeight(), scale, scale, 0);
            }
        }
        // The effects are drawn after every station, so they lie above the buttons and indicators.
        if (animAlpha.size > 0) {
            float w = indicatorOn.getRegionWidth(), h = indicatorOn.getRegionHeight();
            for (int i = 0; i < animAlpha.size; i++) {
                float alpha = animAlpha.items[i];
                // The bought indicator grows and fades out around its centre.
                float grow = 1f + INDICATOR_GROW * (1f - alpha);
                batch.setColor(1, 1, 1, alpha);
                batch.draw(indicatorOn, animX.items[i], animY.items[i], w / 2f, h / 2f, w, h, grow, grow, 0);
            }
            // The tint must not leak into later draws on the shared batch.
            batch.setColor(1, 1, 1, 1);
        }
    }
}
