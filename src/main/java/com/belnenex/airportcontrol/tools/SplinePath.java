/*
 * Builds a touch-drawn route as a Catmull-Rom spline through pooled points, moves an object along
 * it by distance, and draws the part not yet travelled. startNew seeds the point list. The add and
 * closePath variants append points spaced dragDif apart, and each ends in updatePoint, which
 * measures the curve again and works out the sample spacing and draw index. move and moveBack
 * change totalMoved; valueAt and setAngle map the resulting percentage onto a span. draw caches
 * sampled vertices in drawPoints until pathUpdated is set again, and init must run before anything
 * touches the pool.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class SplinePath {

    /**
     * Spacing in world units between drawn samples; twice this value is the gap below which
     * closePath drops the previous point.
     */
    private static final int VERTEX_WIDTH = 5;
    /**
     * Cap on samples, so drawPointCount never exceeds 800 coordinate slots.
     */
    private static final int MAX_SAMPLE_POINT = 400;
    /**
     * Distance between the points that add inserts along a straight drag.
     */
    public static final float dragDif = 22f;

    protected static final Color holdingColor = Color.WHITE;
    protected static final Color defaultColor = new Color(Color.LIGHT_GRAY);

    /**
     * From startNew on, the last element repeats the last real point and serves as the trailing
     * control point of the final span.
     */
    private final Array<Vector2> path = new Array<>(72);
    private final Vector2 angleV = new Vector2();
    private final Vector2 testV = new Vector2();
    /**
     * Holds x,y pairs; entries at or beyond currentDrawIndex stay on the curve while progress only
     * moves forward.
     */
    private final float[] drawPoints = new float[802];
    /**
     * valueAt and setAngle overwrite tmp, so approxLength keeps its previous and current samples
     * in tmp2 and tmp3.
     */
    private final Vector2 tmp = new Vector2(), tmp2 = new Vector2(), tmp3 = new Vector2();

    /**
     * Each span reads four consecutive points, so there are three fewer spans than points.
     */
    private int spanCount;
    public float angle;
    boolean pathUpdated;
    protected float pathDistance;
    private int drawPointCount;
    private float samplePointDistance;
    /**
     * Survives updatePoint, so editing the path keeps the progress made; only startNew zeroes it.
     */
    protected float totalMoved;
    private float movingPercentage;
    /**
     * Even index into drawPoints of the first vertex still ahead of the mover.
     */
    private int currentDrawIndex;
    public boolean destReached;
    private Vector2Gen vector2Pool;

    /**
     * Must run before freeSrc, startNew or any add, because they all use the pool.
     */
    public void init(GameWorld world) {
        this.vector2Pool = world.screen.handler.vector2Gen;
    }

    public void reset() {
        freeSrc();
    }

    public void freeSrc() {
        // The points go back to the pool before the clear, so no reference from the array may be
        // used afterwards.
        vector2Pool.freeAll(path);
        path.clear();
    }

    public void startNew(Vector2 startPoint, Vector2 touchPoint, boolean isCircle) {
        freeSrc();

        // Three copies make the first span start exactly at the start point, with the extra copies
        // acting as leading control points.
        path.add(vector2Pool.obtain().set(startPoint));
        path.add(vector2Pool.obtain().set(startPoint));
        path.add(vector2Pool.obtain().set(startPoint));

        if (isCircle) {
            closePath(touchPoint, false);
        } else {
            add(touchPoint, false);
        }

        // The add or closePath call above ran updatePoint with the old totalMoved, so progress is
        // zeroed and measured again.
        totalMoved = movingPercentage = 0;
        currentDrawIndex = 0;
        updatePoint();
    }

    public Vector2 add(Vector2 touchPoint, boolean keepResult) {
        // A 50-unit drag gives steps 2 and dm 0.44, so points land 22 and 44 units along and the
        // last 6 units stay unfilled unless keepResult is set.
        float dst = path.get(path.size - 1).dst(touchPoint);
        int steps = (int) (dst / dragDif);
        float dm = dragDif / dst;

        // The start is copied because addToPath overwrites the last element on every pass.
        tmp.set(path.get(path.size - 1));
        for (int i = 0; i < steps; i++) {
            addToPath(getValueAt(vector2Pool.obtain(), tmp, touchPoint, (i + 1) * dm));
        }

        if (keepResult) {
            // With no whole step the touch point is appended directly; otherwise closePath appends
            // it and may drop a point closer than ten units.
            if (steps == 0) {
                addToPath(vector2Pool.obtain(touchPoint));
            } else {
                closePath(touchPoint, false);
            }
        }
        updatePoint();

        return path.get(path.size - 1);
    }

    public Vector2 add(Vector2 touchPoint) {
        return add(touchPoint, false);
    }

    private void addToPath(Vector2 vector) {
        // Overwrites the trailing duplicate and appends the same object, so the new last point is
        // doubled again.
        path.get(path.size - 1).set(vector);
        path.add(vector);
    }

    private void removeLastPathPoint() {
        // Turns [.., A, B, B] into [.., A, A], removing the last real point while keeping the
        // trailing duplicate.
        vector2Pool.free(path.removeIndex(path.size - 1));
        path.get(path.size - 1).set(path.get(path.size - 2));
    }

    private Vector2 getValueAt(Vector2 out, Vector2 start, Vector2 end, float position) {
        float invAlpha = 1 - position;
        return out.set(start.x * invAlpha + end.x * position, start.y * invAlpha + end.y * position);
    }

    public void closePath() {
        updatePoint();
    }

    public void closePath(Vector2 clampVector, boolean updatePoint) {
        Vector2 pathPoint = add(clampVector);

        if (clampVector.x != pathPoint.x || clampVector.y != pathPoint.y) {
            // In the 50-unit example the point at 44 is 6 units short, so it is removed before
            // clampVector becomes the end, which avoids a very short final span.
            if (clampVector.dst(pathPoint) < VERTEX_WIDTH * 2) {
                removeLastPathPoint();
            }

            addToPath(vector2Pool.obtain().set(clampVector));
        }

        if (updatePoint) {
            updatePoint();
        }
    }

    public void closePath(Vector2 clampVector) {
        closePath(clampVector, true);
    }

    /**
     * Routes through lastPoint and ends exactly at clampVector, measuring only once, at the end.
     */
    public void closePath(Vector2 lastPoint, Vector2 clampVector) {
        closePath(lastPoint, false);
        closePath(clampVector, true);
    }

    public void adjustClose(Vector2 lastPoint, Vector2 clampVector) {
        // Removes the current end before closing again, so repeated adjustments replace the end
        // instead of extending it.
        if (path.size > 1) {
            removeLastPathPoint();
        }

        closePath(lastPoint, false);
        closePath(clampVector, true);
    }

    public void adjustClose(Vector2 clampVector) {
        if (path.size > 1) {
            removeLastPathPoint();
        }

        closePath(clampVector);
    }

    public void updatePoint() {
        pathUpdated = true;
        destReached = false;
        spanCount = path.size - 2 - 1;

        // Three length samples per control point.
        pathDistance = approxLength(path.size * 3);
        // One sample per five units: a 300-unit path gives 60 samples, 120 draw slots and a step
        // of about 0.0167.
        float sampleCount = pathDistance / VERTEX_WIDTH;
        if (sampleCount > MAX_SAMPLE_POINT) {
            sampleCount = MAX_SAMPLE_POINT;
        }

        samplePointDistance = 1f / sampleCount;

        destReached = (totalMoved >= pathDistance);
        drawPointCount = (int) sampleCount * 2;
        movingPercentage = totalMoved / pathDistance;

        // Rounded up to an even slot so it points at an x value: with 120 slots, 0.26 gives 31.2,
        // then 31, then 32.
        currentDrawIndex = (int) (drawPointCount * movingPercentage);
        if (currentDrawIndex % 2 != 0) {
            currentDrawIndex += 1;
        }
    }

    public Vector2 getLastPoint() {
        // A start plus one added point makes four entries, so null is returned until a second
        // point follows the start.
        if (destReached) {
            return null;
        } else if (path.size > 4) {
            return path.get(path.size - 1);
        } else {
            return null;
        }
    }

    public int size() {
        // Reports zero once the end is reached, though the points are still held.
        if (destReached) {
            return 0;
        } else {
            return path.size;
        }
    }

    public boolean getMovingState() {
        // Three points are only the start seeded by startNew, so moving needs one more point and
        // distance left.
        return path.size > 3 && (pathDistance - totalMoved > 0);
    }

    public boolean move(Vector2 outVector2, float amount) {
        if (totalMoved < pathDistance) {
            totalMoved += amount;
            movingPercentage = totalMoved / pathDistance;

            // Below 1 the position and heading are computed; otherwise the mover snaps to the
            // final point and true signals arrival.
            if (movingPercentage < 1) {
                valueAt(outVector2, movingPercentage);
                setAngle(angleV, movingPercentage);

                currentDrawIndex = (int) (drawPointCount * movingPercentage);
                if (currentDrawIndex % 2 != 0) {
                    currentDrawIndex += 1;
                }

                return false;
            } else {
                outVector2.set(path.get(path.size - 1));
                // Keeps only the last vertex pair to draw, and never goes below zero when there
                // are no samples.
                currentDrawIndex = Math.max(drawPointCount - 2, 0);
                destReached = true;

                return true;
            }
        } else {
            destReached = true;
            return true;
        }
    }

    public void moveBack(float amount) {
        totalMoved -= amount;
        movingPercentage = (totalMoved / pathDistance);
        // The vertices below the old index were never cached, so draw computes them again.
        pathUpdated = true;
        currentDrawIndex = (int) (drawPointCount * movingPercentage);
        if (currentDrawIndex % 2 != 0) {
            currentDrawIndex += 1;
        }
    }

    public void draw(ImmediateModeRenderer20 shapeRenderer, boolean isHolding) {
        if (path.size > 1) {
            // After a change, samples are computed again from the mover's percentage and cached;
            // otherwise the cached pairs from currentDrawIndex on are replayed.
            if (pathUpdated) {
                pathUpdated = false;

                // Pair i is sampled at movingPercentage plus (i - currentDrawIndex) / 2 steps of
                // samplePointDistance.
                float percentage = movingPercentage;
                for (int i = currentDrawIndex; i < drawPointCount; i += 2) {
                    valueAt(testV, percentage);
                    shapeRenderer.color(isHolding ? holdingColor : defaultColor);
                    shapeRenderer.vertex(testV.x, testV.y, 0);
                    drawPoints[i] = testV.x;
                    drawPoints[i + 1] = testV.y;
                    percentage += samplePointDistance;
                }
            } else {
                for (int i = currentDrawIndex; i < drawPointCount; i += 2) {
                    shapeRenderer.color(isHolding ? holdingColor : defaultColor);
                    shapeRenderer.vertex(drawPoints[i], drawPoints[i + 1], 0);
                }
            }
            shapeRenderer.flush();
        }
    }

    // Evaluates the spline position at the given overall percentage.
    private void valueAt(Vector2 pathOut, float currentPercentage) {
        // With five points there are two spans, so 0.75 gives u 1.5, span 1 and local u 0.5, which
        // reads points 1 to 4.
        int i = spanCount;
        float u = currentPercentage * i;

        // At or past 1 the last span is used with local u of 1 or more, so no index beyond the
        // final point is read.
        if (currentPercentage >= 1) {
            i--;
        } else {
            i = (int) u;
        }
        u -= i;

        final int n = path.size, p = i + 1;
        final float uu = u * u, uuu = uu * u;

        // Catmull-Rom weights with tension one half for points p, p-1, p+1 and p+2.
        pathOut.set(path.get(p)).scl(1 + 1.5f * uuu - 2.5f * uu);
        if (p > 0) {
            pathOut.add(tmp.set(path.get((n + p - 1) % n)).scl(-0.5f * uuu + uu - 0.5f * u));
        }
        if (p < n - 1) {
            pathOut.add(tmp.set(path.get((i + 2) % n)).scl(-1.5f * uuu + 2f * uu + 0.5f * u));
        }
        if (p < n - 2) {
            pathOut.add(tmp.set(path.get((i + 3) % n)).scl(0.5f * uuu - 0.5f * uu));
        }
    }

    // Evaluates the spline derivative at the given percentage and stores its direction in angle.
    private void setAngle(Vector2 outAngle, float currentPercentage) {
        int i = spanCount;
        float u = currentPercentage * i;

        if (currentPercentage >= 1) {
            i--;
        } else {
            i = (int) u;
        }

        u -= i;
        final int n = path.size, p = i + 1;
        final float uu = u * u;
        // Derivatives of the valueAt weights, giving the tangent direction.
        outAngle.set(path.get(p)).scl(4.5f * uu - 5f * u);
        if (p > 0) {
            outAngle.add(tmp.set(path.get((n + p - 1) % n)).scl(-1.5f * uu + 2f * u + -0.5f));
        }
        if (p < n - 1) {
            outAngle.add(tmp.set(path.get((i + 2) % n)).scl(-4.5f * uu + 4f * u + 0.5f));
        }
        if (p < n - 2) {
            outAngle.add(tmp.set(path.get((i + 3) % n)).scl(1.5f * uu - u));
        }
        // Degrees counter-clockwise from the positive x axis, from 0 to 360.
        angle = outAngle.angleDeg();
    }

    public float approxLength(int sampleCount) {
        float d = 0;
        // Adds chord lengths between evenly spaced samples from 0 to 1 inclusive; the first sample
        // only seeds tmp3.
        for (int i = 0; i < sampleCount; ++i) {
            tmp2.set(tmp3);
            valueAt(tmp3, i / (sampleCount - 1f));
            if (i > 0) {
                d += tmp2.dst(tmp3);
            }
        }

        return d;
    }

}
