/*
 * Shows an update in progress as a three-minute countdown that ends in either a success or a
 * failure look. startCountDown takes the time the update began, works out the seconds left,
 * disables the button, and starts a Handler that reduces the count once a second. If the count
 * reaches zero the button switches to the failure state and is re-enabled. updateSuccess stops the
 * ticks and shows success. Detaching from the window removes any pending ticks.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.BaseUtil;
import com.zenlavex.homemate.util.PhoneUtil;

public class UpdateButton extends AppCompatButton {

    private Paint paint;
    private static final int FRESH_WHAT = 1;
    private static final int UPDATE_SUCCESS = 2;

    private int update_status;
    private long startCountDownTime;

    public UpdateButton(Context context) {
        super(context);
        init();
    }

    public UpdateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpdateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
    }

    /**
     * Failure state: re-enables the button and shows the note icon, the failure text and a tinted
     * green background.
     */
    private void setFail() {
        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_note);
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        setText(R.string.update_fail);
        setEnabled(true);
        setTextColor(getResources().getColor(R.color.stroke_auth_code));
        setCompoundDrawablePadding(PhoneUtil.dip2px(getContext(), 10));
        Drawable drawable = getResources().getDrawable(R.drawable.btn_circle_green_normal);
        Drawable drawable1 = DrawableColorUtil.getInstance().getColorFilterView(drawable);
        setBackgroundDrawable(drawable1);
    }

    /**
     * Success state: marks the button selected but leaves enabled unchanged, so a button disabled
     * by startCountDown stays disabled.
     */
    private void setSuccess() {
        Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_success);
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        setText(R.string.update_success);
        setSelected(true);
        setTextColor(getResources().getColor(R.color.update_success_color));
        setCompoundDrawablePadding(PhoneUtil.dip2px(getContext(), 10));
        Drawable drawable = getResources().getDrawable(R.drawable.btn_circle_yellow_checked);
        Drawable drawable1 = DrawableColorUtil.getInstance().getColorFilterView(drawable);
        setBackgroundDrawable(drawable1);
    }

    public void updateSuccess() {
        // Pending ticks are removed first so that a later tick cannot overwrite the success look
        // with countdown text or the failure state.
        mHandler.removeCallbacksAndMessages(null);
        setSuccess();
    }

    private static final int UPDATE_COUNT_DOWN = 1;

    /**
     * Created on the thread that builds the view and bound to its looper. Each tick lowers
     * countDown and schedules the next one 1000 ms later.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_COUNT_DOWN:
                    countDown--;
                    // At zero no further message is sent, so the chain of ticks ends here.
                    if (countDown <= 0) {
                        countDown = 0;
                        setFail();
                    } else {
                        String countTime = String.format(BaseUtil.getString(R.string.updateing), countDown);
                        setText(countTime);
                        if (countDown > 0) {
                            sendEmptyMessageDelayed(UPDATE_COUNT_DOWN, 1000);
                        }
                    }
                    break;
            }
        }

    };
    private int countDown;

    /**
     * startTime is in epoch ms. Example: an update that began 30 s ago gives 180 − 30 = 150. The
     * first message is sent immediately, so it drops the count to 149 straight away.
     */
    public void startCountDown(long startCountDownTime) {
        this.startCountDownTime = startCountDownTime;
        update_status = UPDATE_COUNT_DOWN;

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - startCountDownTime;
        // Start times older than three minutes, equal to now or in the future return without
        // changing the button.
        if (diffTime > 3 * 60 * 1000 || diffTime <= 0) {
            return;
        } else {
            countDown = (int) (3 * 60 - ((currentTime - startCountDownTime) / 1000));
            String countTime = String.format(BaseUtil.getString(R.string.updateing), countDown);
            setText(countTime);
            setTextColor(Color.WHITE);
            setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_circle_green_pressed);
            Drawable drawable1 = DrawableColorUtil.getInstance().getColorFilterView(drawable);
            setBackgroundDrawable(drawable1);
            // Clears any earlier chain of ticks so that two chains cannot run together and count
            // down twice as fast.
            mHandler.removeMessages(UPDATE_COUNT_DOWN);
            mHandler.sendEmptyMessage(UPDATE_COUNT_DOWN);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so no callback updates the view after detach.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
