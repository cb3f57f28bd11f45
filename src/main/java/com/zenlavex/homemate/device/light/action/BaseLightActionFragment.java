/*
 * Drives light devices and light groups from the preset and timer action screens by turning slider
 * and colour-picker values into control commands. Callers pack values into Handler messages
 * through the send and post methods. Those methods coalesce rapid input, and after a 30 ms delay
 * the handler dispatches on device type to either the single-device controller or the group
 * controller. initViews must run first, because it creates both controllers and loads the starting
 * status that onPreviewStart sends. A failed control shows an error toast, while a successful
 * set-property reply carrying the lowest-brightness value is passed back to the hosting activity
 * as its result.
 */
package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.RgbFiveColorView;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.RGBColorView;

import org.json.JSONException;
import org.json.JSONObject;

import h5.ActionQuery;

/**
 * 灯类设备 预设，定时 -动作 执行 基础的fragment
 */

public class BaseLightActionFragment extends BaseActionFragment {
    /**
     * Handler message codes. The handler below has cases only for MSG_UPDATE_STATUS, MSG_SET_VALUE
     * and MSG_SEND_ORDER.
     */
    protected static final int MSG_UPDATE_STATUS = 11;
    protected static final int MSG_SET_VALUE = 12;
    protected static final int MSG_SEND_ORDER = 13;
    protected static final int MSG_SET_PROPERTY = 24;
    protected static final int MSG_REFRESH_STATE = 16;

    // The minimum message delay for sending commands to device
    public static final int MESSAGE_DELAY = 30;// 单位毫秒
    /**
     * Value written into a message's "delayTime" extra, and used by sendActionCommand, whenever
     * useDefaultTimeout is true. Otherwise the delay is 0.
     */
    public static final int DELAY_TIME = 10;

