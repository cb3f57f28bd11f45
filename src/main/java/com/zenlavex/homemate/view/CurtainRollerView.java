package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.CurtainRollerDragView;

/**
 * The older curtain screen's roller picture: a {@link CurtainRollerDragView} that moves to a
 * progress (0 closed .. 100 open) with its animation, and that can be made to ignore touches.
 */
public class CurtainRollerView extends CurtainRollerDragView {

    public CurtainRollerView(Context context) {
        super(context);
    }

    public CurtainRollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurtainRollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the roller to progress (0..100) with the animation.
     */
    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    /**
     * Draws the large window-shades picture.
     */
    public void setAsWindowShades() {
        setIsBig(true, true);
    }

    /**
     * false: touches move nothing (the picture only follows the device's state).
     */
    public void setTouchable(boolean touchable) {
        setTouchAnim(touchable);
    }
}
