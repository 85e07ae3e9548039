/*
 * Factory helpers that build this package's delayed scene2d actions. Each method takes an instance
 * from the Actions pool, configures it and returns it ready to add to an actor. The short
 * overloads pass a delay of zero, so those actions apply on their first act call.
 */
package com.belnenex.airportcontrol.utils.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.belnenex.airportcontrol.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol.utils.ui.actions.ActionProcess;
import com.belnenex.airportcontrol.utils.ui.actions.ClickableAction;
import com.belnenex.airportcontrol.utils.ui.actions.TransformAction;

public class ActionX {
    public static TransformAction transform(boolean b) { return transform(b, 0); }
    public static TransformAction transform(boolean b, float time) {
        // Actions.action may hand back a recycled instance, so the setter that follows assigns
        // every field the action relies on.
        TransformAction action = Actions.action(TransformAction.class);
        action.setTransform(b, time);
        return action;
    }

    public static ClickableAction setClickable(ActionHandler target, boolean b) { return setClickable(target, b, 0); }
    public static ClickableAction setClickable(ActionHandler target, boolean b, float time) {
        ClickableAction action = Actions.action(ClickableAction.class);
        action.setClickable(target, b, time);
        return action;
    }

    public static ActionProcess setProcess(ActionHandler target, int index) { return setProcess(target, index, 0); }
    /**
     * The index is handed unchanged to the handler's processAction once the delay has run out.
     */
    public static ActionProcess setProcess(ActionHandler target, int index, float time) {
        ActionProcess action = Actions.action(ActionProcess.class);
        action.setClickProcess(target, index, time);
        return action;
    }
}
