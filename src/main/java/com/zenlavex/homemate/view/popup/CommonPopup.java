package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: a full-width PopupWindow holding the subclass's view. The subclass
 * sets mCommonPopupContext, builds its view and calls show(...); onPopupDismiss runs when the
 * popup goes away, however it was closed. dismissPopupDelay lets an exit animation finish first.
 */
public class CommonPopup {

    /** How long dismissPopupDelay waits: the length of the popups' exit animations. */
    public static final int DISMISS_DELAY_MS = 300;

    protected Context mCommonPopupContext;
    protected Activity mActivity;
    private PopupWindow mPopupWindow;
    private PopupWindow.OnDismissListener onDismissListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Shows view over the whole window; a touch outside the view closes it when focusable. */
    public void show(Context context, View view, boolean focusable) {
        show(context, view, null, focusable);
    }

    /** As show(Context, View, boolean) with the view's own context. */
    public void show(View view, boolean focusable) {
        show(mActivity != null ? mActivity : view.getContext(), view, focusable);
    }

    public void show(Context context, View view) {
        show(context, view, true);
    }

    /** Shows view under anchor (over the whole window when anchor is null). */
    public void show(Context context, View view, View anchor, boolean focusable) {
        PopupWindow popup = create(context, view, focusable, ViewGroup.LayoutParams.MATCH_PARENT);
        if (anchor != null && anchor.getWindowToken() != null) {
            popup.showAsDropDown(anchor);
        } else {
            showInWindow(context, popup, view, Gravity.CENTER);
        }
    }

    /** Shows view at the bottom of the window (fromBottom) or over it, with the animation style. */
    public void show(Context context, View view, boolean focusable, boolean fromBottom, int animationStyle) {
        PopupWindow popup = create(context, view, focusable, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setAnimationStyle(animationStyle);
        showInWindow(context, popup, view, fromBottom ? Gravity.BOTTOM : Gravity.CENTER);
    }

    private PopupWindow create(Context context, View view, boolean focusable, int height) {
        dismiss();
        mCommonPopupContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, focusable);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(focusable);
        popup.setOnDismissListener(this::dispatchDismiss);
        mPopupWindow = popup;
        return popup;
    }

    private void showInWindow(Context context, PopupWindow popup, View view, int gravity) {
        View parent = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : view;
        popup.showAtLocation(parent, gravity, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception e) {
                // The window went away with its activity.
            }
        }
    }

    /** Closes the popup once its exit animation (DISMISS_DELAY_MS) has run. */
    public void dismissPopupDelay() {
        mHandler.postDelayed(this::dismiss, DISMISS_DELAY_MS);
    }

    /** Called after the popup went away; subclasses release what they hold. */
    protected void onPopupDismiss() {
    }

    private void dispatchDismiss() {
        onPopupDismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Called after the popup is dismissed, whatever dismissed it (see onPopupDismiss).
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
