/*
 * Draws a cloud sprite at the right side of the play area when the camera has a positive
 * horizontal offset, tinted with the world's current ambient light colour. setup must run before
 * draw; otherwise drawCloud stays false and nothing is drawn.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.belnenex.airportcontrol.tools.GameWorld;

public class OffsetCloud {

    GameWorld world;
    private final Sprite cloud;

    private boolean drawCloud;

    public OffsetCloud(GameWorld world) {
        this.world = world;
        cloud = new Sprite(world.gameAtlas.findRegion("offset_cloud"));
    }

    public void setup() {
        if (world.screen.camOffsetX <= 0) drawCloud = false;
        else {
            drawCloud=true;
            float new_width;
            // The cloud starts 60 units left of the offset band and spans to worldWidth -
            // camOffsetX. With width 800 and offset 40 in both viewports, it starts at 660 and is
            // 100 wide.
            float new_pos = world.screen.gamePort.getWorldWidth() - (world.screen.camOffsetX * 2) - 60;
            float sprite_width = cloud.getRegionWidth();
            new_width = world.gamePort.getWorldWidth() - world.screen.camOffsetX - new_pos;
            // The width is never smaller than the texture region's own width.
            if (sprite_width >= new_width) new_width = sprite_width;
            cloud.setBounds(new_pos, 0, new_width, world.gamePort.getWorldHeight());
        }
    }

    public void draw(SpriteBatch batch) {
        if(!drawCloud) return;

        Color color = world.lights.ambientColor;
        cloud.setColor(color.r, color.g, color.b, 1f);
        cloud.draw(batch);
    }
}
