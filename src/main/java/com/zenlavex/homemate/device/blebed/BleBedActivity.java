/*
 * Drives a bed control screen with seven preset mode views and four toggle checkboxes that move
 * the head and foot sections. Each click passes fast-click, online and network checks. It then
 * updates the bed drawing in bedMoveView and hands a type and value to BedController, which
 * reports back through onControlResult. Preset clicks send type 1 with a mode number, and movement
 * clicks send type 2. BedController stores the mode number per device, and onCreate reads it to
 * draw the starting bed position. A Handler unchecks a movement checkbox when its timeout passes,
 * and onDestroy clears any pending resets.
 */
package com.zenlavex.homemate.device.blebed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.BleBedApi;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.BedModeView;
import com.zenlavex.homemate.view.custom.BedMoveView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BleBedActivity extends BaseControlActivity implements ControlResultListener {

    /**
     * These are message codes for messageHandler. Each one unchecks the matching movement checkbox
     * when its delayed message arrives.
     */
    private final static int MSG_RESET_HEAD_UP = 1;
    private final static int MSG_RESET_HEAD_DOWN = 2;
    private final static int MSG_RESET_FOOT_UP = 3;
    private final static int MSG_RESET_FOOT_DOWN = 4;

    /**
     * This is how long a head movement checkbox stays checked before messageHandler unchecks it:
     * 60 * 1000 = 60,000 ms, twice the foot timeout.
     */
    private final static int HEAD_TIMEOUT_MS = 60 * 1000;
    private final static int FOOT_TIMEOUT_MS = 30 * 1000;

    private NavigationBar navigationBar;
    private BedController controller;
    //床模式
    private BedModeView yogaView;
    private BedModeView antiSnoringView;
    private BedModeView lieFlatView;
    private BedModeView readingView;
    private BedModeView viewingView;
    private BedModeView casualView;
    private BedModeView zeroPressureView;
    private BedMoveView bedMoveView;//图片控件:床
    private CheckBox headUpCheckBox;
    private CheckBox headDownCheckBox;
    private CheckBox footUpCheckBox;
    private CheckBox footDownCheckBox;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so delayed messages
     * are handled there. Each message only unchecks one checkbox, and any other what value falls
     * through the switch and does nothing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_RESET_HEAD_UP:
                    headUpCheckBox.setChecked(false);
                    break;
                case MSG_RESET_HEAD_DOWN:
                    headDownCheckBox.setChecked(false);
                    break;
                case MSG_RESET_FOOT_UP:
                    footUpCheckBox.setChecked(false);
                    break;
                case MSG_RESET_FOOT_DOWN:
                    footDownCheckBox.setChecked(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_bed);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), false);
        // When the status bar can be styled, the root layout is padded by the status bar height so
        // the content starts below the transparent bar.
        if (StatusBarHelper.isSupported()) {
            int statusbarheight = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout rootLayout = findViewById(R.id.rootLayout);
            rootLayout.setPaddingRelative(0, statusbarheight, 0, 0);
        }

        navigationBar = findViewById(R.id.nbTitle);
        // BedController picks its command path from deviceType. The activity registers itself to
        // receive the results.
        controller = new BedController(deviceType);
        controller.setListener(this);
        bedMoveView = findViewById(R.id.bedMoveView);
        yogaView = findViewById(R.id.bedYoga);
        antiSnoringView = findViewById(R.id.bedAntiSnoring);
        lieFlatView = findViewById(R.id.bedLieFlat);
        readingView = findViewById(R.id.bedReading);
        viewingView = findViewById(R.id.bedViewing);
        zeroPressureView = findViewById(R.id.bedZeroPressure);
        casualView = findViewById(R.id.bedCasual);

        // Every click listener points at this activity, so each tap goes through onClick and its
        // checks.
        yogaView.setOnClickListener(this);
        antiSnoringView.setOnClickListener(this);
        lieFlatView.setOnClickListener(this);
        readingView.setOnClickListener(this);
        viewingView.setOnClickListener(this);
        zeroPressureView.setOnClickListener(this);
        casualView.setOnClickListener(this);

        headUpCheckBox = findViewById(R.id.ivHeadUp);
        headDownCheckBox = findViewById(R.id.ivHeadDown);
        footUpCheckBox = findViewById(R.id.ivFootUp);
        footDownCheckBox = findViewById(R.id.ivFootDown);
        headUpCheckBox.setOnClickListener(this);
        headDownCheckBox.setOnClickListener(this);
        footUpCheckBox.setOnClickListener(this);
        footDownCheckBox.setOnClickListener(this);
        //根据状态设置bedMoveView
        int mode = DeviceStatusPrefs.getBedMode(device.getDeviceId());
        switch (mode) {
            case 4:
                bedMoveView.setHeadAndFoot(BleBedApi.YOGA_POSITION[0], BleBedApi.YOGA_POSITION[1]);
                break;
            case 3:
                bedMoveView.setHeadAndFoot(BleBedApi.ANTI_SNORING_POSITION[0], BleBedApi.ANTI_SNORING_POSITION[1]);
                break;
            case 1:
                bedMoveView.setHeadAndFoot(BleBedApi.LIE_FLAT_POSITION[0], BleBedApi.LIE_FLAT_POSITION[1]);
                break;
            case 6:
                bedMoveView.setHeadAndFoot(BleBedApi.READING_POSITION[0], BleBedApi.READING_POSITION[1]);
                break;
            case 5:
                bedMoveView.setHeadAndFoot(BleBedApi.VIEWING_POSITION[0], BleBedApi.VIEWING_POSITION[1]);
                break;
            case 7:
                bedMoveView.setHeadAndFoot(BleBedApi.CASUAL_POSITION[0], BleBedApi.CASUAL_POSITION[1]);
                break;
            case 2:
                bedMoveView.setHeadAndFoot(BleBedApi.ZERO_PRESSURE_POSITION[0], BleBedApi.ZERO_PRESSURE_POSITION[1]);
                break;
            default:
                bedMoveView.setHeadAndFoot(BleBedApi.DEFAULT_POSITION[0], BleBedApi.DEFAULT_POSITION[1]);
                break;
        }

        // For stored mode 2, the zero-pressure drawing set by the switch is replaced with head 30
        // and foot 20.
        if (mode == 2) {
            bedMoveView.setHeadAndFoot(30, 20);
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Only device types 139 and 154 are checked, and any other type or a null device counts as
     * online. For those two types, the latest device with the same uid is looked up and its stored
     * status decides. Without a status, the online cache for that uid decides. If the lookup finds
     * no device, the answer stays true.
     */
    public boolean isDeviceOnline(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 139
                    || device.getDeviceType() == 154) {
                device = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                boolean online = true;
                if (deviceStatus != null) {
                    online = deviceStatus.isOnline();
                } else {
                    if (device != null) {
                        online = OnlineCache.isOnline(ViHomeApplication.getAppContext(), device.getUid());
                    }
                }
                return online;
            }
        }
        return true;
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Settings and share taps are left to the base class and skip the device checks and
        // commands.
        if (v.getId() == R.id.settingsTextView || v.getId() == R.id.shareTextView) {
            return;
        }
        // A tap that comes too soon after the last one is dropped. resetControls undoes the
        // checkbox toggle that the tap just made and stops any drawn motion.
        if (ClickUtil.isFastClick()) {
            resetControls();
            return;
        }
        Device device = this.device;
        boolean online = isDeviceOnline(device);
        // The device is checked for being offline before the network is checked. Both failures
        // clear the controls, so no checkbox stays checked without a command behind it.
        if (!online) {
            resetControls();
            ToastUtil.showErrorToast(8);
            return;
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            resetControls();
            ToastUtil.showToastWithDuration(R.string.net_not_connect, 0);
            return;
        }
        switch (v.getId()) {
            // A movement checkbox has already toggled when onClick runs, so isChecked tells
            // whether this tap starts or releases the movement. Starting head up cancels both head
            // timers and arms a 60 s reset. It draws the head rising, stops the foot drawing and
            // leaves only this box checked, so at most one movement shows as active. Then type 2
            // with value 1 is sent.
            case R.id.ivHeadUp:
                navigationBar.showLoadProgressBar();
                if (headUpCheckBox.isChecked()) {
                    messageHandler.removeMessages(MSG_RESET_HEAD_UP);
                    messageHandler.removeMessages(MSG_RESET_HEAD_DOWN);
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_HEAD_UP, HEAD_TIMEOUT_MS);
                    bedMoveView.startLeftMove(true, false);
                    bedMoveView.stopRightMove();
                    headDownCheckBox.setChecked(false);
                    headUpCheckBox.setChecked(true);
                    footDownCheckBox.setChecked(false);
                    footUpCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 1);
                } else {
                    // Releasing cancels only this box's timer and sends value 3, the same value
                    // that releasing head down sends.
                    messageHandler.removeMessages(MSG_RESET_HEAD_UP);
                    bedMoveView.stopLeftMove();
                    headUpCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 3);
                }
                break;
            // This works the same as head up, with value 2 and the head drawn going down.
            case R.id.ivHeadDown:
                navigationBar.showLoadProgressBar();
                if (headDownCheckBox.isChecked()) {
                    messageHandler.removeMessages(MSG_RESET_HEAD_UP);
                    messageHandler.removeMessages(MSG_RESET_HEAD_DOWN);
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_HEAD_DOWN, HEAD_TIMEOUT_MS);
                    bedMoveView.startLeftMove(false, true);
                    bedMoveView.stopRightMove();
                    headUpCheckBox.setChecked(false);
                    headDownCheckBox.setChecked(true);
                    footDownCheckBox.setChecked(false);
                    footUpCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 2);
                } else {
                    messageHandler.removeMessages(MSG_RESET_HEAD_DOWN);
                    bedMoveView.stopLeftMove();
                    headDownCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 3);
                }

                break;
            // Foot movements mirror the head ones, with a 30 s timer and the right side of the
            // drawing. Foot up sends value 4 to start and 6 on release.
            case R.id.ivFootUp:
                navigationBar.showLoadProgressBar();
                if (footUpCheckBox.isChecked()) {
                    messageHandler.removeMessages(MSG_RESET_FOOT_UP);
                    messageHandler.removeMessages(MSG_RESET_FOOT_DOWN);
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_FOOT_UP, FOOT_TIMEOUT_MS);
                    bedMoveView.startRightMove(true, false);
                    bedMoveView.stopLeftMove();
                    footDownCheckBox.setChecked(false);
                    footUpCheckBox.setChecked(true);
                    headUpCheckBox.setChecked(false);
                    headDownCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 4);
                } else {
                    messageHandler.removeMessages(MSG_RESET_FOOT_UP);
                    bedMoveView.stopRightMove();
                    footUpCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 6);
                }
                break;
            // Foot down starts with value 5 and also releases with 6.
            case R.id.ivFootDown:
                navigationBar.showLoadProgressBar();
                if (footDownCheckBox.isChecked()) {
                    messageHandler.removeMessages(MSG_RESET_FOOT_UP);
                    messageHandler.removeMessages(MSG_RESET_FOOT_DOWN);
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_FOOT_DOWN, FOOT_TIMEOUT_MS);
                    bedMoveView.startRightMove(false, true);
                    bedMoveView.stopLeftMove();
                    footUpCheckBox.setChecked(false);
                    footDownCheckBox.setChecked(true);
                    headUpCheckBox.setChecked(false);
                    headDownCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 5);
                } else {
                    messageHandler.removeMessages(MSG_RESET_FOOT_DOWN);
                    bedMoveView.stopRightMove();
                    footDownCheckBox.setChecked(false);
                    controller.sendControl(device.getUid(), device.getDeviceId(), 2, 6);
                }
                break;
            // Each preset first clears any movement, then draws the preset position and sends type
            // 1 with the mode number that onCreate reads back later.
            case R.id.bedYoga:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.YOGA_POSITION[0], BleBedApi.YOGA_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 4);
                break;
            case R.id.bedAntiSnoring:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.ANTI_SNORING_POSITION[0], BleBedApi.ANTI_SNORING_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 3);
                break;
            case R.id.bedLieFlat:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.LIE_FLAT_POSITION[0], BleBedApi.LIE_FLAT_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 1);
                break;
            case R.id.bedReading:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.READING_POSITION[0], BleBedApi.READING_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 6);
                break;
            case R.id.bedViewing:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.VIEWING_POSITION[0], BleBedApi.VIEWING_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 5);
                break;
            case R.id.bedZeroPressure:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.ZERO_PRESSURE_POSITION[0], BleBedApi.ZERO_PRESSURE_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 2);
                break;
            case R.id.bedCasual:
                resetControls();
                navigationBar.showLoadProgressBar();
                bedMoveView.setHeadAndFoot(BleBedApi.CASUAL_POSITION[0], BleBedApi.CASUAL_POSITION[1]);
                controller.sendControl(device.getUid(), device.getDeviceId(), 1, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Unchecks all four movement boxes and stops both halves of the drawing. Pending reset
     * messages stay queued.
     */
    private void resetControls() {
        headUpCheckBox.setChecked(false);
        headDownCheckBox.setChecked(false);
        footUpCheckBox.setChecked(false);
        footDownCheckBox.setChecked(false);
        bedMoveView.stopLeftMove();
        bedMoveView.stopRightMove();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued reset so that no message reaches the checkboxes after the screen is
        // destroyed.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * BedController calls this with 0 meaning success, and success only hides the progress bar.
     * Any other code clears all movement state and shows the error for that code.
     */
    @Override
    public void onControlResult(int errorCode) {
        navigationBar.cancelLoadProgressBar();
        if (errorCode != 0) {
            headUpCheckBox.setChecked(false);
            headDownCheckBox.setChecked(false);
            footUpCheckBox.setChecked(false);
            footDownCheckBox.setChecked(false);
            bedMoveView.stopLeftMove();
            bedMoveView.stopRightMove();
            ToastUtil.showErrorToast(errorCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is refreshed on each resume. With no device, it keeps its previous text.
        Device device = this.device;
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }

}
