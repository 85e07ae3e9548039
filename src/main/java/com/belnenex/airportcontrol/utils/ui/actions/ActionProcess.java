/*
 * Counts a delay down and, once it reaches zero, calls processAction on its handler with the
 * stored index, then reports itself finished.
 */
package com.belnenex.airportcontrol.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ActionProcess extends Action {
    private ActionHandler target;
    private int actionIndex;
    private float time;
    private float targetTime;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if(time <= 0) {
            // With no target, the action still completes, but it does nothing.
            if(target != null) target.processAction(actionIndex);
            return true;
        }
        return false;
    }

    @Override
    public void restart () {
        // Reloads the configured delay so that a repeated sequence waits the full time again;
        // otherwise time would already be at or below zero and the action would fire at once.
        time = targetTime;
    }

    public void setClickProcess(ActionHandler target, int actionIndex, float time) {
        this.target = target;
        this.actionIndex = actionIndex;
        this.time = time;
        this.targetTime = time;
    }
}
