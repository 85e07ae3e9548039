/*
 * Stores the route drawn for one airplane as pooled points spaced along straight segments, fits a
 * Catmull-Rom spline through them, and moves the plane along that spline by distance. init must
 * run first, because it takes the vector and path-point pools from the airplane's handler; freeSrc
 * returns everything to them. Each startNew, add or closePath call samples toward a target and
 * then calls updatePoint, which rebuilds the spline, its length and the draw step and flags the
 * path for redrawing. move advances the plane and turns the sprite along the tangent. draw renders
 * the trail still ahead and caches its samples so later frames skip spline evaluation.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.sprite.Airplane2;

public class MyPath {

    /**
     * the maximum number of sample points of a path
     **/
    private static final int MAX_SAMPLE_POINT = 400;

    /**
     * Target spacing in path units between drawn sample points along the spline.
     */
    private static final int VERTEX_WIDTH = 5;

    private static final Color COLOR_HOLDING = Color.WHITE;

    private static final Color COLOR_DEFAULT = new Color(Color.LIGHT_GRAY);

    private final Array<Vector2> path = new Array<Vector2>();

    private final CatmullRomSpline<Vector2> spline = new CatmullRomSpline<Vector2>();

    /**
     * Cached trail points: index i holds the spline sample at i times samplePointDistance, and
     * entries are reused between redraws.
     */
    private final Array<PathPointGen.PathPoint> pathPoints = new Array<PathPointGen.PathPoint>();

    private final Array<PathPointGen.PathPoint> pathPoints2 = new Array<PathPointGen.PathPoint>();

    private Vector2Gen vector2Gen;

    private PathPointGen pathPointGen;

    /**
     * Indexes into pathPoints: currentPositionIndex is the plane's place on the trail, and
     * lastPositionIndex is where it stood at the last resample; the current index never drops
     * below it.
     */
    private int lastPositionIndex, currentPositionIndex;

    /**
     * samplePointDistance is the spline-parameter step between samples, movingPercentage is
     * progress from 0 to 1, pathDistance is the approximate spline length and totalMoved is the
     * distance travelled so far.
     */
    private float samplePointDistance, movingPercentage, pathDistance, totalMoved;

    private boolean destReached, pathUpdated;

    private Airplane2 sprite;

    private Vector2 positionV, tmpValueAtV, angleV, testV;

    /**
     * Must run before any other method, since it sets the pools and obtains the four scratch
     * vectors that freeSrc later returns.
     */
    public void init(Airplane2 sprite) {
        this.sprite = sprite;
        vector2Gen = sprite.gameWorld.screen.handler.vector2Gen;
        pathPointGen = sprite.gameWorld.screen.handler.pathPointGen;

        destReached = true;

        pathUpdated = false;
        pathDistance = 0;
        movingPercentage = 0;
        totalMoved = 0;
        samplePointDistance = 0;
        currentPositionIndex = 0;
        lastPositionIndex = 0;
        positionV = vector2Gen.obtain();
        tmpValueAtV = vector2Gen.obtain();
        angleV = vector2Gen.obtain();
        testV = vector2Gen.obtain();
    }

    /**
     * The arrays are cleared after their points go back to the pools, so they keep no objects that
     * the pools may hand out again.
     */
    public void freeSrc() {
        vector2Gen.free(positionV);
        vector2Gen.free(tmpValueAtV);
        vector2Gen.free(angleV);
        vector2Gen.free(testV);
        vector2Gen.freeAll(path);
        pathPointGen.freeAll(pathPoints);
        pathPointGen.freeAll(pathPoints2);
        path.clear();
        pathPoints.clear();
        pathPoints2.clear();
    }

    /**
     * Replaces the whole path, freeing the old points to the pool before the array is cleared.
     */
    public void startNew(Vector2 start, Vector2 to, boolean closePath) {
        vector2Gen.freeAll(path);
        path.clear();
        path.add(vector2Gen.obtain(start));
        add(to);
        if (closePath && !path.get(path.size - 1).equals(to)) {
            path.add(vector2Gen.obtain(to));
        }
        totalMoved = 0;
        movingPercentage = 0;
        // Resets progress and passes true so cached trail points are recycled and rebuilt by the
        // next draw.
        updatePoint(true);
    }

    public Vector2 add(Vector2 to, boolean fixed) {
        // points are inserted every 22 units towards the target
        int sampleSize = (int) (path.get(path.size - 1).dst(to) / GameWorld.DRAG_DIF);
        // Example: a last point 66 units away with a step of 22 gives sampleSize 3 and
        // percentageDiff 1/3, adding points at 1/3, 2/3 and the target itself.
        float percentageDiff = GameWorld.DRAG_DIF / path.get(path.size - 1).dst(to);
        for (int i = 0; i < sampleSize; i++) {
            // path.size - 1 - i stays on the point that was last before the loop, since each pass
            // adds one point, so every new point interpolates from that same origin.
            getValueAt(tmpValueAtV, path.get(path.size - 1 - i), to, (i + 1) * percentageDiff);
            path.add(vector2Gen.obtain(tmpValueAtV));
        }
        // fixed makes the path end exactly on to: it is appended if the gap was under one step,
        // otherwise the last sample is moved onto it.
        if (fixed) {
            if (sampleSize == 0)
                path.add(vector2Gen.obtain(to));
            else path.get(path.size - 1).set(to);
        }
        updatePoint(false);
        // Returns the pooled vector now at the end of the path, not a copy.
        return path.get(path.size - 1);
    }

    public Vector2 add(Vector2 to) {
        return add(to, false);
    }

    /**
     * Linear interpolation: percentage 0 gives v0, 1 gives v1 and 0.5 the midpoint.
     */
    private void getValueAt(Vector2 out, Vector2 v0, Vector2 v1, float percentage) {
        float v0p = 1 - percentage;
        out.set(v0p * v0.x + percentage * v1.x, v0p * v0.y + percentage * v1.y);
    }

    public void closePath(Vector2 end) {
        add(end);
        // Appends end when the samples stop more than 2 units short of it; a last sample under 10
        // units away is dropped first. Example: a gap of 6 removes that sample and then appends, a
        // gap of 15 only appends.
        if (end.dst(path.get(path.size - 1)) > 2) {
            if (end.dst(path.get(path.size - 1)) < 10)
                path.removeIndex(path.size - 1);
            path.add(vector2Gen.obtain(end));
        }
        updatePoint(false);
    }

    public void closePath() {
        updatePoint(false);
    }

    public void closePath(Vector2 firstPoint, Vector2 secondPoint, boolean delayed) {
        // Drops the previous end point before extending, unless only two points remain.
        if (path.size > 2)
            path.removeIndex(path.size - 1);

        add(firstPoint);

        // When delayed, firstPoint is placed exactly on the path, replacing a last sample closer
        // than 20 units.
        if (delayed) {
            if (firstPoint.dst(path.get(path.size - 1)) > 0) {
                if (firstPoint.dst(path.get(path.size - 1)) < 20)
                    path.removeIndex(path.size - 1);
                path.add(vector2Gen.obtain(firstPoint));
            }
        }
        add(secondPoint);
        if (secondPoint.dst(path.get(path.size - 1)) > 2) {
            if (secondPoint.dst(path.get(path.size - 1)) < 10)
                path.removeIndex(path.size - 1);
            path.add(vector2Gen.obtain(secondPoint));
        }
        updatePoint(false);
    }

    private void updatePoint(boolean recycleOld) {
        pathUpdated = true;
        destReached = false;
        // the first and last points are duplicated so the spline runs through the whole path
        Vector2[] path2 = new Vector2[path.size + 2];
        path2[0] = path.first();
        int i = 1;
        for (Vector2 point : path) {
            path2[i] = point;
            i++;
        }
        path2[path.size + 1] = path.get(path.size - 1);
        // false keeps the spline open rather than looping back to its start.
        spline.set(path2, false);
        // Length is estimated with three samples per control point.
        pathDistance = spline.approxLength((path2.length) * 3);
        // The cast applies before the division, so this divides the truncated length as integers.
        int sampleSize = (int) pathDistance / VERTEX_WIDTH;
        // Example: a 1000-unit path gives 200 samples and a step of 0.005; a 3000-unit path is
        // capped at 400 samples, a step of 0.0025.
        samplePointDistance = 1f / (sampleSize > MAX_SAMPLE_POINT ? MAX_SAMPLE_POINT : sampleSize);
        // Recomputed so that a path extended beyond the distance already moved lets the plane move
        // again.
        destReached = totalMoved >= pathDistance;
        // Only startNew recycles; extensions keep cached points, which draw overwrites by index.
        if (recycleOld) {
            pathPointGen.freeAll(pathPoints);
            pathPoints.clear();

            pathPointGen.freeAll(pathPoints2);
            pathPoints2.clear();
        }
    }

    /**
     * Reports 0 once the destination is reached, so a finished path counts as empty.
     */
    public int size() {
        return destReached ? 0 : path.size;
    }

    public Vector2 move(float pixelFrame) {
        if (totalMoved < pathDistance) {
            totalMoved += pixelFrame;
            movingPercentage = totalMoved / pathDistance;
            // Before the end, position and heading come from the spline; at or past it the plane
            // snaps to the last point and keeps its rotation.
            if (movingPercentage < 1) {
                spline.valueAt(positionV, movingPercentage);
                spline.derivativeAt(angleV, movingPercentage);
                sprite.sprite.setRotation(angleV.angleDeg());
            } else positionV.set(path.get(path.size - 1));
            // Maps distance to a cached trail index: 250 of 500 units with 100 cached points gives
            // 50.
            currentPositionIndex = Math.max((int) ((totalMoved * pathPoints.size) / pathDistance), 0);
            if (currentPositionIndex < lastPositionIndex) currentPositionIndex = lastPositionIndex;
        } else destReached = true;
        return positionV;
    }

    public boolean getMovingState() {
        // True while more than 44 units of path remain ahead.
        return pathDistance - totalMoved > 44f;
    }

    /**
     * standBy switches the trail from light gray to white.
     */
    public void draw(ImmediateModeRenderer20 renderer, boolean standBy) {
        if (path.size > 1) {
            if (pathUpdated) {
                pathUpdated = false;
                // Sample index of the plane's current position, which move uses as the floor for
                // currentPositionIndex.
                lastPositionIndex = (int) (movingPercentage / samplePointDistance);
                int i = 0;
                for (float t = 0; t <= 1; t += samplePointDistance, i++) {
                    // Only samples ahead of the plane are drawn and cached; entries behind it keep
                    // older values.
                    if (t > movingPercentage) {
                        spline.valueAt(testV, t);
                        renderer.color(standBy ? COLOR_HOLDING : COLOR_DEFAULT);
                        renderer.vertex(testV.x, testV.y, 0);
                        // Existing cached points are overwritten in place; extra ones come from
                        // the pool.
                        if (i < pathPoints.size) {
                            pathPoints.get(i).x = testV.x;
                            pathPoints.get(i).y = testV.y;
                        } else pathPoints.add(pathPointGen.obtain(testV.x, testV.y));
                    }
                }
            } else for (int i = currentPositionIndex + 1; i < pathPoints.size; i++) {
                renderer.color(standBy ? COLOR_HOLDING : COLOR_DEFAULT);
                renderer.vertex(pathPoints.get(i).x, pathPoints.get(i).y, 0);
            }

            // Draws the queued vertices; the caller must already have begun the renderer.
            renderer.flush();
        }
    }
}
