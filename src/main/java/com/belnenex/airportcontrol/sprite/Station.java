/*
 * Models one 128-pixel airport station tile that services airplanes whose current job matches its
 * type. The constructor derives the touch areas and path points from the tile position and angle.
 * It also registers a progress-bar record with the shared StationTimeAnimation. Each update call
 * runs a small state machine: the station is free, then holds a plane that taxis to the parking
 * point, then services it for serviceTime before sending it to the exit point. checkPath routes a
 * dragged plane path into the station, and checkInput hands taps on the open and upgrade buttons
 * to the level manager.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.InputName;

public class Station {
    /**
     * Type codes compared against an airplane's current jobList entry and used to index
     * jobLogosOff; REPAIR_STATION is 0, so the codes run 0 to 4.
     */
    public static final int PETROL_STATION = 1, BOARDING_STATION = 2, TAKEOFF_RUNWAY = 3, LANDING_RUNWAY = 4, REPAIR_STATION = 0;
    private static final int ENTRY_POINT_OFFSET = 0, ENTRY_SIZE_W = 112, ENTRY_SIZE_H = 112;
    private static final float JOB_DONE_OFFSET_TIME = 2f, ANIMATION_TIME = 0.2f;
    /**
     * ENTRY_OFFSET is 16, half the 32-pixel activation square, so entryRec is centred on the
     * parking point; EXIT_OFFSET pulls the exit point 14 pixels back inside the tile edge.
     */
    private static final int ACTIVATION_SIZE = 32, EXIT_OFFSET = 14, ENTRY_OFFSET = ACTIVATION_SIZE / 2;
    /**
     * Static, so all stations share it; each constructor overwrites it with the width of the
     * upgrade-off region.
     */
    private static int indicatorWidth;
    public final Vector2 pos, logoPos;
    public float serviceTime, angle;
    public int type;
    /**
     * available is true while no plane holds the station; showUpgradeButton must also be true for
     * an upgrade tap to register.
     */
    public boolean drawIndicator, upgradeAvailable, available, showUpgradeButton;//means there is an upgrade available
    boolean isOpen;
    public boolean[] upgraded;
    public Vector2[] upgradeIndicators;
    public final Vector2 entryPoint;
    /**
     * Set when a plane is claimed in update and cleared when service ends or the station is
     * emptied or opened.
     */
    public Airplane2 insidePlane;
    public Sprite lightSprite;
    private final int offset;
    private final boolean pathCorrection;
    /**
     * inTime counts seconds of service once the plane has stopped; animationTime counts down the
     * 0.2-second pulse drawn after a path is accepted.
     */
    private float inTime, animationTime;
    private final Vector2 parkingPoint, exitPoint, upgradeIndicatorV;
    public final Vector2 openButton;
    /**
     * False while a claimed plane is still taxiing to the parking point, true while the service
     * timer runs.
     */
    private boolean serviceOn;
    private int upgradeLevel;
    private final Rectangle colRec, entryRec, openButtonRec, upgradeButtonRec;
    final Vector2 upgradeButtonPos;
    private final GameWorld gameWorld;
    private final Sprite topSprite;
    private final StationTimeAnimation.AnimationInfo animationInfo;
    private static final float btnOffset = 9f;
    /**
     * Indexed by the level's stationTexture, so that value must be 0, 1 or 2.
     */
    private static final Color[] roofColors = new Color[]{
        new Color(0.94f, 0.45f, 0.12f, 1),
        new Color(0.0f, 0.7f, 0.93f, 1),
        new Color(0.57f, 0.9f, 0.44f, 1)};
    private final Vector2 progressBarPosV;
    /**
     * @param type       , type of this station
     * @param angle      , orientation of this station
     * @param pos        , position of this station
     * @param offset     , distance from edge to draw the upgrade indicators
     */
    public Station(int type, float angle, Vector2 pos, int offset, GameWorld gameWorld, boolean isOpen, boolean pathCorrection) {
        this.type = type;
        this.angle = angle;
        this.offset = offset;
        this.pos = pos;
        serviceTime = gameWorld.currentLevel.serviceTime;
        this.gameWorld = gameWorld;
        this.isOpen = isOpen;
        this.pathCorrection = pathCorrection;
        available = true;
        animationTime = 0;
        colRec = new Rectangle();
        entryRec = new Rectangle();
        openButtonRec = new Rectangle();
        upgradeButtonRec = new Rectangle();
        logoPos = new Vector2();
        parkingPoint = new Vector2();
        entryPoint = new Vector2();
        exitPoint = new Vector2();
        upgradeButtonPos = new Vector2();
        upgradeIndicatorV = new Vector2();
        openButton = new Vector2();
        progressBarPosV = new Vector2(0,0);

        int ordinal = getIndexFromAngle(angle);
        // setArea must run before the animation record is created below, because the record copies
        // its fill position from progressBarPosV at that moment.
        setArea();
        // The roof sprite comes from gameWorld.spriteGen and is handed back through freeSprite.
        topSprite  = gameWorld.spriteGen.obtain(gameWorld.stationRegions.get(ordinal));
        topSprite.setColor(roofColors[gameWorld.currentLevel.stationTexture]);
        topSprite.setSize(128, 128);
        topSprite.setPosition(pos.x, pos.y);

        upgradeLevel = 0;
        upgradeAvailable = false;
        drawIndicator = false;

        indicatorWidth = gameWorld.upgradeOff.getRegionWidth();
        // The flag selects a vertical bar for angles 0 and 180, where the entry sits on the right
        // or left edge, so the bar runs parallel to that edge.
        animationInfo = gameWorld.stationTimeAnimation.addAnimationInfo(parkingPoint, progressBarPosV, angle == 180 || angle == 0);
    }

    /**
     * Maps 0, 90 and 180 to indices 0 to 2; every other angle, 270 included, gives 3.
     */
    public static int getIndexFromAngle(float angle){
        final int ordinal;
        if (angle == 0) {
            ordinal = 0;
        } else if (angle == 90) {
            ordinal = 1;
        } else if (angle == 180) {
            ordinal = 2;
        } else {
            ordinal = 3;
        }
        return ordinal;
    }

    /**
     * Recomputes indicator placement and flags only when upgradeAvailable is true; otherwise just
     * that flag changes and the earlier arrays remain.
     */
    public void updateExtraInfo(boolean upgradeAvailable, int totalUpgrades){
        this.upgradeAvailable = upgradeAvailable;
        if (upgradeAvailable){
            this.drawIndicator = true;

            // Centres the indicator row on the 128-pixel side in integer math: with a 16-pixel
            // region height and 3 upgrades, wAdjust is 64 - 48/2 = 40.
            int wAdjust = 64-gameWorld.upgradeOff.getRegionHeight()*totalUpgrades/2;
            if (this.angle == 0){
                upgradeIndicatorV.set(this.pos.x + offset, this.pos.y + wAdjust);
            } else if (this.angle == 90){
                upgradeIndicatorV.set(this.pos.x + wAdjust, this.pos.y + offset);
            } else if (this.angle == 270){
                upgradeIndicatorV.set(this.pos.x + wAdjust, (int)(this.pos.y + 128 -offset*2));
            } else if (this.angle == 180){
                upgradeIndicatorV.set(this.pos.x + 128 - indicatorWidth -offset, this.pos.y + wAdjust);
            }

            // The new flag array keeps the upgrades already bought.
            upgraded = new boolean[totalUpgrades];
            for (int i = 0; i < upgradeLevel; i++) upgraded[i] = true;
            upgradeIndicators = new Vector2[totalUpgrades];
            // Angles 0 and 180 stack the indicators along y, the other angles lay them out along
            // x, each indicatorWidth apart.
            for (int i=0; i<upgradeIndicators.length; i++) {
                if (this.angle == 0 || this.angle == 180) {
                    upgradeIndicators[i] = new Vector2(upgradeIndicatorV.x, upgradeIndicatorV.y + indicatorWidth * i);
                } else {
                    upgradeIndicators[i] = new Vector2(upgradeIndicatorV.x + indicatorWidth * i, upgradeIndicatorV.y);
                }
            }
        }
    }

    public void freeSprite(){
        gameWorld.spriteGen.free(topSprite);
    }

    /**
     * Only taps count: a closed station reacts to its open button, an open one to its upgrade
     * button when that is both available and shown; returns true when the tap was used.
     */
    public boolean checkInput(Vector2 touchPos, InputName inputName){
        if (inputName != InputName.TAP) {
            return false;
        }
        if (!isOpen) {
            if (openButtonRec.contains(touchPos)) {
                gameWorld.levelManager.openStation(this);
                gameWorld.soundManager.vibrate(1);
                return true;
            }
        } else if (upgradeAvailable && showUpgradeButton){
            if (upgradeButtonRec.contains(touchPos)) {
                gameWorld.soundManager.popupOpen(1);
                gameWorld.soundManager.vibrate(1);
                gameWorld.levelManager.upgradeStation(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the parking point at the tile centre, with the entry and exit points on the edge the
     * angle faces.
     */
    private void setArea(){
        parkingPoint.set(pos.x + 64, pos.y + 64);
        entryRec.set(parkingPoint.x - ENTRY_OFFSET, parkingPoint.y - ENTRY_OFFSET, ACTIVATION_SIZE, ACTIVATION_SIZE);

        if (angle == 0) {
            // For angle 0 the entry is the right-edge midpoint and colRec spans x from pos.x+32 to
            // pos.x+144, reaching 16 pixels past the tile.
            colRec.set(pos.x + 128 + ENTRY_OFFSET - ENTRY_SIZE_W, pos.y +8,
                    ENTRY_SIZE_W, ENTRY_SIZE_H);
            entryPoint.set(pos.x + 128 - ENTRY_POINT_OFFSET, parkingPoint.y);
            exitPoint.set(pos.x + 128  - EXIT_OFFSET, parkingPoint.y);
            upgradeButtonPos.set(pos.x + ENTRY_SIZE_W - 52 - btnOffset , pos.y-btnOffset-4);
            progressBarPosV.set(pos.x + ENTRY_SIZE_W - StationTimeAnimation.PROGRESS_BAR_THICKNESS, pos.y + 64 - StationTimeAnimation.PROGRESS_BAR_LENGTH/2);
            logoPos.set(pos.x + 128 - 18 ,pos.y + 64 - 18 );
        } else if (angle == 270) {
            colRec.set(pos.x + 8, pos.y - ENTRY_OFFSET, ENTRY_SIZE_W, ENTRY_SIZE_H);
            entryPoint.set(parkingPoint.x, pos.y + ENTRY_POINT_OFFSET);
            exitPoint.set(parkingPoint.x, pos.y + EXIT_OFFSET);
            upgradeButtonPos.set( pos.x  -btnOffset-4 ,pos.y + ENTRY_OFFSET +btnOffset);
            progressBarPosV.set(pos.x + 64 - StationTimeAnimation.PROGRESS_BAR_LENGTH/2, pos.y + ENTRY_OFFSET);
            logoPos.set(pos.x + 64 - 18, pos.y - 18);
        } else if (angle == 90) {
            colRec.set(pos.x + 8, pos.y + 128 + ENTRY_OFFSET - ENTRY_SIZE_H, ENTRY_SIZE_W, ENTRY_SIZE_H);
            entryPoint.set(parkingPoint.x, pos.y + 128 - ENTRY_POINT_OFFSET);
            exitPoint.set(parkingPoint.x, pos.y + 128 - EXIT_OFFSET);
            upgradeButtonPos.set( pos.x-btnOffset-4 ,
                pos.y +ENTRY_SIZE_W -btnOffset - 52);
            progressBarPosV.set(pos.x + 64 - StationTimeAnimation.PROGRESS_BAR_LENGTH/2, pos.y + ENTRY_SIZE_W - StationTimeAnimation.PROGRESS_BAR_THICKNESS);
            logoPos.set(pos.x + 64 - 18 , pos.y + 128 - 18);
        } else if (angle == 180) {
            colRec.set(pos.x - ENTRY_OFFSET, pos.y + 8, ENTRY_SIZE_W, ENTRY_SIZE_H);
            entryPoint.set(pos.x + ENTRY_POINT_OFFSET, parkingPoint.y);
            exitPoint.set(pos.x + EXIT_OFFSET, parkingPoint.y);
            upgradeButtonPos.set(pos.x + ENTRY_OFFSET + btnOffset ,pos.y  -btnOffset-4);
            progressBarPosV.set(pos.x + ENTRY_OFFSET, pos.y + 64 - StationTimeAnimation.PROGRESS_BAR_LENGTH/2);
            logoPos.set(pos.x - 18 ,pos.y + 64 - 18 );
        }

        // The open button is centred on the parking point, and its tap area matches the button
        // region exactly.
        openButton.set(parkingPoint.x - gameWorld.openStation.getRegionWidth()/2f, parkingPoint.y - gameWorld.openStation.getRegionHeight()/2f);
        openButtonRec.set(openButton.x, openButton.y, gameWorld.openStation.getRegionWidth(), gameWorld.openStation.getRegionHeight());
        // The upgrade tap area pads the button region by 8 pixels on every side.
        upgradeButtonRec.set(upgradeButtonPos.x - 8, upgradeButtonPos.y -8, gameWorld.upgradeStation.getRegionWidth()+16, gameWorld.upgradeStation.getRegionHeight()+16);
    }

    /**
     * Checks three states in order: free and looking for a plane, servicing, or holding a plane
     * still taxiing in.
     */
    public void update(float delta, Array<Airplane2> planes) {
        // Claims the first plane in PLAY_ZONE whose current job is this type and whose centre lies
        // in the 32-pixel entryRec; later planes wait for another update.
        if (available) {
            for (Airplane2 plane : planes) {
                if (plane.getStatus() == Airplane2.PLAY_ZONE &&
                        plane.jobList[plane.currentJob] == type && this.entryRec.contains(plane.centerV)) {
                    insidePlane = plane;
                    insidePlane.updateStatus(Airplane2.STATION_ZONE);
                    insidePlane.station = this;
                    insidePlane.lightOn = false;
                    inTime = 0;
                    available = false;
                    serviceOn = false;
                    break;
                }
            }
        } else if (serviceOn) {
            // inTime only advances once the plane has stopped, so taxi-in time does not count
            // toward serviceTime.
            inTime += delta;
            // On completion the plane moves to its next job and gets a closed path from its centre
            // to the exit point; the station relights and stops its bar.
            if (inTime >= serviceTime) {
                insidePlane.nextJob();
                insidePlane.path.startNew(insidePlane.centerV, exitPoint, true);
                insidePlane.path.closePath();
                insidePlane.moving = true;
                available = true;
                serviceOn = false;
                insidePlane = null;
                gameWorld.lights.changeStationLight(lightSprite, true);
                animationInfo.setAnimationOn(false, 0);
            } else if (serviceTime - inTime <= JOB_DONE_OFFSET_TIME) {
                // In the last 2 seconds the plane turns delta*180/2, or 90 degrees per second, a
                // half turn in all.
                insidePlane.rotate(insidePlane.sprite.getRotation() + (delta *180)/JOB_DONE_OFFSET_TIME);
            }
        }  else if (insidePlane.path.size() <= 0){
            // Service starts on the first update after the claimed plane has no path points left;
            // the light goes off and the bar runs for serviceTime.
            serviceOn = true;
            insidePlane.freeSrc();
            gameWorld.lights.changeStationLight(lightSprite, false);
            animationInfo.setAnimationOn(true, serviceTime);
        }
    }
    /**
     * Accepts a drag only if the station is open, the plane's current job matches this type and
     * the touch is inside colRec. The path then ends at entryPoint and parkingPoint, as a fresh
     * path from the plane's centre or by adjusting the one being drawn.
     */
    public boolean checkPath(Airplane2 plane, Vector2 touch){
        if (!isOpen || plane.jobList[plane.currentJob] != type || !colRec.contains(touch) ) {
            return false;
        }
        if (!pathCorrection(plane)){
            if (plane.startNew) {
                plane.path.startNew(plane.centerV, entryPoint, true);
                plane.path.closePath(parkingPoint);
            } else {
                plane.path.adjustClose(entryPoint, parkingPoint);
            }
        }
        // Restarts the pulse drawn by drawConnectedSprite.
        animationTime =ANIMATION_TIME;
        gameWorld.soundManager.userSelect(false, 1.0f);
        gameWorld.soundManager.vibrate(2);
        return true;
    }

    /**
     * When enabled, catches paths that approach from behind the entry edge and routes them through
     * an extra point on the entry's line, so the plane still enters through entryPoint.
     */
    private boolean pathCorrection(Airplane2 plane) {
        if (!pathCorrection) {
            return false;
        }

        // A fresh path is judged from the plane's centre, a path in progress from its last drawn
        // point.
        Vector2 checkPoint = plane.startNew ? plane.centerV : plane.lastPoint;

        boolean correction = false;
        Vector2 v=null;
        // For angle 0, a check point (40, 90) with entryPoint.x 228 lies left of the entry and
        // gives v = (228, 90), level with the plane on the entry line.
        if (this.angle == 0 && checkPoint.x < entryPoint.x) {
            correction = true;
            v = new Vector2(entryPoint.x, checkPoint.y);
        } else if (this.angle == 90 && checkPoint.y < entryPoint.y) {
            correction = true;
            v = new Vector2(checkPoint.x, entryPoint.y);
        } else if (this.angle == 180 && checkPoint.x > entryPoint.x) {
            correction = true;
            v = new Vector2(entryPoint.x, checkPoint.y);
        } else if (this.angle == 270 && checkPoint.y > entryPoint.y) {
            correction = true;
            v = new Vector2(checkPoint.x, entryPoint.y);
        }

        if (correction){
            // v is adjusted by gameWorld.correctPoint before use, and the path then runs v,
            // entryPoint, parkingPoint.
            gameWorld.correctPoint(v, entryPoint);
            if (plane.startNew) {
                plane.path.startNew(plane.centerV, v,true);
            } else {
                plane.path.closePath(v, false);
            }
            plane.path.closePath(entryPoint, false);
            plane.path.closePath(parkingPoint);
        }

        return correction;
    }

    /**
     * Scales lineSprite from 1 toward 0 at the parking point; animationTime drops by delta after
     * each draw, and drawing stops once it is not positive.
     */
    public void drawConnectedSprite(SpriteBatch batch, Sprite lineSprite, float delta){
        if (animationTime > 0) {
            lineSprite.setScale(animationTime / ANIMATION_TIME);
            lineSprite.setCenter(parkingPoint.x, parkingPoint.y);
            lineSprite.draw(batch);
            animationTime -= delta;
        }
        if (!isOpen || !available) {
            //closed or occupied station
            batch.draw(gameWorld.jobLogosOff.get(type), logoPos.x, logoPos.y, 36, 36);
        }
    }

    public void draw(SpriteBatch batch){
        topSprite.draw(batch);
    }

    public void drawStationOverlay(SpriteBatch batch){
        if (!isOpen) {
            gameWorld.openStation.setPosition(openButton.x, openButton.y);
            gameWorld.openStation.draw(batch);
        }
    }

    /**
     * Releases the station only if the given plane is the one holding it.
     */
    void updateStation(Airplane2 plane) {
        if (insidePlane == plane && !available) {
            insidePlane = null;
            available = true;
            animationInfo.setAnimationOn(false, 0);
            gameWorld.lights.changeStationLight(lightSprite, available);
        }
    }

    /**
     * Unlike emptyOutStation, this also sets isOpen and runs on a closed station.
     */
    public void openStation() {
        insidePlane = null;
        available = true;
        isOpen = true;
        animationInfo.setAnimationOn(false, 0);
        gameWorld.lights.changeStationLight(lightSprite, available);
    }

    /**
     * Does nothing on a closed station; otherwise frees it, relights it and stops its bar.
     */
    public void emptyOutStation() {
        if (!isOpen){
            return;
        }
        insidePlane = null;
        available = true;
        gameWorld.lights.changeStationLight(lightSprite, available);
        animationInfo.setAnimationOn(false, 0);
    }

    /**
     * Marks the next slot and advances the level, so updateExtraInfo must have built an upgraded
     * array with a free slot.
     */
    public void upgradeLevel() {
        upgraded[upgradeLevel++] = true;
    }

    public int getUpgradeLevel() {
        return upgradeLevel;
    }
}
