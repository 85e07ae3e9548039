/*
 * Models one plane through its zone states. init resets an instance, checkInput turns taps and
 * drags into a SplinePath, update moves the plane along that path while easing its speed and
 * scale, and checkCollision removes a crashed neighbour. The status field is set only through
 * updateStatus, and it decides clickability, target speed, timeout counting and which scale
 * animation runs. GameWorld supplies regions, sound, HUD, path checks and the plane pool, so init
 * must run before any other call. updateScale must run before update is called in FLYING_AWAY,
 * because it supplies runwayCenter.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.InputName;
import com.belnenex.airportcontrol.tools.SplinePath;

import java.util.Iterator;

public class Airplane2 {
    public static final int FLY_ZONE = 0, PLAY_ZONE = 3, FLYING_AWAY = 5, STATION_ZONE = 4;
    static final int PLANE_SIZE_WIDTH = 54, PLANE_SIZE_HEIGHT = 54, LANDING_ZONE = 1, BOARDING_ZONE = 2;
    private static final float AIRPLANE_BLINK_LIGHT_TIME = 0.5f;

    private static final int PLANE_SHADOW_SIZE = 60, SHADOW_MULTIPLY_SCALE = 8;
    private static final float SCALE_PLUS = 0.3f;
    private static final float FLYAWAY_SCALE_PLUS = 0.5f;

    /**
     * Speeds in units per second. FLY_ZONE planes move at 180 at once, while others ease toward
     * 100, or toward 300 when flying away.
     */
    private static final int flyZoneSpeed = 180, flyAwaySpeed = 300, baseSpeed = 100;
    /**
     * Deceleration per second toward a lower target; easing from 180 down to 100 takes 80 / 26.67
     * = 3 seconds.
     */
    private static final float speedDecMulti = 26.666666f;
    /**
     * Acceleration per second while flying away; going from 100 to 300 takes 2 seconds.
     */
    private static final float speedIncMulti = baseSpeed;

    /**
     * circleTouch (radius 60) is the loose hit area and also tells whether a drag point is still
     * over the plane; circleStrictTouch (radius 30) is used when checkInput is called with strict
     * set.
     */
    private final Circle circleTouch = new Circle(), circleStrictTouch = new Circle();
    /**
     * Scratch vectors reused across calls; positionV holds the sprite's lower-left corner.
     */
    private final Vector2 startV = new Vector2(), positionV = new Vector2();
    private final static float blinkerTime = 0.1f;
    //jobs
    public int currentJob;
    public int planeTextureIndex;
    public boolean vipPlane, clickable, justArrived, moving, holding;
    public Sprite sprite = new Sprite(), shadowSprite = new Sprite(), lightSprite = new Sprite();
    public float scale, timeLeft;
    public int[] jobList;
    public Station station;
    public SplinePath path = new SplinePath();
    public Vector2 centerV = new Vector2();
    public boolean lightOn;
    public GameWorld gameWorld;
    /**
     * Last accepted drag point; a new path point is added only once the finger is at least
     * GameWorld.DRAG_DIF away from it.
     */
    Vector2 lastPoint = new Vector2();
    float iconTimer;
    boolean iconBG, blinkLightOn, startNew;
    /**
     * pointer is the touch index that started the current hold, so PAN and PANSTOP events from
     * another finger are ignored.
     */
    private int collideLimit, status, pointer;
    private float timeOut, waitingTime, redDotTime, scaleTotalTime, speed, targetSpeed, blinkLightTime;
    private Vector2 runwayCenter;
    private boolean drawRedDot;

    public Airplane2() {
    }

    /**
     * Resets every per-flight field, since instances are handed back to gameWorld.airplaneGen and
     * reused. The plane enters in FLY_ZONE at scale 1.3, which is 1 + SCALE_PLUS, so the landing
     * shrink in update ends at exactly 1.
     */
    public void init(float x, float y, GameWorld gameWorld, float rotation, int textureIndex, int[] jobList, float timeOut, final boolean vipPlane) {
        this.gameWorld = gameWorld;
        this.jobList = jobList;
        this.vipPlane = vipPlane;
        this.planeTextureIndex = textureIndex;
        currentJob = 0;
        waitingTime = 0;
        this.timeOut = timeOut;

        updateStatus(FLY_ZONE);
        clickable = true;
        justArrived = true;

        sprite.setRegion(gameWorld.planeRegions.get(textureIndex));
        sprite.setSize(PLANE_SIZE_WIDTH, PLANE_SIZE_HEIGHT);
        sprite.setOriginCenter();
        sprite.setPosition(x, y);
        sprite.setRotation(rotation);
        scale = 1.3f;
        sprite.setScale(scale);

        drawRedDot = false;
        redDotTime = 0;

        lightOn = true;
        holding = false;
        moving = false;
        startNew = true;
        positionV.set(sprite.getX(), sprite.getY());
        centerV.set(sprite.getX() + sprite.getWidth() / 2f, sprite.getY() + sprite.getHeight() / 2f);
        // Both hit circles are centred on centerV, not on the sprite's corner, and update moves
        // them with it.
        circleTouch.set(centerV, PLANE_SHADOW_SIZE);
        circleStrictTouch.set(centerV, 30f);
        // collideLimit is a per-plane radius; two planes crash when their centres are closer than
        // the sum of their limits, 44 for two planes.
        collideLimit = 22;

        timeLeft = gameWorld.levelManager.getPlaneTotalTime(jobList);
        pointer = 0;
        station = null;

        shadowSprite.setRegion(gameWorld.planeShadows.get(textureIndex));
        shadowSprite.setSize(PLANE_SHADOW_SIZE, PLANE_SHADOW_SIZE);
        shadowSprite.setOriginCenter();
        shadowSprite.setScale(scale);
        shadowSprite.setAlpha(0.8f);

        lightSprite.setRegion(gameWorld.planeLights.get(textureIndex));
        lightSprite.setSize(PLANE_SIZE_WIDTH * 1.5f, PLANE_SIZE_HEIGHT * 1.5f);
        lightSprite.setOriginCenter();
        lightSprite.setScale(scale);

        scaleTotalTime = 0;

        iconTimer = 0;
        blinkLightOn = false;
        blinkLightTime = AIRPLANE_BLINK_LIGHT_TIME;
        iconBG = false;

        // Path
        path.init(gameWorld);

    }

    /**
     * Returns true when the event hit this plane or belonged to its hold. TOUCHDOWN on the plane
     * opens a hold and shows its jobs, PAN extends the path, PANSTOP closes it, and TAP toggles
     * movement. A plane that is not clickable only shows its job list on a tap.
     */
    public boolean checkInput(final Vector2 tmp, final InputName inputName, final int pos, final boolean strict) {
        if (status == FLYING_AWAY) return false;

        if (clickable) {
            switch (inputName) {
                case TAP:
                    if (strict ? circleStrictTouch.contains(tmp) : circleTouch.contains(tmp)) {
                        gameWorld.soundManager.userSelect(true, 1f);
                        // A tap on the plane pauses it if it is moving, or restarts it when a path
                        // of at least two points exists.
                        if (moving) {
                            moving = false;
                        } else if (path.size() > 1) moving = true;
                        holding = false;
                        return true;
                    } else if (pos == pointer) holding = false;
                    startNew = false;
                    break;
                case TOUCHDOWN:
                    if (strict ? circleStrictTouch.contains(tmp) : circleTouch.contains(tmp)) {
                        gameWorld.soundManager.vibrate(1);
                        justArrived = false;
                        gameWorld.ui.overlayHud.setJobList(jobList, currentJob, gameWorld.currentLevel.latePenalityOn, timeLeft);
                        // Remembers which finger owns the hold and restarts drawing from the
                        // plane's centre.
                        pointer = pos;
                        startNew = true;
                        lastPoint.set(centerV);
                        holding = true;
                        return true;
                    }
                    break;
                case PAN:
                    if (holding && pointer == pos) {
                        // path points are spaced 22 units apart
                        final int jumpSize = (int) (lastPoint.dst(tmp) / GameWorld.DRAG_DIF);
                        float angle = MathUtils.atan2(tmp.y - lastPoint.y, tmp.x - lastPoint.x);
                        float deltaCircleX = MathUtils.cos(angle) * GameWorld.DRAG_DIF;
                        float deltaCircleY = MathUtils.sin(angle) * GameWorld.DRAG_DIF;
                        // The drag is replayed in steps of DRAG_DIF along the line from lastPoint
                        // to the finger. For a distance of 3.5 × DRAG_DIF, jumpSize is 3, tmp
                        // moves to the first step and the loop runs three times. Under one step,
                        // jumpSize is 0 and the loop runs once with the raw finger point.
                        final int tempJumpSize = jumpSize == 0 ? 1 : jumpSize;
                        if (tempJumpSize > 1) {
                            tmp.set(lastPoint);
                            tmp.x += deltaCircleX;
                            tmp.y += deltaCircleY;
                        }
                        for (int i = 0; i < tempJumpSize; i++) {
                            startV.set(tmp);
                            // If checkPathCol returns true for this point, the hold ends and the
                            // plane starts moving at once.
                            if (gameWorld.checkPathCol(status, startV, circleTouch.contains(startV), this)) {
                                moving = true;
                                holding = false;
                                return true;
                            }
                            // While startNew is set, points over the plane keep resetting the
                            // start to its centre. The first point off the plane replaces the old
                            // path with a new one that begins at the centre.
                            if (startNew) {
                                if (circleTouch.contains(startV)) { // on top, new start
                                    startNew = true;
                                    moving = false;
                                    lastPoint.set(centerV);
                                } else { // start a new path
                                    path.startNew(centerV, startV, false);
                                    startNew = false;
                                    moving = true;
                                    lastPoint.set(startV);
                                }
                            } else {
                                // The plane stops only while the finger is over it and the path
                                // reports it is not moving.
                                moving = !(circleTouch.contains(startV) && !path.getMovingState());
                                if (status == PLAY_ZONE) gameWorld.pathCorrection3(path, startV);
                                // Points closer than DRAG_DIF are dropped. The point returned by
                                // path.add becomes lastPoint, and a path of fewer than two points
                                // cannot be followed, so moving is cleared.
                                if (startV.dst(lastPoint) >= GameWorld.DRAG_DIF) {
                                    lastPoint.set(path.add(startV));
                                    startV.set(lastPoint);
                                    if (path.size() < 2) moving = false;
                                }
                            }
                            // Advance to the next step along the drag direction.
                            tmp.add(deltaCircleX, deltaCircleY);
                        }
                        return true;
                    }
                    break;
                case PANSTOP:
                    // Lifting the holding finger starts the plane. The path is closed at the
                    // release point unless checkPathCol reports a hit there, in which case it is
                    // closed without it. A path that was never started, with startNew still set,
                    // is left as it is.
                    if (holding && pointer == pos) {
                        moving = true;
                        if (!gameWorld.checkPathCol(status, tmp, false, this)) {
                            if (!startNew) path.closePath(tmp);
                        } else if (!startNew) path.closePath();
                        holding = false;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } else if (inputName == InputName.TAP && (strict ? circleStrictTouch.contains(tmp) : circleTouch.contains(tmp))) {
            gameWorld.ui.overlayHud.setJobList(jobList, currentJob, gameWorld.currentLevel.latePenalityOn, timeLeft);
            return true;
        }
        return false;
    }

    /**
     * Clamps to the last job, so calling this past the end keeps currentJob on the final entry.
     */
    void nextJob() {
        currentJob++;
        if (currentJob >= jobList.length) currentJob = jobList.length - 1;
    }

    /**
     * Only FLY_ZONE planes count waiting time. From three quarters of timeOut the alarm is raised
     * and the red dot toggles every 0.1 s. With timeOut 20, blinking starts at 15 s and true is
     * returned from 20 s on.
     */
    public boolean checkTimeout(float delta) {
        if (status == FLY_ZONE) {
            waitingTime += delta;
            if (timeOut * 3 / 4 <= waitingTime) {
                redDotTime += delta;
                gameWorld.alarmOn = true;
                if (redDotTime >= blinkerTime) {
                    drawRedDot = !drawRedDot;
                    redDotTime = 0;
                }
            }
            if (waitingTime >= timeOut) return true;
        }
        return false;
    }

    public void update(float delta) {
        timeLeft -= delta;
        // While landing, the scale drops by SCALE_PLUS over scaleTotalTime. With scaleTotalTime 3
        // s and delta 0.5 s it falls by 0.05 per frame and reaches 1 after 3 s.
        if (status == LANDING_ZONE && sprite.getScaleX() > 1) {
            scale -= SCALE_PLUS * delta / scaleTotalTime;
            if (scale <= 1) scale = 1;
            sprite.setScale(scale);
            shadowSprite.setScale(scale);
            lightSprite.setScale(scale);
        }
        // While flying away, growth starts only once the centre passes runwayCenter.x and stops at
        // 1.5; runwayCenter comes from updateScale.
        if (status == FLYING_AWAY && sprite.getScaleX() < 1 + FLYAWAY_SCALE_PLUS && centerV.x > runwayCenter.x) {
            scale += FLYAWAY_SCALE_PLUS * delta / scaleTotalTime;
            if (scale > 1 + FLYAWAY_SCALE_PLUS) scale = 1 + FLYAWAY_SCALE_PLUS;
            sprite.setScale(scale);
            shadowSprite.setScale(scale);
            lightSprite.setScale(scale);
        }
        if (moving && path.size() > 1) {
            // Speed eases toward targetSpeed, upward when flying away and downward otherwise, and
            // is clamped at the target.
            if (speed != targetSpeed) {
                if (status == FLYING_AWAY) {
                    speed += speedIncMulti * delta;
                    if (speed >= targetSpeed) speed = targetSpeed;
                } else {
                    speed -= speedDecMulti * delta;
                    if (speed <= targetSpeed) speed = targetSpeed;
                }
            }

            // After path.move advances centerV by this frame's distance, path.angle drives the
            // sprite, and the light, shadow and hit circles follow the new centre.
            path.move(centerV, speed * delta);

            sprite.setRotation(path.angle);
            positionV.set(centerV.x - sprite.getOriginX(), centerV.y - sprite.getOriginY());
            sprite.setCenter(centerV.x, centerV.y);
            circleTouch.setPosition(centerV);
            circleStrictTouch.setPosition(centerV);

            setShadowPosition();
            lightSprite.setRotation(sprite.getRotation());
            lightSprite.setCenter(centerV.x, centerV.y);
        } else {
            // Without a path it can follow, the plane stays still and moving is cleared.
            moving = false;
        }
        // The lights swap between the normal and blinking regions every 0.5 s.
        if (lightOn) {
            blinkLightTime -= delta;
            if (blinkLightTime <= 0) {
                blinkLightOn = !blinkLightOn;
                blinkLightTime = AIRPLANE_BLINK_LIGHT_TIME;
                lightSprite.setRegion((blinkLightOn ? gameWorld.planeBlinkLights : gameWorld.planeLights).get(planeTextureIndex));
            }
        }
    }

    /**
     * The shadow sits down-left of the plane, further away when scaled: offset = (scale − 1) × 8 /
     * 0.3 × 6, which is 48 at scale 1.3 and 24 at 1.15. At scale 1 or below it is a fixed 6.
     */
    private void setShadowPosition() {
        shadowSprite.setRotation(sprite.getRotation());
        if (shadowSprite.getScaleX() > 1) {
            float shadowOffset = (((shadowSprite.getScaleX() - 1) * SHADOW_MULTIPLY_SCALE) / SCALE_PLUS) * 6f;
            shadowSprite.setPosition(sprite.getX() - shadowOffset, sprite.getY() - shadowOffset);
        } else shadowSprite.setPosition(sprite.getX() - 6f, sprite.getY() - 6f);
    }

    /**
     * Planes in FLY_ZONE or FLYING_AWAY are skipped. On the first overlap found, both stations are
     * updated and the other plane is penalised, shown as a crash, freed to the pool and removed
     * from the given array. This plane is then returned for the caller to handle, and null means
     * no crash.
     */
    public Airplane2 checkCollision(Array<Airplane2> airplane2s) {
        if (status == FLY_ZONE || status == FLYING_AWAY) return null;
        for (Airplane2 otherAirplane : airplane2s)
            if (otherAirplane != this) {
                float dx = centerV.x - otherAirplane.centerV.x;
                float dy = centerV.y - otherAirplane.centerV.y;
                int limit = collideLimit + otherAirplane.collideLimit;
                // Comparing squared distances avoids a square root; with both limits at 22,
                // centres closer than 44 collide.
                if (dx * dx + dy * dy < limit * limit) {
                    if ((otherAirplane).station != null) (otherAirplane).station.updateStation(otherAirplane);
                    if (station != null) station.updateStation(this);
                    gameWorld.levelManager.updateCrashPenalty(otherAirplane);
                    gameWorld.crashAnimation.addCrash(otherAirplane.centerV, otherAirplane.sprite.getRotation(), otherAirplane.scale, otherAirplane.planeTextureIndex);
                    gameWorld.airplaneGen.free(otherAirplane);
                    airplane2s.removeValue(otherAirplane, true);
                    return this;
                }
            }
        return null;
    }

    /**
     * Draws the region centred on the plane only while a finger holds it.
     */
    public void drawTouchBG(TextureRegion textureRegion) {
        if (holding)
            gameWorld.batch.draw(textureRegion, centerV.x - textureRegion.getRegionWidth() / 2f, centerV.y - textureRegion.getRegionHeight() / 2f);
    }

    public void drawTimeoutSprite(SpriteBatch batch, float delta) {
        if (status == FLY_ZONE) gameWorld.timeoutSprite.draw(batch, timeOut, waitingTime, centerV.x, centerV.y, delta, drawRedDot);
    }

    public void drawPath2(ImmediateModeRenderer20 shapeRenderer) {
        if (path.size() < 1) return;
        path.draw(shapeRenderer, holding);
    }

    /**
     * Entering FLY_ZONE sets speed to 180 at once, while other statuses only change the target,
     * which update reaches gradually. Any status change also ends a hold.
     */
    public void updateStatus(final int newStatus) {
        status = newStatus;
        clickable = status == FLY_ZONE || status == PLAY_ZONE;
        if (status == FLY_ZONE) {
            speed = flyZoneSpeed;
            targetSpeed = flyZoneSpeed;
        } else targetSpeed = status == FLYING_AWAY ? flyAwaySpeed : baseSpeed;
        holding = false;
    }

    public int getStatus() {
        return status;
    }

    public void draw() {
        sprite.draw(gameWorld.batch);
    }

    public void drawShadow(SpriteBatch shadowSpriteBatch) {
        shadowSprite.draw(shadowSpriteBatch);
    }

    public void drawLight(SpriteBatch spriteBatch) {
        if (!lightOn) return;
        lightSprite.draw(spriteBatch);
    }

    /**
     * scaleTotalTime is the time needed to cover realPathDistance at the current speed, and it
     * sets how long the landing and take-off scale changes last. speed must be non-zero here.
     */
    void updateScale(float realPathDistance, Vector2 runwayCenter) {
        scaleTotalTime = realPathDistance / speed;
        this.runwayCenter = runwayCenter;
    }

    public void freeSrc() {
        path.freeSrc();
    }

    /**
     * Turns the plane and its shadow, but not the light sprite.
     */
    public void rotate(float rot) {
        sprite.setRotation(rot);
        shadowSprite.setRotation(rot);
    }
}
