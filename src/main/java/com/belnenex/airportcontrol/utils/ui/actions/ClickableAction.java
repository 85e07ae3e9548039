/*
 * After a delay, sets whether the handler target is clickable. When that target is also a GroupEx,
 * it also clears the group's showing flag.
 */
package com.belnenex.airportcontrol.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.belnenex.airportcontrol.utils.ui.GroupEx;

public class ClickableAction extends Action {
    private ActionHandler target;
    private boolean clickable;
    private float time;

    @Override
    public boolean act(float delta) {
        time -= delta;
        if(time <= 0) {
            // The target must have been set through setClickable before this runs.
            target.setClickable(clickable);
            if(target instanceof GroupEx) ((GroupEx)target).showing = false;
            return true;
        }
        return false;
    }

    public void setClickable(ActionHandler target, boolean b, float time) {
        this.target = target;
        this.clickable = b;
        this.time = time;
    }
}
