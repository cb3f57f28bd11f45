/*
 * Base fragment for light pages that turns UI requests into delayed, coalesced device commands.
 * The public send methods pack values into handler messages, and enqueueControlMessage or
 * enqueueOrderMessage post them after MESSAGE_DELAY, dropping a non-final request while one is
 * queued and letting a final one replace it. handleMessage then picks a DeviceControlCommands or
 * DeviceGroupControl call by device type. Results come back through the controllers built in
 * initControllers into onControlResult. A 15 second MSG_RESET_STATE timer, isMoving and
 * lastControlTime together decide when subclasses may refresh from reported status.
 */
package com.zenlavex.homemate.device.light;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;
import com.zenlavex.homemate.util.ToastUtil;

import app.callback.PayloadListener;

/**
 * 类描述：普通单灯，彩光，彩温控制的基类
 */
public abstract class BaseLightControlFragment extends BaseFragment implements PayloadListener {

    /**
     * Values stored as delayTime in the message bundle and passed to the control calls:
     * DEFAULT_DELAY is used for order messages sent without delay, and SHORT_DELAY wherever a
     * delayed send is requested.
     */
    public static final int DEFAULT_DELAY = 8;
    public static final int SHORT_DELAY = 10;
    /**
     * Milliseconds each control message waits in the handler queue; a newer final request that
     * arrives in this time replaces it.
     */
    public static final int MESSAGE_DELAY = 30;

    protected static final int MSG_RESET_STATE = 11;
    protected static final int MSG_CONTROL = 12;

    protected static final int MSG_CONTROL_ORDER = 13;

    /**
     * Milliseconds after the last control result or drag start during which isRecentlyControlled
     * returns true and status refreshes are held back.
     */
    protected static final int RECENT_CONTROL_WINDOW = 3000;
    /**
     * Set by the drag callbacks in subclasses. While it is true, control results skip rollback and
     * toasts, and progress notices are not sent.
     */
    protected volatile boolean isMoving;
    /**
     * When set, the next scheduleRefresh in BaseLightFragment posts a refresh even during a drag,
     * then clears the flag.
     */
    protected volatile boolean pendingDelay;


    protected DeviceControlCommands controlDevice;
    protected DeviceGroupControl deviceGroupControl;
    protected DeviceStatusDao actionDao = DeviceStatusDao.getInstance();

