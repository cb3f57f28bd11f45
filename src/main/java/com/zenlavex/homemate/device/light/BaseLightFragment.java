/*
 * Base fragment for single-color and color lights that adds a power button, status report handling
 * and drag callbacks on top of the command queue of BaseLightControlFragment. onPayloadReport
 * accepts reports for this device or its group members, updates the button through onStateChanged,
 * and schedules a refresh unless a drag or a recent control holds it back. The button's tag, set
 * by onStateChanged, tells onClick whether sendPowerCommand sends on or off. The inner callbacks
 * feed drag positions to sendLevel and sendLevelDelayed and keep isMoving current. initViews must
 * run before any report or click.
 */
package com.zenlavex.homemate.device.light;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.util.ClickUtil;

import h5.ActionQuery;
import app.callback.PayloadListener;

import java.util.Locale;

/**
 * 【说明】业务灯（单色、凡尔赛彩光调色）控制页面的基类
 */
public abstract class BaseLightFragment extends BaseLightControlFragment implements PayloadListener, View.OnClickListener {

    protected static final int DIM_ICON_SIZE = 16;

    protected static final int BRIGHT_ICON_SIZE = 24;


    protected static final float ALPHA_ON = 1f;
    protected static final float ALPHA_OFF = 0.3f;

    protected ImageView powerButton;
    protected View alphaBackground;
    private View toggleView;

    /**
     * The last value1 seen for a non-RGB light; it is -1 before the first report.
     */
    protected int currentState = -1;

