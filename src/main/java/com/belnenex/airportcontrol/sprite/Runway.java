/*
 * Models one runway station. Each frame update moves airplanes through status changes when their
 * centre enters the 96-unit boarding square: a landing runway captures flying planes and routes
 * them along the strip, and a takeoff runway sends landed planes to boarding or sends planes whose
 * current job is takeoff off the map. checkPath attaches a drawn path to the runway when the touch
 * hits its collision box, and checkInput opens a closed runway via the level manager.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;

public class Runway {

    private final static float ANIMATION_TIME = 0.2f;

    private final GameWorld gameWorld;

    private final Rectangle boardingRect;
    public int type;
    public boolean runwayOpen;
    public Vector2 openButtonV;
    public Vector2 runwayPosition;
    private float animationTime;
    private final Vector2 parkingV;
    private final Vector2 targetV;
    private final float centerDst;
    private final Vector2 runwayCenter;
    private final Rectangle colRect;
    private final Vector2 parkingV1;
    private final Rectangle openButtonRec;
    /**
     * Set only for takeoff runways; it stays null on landing runways, as does runwayPosition.
     */
    private Vector2 targetV2;

    public Runway(int type, int x, int y, int endX, GameWorld gameWorld, boolean open) {
        this.gameWorld = gameWorld;
        boardingRect = new Rectangle(x, y, 96, 96);
        this.type = type;
        runwayOpen = open;
        animationTime = 0;
        parkingV = new Vector2(x + 48f, y + 48f);
        targetV = new Vector2(endX + 48f, y + 48f);
        // Half the strip length. With x = 400 and endX = 100 the centres are 448 and 148, so
        // centerDst = 150 and runwayCenter.x = 298, the midpoint when the strip runs leftward.
        centerDst = parkingV.dst(targetV) / 2f;
        runwayCenter = new Vector2(parkingV.x - centerDst, parkingV.y);
        openButtonV = new Vector2(parkingV.x - gameWorld.openStation.getWidth() / 2f,
                parkingV.y - gameWorld.openStation.getHeight() / 2f);
        if (type == Station.TAKEOFF_RUNWAY) {
            colRect = new Rectangle(x - 24, y - 8, 96, 112);
            runwayPosition = new Vector2(x - 7, y);
            // Takeoff planes are sent 100 units past the fly-away end x instead of to the strip's
            // end.
            targetV.set(gameWorld.flyAwayEndX + 100f, targetV.y);
            targetV2 = new Vector2(x - 8, targetV.y);
            parkingV1 = new Vector2(x - 2, parkingV.y);
        } else {
            // Paths approach through parkingV1, which sits just right of the square for landing
            // runways and just left of it for takeoff runways, before closing on the square's
            // centre.
            parkingV1 = new Vector2(x + 98, parkingV.y);
            colRect = new Rectangle(x + 24, y - 8, 96, 112);
        }
        openButtonRec = new Rectangle(openButtonV.x, openButtonV.y, gameWorld.openStation.getWidth(), gameWorld.openStation.getHeight());
    }

    public boolean checkInput(Vector2 touchPos) {
        if (!runwayOpen && openButtonRec.contains(touchPos)) {
            gameWorld.levelManager.openRunway(this);
            return true;
        }
        return false;
    }

    public void update(Array<Airplane2> airplanes) {
        if (type == Station.LANDING_RUNWAY) {//if there is landing runway
            for (Airplane2 plane : airplanes) {
                if (plane.getStatus() == Airplane2.FLY_ZONE) {
                    if (boardingRect.contains(plane.centerV)) {
                        plane.updateStatus(Airplane2.LANDING_ZONE);
                        plane.updateScale(centerDst, runwayCenter);
                        // Landing begins as soon as the plane's centre enters the boarding square;
                        // its scale is then tied to the distance from the runway centre, and the
                        // final true is passed to the path's startNew.
                        plane.path.startNew(plane.centerV, targetV, true);
                        gameWorld.soundManager.planeLanding(0.1f);
                    }
                }
            }
        } else if (type == Station.TAKEOFF_RUNWAY) {//if there is runway
            for (Airplane2 plane : airplanes) {
                if (boardingRect.contains(plane.centerV)) {
                    // A plane still in landing status that reaches a takeoff square moves to its
                    // next job and boards. Planes in play status only take off when their current
                    // job is this runway type.
                    if (plane.getStatus() == Airplane2.LANDING_ZONE) {
                        plane.nextJob();
                        plane.updateStatus(Airplane2.BOARDING_ZONE);
                        plane.path.startNew(plane.centerV, targetV2, true);
                    } else if (plane.getStatus() == Airplane2.PLAY_ZONE && plane.jobList[plane.currentJob] == Station.TAKEOFF_RUNWAY) {
                        plane.updateStatus(Airplane2.FLYING_AWAY);
                        plane.path.startNew(plane.centerV, targetV, true);
                        gameWorld.soundManager.planeTakeoff(0.4f);
                    }
                }
            }
        }
    }

    public void drawConnectedSprite(Sprite sprite, float delta) {
        if (animationTime > 0) {
            // The sprite shrinks linearly from full size to nothing over 0.2 s after a successful
            // checkPath, centred on the square.
            sprite.setScale(animationTime / ANIMATION_TIME);
            sprite.setCenter(parkingV.x, parkingV.y);
            sprite.draw(gameWorld.batch);
            animationTime -= delta;
        }
    }

    public boolean checkPath(Airplane2 plane, Vector2 touch) {
        // A path is attached only when the runway is open, the plane's current job matches this
        // runway's type, and the touch falls inside the collision box.
        if (runwayOpen && plane.jobList[plane.currentJob] == type && colRect.contains(touch)) {
            // A fresh path runs from the plane to parkingV1 and closes on parkingV; an existing
            // path only gets its ending adjusted to those two points.
            if (plane.startNew) {
                plane.path.startNew(plane.centerV, parkingV1, true);
                plane.path.closePath(parkingV);
            } else plane.path.adjustClose(parkingV1, parkingV);
            animationTime = ANIMATION_TIME;
            gameWorld.soundManager.userSelect(false, 1f);
            gameWorld.soundManager.vibrate(2);
            return true;
        }
        return false;
    }
}
