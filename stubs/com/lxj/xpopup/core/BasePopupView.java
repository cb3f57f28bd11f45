// Stand-in for XPopup (com.lxj.xpopup, not served): base of the popups; shows itself as a child of the activity's content view.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
    }

    /**
     * The popup is attached at once with no show animation, unlike XPopup, which animates it in.
     */
    public BasePopupView show() {
        if (!showing && getContext() instanceof Activity) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            if (content != null) {
                content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        showing = true;
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        showing = false;
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }
}
