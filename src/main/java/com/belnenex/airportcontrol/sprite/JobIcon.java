/*
 * Draws a job icon over each airplane and a short blinking sign where a plane is about to arrive.
 * update advances the blink timer stored on each Airplane2 and the incoming sign's one-second
 * lifetime. draw and drawIndicator then read that state, so update should run each frame before
 * them.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;

public class JobIcon {
    /**
     * Half the icon's side: icons are 36 by 36, with their lower-left corner 18 units below and
     * left of the plane sprite's position.
     */
    private static final int offset = 18;
    private static final float ICON_TIMER = 0.5f;

    private final Array<TextureAtlas.AtlasRegion> jobIcons;
    private final Array<TextureAtlas.AtlasRegion> jobIconsUp;
    private final Array<TextureAtlas.AtlasRegion> vipJobIcons;

    private final SpriteBatch batch;
    private final Sprite incomingSign;
    private final Sprite incomingSignVip;
    /**
     * A value of 1 means the sign is visible in the current blink phase, 0 means hidden.
     */
    private int incomingSignAnimationStat;
    private float incomingAnimationTime;
    private static final float INCOMING_SIGN_FLUCTUATION_TIME = 0.2f;
    private boolean incomingVip;
    private boolean showIncomingSign;
    private float incomingSignTime;
    private static final float INCOMING_SIGN_ANIMATION_TIME = 1.0f;

    public JobIcon(GameWorld w) {
        this.batch = w.screen.handler.batch;

        jobIcons = w.gameAtlas.findRegions("job_icon");
        jobIconsUp = w.gameAtlas.findRegions("job_icon_up");
        vipJobIcons = w.gameAtlas.findRegions("job_icon_vip");
        incomingSign = new Sprite(w.gameAtlas.findRegion("incoming_plane_icon"));
        incomingSignVip = new Sprite(w.gameAtlas.findRegion("incoming_vipplane_icon"));
        showIncomingSign = false;
    }

    public void update(Array<Airplane2> planes, float dt) {
        // icon move or don't move
        for (Airplane2 p : planes) {
            // icon animation
            p.iconTimer += dt;
            // The timer resets to zero rather than subtracting 0.5, so any time past the threshold
            // in that frame is dropped.
            if (p.iconTimer >= ICON_TIMER) {
                p.iconBG = !p.iconBG;
                p.iconTimer = 0.0f;
            }
        }

        if (showIncomingSign) {
            incomingSignTime += dt;
            // The sign lives one second and toggles every 0.2 seconds, so it goes visible, hidden,
            // visible, hidden, visible before being switched off.
            if (incomingSignTime < INCOMING_SIGN_ANIMATION_TIME) {
                incomingAnimationTime += dt;
                if (incomingAnimationTime >= INCOMING_SIGN_FLUCTUATION_TIME) {
                    if (incomingSignAnimationStat == 1) {
                        incomingSignAnimationStat = 0;
                    } else {
                        incomingSignAnimationStat = 1;
                    }
                    incomingAnimationTime = 0.0f;
                }
            } else {
                showIncomingSign = false;
            }
        }
    }

    public void reset() {
        showIncomingSign = false;
    }

    /**
     * Only the sprite for the chosen kind is moved, and drawIndicator picks its sprite by the same
     * flag.
     */
    public void setIncomingSign(int x, int y, boolean vip) {
        incomingVip = vip;
        showIncomingSign = true;
        if (vip) {
            incomingSignVip.setPosition(x, y);
        } else {
            incomingSign.setPosition(x, y);
        }
        incomingSignTime = 0.0f;
        incomingSignAnimationStat = 1;
        incomingAnimationTime = 0.0f;
    }

    public void drawIndicator(SpriteBatch batch) {
        if (showIncomingSign && incomingSignAnimationStat == 1) {
            if (incomingVip) {
                incomingSignVip.draw(batch);
            } else {
                incomingSign.draw(batch);
            }
        }
    }

    public void draw(Array<Airplane2> planes) {
        TextureRegion icon;
        for (Airplane2 p : planes) {
            // Fly-zone planes always show the job at index 1 of their list. Play-zone planes show
            // an icon only while their current job id is 0 to 3, which also bounds the index into
            // the icon arrays.
            if (p.getStatus() == Airplane2.FLY_ZONE || (p.getStatus() == Airplane2.PLAY_ZONE && (p.jobList[p.currentJob] >= 0 && p.jobList[p.currentJob] <= 3))) {
                int jobID = 0;

                if (p.getStatus() == Airplane2.FLY_ZONE) {
                    jobID = p.jobList[1];
                    icon = p.vipPlane ? vipJobIcons.get(jobID) : jobIcons.get(jobID);
                } else if (p.iconBG && !p.moving) {
                    jobID = p.jobList[p.currentJob];
                    icon = jobIconsUp.get(jobID);
                } else {
                    jobID = p.jobList[p.currentJob];
                    icon = p.vipPlane ? vipJobIcons.get(jobID) : jobIcons.get(jobID);
                }

                // Uses the batch taken in the constructor, which the caller must already have
                // begun.
                batch.draw(icon,
                        p.sprite.getX() - offset,
                        p.sprite.getY() - offset,
                        offset * 2,
                        offset * 2);
            }
        }
    }

}
