/*
 * Animates the home-menu backdrop: a static background, pooled airplanes with shadows that spawn
 * at the screen edges and fly straight until they leave an area 60 units larger than the world on
 * each side, and clouds drifting up-left that respawn below the screen. The caller is expected to
 * call update each frame and then draw. Two alpha animations are layered on top: a blurred
 * foreground toggled by fadeIn/fadeOut, and a black overlay. showOverlay fades the overlay in and
 * then passes the stored action code to the given ActionHandler, and hideOverlay fades it back
 * out.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol.screens.HomeScreen;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;

public class MenuBackground {
    private final static int CLOUD_SPEED = 40;
    /**
     * Degrees, so clouds move along (cos 135, sin 135), roughly (-0.71, 0.71): up and to the left.
     */
    private final static float CLOUD_WIND_DIRECTION = 135;
    /**
     * Multiplies cloud region sizes to place the off-screen end point, the start offsets and the
     * respawn height, while the cloud sprites themselves are sized to 400 by 400.
     */
    private final static float CLOUD_SCALE = 2.5f;
    /**
     * Upper bound on live airplanes; addPlane does nothing once the array holds this many.
     */
    private final static int MAX_LIMIT = 10;
    private final static float NEW_PLANE_INTERVAL_TIME = 1.3f;

    /**
     * The blurred foreground never goes above 30% opacity.
     */
    private final static float alphaMax = 0.3f;
    private final static float alphaMin = 0f;
    /**
     * Seconds-based divisors: a fade-in from 0 takes 0.3 * 5 = 1.5 s and a fade-out from 0.3 takes
     * 0.3 * 3 = 0.9 s.
     */
    private final static float alphaFadeInTime = 5;
    private final static float alphaFadeOutTime = 3;
    /**
     * The shadow is drawn this far to the right of and below its plane.
     */
    private final static int shadowOffset = 8;

    private final Vector2 cloudSpeedAdd;
    private final TextureRegion[] planeRegions;
    private final TextureRegion shadowRegion;
    private final Array<TextureAtlas.AtlasRegion> cloudRegions;
    /**
     * Six pooled AirplaneInfo objects are created up front; freed planes return here and are
     * reused by addPlane.
     */
    private final Pool<AirplaneInfo> pools;
    private final Array<AirplaneInfo> airplanes;
    private final Array<CloudInfo> clouds;
    /**
     * Planes stay alive while their sprite's bottom-left corner is inside this rectangle, which
     * reaches 60 units past every world edge.
     */
    private final Rectangle rect;
    /**
     * A cloud respawns once its x drops to or below this x, or its y reaches or passes this y.
     */
    private final Vector2 endPoint;
    /**
     * World size plus 120, so spawn positions and the alive rectangle extend past the visible
     * area.
     */
    private final int width;
    private final int height;
    private final int totalClouds;
    /**
     * Full-screen black sprite used as the fade overlay.
     */
    private final Sprite visibleBg;
    private final Sprite background;
    private final Sprite blurFG;
    private int bgAnimState;//0-idle, 1  show, 2 hide
    private int fgAnimationState;//0-idle, 1  show, 2 hide
    /**
     * Action code passed to actionHandler once the overlay finishes fading in.
     */
    private int afterAction;
    private float currentAlpha = 0;
    private float bgAlpha;
    private float planeTime;
    /**
     * Overlay fade-in rate in alpha per second, computed by showOverlay.
     */
    private float deltaMultiply;
    private ActionHandler actionHandler;

    public MenuBackground(HomeScreen screen, Viewport gamePort) {
        TextureAtlas atlas = screen.handler.assets.get("atlas/home_ui.atlas", TextureAtlas.class);
        planeRegions = new TextureRegion[2];
        planeRegions[0] = atlas.findRegion("airplane_white");
        planeRegions[1] = atlas.findRegion("airplane_vip");
        shadowRegion = atlas.findRegion("airplane_shadow");
        cloudRegions = atlas.findRegions("cloud");

        // The pool is obtained and filled before addPlane runs below, because addPlane takes its
        // planes from it.
        pools = Pools.get(AirplaneInfo.class, 6);
        pools.fill(6);

        // With a 60-unit margin on each side the rectangle spans -60 to worldWidth + 60, and
        // likewise for height.
        width = (int) gamePort.getWorldWidth() + 120;
        height = (int) gamePort.getWorldHeight() + 120;

        planeTime = 0;
        rect = new Rectangle(-60, -60, width, height);

        background = new Sprite(screen.handler.assets.get("textures/main_bg.jpg", Texture.class));
        // Linear filtering smooths the background texture when it is stretched to the world size.
        background.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background.setSize(gamePort.getWorldWidth(), gamePort.getWorldHeight());
        background.setPosition(0, 0);

        blurFG = new Sprite(atlas.findRegion("blur_bg"));
        blurFG.setSize(gamePort.getWorldWidth(), gamePort.getWorldHeight());
        blurFG.setPosition(0, 0);
        blurFG.setAlpha(currentAlpha);

        totalClouds = cloudRegions.size;
        cloudSpeedAdd = new Vector2(MathUtils.cosDeg(CLOUD_WIND_DIRECTION), MathUtils.sinDeg(CLOUD_WIND_DIRECTION));

        // Airplanes must exist before addPlane runs, so two planes are already flying when the
        // menu first appears.
        airplanes = new Array<>(8);
        addPlane();
        addPlane();

        // Point to run cloud off screen. 135 degree from horizontal.
        endPoint = new Vector2(-atlas.findRegion("cloud", 0).getRegionWidth() * CLOUD_SCALE,
                gamePort.getWorldHeight() + cloudRegions.get(0).getRegionHeight() * 2);

        // Offset to put cloud on screen
        int cloudOffset = (int) (atlas.findRegion("cloud", 0).getRegionHeight() * CLOUD_SCALE);

        // The four clouds start at staggered heights, at twice the scaled cloud height above the
        // bottom edge and at one and two heights below it, so they do not arrive together; each x
        // falls between a quarter and three quarters of width.
        clouds = new Array<>();
        clouds.add(new CloudInfo(width / 4 + MathUtils.random(width / 2), cloudOffset * 2, cloudRegions.random(), CLOUD_SPEED));
        clouds.add(new CloudInfo(width / 4 + MathUtils.random(width / 2), -cloudOffset, cloudRegions.random(), CLOUD_SPEED));
        clouds.add(new CloudInfo(width / 4 + MathUtils.random(width / 2), -cloudOffset * 2, cloudRegions.random(), CLOUD_SPEED));
        clouds.add(new CloudInfo(width / 4 + MathUtils.random(width / 2), -cloudOffset * 2, cloudRegions.random(), CLOUD_SPEED));

        visibleBg = new Sprite(atlas.findRegion("black"));
        visibleBg.setSize(gamePort.getWorldWidth(), gamePort.getWorldHeight());

    }

    public void update(float delta) {
        // The timer adds delta before the comparison, so a new plane is attempted every 1.3 s; a
        // full array just skips that attempt.
        if ((planeTime += delta) >= NEW_PLANE_INTERVAL_TIME) {
            addPlane();
            planeTime = 0;
        }

        for (AirplaneInfo info : airplanes) {
            // At most one departed plane is removed per frame. The loop breaks right after
            // removing from the array it is iterating, and any other plane that has left is caught
            // on a later frame.
            if (info.update(delta, rect)) {
                pools.free(info);
                airplanes.removeValue(info, true);
                break;
            }
        }

        for (CloudInfo cloudInfo : clouds) {
            cloudInfo.update(delta);
        }

        switch (bgAnimState) {
            case 0:
                break;
            case 1:
                // deltaMultiply makes the remaining fade take 0.6 s. The action fires only once
                // alpha reaches 1, and then the state returns to idle so it fires once.
                bgAlpha += ((deltaMultiply) * delta);
                if (bgAlpha >= 1) {
                    if (actionHandler != null) actionHandler.processAction(afterAction);
                    bgAnimState = 0;
                    bgAlpha = 1f;
                }
                visibleBg.setAlpha(bgAlpha);
                break;
            // State 2, from hideOverlay. Alpha falls by half a unit per second, so a fade from 1
            // takes 2 s.
            default:
                bgAlpha -= (delta / 2);
                if (bgAlpha <= 0) {
                    bgAlpha = 0;
                    bgAnimState = 0;
                }
                visibleBg.setAlpha(bgAlpha);
                break;
        }

        switch (fgAnimationState) {

            case 0:
                break;
            case 1:
                currentAlpha += (delta / alphaFadeInTime);
                if (currentAlpha >= alphaMax) {
                    currentAlpha = alphaMax;
                    fgAnimationState = 0;
                }
                blurFG.setAlpha(currentAlpha);
                break;
            case 2:
                currentAlpha -= (delta / alphaFadeOutTime);
                if (currentAlpha <= alphaMin) {
                    currentAlpha = alphaMin;
                    fgAnimationState = 0;
                }
                blurFG.setAlpha(currentAlpha);
                break;
            // Any state other than 0, 1 or 2 just reapplies the current alpha.
            default:
                blurFG.setAlpha(currentAlpha);
                break;
        }

    }

    public void draw(SpriteBatch batch) {
        // Blending is turned off for the full-screen background, which covers everything below it,
        // and turned back on for the sprites after it.
        batch.disableBlending();
        background.draw(batch);
        batch.enableBlending();
        // Draw order sets layering: each shadow goes under its plane, clouds go over the planes,
        // then the blur, then the black overlay on top.
        for (AirplaneInfo info : airplanes) {
            info.shadow.draw(batch);
            info.sprite.draw(batch);
        }

        for (CloudInfo cloudInfo : clouds) {
            cloudInfo.cloudSprite.draw(batch);
        }

        // Layers at zero alpha are skipped instead of being drawn invisibly.
        if (currentAlpha > alphaMin) blurFG.draw(batch);

        if (bgAlpha > 0) visibleBg.draw(batch);
    }


    private void addPlane() {
        if (airplanes.size < MAX_LIMIT) {
            // MathUtils.random(3) is inclusive and returns 0 to 3, which picks the left, bottom,
            // right or top edge.
            int direction = MathUtils.random(3);
            int angle, type = 1;
            float positionX, positionY;
            if (direction == 0) {
                positionY = MathUtils.random(height) - 120;
                // For the left edge, headings of 46 to 90 become 314 to 270, so planes head
                // somewhere between straight down and 45 degrees up. For example 60 becomes 300.
                angle = MathUtils.random(90);
                if (angle > 45) angle = 360 - angle;
                positionX = -50;
            } else if (direction == 1) {
                positionX = MathUtils.random(width) - 120;
                angle = MathUtils.random(90);
                angle += 45;
                positionY = -50;
            } else if (direction == 2) {
                // width - 70 equals worldWidth + 50, just inside the alive rectangle's right edge
                // at worldWidth + 60; the top edge uses height - 70 the same way.
                positionX = width - 70;
                positionY = MathUtils.random(height) - 120;
                angle = MathUtils.random(90);
                angle += 135;
            } else {
                positionX = MathUtils.random(width) - 120;
                positionY = height - 70;
                angle = MathUtils.random(90);
                angle += 225;
            }

            // random(100) returns 0 to 100 inclusive, so about 80 of 101 planes use the white
            // sprite and the rest use the VIP one.
            if (MathUtils.random(100) < 80) type = 0;
            airplanes.add(pools.obtain().set(planeRegions[type], shadowRegion, positionX, positionY, MathUtils.random(1f, 1.3f), angle));
            // Sorting by scale puts larger planes later in the array, so draw paints them over
            // smaller ones.
            airplanes.sort();
        }
    }

    public void hideOverlay() {
        bgAnimState = 2;
        // The overlay jumps to fully opaque before the 2-second fade-out begins.
        bgAlpha = 1;
        visibleBg.setAlpha(1);
    }

    public void showOverlay(ActionHandler actionHandler, int afterAction) {
        this.actionHandler = actionHandler;
        this.afterAction = afterAction;
        bgAnimState = 1;
        // The rate covers the remaining distance to 1 in 0.6 s. From alpha 0.4 it is 0.6 / 0.6 = 1
        // per second. From alpha 1 it is 0, and the next update fires the action right away.
        deltaMultiply = (1f - bgAlpha) / 0.6f;
    }

    public void fadeIn() {
        fgAnimationState = 1;
    }

    public void fadeOut() {
        fgAnimationState = 2;
    }

    /**
     * Pooled airplane with its shadow. set fully reinitialises it, so reset has nothing to clear.
     */
    public static class AirplaneInfo implements Pool.Poolable, Comparable<AirplaneInfo> {
        private final Sprite sprite;
        private final Sprite shadow;
        private final Vector2 speedAdd;
        private float speed;
        private float planeScale;

        public AirplaneInfo() {
            sprite = new Sprite();
            sprite.setSize(60, 60);

            shadow = new Sprite();
            shadow.setSize(60, 60);
            shadow.setAlpha(0.5f);

            speedAdd = new Vector2();
        }

        private AirplaneInfo set(TextureRegion region, TextureRegion shadowR, float x, float y, float scale, float angle) {
            sprite.setRegion(region);
            sprite.setRotation(angle);
            sprite.setScale(scale);
            sprite.setPosition(x, y);

            shadow.setRegion(shadowR);
            shadow.setRotation(angle);
            shadow.setPosition(x + shadowOffset, y - shadowOffset);
            shadow.setScale(scale);

            // Scale runs from 1 to 1.3, so speed runs from 100 to 130 units per second along the
            // heading; bigger planes fly faster.
            speed = 100 * scale;
            planeScale = scale;
            speedAdd.set(MathUtils.cosDeg(angle), MathUtils.sinDeg(angle));

            return this;
        }

        @Override
        public void reset() {
        }

        private boolean update(float delta, Rectangle rect) {
            // Only the sprite's bottom-left corner is tested. Returning true tells the caller to
            // free the plane and remove it.
            if (rect.contains(sprite.getX(), sprite.getY())) {
                sprite.setPosition(sprite.getX() + (speedAdd.x * (speed * delta)),
                        sprite.getY() + (speedAdd.y * (speed * delta)));
                shadow.setPosition(sprite.getX() + shadowOffset, sprite.getY() - shadowOffset);
            } else {
                return true;
            }
            return false;
        }

        @Override
        public int compareTo(AirplaneInfo o) {
            // Positive when this plane is larger and negative when smaller; the sort uses this to
            // put larger planes later in the array.
            return Float.compare(planeScale, o.planeScale);
        }
    }

    private class CloudInfo {
        private final Sprite cloudSprite;
        private final int speed;

        private CloudInfo(int x, int y, TextureRegion region, int speed) {
            cloudSprite = new Sprite(region);
            cloudSprite.setSize(400, 400);
            cloudSprite.setPosition(x, y);
            this.speed = speed;
        }

        private void update(float delta) {
            // Respawn places the cloud at a random x between a quarter and three quarters of
            // width, and 1000 units below the screen (the 400-unit sprite height times 2.5), and
            // gives it a random cloud region.
            if (cloudSprite.getX() <= endPoint.x || cloudSprite.getY() >= endPoint.y) {
                cloudSprite.setPosition(width / 4f + MathUtils.random(width / 2), -cloudSprite.getHeight() * CLOUD_SCALE);
                cloudSprite.setRegion(cloudRegions.get(MathUtils.random(totalClouds - 1)));
            } else {
                cloudSprite.setPosition(cloudSprite.getX() + (cloudSpeedAdd.x * (speed * delta)),
                        cloudSprite.getY() + (cloudSpeedAdd.y * (speed * delta)));
            }
        }
    }


}
