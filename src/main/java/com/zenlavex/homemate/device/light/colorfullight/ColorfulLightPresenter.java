/*
 * Drives a light's control screen. controlDevice stores the device, an optional preset action, the
 * mode and whether the screen is the colorful-light one. refreshStatus then derives four values
 * from the DAO status, saved per-device preferences or the preset, and passes them to the view.
 * User setters send RGBW, temperature or theme commands through one lazily created controller;
 * each send updates the hosting activity's loading or progress state, which the controller's
 * result callback later cancels. Status reports arrive through onDeviceStatusChange and become
 * refreshes on a Handler, either at once or after 2000 ms depending on needRefresh.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import app.callback.DeviceStatusListener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class ColorfulLightPresenter implements ColorfulLightContract.Presenter, DeviceStatusListener {

    private Context context;
    private Activity activity;
    private DeviceControlCommands controller;
    private Handler handler;
    /**
     * Screen position, tested with ActionTypes.isMusicPosition in stopControl and set only through
     * setPosition.
     */
    private int position;
    private Device device;
    private Action action;
    /**
     * Most methods reload this from statusDao before using it, so a value pushed by
     * onDeviceStatusChange lasts only until the next reload.
     */
    private DeviceStatus status;
    /**
     * Holds the last object built by getCurrentStatus.
     */
    private DeviceStatus fetchedStatus;
    private DeviceStatusDao statusDao;
    private ColorfulLightContract.View2 listener;
    /**
     * Chooses the refreshStatus branch: 0 for colour values, 1 for colour temperature, anything
     * else for a scene number.
     */
    private int mode;
    /**
     * The controller callback also writes the error code literally as 2, so MSG_ERROR must stay 2.
     */
    private final int MSG_REFRESH = 1;
    private final int MSG_ERROR = 2;
    private final int REFRESH_DELAY = 2000;
    private final int ERROR_DELAY = 2000;
    /**
     * When true, a status report refreshes the view at once; the setters that clear it make later
     * reports wait REFRESH_DELAY instead.
     */
    private boolean needRefresh = true;
    /**
     * Selects which activity class the activity field is cast to, and whether refreshStatus
     * prefers saved per-device preferences.
     */
    private boolean colorful = false;


    /**
     * Keeps the application context for preference and helper calls and the activity for the
     * casts; the Handler is created here with the constructing thread's looper, so that thread
     * must have one.
     */
    public ColorfulLightPresenter(ColorfulLightContract.View2 listener, Activity activity) {
        this.listener = listener;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        statusDao = DeviceStatusDao.getInstance();
        initHandler();
    }

    private void initHandler() {
        // Refresh messages re-run refreshStatus without sending and with change true. Error
        // messages toast only when arg1 holds a code, so the empty marker sent after the first
        // error ends the quiet window without a toast.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        refreshStatus(false, true);
                        break;
                    case MSG_ERROR:
                        if (msg.arg1 != 0) {
                            ToastUtil.showErrorToast(msg.arg1);
                        }
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Creates the controller only once, so repeated controlDevice calls keep the same request
     * owner that release later stops.
     */
    private void initController() {
        if (controller == null) {
            controller = new DeviceControlCommands() {

                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    if (listener != null) {
                        listener.onControlResult(controlResult.errorCode);
                    }
                    updateActivityState();
                    // An error shows at once only when none is pending, and then starts a silent
                    // 2000 ms window. Failures inside it replace the pending message, so a burst
                    // ends in one delayed toast carrying the latest error code.
                    if (controlResult.errorCode != 0) {
                        if (handler != null) {
                            if (!handler.hasMessages(MSG_ERROR)) {
                                //只弹一次
                                ToastUtil.showErrorToast(controlResult.errorCode);
                                handler.sendEmptyMessageDelayed(MSG_ERROR, ERROR_DELAY);
                                return;
                            } else {
                                // Dropping the pending message and posting a new one also restarts
                                // the 2000 ms window from this failure.
                                handler.removeMessages(MSG_ERROR);
                            }
                            Message message = Message.obtain();
                            message.what = 2;
                            message.arg1 = controlResult.errorCode;
                            handler.sendMessageDelayed(message, ERROR_DELAY);
                        }
                    }
                }
            };
        }
    }

    /**
     * The cast follows colorful, so the activity must be a ColorfulLightActionActivity when
     * colorful is true and a SingleLightActivity otherwise, or a ClassCastException is thrown.
     */
    private void updateActivityState() {
        if (colorful) {
            ((ColorfulLightActionActivity) activity).cancelLoading();
        } else {
            ((SingleLightActivity) activity).cancelProgress();
        }
    }

    @Override
    public void stopControl() {
        // Acts only on music positions: it clears the paused flag and restores the snapshot from
        // getCurrentStatus, and a snapshot with a nonzero alarm type sends nothing.
        if (ActionTypes.isMusicPosition(position)) {
            MusicService.colorfulLightPaused = false;
            Action action = getCurrentStatus();
            if (action.getAlarmType() == 0) {
                // A value1 of 1 sends "off" over RGBW with value1 kept at 1. Otherwise a value3
                // above 100 counts as a colour temperature: for example 4000 sends "color
                // temperature" and 60 sends "color control", both through the temperature command
                // with value1 0.
                if (action.getValue1() == 1) {
                    sendRgbwCommand(device.getUid(), device.getDeviceId(), "off"
                            , 1, action.getValue2(), action.getValue3(), action.getValue4(), 0, 0);
                } else {
                    if (action.getValue3() > 100) {
                        sendTemperatureCommand(device.getUid(), device.getDeviceId(), "color temperature"
                                , 0, action.getValue2(), action.getValue3(), action.getValue4(), 0, 0);
                    } else {
                        sendTemperatureCommand(device.getUid(), device.getDeviceId(), "color control"
                                , 0, action.getValue2(), action.getValue3(), action.getValue4(), 0, 0);
                    }

                }
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stops the controller's requests and clears every pending refresh and error message; with
     * listener null, late results and refreshes no longer reach the view.
     */
    public void release() {
        BaseRequest2.stopRequests(controller);
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Marks MusicService.colorfulLightPaused and re-sends the values derived for the current mode
     * (send true, change false), so the light matches what the view shows.
     */
    public void resumeRefresh() {
        MusicService.colorfulLightPaused = true;
        refreshStatus(true, false);
    }


    @Override
    public void controlDevice(Device device, Action action, int mode, boolean colorful) {
        this.device = device;
        this.action = action;
        this.colorful = colorful;
        this.mode = mode;
        initController();
        status = statusDao.getStatus(device);
        refreshStatus(false, false);
    }

    /**
     * Derives value1 to value4 for the current mode, hands them to the view and also sends them
     * when send is true. change is true only for handler refreshes from status reports, and it
     * selects a looser source rule in the non-colorful branches. Nothing happens if the DAO has no
     * status or no device is set.
     */
    private void refreshStatus(boolean send, boolean change) {
        status = statusDao.getStatus(device);
        // Any nonzero value3 clears the alarm type, so later alarmType == 0 checks matter only
        // when value3 is 0; for example, value3 0 with alarm type 3 falls through to saved theme
        // values in mode 0.
        if (status != null && status.getValue3() != 0) {
            status.setAlarmType(0);
        }
        MyLogger.sLog().d("deviceStatus:" + status);
        if (status != null && device != null) {
            if (mode == 0) {
                int value1 = 0, value2 = 0, value3 = 0, value4 = 0;
                // Colorful lights prefer, in order, saved temperature values, then a "color
                // control" preset action, then the status. value1 stays 0, and value2 comes from
                // preferences except in the status case, which writes the status value2 back to
                // them.
                if (this.colorful) {
                    //彩灯有需要处理不同状态下的喜好
                    int[] ds = ColorfulThemeHelper.loadTemperatureValues(context, device.getDeviceId());
                    // Only indices 2 and 3 of a saved array are read here.
                    if (ds != null && ds.length > 0) {
                        value2 = DeviceStatePrefs.getValue2(context, this.device.getDeviceId());
                        value3 = ds[2];
                        value4 = ds[3];
                        MyLogger.sLog().d("1111111111mPosition:" + mode + " value2:" + value2);
                    } else {
                        if (action != null && !StringUtil2.isEmpty(action.getCommand()) && action.getCommand().equals("color control")) {
                            //预设
                            value2 = DeviceStatePrefs.getValue2(context, this.device.getDeviceId());
                            value3 = action.getValue3();
                            value4 = action.getValue4();
                            MyLogger.sLog().d("222222222222mPosition:" + mode + " value2:" + value2);
                        } else {
                            // Status values are used only when value3 is at most 100; otherwise
                            // saved theme values are used, and 0 and 0 remain when none are saved.
                            if (status.getValue3() <= 100
                                    && status.getAlarmType() == 0) {
                                value3 = status.getValue3();
                                value4 = status.getValue4();
                            } else {//应用主题
                                int[] ath = ColorfulThemeHelper.loadThemeValues(context, device.getDeviceId());
                                if (ath != null && ath.length > 0) {
                                    value3 = ath[2];
                                    value4 = ath[3];
                                }
                            }
                            value2 = status.getValue2();
                            DeviceStatePrefs.setValue2(context, this.device.getDeviceId(), value2);

                            MyLogger.sLog().d("33333333333mPosition:" + mode + " value2:" + value2);
                        }
                    }
                } else {
                    // With change, status values are kept unless value3 exceeds 100, in which case
                    // theme values or zeros replace them; unlike the else branch, value3 0 with a
                    // nonzero alarm type still keeps the status values.
                    if (change) {
                        value3 = status.getValue3();
                        value4 = status.getValue4();
                        if (value3 > 100) {
                            //应用主题
                            int[] ths = ColorfulThemeHelper.loadThemeValues(context, device.getDeviceId());
                            if (ths != null && ths.length > 0) {
                                value3 = ths[2];
                                value4 = ths[3];
                            } else {
                                value3 = 0;
                                value4 = 0;
                            }
                        }
                    } else {
                        //应用状态
                        if (status.getValue3() <= 100
                                && status.getAlarmType() == 0) {
                            value3 = status.getValue3();
                            value4 = status.getValue4();
                        } else {//应用主题
                            int[] ths = ColorfulThemeHelper.loadThemeValues(context, device.getDeviceId());
                            if (ths != null && ths.length > 0) {
                                value3 = ths[2];
                                value4 = ths[3];
                            }
                        }
                    }
                    // Non-colorful lights take value1 and value2 from the status.
                    value1 = status.getValue1();
                    value2 = status.getValue2();
                    MyLogger.sLog().d("444444444444mPosition:" + mode + " value2:" + value2);
                }

                // Only resumeRefresh passes send as true, and then the colour values go out over
                // RGBW as "color control".
                if (send) {
                    sendRgbwCommand(device.getUid(), device.getDeviceId(), "color control"
                            , value1, value2, value3, value4, 0, 0);
                }
                if (listener != null) {
                    MyLogger.sLog().d("Position:" + mode + " value1:" + value1 + " value2:" + value2 + " value3:" + value3 + " value4:" + value4);
                    listener.onThemeChanged(value1, value2, value3, value4, 0, change);
                }
            } else if (mode == 1) {
                int value1 = 0, value2 = 0, value3 = 7000, value4 = 0;
                if (this.colorful) {
                    //彩灯有需要处理不同状态下的喜好
                    int[] ds = ColorfulThemeHelper.loadAlarmValues(context, device.getDeviceId());
                    if (ds != null && ds.length > 0) {
                        value2 = DeviceStatePrefs.getValue2(context, this.device.getDeviceId());
                        value3 = ds[2];
                        value4 = ds[3];
                        MyLogger.sLog().d("55555555555555mPosition:" + mode + " value2:" + value2);
                    } else {
                        if (action != null && !StringUtil2.isEmpty(action.getCommand()) && action.getCommand().equals("color temperature")) {
                            //预设
                            value2 = DeviceStatePrefs.getValue2(context, this.device.getDeviceId());
                            value3 = action.getValue3();
                            value4 = action.getValue4();
                            MyLogger.sLog().d("66666666666mPosition:" + mode + " value2:" + value2);
                        } else {
                            // A value3 above 100 has already forced alarmType to 0, so in practice
                            // this test is just value3 > 100.
                            if (status.getValue3() > 100
                                    && status.getAlarmType() == 0) {
                                value3 = status.getValue3();
                                value4 = status.getValue4();
                            } else {//应用ACTION主题
                                int[] ath = ColorfulThemeHelper.loadActionValues(context, device.getDeviceId());
                                if (ath != null && ath.length > 0) {
                                    value3 = ath[2];
                                    value4 = ath[3];
                                }
                            }
                            value2 = status.getValue2();
                            DeviceStatePrefs.setValue2(context, this.device.getDeviceId(), value2);

                            MyLogger.sLog().d("7777777777777777mPosition:" + mode + " value2:" + value2);
                        }
                    }
                } else {
                    // With change, a status value3 of 100 or less is replaced by saved action
                    // values, or left at 7000 and 0 when none exist.
                    if (change) {
                        int mValue3 = status.getValue3();
                        int mValue4 = status.getValue4();
                        if (mValue3 > 100) {
                            value3 = mValue3;
                            value4 = mValue4;
                        } else {
                            int[] ths = ColorfulThemeHelper.loadActionValues(context, device.getDeviceId());
                            if (ths != null && ths.length > 0) {
                                value3 = ths[2];
                                value4 = ths[3];
                            }
                        }
                    } else {
                        //应用状态
                        if (status.getValue3() > 100
                                && status.getAlarmType() == 0) {
                            value3 = status.getValue3();
                            value4 = status.getValue4();
                        } else {//应用主题
                            int[] ths = ColorfulThemeHelper.loadActionValues(context, device.getDeviceId());
                            if (ths != null && ths.length > 0) {
                                value3 = ths[2];
                                value4 = ths[3];
                            }
                        }
                    }
                    value1 = status.getValue1();
                    value2 = status.getValue2();
                    MyLogger.sLog().d("8888888888888888888mPosition:" + mode + " value2:" + value2);

                }
                if (send) {
                    sendTemperatureCommand(device.getUid(), device.getDeviceId(), "color temperature"
                            , value1, value2, value3, value4, 0, 0);
                }

                if (listener != null) {
                    listener.onThemeChanged(value1, value2, value3, value4, 0, change);
                }
            } else {
                // Any other mode is a scene: a preset action supplies the scene number with value2
                // 0; otherwise the status supplies both.
                int scene = 0;
                int value2 = 0;
                if (action != null) {
                    scene = action.getAlarmType();
                } else {
                    scene = status.getAlarmType();
                    value2 = status.getValue2();
                }
                if (listener != null) {
                    listener.onThemeChanged(0, value2, 0, 0, scene, change);
                }
            }
        }
    }

    /**
     * Records false for this device in MusicService.deviceSwitchStates; every non-colorful send
     * ends with this call.
     */
    private void markMusicStopped() {
        if (device != null) {
            MyLogger.sLog().d("存储中断音乐律动");
            MusicService.deviceSwitchStates.put(device.getDeviceId(), false);
        }
    }

    /**
     * Needs device to be set by controlDevice first.
     */
    public List<Theme> getThemes() {
        List<Theme> themes = ThemeDao.getInstance().listByDevice(device.getDeviceId());
        return themes;
    }

    @Override
    public void setColorValue(String ctl, int value1, int value2, int value3) {
        status = statusDao.getStatus(device);
        sendRgbwCommand(device.getUid(), device.getDeviceId(), ctl
                , 0, status.getValue2(), value2, value1, 0, value3);
        needRefresh = true;
    }

    @Override
    public void setSpeed(String ctl, int value, int value3) {
        MyLogger.sLog().d("deviceStatus:" + status + " hue:" + value + " propertyResponse:" + value3);
        status = statusDao.getStatus(device);
        if (status.getValue3() > 100) {
            status.setValue3(0);

        }
        sendRgbwCommand(device.getUid(), device.getDeviceId(), ctl, 0, status.getValue2(), status.getValue3(), value, 0, value3);
        handler.removeMessages(MSG_REFRESH);
        needRefresh = false;
    }

    @Override
    public void setSaturation(int value, int value3) {
        status = statusDao.getStatus(device);
        sendRgbwCommand(device.getUid(), device.getDeviceId(), "move to level"
                , 0, value, 0, 0, 0, value3);
        handler.removeMessages(MSG_REFRESH);
        needRefresh = false;
        if (colorful) {
            DeviceStatePrefs.setValue2(context, this.device.getDeviceId(), value);
        }
    }

    @Override
    public void setAngle(String ctl, int value, int value3) {
        MyLogger.sLog().d("控制占空比" + status + " dutyCycle:" + value + " propertyResponse:" + value3);
        status = statusDao.getStatus(device);
        sendRgbwCommand(device.getUid(), device.getDeviceId(), ctl, 0, status.getValue2(), value, status.getValue4(), 0, value3);
        handler.removeMessages(MSG_REFRESH);
        needRefresh = false;
    }

    @Override
    public void setThemeColors(String ctl, int value1, int value2, int value3, int value4, boolean control) {
        status = statusDao.getStatus(device);
        sendTemperatureCommand(device.getUid(), device.getDeviceId(), ctl, 0, value1, value2, value3, 0, value4);
        if (!control) {
            handler.removeMessages(MSG_REFRESH);
            needRefresh = false;
        } else {
            needRefresh = true;
        }
    }

    @Override
    public void reloadTheme() {
        // Colorful lights do nothing here. Otherwise the reported status is re-sent, with value1 0
        // choosing "on" and anything else "off".
        if (!colorful) {
            int value1 = 0, value2 = 0, value3 = 0, value4 = 0;
            status = statusDao.getStatus(device);
            value1 = status.getValue1();
            value2 = status.getValue2();
            value3 = status.getValue3();
            value4 = status.getValue4();
            String command;
            if (value1 == 0) {
                command = "on";
            } else {
                command = "off";
            }
            // Sent through the controller directly, but followed by the same progress and
            // music-stop steps as the send helpers' non-colorful path.
            controller.controlRgbw(device.getUid(), device.getDeviceId(), command, value1, value2, value3, value4, 0, 0);
            needRefresh = true;
            ((SingleLightActivity) activity).postHideProgress();
            markMusicStopped();
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        this.status = deviceStatus;
        MyLogger.sLog().d("mPosition:" + mode + "deviceStatus:" + deviceStatus + " needRefresh:" + needRefresh);
        if (needRefresh) {
            handler.sendEmptyMessage(MSG_REFRESH);
        } else {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
        }
    }

    /**
     * Builds a fresh status from the saved colour values and copies them only when exactly five
     * are saved: value1 to value4, then the alarm type. Otherwise the new object is returned as
     * constructed. The result is also kept in fetchedStatus.
     */
    public DeviceStatus getCurrentStatus() {
        fetchedStatus = new DeviceStatus();
        if (device != null) {
            int[] status = ColorfulThemeHelper.loadColorValues(context, device.getDeviceId());
            if (status != null && status.length == 5) {
                fetchedStatus.setValue1(status[0]);
                fetchedStatus.setValue2(status[1]);
                fetchedStatus.setValue3(status[2]);
                fetchedStatus.setValue4(status[3]);
                fetchedStatus.setAlarmType(status[4]);
            }
        } else {
            MyLogger.sLog().e("Device is null");
        }
        return fetchedStatus;
    }

    @Override
    public void sendThemeJson(JSONObject themeJ) {
        controller.controlTheme(device.getUid(), device.getDeviceId(), "theme control", themeJ);
        if (colorful) {
            ((ColorfulLightActionActivity) activity).showLoadingDelayed();
        } else {
            ((SingleLightActivity) activity).postHideProgress();
            markMusicStopped();
        }
    }


    /**
     * Sends over RGBW, then on colorful screens starts a delayed loading indicator that the result
     * callback cancels; on single-light screens it posts a progress hide and marks music stopped.
     */
    private void sendRgbwCommand(String uid, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5, int value6) {
        controller.controlRgbw(uid, deviceId, cmd, value1, value2, value3, value4, value5, value6);
        if (colorful) {
            ((ColorfulLightActionActivity) activity).showLoadingDelayed();
        } else {
            ((SingleLightActivity) activity).postHideProgress();
            markMusicStopped();
        }
    }

    /**
     * Works like sendRgbwCommand but sends through controlTemperature.
     */
    private void sendTemperatureCommand(String uid, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5, int value6) {
        controller.controlTemperature(uid, deviceId, cmd, value1, value2, value3, value4, value5, value6);
        if (colorful) {
            ((ColorfulLightActionActivity) activity).showLoadingDelayed();
        } else {
            ((SingleLightActivity) activity).postHideProgress();
            markMusicStopped();
        }
    }
}