    protected String deviceId;
    protected String uid;
    /**
     * Read from the key_rgb_device_id argument, and used as the key for the level delay setting
     * when the power button is pressed.
     */
    protected String rgbDeviceId;
    protected Activity activity;
    protected Context appContext;
    //延时发送控制命令；控制后15秒内未刷新时，由MSG_RESET_STATE刷新状态
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            MyLogger.jLog().d("what=" + what);
            switch (what) {
                case MSG_RESET_STATE:
                    onControlTimeout();
                    break;
                case MSG_CONTROL:
                    // arg1 carries the level for every device type; only sendRgb and sendColorTemp
                    // also fill arg2 and obj.
                    int level = msg.arg1;
                    int deviceType = device.getDeviceType();
                    Bundle bundle = msg.getData();
                    // The default of 0 applies because enqueueControlMessage writes delayTime only
                    // when a delayed send was requested.
                    int delayTime = bundle.getInt("delayTime", 0);
                    boolean noProcess = bundle.getBoolean("noProcess");
                    // RGB lights are skipped here; for them, enqueueControlMessage starts the
                    // refresh timer on final commands.
                    if (noProcess == true && !isRgbDevice()) {
                        notifyActivityControlStart();
                    }
                    switch (deviceType) {
                        case -2:
                            // Type -2 is a group. Only groups that ProductManager reports as
                            // isSub3 get a delayed move to level command, with 0 in the process
                            // slot for final requests and 1 otherwise.
                            if (ProductManager.getInstance().isSub3(device)) {
                                int brightLevel = level;
                                deviceGroupControl.control(CtrlCmdBuilder.buildDelayedCmdParam(deviceId, "move to level", 0, brightLevel, 0, noProcess ? 0 : 1, delayTime));
                            }
                            break;
                        case 0:
                            controlDevice.dimmingLightControl(uid, deviceId, level, delayTime, noProcess, false);
                            break;
                        case 19:
                        case 116:
                            // For types 19 and 116, arg2 and obj come from the temperature and
                            // colorTemperature arguments of sendRgb. obj is unboxed, so it must
                            // hold an Integer.
                            int rgbL = msg.arg2;
                            int rgb = (int) msg.obj;
                            controlDevice.rgbLight(uid, deviceId, level, rgbL, rgb, noProcess);
                            break;
                        case 38:
                            // arg2 here is the second argument of sendColorTemp.
                            int ctempL = msg.arg2;
                            controlDevice.colorTempLight(uid, deviceId, 0, level, ctempL, delayTime, noProcess, false);
                            break;
                        default:
                            // Other types are left to subclasses; the base handleOtherMessage does
                            // nothing.
                            handleOtherMessage(msg);
                            break;
                    }
                    break;
                // Order messages carry a command name chosen by the caller of sendOrderControl,
                // rather than one mapped from the device type alone.
                case MSG_CONTROL_ORDER:
                    int brightness = msg.arg1;
                    int colorTemperature = msg.arg2;
                    int deviceType1 = device.getDeviceType();
                    Bundle order = msg.getData();
                    delayTime = order.getInt("delayTime", 0);
                    String orderName = order.getString("order");
                    noProcess = order.getBoolean("noProcess");
                    // Unlike MSG_CONTROL, this branch notifies the host for RGB lights too.
                    if (noProcess == true) {
                        notifyActivityControlStart();
                    }
                    switch (deviceType1) {
                        case 38:
                            // Only type 38 lights flagged by isType38Flag2 handle the two fast
                            // orders, and any other order name sends nothing. These calls pass
                            // true as the last argument, where the MSG_CONTROL path passes false.
                            if (ProductManager.getInstance().isType38Flag2(device)) {
                                if ("fast color temperature".equals(orderName)) {
                                    controlDevice.colorTempLight(uid, deviceId, 0, brightness, colorTemperature, delayTime, noProcess, true);
                                } else if ("fast move to level".equals(orderName)) {
                                    controlDevice.dimmingLight(uid, deviceId, brightness, delayTime, noProcess, true);
                                }
                                // Returning leaves handleMessage directly; nothing follows the
                                // switch, so this has the same effect as break.
                                return;
                            }
                            break;
                        case -2:
                            if (ProductManager.getInstance().isSub4(device)) {
                                String cdlName = orderName;
                                // For isSub4 groups, the order name itself is sent as the command
                                // name, together with brightness and color temperature.
                                deviceGroupControl.control(CtrlCmdBuilder.buildCmdParam(deviceId, cdlName, 0, brightness, colorTemperature, noProcess ? 0 : 1, delayTime));
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 需要子Fragment实现
     *
     * @param level
     */
    protected abstract void onStateChanged(int level);

    /**
     * 处理控制超时状态
     */
    protected abstract void onControlTimeout();

    /**
     * Cancels the pending 15 second refresh timer, if there is one.
     */
    protected void removeTimeoutMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_RESET_STATE);
        }
    }

    protected void handleOtherMessage(Message msg) {

    }

    /**
     * 界面处理
     */
    protected void refreshActivity() {
        // Only a SingleLightActivity host has its progress cancelled; other hosts are ignored.
        if (activity != null && activity instanceof SingleLightActivity) {
            ((SingleLightActivity) activity).cancelProgress();
        }
    }

    /**
     * 处理控制结果
     *
     * @param deviceId
     * @param errorCode
     */
    protected void onControlResult(String deviceId, int errorCode) {
        // Runs for every result, including success. The dialog and progress are cleared and
        // lastControlTime is stamped, so isRecentlyControlled holds off refreshes for 3000 ms
        // after the reply.
        dismissDialog();
        refreshActivity();
        lastControlTime = System.currentTimeMillis();
        // While the user drags, the result causes no rollback and no error toast.
        if (isMoving) {
            return;
        }

        // The stored status holds the device's last known state; its value1 is used to roll the UI
        // back after a failure.
        final Action action = actionDao.getStatusByDeviceId(deviceId);


        // For the three listed codes, RGB and dimmer lights are rolled back to the stored value1.
        // Code 0 changes nothing. Any other code also triggers onControlTimeout for RGB lights.
        // Every non-zero code shows an error toast.
        switch (errorCode) {
            case 10322:
            case 10286:
            case 141:
                if (isRgbDevice() || isDimmer()) {
                    if (action != null) {
                        onStateChanged(action.getValue1());
                    }
                }
                ToastUtil.showErrorToast(errorCode);
                break;
            case 0:
                break;
            default:
                if (isRgbDevice()) {
                    onControlTimeout();
                }
                if (isDimmer()) {
                    if (action != null) {
                        onStateChanged(action.getValue1());
                    }
                }
                ToastUtil.showErrorToast(errorCode);
                break;
        }
    }

