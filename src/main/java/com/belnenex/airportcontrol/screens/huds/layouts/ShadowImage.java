/*
 * Draws an Image with a second shadow Image beneath it, and keeps the shadow's size, scale, origin
 * and rotation matched to the image through the change hooks. In draw the shadow is placed at a
 * fixed offset that grows as the image scales, then drawn with the image's alpha before the image
 * itself, so it always sits underneath.
 */
package com.belnenex.airportcontrol.screens.huds.layouts;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ShadowImage extends com.badlogic.gdx.scenes.scene2d.ui.Image {

    private final float xAddOn;
    private final float yAddOn;
    private final float xOffset;

    private final float yOffset;
    private final Image shadow;

    public ShadowImage(Drawable drawable, Drawable shadowDrawable, float xOffset, float yOffset, float xAddOn, float yAddOn) {
        super(drawable);
        this.shadow = new Image(shadowDrawable);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.xAddOn = xAddOn;
        this.yAddOn = yAddOn;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The super constructor sets the size before the shadow field is assigned, so shadow can
        // still be null here.
        if (shadow != null) shadow.setSize(getWidth(), getHeight());
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        shadow.setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setOrigin(int alignment) {
        super.setOrigin(alignment);
        this.shadow.setOrigin(alignment);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        shadow.setRotation(getRotation());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shadow shifts further as the image scales up: with xOffset 4, xAddOn 10 and scale
        // 1.3, it sits 4 + 0.3 × 10 = 7 units right of the image; at scale 1 only the plain offset
        // applies.
        float shadowX = getX() + xOffset + (getScaleX() - 1) * xAddOn;
        float shadowY = getY() + yOffset + (getScaleY() - 1) * yAddOn;

        shadow.setPosition(shadowX, shadowY);
        // The shadow is drawn before super.draw so it stays underneath, and it fades along with
        // the image's own alpha.
        shadow.draw(batch, getColor().a * parentAlpha);
        super.draw(batch, parentAlpha);
    }
}
