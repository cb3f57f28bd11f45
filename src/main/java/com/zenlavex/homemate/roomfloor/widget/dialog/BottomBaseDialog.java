package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Dialog that sits at the bottom of the screen (sheet style); subclasses build their content in
 * onCreateView and style it in setupViews, which runs each time the dialog is shown.
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    protected Context context;
    /** The view the sheet belongs to (may be null). */
    protected View animateView;

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        this.context = context;
        this.animateView = animateView;
    }

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    /** The view built by onCreateView (null before the dialog was created). */
    public View getContentView() {
        return mOnCreateView;
    }

    /** Applies the stored settings to the views built by onCreateView. */
    public abstract void setupViews();

    @Override
    public void setUiBeforShow() {
        setupViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
