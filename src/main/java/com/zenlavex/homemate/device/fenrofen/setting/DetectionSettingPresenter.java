/*
 * Switches a camera's detection and alarm features through FenrofenUser and reports each outcome
 * to a DeviceParamsIndexListener. Each switch setter issues one SDK call; on success most of them
 * mirror the new value into the inherited deviceParams, and once the SDK answers a message is
 * posted whose what names the feature and whose arg1 is 0 for success or 1 for failure.
 * handleExtraMessage then hands what, arg1 and the current deviceParams to the view. Most switches
 * also record the change through ControlRecordPresenter as a "set property" event with a small
 * JSON payload and the SDK result code. The sensitivity setters only change deviceParams, which
 * the motion and sound switches read when they are next called.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Message;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IPushStatusCallback;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 移动侦测、声音检测、哭声检测、移动追踪、有人移动侦测的presenter。
 */

public class DetectionSettingPresenter extends DeviceParamsLoader {

    /**
     * 移动侦测。
     */
    public static final int MSG_MOTION_DET = 2;
    /**
     * 人体侦测。
     */
    public static final int MSG_HUMAN_DET = 3;
    /**
     * 移动追踪。
     */
    public static final int MSG_HUMAN_TRACK = 4;
    /**
     * 声音检测。
     */
    public static final int MSG_SOUND_DET = 5;
    /**
     * 哭声检测。
     */
    public static final int MSG_CRY_DET = 6;
    /**
     * 推送关闭。
     */
    public static final int MSG_PUSH_CLOSE = 7;

    /**
     * What value for the smart-guard switch result, posted by setAllAlarmsEnabled.
     */
    public static final int MSG_ALL_ALARMS = 8;


    /**
     * Receives every result message through handleExtraMessage; the same object is also handed to
     * the superclass constructor.
     */
    private DeviceParamsIndexListener view;


    public DetectionSettingPresenter(DeviceParamsIndexListener view) {
        super(view);
        this.view = view;
    }

