/*
 * Fades an open-station graphic out, its alpha falling by 3 per second, while its top piece slides
 * up and its bottom piece slides down by up to 12 pixels.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.tools.GameWorld;

public class StationUnlockAnimation {
    private Vector2 pos;
    private TextureRegion base, top, bottom;
    private float alpha;

    public StationUnlockAnimation set(Vector2 pos, GameWorld gameWorld) {
        this.pos = pos;
        base = gameWorld.openBaseRegion;
        top = gameWorld.openTopRegion;
        bottom = gameWorld.openBottomRegion;
        alpha = 1;
        return this;
    }

    public boolean update(float delta) {
        // Returns true once alpha reaches zero or less, after about a third of a second.
        return ( alpha -= delta *3f)<=0;
    }

    public void draw(SpriteBatch batch) {
        batch.setColor(1, 1, 1, alpha);
        batch.draw(base, pos.x, pos.y);
        float offset = 12f*(1-alpha);
        batch.draw(top, pos.x +20, pos.y+57+offset);
        batch.draw(bottom, pos.x +20, pos.y+11-offset);
    }
}
