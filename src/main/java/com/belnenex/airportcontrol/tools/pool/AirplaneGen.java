/*
 * Recycles Airplane2 instances through a libGDX pool that builds new ones on demand. Before any
 * object goes back to the pool, its freeSrc step runs, both for single frees and for whole arrays.
 */
package com.belnenex.airportcontrol.tools.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belnenex.airportcontrol.sprite.Airplane2;

public class AirplaneGen {
    /**
     * The pool starts with capacity 12 and keeps at most 20 freed objects; any object freed beyond
     * that is dropped rather than stored.
     */
    private Pool<Airplane2> pool = new Pool<Airplane2>(12, 20) {
        @Override
        protected Airplane2 newObject() {
            return new Airplane2();
        }
    };

    public Airplane2 obtain() {
       return pool.obtain();
    }

    public void free(Airplane2 object) {
        object.freeSrc();
        pool.free(object);
    }
    public void freeAll (Array<Airplane2> objects) {
        for (Airplane2 obj : objects)
            obj.freeSrc();
        pool.freeAll(objects);
    }
}
