/*
 * A scene2d group that skips acting and drawing while hidden and starts with transform disabled.
 * It carries showing and hiding flags that other code sets; ClickableAction clears showing.
 */
package com.belnenex.airportcontrol.utils.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GroupEx extends Group {
    public boolean showing, hiding;

    public GroupEx () {
        setTransform(false);
    }

    public GroupEx (boolean visible) {
        setVisible(visible);
        setTransform(false);
    }

    @Override
    public void setVisible (boolean visible) {
        // Any change of visibility clears hiding.
        hiding = false;
        super.setVisible(visible);
    }

    @Override
    public void act (float delta) {
        // A hidden group runs no actions, so delayed actions attached to it pause until it is
        // visible again.
        if(isVisible()) super.act(delta);
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        if(isVisible()) super.draw(batch, parentAlpha);
    }
}
