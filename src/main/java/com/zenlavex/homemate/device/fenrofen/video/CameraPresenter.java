/*
 * Drives a camera screen's actions through the SDK singleton and controller: voice talk, camera
 * info lookup, snapshots, PTZ moves and sleep mode. Talk results from the SDK listeners are turned
 * into messages on a main-looper Handler, and that handler calls onTalkStarted and onTalkStopped
 * on the CameraCallback. Camera info is delivered directly, either at once from the cache or from
 * the device list query's listener. The talking flag is written only in the talk result listeners
 * and decides whether toggleTalk starts or stops talk. Snapshots are deferred through the same
 * handler and debounced, and PTZ and sleep mode changes are also recorded through
 * ControlRecordPresenter.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.device.fenrofen.CameraSettings;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.fenrofen.device.CameraInfoCache;
import com.zenlavex.fenrofen.device.DeviceListListener;
import com.zenlavex.fenrofen.device.DeviceListQuery;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;

public class CameraPresenter extends CameraCheckHelper {
    private static final String TAG = "k";

    /**
     * Picks a stream type string from the camera info, checked in this order: vst equal to 1, then
     * a non-empty bps2 JSON, then bps. Example: vst 0 and bps2 holding keys "1" and "3" but not
     * "0" returns "101", because the first matching key wins.
     */
    public static String getStreamType(CameraInfo cameraInfo) {
        if (cameraInfo.getVst() == 1) {
            return "0";
        } else if (!TextUtils.isEmpty(cameraInfo.getBps2())) {//bps2 不为空时，按 bps2 取码流类型
            try {
                BaseJSONObject jsonObject = new BaseJSONObject(cameraInfo.getBps2());
                // Keys are tested from "0" upward, so with several keys present the lowest one
                // decides.
                if (jsonObject.has("0")) {
                    return "100";
                } else if (jsonObject.has("1")) {
                    return "101";

                } else if (jsonObject.has("2")) {
                    return "102";

                } else if (jsonObject.has("3")) {
                    return "103";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when bps2 is not valid JSON or has none of the keys "0" to "3".
            return "1";
        } else if (cameraInfo.getBps() == 0 || cameraInfo.getBps() == -1) {
            // With no bps2, a bps of 0 or -1 gives "0" and any other bps gives "1".
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * Receiver of all results; queryCameraInfo skips delivery when it is null.
     */
    private CameraCallback callback;

    public CameraPresenter(CameraCallback callback) {
        this.callback = callback;
    }


    /**
     * Reads the stored video definition for the device's uid, passing null as the second argument;
     * a null device gives 101 without reading anything.
     */
    public int getFenrofenDeviceType(Device device) {
        if (device != null) {
            return CameraSettings.getVideoDefinition(device.getUid(), null);
        }
        return 101;
    }

    /**
     * Does nothing when either argument is null. Because talking only changes inside the SDK
     * result listeners, a second call made before the first result arrives takes the same branch
     * again.
     */
    public void toggleTalk(FenrofenDeviceController controller, CameraInfo currentCameraInfo) {
        if (controller == null || currentCameraInfo == null) {
            return;
        }

        if (talking) {
            stopTalk(controller);
        } else {
            startTalk(controller, currentCameraInfo);
        }

    }

    public boolean isTalking() {
        return talking;
    }

    /**
     * 查询摄像头信息
     */
    public void queryCameraInfo(String homeMateDeviceUid) {
        // A cache hit answers synchronously with result 0 and skips the device list query.
        final CameraInfo currentCameraInfo = CameraInfoCache.getInstance().getCameraInfo(homeMateDeviceUid);
        if (currentCameraInfo != null) {//缓存里已有，不再从服务端获取了
            MyLogger.wlog().i("缓存中已有 CameraInfo, homeMateDeviceUid=" + homeMateDeviceUid);
            if (callback != null) {
                callback.onCameraInfoLoaded(0, null, currentCameraInfo);
            }
            return;
        }
        final long start = System.currentTimeMillis();
        MyLogger.wlog().i("开始查询觅睿摄像头列表");
        // The listener receives the whole bound device list, and the entry for this device is
        // picked out of it below.
        DeviceListQuery deviceListQuery = new DeviceListQuery(new DeviceListListener() {
            @Override
            public void onDeviceListResult(int result, String errorMsg, List<CameraInfo> deviceList) {
                long duration = System.currentTimeMillis() - start;
                MyLogger.wlog().i(TAG + "查询觅睿摄像头列表结果 耗时 = " + duration
                        + "ms; result = " + result + ";errorMsg = " + errorMsg
                        + "deviceList.size = " + (deviceList == null ? 0 : deviceList.size()));
                // Stays null when the list is empty or no entry matches, and that null is passed
                // to onCameraInfoLoaded together with the query's own result code.
                CameraInfo currentCameraInfo = null;
                if (CollectionUtils.isNotEmptyCollection(deviceList)) {
                    for (CameraInfo cameraInfo : deviceList) {
                        MyLogger.wlog().i(TAG + "cameraInfo.getDeviceID()=" + cameraInfo.getDeviceID()
                                + ";cameraInfo.getIotType()=" + cameraInfo.getIotType()
                                + ";cameraInfo.getDeviceType()" + cameraInfo.getDeviceType());
                        String deviceUID = cameraInfo.getDeviceID();
                        // Ids are compared with StringUtil2.isSameDeviceId rather than equals, and
                        // the loop stops at the first match.
                        if (StringUtil2.isSameDeviceId(homeMateDeviceUid, deviceUID)) {
                            currentCameraInfo = cameraInfo;
                            break;
                        }
                    }
                }
                MyLogger.wlog().i(TAG + "查询到对应的currentCameraInfo：" + currentCameraInfo);
                if (callback != null) {
                    callback.onCameraInfoLoaded(result, errorMsg, currentCameraInfo);
                }
            }
        });
        // Results come back only through the listener above, never as a return value.
        deviceListQuery.queryBindDevices();
    }

    /**
     * Talk result messages carry arg1 0 for success or 1 for failure and the SDK message in obj;
     * snapshot messages carry the device uid in obj.
     */
    private static final int MSG_TALK_START = 1;
    private static final int MSG_TALK_STOP = 2;
    private static final int MSG_SNAPSHOT = 3;

    /**
     * Delay before a scheduled snapshot runs, and also the window in which a newer schedule
     * replaces an older one.
     */
    private static final int SNAPSHOT_DELAY_MS = 2000;

    /**
     * Written only by the startTalk and stopTalk listeners, so it reflects the last SDK result
     * rather than the last request.
     */
    private boolean talking = false;

    /**
     * Bound to the main looper, so talk results and delayed snapshots are handled on the main
     * thread whatever thread the SDK listeners use.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String deviceUid;
            switch (msg.what) {
                case MSG_TALK_START:
                    callback.onTalkStarted(msg.arg1, (String) msg.obj);
                    break;
                case MSG_TALK_STOP:
                    callback.onTalkStopped(msg.arg1, (String) msg.obj);
                    break;
                case MSG_SNAPSHOT:
                    deviceUid = (String) msg.obj;
                    takeSnapshot(deviceUid);
                    break;
            }
        }
    };

    /**
     * Drops a snapshot queued by scheduleSnapshot that has not run yet; a snapshot already started
     * is not affected.
     */
    public void cancelSnapshot() {
        handler.removeMessages(MSG_SNAPSHOT);
    }

    /**
     * 截屏
     */
    public void takeSnapshot(final String deviceUid) {
        // Skips the snapshot when the callback is a FenrofenRealTimeMonitorFragment whose view is
        // no longer attached; any other callback type goes on.
        if (callback instanceof FenrofenRealTimeMonitorFragment && !((FenrofenRealTimeMonitorFragment) callback).isViewAttached()) {
            MyLogger.wlog().i("觅睿截屏，FenrofenRealTimeMonitorFragment 已关闭，不截屏");
            return;
        }
        FenrofenUser fenrofenUser = FenrofenUser.getInstance();
        FenrofenDeviceController controller = fenrofenUser.getController();
        // With no controller there is no snapshot and nothing is logged.
        if (controller != null) {
            final String previewPath = FenrofenUtils.getPreviewPath(deviceUid);
            // The image is written to the device's preview path. On success a SnapshotEvent with
            // the uid is posted on the default EventBus, but only when the callback is the monitor
            // fragment; a failure is only logged.
            controller.snapshot(previewPath, new FenrofenDeviceListener() {

                @Override
                public void onSuccess(String msg) {
                    MyLogger.wlog().i("保存预览截屏图片成功，path = " + previewPath);
                    if (callback instanceof FenrofenRealTimeMonitorFragment) {
                        SnapshotEvent snapshotEvent = new SnapshotEvent(deviceUid);
                        EventBus.getDefault().post(snapshotEvent);
                    }
                }

                @Override
                public void onFailed(String err) {
                    MyLogger.wlog().w("保存预览截屏图片失败，path = " + previewPath
                            + "; fail message = " + err);
                }
            });
        }
    }

    /**
     * Stores the chosen definition type under the device uid so getFenrofenDeviceType can read it
     * back; a null device is ignored.
     */
    public void setDeviceSetting(Device device, int type) {
        if (device != null) {
            CameraSettings.setVideoDefinition(device.getUid(), type);
        }
    }

    /**
     * 延迟截屏
     */
    public void scheduleSnapshot(String homeMateDeviceUid) {
        // Removing the pending message first debounces repeated calls. Example: calls at 0 ms and
        // 1500 ms leave a single snapshot at 3500 ms, for the second uid.
        handler.removeMessages(MSG_SNAPSHOT);
        Message message = handler.obtainMessage(MSG_SNAPSHOT);
        message.obj = homeMateDeviceUid;
        handler.sendMessageDelayed(message, SNAPSHOT_DELAY_MS);
    }

    public void controlPtz(String direction, Device device) {
        FenrofenUser fenrofenUser = FenrofenUser.getInstance();
        // The SDK receives the raw lower-case direction; the mapped code below only feeds the
        // control record.
        fenrofenUser.startPTZControl(direction);

        // Any direction other than up, down, left or right leaves this empty, so the record
        // carries an empty controlCode.
        String controlCode = "";
        switch (direction) {
            case "up":
                controlCode = "Up";
                break;
            case "down":
                controlCode = "Down";
                break;
            case "left":
                controlCode = "Left";
                break;
            case "right":
                controlCode = "Right";
                break;
        }
        // Example: "left" gives
        // {"server":"cameraPan","name":"ptzControl","arg":{"controlCode":"Left"}}. The record is
        // written with result 0 right after the move starts, without waiting for any outcome.
        String jsonValue = String.format("{\"server\":\"cameraPan\",\"name\":\"ptzControl\",\"arg\":{\"controlCode\":\"%s\"}}", controlCode);
        ControlRecordPresenter.getInstance().onDeviceEvent(device,
                "exec cmd", 0, jsonValue);
    }

    public void startTalk(FenrofenDeviceController controller, CameraInfo cameraInfo) {
        // The talk type comes from FenrofenUtils.getVtkType for this camera, and the result
        // reaches the callback through MSG_TALK_START.
        controller.startVoiceTalk(FenrofenUtils.getVtkType(cameraInfo), new FenrofenDeviceListener() {

            @Override
            public void onFailed(String err) {
                // The flag is set before the message is sent, so isTalking already matches the
                // result when onTalkStarted runs.
                talking = false;
                Message msg = handler.obtainMessage(MSG_TALK_START);
                msg.arg1 = 1;
                msg.obj = err;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String msg) {
                talking = true;
                Message message = handler.obtainMessage(MSG_TALK_START);
                message.arg1 = 0;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, new FenrofenDeviceTalkVolumeListener() {
            // Volume updates and volume errors are ignored.
            @Override
            public void onTalkVolume(int volume) {
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
    }


    public void stopPtz(Device device) {
        FenrofenUser.getInstance().stopPTZControl();
    }

    public void stopTalk(FenrofenDeviceController controller) {
        // Both outcomes clear talking, so after a failed stop the next toggleTalk starts talk
        // again.
        controller.stopVoiceTalk(new FenrofenDeviceListener() {

            @Override
            public void onFailed(String err) {
                Message msg = handler.obtainMessage(MSG_TALK_STOP);
                msg.arg1 = 1;
                msg.obj = err;
                handler.sendMessage(msg);
                talking = false;
            }

            @Override
            public void onSuccess(String msg) {
                Message message = handler.obtainMessage(MSG_TALK_STOP);
                message.arg1 = 0;
                message.obj = msg;
                handler.sendMessage(message);
                talking = false;
            }
        });
    }

    public void setSleepMode2(Device device, final boolean sleep, final ISetDeviceParamsCallback resultCallback) {
        // The JSON status is the inverse of sleep: sleep true records "off" and false records
        // "on". The SDK gets 1 for sleep and 0 otherwise.
        final String jsonValue = String.format("{\"onoff\":{\"status\":\"%s\"}}", sleep ? "off" : "on");
        FenrofenUser fenrofenUser = FenrofenUser.getInstance();
        fenrofenUser.setSleepMode(sleep ? 1 : 0, new ISetDeviceParamsCallback() {
            @Override
            public void onSuccess() {
                // resultCallback is called before the control record is written and must not be
                // null. The record carries result 0 on success and the SDK's errorCode on failure.
                resultCallback.onSuccess();
                ControlRecordPresenter.getInstance().onDeviceEvent(device,
                        "set property", 0, jsonValue);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                resultCallback.onFailed(errorCode, msg);
                ControlRecordPresenter.getInstance().onDeviceEvent(device,
                        "set property", errorCode, jsonValue);
            }
        });
    }

}