    protected boolean isDimmer() {
        return device != null && device.getDeviceType() == 0;
    }

    protected volatile long lastControlTime;

    /**
     * Example: a result at 10000 ms checked at 12500 ms gives 2500 <= 3000, so true; checked at
     * 13001 ms it is false. Before any control, lastControlTime is 0, so the result is false.
     */
    protected boolean isRecentlyControlled() {
        return System.currentTimeMillis() - lastControlTime <= RECENT_CONTROL_WINDOW;
    }

    protected boolean isRgbDevice() {
        return device != null && (device.getDeviceType() == 19 || 116 == device.getDeviceType());
    }

    /**
     * A refresh is allowed only when no drag is active, no refresh timer is pending and the last
     * control is more than 3000 ms old.
     */
    protected boolean isIdleForRefresh() {
        return !isMoving && !handler.hasMessages(MSG_RESET_STATE) && !isRecentlyControlled();
    }

    /**
     * 调节亮度
     *
     * @param brightness
     */
    public void sendBrightness(int level, int brightness, int temperature, boolean noProcess) {
        // The arguments move by one position: level becomes arg1, brightness becomes arg2 and
        // temperature becomes obj, sent without delay.
        sendRgb(level, brightness, temperature, noProcess, false);
    }

    /**
     * 调节彩光，彩温
     *
     * @param brightness
     * @param temperature
     * @param colorTemperature
     * @param noProcess
     * @param delay
     */
    public void sendRgb(int brightness, int temperature, int colorTemperature, boolean noProcess, boolean delay) {
        // For RGB lights, handleMessage reads arg1, arg2 and obj as level, rgbL and rgb.
        Message msg = handler.obtainMessage(MSG_CONTROL);
        msg.arg1 = brightness;
        msg.arg2 = temperature;
        msg.obj = colorTemperature;
        enqueueControlMessage(msg, noProcess, delay);
    }

    /**
     * No obj is set; the type 38 path reads arg1 as the level and arg2 as ctempL.
     */
    public void sendColorTemp(int level, int me, boolean noProcess, boolean delay) {
        Message msg = handler.obtainMessage(MSG_CONTROL);
        msg.arg1 = level;
        msg.arg2 = me;
        enqueueControlMessage(msg, noProcess, delay);
    }

    public void sendLevel(int level, boolean noProcess) {
        sendLevelDelayed(level, noProcess, false);
    }

    public void sendLevelDelayed(int level, boolean noProcess, boolean delayed) {
        // Only arg1 is set, and every MSG_CONTROL path reads it as the level.
        Message msg = handler.obtainMessage(MSG_CONTROL);
        msg.arg1 = level;
        enqueueControlMessage(msg, noProcess, delayed);
    }

    protected void sendControlMessage(Message msg, boolean noProcess) {
        enqueueControlMessage(msg, noProcess, false);
    }

    /**
     * 控制之时要删除消息
     *
     * @param msg       待发送消息
     * @param noProcess 是否要处理中间消息
     * @param delay     延时发送
     */
    protected void enqueueControlMessage(Message msg, boolean noProcess, boolean delay) {
        // At most one MSG_CONTROL waits at a time. Example during a drag: intermediate values
        // (noProcess false) that arrive while one is queued are dropped, and the final value on
        // release (noProcess true) removes the queued message and takes its place.
        if (handler.hasMessages(MSG_CONTROL)) {
            if (noProcess) {
                handler.removeMessages(MSG_CONTROL);
            } else {
                return; // 忽略非关键消息
            }
        }
        // Reuses the message's own bundle, adding the flag and, for delayed sends, delayTime.
        Bundle data = msg.getData();
        data.putBoolean("noProcess", noProcess);
        if (delay) {
            data.putInt("delayTime", SHORT_DELAY);
        }
        msg.setData(data);
        handler.sendMessageDelayed(msg, MESSAGE_DELAY);
        // 仅对 RGB/灯组 设备启动定时器
        if (noProcess && isRgbDevice()) {
            startRefreshTimer();
        }
    }

