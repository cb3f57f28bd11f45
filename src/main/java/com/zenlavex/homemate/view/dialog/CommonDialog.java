/*
 * Builds a styled alert dialog on top of flyco's BaseAlertDialog. The constructor sets default
 * colours, text sizes, texts and content padding. onCreateView stacks a bold title, scrollable
 * content, a horizontal divider and a row of left, middle and right buttons separated by two
 * vertical dividers. setUiBeforShow then applies the width, padding, centring, divider colours,
 * button visibility and rounded backgrounds. The setters here only store fields, so they must be
 * called before the dialog is shown. The self-referencing type parameter lets chained base-class
 * setters keep the subclass type.
 */
package com.zenlavex.homemate.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class CommonDialog<T extends CommonDialog<T>> extends BaseAlertDialog<T> {

    private boolean isContentInCenter;

    /**
     * mVLineVertical sits between the left and middle buttons, and mVLineVertical2 sits between
     * the middle and right buttons.
     */
    private View mVLineHorizontal, mVLineVertical,mVLineVertical2;
    /**
     * Content padding in pixels: the defaults are converted from dp here, and the values are
     * passed unchanged to setPaddingRelative, so setContentPadding expects pixels.
     */
    private int contentPaddingTop;
    private int contentPaddingBottom;
    private int contentPaddingStart;
    private int contentPaddingEnd;
    /**
     * 添加左中右三个按钮需要设置分割线颜色
     */
    private int mDividerColor = Color.parseColor("#cccccc");

    public CommonDialog(Context context) {
        super(context);
        mTitleTextColor = Color.parseColor("#4a4a4a");
        mTitleTextSize = 18;
        mContentTextColor = Color.parseColor("#4a4a4a");
        mContentTextSize = 14;
        mLeftBtnTextColor = Color.parseColor("#4a4a4a");
        mMiddleBtnTextColor = Color.parseColor("#3ac569");
        mRightBtnTextColor = Color.parseColor("#fe3824");
        // Two buttons by default, which leaves left and right visible in setUiBeforShow.
        mBtnNum = 2;
        mLeftBtnTextSize = 17;
        mMiddleBtnTextSize = 17;
        mRightBtnTextSize = 17;
        mCornerRadius = 12;

        mTitle = context.getString(R.string.tip);
        mBtnLeftText = context.getString(R.string.cancel);
        mBtnMiddleText = context.getString(R.string.confirm);
        mBtnRightText = context.getString(R.string.confirm);
        contentPaddingTop = dp2px(10);
        contentPaddingBottom = dp2px(28);
        contentPaddingStart = dp2px(16);
        contentPaddingEnd = dp2px(16);
    }


    /**
     * Returns the raw CommonDialog type rather than T, so chaining after this call loses the
     * subclass type.
     */
    public CommonDialog dividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    public boolean isContentInCenter() {
        return isContentInCenter;
    }


    @Override
    public View onCreateView() {
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvTitle.setTypeface(mTvTitle.getTypeface(), Typeface.BOLD);
        mLlContainer.addView(mTvTitle);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTvContent.setLayoutParams(lp);
        // Content grows to at most half the display height; beyond that, the text scrolls inside
        // the TextView.
        mTvContent.setMaxHeight(DisplayUtil.getDisplayHeight(mContext) / 2);
        mTvContent.setMovementMethod(new ScrollingMovementMethod());
        mLlContainer.addView(mTvContent);
        mVLineHorizontal = new View(mContext);
        // A 1 px tall line between the content and the button row.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);
        int btnHeight = dp2px(45);
        // Zero width with weight 1 makes the visible buttons share the row equally; all three
        // buttons share this one params object.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, btnHeight, 1);
        btnLp.gravity = Gravity.CENTER_VERTICAL;
        // Vertical dividers are 1 px wide and as tall as the buttons.
        LinearLayout.LayoutParams vLP = new LinearLayout.LayoutParams(1, btnHeight);
        vLP.gravity = Gravity.CENTER_VERTICAL;
        mTvBtnLeft.setMaxLines(2);
        mTvBtnRight.setMaxLines(2);
        mTvBtnMiddle.setMaxLines(2);
        mTvBtnLeft.setLayoutParams(btnLp);
        mLlBtns.addView(mTvBtnLeft);
        mVLineVertical = new View(mContext);
        mVLineVertical.setLayoutParams(vLP);
        mLlBtns.addView(mVLineVertical);

        mTvBtnMiddle.setLayoutParams(btnLp);
        mLlBtns.addView(mTvBtnMiddle);
        mVLineVertical2 = new View(mContext);
        mVLineVertical2.setLayoutParams(vLP);
        mLlBtns.addView(mVLineVertical2);

        mTvBtnRight.setLayoutParams(btnLp);
        mLlBtns.addView(mTvBtnRight);

        mLlBtns.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight));
        mLlContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    public void setContentInCenter(boolean contentInCenter) {
        isContentInCenter = contentInCenter;
    }

    public void setContentPadding(int start, int top, int end, int bottom) {
        contentPaddingStart = start;
        contentPaddingTop = top;
        contentPaddingEnd = end;
        contentPaddingBottom = bottom;
    }

    public void setContentTextColor(String contentTextColor) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
        mContentTextColor = Color.parseColor(contentTextColor);
    }

    public void setDialogTitle(String dialogTitle) {
        // A title that StringUtil2 reports as empty is ignored, so the default title from the
        // constructor stays.
        if (!StringUtil2.isEmpty(dialogTitle)){
            mTitle = dialogTitle;
        }
    }

    private float widthScale;

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        // Any scale of zero or less, including the default of 0, falls back to 0.8.
        if (widthScale > 0.0f) {
            widthScale(widthScale);
        }else{
            widthScale(0.8f);
        }
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPaddingRelative(dp2px(0), dp2px(20), dp2px(0), dp2px(0));
        mTvContent.setPaddingRelative(contentPaddingStart, contentPaddingTop, contentPaddingEnd, contentPaddingBottom);
        if (isContentInCenter) {
            mTvContent.setGravity(Gravity.CENTER);
        }
        mVLineHorizontal.setBackgroundColor(mDividerColor);

        mVLineVertical.setBackgroundColor(mDividerColor);
        mVLineVertical2.setBackgroundColor(mDividerColor);


        // With one button, only the middle one remains. With two, left and right remain with
        // mVLineVertical2 between them. Any other count shows all three buttons and both dividers.
        if (mBtnNum == 1) {
            mTvBtnLeft.setVisibility(View.GONE);
            mTvBtnRight.setVisibility(View.GONE);
            mVLineVertical.setVisibility(View.GONE);
            mVLineVertical2.setVisibility(View.GONE);
        } else if (mBtnNum == 2) {
            mTvBtnMiddle.setVisibility(View.GONE);
            mVLineVertical.setVisibility(View.GONE);
        }


        // mCornerRadius is held in dp (12 by default) and converted to pixels here.
        float r = dp2px(mCornerRadius);
        boolean isRtl = CommonUtil2.isRtlLanguage();
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, r));
        // The last argument is swapped between the left and right buttons for right-to-left
        // languages, so each button's corner follows the mirrored row.
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, isRtl ? 1 : 0));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, isRtl ? 0 : 1));
        // The middle button is rounded only when it is the sole button; otherwise its radius is 0.
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(mBtnNum == 1 ? r : 0, mBgColor, mBtnPressColor, -1));
    }


}
