/*
 * Shows the progress of a firmware upgrade on one themed button that holds a text label and a
 * progress spinner, both inflated from one layout. Callers move it between states through the
 * public setters: setPrepare for the idle offer, showProgressBar while waiting, startCountDown for
 * a running upgrade, updateSuccess at the end, and setText for any other message. The countdown is
 * kept in countDown and lowered once per second by the inner Handler, which switches to the
 * private failure state when it reaches zero. Every state setter except showProgressBar removes
 * pending ticks, so changing state stops the timer.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ResourceUtil;

import app.theme.ThemeDrawables;

/**
 * 固件升级时使用的按钮
 */
public class ImageCenterButton extends LinearLayout {
    /**
     * Message code for a single countdown tick, used when posting and removing ticks so that only
     * ticks are cancelled.
     */
    private static final int FRESH_WHAT = 1;
    /**
     * Label colour saved on touch-down so it can be put back after the white press highlight.
     */
    private int preTextColor;
    private TextView mTextView;
    /**
     * Seconds left, as shown in the label while an upgrade runs.
     */
    private int countDown;
    private ProgressBar progressBar;

    /**
     * Each tick lowers the count by one and either shows the new value or, at zero, switches to
     * the failure state.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case FRESH_WHAT:
                    countDown--;
                    // Clamping to zero and calling setFail also ends the chain, because setFail
                    // removes any queued tick.
                    if (countDown <= 0) {
                        countDown = 0;
                        setFail();
                    } else {
                        String s = ResourceUtil.getString(R.string.updateing);
                        s = String.format(s, countDown);
                        mTextView.setText(s);
                        if (countDown > 0) {
                            // The tick posts itself again one second later, so the chain runs
                            // until it reaches zero or is removed.
                            sendEmptyMessageDelayed(FRESH_WHAT, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public ImageCenterButton(Context context) {
        super(context);
        init(context, null);
    }

    public ImageCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageCenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's children directly into this
        // LinearLayout, so the lookups below search this view.
        View rootView = inflater.inflate(R.layout.view_button, this, true);
        mTextView = (TextView) rootView.findViewById(R.id.textView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.btn_circle_green)));
    }

    /**
     * Failure state: the button is enabled again so the user can retry, and the retry format has
     * the failure text inserted into it.
     */
    private void setFail() {
        if (mHandler != null) {
            mHandler.removeMessages(FRESH_WHAT);
        }
        setEnabled(true);
        progressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_note);
        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        String tip = String.format(ResourceUtil.getString(R.string.please_retry), ResourceUtil.getString(R.string.update_fail));
        mTextView.setText(tip);
        mTextView.setTextColor(getResources().getColor(R.color.stroke_auth_code));
        mTextView.setCompoundDrawablePadding(CommonUtil2.dpToPxRounded(getContext(), 10.0F));
        setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.btn_circle_green_normal)));
    }

    /**
     * Success state: the button is selected and disabled, so later touches are ignored, and it
     * gets the tinted yellow checked background.
     */
    private void setSuccess() {
        progressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        if (mHandler != null) {
            mHandler.removeMessages(FRESH_WHAT);
        }
        Drawable drawable = getResources().getDrawable(R.drawable.icon_success);
        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        mTextView.setText(R.string.update_success);
        setSelected(true);
        setEnabled(false);
        int successColor = getResources().getColor(R.color.update_success_color);
        mTextView.setTextColor(successColor);
        mTextView.setCompoundDrawablePadding(CommonUtil2.dpToPxRounded(getContext(), 10.0F));
        setBackgroundDrawable(ThemeDrawables.getInstance().applyColorFilter("#F9D299", getResources().getDrawable(R.drawable.btn_circle_yellow_checked)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Passing null removes every queued callback and message, so no tick reaches a view
            // that has been detached.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button returns false here, so it neither handles the touch nor changes the
        // label colour.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The current colour is saved before the label turns white, and ACTION_UP or
                // ACTION_CANCEL restores it.
                preTextColor = mTextView.getCurrentTextColor();
                mTextView.setTextColor(Color.WHITE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTextView.setTextColor(preTextColor);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Idle state: "update now" label in the theme font colour, no icon, and the normal green
     * background.
     */
    public void setPrepare() {
        if (mHandler != null) {
            mHandler.removeMessages(FRESH_WHAT);
        }
        progressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setTextColor(ThemeDrawables.getInstance().getFontColorInt());
        mTextView.setText(R.string.update_now);
        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        setEnabled(true);
        setClickable(false);
        setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.btn_circle_green_normal)));
    }

    /**
     * @param tryAgain 是否显示提示再次尝试
     */
    public void setText(String tip, boolean tryAgain) {
        // With tryAgain true the tip is wrapped in the retry format with a note icon and the
        // button stays enabled; with false the tip is shown plainly in white on the pressed
        // background and the button is disabled.
        progressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        if (mHandler != null) {
            mHandler.removeMessages(FRESH_WHAT);
        }
        String text = tip;
        if (tryAgain) {
            setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_note);
            mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            text = String.format(ResourceUtil.getString(R.string.please_retry), text);
            mTextView.setText(text);
            mTextView.setTextColor(getResources().getColor(R.color.stroke_auth_code));
            mTextView.setCompoundDrawablePadding(CommonUtil2.dpToPxRounded(getContext(), 10.0F));
            setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.btn_circle_green_normal)));
        } else {
            mTextView.setTextColor(Color.WHITE);
            mTextView.setText(text);
            mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.btn_circle_green_pressed)));
            setEnabled(false);
            setClickable(true);
        }

    }

    /**
     * Waiting state: only the spinner shows. Queued countdown ticks are left in place.
     */
    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
        setSelected(true);
        setEnabled(false);
        setBackgroundDrawable(ThemeDrawables.getInstance().applyColorFilter("#F9D299", getResources().getDrawable(R.drawable.btn_circle_yellow_checked)));
    }


    /**
     * startCountDownTime is compared with System.currentTimeMillis() as a millisecond timestamp.
     * Only an elapsed time above zero and up to 180000 ms starts the countdown; a start time now
     * or in the future, or older than 180 s, goes straight to the failure state.
     */
    public void startCountDown(long startCountDownTime) {
        progressBar.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        long subtractTime = System.currentTimeMillis() - startCountDownTime;
        if (subtractTime <= 3 * 60 * 1000 && subtractTime > 0) {
            // Example: a start 30000 ms ago gives countDown = 180 - 30 = 150.
            countDown = 3 * 60 - (int) (subtractTime / 1000);
            String s = ResourceUtil.getString(R.string.updateing);
            s = String.format(s, countDown);
            mTextView.setText(s);
            mTextView.setTextColor(Color.WHITE);
            setEnabled(false);
            setBackgroundDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.btn_circle_green_pressed)));
            if (mHandler != null) {
                mHandler.removeMessages(FRESH_WHAT);
                // The first tick is sent with no delay, so 150 drops to 149 at once, and each
                // later tick follows one second apart.
                mHandler.sendEmptyMessage(FRESH_WHAT);
            }
        } else {
            MyLogger.wulog().i("升级启动失败 startCountDownTime=" + startCountDownTime);
            setFail();
        }
    }

    public void updateSuccess() {
        if (mHandler != null) {
            // All queued messages are removed before the success state is shown, so a pending tick
            // cannot override it.
            mHandler.removeCallbacksAndMessages(null);
        }
        setSuccess();
    }

}
