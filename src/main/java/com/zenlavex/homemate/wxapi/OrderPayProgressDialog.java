/*
 * Shows a modal payment-progress dialog that counts down from 120 seconds and then shows the
 * payment result. show() starts a one-second tick on a Handler. Each tick updates the text and
 * notifies the optional ProgressCloseCallBack until the count reaches zero, which shows failure,
 * and one tick later the dialog dismisses itself. setPayResult(true) cuts this short by showing
 * success and dismissing about a second later. Every dismiss clears pending ticks and fires
 * callBack().
 */
package com.zenlavex.homemate.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;

public class OrderPayProgressDialog extends Dialog {
    private Activity context_s;// 外部宿主activity
    private LinearLayout LayoutPanel = null;
    private TextView showProgressText;// 提示的lable
    private ProgressBar progressBar;//进度
    private ImageView mIvPayResult;
    /**
     * Seconds left: show() sets it to 120, each tick decrements it, and -1 marks a pending close.
     */
    private int countDown;

    private static final int COUNT_DOWN_WHAT = 1;

    public OrderPayProgressDialog(Activity context) {
        super(context, R.style.custom_progress_dialog);
        context_s = context;
        // Views are inflated here, before onCreate, so setters such as setProgressText work right
        // after construction.
        initComponent();
        setCanceledOnTouchOutside(false);

    }


    // 初始化控件
    private void initComponent() {
        // Inflates only once, and only with a non-null activity; otherwise every view field stays
        // null.
        if (this.LayoutPanel == null && context_s != null) {
            LayoutInflater inflater = LayoutInflater.from(context_s);
            this.LayoutPanel = (LinearLayout) inflater.inflate(
                    R.layout.dialog_pay_progress, null);
            this.mIvPayResult = (ImageView) this.LayoutPanel.findViewById(R.id.ivPayResult);
            this.progressBar = (ProgressBar) this.LayoutPanel.findViewById(R.id.progressBar);
            this.showProgressText = (TextView) this.LayoutPanel.findViewById(R.id.Control_MyTotali_Text);
        }
    }

    @Override
    public void cancel() {
        setCancelable(true);
        super.cancel();
    }


    @Override
    public void dismiss() {
        // Every dismissal, including the self-close after the countdown, stops pending ticks and
        // then fires callBack().
        super.dismiss();
        if (mHanlder != null) {
            mHanlder.removeCallbacksAndMessages(null);
        }
        if (null != callBack) {
            callBack.callBack();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(this.LayoutPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the dialog.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_WHAT:
                    // Trace from show(): ticks show 120 down to 1 about a second apart, the 121st
                    // sees 0 and shows failure, and the next sees -1 and dismisses, about 121
                    // seconds in all.
                    if (countDown > 0) {
                        showProgressText.setText(String.format(context_s.getString(R.string.paying), countDown));
                        mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000);
                        if (callBack != null) {
                            callBack.countDown(countDown);
                        }
                    } else if (countDown == 0) {
                        setPayResult(false);
                        // Must come after setPayResult(false), which removes pending ticks, so
                        // that this closing tick survives.
                        mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000);
                    } else {
                        mHanlder.removeCallbacksAndMessages(null);
                        dismiss();
                    }
                    countDown--;
                    break;

            }
        }
    };


    // 设置支付结果
    public void setPayResult(boolean payRet) {
        // Stops the countdown first. Failure only changes the views, so an outside failure call
        // leaves the dialog open with no further ticks. Success sets countDown to -1, so the tick
        // a second later takes the dismiss branch.
        mHanlder.removeMessages(COUNT_DOWN_WHAT);
        if (payRet) {
            mIvPayResult.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mIvPayResult.setImageResource(R.drawable.icon_succese);
            showProgressText.setText(R.string.pay_success);
            countDown = -1;
            mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000);
        } else {
            mIvPayResult.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mIvPayResult.setImageResource(R.drawable.icon_fail);
            showProgressText.setText(R.string.pay_fail);
        }
    }

    // 进度条UI动画关闭时的回调
    public interface ProgressCloseCallBack {
        /**
         * Receives the remaining seconds on each countdown tick, from 120 down to 1.
         */
        void countDown(int second);

        /**
         * Called from dismiss(), after the dialog has been dismissed.
         */
        void callBack();
    }

    public ProgressCloseCallBack callBack;

    public void setProgressCloseCallBack(ProgressCloseCallBack callBack) {
        this.callBack = callBack;
    }


    // 设置提示的文字内容
    public void setProgressText(String progressText) {
        showProgressText.setText(progressText);
    }

    public void setProperty() {
        // Sets the window width to three quarters of the screen width, e.g. 1080 px gives 810;
        // show() calls it after super.show().
        WindowManager.LayoutParams lp2 = getWindow().getAttributes();
        // 设置宽度
        lp2.width = context_s.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        getWindow().setAttributes(lp2);
    }

    @Override
    public void show() {
        super.show();
        setProperty();
        if (mHanlder != null) {
            // Each show() restarts the countdown from 120 and drops ticks left over from an
            // earlier showing.
            countDown = 120;
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Reports every key press as handled, so none reaches the dialog's default key handling.
        return true;
    }
}