    /**
     * Posts to the inherited handler with the feature code as what and 0 (success) or 1 (failure)
     * as arg1, so results reach the view through handleExtraMessage rather than directly from the
     * SDK callback.
     */
    private void sendMessageWithArg(int what, int arg1) {
        Message message = handler.obtainMessage(what);
        if (message != null) {
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void handleExtraMessage(Message msg) {
        super.handleExtraMessage(msg);
        // After the superclass has handled it, every message passed here is forwarded to the view
        // together with the current parameters.
        view.onParamsWithIndex(msg.what, msg.arg1, deviceParams);
    }


    public int getMotionSensitivity() {
        // Falls back to 1 until device parameters have been loaded; the sound getter below uses
        // the same default.
        return deviceParams != null ? deviceParams.getMotionDetSensitivity() : 1;
    }

    public int getSoundSensitivity() {
        return deviceParams != null ? deviceParams.getSoundDetSensitivity() : 1;
    }


    /**
     * Only devices that FenrofenUtils judges to be doorbells count as supported.
     */
    public boolean isSupported(Device device) {
        return FenrofenUtils.isDoorbellDevice(device);
    }


    public void setAllAlarmsEnabled(Device device, boolean isEnable) {
        // The payload records the requested state, e.g. isEnable=true gives
        // {"smartGuard":{"onoff":"on"}}, while the SDK receives 1 or 0.
        String eventData = String.format("{\"smartGuard\":{\"onoff\":\"%s\"}}", isEnable ? "on" : "off");
        FenrofenUser.getInstance().setAllAlarms(isEnable ? 1 : 0, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                MyLogger.wlog().i("设置智能看见开关成功，isEnable=" + isEnable + "； alarmSwitch = " + (isEnable ? 1 : 0));
                // The local copy is updated only when parameters were loaded; the result message
                // and the control record are sent either way.
                if (deviceParams != null) {
                    deviceParams.setAllAlarmsEnable(isEnable ? 1 : 0);
                }
                sendMessageWithArg(MSG_ALL_ALARMS, 0);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);
            }

            @Override
            public void onFailed(int i, String s) {
                MyLogger.wlog().w("设置智能看家开关失败：i=" + i + "; msg=" + s);
                // A failure leaves deviceParams untouched, so the parameters handed to the view
                // still show the old state.
                sendMessageWithArg(MSG_ALL_ALARMS, 1);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);
            }
        });
    }


    public void setCryDetection2(Device device, boolean isEnable) {
        // Same flow as the smart-guard switch under MSG_CRY_DET, except that neither outcome is
        // written to the log.
        String eventData = String.format("{\"soundDetection\":{\"cryDetectionEnable\":\"%s\"}}", isEnable ? "on" : "off");
        FenrofenUser.getInstance().setCryDetection(isEnable ? 1 : 0, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                if (deviceParams != null) {
                    deviceParams.setCryDetEnable(isEnable ? 1 : 0);
                }

                sendMessageWithArg(MSG_CRY_DET, 0);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);

            }

            @Override
            public void onFailed(int i, String s) {

                sendMessageWithArg(MSG_CRY_DET, 1);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);
            }
        });
    }


    /**
     * 设置有人移动报警。
     */
    public void setHumanDetection2(Device device, boolean isEnable) {
        String eventData = String.format("{\"motionDetection\":{\"humanShapeDetectionEnable\":\"%s\"}}", isEnable ? "on" : "off");
        // Follows the smart-guard pattern, reporting under MSG_HUMAN_DET and storing the flag as
        // the human-detection value.
        FenrofenUser.getInstance().setHumanDetection(isEnable ? 1 : 0, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                if (deviceParams != null) {
                    deviceParams.setHumanDetEnable(isEnable ? 1 : 0);
                }
                MyLogger.wlog().i("设置有人出现报警成功，isEnable=" + isEnable);
                sendMessageWithArg(MSG_HUMAN_DET, 0);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);
            }

            @Override
            public void onFailed(int i, String s) {
                MyLogger.wlog().w("设置有人移动开关失败：i=" + i + "; msg=" + s);
                sendMessageWithArg(MSG_HUMAN_DET, 1);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);

            }
        });
    }


    public void setHumanTrack2(Device device, boolean isEnable) {
        String eventData = String.format("{\"motionDetection\":{\"followTracksEnable\":\"%s\"}}", isEnable ? "on" : "off");
        FenrofenUser.getInstance().setHumanTrack(isEnable ? 1 : 0, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                // When parameters are not loaded, only the local update is skipped; the result
                // message is still sent and the control record still written.
                if (deviceParams == null) {
                    MyLogger.commLog().e("deviceParams is null");
                } else {
                    deviceParams.setHumanTrackEnable(isEnable ? 1 : 0);
                }
                MyLogger.wlog().i("设置移动追踪成功，isEnable=" + isEnable);
                sendMessageWithArg(MSG_HUMAN_TRACK, 0);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);

            }

            @Override
            public void onFailed(int i, String s) {
                MyLogger.wlog().w("设置移动追踪开关失败：i=" + i + "; msg=" + s);
                sendMessageWithArg(MSG_HUMAN_TRACK, 1);

                //记录控制信息
                ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);

            }
        });
    }


    /**
     * 设置移动侦测灵敏度。
     */
    public void setMotionSensitivity(int sensitivity) {
        // Only the local parameters change and no SDK call is made; the stored value reaches the
        // device with the next setMotionDetection2 call, and it is dropped if parameters are not
        // loaded.
        if (deviceParams != null) {
            deviceParams.setMotionDetSensitivity(sensitivity);
        }
    }

    /**
     * 设置声音检测灵敏度。
     */
    public void setSoundSensitivity(int sensitivity) {
        // Like setMotionSensitivity: the stored value is sent only by the next setSoundDetection2
        // call.
        if (deviceParams != null) {
            deviceParams.setSoundDetSensitivity(sensitivity);
        }
    }


    /**
     * 设置摄像头推送，需要传入mCamera 相关信息。
     */
    public void setDeviceAlarmPush(final CameraInfo mCamera, final boolean isEnable) {
        // Without camera details nothing is sent and no result message is posted, so the view is
        // not notified.
        if (mCamera == null) {
            return;
        }
        // The SDK takes a close flag, so the value is inverted: enabling push sends 0 and
        // disabling sends 1.
        final int closeValue = isEnable ? 0 : 1;
        FenrofenUser.getInstance().closeDeviceAlarmPush(mCamera.getDeviceID(), closeValue, new IPushStatusCallback() {
            @Override
            public void onError(int i, String s) {
                sendMessageWithArg(MSG_PUSH_CLOSE, 1);
            }

            @Override
            public void onSuccess(int i) {
                // On success the new flag is stored on the camera object, and that object is
                // passed back to FenrofenUser via setCameraInfo before the view is told.
                mCamera.setClosePush(closeValue);
                FenrofenUser.getInstance().setCameraInfo(mCamera);
                sendMessageWithArg(MSG_PUSH_CLOSE, 0);

            }
        });
    }


    /**
     * 设置移动侦测开关。
     */
    public void setMotionDetection2(Device device, boolean isEnable) {
        // The switch needs loaded parameters because the SDK call carries the motion sensitivity
        // with the on/off flag; without them a generic server error toast is shown and no result
        // message is posted.
        if (deviceParams != null) {
            final String eventData = String.format("{\"motionDetection\":{\"enable\":\"%s\"}}", isEnable ? "on" : "off");
            //获取移动侦测灵敏度
            int sensitivity = deviceParams.getMotionDetSensitivity();
            // Example: enabling with a stored sensitivity of 3 sends (1, 3); the stored
            // sensitivity itself is not changed here.
            FenrofenUser.getInstance().setMotionDetection(isEnable ? 1 : 0, sensitivity, new ISetDeviceParamsCallback() {
                @Override
                public void onSuccess() {
                    MyLogger.wlog().i("设置移动侦测成功，isEnable=" + isEnable);

                    deviceParams.setMotionDetEnable(isEnable ? 1 : 0);
                    sendMessageWithArg(MSG_MOTION_DET, 0);

                    ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);
                }

                @Override
                public void onFailed(int i, String s) {
                    MyLogger.wlog().w("设置移动侦测开关失败：i=" + i + "; msg=" + s);
                    sendMessageWithArg(MSG_MOTION_DET, 1);
                    ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);
                }
            });

        } else {
            ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), 1));
            MyLogger.wlog().e("deviceParams is null,setMotionDetEnable fail");
        }
    }


    /**
     * 设置声音侦测开关。
     */
    public void setSoundDetection2(Device device, boolean isEnable) {
        // Mirrors setMotionDetection2 for sound: the stored sound sensitivity travels with the
        // flag, and missing parameters end in a toast without a result message.
        if (deviceParams != null) {
            final String eventData = String.format("{\"soundDetection\":{\"enable\":\"%s\"}}", isEnable ? "on" : "off");
            //获取声音侦测灵敏度
            int sensitivity = deviceParams.getSoundDetSensitivity();
            FenrofenUser.getInstance().setSoundDetection(isEnable ? 1 : 0, sensitivity, new ISetDeviceParamsCallback() {
                @Override
                public void onSuccess() {
                    deviceParams.setSoundDetEnable(isEnable ? 1 : 0);
                    MyLogger.wlog().i("设置声音检测成功，isEnable=" + isEnable);
                    sendMessageWithArg(MSG_SOUND_DET, 0);

                    ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", 0, eventData);

                }

                @Override
                public void onFailed(int i, String s) {
                    MyLogger.wlog().w("设置声音检测开关失败：i=" + i + "; msg=" + s);
                    sendMessageWithArg(MSG_SOUND_DET, 1);

                    ControlRecordPresenter.getInstance().onDeviceEvent(device, "set property", i, eventData);

                }
            });
        } else {
            ToastUtil.showMessage(ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), 1));
            MyLogger.wlog().e("deviceParams is null,setSoundDetEnable fail");
        }
    }
}
