package com.belnenex.airportcontrol.tools;

/**
 * Touch events the game world reacts to, as sent by InputController.
 */
public enum InputName {
    TAP,
    /**
     * Sent on every touch, before any PAN or TAP of that pointer.
     */
    TOUCHDOWN,
    PAN,
    PANSTOP
}
