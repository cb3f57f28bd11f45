/*
 * Quick-control dialog for a clothes-drying rack with up, stop and down buttons plus shortcuts to
 * timers, settings and a full control screen. It runs in one of two modes fixed in bindViews: when
 * ProductManager.isHubOfType67 returns true, commands go through DeviceControlApi.startControl
 * with numeric codes and the picture moves only after a successful reply; otherwise commands go
 * through DeviceApi.startClotheshorseOperation and the picture follows the stored
 * ClotheShorseStatus and live reports from ClotheShorseStatusReporter. onCreateDialog calls
 * bindViews, initStatus and createDialog in that order, because initStatus reads isRfControl and
 * the bound views. All drawing goes through updateMotorPosition.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import app.callback.ClotheShorseStatusListener;
import app.callback.ExtendedResultListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.ClotheShorseType;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 快速控制晾衣机界面
 */
public class ClotheShorseFastControlFragment extends BaseFastControlFragment implements ClotheShorseStatusListener {

    /**
     * Handed to the base class as nameView in initStatus, so onResume shows the device name in it.
     */
    private TextView deviceNameView;
    private TextView upView;
    private TextView stopView;
    private TextView downView;
    private View bottomView;
    private View topView;
    private ImageView backgroundView;
    /**
     * Created and used only in status mode.
     */
    private ClotheShorseStatusDao clotheStatusDao;
    /**
     * Latest status for this device, first from the DAO and then from each matching report; read
     * by refreshPosition.
     */
    private ClotheShorseStatus clotheStatus;
    /**
     * Set in initStatus; only DEFAULT changes how positions are shown.
     */
    private int deviceType;
    private ImageView moreView;
    /**
     * Chosen in bindViews from ProductManager.isHubOfType67 and fixed for the fragment's life.
     */
    private boolean isRfControl = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the Dialog becomes the container in createDialog.
        View view = View.inflate(getActivity(), R.layout.fragment_clotheshorse_fast_control, null);
        bindViews(view);
        // Must run after bindViews, which sets isRfControl and the views that initStatus and
        // updateMotorPosition use.
        initStatus();
        return createDialog(view);
    }

    private void bindViews(View view) {

        deviceNameView = view.findViewById(R.id.tv_device_name);
        iconView = view.findViewById(R.id.iv_device_icon);
        timerView = view.findViewById(R.id.iv_bottom_timer);
        timerView.setOnClickListener(this);
        setupView = view.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        upView = view.findViewById(R.id.tv_clotheshorse_up);
        stopView = view.findViewById(R.id.tv_clotheshorse_stop);
        downView = view.findViewById(R.id.tv_clotheshorse_down);
        backgroundView = view.findViewById(R.id.iv_clothe_bg);
        bottomView = view.findViewById(R.id.view_bottom);
        topView = view.findViewById(R.id.view_top);

        moreView = view.findViewById(R.id.ivMore);

        upView.setOnClickListener(this);
        stopView.setOnClickListener(this);
        downView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // The settings shortcut is hidden for users who are not family admins.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupView.setVisibility(View.GONE);
        }
        // The timer shortcut is shown only in RF mode.
        isRfControl = ProductManager.isHubOfType67(device);
        if (isRfControl) {
            timerView.setVisibility(View.VISIBLE);
        } else {
            timerView.setVisibility(View.GONE);
        }
    }

    /**
     * The three positions are 0 (up, left at Java's default), 100 (down) and 50 (stop).
     */
    private static int POSITION_UP; //收
    private static int POSITION_DOWN = 100; //放
    private static int POSITION_STOP = 50; //停止

    /**
     * RF mode gets no position report, so it always draws the stop state. In status mode a DEFAULT
     * rack has up and down swapped: a reported 100 is drawn as up (0) and 0 as down (100), while
     * an in-between value such as 37 passes through unchanged; other rack types are drawn as
     * reported.
     */
    private void refreshPosition() {
        if (!isRfControl) {
            int motorPosition = clotheStatus.getMotorPosition();
            if (deviceType == ClotheShorseType.DEFAULT) {
                if (motorPosition == POSITION_DOWN) {
                    motorPosition = POSITION_UP;
                } else if (motorPosition == POSITION_UP) {
                    motorPosition = POSITION_DOWN;
                }
            }
            updateMotorPosition(motorPosition);
        } else {
            updateMotorPosition(POSITION_STOP);
        }
    }

    /**
     * Picks the background: 0 gives blind_liangyi10, 100 gives blind_liangyi1, and any other
     * value, such as 50 or 37, keeps blind_liangyi5.
     */
    private void updateMotorPosition(int position) {
        int bgResId = R.drawable.blind_liangyi5;
        if (position == POSITION_UP) {
            bgResId = R.drawable.blind_liangyi10;
        } else if (position == POSITION_DOWN) {
            bgResId = R.drawable.blind_liangyi1;
        }

        // In status mode the button for the end already reached gets its _d drawable and is
        // disabled. Example: at 0 the up button is disabled and the down button stays enabled with
        // its old icon. RF mode leaves both buttons as they are.
        if (!isRfControl) {
            setTextDrawable(position == POSITION_UP ? R.drawable.icon_clotheshorse_up_d : R.drawable.clotheshorse_up_old, upView);
            upView.setEnabled(!(position == POSITION_UP));
            setTextDrawable(position == POSITION_DOWN ? R.drawable.icon_clotheshorse_down_d : R.drawable.clotheshorse_down_old, downView);
            downView.setEnabled(!(position == POSITION_DOWN));
        }

        backgroundView.setImageResource(bgResId);
    }

    /**
     * Publishing deviceNameView as nameView comes first, so the base onResume fills it in either
     * mode.
     */
    protected void initStatus() {
        nameView = deviceNameView;

        if (!isRfControl) {
            clotheStatusDao = new ClotheShorseStatusDao();

            clotheStatus = clotheStatusDao.getByDeviceId(deviceId);

            // With no stored status the panel closes and returns before refreshPosition, which
            // would otherwise read a null clotheStatus.
            if (clotheStatus == null) {
                dismissAllowingStateLoss();
                return;
            } else {
                String deviceModel = device.getModel();

                DeviceDescDao deviceDescDao = new DeviceDescDao();
                DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(deviceModel);

                // Flag 1 gives FLAG_ONE; flag 3 or 4, or isFlag8Or5Or9, gives FLAG_THREE_OR_FOUR,
                // and because of the null check that second test runs only when a DeviceDesc was
                // found. Everything else, including a model with no DeviceDesc, is DEFAULT.
                if (deviceDesc != null && deviceDesc.getDeviceFlag() == 1) {
                    deviceType = ClotheShorseType.FLAG_ONE;
                } else if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 3 || deviceDesc.getDeviceFlag() == 4
                        || ProductManager.getInstance().isFlag8Or5Or9(device))) {
                    deviceType = ClotheShorseType.FLAG_THREE_OR_FOUR;
                } else {
                    deviceType = ClotheShorseType.DEFAULT;
                }
                // Reports reach onStatusReport only in status mode; RF mode never registers.
                ClotheShorseStatusReporter.getInstance(getActivity()).registerStatusListener(this);
            }
        }
        refreshPosition();
    }


    @Override
    public void onStatusReport(ClotheShorseStatus clotheShorseStatus) {
        // Reports for other devices are ignored; ids are compared ignoring case.
        if (clotheShorseStatus == null || !deviceId.equalsIgnoreCase(clotheShorseStatus.getDeviceId())) {
            return;
        }
        clotheStatus = clotheShorseStatus;

        // The toasts need an attached fragment for getString. Only "overWeight" and "hitObstacle"
        // raise a toast, and the position is redrawn in every case.
        if (isAdded()) {
            if (!StringUtil2.isEmpty(clotheShorseStatus.getExceptionInfo()) && clotheShorseStatus.getExceptionInfo().equals("overWeight")) {
                ToastUtil.showMessage(getString(R.string.cth_over_weight_toast));
            } else if (!StringUtil2.isEmpty(clotheShorseStatus.getExceptionInfo()) && clotheShorseStatus.getExceptionInfo().equals("hitObstacle")) {
                ToastUtil.showMessage(getString(R.string.cth_hit_obstacle_toast));
            }
        }

        refreshPosition();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.tv_clotheshorse_up) {
            // All three motor buttons play the same switch sound before sending their command.
            SoundPlayer.getInstance().playSwitchSound(4);
            if (!isRfControl) {
                // Status mode: the reply goes to the base onResultReturn, and the picture changes
                // only when a later status report arrives.
                DeviceApi.startClotheshorseOperation(UserAccountPreferences.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId,
                        "up", null, null, null, null, null, null, this);
            } else {
                // RF mode uses code 381005 for up, 381007 for down and 381006 for stop; the
                // picture is redrawn at the target position only when
                // DeviceTypeUtil2.handleEventResult accepts the reply and it succeeded.
                DeviceControlApi.startControl(UserAccountPreferences.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId,
                        "rf control", 381005, 0, 0, 0, 0, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                if (DeviceTypeUtil2.handleEventResult(event)) {
                                    if (event.isSuccess()) {
                                        applyPosition(getUpPosition());
                                    }
                                }
                            }

                        });

            }
        } else if (i == R.id.tv_clotheshorse_down) {
            // Same two paths as the up button, with "down" or code 381007.
            SoundPlayer.getInstance().playSwitchSound(4);
            if (!isRfControl) {
                DeviceApi.startClotheshorseOperation(UserAccountPreferences.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId,
                        "down", null, null, null, null, null, null, this);
            } else {
                DeviceControlApi.startControl(UserAccountPreferences.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId,
                        "rf control", 381007, 0, 0, 0, 0, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                if (DeviceTypeUtil2.handleEventResult(event)) {
                                    if (event.isSuccess()) {
                                        applyPosition(getDownPosition());
                                    }
                                }
                            }

                        });

            }
        } else if (i == R.id.tv_clotheshorse_stop) {
            // Same two paths, with "stop" or code 381006; in RF mode the stop state is what
            // refreshPosition already shows.
            SoundPlayer.getInstance().playSwitchSound(4);
            if (!isRfControl) {
                DeviceApi.startClotheshorseOperation(UserAccountPreferences.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId,
                        "stop", null, null, null, null, null, null, this);
            } else {
                DeviceControlApi.startControl(UserAccountPreferences.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId,
                        "rf control", 381006, 0, 0, 0, 0, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                if (DeviceTypeUtil2.handleEventResult(event)) {
                                    if (event.isSuccess()) {
                                        applyPosition(getStopPosition());
                                    }
                                }
                            }

                        });


            }
        } else if (i == R.id.view_bottom || i == R.id.view_top) {
            // Tapping the areas above or below the panel closes it.
            dismissAllowingStateLoss();
        } else if (i == R.id.iv_bottom_timer) {//定时
            // RF mode opens the countdown screen and status mode the timing list; either way the
            // panel closes after starting it.
            Intent timingIntent = new Intent();
            timingIntent.putExtra("device", device);
            if (isRfControl) {
                timingIntent.setClass(getActivity(), TimingCountdownActivity.class);
            } else {
                timingIntent.setClass(getActivity(), DeviceTimingListActivity.class);
            }
            startActivity(timingIntent);
            dismissAllowingStateLoss();
        } else if (i == R.id.iv_bottom_setup) {
            // Settings receive the same device extra, and the panel closes after starting them.
            Intent settingIntent = new Intent();
            settingIntent.putExtra("device", device);
            settingIntent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(settingIntent);
            dismissAllowingStateLoss();
        } else if (i == R.id.ivMore) {
            Intent clotheIntent = new Intent();
            // Reads ProductManager.isHubOfType67 again rather than isRfControl; it picks the RF
            // screen or the full rack screen in the same way.
            Class<?> cls = ProductManager.isHubOfType67(device) ? RfControlActivity.class : ClotheShorseActivity.class;
            clotheIntent.setClassName(getActivity(), cls.getName());
            clotheIntent.putExtra("device", device);
            // Tells the opened screen it was reached from the home panel.
            clotheIntent.putExtra("is_home_click", true);
            getActivity().startActivity(clotheIntent);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Read by the RF reply callbacks in onClick to choose the position to draw.
     */
    static int getUpPosition() {
        return POSITION_UP;
    }

    static int getStopPosition() {
        return POSITION_STOP;
    }

    static int getDownPosition() {
        return POSITION_DOWN;
    }

    /**
     * Only forwards to updateMotorPosition, so an RF reply goes through the same drawing rules as
     * a status report.
     */
    private void applyPosition(int UpPostion) {
        updateMotorPosition(UpPostion);
    }
}
