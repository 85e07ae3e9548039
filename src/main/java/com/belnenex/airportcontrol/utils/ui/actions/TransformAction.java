/*
 * After a delay, turns transform on or off for the actor this action is attached to, if that actor
 * is a Group. Restart reloads the delay so that repeats wait again.
 */
package com.belnenex.airportcontrol.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TransformAction extends Action {
    private boolean transform;
    private float time;
    private float targetTime;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if(time <= 0) {
            // Acts on the Action's own target actor, not on a handler; on an actor that is not a
            // Group, it finishes without effect. For example, with a delay of 0.5 and frames of
            // 0.016 seconds, it fires on the 32nd act.
            if(target instanceof Group) ((Group)target).setTransform(transform);
            return true;
        }
        return false;
    }

    public void setTransform(boolean transform, float time) {
        this.transform = transform;
        this.time = time;
        this.targetTime = time;
    }

    @Override
    public void restart () {
        time = targetTime;
    }
}
