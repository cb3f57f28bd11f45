/*
 * Dismisses PopupWindow instances and configures their background, touch, focus and animation
 * style. Every init method sets outside-touchable and touchable; they differ in where the
 * background comes from, which animation they choose, how focus is set and whether clipping is
 * turned off.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;

/**
 * 关于PopupWindow工具类
 *
 */
public class PopupWindowUtil {
    /**
     * 隐藏pop
     * @param pop
     */
    public static void dismissPopup(PopupWindow pop) {
        // A null or hidden popup is ignored, so callers need no check of their own.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

	/**
	 * 隐藏pop
	 * @param pop
	 */
	public static void dismissPopupDelayed(Handler handler, final PopupWindow pop) {
		// The showing check runs when the task is posted, not when dismiss runs later on the
		// handler's thread; nothing is posted if the handler is null.
		if (pop != null && pop.isShowing() && handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pop.dismiss();
				}
			});
		}
	}

	public static void initToastPopup(PopupWindow pop, Context context) {
        // The background comes from a fixed resource, and no animation style is set here.
        pop.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_toast_not_operate));
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setFocusable(true);
	}


    public static void initPopupWithDrawable(PopupWindow pop, Drawable drawable) {
        // A null drawable leaves the current background in place.
        if (drawable != null) {
            pop.setBackgroundDrawable(drawable);
        }
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popup_anim);
        pop.setTouchable(true);
        pop.setFocusable(true);
    }

    /**
     * @param type 0 上到下 ,1 缩放,2 从下到上,大于2，系统默认
     */
    public static void initPopupAnimation(PopupWindow pop, Drawable drawable,
                                          int type) {
        if (drawable != null) {
            pop.setBackgroundDrawable(drawable);
        }
        pop.setOutsideTouchable(true);
        // Any type other than 0, 1 or 2, including negatives, falls through to the platform's
        // default Animation style.
        if (type == 0) {
            pop.setAnimationStyle(R.style.top_to_bottom_anim);
        } else if (type == 1) {
            pop.setAnimationStyle(R.style.popup_scale_anim);
        } else if (type == 2) {
            pop.setAnimationStyle(R.style.bottom_to_top_anim);
        } else {
            pop.setAnimationStyle(android.R.style.Animation);
        }
        pop.setTouchable(true);
        pop.setFocusable(true);
        // Turning clipping off lets the popup extend past the screen edges.
        pop.setClippingEnabled(false);
    }

    /**
     * @param type 0 上到下 ,1 缩放,2 从下到上,大于2，系统默认
     */
    public static void initPopupFocusable(PopupWindow pop, Drawable drawable,
                                          int type, boolean focusable) {
        if (drawable != null) {
            pop.setBackgroundDrawable(drawable);
        }
        pop.setOutsideTouchable(true);
        if (type == 0) {
            pop.setAnimationStyle(R.style.top_to_bottom_anim);
        } else if (type == 1) {
            pop.setAnimationStyle(R.style.popup_scale_anim);
        } else if (type == 2) {
            pop.setAnimationStyle(R.style.bottom_to_top_anim);
        } else {
            pop.setAnimationStyle(android.R.style.Animation);
        }
        pop.setTouchable(true);
        // Focus comes from the caller; unlike initPopupAnimation, clipping is left unchanged.
        pop.setFocusable(focusable);
    }

}