    protected void startRefreshTimer() {
        // Removing first restarts the 15 second countdown instead of stacking timers. When the
        // timer fires, handleMessage calls onControlTimeout.
        removeTimeoutMessage();
        MyLogger.jLog().d();
        handler.sendEmptyMessageDelayed(MSG_RESET_STATE, 15000);
    }

    /**
     * 单色灯，凡尔赛之类的控制
     *
     * @param level
     * @param colorTemperature
     * @param noProcess
     */
    public void sendOrderControl(int level, int colorTemperature, boolean noProcess, boolean delay, String order) {
        Message msg = handler.obtainMessage(MSG_CONTROL_ORDER);
        msg.arg1 = level;
        msg.arg2 = colorTemperature;
        //动作名称，用于延时执行
        enqueueOrderMessage(msg, noProcess, delay, order);
    }

    /**
     * 控制之时要删除消息
     */
    protected void enqueueOrderMessage(Message msg, boolean noProcess, boolean delay, String order) {
        // Same coalescing as enqueueControlMessage, but only among MSG_CONTROL_ORDER messages; the
        // two message kinds never cancel each other.
        if (handler.hasMessages(MSG_CONTROL_ORDER)) {
            if (noProcess) {
                handler.removeMessages(MSG_CONTROL_ORDER);
            } else {
                return;
            }
        }
        Bundle data = msg.getData();
        data.putBoolean("noProcess", noProcess);
        // delayTime is always written here: SHORT_DELAY when delayed, otherwise DEFAULT_DELAY.
        if (delay) {
            data.putInt("delayTime", SHORT_DELAY);
        } else {
            data.putInt("delayTime", DEFAULT_DELAY);
        }
        data.putString("order", order);
        msg.setData(data);
        handler.sendMessageDelayed(msg, MESSAGE_DELAY);

        // Final orders start the refresh timer for every device type, not only for RGB lights.
        if (noProcess) {
            startRefreshTimer();
        }
    }

    /**
     * 未在拖动时，通知单灯界面
     */
    protected void notifyActivityControlStart() {
        // The hide call is posted only when no drag is active.
        if (!isMoving) {
            if (activity != null && activity instanceof SingleLightActivity) {
                ((SingleLightActivity) activity).postHideProgress();
            }

        }
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Stored so that host-specific calls can check for a SingleLightActivity.
        activity = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = ViHomeProApp.getStaticContext();
        // getArguments() must be non-null. If no Device is stored under device, deviceId and uid
        // stay null.
        device = (Device) getArguments().getSerializable("device");
        rgbDeviceId = getArguments().getString("key_rgb_device_id");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
        // Registers this fragment to receive status reports through onPayloadReport; onDestroy
        // unregisters it.
        PropertyReportManager.getInstance(getActivity().getApplicationContext())
                .registerPropertyReport2(this);

        //  这里对controlDevice对象的初始化，涉及到了onDestroy()中对controlDevice.stopControl();的调用。
        initControllers();
    }

    /**
     * Builds each controller only once. Each anonymous subclass forwards its result to
     * onControlResult, so single devices and groups share one result path.
     */
    private void initControllers() {
        if (controlDevice == null) {
            controlDevice = new DeviceControlCommands(ViHomeProApp.getStaticContext()) {

                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    BaseLightControlFragment.this.onControlResult(result.deviceId, result.errorCode);
                }
            };
        }
        if (deviceGroupControl == null) {
            deviceGroupControl = new DeviceGroupControl(mAppContext) {
                @Override
                public void onControlResult(int result, String target, Action action) {
                    // The group controller's own handling runs first; the values are then passed
                    // on in the order target, result.
                    super.onControlResult(result, target, action);
                    BaseLightControlFragment.this.onControlResult(target, result);
                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(mAppContext)
                .unregisterPropertyReport(this);
        if (controlDevice != null) {
            controlDevice.stopControl();
        }
        if (deviceGroupControl != null) {
            deviceGroupControl.destroy();
        }
        if (handler != null) {
            // Passing null removes every queued message, so a pending command or the 15 second
            // timer cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
