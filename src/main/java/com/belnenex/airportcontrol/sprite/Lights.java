/*
 * Builds a light map for the scene and cycles a day/night ambient tint. setup places runway,
 * station, border and inner-area light sprites. drawLightsBuffer renders these, along with water,
 * closed-station logos, plane lights and environment lights, into the world frame buffer, and draw
 * multiplies that buffer over the screen. update walks the TimeZone cycle, blending ambientColor
 * and lightIntensity, which setShader hands to the ambient light shader. fboUpdated must run
 * whenever the frame buffer changes, and reset returns pooled sprites before setup runs again.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.tools.GameWorld;

public class Lights {
    private final static int CACHED_LIGHTS_SIZE = 1000;

    private final float[] cachedLights;
    private int cachedIndex;

    private final GameWorld world;

    private final ShaderProgram lightShader;
    private final TextureAtlas atlas;

    // reusable for ambient light frame buffer use
    private final TextureRegion region;

    private TimeZone currentZone;
    float lightIntensity;
    private final TextureRegion stationLightRegion;
    private final TextureRegion stationLightBusyRegion;
    private float currentTime;
    public final Sprite waterLight;
    private final Array<TextureAtlas.AtlasRegion> entryLogoOff;
    public final Color ambientColor;

    private final Array<Sprite> runwaysLight;
    private final Array<Sprite> stationLights;
    /**
     * Eight pieces ringing the play area, ordered counter-clockwise from the bottom-left corner:
     * corner, bottom edge, corner, right edge, corner, top edge, corner, left edge.
     */
    private final Sprite[] borderLights;
    private final Sprite[] innerAreaLights;

    public Lights(GameWorld w) {
        world = w;
        cachedLights = new float[CACHED_LIGHTS_SIZE];
        lightShader = w.screen.handler.assets.get("shaders/light_ambient.vert");
        region = new TextureRegion();
        atlas = world.gameAtlas;
        currentZone = TimeZone.sunrise;
        currentTime = 0.0f;
        waterLight = new Sprite();

        stationLights = new Array<>(12);
        stationLightRegion = atlas.findRegion("station_light");
        stationLightBusyRegion = atlas.findRegion("station_light_busy");
        entryLogoOff = atlas.findRegions("job_logo_light");
        ambientColor = new Color(1.0f, 1.0f, 1.0f, 0.8f);
        runwaysLight = new Array<>(3);

        TimeZone[] zones = TimeZone.values();
        int time = 0;

        // Links the zones into a loop and derives each zone's values from the zone before it, with
        // sunrise following night.
        for (int i = 0; i < zones.length; i++) {
            zones[i].nextTimeZone = i + 1 >= zones.length ? zones[0] : zones[i + 1];
            time += zones[i].time;
            zones[i].endTime = time + zones[i].time;
            int index = i == 0 ? zones.length - 1 : i - 1;
            zones[i].lastColor = zones[index].color;
            // Intensity change per second needed to reach this zone's level in lightChangeTime
            // seconds. Sunrise gives (0.6 - 1.0) / 4 = -0.1 and night gives (1.0 - 0.6) / 4 = 0.1.
            zones[i].lightChangeValue = (zones[i].lightIntensity - zones[index].lightIntensity) / zones[i].lightChangeTime;
        }

        Array<TextureAtlas.AtlasRegion> lights = atlas.findRegions("border_light");
        borderLights = new Sprite[8];

        // The atlas needs at least eight "border_light" regions. They are made half transparent so
        // the light map only partly brightens the border.
        for (int i = 0; i < 8; i++) {
            Sprite s = new Sprite(lights.get(i));
            s.setAlpha(0.5f);
            borderLights[i] = s;
        }

        innerAreaLights = new Sprite[4];
        TextureRegion tmpRegion = atlas.findRegion("white");
        for (int i = 0; i < 4; i++) {
            Sprite s = new Sprite(tmpRegion);
            s.setAlpha(0.1f);
            innerAreaLights[i] = s;
        }
    }

    public void fboUpdated() {
        // The region spans the whole texture in normalized coordinates. It is flipped vertically
        // because frame buffer textures are stored bottom-up.
        region.setTexture(world.fbo.getColorBufferTexture());
        region.setRegion(0f, 0f, 1f, 1f);
        region.flip(false, true);
    }

    public void reset() {
        // Sprites go back to the spriteGen pool before the lists are cleared, so setup can obtain
        // fresh ones without growing the pool.
        world.spriteGen.freeAll(runwaysLight);
        world.spriteGen.freeAll(stationLights);
        runwaysLight.clear();
        stationLights.clear();
    }

    public void setup() {
        // The cycle restarts at night with ambientColor at the previous zone's (sunset) color, so
        // the first transition fades it from sunset to night over six seconds.
        currentZone = TimeZone.night;
        currentTime = 0.0f;
        ambientColor.set(currentZone.lastColor);
        lightIntensity = currentZone.lightIntensity;

        for (Runway r : world.runways) {
            // Only takeoff runways get a light strip, sized 300 by 96 at the runway position.
            if (r.type == Station.TAKEOFF_RUNWAY) {
                Sprite s = world.spriteGen.obtain(atlas.findRegion("runway1_light"));
                s.setSize(300f, 96f);
                s.setPosition(r.runwayPosition.x, r.runwayPosition.y);
                runwaysLight.add(s);
            }
        }

        for (Station s : world.stations) {
            Sprite sprite = world.spriteGen.obtain(stationLightRegion);
            sprite.setRotation(s.angle);
            sprite.setPosition(s.pos.x, s.pos.y);
            // The station keeps its sprite so changeStationLight can later swap it between the
            // free and busy regions.
            s.lightSprite = sprite;
            stationLights.add(sprite);
        }

        Rectangle a = world.playArea;

        // Sizes are read from the regions' own dimensions before setBounds stretches the edge
        // pieces to the play area's length.
        float hor_size = borderLights[1].getHeight();
        float ver_size = borderLights[3].getWidth();
        float corner_size = borderLights[0].getWidth();

        borderLights[0].setPosition(a.x - corner_size, a.y - corner_size);
        borderLights[1].setBounds(a.x, a.y - hor_size, a.width, hor_size);
        borderLights[2].setPosition(a.x + a.width, a.y - corner_size);
        borderLights[3].setBounds(a.x + a.width, a.y, ver_size, a.height);
        borderLights[4].setPosition(a.x + a.width, a.y + a.height);
        borderLights[5].setBounds(a.x, a.y + a.height, a.width, hor_size);
        borderLights[6].setPosition(a.x - corner_size, a.y + a.height);
        borderLights[7].setBounds(a.x - ver_size, a.y, ver_size, a.height);

        if (world.cutAreaCorrection) {
            Rectangle b = world.cutArea;
            innerAreaLights[0].setBounds(b.x, b.y, b.width, 4);
            // The side strips are shortened by 8 and lifted by 4 so they fit between the 4-unit
            // top and bottom strips. For a cut area 100 high, they run from y + 4 to y + 96.
            innerAreaLights[1].setBounds(b.x + b.width - 4, b.y + 4, 4, b.height - 8);
            innerAreaLights[2].setBounds(b.x, b.y + b.height - 4, b.width, 4);
            innerAreaLights[3].setBounds(b.x, b.y + 4, 4, b.height - 8);
        }
    }

    public void changeStationLight(Sprite s, boolean available) {
        s.setRegion(available ? stationLightRegion : stationLightBusyRegion);
    }

    public void setShader(SpriteBatch batch) {
        batch.setShader(lightShader);
        // Binds the light map to unit 1, matching u_lightmap. The atlas texture is bound last so
        // the active unit returns to 0 for the batch's own texture.
        world.fbo.getColorBufferTexture().bind(1);
        Texture mainTexture = world.gameAtlas.getTextures().first();
        mainTexture.bind(0);

        lightShader.setUniformf("ambientColor", ambientColor);
        lightShader.setUniformf("light_intensity", lightIntensity);
        lightShader.setUniformi("u_lightmap", 1);
        lightShader.setUniformf("resolution", world.fbo.getWidth(), world.fbo.getHeight());
    }

    public void update(float dt) {
        currentTime += dt;
        // The zone's clock restarts at zero on each switch, so a zone lasts its time value (for
        // example 40 seconds for day).
        if (currentTime >= currentZone.time) {
            currentZone = currentZone.nextTimeZone;
            currentTime = 0.0f;
        }

        // Only the RGB channels are blended, so the alpha keeps its starting 0.8. Halfway through
        // night's 6-second transition (time 3), the factor is 0.5 and the color is midway between
        // sunset and night.
        if (currentTime <= currentZone.transitionTime) {
            float factor = currentTime / currentZone.transitionTime;

            ambientColor.r = currentZone.lastColor.r + (currentZone.color.r - currentZone.lastColor.r) * factor;
            ambientColor.g = currentZone.lastColor.g + (currentZone.color.g - currentZone.lastColor.g) * factor;
            ambientColor.b = currentZone.lastColor.b + (currentZone.color.b - currentZone.lastColor.b) * factor;
        }
        if (lightIntensity != currentZone.lightIntensity) {
            lightIntensity += currentZone.lightChangeValue * dt;

            // The step is clamped so it stops exactly at the target rather than overshooting;
            // after that, the inequality check skips further changes until the next zone.
            if (currentZone.lightIncrement) {
                if (lightIntensity >= currentZone.lightIntensity) {
                    lightIntensity = currentZone.lightIntensity;
                }
            } else {
                if (lightIntensity <= currentZone.lightIntensity) {
                    lightIntensity = currentZone.lightIntensity;
                }
            }
        }
    }

    public void setWaterLight(float x, float y) {
        int tex = world.currentLevel.backgroundTexture;
        TextureRegion region = world.gameAtlas.findRegion("water_light", tex);
        // The width is scaled by x relative to the virtual screen width: x = V_WIDTH / 2 gives the
        // region's native width, and the sprite ends at x.
        float w = 2f * x * region.getRegionWidth() / GameLauncher.V_WIDTH;
        float h = 2f * y * region.getRegionHeight() / GameLauncher.V_HEIGHT;
        float camPosX = -world.screen.camOffsetX;

        x = camPosX + x - w;
        if (tex == 0) {
            // For background 0 the height still comes from the original y (computed above), while
            // the sprite is raised to 0.143 of y above the camera's bottom edge.
            y = -world.screen.camOffsetY + y * 0.143f;
        } else {
            // other backgrounds keep the full given height
            h = y;
            y = -world.screen.camOffsetY;
        }

        waterLight.setAlpha(0.5f);
        waterLight.setRegion(region);
        waterLight.setBounds(x, y, w, h);
    }

    public void drawLightsBuffer(SpriteBatch batch) {
        world.fbo.begin();

        // Cleared to transparent black, so anything not drawn below stays dark in the multiply
        // pass.
        ScreenUtils.clear(0, 0, 0, 0, false);

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();
        batch.setShader(null);
        batch.setColor(1f, 1f, 1f, 1f);

        batch.begin();

        waterLight.draw(batch);

        for (Sprite s : borderLights) {
            s.draw(batch);
        }
        if (world.cutAreaCorrection) {
            for (Sprite s : innerAreaLights) {
                s.draw(batch);
            }
        }

        for (Sprite s : runwaysLight) {
            s.draw(batch);
        }

        for (Sprite s : stationLights) {
            s.draw(batch);
        }

        // draw entry logo off
        batch.setColor(1, 1, 1, 0.75f);
        for (Station s : world.stations) {
            // Closed or busy stations get a dimmed logo light, chosen by station type, at 75
            // percent alpha; the color is restored to opaque afterward.
            if (!s.isOpen || !s.available) {
                batch.draw(entryLogoOff.get(s.type), s.logoPos.x, s.logoPos.y,
                        36f, 36f);
            }
        }

        batch.setColor(1, 1, 1, 1);

        for (Airplane2 p : world.planes) {
            p.drawLight(batch);
        }

        world.environmentHandler.lightDraw();

        batch.end();
        world.fbo.end();
    }

    public void draw(SpriteBatch batch) {
        // The DST_COLOR, ZERO blend multiplies the screen by the light map. Restoring the blend
        // flushes the queued quad with the multiply function. The batch is left begun, so the
        // caller must end it.
        batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
        batch.begin();
        batch.draw(region, -world.screen.camOffsetX, -world.screen.camOffsetY, world.gamePort.getWorldWidth(), world.gamePort.getWorldHeight());
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    enum TimeZone {
        sunrise(20, 6, 0.6f, 4, false, 2, new Color(0.9f, 0.9f, 0.6f, 0.8f)),
        day(40, 12, 0.4f, 6, false, 0, new Color(0.9f, 0.9f, 0.9f, 0.8f)),
        sunset(20, 12, 0.6f, 6, true, 5, new Color(0.8f, 0.5f, 0.3f, 0.8f)),
        night(20, 6, 1f, 4, true, 0, new Color(0.32f, 0.32f, 0.45f, 0.8f)),

        ;

        final float time;
        final float transitionTime;
        final float lightIntensity;
        final float lightChangeTime;
        final boolean lightIncrement;
        final float switchTime;
        final Color color;

        float endTime;
        float lightChangeValue;
        Color lastColor;
        TimeZone nextTimeZone;

        TimeZone(int time, int t, float l, float ct, boolean i, int s, Color c) {
            this.time = time;
            this.transitionTime = t;
            this.lightIntensity = l;
            this.lightChangeTime = ct;
            this.lightIncrement = i;
            this.switchTime = s;
            this.color = c;
        }
    }
}
