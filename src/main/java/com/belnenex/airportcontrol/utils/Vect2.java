package com.belnenex.airportcontrol.utils;

/**
 * Small mutable 2D point. Holders keep it by reference, so a later set() is seen by all of them.
 */
public class Vect2 {
    public float x, y;

    public Vect2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vect2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
