/*
 * Runs a looping four-phase day cycle. From it, the code moves and fades the drop shadows of the
 * stations and sets the shared airplane shadow offset. reset picks a random phase and moment,
 * rebuilds one top sprite and one StationShadow per station in gameWorld.stations, and syncs
 * gameWorld.lights. update then advances the clock each frame and recomputes alpha and offsets
 * while shadows are on. draw paints the shadows, then the corner pieces, then the station tops on
 * gameWorld.batch. Sprites come from gameWorld.spriteGen and go back to it on the next reset, so
 * both sprite lists stay empty until reset has run.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;

public class ShadowCaster {

    /**
     * Corner pieces shared by all stations: drawCornerShadow repositions and redraws these two
     * sprites for each station, and update resizes them to |offsetX| by |offsetY|.
     */
    private final Sprite cornerShadow1;
    private final Sprite cornerShadow2;
    private GameWorld gameWorld;
    /**
     * One 128x128 station image per station, drawn after the shadows so it covers them.
     */
    private Array<Sprite> stationsTopSprite;
    /**
     * Rebuilt in reset in the same order as gameWorld.stations; each entry keeps its own origin so
     * update can offset from it without accumulating drift.
     */
    private Array<StationShadow> stationShadows;
    private TimeZone timeZone;

    /**
     * Phases in cycle order. duration is in the same units as update's delta, and the four
     * durations add up to 120.
     */
    public enum TimeZone{
        sunRise(20), dayLight(40), sunSet(20), nightTime(40);

        int duration;
        TimeZone(int t){
            this.duration = t;
        }
    }

    private TimeZone[] timeZones;
    /**
     * Time spent in the current phase; update keeps it below the phase duration by carrying the
     * overshoot into the next phase.
     */
    private float timeZoneTime;
    /**
     * Time since shadows last appeared, a quarter into sunrise. While drawShadow is set it runs
     * from 0 to totalShadowTime, which is the range the alpha and offset formulas expect.
     */
    private float dayTime;
    /**
     * Length of the shadow period, set in the constructor: 20 - 5 + 40 + 10 = 65.
     */
    private int totalShadowTime;
    /**
     * Whether station shadows are shown. reset sets it, and update switches it on a quarter into
     * sunrise and off halfway through sunset.
     */
    public boolean drawShadow;
    /**
     * Current horizontal shadow shift. Its sign picks the shadow sprite in draw and the corner
     * layout in drawCornerShadow, and corners are drawn only when its magnitude is above 3.
     */
    private float offsetX;

    /**
     * These hold the same values as the TimeZone durations; the constructor and reset use them to
     * map a phase time onto dayTime.
     */
    private static final int SUNRISE_TIME = 20;//10+10
    private static final int DAY_TIME = 40;
    private static final int SUNSET_TIME = 20;//10+10
    private static final int NIGHT_TIME = 40;

    /**
     * Fraction of totalShadowTime spent fading in at the start and fading out at the end: 0.2 x 65
     * = 13 each.
     */
    private static final float SHADOW_FADE_INOUT_TIME = 0.2f;

    private static final float SHADOW_ALPHA_MAX = 0.5f;

    /**
     * Shadows slide from (-30, -20) to about (+30, +20) across the shadow period; see update.
     */
    private static final int MAX_SHADOW_OFFSET_X = 30;
    private static final int MAX_SHADOW_OFFSET_Y = 20;

    float shadowAlpha;

    /**
     * Pair of shadow sprites for one station. rightShadow is shown while offsetX is positive and
     * leftShadow otherwise, and each uses the region turned 180 degrees from the other's.
     */
    private class StationShadow{
        /**
         * Unshifted layout position. position is origin plus the current offset, and
         * drawCornerShadow measures from it.
         */
        Vector2 origin;
        Vector2 position;
        int angle;
        Sprite rightShadow;
        Sprite leftShadow;

        private StationShadow(Station station) {
            origin = new Vector2(station.layoutPosition.x, station.layoutPosition.y);
            position = new Vector2(station.layoutPosition.x, station.layoutPosition.y);
            int rotation = 0;

            String spriteA = "";
            String spriteB = "";

            // The angle is truncated to int, and only exact right angles pick regions below.
            angle = (int) station.angle;

            if(angle == 0){
                //dla pozycji 0 stopni
                spriteA = "station_0_shadow_0d";
                spriteB = "station_0_shadow_180d";
                rotation = 0;
            }else  if(angle == 90){
                //dla pozycji 90 stopni
                spriteA = "station_0_shadow_90d";
                spriteB = "station_0_shadow_270d";
                rotation = 1;
            }else  if(angle == 180){
                //dla pozycji 180 stopni
                spriteA = "station_0_shadow_180d";
                spriteB = "station_0_shadow_0d";
                rotation = 2;
            }else  if(angle == 270){
                //dla pozycji 270 stopni
                spriteA = "station_0_shadow_270d";
                spriteB = "station_0_shadow_90d";
                rotation = 3;
            }

            // Both sprites are 128x128 at the station's layout position, matching the station top
            // sprites built in reset, and they rotate about their centre.
            rightShadow = gameWorld.spriteGen.obtain(gameWorld.gameAtlas.findRegion(spriteA));
            rightShadow.setPosition(station.layoutPosition.x, station.layoutPosition.y);
            rightShadow.setSize(128,128);
            rightShadow.setOriginCenter();

            leftShadow = gameWorld.spriteGen.obtain(gameWorld.gameAtlas.findRegion(spriteB));
            leftShadow.setPosition(station.layoutPosition.x, station.layoutPosition.y);
            leftShadow.setSize(128,128);
            leftShadow.setOriginCenter();

            // rotate90(false) turns the texture a quarter turn counter-clockwise, once per 90
            // degrees of station angle; a station at 270 gets 3 turns.
            for (int i = 0; i < rotation; i++) {
                rightShadow.rotate90(false);
                leftShadow.rotate90(false);
            }
        }
    }

    /**
     * Leaves both sprite lists empty; reset fills them.
     */
    public ShadowCaster(GameWorld gameWorld) {
        this.gameWorld = gameWorld;

        // shadows start a quarter into sunrise and end halfway through sunset
        totalShadowTime = SUNRISE_TIME - SUNRISE_TIME/4 + DAY_TIME + SUNSET_TIME/2;
        timeZone = TimeZone.sunRise;
        timeZoneTime = 0f;
        dayTime = 0f;
        shadowAlpha = SHADOW_ALPHA_MAX;

        // Lookup table for reset's random phase choice.
        timeZones = new TimeZone[]{TimeZone.sunRise, TimeZone.dayLight, TimeZone.sunSet, TimeZone.nightTime};

        cornerShadow1 = new Sprite(gameWorld.gameAtlas.findRegion("station_0_shadow_corner"));
        cornerShadow2 = new Sprite(gameWorld.gameAtlas.findRegion("station_0_shadow_corner"));
        cornerShadow2.setOriginCenter();
        // Two clockwise quarter turns give cornerShadow2 the corner region turned 180 degrees.
        cornerShadow2.rotate90(true);
        cornerShadow2.rotate90(true);

        // Capacity 9 only sizes the backing arrays; they grow if there are more stations.
        stationsTopSprite = new Array<Sprite>(9);
        stationShadows = new Array<StationShadow>(9);
    }


    /**
     * Fills the corners around each shifted shadow. The two shared sprites are placed relative to
     * shadow.position and drawn in turn, and one of them is drawn a second time at a spot offset
     * by 34. The offsets depend on the station angle and on the sign of offsetX. Repositioning one
     * sprite between draw calls works because the batch takes the sprite's vertices at each call.
     * Stations at other angles get no corners.
     */
    private void drawCornerShadow(){
        // Uses the same 3-pixel threshold as update's corner resize.
        if(Math.abs(offsetX) > 3) {
            for (StationShadow shadow : stationShadows) {
                if (shadow.angle == 0) {
                    if (offsetX > 0) {
                        cornerShadow1.setPosition(shadow.position.x + 112 - cornerShadow1.getWidth(), shadow.position.y + 128);
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x - cornerShadow2.getWidth(), shadow.position.y);
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow1.setPosition(shadow.position.x + 112 - cornerShadow1.getWidth(), shadow.position.y + 128 - 128 + 34);
                    } else {
                        cornerShadow1.setPosition(shadow.position.x + 112, shadow.position.y + 128 - cornerShadow1.getHeight());
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x, shadow.position.y - cornerShadow2.getHeight());
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow1.setPosition(shadow.position.x + 112, shadow.position.y + 34 - cornerShadow1.getHeight());
                    }
                    cornerShadow1.draw(gameWorld.batch);
                } else if (shadow.angle == 90) {
                    if (offsetX > 0) {
                        cornerShadow1.setPosition(shadow.position.x + 128 - cornerShadow1.getWidth(), shadow.position.y + 112);
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x - cornerShadow2.getWidth(), shadow.position.y);
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow1.setPosition(shadow.position.x + 128 - 128 + 34 - cornerShadow1.getWidth(), shadow.position.y + 112);
                    } else {
                        cornerShadow1.setPosition(shadow.position.x + 128, shadow.position.y + 112 - cornerShadow1.getHeight());
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x, shadow.position.y - cornerShadow2.getHeight());
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow1.setPosition(shadow.position.x + 34, shadow.position.y + 112 - cornerShadow1.getHeight());
                    }
                    cornerShadow1.draw(gameWorld.batch);
                } else if (shadow.angle == 180) {
                    if (offsetX > 0) {
                        cornerShadow1.setPosition(shadow.position.x + 128 - cornerShadow1.getWidth(), shadow.position.y + 128);
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x + 16 - cornerShadow2.getWidth(), shadow.position.y);
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x + 16 - cornerShadow2.getWidth(), shadow.position.y + 128 - 34);
                    } else {
                        cornerShadow1.setPosition(shadow.position.x + 128, shadow.position.y + 128 - cornerShadow1.getHeight());
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x + 16, shadow.position.y - cornerShadow2.getHeight());
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x + 16, shadow.position.y + 128 - 34 - cornerShadow2.getHeight());
                    }
                    cornerShadow2.draw(gameWorld.batch);
                } else if (shadow.angle == 270) {
                    if (offsetX > 0) {
                        cornerShadow1.setPosition(shadow.position.x + 128 - cornerShadow1.getWidth(), shadow.position.y + 128);
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x - cornerShadow2.getWidth(), shadow.position.y + 16);
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x + 128 - 34 - cornerShadow2.getWidth(), shadow.position.y + 16);
                    } else {
                        cornerShadow1.setPosition(shadow.position.x + 128, shadow.position.y + 128 - cornerShadow1.getHeight());
                        cornerShadow1.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x, shadow.position.y + 16 - cornerShadow2.getHeight());
                        cornerShadow2.draw(gameWorld.batch);
                        cornerShadow2.setPosition(shadow.position.x + 128 - 34, shadow.position.y + 16 - cornerShadow2.getHeight());
                    }
                    cornerShadow2.draw(gameWorld.batch);
                }
            }
        }
    }

    /**
     * Steps through the fixed cycle sunRise, dayLight, sunSet, nightTime and back to sunRise; the
     * caller carries over the leftover time.
     */
    private void setNextZone(){
        switch (timeZone){
            case sunRise:
                timeZone = TimeZone.dayLight;
                break;
            case dayLight:
                timeZone = TimeZone.sunSet;
                break;
            case sunSet:
                timeZone = TimeZone.nightTime;
                break;
            case nightTime:
                timeZone = TimeZone.sunRise;
                break;
        }
    }

    /**
     * Fades alpha linearly from 0 to SHADOW_ALPHA_MAX over the first 20% of the shadow period and
     * back to 0 over the last 20%, leaving it unchanged in between. For example, dayTime 6.5 gives
     * 6.5/65 = 0.1 and alpha 0.1 x 0.5 / 0.2 = 0.25. dayTime 58.5 gives 1 - 0.9 = 0.1 and the same
     * 0.25.
     */
    private void setShadowAlpha(){
        float tmpA = dayTime/totalShadowTime;

        if(tmpA < SHADOW_FADE_INOUT_TIME){
            shadowAlpha = (tmpA * SHADOW_ALPHA_MAX)/SHADOW_FADE_INOUT_TIME;
            if(shadowAlpha > SHADOW_ALPHA_MAX)shadowAlpha = SHADOW_ALPHA_MAX;
        }else {
            tmpA = 1f - tmpA;

            if (tmpA < SHADOW_FADE_INOUT_TIME) {
                shadowAlpha = (tmpA * SHADOW_ALPHA_MAX) / SHADOW_FADE_INOUT_TIME;
                // Past the end of the period tmpA goes negative, so alpha is clamped at 0.
                if (shadowAlpha < 0) shadowAlpha = 0;
            }
        }
    }


    /**
     * Shadows are drawn first and station tops last, so the tops cover the shadows; the tops are
     * drawn even when shadows are off.
     */
    public void draw(){
        if(drawShadow) {
            for (StationShadow shadow : stationShadows) {
                // Picks rightShadow while the shadow is shifted right (offsetX > 0) and leftShadow
                // otherwise.
                if (offsetX > 0) {
                    shadow.rightShadow.draw(gameWorld.batch);
                } else {
                    shadow.leftShadow.draw(gameWorld.batch);
                }
            }
            drawCornerShadow();
        }
        for(Sprite sprite : stationsTopSprite){
            sprite.draw(gameWorld.batch);
        }
    }

    /**
     * Starts a new random moment of the day and rebuilds all station sprites; stationImageId picks
     * the top image region station_<id>_hd_0d.
     */
    public void reset(int stationImageId) {
        timeZone = timeZones[gameWorld.random.nextInt(timeZones.length)];

        // A whole-number time in [0, duration) of the chosen phase, for example 0 to 39 for
        // dayLight.
        timeZoneTime = gameWorld.random.nextInt(timeZone.duration);

        drawShadow = false;
        // Outside the fade windows the alpha is kept, so it starts from full.
        shadowAlpha = SHADOW_ALPHA_MAX;

        // Maps the phase time t onto dayTime the same way update would reach it. Sunrise gives t -
        // 5 once t >= 5, daylight gives 15 + t, and sunset gives 55 + t while t < 10; daylight 10
        // gives 25. Night, early sunrise and late sunset leave shadows off.
        if(timeZone == TimeZone.sunRise){
            if(timeZoneTime >= SUNRISE_TIME/4){
                drawShadow = true;
                dayTime = timeZoneTime - SUNRISE_TIME/4;
            }
        }else if(timeZone == TimeZone.dayLight){
            dayTime = SUNRISE_TIME - SUNRISE_TIME/4 + timeZoneTime;
            drawShadow = true;
        }else if(timeZone == TimeZone.sunSet){
            if(timeZoneTime < SUNSET_TIME / 2) {
                dayTime = SUNRISE_TIME - SUNRISE_TIME/4 + DAY_TIME + timeZoneTime;
                drawShadow = true;
            }
        }

        // The lights are reset and then updated with zero delta, so they match the chosen moment
        // without advancing time.
        gameWorld.lights.reset(timeZone,timeZoneTime);
        gameWorld.lights.update(timeZone, timeZoneTime,0);

        // Sprites from the previous reset go back to the pool before new ones are obtained.
        gameWorld.spriteGen.freeAll(stationsTopSprite);
        stationsTopSprite.clear();

        for(Station station : gameWorld.stations){
            Sprite sprite = gameWorld.spriteGen.obtain(gameWorld.gameAtlas.findRegion("station_"+stationImageId+"_hd_0d"));
            sprite.setSize(128,128);
            sprite.setOriginCenter();
            // Rotates about the centre by the station angle and sits at the station's layout
            // position, like its shadows.
            sprite.setRotation(station.angle);
            sprite.setPosition(station.layoutPosition.x,station.layoutPosition.y);
            stationsTopSprite.add(sprite);
        }


        // Both shadow sprites of every old entry are returned before the list is rebuilt from the
        // current stations.
        for(StationShadow sShadow : stationShadows){
            gameWorld.spriteGen.free(sShadow.rightShadow);
            gameWorld.spriteGen.free(sShadow.leftShadow);
        }
        stationShadows.clear();
        for(Station station : gameWorld.stations){
            stationShadows.add(new StationShadow(station));
        }
    }

    /**
     * Advances both clocks by delta and steps to the next phase when the current one is used up.
     * It then recomputes the shadows if they are shown and hands the phase time to the lights.
     */
    public void update(float delta) {

        timeZoneTime+=delta;
        dayTime+=delta;

        // Moves at most one phase per call and keeps the overshoot; entering sunrise restarts
        // dayTime from that overshoot.
        if(timeZone.duration <= timeZoneTime){
            timeZoneTime -= timeZone.duration;
            setNextZone();
            if(timeZone == TimeZone.sunRise){
                dayTime = timeZoneTime;
            }
        }

        if(drawShadow){
            setShadowAlpha();

            // Linear sweep. totalShadowTime/2 is integer division, 65/2 = 32, so offsetX goes from
            // -30 at dayTime 0, through 0 at 32, to about 30.9 at 65. offsetY likewise goes from
            // -20 to about 20.6.
            offsetX = MAX_SHADOW_OFFSET_X * dayTime/(totalShadowTime/2) - MAX_SHADOW_OFFSET_X;
            float offsetY = MAX_SHADOW_OFFSET_Y * dayTime/(totalShadowTime/2) - MAX_SHADOW_OFFSET_Y;

            //aktualizuj parametry cieni:
            for(StationShadow shadow : stationShadows){
                // Offsets are applied to the stored origin each frame, not accumulated; y is
                // subtracted, so the shadow moves down as offsetY rises.
                shadow.position.x = shadow.origin.x + offsetX;
                shadow.position.y = shadow.origin.y - offsetY;
                shadow.rightShadow.setPosition(shadow.origin.x + offsetX, shadow.origin.y - offsetY);
                shadow.rightShadow.setAlpha(shadowAlpha);
                shadow.leftShadow.setPosition(shadow.origin.x + offsetX, shadow.origin.y - offsetY);
                shadow.leftShadow.setAlpha(shadowAlpha);
            }

            if(Math.abs(offsetX) > 3) {
                // Corner pieces stretch to the size of the gap; offsetX -15 with offsetY -10 gives
                // a 15x10 sprite.
                cornerShadow1.setSize(Math.abs(offsetX), Math.abs(offsetY));
                cornerShadow1.setAlpha(shadowAlpha);
                cornerShadow2.setSize(Math.abs(offsetX), Math.abs(offsetY));
                cornerShadow2.setAlpha(shadowAlpha);
            }

            //aktualizuj parametry pozycji samolotów
            Airplane2.shadowOffset.x = (8 * dayTime)/(totalShadowTime/2) - 8;
            Airplane2.shadowOffset.y = (4 * dayTime)/(totalShadowTime/2) - 4;

            // Shadows switch off halfway through sunset, when dayTime reaches 65.
            if(timeZone == TimeZone.sunSet){
                if(timeZoneTime >= TimeZone.sunSet.duration / 2f){
                    drawShadow = false;
                }
            }
        }else{
            if(timeZone == TimeZone.sunRise){

                // A quarter into sunrise (5) the shadows come on and dayTime restarts at 0, so
                // alpha fades in from 0 and the sweep starts from -30.
                if(timeZoneTime >= TimeZone.sunRise.duration / 4f){
                    drawShadow = true;
                    dayTime = 0f;
                }
            }
        }


        // The lights update every frame, whether or not shadows are drawn.
        gameWorld.lights.update(timeZone, timeZoneTime,delta);
    }
}
