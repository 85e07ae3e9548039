package com.belnenex.airportcontrol.environment;

/**
 * Lifecycle the handler drives for each weather effect: setup, start, update, draw, stop.
 */
interface EnvironmentEffects {


    void setup();

    void update(float deltaTime);

    void draw();

    void lightDraw();

    void stop();

    void start(int time, int maxDrop, float rate, int speed);
}
