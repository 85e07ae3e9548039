/*
 * Pools Vector2 instances, with each obtain overload setting both coordinates so recycled vectors
 * never keep old values.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class Vector2Gen {

    private final Pool<Vector2> vector2Pool = new Pool<Vector2>(100) {
        @Override
        protected Vector2 newObject() {
            return new Vector2(0, 0);
        }
    };

    public Vector2 obtain(Vector2 vector2) {
        return vector2Pool.obtain().set(vector2.x, vector2.y);
    }

    public Vector2 obtain() {
        return vector2Pool.obtain().set(0, 0);
    }

    public Vector2 obtain(float x, float y) {
        return vector2Pool.obtain().set(x,y);
    }

    public void free(Vector2 vector2) {
        vector2Pool.free(vector2);
    }

    /**
     * Freed vectors may be handed out again, so callers drop their references, as SplinePath does
     * by clearing its array.
     */
    public void freeAll(Array<Vector2> data) {
        vector2Pool.freeAll(data);
    }
}
