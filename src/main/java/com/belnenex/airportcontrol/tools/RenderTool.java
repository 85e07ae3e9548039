/*
 * Holds a shape renderer, set to auto shape type with red as its starting color, and an
 * immediate-mode renderer with colors and no texture coordinates for drawing paths.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class RenderTool {
    public ShapeRenderer shapeRenderer;
    public ImmediateModeRenderer20 pathRenderer;

    public RenderTool() {
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        shapeRenderer.setColor(Color.RED);
        pathRenderer = new ImmediateModeRenderer20(false, true, 0);
    }
}
