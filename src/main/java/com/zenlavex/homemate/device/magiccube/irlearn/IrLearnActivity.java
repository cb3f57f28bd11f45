/*
 * Puts the device into IR learning for one key and waits about 15 seconds for the learned code.
 * onCreate reads the key from the intent and calls startLearn; once the server accepts, a
 * countdown updates the tip every second and closes the screen when it runs out. An
 * AlloneLearnedEvent with result 0 posts IrDataEvent and closes the screen. Back and the title
 * bar's left button send stopLearning before closing, and the optional delete button removes the
 * key and then stops learning. onDestroy cancels the timer.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.IrKeyApi;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LinearTipView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

/**
 * 红外编码学习界面
 */
public class IrLearnActivity extends BaseControlActivity {
    /**
     * 学习超时时间(秒)
     */
    private static final int LEARN_TIMEOUT_SECONDS = 15;

    private KKIr irKey;
    private LinearTipView tipView;
    private NavigationBar navigationBar;
    private CountDownTimer countDownTimer;

    private boolean isStartLearn;
    private TextView deleteButton;

    private void cancelLearn() {
        // The stop request's result is ignored; callers close the screen without waiting for it.
        IrKeyApi.stopLearning(userName, uid, deviceId, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {

            }
        });
    }

    private void startLearn() {
        showDialog();
        // Learning is requested for the key's fid, fKey and fName under the label "ir control".
        IrKeyApi.startLearning(userName, uid, deviceId, "ir control", irKey.getFid(), irKey.getfKey(), irKey.getfName(), new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                dismissDialog();
                if (result.getResult() == 0) {
                    // 15100 ms with 1000 ms ticks: the first tick sees 15.1 s, which rounds to 15,
                    // so the countdown starts from the same number the initial tip shows.
                    countDownTimer = new CountDownTimer(15100L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tipView.setText(String.format(getString(R.string.allone_learn_tip1), ConvertUtil.roundToInt(millisUntilFinished / 1000f)));
                        }

                        @Override
                        public void onFinish() {
                            finish();
                        }
                    };
                    countDownTimer.start();
                } else {
                    ToastUtil.showErrorToast(result.getResult());
                    // A refused start shows the error and closes, so no timer is ever created.
                    finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        cancelLearn();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_learn);
        deleteButton = (TextView) findViewById(R.id.deleteIr);
        deleteButton.setOnClickListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        tipView = (LinearTipView) findViewById(R.id.tipView);
        irKey = (KKIr) getIntent().getSerializableExtra("all_one_ir_key");
        navigationBar.setCenterTitleText(deviceName);
        // The tip shows the full 15 seconds before the server has answered.
        tipView.setText(String.format(getString(R.string.allone_learn_tip1), LEARN_TIMEOUT_SECONDS));
        tipView.isShowDeleteBtn(false);
        // Read as a boolean defaulting to false; when false the delete button is hidden.
        isStartLearn = getIntent().getBooleanExtra("is_start_learn", false);
        if (!isStartLearn) {
            deleteButton.setVisibility(View.GONE);
        }
        startLearn();
    }

    @Override
    public void onBarLeftClick(View v) {
        cancelLearn();
        finish();
    }


    @Override
    public void onDestroy() {
        // The timer exists only after a successful start, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * greenrobot EventBus delivers AlloneLearnedEvent here on the main thread. On failure the
     * screen stays open and the countdown keeps running.
     */
    public void onEventMainThread(AlloneLearnedEvent event) {
        if (event.getResult() == 0) {
            EventBus.getDefault().post(new IrDataEvent());
            finish();
        } else {
            ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), Toast.LENGTH_LONG, 0);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIr:
                showDialog();
                // Deletes the key with a final argument of 1; stopLearning is sent in the callback
                // whatever the result.
                IrKeyApi.uploadIr(userName, uid, null, irKey.getKkIrId(), 1, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        cancelLearn();
                        dismissDialog();
                        if (event.getResult() == 0) {
                            EventBus.getDefault().post(new IrDataEvent());
                            finish();
                        } else {
                            ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), Toast.LENGTH_LONG, 0);

                        }
                    }
                });
                break;
        }

    }
}
