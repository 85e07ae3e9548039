/*
 * Recycles Sprite objects through a pool instead of creating new ones. obtain resets region, size,
 * scale, colour, rotation and origin, so nothing carries over from an earlier use.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class SpriteGen {

    private Pool<Sprite> spritesPool = new Pool<Sprite>(100) {
        @Override
        protected Sprite newObject() {
            return new Sprite();
        }
    };

    public void free(Sprite sprite) {
        spritesPool.free(sprite);
    }

    public void freeAll(Array<Sprite> sprites) {
        spritesPool.freeAll(sprites);
    }

    public Sprite obtain(TextureRegion textureRegion) {
        Sprite sprite = spritesPool.obtain();
        sprite.setRegion(textureRegion);
        sprite.setScale(1f);
        // The size follows the region in pixels and must be set before setOriginCenter, which
        // centres on the current size.
        sprite.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
        sprite.setColor(1, 1, 1, 1f);
        sprite.setRotation(0);
        sprite.setOriginCenter();
        return sprite;
    }
}
