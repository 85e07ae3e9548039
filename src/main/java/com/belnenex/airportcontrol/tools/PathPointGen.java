/*
 * Hands out reusable, mutable x/y points from a libGDX Pool so the path trail can be redrawn
 * without allocating new points.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class PathPointGen {

    private Pool<PathPoint> pool;

    public PathPointGen() {
        pool = new Pool<PathPoint>() {
            @Override
            protected PathPoint newObject() {
                // New pooled objects start at the origin; obtain overwrites them through set.
                return new PathPoint(0, 0);
            }
        };
    }

    public PathPoint obtain(float x, float y) {
        return pool.obtain().set(x, y);
    }

    void freeAll(Array<PathPoint> points) {
        pool.freeAll(points);
    }

    public void free(PathPoint point) {
        pool.free(point);
    }

    /**
     * Inner class with a private constructor, so new instances come only from the pool of an
     * enclosing PathPointGen.
     */
    class PathPoint {

        public float x, y;

        private PathPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public PathPoint set(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }
    }
}
