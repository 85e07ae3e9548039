/*
 * Callbacks that the delayed actions call on their target: one toggles whether it accepts clicks,
 * the other runs a numbered action.
 */
package com.belnenex.airportcontrol.utils.ui.actions;

public interface ActionHandler {
    void setClickable(boolean b);

    public void processAction(int actionIndex);
}
