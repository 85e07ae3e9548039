/*
 * Draws a pulsing circle and a filling progress bar for each station that is servicing a plane.
 * Each Station registers one AnimationInfo through addAnimationInfo and switches it with
 * setAnimationOn. update advances the records that are on, and drawBgCircle and draw render them
 * with one shared set of sprites repositioned per record. Both draw methods use gameWorld.batch,
 * so they must run between that batch's begin and end.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;

public class StationTimeAnimation {
    /**
     * The fill length is 52, the 60-pixel bar minus the 4-pixel pad at each end.
     */
    private static final float START_DELAY = 0.5f, PROGRESS_BAR_FILL_LENGTH=StationTimeAnimation.PROGRESS_BAR_LENGTH -8;
    final static int PROGRESS_BAR_THICKNESS = 15, PROGRESS_BAR_LENGTH = 60;
    private final Array<AnimationInfo> animations;
    private final GameWorld gameWorld;
    private static final float PROGRESS_BAR_FILL_PAD = 4f;
    private final Sprite circleAnimation;
    /**
     * Index 0 holds the horizontal variants and index 1 the vertical ones, matching
     * AnimationInfo.spriteIndex.
     */
    private final Sprite[] progressBarBase, progressBarFill, progressBarHeader;

    /**
     * centerV and basePosV are the station's own vectors, while fillPosV and headerPosV are built
     * at construction, so a later change to the base vector moves only the base.
     */
    static class  AnimationInfo {
        private final Vector2 centerV;
        private final Vector2 fillPosV, basePosV, headerPosV;
        private float animationTime, fillValue, circleSize, animationTotalTime;
        private boolean animationOn;
        private final int spriteIndex;
        private final boolean flip;
        AnimationInfo(Vector2 centerV, Vector2 basePos, boolean flip) {
            this.centerV = centerV;
            animationOn = false;
            this.flip = flip;
            this.basePosV = basePos;
            // A vertical bar starts its fill 4 pixels above the base instead of 4 pixels to its
            // right.
            if (flip){
                spriteIndex=1;
                fillPosV = new Vector2(basePos.x, basePos.y+PROGRESS_BAR_FILL_PAD);
            } else {
                spriteIndex=0;
                fillPosV = new Vector2(basePos.x+PROGRESS_BAR_FILL_PAD, basePos.y);
            }
            headerPosV = new Vector2(fillPosV.x, fillPosV.y);
        }

        /**
         * The fill runs over the given time minus 0.5 seconds: with a 4-second service the bar is
         * full at 3.5 seconds and stays full for the rest.
         */
        void setAnimationOn(boolean startAnimation, float animationTime) {
            this.animationOn = startAnimation;
            this.animationTotalTime = animationTime - START_DELAY;
            this.animationTime = 0;
            circleSize = 0;
        }
    }

    public StationTimeAnimation(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        animations = new Array<>();
        progressBarBase = new Sprite[2];
        progressBarBase[0] = new Sprite(gameWorld.gameAtlas.findRegion("progress_bar_base"));
        progressBarBase[0].setSize(PROGRESS_BAR_LENGTH, PROGRESS_BAR_THICKNESS);
        progressBarBase[1] = new Sprite(gameWorld.gameAtlas.findRegion("progress_bar_base"));
        progressBarBase[1].setSize(PROGRESS_BAR_THICKNESS, PROGRESS_BAR_LENGTH);
        // rotate90 turns the texture coordinates, not the size, so the horizontal art fills the 15
        // by 60 vertical sprite.
        progressBarBase[1].rotate90(false);
        progressBarFill = new Sprite[2];
        progressBarFill[0] = new Sprite(gameWorld.gameAtlas.findRegion("progress_bar_fill"));
        progressBarFill[0].setSize(PROGRESS_BAR_THICKNESS, PROGRESS_BAR_THICKNESS);
        progressBarFill[1] = new Sprite(gameWorld.gameAtlas.findRegion("progress_bar_fill"));
        progressBarFill[1].setSize(PROGRESS_BAR_THICKNESS, PROGRESS_BAR_THICKNESS);
        progressBarFill[1].rotate90(false);
        progressBarHeader = new Sprite[2];
        progressBarHeader[0] = new Sprite(gameWorld.gameAtlas.findRegion("progress_bar_header"));
        progressBarHeader[0].setSize(2, PROGRESS_BAR_THICKNESS);
        progressBarHeader[1] = new Sprite(gameWorld.gameAtlas.findRegion("progress_bar_header"));
        progressBarHeader[1].setSize(PROGRESS_BAR_THICKNESS, 2);

        progressBarHeader[1].rotate90(false);
        circleAnimation = new Sprite(gameWorld.gameAtlas.findRegion("station_active_animation"));
        circleAnimation.setOriginCenter();
    }

    public void update(float delta) {
        for (AnimationInfo info: animations) {
            if (info.animationOn) {
                info.animationTime += delta;
                // The fractional part of the elapsed time, so the circle grows from 0 to full
                // scale each second and then restarts.
                info.circleSize = info.animationTime%1f;
                // fillValue stops at PROGRESS_BAR_FILL_LENGTH (52) once the fill time has passed;
                // a service time of 0.5 s or less shows the bar full at once.
                info.fillValue = info.animationTime >= info.animationTotalTime ? PROGRESS_BAR_FILL_LENGTH
                        : (PROGRESS_BAR_FILL_LENGTH *info.animationTime)/info.animationTotalTime;
                if(info.flip) {
                    // Keeps the 2-pixel header at the leading end of the fill.
                    info.headerPosV.y = info.fillPosV.y + info.fillValue;
                } else {
                    info.headerPosV.x = info.fillPosV.x + info.fillValue;
                }
            }
        }
    }

    public void drawBgCircle() {
        for (AnimationInfo info: animations) {
            if (info.animationOn) {
                circleAnimation.setCenter(info.centerV.x, info.centerV.y);
                circleAnimation.setScale(info.circleSize);
                circleAnimation.draw(gameWorld.batch);
            }
        }
    }

    public void draw(){
        for (AnimationInfo info: animations) {
            if (info.animationOn) {
                // The shared sprites are repositioned and resized before every draw, so each
                // record shows its own values.
                progressBarBase[info.spriteIndex].setPosition(info.basePosV.x, info.basePosV.y);
                progressBarBase[info.spriteIndex].draw(gameWorld.batch);
                progressBarFill[info.spriteIndex].setPosition(info.fillPosV.x, info.fillPosV.y);
                if (info.spriteIndex==0) {
                    progressBarFill[0].setSize(info.fillValue, PROGRESS_BAR_THICKNESS);
                } else {
                    progressBarFill[1].setSize(PROGRESS_BAR_THICKNESS,info.fillValue);
                }
                progressBarFill[info.spriteIndex].draw(gameWorld.batch);
                progressBarHeader[info.spriteIndex].setPosition(info.headerPosV.x, info.headerPosV.y);
                progressBarHeader[info.spriteIndex].draw(gameWorld.batch);
            }
        }
    }

    /**
     * Drops all records; stations built earlier keep their references, but those records are no
     * longer updated or drawn.
     */
    public void reset(){
        animations.clear();
    }

    /**
     * Returns the record just appended so its station can switch it later.
     */
    AnimationInfo addAnimationInfo(Vector2 centerV, Vector2 pos, boolean rotate) {
        animations.add(new AnimationInfo(centerV, pos, rotate));
        return animations.get(animations.size - 1);
    }
}
