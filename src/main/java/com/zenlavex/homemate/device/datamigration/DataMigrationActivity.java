/*
 * Screen for a data migration from a source device to a target device, both read from Intent
 * extras in onCreate. onCreate builds a DataMigrationPresenter, subscribes to pushes and EventBus,
 * starts a spinner, arms a ten-minute local deadline and starts the presenter's ten-second
 * replace-status loop. Results arrive as View2 callbacks and as GatewayReplaceMsg pushes. A
 * replace status of 3 from either source sets migrating, stops both timeouts and starts the
 * presenter's three-second online poll. The migrating flag decides what cancel, back and the
 * finish button do.
 */
package com.zenlavex.homemate.device.datamigration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.GatewayReplaceMsg;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

public class DataMigrationActivity extends BaseActivity implements DataMigrationContract.View2, PushNotificationManager.OnPushMessageListener {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.iv_success)
    ImageView ivSuccess;
    @BindView(R.id.iv_progress)
    ImageView ivProgress;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_time_tips)
    TextView tvTimeTips;
    @BindView(R.id.finishButton)
    Button finishButton;
    @BindView(R.id.iv_progress_anim)
    ImageView ivProgressAnim;
    @BindView(R.id.tv_warn_tips)
    TextView tvWarnTips;
    private boolean migrating = false;
    private DataMigrationPresenter presenter;
    private Device sourceDevice;
    private Device migrateDevice;
    private CustomizeDialog dialog;
    private PushNotificationManager pushManager;
    private final int MSG_TIMEOUT = 1;
    /**
     * Local deadline of 10 * 60 * 1000 = 600000 ms, separate from the presenter's message codes
     * because each class posts to its own Handler.
     */
    private final int TIMEOUT_MS = 10 * 60 * 1000;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. When the deadline fires, it stops the presenter's status loop and shows the
     * general failure dialog with code 1.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                presenter.stopTimeout();
                showFailureDialog(1);//超时，一律当成普通失败处理
            }
        }
    };

    /**
     * Removes the pending deadline so the timeout dialog cannot appear after a result is already
     * known; called on every result path and in onDestroy.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null && timeoutHandler.hasMessages(MSG_TIMEOUT)) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
    }

    /**
     * Stores the target as the current family's selected mixpad when it is non-null, opens the
     * Flutter mixpad main page for it, then finishes every activity in the stack except
     * MainActivity.
     */
    private void returnToMain() {
        if (migrateDevice != null) {
            DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), migrateDevice.getDeviceId());
        }
        FlutterBoostRouter.getInstance().openMixPadMain(migrateDevice);
        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
    }


    @Override
    public void onLoadFailed(int resultCode) {
        navigationBar.cancelLoadProgressBar(true);
        if (resultCode == 0) {
            finish();
        } else {
            ToastUtil.showErrorToast(resultCode);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        showCancelDialog();
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    /**
     * 取消数据同步
     */
    public void showCancelDialog() {
        //配网过程中点击取消直接返回，不需要再弹窗告知用户。
        if (migrating) {
            // While migrating, cancel reuses the finish-button path, which may route to the mixpad
            // main page or finish; the extra finish closes this screen either way.
            onViewClicked();
            finish();
            return;
        }
        // Before migration starts, the user is asked first. The first button dismisses, detaches
        // the push listener and stops presenter messages. If migrating is still false at click
        // time (a push may have set it while the dialog was open), it also shows the spinner and
        // calls startMigration, whose result reaches onLoadFailed. The second button only
        // dismisses.
        String message = getResources().getString(R.string.cancel_data_migration_tips);
        dialog = new CustomizeDialog(mContext);
        dialog.showTwoBtnCustomDialog2(message, true,
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.continueDo),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (pushManager != null) {
                            pushManager.removeListener(DataMigrationActivity.this);
                        }
                        if (presenter != null) {//停止一切查询
                            presenter.stopAll();
                        }
                        if (!migrating) {
                            if (presenter != null) {
                                navigationBar.showLoadProgressBar();
                                presenter.startMigration();
                            }
                        }
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onMigrationFailed() {
        showFailureDialog(1);
        cancelTimeout();
    }

    /**
     * 弹出数据同步失败提示
     */
    public void showFailureDialog(int errorCode) {
        String msg = null;
        if (errorCode == 100510) {
            msg = String.format(getResources().getString(R.string.data_migration_failed_tips), sourceDevice.getDeviceName());
        } else {
            msg = String.format(getResources().getString(R.string.data_migration_failed_tips), migrateDevice != null ? migrateDevice.getDeviceName() : "");
        }
        dialog = new CustomizeDialog(mContext);
        dialog.showSingleBtnDialog(msg, ButtonTextStyle.KNOW_BTN,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (dialog != null) {
                            dialog.dismiss();

                            if (pushManager != null) {
                                pushManager.removeListener(DataMigrationActivity.this);
                            }
                            if (presenter != null) {//停止一切查询
                                presenter.stopAll();
                            }
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onConfigReady() {
        migrating = true;
        tvTimeTips.setVisibility(View.GONE);
        tvTips.setText(getResources().getString(R.string.config_now));
        presenter.startPolling();
        cancelTimeout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_migration);
        ButterKnife.bind(this);
        sourceDevice = (Device) getIntent().getSerializableExtra("device");
        migrateDevice = (Device) getIntent().getSerializableExtra("data_migration_in_device");
        presenter = new DataMigrationPresenter(this, migrateDevice, sourceDevice, this);
        pushManager = PushNotificationManager.getInstance(mAppContext);
        pushManager.addListener(this);
        //设置旋转动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim_15s);
        ivProgressAnim.startAnimation(animation);
        if (timeoutHandler != null) {//开始10分钟超时计时，但结果反馈还是等云端的查询
            Message message = Message.obtain();
            message.what = MSG_TIMEOUT;
            timeoutHandler.sendMessageDelayed(message, TIMEOUT_MS);
        }
        // Starts the presenter's replace-status query, first after ten seconds and then every ten
        // seconds until a final status or stopAll.
        presenter.startTimeout();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimeout();
        super.onDestroy();
    }

    /**
     * 当前家庭删除
     */
    public final void onEventMainThread(CurrentFamilyDeleteEvent currentFamilyDeleteEvent) {
        MyLogger.sLog().d("event:" + currentFamilyDeleteEvent);
        if (pushManager != null) {
            pushManager.removeListener(this);
        }
        if (presenter != null) {//停止一切查询
            presenter.stopAll();
        }
        if (!migrating) {
            if (presenter != null) {
                navigationBar.showLoadProgressBar();
                presenter.startMigration();
            }
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.finishButton)
    public void onViewClicked() {
        if (pushManager != null) {
            pushManager.removeListener(this);
        }
        if (presenter != null) {//停止一切查询
            presenter.stopAll();
        }
        if (migrating) {
            if (ProductManager.getInstance().isType114OrM4(migrateDevice)) {//若是114/M4，则返回mixpad主页
                returnToMain();
            } else {//若不是114/M4，则关闭当前
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onMigrationSuccess() {
        migrating = true;
        ivSuccess.setVisibility(View.VISIBLE);
        ivProgress.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setClickable(true);
        tvWarnTips.setVisibility(View.GONE);
        tvTimeTips.setVisibility(View.GONE);
        tvTips.setText(getResources().getString(R.string.data_migration_success));
        ivProgressAnim.clearAnimation();
        if (dialog != null) {
            dialog.dismiss();
        }
        cancelTimeout();
    }

    @Override
    public void onPushMessage(InfoPushMsg infoPushMsg) {
        MyLogger.sLog().d("infoPushMsg:" + infoPushMsg);
        if (infoPushMsg != null && infoPushMsg instanceof GatewayReplaceMsg) {
            GatewayReplace gatewayReplace = ((GatewayReplaceMsg) infoPushMsg).getGatewayReplace();
            if (gatewayReplace == null) {
                return;
            }
            // Status 3 does what onConfigReady does and also stops the presenter's status loop.
            // Statuses 0 and 1 change nothing. Status 2 shows the failure dialog with 10322 and
            // status 4 with 1, both giving the target-device message. Other values are ignored.
            switch (gatewayReplace.getReplaceStatus()) {
                case 3:
                    migrating = true;
                    tvTimeTips.setVisibility(View.GONE);
                    tvTips.setText(getResources().getString(R.string.config_now));
                    presenter.stopTimeout();
                    presenter.startPolling();
                    cancelTimeout();
                    break;
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    showFailureDialog(10322);
                    presenter.stopTimeout();
                    cancelTimeout();
                    break;
                case 4:
                    showFailureDialog(1);//与其他数据同步失败用同一个提示
                    presenter.stopTimeout();
                    cancelTimeout();
                    break;
            }
        }
    }
}
