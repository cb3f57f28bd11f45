// Stand-in for FlycoDialog (not served): com.flyco.dialog.widget.base.BaseDialog, a Dialog whose content comes from onCreateView and is styled in setUiBeforShow.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    /** Dialog width as a share of the screen width; 0 keeps wrap_content. */
    protected float mWidthScale = 1;
    /** Dialog height as a share of the screen height; 0 keeps wrap_content. */
    protected float mHeightScale;
    protected LinearLayout mLlTop;
    protected LinearLayout mLlControlHeight;
    protected View mOnCreateView;
    private boolean mCancel;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /** Builds the dialog's content view. */
    public abstract View onCreateView();

    /** Applies the stored settings to the views; runs each time the dialog is shown. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView);
        mLlTop.addView(mLlControlHeight);
        setContentView(mLlTop, new ViewGroup.LayoutParams(mDisplayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        mLlTop.setOnClickListener(v -> {
            if (mCancel) {
                dismiss();
            }
        });
        mOnCreateView.setClickable(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforShow();
        int width = mWidthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (mDisplayMetrics.widthPixels * mWidthScale);
        // The height share is taken of the full display height here; FlycoDialog takes it of the
        // height less the status bar.
        int height = mHeightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (mDisplayMetrics.heightPixels * mHeightScale);
        mLlControlHeight.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancel = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        mHeightScale = heightScale;
        return (T) this;
    }

    protected int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