    protected SeekBar seekBar;
    protected RGBColorView rgbColorView;
    protected RgbFiveColorView rgbFiveColorView;
    protected TextView tipsText;
    protected NavigationBar navigationBar;
    private LinearLayout lightActionLayout;
    private FrameLayout lightOnOffLayout;
    /**
     * 普通单品控制接口
     */
    protected DeviceControlCommands deviceControl;
    /**
     * 组群控制接口
     */
    protected DeviceGroupControl groupControl;
    /**
     * Starting status loaded in initViews: the group status for type -2, or the stored status
     * otherwise. onPreviewStart sends it back to the device.
     */
    protected DeviceStatus deviceStatus; // 设备状态

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Every control message therefore runs on that thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            MyLogger.jLog().d("what=" + what);
            switch (what) {
                case MSG_UPDATE_STATUS:
                    updateStatus();
                    break;
                case MSG_SET_VALUE:
                    handleControlMessage(msg);
                    break;
                case MSG_SEND_ORDER:
                    // arg1 and arg2 come from postOrderCommand's value1 and value2. The "order"
                    // string picks the command.
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    int deviceType = device.getDeviceType();
                    int delayTime = msg.getData().getInt("delayTime", 0);
                    String command = msg.getData().getString("order");
                    boolean noProcess = msg.getData().getBoolean("noProcess");
                    // Only two device types act on an order message. Group type -2 requires
                    // isSub4, and type 38 requires isType38Flag2. Any other type or flag
                    // combination ignores the message.
                    switch (deviceType) {
                        case -2:
                            if (ProductManager.getInstance().isSub4(device)) {
                                // The flag is inverted for the group parameter. A message posted
                                // with delayedSend true (noProcess true) sends 0, and one posted
                                // with false sends 1.
                                groupControl.control(CtrlCmdBuilder.buildCmdParam(deviceId, command, 0, arg1, arg2, noProcess ? 0 : 1, delayTime));
                            }
                            break;
                        case 38:
                            if (ProductManager.getInstance().isType38Flag2(device)) {
                                // Only these two command strings are handled for type 38. Any
                                // other order string sends nothing.
                                if ("fast color temperature".equals(command)) {
                                    deviceControl.colorTempLight(uid, deviceId, 0, arg1, arg2, delayTime, noProcess, true);
                                } else if ("fast move to level".equals(command)) {
                                    deviceControl.dimmingLight(uid, deviceId, arg1, delayTime, noProcess, true);
                                }
                            }
                            break;
                    }

                    break;
            }
        }
    };

    /**
     * 初始化控制控制对象。
     */
    private void initControllers() {
        // A new DeviceControlCommands is built on every call. The group controller below is only
        // created when none exists yet.
        deviceControl = new DeviceControlCommands(ViHomeProApp.getStaticContext()) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hlog().d("uid:" + BaseLightActionFragment.this.uid + ",deviceId:" + BaseLightActionFragment.this.deviceId + ",result:" + controlResult);
                int errorCode = controlResult.errorCode;
                // A non-zero error code only shows a toast. The success path reads the reply
                // action.
                if (errorCode != 0) {
                    ToastUtil.showErrorToast(errorCode);
                } else {
                    Action action = controlResult.action;
                    if (action != null && "set property".equals(action.getCommand())) {
                        if (action.getPluseData() != null) {
                            // Removes the quotes around the first embedded JSON object so it
                            // parses as a nested object. For example, a pulse of "key":"{...}"
                            // becomes "key":{...}. Only the first opening and first closing match
                            // are replaced.
                            String pluse = action.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                            MyLogger.hzqLog().d("sound strip, action: " + pluse);
                            try {
                                JSONObject object = new JSONObject(pluse);
                                // Proceeds only when the reply holds the lowest-brightness key
                                // with its value field. The int is then returned to the calling
                                // activity, which is finished. If the fragment is detached,
                                // nothing happens.
                                if (object.has(ObjectModelPropertyMap.brightnessLowestBright.getKey())) {
                                    object = object.getJSONObject(ObjectModelPropertyMap.brightnessLowestBright.getKey());
                                    if (object.has(ObjectModelPropertyMap.brightnessLowestBright.getValueName())) {
                                        if (getActivity() != null) {
                                            Intent i = new Intent();
                                            i.putExtra(ObjectModelPropertyMap.brightnessLowestBright.getValueName(),
                                                    object.getInt(ObjectModelPropertyMap.brightnessLowestBright.getValueName()));
                                            getActivity().setResult(Activity.RESULT_OK, i);
                                            getActivity().finish();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        if (groupControl == null) {
            groupControl = new DeviceGroupControl(mAppContext) {
                @Override
                public void onControlResult(int result, String groupId, Action action) {
                    // The superclass handling runs first. Only a non-zero result adds an error
                    // toast.
                    super.onControlResult(result, groupId, action);
                    if (result != 0) {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
    }

    /**
     * Enables or disables whichever of the slider and colour views exist. For the four listed
     * commands it also shows the preview tip; it never hides the tip.
     */
    protected void initSwitchStatus(boolean isCanClick) {
        MyLogger.commLog().d(this.getClass().getSimpleName() + "initSwithStatus()-isCanClick:" + isCanClick + ",command:" + actionCommand);
        if (seekBar != null) {
            seekBar.setEnabled(isCanClick);
        }
        if (rgbColorView != null) {
            rgbColorView.setEnabled(isCanClick);
        }
        if (rgbFiveColorView != null) {
            rgbFiveColorView.setEnabled(isCanClick);
        }
        if (actionCommand != null) {
            switch (actionCommand) {
                case "color control":
                case "move to level":
                case "on":
                case "color temperature":
                    if (tipsText != null) {
                        tipsText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * 向设备发出指令
     *
     * @param deviceControl     The device control object
     * @param action
     * @param isClickOff
     * @param useDefaultTimeout
     */
    private void sendActionCommand(DeviceControlCommands deviceControl, Action action, boolean isClickOff, boolean useDefaultTimeout) {
        // A null action sends nothing. A null controller is replaced by a fresh instance, which is
        // what happens when onPreviewStart passes null.
        if (action != null) {
            if (deviceControl == null) {
                deviceControl = DeviceControlCommands.newInstance();
            }
            MyLogger.hlog().i("要发送的action：" + action);
            int value1 = action.getValue1();
            int value2 = action.getValue2();
            int value3 = action.getValue3();
            int value4 = action.getValue4();
            // Example: with useDefaultTimeout true the delay is 10, otherwise 0. For RGB devices
            // the off branch replaces it with the stored level-delay setting.
            int delayTime = useDefaultTimeout ? DELAY_TIME : 0;
            // A value1 of 1 sends off. Groups use the group id and other devices use uid and
            // deviceId. Any other value1 dispatches by device type.
            if (value1 == 1) {
                if (isRgbDevice()) {
                    delayTime = DeviceSettingDao.getInstance().getLevelDelayTime(delaySettingKey);
                }
                if (device != null && device.getDeviceType() == -2) {
                    groupControl.control(CtrlCmdBuilder.buildOffParam(device.getGroupId(), 0));
                } else {
                    deviceControl.off(uid, deviceId, 1, delayTime);
                }
            } else {
                int deviceType = device.getDeviceType();
                // Types not listed here, including 116 and 300, send nothing on this path.
                switch (deviceType) {
                    case 0:
                        // isClickOff is passed through in the position that handleControlMessage
                        // fills with its noProcess flag.
                        deviceControl.dimmingLight(uid, deviceId, value2, delayTime, isClickOff, false);
                        break;
                    case 38:
                        deviceControl.colorTempLight(uid, deviceId, value1, value2, value3, delayTime, isClickOff, false);
                        break;
                    case 19:
                        deviceControl.rgbLight(uid, deviceId, value2, value3, value4, isClickOff);
                        break;
                    case -2:
                        if (ProductManager.getInstance().isSub4(device)) {
                            // The command falls back in order: the action's own command, then the
                            // current action's command, then a fixed default. Sub3 groups use a
                            // different default and the delayed parameter builder.
                            String command;
                            if (!TextUtils.isEmpty(action.getCommand())) {
                                command = action.getCommand();
                            } else if (currentAction != null) {
                                command = currentAction.getCommand();
                            } else {
                                //默认 命令
                                command = "color temperature";
                            }
                            groupControl.control(CtrlCmdBuilder.buildCmdParam(deviceId, command, value1, value2, value3, 0, delayTime));
                        } else if (ProductManager.getInstance().isSub3(device)) {
                            String command;
                            if (!TextUtils.isEmpty(action.getCommand())) {
                                command = action.getCommand();
                            } else if (currentAction != null) {
                                command = currentAction.getCommand();
                            } else {
                                command = "move to level";
                            }
                            groupControl.control(CtrlCmdBuilder.buildDelayedCmdParam(deviceId, command, value1, value2, value3, 0, delayTime));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void resetPreview() {
        super.resetPreview();
    }

    @Override
    public void onPreviewStart() {
        // Only delay actions send the starting status, with isClickOff and the default delay,
        // before the base preview starts.
        if (ActionTypes.isDelayAction(actionType)) {//延时动作
            sendActionCommand(null, deviceStatus, true, true);
        }
        super.onPreviewStart();
    }

    /**
     * 预览当前动作
     *
     * @param action
     */
    @Override
    protected void previewAction(Action action) {
        super.previewAction(action);
        // Off and toggle actions are not previewed and only produce a warning log.
        if (action != null && !"off".equals(action.getCommand()) && !"toggle".equals(action.getCommand())) {
            // An action with value1 0 on a light whose stored status value1 is 1 first gets an on
            // command. The action itself is sent right after, without waiting for the on result.
            if (action.getValue1() == 0) {
                //先打开灯，再执行预览动作
                Action status;
                if (device != null && device.getDeviceType() == -2) {
                    // For groups the status comes from the group id. For other devices it comes
                    // from the status DAO.
                    status = ActionQuery.getGroupStatus(device.getGroupId());
                } else {
                    status = DeviceStatusDao.getInstance().getStatus(device);
                }
                if (status != null && status.getValue1() == 1) {
                    if (device != null && device.getDeviceType() == -2) {
                        groupControl.control(CtrlCmdBuilder.buildOnParam(device.getGroupId(), 0));
                    } else {
                        deviceControl.on(device.getUid(), device.getDeviceId());
                    }
                }
            }
            sendActionCommand(deviceControl, action, false, true);
        } else {
            MyLogger.hlog().w("当前action可不操作预览");
        }
    }

    /**
     * 处理数据
     */
    protected void handleControlMessage(Message msg) {
        int arg1 = msg.arg1;
        int deviceType = device.getDeviceType();
        int delayTime = msg.getData().getInt("delayTime", 0);
        boolean noProcess = msg.getData().getBoolean("noProcess");
        // Device types without a case here send nothing.
        switch (deviceType) {
            case 0:
                deviceControl.dimmingLight(uid, deviceId, arg1, delayTime, noProcess, false);
                break;
            case 38:
                // For type 38, msg.arg1 and msg.arg2 become the controller's second and third
                // values, and the first value is 0.
                arg1 = msg.arg2;
                deviceControl.colorTempLight(uid, deviceId, 0, msg.arg1, arg1, delayTime, noProcess, false);
                break;
            case 19:
                int arg2 = msg.arg2;
                // The blue channel travels in obj. Only sendColorValueDelayed fills it, and the
                // int cast relies on that.
                int arg3 = (int) msg.obj;
                deviceControl.rgbLight(uid, deviceId, arg1, arg2, arg3, noProcess);
                break;
            case -2:
                if (ProductManager.getInstance().isSub3(device)) {
                    // Only sub3 groups act here, using "move to level" with arg1 as the level. The
                    // noProcess flag is inverted to 0 or 1, as in the order path.
                    groupControl.control(CtrlCmdBuilder.buildDelayedCmdParam(deviceId, "move to level", 0, arg1, 0, noProcess ? 0 : 1, delayTime));
                }
                break;
            case 300:
                // arg1 is converted to a percentage by DeviceDescUtils.levelToPercent and sent as
                // a brightness-percent property.
                deviceControl.sendProperty(device,
                        ObjectModelPropertyMap.brightnessPercent.generateProperties(
                                DeviceDescUtils.levelToPercent(arg1)));

                break;
        }
    }

    /**
     * Call this before any control message or preview, since it creates the controllers and the
     * starting status that the handler and onPreviewStart use.
     */
    protected void initViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        lightActionLayout = (LinearLayout) view.findViewById(R.id.ll_light_action);
        // The light action and on/off layouts are looked up and hidden only when the inflated view
        // contains them.
        if (lightActionLayout != null) {
            lightActionLayout.setVisibility(View.GONE);
        }
        lightOnOffLayout = (FrameLayout) view.findViewById(R.id.fl_light_on_off);
        if (lightOnOffLayout != null) {
            lightOnOffLayout.setVisibility(View.GONE);
        }
        tipsText = (TextView) view.findViewById(R.id.tv_tips_preview);
        initControllers();
        if (device != null && device.getDeviceType() == -2) {
            deviceStatus = ActionQuery.getGroupStatus(device.getGroupId());
        } else {
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        }
        MyLogger.hlog().i("the orign deviceStatus is:" + deviceStatus);
        if (navigationBar != null) {
            navigationBar.setRightImageVisibilityState(View.GONE);
            navigationBar.setRightTextVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the group controller, stops pending requests from the device controller, and
        // removes every queued handler message, so nothing is sent after the fragment is gone.
        if (groupControl != null) {
            groupControl.destroy();
        }
        BaseRequest2.stopRequests(deviceControl);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.commLog().d(this.getClass().getSimpleName() + "onResume()-command:" + actionCommand);
        // Re-enables the controls and the preview tip each time the fragment returns to the
        // foreground.
        initSwitchStatus(true);
    }

    protected boolean isRgbDevice() {
        return device != null
                && (device.getDeviceType() == 19 || 116 == device.getDeviceType());
    }

    /**
     * Same as sendColorValueDelayed with no default delay time.
     */
    public void sendColorValue(int red, int green, int blue, boolean isPostDelayed) {
        sendColorValueDelayed(red, green, blue, isPostDelayed, false);
    }

    /**
     * @param red
     * @param green
     * @param blue
     * @param isPostDelayed
     * @param useDefaultTimeout
     */
    public void sendColorValueDelayed(int red, int green, int blue, boolean isPostDelayed, boolean useDefaultTimeout) {
        // Packs red, green and blue into arg1, arg2 and obj. This matches the type 19 case of
        // handleControlMessage.
        Message msg = handler.obtainMessage(MSG_SET_VALUE);
        msg.arg1 = red;
        msg.arg2 = green;
        msg.obj = blue;
        postControlMessageDelayed(msg, isPostDelayed, useDefaultTimeout);
    }

    public void sendLevelValue(int isSwitch, int level, boolean isPostDelayed) {
        sendLevelValueDelayed(isSwitch, level, isPostDelayed, false);
    }

    /**
     * @param isSwitch
     * @param level
     * @param isPostDelayed
     * @param useDefaultTimeout
     */
    public void sendLevelValueDelayed(int isSwitch, int level, boolean isPostDelayed, boolean useDefaultTimeout) {
        // Packs isSwitch into arg1 and level into arg2. handleControlMessage reads arg1 for types
        // 0, 300 and sub3 groups.
        Message msg = handler.obtainMessage(MSG_SET_VALUE);
        msg.arg1 = isSwitch;
        msg.arg2 = level;
        postControlMessageDelayed(msg, isPostDelayed, useDefaultTimeout);
    }

    public void sendSingleValue(int level, boolean isPostDelayed) {
        sendSingleValueDelayed(level, isPostDelayed, false);
    }

    /**
     * @param level
     * @param isPostDelayed
     * @param useDefaultTimeout
     */
    public void sendSingleValueDelayed(int level, boolean isPostDelayed, boolean useDefaultTimeout) {
        // Only arg1 is set, with arg2 left at 0.
        Message msg = handler.obtainMessage(MSG_SET_VALUE);
        msg.arg1 = level;
        postControlMessageDelayed(msg, isPostDelayed, useDefaultTimeout);
    }

    protected void postControlMessage(Message message, boolean delayedSend) {
        postControlMessageDelayed(message, delayedSend, false);
    }

    /**
     * Coalesces slider traffic. If a MSG_SET_VALUE is still pending, a non-delayed message is
     * dropped, while a delayed one replaces the pending message. For example, fast drags with
     * delayedSend false send at most one value per 30 ms window, and a final call with true always
     * gets through.
     */
    protected void postControlMessageDelayed(Message message, boolean delayedSend, boolean useDefaultTimeout) {
        if (handler.hasMessages(MSG_SET_VALUE)) {
            if (delayedSend == false) {
                return;
            } else {
                handler.removeMessages(MSG_SET_VALUE);
            }
        }
        Bundle data = message.getData();
        // delayedSend is stored as "noProcess" and reaches the controller as that flag.
        // "delayTime" is only written when the default timeout is requested, so it otherwise reads
        // as 0.
        data.putBoolean("noProcess", delayedSend);
        if (useDefaultTimeout) {
            data.putInt("delayTime", DELAY_TIME);
        }
        message.setData(data);
        // Each accepted message waits MESSAGE_DELAY (30 ms) before handleMessage runs, which gives
        // a following delayed message the window to replace it.
        handler.sendMessageDelayed(message, MESSAGE_DELAY);
    }

    /**
     * 发送命令去控制设备
     *
     * @param value1
     * @param value2
     * @param delayedSend
     * @param useDefaultTimeout
     * @param command
     */
    public void postOrderCommand(int value1, int value2, boolean delayedSend, boolean useDefaultTimeout, String command) {
        // value1 and value2 travel in arg1 and arg2. The command string goes into the "order"
        // extra, which the MSG_SEND_ORDER case reads.
        Message message = handler.obtainMessage(MSG_SEND_ORDER);
        message.arg1 = value1;
        message.arg2 = value2;
        postOrderMessage(message, delayedSend, useDefaultTimeout, command);
    }

    protected void postOrderMessage(Message message, boolean delayedSend, boolean useDefaultTimeout, String order) {
        // Uses the same drop-or-replace rule as postControlMessageDelayed, but applied to
        // MSG_SEND_ORDER. The two message kinds never cancel each other.
        if (handler.hasMessages(MSG_SEND_ORDER)) {
            if (delayedSend == false) {
                return;
            } else {
                handler.removeMessages(MSG_SEND_ORDER);
            }
        }
        Bundle data = message.getData();
        data.putBoolean("noProcess", delayedSend);
        if (useDefaultTimeout) {
            data.putInt("delayTime", DELAY_TIME);
        }
        data.putString("order", order);
        message.setData(data);
        handler.sendMessageDelayed(message, MESSAGE_DELAY);
    }

    /**
     * Sets or clears fake bold on the view's Paint. A null view or paint is skipped, and any
     * throwable is only logged.
     */
    public void setBoldText(TextView textView, boolean isBold) {
        try {
            if (textView != null) {
                Paint paint = textView.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(isBold);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