    @Override
    protected void onStateChanged(int state) {
        // State 0 stores tag true, which onClick passes to sendPowerCommand as isOn, so the next
        // press sends off. Any other state stores false, so the next press sends on. powerButton
        // must already exist from initViews.
        if (state == 0) {
            powerButton.setTag(true);
            powerButton.setBackgroundResource(R.drawable.btn_xinfeng_power_unselected);
            if (alphaBackground != null) {
                alphaBackground.setVisibility(View.GONE);
            }
        } else {
            powerButton.setTag(false);
            powerButton.setBackgroundResource(R.drawable.btn_xinfeng_power_selected);

            if (alphaBackground != null) {
                alphaBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 接收设备状态上报
     */
    @Override
    public void onPayloadReport(String uid, String deviceId, int num, int index, int cmd,
                                int value1, int value2, int value3, int value4, int pointType,
                                PayloadData payloadData) {
        onCurrentDeviceReport(uid, deviceId);
        // Group membership lets a group page react to reports from its member devices.
        Boolean isGroupMember = false;
        if (device != null) {
            isGroupMember = GroupMemberDao.getInstance().isDeviceInSpecificGroup(device.getDeviceId(), deviceId);
            MyLogger.hzqLog().d(String.format(String.format(Locale.ENGLISH, "deviceId1: %s, deviceId2:%s, isGroupMember: %b",
                    device.getDeviceId(), deviceId, isGroupMember)));
        }
        // && binds tighter than ||. The report is handled if it is for this device, or if this
        // page shows an isSub3 or isSub4 group that contains the reporting device.
        if (isCurrentDevice(uid, deviceId) ||
                (ProductManager.getInstance().isSub4(device) || ProductManager.getInstance().isSub3(device)) && isGroupMember) {
            if (isAdded() || isResumed()) {
                // For cmd 0, isSub4 groups replace value1 with the stored status of the group
                // itself, and the branch below also uses that value.
                if (cmd == 0) {
                    if (ProductManager.getInstance().isSub4(device)) {
                        value1 = ActionQuery.queryAction(device.getDeviceId()).getValue1();
                    }
                    onStateChanged(value1);
                }
                if (!isRgbDevice()) {//非彩光
                    // Example: with currentState 1, a report of 0 redraws the button and stores 0;
                    // a repeated 0 only reschedules the refresh.
                    if (currentState != value1) {
                        onStateChanged(value1);
                    }
                    // Requests a refresh 1500 ms later; scheduleRefresh skips it during a drag or
                    // within 3000 ms of the last control.
                    scheduleRefresh(1500L);
                    currentState = value1;
                } else {//彩光灯
                    // RGB lights refresh at once, and only when idle, so reports that arrive
                    // during or just after a control are not applied.
                    if (isIdleForRefresh()) {
                        MyLogger.jLog().d();
                        onControlTimeout();
                    }
                }
            } else {
                MyLogger.commLog().e("onPropertyReport()-" + this + " fragment is removed.");
            }
        }
    }

    protected boolean isCurrentDevice(String uid, String deviceId) {
        // The device check guards uid and deviceId, which onCreate sets only when a device was
        // given.
        return device != null && this.uid.equals(uid) && this.deviceId.equals(deviceId);
    }

    protected void scheduleRefresh(long delay) {
        // A pending request forces one refresh regardless of drag state and is then cleared.
        if (pendingDelay) {
            postRefreshMessage(delay);
            pendingDelay = false;
        } else if (!isMoving && !isRecentlyControlled()) {
            postRefreshMessage(delay);
        }
    }

    protected void sendPowerCommand(boolean isOn, int delayTime) {
        boolean isRgb = isRgbDevice();
        // Groups get on or off group commands with the delay, and the UI is not changed here.
        if (ProductManager.getInstance().isSub4(device) || ProductManager.getInstance().isSub3(device)) {
            if (isOn) {
                MyLogger.kLog().d("Close group." + device);
                deviceGroupControl.control(CtrlCmdBuilder.buildOffParam(deviceId, delayTime));
            } else {
                MyLogger.kLog().d("Open group." + device);
                deviceGroupControl.control(CtrlCmdBuilder.buildOnParam(deviceId, delayTime));
            }
        } else if (isOn) {
            // RGB lights show state 1 at once, before any reply arrives.
            if (isRgb) {
                onStateChanged(1);
            }
            int value2 = 0;
            // Virtual light types pass the stored value2 along; with no stored status, 0 is sent.
            if (ProductManager.isVirtualLightType(device)) {
                Action action = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
                if (action != null) {
                    value2 = action.getValue2();
                }
            }
            controlDevice.offWithBrightness(uid, deviceId, 1, delayTime, value2);
        } else {
            if (ProductManager.isVirtualLightType(device)) {
                int value2;
                Action action = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
                if (action == null) {
                    value2 = 0;
                } else {
                    value2 = action.getValue2();
                }
                controlDevice.on(uid, deviceId, value2, "on", delayTime);
            } else {
                controlDevice.on(uid, deviceId, delayTime);
            }
        }
    }

    protected void initViews(View view) {
        powerButton = (ImageView) view.findViewById(R.id.onOffBtn);
        powerButton.setOnClickListener(this);
        alphaBackground = view.findViewById(R.id.alphaBg);
        toggleView = view.findViewById(R.id.toggleView);
        if (toggleView != null) {
            toggleView.setVisibility(View.GONE);
        }
    }

    /**
     * Connects SeekBarTouchHandler events to the command queue and to the drag state.
     */
    public class SeekBarCallback extends SeekBarTouchHandler {
        @Override
        public void updateProgressUi(SeekBar seekBar) {
        }

        @Override
        public void sendProgress(int level, boolean noProcess) {
            sendLevel(level, noProcess);
        }

        @Override
        public void setMoving(boolean moving) {
            isMoving = moving;
            // Stamping the start time keeps isRecentlyControlled true for 3000 ms, so refreshes
            // are held back right after a drag starts.
            if (moving) {
                lastControlTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onDragStarted() {
            // Cancels the pending refresh so that it does not fire during the drag.
            removeTimeoutMessage();
        }
    }

    /**
     * Plays the same role as SeekBarCallback for LightBarTouchHandler, and passes the extra
     * delayed flag to sendLevelDelayed.
     */
    public class ControlCallback extends LightBarTouchHandler {

        @Override
        public void callBackControl(int level, boolean noProcess, boolean delayed) {
            sendLevelDelayed(level, noProcess, delayed);
        }

        @Override
        public void callBackCancelControl() {
            removeTimeoutMessage();
        }

        @Override
        public void callBackSeekBar(int curProgress) {
        }

        @Override
        public void callBackIsMoving(boolean isMoving) {
            BaseLightFragment.this.isMoving = isMoving;
            Log.i(TAG, "callBackIsMoving: isMoving=" + BaseLightFragment.this.isMoving);
            if (isMoving) {
                lastControlTime = System.currentTimeMillis();
            }
        }
    }

    protected void postRefreshMessage(long delay) {
        // Replaces any pending refresh, including the 15 second timer, with one at the given
        // delay.
        handler.removeMessages(MSG_RESET_STATE);
        handler.sendEmptyMessageDelayed(MSG_RESET_STATE, delay);
    }

    protected void onDeviceUpdated() {
    }

    public void setBoldText(TextView textView, boolean b) {
        // Any Throwable is swallowed; a null view or paint leaves the text unchanged.
        try {
            if (textView != null) {
                Paint paint = textView.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(b);
                }
            }
        } catch (Throwable th) {
        }
    }

    protected void onCurrentDeviceReport(String uid, String deviceId) {
        if (isCurrentDevice(uid, deviceId) && (isAdded() || isResumed())) {
            onDeviceUpdated();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.onOffBtn:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // The stored delay setting applies only to RGB lights; other lights use
                // SHORT_DELAY.
                int delayTime = DeviceSettingDao.getInstance().getLevelDelayTime(rgbDeviceId);
                boolean isRgb = isRgbDevice();
                if (!isRgb) {
                    delayTime = SHORT_DELAY;
                }
                // The tag is null until onStateChanged has run once, so presses before the first
                // known state do nothing.
                if (powerButton.getTag() != null) {
                    if (isRgb) {
                        // RGB lights show a dialog that onControlResult dismisses; other lights
                        // hide the host's progress.
                        showDialog();
                    } else {
                        notifyActivityControlStart();
                    }

                    SoundPlayer.getInstance().playSwitchSound(3);
                    sendPowerCommand((boolean) powerButton.getTag(), delayTime);
                }

                break;
        }
    }
}
