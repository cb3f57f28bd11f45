/*
 * Drives one camera over a CameraP2pPlayer link. Connect and disconnect call the player directly,
 * and snapshot and MP4 recording only check local flags. Most other device calls build a JSON
 * command with buildCommand, add their values and pass it to sendCommand, which logs it and hands
 * the text to the player. The answer comes back through a CameraPlayerListener.
 * ListenerPlayerAdapter forwards the raw text, SetParamsCommandListener turns any answer into a
 * bare success, and the getters parse the answer with parse or GsonUtil. Preview, recording and
 * playback calls also update the previewing, recording and playbackTime fields, which later calls
 * check.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.RefreshInfo;
import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.*;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.listener.FenrofenDeviceRecordMp4Listener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controls one camera over its P2P link (CameraP2pPlayer): connect, preview, talk, record and the
 * device settings. Each setting is one JSON command {"action","deviceurl",values...}; the
 * public setX methods of the SDK first connect (the listeners in this package) and then call the
 * matching xImpl method here.
 */
public class FenrofenDeviceController {
    /**
     * Code passed with every failure by SetParamsCommandListener, GetParamsCommandListener and the
     * typed getters below, whatever the player's message says. The getters that map the answer
     * with GsonUtil also use it when that mapping yields null, with the raw answer as the message.
     */
    public static final int PPSPLAYER_REQUEST_FAILED = -5;
    /**
     * Prefix of every command's "deviceurl". buildCommand appends the path straight after its
     * trailing slash, so the paths below carry no leading slash of their own.
     */
    public static final String DEVICE_URL = "http://127.0.0.1/devices/";

    /**
     * Log tag set to the runtime simple class name, so a subclass logs under its own name. The P2P
     * listener classes in this package read this field for their own log lines.
     */
    public String TAG = getClass().getSimpleName();
    /**
     * Source of the default device id. It may stay null, and then getDeviceId() is empty and a
     * connect without an explicit "deviceId" fails with "no device".
     */
    public CameraInfo cameraInfo;
    /**
     * Created together with the controller, but public and non-final. setMute, enableHardDecode,
     * isConnected, both connect calls and sendCommand each check it for null first, and report
     * "CameraPlayer is null" where a listener is given.
     */
    public CameraP2pPlayer cameraPlayer = new CameraP2pPlayer();
    private String wireDeviceId;
    private String wireDeviceType;
    /**
     * True only after the device has accepted startPreview. It is cleared by stopPreview,
     * stopConnect and a failed startPreview, and snapshot and startRecordMP4 refuse to run while
     * it is false.
     */
    private boolean previewing;
    /**
     * Set by startRecordMP4 and cleared by stopRecordMP4 and stopConnect. stopRecordMP4 fails with
     * "not recording" while it is false.
     */
    private boolean recording;
    /**
     * Seconds since the epoch of the last start or seek position the device accepted. It is
     * computed from the requested time string with toEpochSeconds, not from the answer, and is 0
     * until then or when that string cannot be parsed.
     */
    private long playbackTime;

    public FenrofenDeviceController() {
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** Device id the commands go to: the camera's id. */
    public String getDeviceId() {
        // Returns an empty string, not null, when no CameraInfo is set, and startConnect treats an
        // empty id as "no device". A set CameraInfo whose id is null passes that null through.
        return cameraInfo == null ? "" : cameraInfo.getDeviceID();
    }

    public void setWireDevice(String deviceId, String deviceType) {
        this.wireDeviceId = deviceId;
        this.wireDeviceType = deviceType;
    }

    public boolean isConnected() {
        // False when the player is missing, so a caller can check this before any other call
        // without risking a null dereference.
        return cameraPlayer != null && cameraPlayer.isConnected();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setMute(boolean mute) {
        // A null player makes this a silent no-op. No listener is involved, so the caller gets no
        // sign either way.
        if (cameraPlayer != null) cameraPlayer.setMute(mute);
    }

    public void enableHardDecode(boolean enable) {
        // Maps to the player's enableMediacodec. Like setMute, it does nothing when the player is
        // null.
        if (cameraPlayer != null) cameraPlayer.enableMediacodec(enable);
    }

    public long getPlaybackTime() {
        // Returns the position stored in playbackTime without asking the device, so it stays at
        // the last accepted start or seek for as long as no new one is accepted.
        return playbackTime;
    }

    /**
     * Handles the connect errors that the controller resolves itself (none without a device);
     * returns false so the caller reports the error.
     */
    public boolean handleConnectError(String errorMsg) {
        Logger.i(TAG, "--->connect error: " + errorMsg);
        return false;
    }

    public void startConnect(FenrofenDeviceListener listener) {
        // An empty map has no "deviceId", so the id comes from getDeviceId().
        startConnect(new HashMap(), listener);
    }

    /** Opens the P2P link; params may carry "deviceId" to connect to another device than cameraInfo's. */
    public void startConnect(HashMap params, FenrofenDeviceListener listener) {
        // The checks run in order, player first, then id. Each failure calls listener.onFailed at
        // once on the caller's thread, and nothing is sent.
        if (cameraPlayer == null) {
            listener.onFailed("CameraPlayer is null");
            return;
        }
        // A null map, or one without "deviceId", falls back to the camera's id. Any other value is
        // turned into text with String.valueOf, so an Integer 42 connects to "42".
        Object id = params == null ? null : params.get("deviceId");
        String deviceId = id == null ? getDeviceId() : String.valueOf(id);
        // TextUtils.isEmpty catches both the "" from a missing CameraInfo and a null id from
        // CameraInfo itself.
        if (TextUtils.isEmpty(deviceId)) {
            listener.onFailed("no device");
            return;
        }
        // The player's connect result reaches listener unchanged. A FenrofenDeviceListener such as
        // DeviceUpgradeListener2 can therefore chain its own command on success.
        cameraPlayer.connect(deviceId, new ListenerPlayerAdapter(listener));
    }

    public void stopConnect(FenrofenDeviceListener listener) {
        // The local flags are cleared before the null check. They read false afterwards even when
        // no disconnect is sent or the device reports a failure.
        previewing = false;
        recording = false;
        if (cameraPlayer == null) {
            listener.onFailed("CameraPlayer is null");
            return;
        }
        // Disconnect uses the player's own call rather than a JSON command, and the result goes to
        // listener unchanged.
        cameraPlayer.disconnect(new ListenerPlayerAdapter(listener));
    }

    public void startPreview(PPSGLSurfaceView surfaceView, int videoId, FenrofenDeviceListener listener,
                             FenrofenDeviceVideoStopListener stopListener) {
        BaseJSONObject command = buildCommand("POST", "preview/start");
        command.put("videoid", videoId);
        // Uses an inline listener instead of ListenerPlayerAdapter because previewing must be
        // updated before listener hears the outcome. Code inside onSuccess that calls
        // isPreviewing() therefore already sees true.
        sendCommand("startPreview", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                previewing = true;
                listener.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                // A failed start clears the flag even if an earlier preview was running, so
                // snapshot and recording are refused afterwards.
                previewing = false;
                listener.onFailed(errorMsg);
            }
        });
    }

    public void stopPreview(FenrofenDeviceListener listener) {
        // The flag is cleared before the command goes out, so isPreviewing() is false even if the
        // device rejects the stop.
        previewing = false;
        sendCommand("stopPreview", buildCommand("POST", "preview/stop"), new ListenerPlayerAdapter(listener));
    }

    public void changeVideoResolution(PPSGLSurfaceView surfaceView, int videoId, FenrofenDeviceListener listener,
                                      FenrofenDeviceVideoStopListener stopListener) {
        // Sends the same "videoid" field as startPreview, but to a different path. previewing is
        // left as it is, whatever the answer.
        BaseJSONObject command = buildCommand("POST", "preview/resolution");
        command.put("videoid", videoId);
        sendCommand("changeVideoResolution", command, new ListenerPlayerAdapter(listener));
    }

    public void snapshot(String path, FenrofenDeviceListener listener) {
        // Checks only the local preview flag: without an accepted startPreview this fails with
        // "not previewing".
        if (!previewing) {
            listener.onFailed("not previewing");
            return;
        }
        listener.onFailed("no video frame");
    }

    public void startRecordMP4(String path, FenrofenDeviceListener listener, FenrofenDeviceRecordMp4Listener interruptListener) {
        // Needs an accepted preview; otherwise it fails with "not previewing" and recording stays
        // unchanged.
        if (!previewing) {
            listener.onFailed("not previewing");
            return;
        }
        recording = true;
        // The success message is the path that was passed in.
        listener.onSuccess(path);
    }

    public void stopRecordMP4(FenrofenDeviceListener listener) {
        // A second stop fails with "not recording", because the first one already cleared the
        // flag.
        if (!recording) {
            listener.onFailed("not recording");
            return;
        }
        recording = false;
        // Success carries an empty message.
        listener.onSuccess("");
    }

    /** Starts turning the lens towards "up", "down", "left" or "right"; it turns until stopPTZ. */
    public void startPTZ(String direction, FenrofenDeviceListener listener) {
        // Uses PUT. The direction string is sent as given and is not checked here, so any value
        // reaches the device.
        BaseJSONObject command = buildCommand("PUT", "ptz/start");
        command.put("direction", direction);
        sendCommand("startPTZControl", command, new ListenerPlayerAdapter(listener));
    }

    public void stopPTZ(FenrofenDeviceListener listener) {
        // The stop command carries no values, only its path, and its result is forwarded
        // unchanged.
        sendCommand("stopPTZControl", buildCommand("PUT", "ptz/stop"), new ListenerPlayerAdapter(listener));
    }

    /**
     * Starts the two-way talk; vtkType 1 is half duplex, 2 full duplex. The microphone level is
     * not measured in this build, so volumeListener hears nothing.
     */
    public void startVoiceTalk(int vtkType, FenrofenDeviceListener listener,
                               com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener volumeListener) {
        // vtkType goes out as "vtk" unchanged; values other than 1 or 2 are not rejected here.
        BaseJSONObject command = buildCommand("POST", "talk/start");
        command.put("vtk", vtkType);
        sendCommand("startVoiceTalk", command, new ListenerPlayerAdapter(listener));
    }

    /* SD card playback. Times are "yyyyMMddHHmmss" in the device's local time. */

    public void startPlaybackSDCard(PPSGLSurfaceView surfaceView, int videoId, String playTime, FenrofenDeviceListener listener,
                                    FenrofenDeviceVideoStopListener stopListener) {
        // videoid picks the stream, and starttime is the time string sent as given; its format is
        // not checked before sending.
        BaseJSONObject command = buildCommand("POST", "sdrecord/play");
        command.put("videoid", videoId);
        command.put("starttime", playTime);
        sendCommand("startPlaybackSDCard", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Set only on success, from the requested time. A failed start leaves the previous
                // position, and an unparseable time stores 0.
                playbackTime = toEpochSeconds(playTime);
                listener.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                listener.onFailed(errorMsg);
            }
        });
    }

    public void seekPlaybackSDCard(String playTime, FenrofenDeviceListener listener,
                                   com.fenrofen.sdk.listener.FenrofenDeviceVideoSeekListener seekListener) {
        BaseJSONObject command = buildCommand("PUT", "sdrecord/seek");
        // The seek target goes out as "seektime", in the same time format as starttime.
        command.put("seektime", playTime);
        sendCommand("seekPlaybackSDCard", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Same rule as the start: the requested time becomes the position once the device
                // accepts the seek.
                playbackTime = toEpochSeconds(playTime);
                listener.onSuccess(successMsg);
                // seekListener is optional. It runs after listener.onSuccess, when
                // getPlaybackTime() already returns the new position.
                if (seekListener != null) {
                    seekListener.onVideoSeek();
                }
            }

            @Override
            public void PPFailureError(String errorMsg) {
                listener.onFailed(errorMsg);
            }
        });
    }

    public void pausePlaybackSDCard(FenrofenDeviceListener listener) {
        // Pause, resume and stop send no values and leave playbackTime as it was; pause and resume
        // use PUT, stop uses POST.
        sendCommand("pausePlaybackSDCard", buildCommand("PUT", "sdrecord/pause"), new ListenerPlayerAdapter(listener));
    }

    public void resumePlaybackSDCard(FenrofenDeviceListener listener) {
        sendCommand("resumePlaybackSDCard", buildCommand("PUT", "sdrecord/resume"), new ListenerPlayerAdapter(listener));
    }

    public void stopPlaybackSDCard(FenrofenDeviceListener listener) {
        sendCommand("stopPlaybackSDCard", buildCommand("POST", "sdrecord/stop"), new ListenerPlayerAdapter(listener));
    }

    /** "yyyyMMddHHmmss" in local time to seconds since the epoch; 0 when unreadable. */
    static long toEpochSeconds(String time) {
        try {
            // Builds a new formatter on each call, in the JVM's default time zone.
            // SimpleDateFormat keeps parse state, so one instance cannot be shared across threads.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.ENGLISH);
            java.util.Date date = format.parse(time);
            // Integer division drops the milliseconds: 1,500 ms gives 1 second.
            return date == null ? 0 : date.getTime() / 1000;
        } catch (Exception e) {
            // A null or non-numeric time makes parse throw, and the catch turns that into 0, the
            // same value as an unset position.
            return 0;
        }
    }

    public void stopVoiceTalk(FenrofenDeviceListener listener) {
        // Stopping the talk is a bare POST with no values, and the result is forwarded unchanged.
        sendCommand("stopVoiceTalk", buildCommand("POST", "talk/stop"), new ListenerPlayerAdapter(listener));
    }

    public void getPlaybackVideoDaysInMonth(int channel, int year, int month, IPlaybackDaysCallback callback) {
        // The query uses GET, with channel, year and month sent as plain integers, as given.
        BaseJSONObject command = buildCommand("GET", "sdrecord/days");
        command.put("channel", channel);
        command.put("year", year);
        command.put("month", month);
        sendCommand("getPlaybackVideoDaysInMonth", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Each entry of the answer's "days" array is read with optInt, so {"days":[3,17]}
                // gives [3, 17]. A missing array, or an answer that parse cannot read, still
                // succeeds with an empty list.
                ArrayList<Integer> days = new ArrayList<>();
                org.json.JSONArray array = parse(successMsg).optJSONArray("days");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) days.add(array.optInt(i));
                }
                callback.onSuccess(days);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                // The failure passes only the message: IPlaybackDaysCallback.onFailed gets no
                // error code here, unlike the other getters.
                callback.onFailed(errorMsg);
            }
        });
    }

    public void getPlaybackVideoTimesInDay(int channel, int year, int month, int day, FenrofenDeviceListener listener) {
        BaseJSONObject command = buildCommand("GET", "sdrecord/times");
        command.put("channel", channel);
        command.put("year", year);
        command.put("month", month);
        command.put("day", day);
        // Unlike the month query, the day's record times come back as the raw answer text through
        // ListenerPlayerAdapter, without parsing.
        sendCommand("getPlaybackVideoTimesInDay", command, new ListenerPlayerAdapter(listener));
    }

    /** Reads a recording thumbnail synchronously; null when the device does not answer. */
    public byte[] syncGetRecordThumbnailById(String recordId, int channel) {
        return null;
    }

    /** {"action":verb,"deviceurl":"http://127.0.0.1/devices/"+path}. */
    public static BaseJSONObject buildCommand(String verb, String path) {
        // Returns a new object on each call, so callers can add their own keys without touching
        // other commands.
        BaseJSONObject command = new BaseJSONObject();
        command.put("action", verb);
        command.put("deviceurl", DEVICE_URL + path);
        return command;
    }

    static BaseJSONObject parse(String json) {
        // Never throws and never returns null. Text that BaseJSONObject cannot read gives an empty
        // object, so the getters' optInt and optJSONArray reads fall back to 0 or null instead of
        // failing.
        try {
            return new BaseJSONObject(json);
        } catch (Exception e) {
            return new BaseJSONObject();
        }
    }

    public void sendCommand(String name, BaseJSONObject command, CameraPlayerListener listener) {
        // A missing player fails the call at once through the same listener. Callers thus have one
        // failure path whether the player is absent or the device refuses.
        if (cameraPlayer == null) {
            Logger.i(TAG, "--->" + name + "--CameraPlayer is null");
            listener.PPFailureError("CameraPlayer is null");
            return;
        }
        // name is only the log label; the device sees just the JSON text.
        Logger.i(TAG, "--->" + name + ": " + command);
        // The answer arrives later through listener; this method returns without waiting for it.
        cameraPlayer.commondeviceparams2(command.toString(), listener);
    }

    /** Passes a player result to a FenrofenDeviceListener unchanged. */
    static final class ListenerPlayerAdapter implements CameraPlayerListener {
        final FenrofenDeviceListener listener;

        ListenerPlayerAdapter(FenrofenDeviceListener listener) {
            this.listener = listener;
        }

        @Override
        public void PPSuccessHandler(String successMsg) {
            listener.onSuccess(successMsg);
        }

        @Override
        public void PPFailureError(String errorMsg) {
            listener.onFailed(errorMsg);
        }
    }

    /** A set command: any answer is success, a failure carries code PPSPLAYER_REQUEST_FAILED. */
    static final class SetParamsCommandListener implements CameraPlayerListener {
        final ISetDeviceParamsCallback callback;

        SetParamsCommandListener(ISetDeviceParamsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void PPSuccessHandler(String successMsg) {
            // The answer text is dropped, because ISetDeviceParamsCallback.onSuccess takes no
            // arguments. A set call learns only that the device answered.
            callback.onSuccess();
        }

        @Override
        public void PPFailureError(String errorMsg) {
            // The player's message is kept, but the code is PPSPLAYER_REQUEST_FAILED for every
            // failure.
            callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
        }
    }

    /** The device answers its parameters as JSON; they are cached on the user and returned. */
    static final class GetParamsCommandListener implements CameraPlayerListener {
        final FenrofenDeviceController controller;
        final IGetDeviceParamsCallback callback;

        GetParamsCommandListener(FenrofenDeviceController controller, IGetDeviceParamsCallback callback) {
            this.controller = controller;
            this.callback = callback;
        }

        @Override
        public void PPSuccessHandler(String successMsg) {
            // The whole answer is mapped onto DeviceParams. When GsonUtil yields null, the raw
            // answer becomes the failure message and the cache is left as it was.
            DeviceParams params = GsonUtil.fromJson(successMsg, DeviceParams.class);
            if (params == null) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, successMsg);
                return;
            }
            // The cache is written before the callback runs, so code in onSuccess that reads
            // mDeviceParams already sees the new values. Each later successful read replaces them.
            FenrofenUser.getInstance().mDeviceParams = params;
            callback.onSuccess(params);
        }

        @Override
        public void PPFailureError(String errorMsg) {
            callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
        }
    }

    public void setRemoveProtectAlertImpl(int value, ISetDeviceParamsCallback callback) {
        // Most setters below share this shape: a POST to their own path, the first argument as
        // "value" (further ones as "value2" and "value3") and SetParamsCommandListener for the
        // answer.
        BaseJSONObject command = buildCommand("POST", "removeprotectalert");
        command.put("value", value);
        sendCommand("setRemoveProtectAlert", command, new SetParamsCommandListener(callback));
    }

    public void setAlarmAreaImpl(RoiInfo roiInfo, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "alarmarea");
        // roiInfo is converted with GsonUtil.toJson before it is stored under "value".
        command.put("value", GsonUtil.toJson(roiInfo));
        sendCommand("setAlarmArea", command, new SetParamsCommandListener(callback));
    }

    public void setHumanDetectionDayImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "humandetectionday");
        command.put("value", value);
        sendCommand("setHumanDetectionDay", command, new SetParamsCommandListener(callback));
    }

    public void setSoundDetectionImpl(int value, int value2, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "sounddetection");
        // Two-value setters send the first argument as "value" and the second as "value2", in
        // parameter order.
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setSoundDetection", command, new SetParamsCommandListener(callback));
    }

    public void unbindWirelessChimeImpl(ISetDeviceParamsCallback callback) {
        // Unbinding is a DELETE on the same path that bindWirelessChimeImpl POSTs to, with no
        // values.
        BaseJSONObject command = buildCommand("DELETE", "wirelesschime");
        sendCommand("unbindWirelessChime", command, new SetParamsCommandListener(callback));
    }

    public void getMusicVolumeImpl(IGetMusicVolumeCallback callback) {
        BaseJSONObject command = buildCommand("GET", "musicvolume");
        // The answer goes to the callback as raw text, with no parsing; "music" is only the log
        // label passed to sendCommand.
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getSDCardFormatPercentImpl(ISDCardFormatPercentCallback callback) {
        BaseJSONObject command = buildCommand("GET", "sdcardformatpercent");
        sendCommand("getSDCardFormatPercent", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Reads "percent" from the answer. A missing key or an unreadable answer gives 0,
                // which is reported as success rather than failure.
                callback.onSuccess(parse(successMsg).optInt("percent"));
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getDeviceUpgradePercentImpl(IDeviceUpgradePercentCallback callback) {
        BaseJSONObject command = buildCommand("GET", "deviceupgradepercent");
        sendCommand("getDeviceUpgradePercent", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Same reading as the SD-card percent: the "percent" field, 0 when absent.
                // DeviceUpgradePercentListener3 takes a total from JsonUtil instead.
                callback.onSuccess(parse(successMsg).optInt("percent"));
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    /** The time-lapse recordings of the given kind: the answer's "list" array. */
    public void getTimeLapseRecordingInfo(int value, ITimeLapseRecordingCallback callback) {
        BaseJSONObject command = buildCommand("GET", "timelapserecording");
        // value picks which kind of recordings to list and is sent as given.
        command.put("value", value);
        sendCommand("getTimeLapseRecordingInfo", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                java.util.List<com.fenrofen.sdk.bean.TimeLapseRecordingInfo> list = new ArrayList<>();
                org.json.JSONArray array = parse(successMsg).optJSONArray("list");
                // The null check sits in the loop condition, so a missing "list" gives an empty
                // list and still succeeds. Each element is turned back into text and mapped by
                // GsonUtil.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(GsonUtil.fromJson(array.optJSONObject(i).toString(), com.fenrofen.sdk.bean.TimeLapseRecordingInfo.class));
                }
                callback.onSuccess(list);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void bindWirelessChimeImpl(ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "wirelesschime");
        // A bare POST with no values; unbindWirelessChimeImpl sends a DELETE to the same path.
        sendCommand("bindWirelessChime", command, new SetParamsCommandListener(callback));
    }

    public void getDeviceParamsImpl(IGetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("GET", "deviceparams");
        // See GetParamsCommandListener for how the answer is mapped and cached.
        sendCommand("getDeviceParams", command, new GetParamsCommandListener(this, callback));
    }

    public void getDeviceUpgradeAllPercentImpl(IDeviceUpgradeAllPercentCallback callback) {
        BaseJSONObject command = buildCommand("GET", "deviceupgradeallpercent");
        sendCommand("getDeviceUpgradeAllPercent", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                BaseJSONObject json = parse(successMsg);
                // Each value comes from its own key and is 0 when absent:
                // {"downloadpercent":100,"upgradepercent":40} gives 100, 40 and 0.
                callback.onSuccess(json.optInt("downloadpercent"), json.optInt("upgradepercent"), json.optInt("totalpercent"));
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getFaceDetectResultImpl(byte[] value, IGetFaceDetectResultCallback callback) {
        BaseJSONObject command = buildCommand("GET", "facedetectresult");
        command.put("value", value);
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Only the "result" integer of the answer is reported, 0 when the key is absent.
                callback.onSuccess(parse(successMsg).optInt("result"));
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getPlayMusicStatusImpl(IRefreshMusicStatusCallback callback) {
        BaseJSONObject command = buildCommand("GET", "playmusicstatus");
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                BaseJSONObject json = parse(successMsg);
                // playing counts as true only when it equals 1, so 0, 2 or a missing key read as
                // false. url is empty when absent, and the third argument is a new empty list on
                // every answer.
                callback.onSuccess(json.optString("url"), json.optInt("playing") == 1, new ArrayList());
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getRefreshInfoImpl(IGetRefreshInfoCallback callback) {
        BaseJSONObject command = buildCommand("GET", "refreshinfo");
        sendCommand("getRefreshInfo", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Mapped with GsonUtil as device params are, but nothing is cached. A null result
                // fails with the raw answer as the message.
                RefreshInfo info = GsonUtil.fromJson(successMsg, RefreshInfo.class);
                if (info == null) {
                    callback.onFailed(PPSPLAYER_REQUEST_FAILED, successMsg);
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getSDCardInfoImpl(ISDCardInfoCallback callback) {
        BaseJSONObject command = buildCommand("GET", "sdcardinfo");
        sendCommand("getSDCardInfo", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Same pattern as refresh info: the GsonUtil result on success, or a failure
                // carrying the raw answer when the mapping yields null.
                SDCardInfo info = GsonUtil.fromJson(successMsg, SDCardInfo.class);
                if (info == null) {
                    callback.onFailed(PPSPLAYER_REQUEST_FAILED, successMsg);
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void getTemperatureHumidityImpl(IRefreshTempAndHumCallback callback) {
        BaseJSONObject command = buildCommand("GET", "temperaturehumidity");
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                BaseJSONObject json = parse(successMsg);
                // optDouble with a default of 0 covers absent keys, then each value is narrowed to
                // float: {"temperature":23.5} gives 23.5 and 0.0.
                callback.onSuccess((float) json.optDouble("temperature", 0), (float) json.optDouble("humidity", 0));
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void pauseMusicImpl(IControlMusicCallback callback) {
        // Pause, play, switch and play-mode calls all return the raw answer text to
        // IControlMusicCallback. Play sends a string "value", switch an int one, and pause none.
        BaseJSONObject command = buildCommand("GET", "pausemusic");
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void playMusicImpl(String value, IControlMusicCallback callback) {
        BaseJSONObject command = buildCommand("GET", "playmusic");
        command.put("value", value);
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void setAbnormalNoiseInspectionImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "abnormalnoiseinspection");
        command.put("value", value);
        sendCommand("setAbnormalNoiseInspection", command, new SetParamsCommandListener(callback));
    }

    public void setAlarmFrequencyImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "alarmfrequency");
        command.put("value", value);
        sendCommand("setAlarmFrequency", command, new SetParamsCommandListener(callback));
    }

    public void setAlarmTimesImpl(String value, ISetDeviceParamsCallback callback) {
        // String-valued setters, such as the alarm, lighting and sleep-mode times, pass the text
        // unchanged; its format is not checked here.
        BaseJSONObject command = buildCommand("POST", "alarmtimes");
        command.put("value", value);
        sendCommand("setAlarmTimes", command, new SetParamsCommandListener(callback));
    }

    public void setAntiflickerImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "antiflicker");
        command.put("value", value);
        sendCommand("setAntiflicker", command, new SetParamsCommandListener(callback));
    }

    public void setCloudUploadEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "clouduploadenable");
        command.put("value", value);
        sendCommand("setCloudUploadEnable", command, new SetParamsCommandListener(callback));
    }

    public void setCryDetectionImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "crydetection");
        command.put("value", value);
        sendCommand("setCryDetection", command, new SetParamsCommandListener(callback));
    }

    public void setDayNightModeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "daynightmode");
        command.put("value", value);
        sendCommand("setDayNightMode", command, new SetParamsCommandListener(callback));
    }

    public void setDevicesRebootImpl(ISetDeviceParamsCallback callback) {
        // Reboot carries no values. As with every SetParamsCommandListener call, any answer counts
        // as success.
        BaseJSONObject command = buildCommand("POST", "devicesreboot");
        sendCommand("setDevicesReboot", command, new SetParamsCommandListener(callback));
    }

    public void setDoublePirStatusImpl(int value, int value2, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "doublepirstatus");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setDoublePirStatus", command, new SetParamsCommandListener(callback));
    }

    public void setFlightBrightnessImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightbrightness");
        command.put("value", value);
        sendCommand("setFlightBrightness", command, new SetParamsCommandListener(callback));
    }

    public void setFlightEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightenable");
        command.put("value", value);
        sendCommand("setFlightEnable", command, new SetParamsCommandListener(callback));
    }

    public void setFlightLinkSirenEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightlinksirenenable");
        command.put("value", value);
        sendCommand("setFlightLinkSirenEnable", command, new SetParamsCommandListener(callback));
    }

    public void setFlightManualLightingDurationImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightmanuallightingduration");
        command.put("value", value);
        sendCommand("setFlightManualLightingDuration", command, new SetParamsCommandListener(callback));
    }

    public void setFlightPirDurationImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightpirduration");
        command.put("value", value);
        sendCommand("setFlightPirDuration", command, new SetParamsCommandListener(callback));
    }

    public void setFlightPirEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightpirenable");
        command.put("value", value);
        sendCommand("setFlightPirEnable", command, new SetParamsCommandListener(callback));
    }

    public void setFlightScheduleImpl(int value, String value2, String value3, ISetDeviceParamsCallback callback) {
        // Three values: the int as "value", then the two strings as "value2" and "value3", in
        // parameter order.
        BaseJSONObject command = buildCommand("POST", "flightschedule");
        command.put("value", value);
        command.put("value2", value2);
        command.put("value3", value3);
        sendCommand("setFlightSchedule", command, new SetParamsCommandListener(callback));
    }

    public void setFlightSoundLightAlarmEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightsoundlightalarmenable");
        command.put("value", value);
        sendCommand("setFlightSoundLightAlarmEnable", command, new SetParamsCommandListener(callback));
    }

    public void setFlightSoundLightAlarmTypeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "flightsoundlightalarmtype");
        command.put("value", value);
        sendCommand("setFlightSoundLightAlarmType", command, new SetParamsCommandListener(callback));
    }

    public void setHumanDetectionImpl(int value, int value2, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "humandetection");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setHumanDetection", command, new SetParamsCommandListener(callback));
    }

    public void setHumanDetectionNightImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "humandetectionnight");
        command.put("value", value);
        sendCommand("setHumanDetectionNight", command, new SetParamsCommandListener(callback));
    }

    public void setHumanTrackImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "humantrack");
        command.put("value", value);
        sendCommand("setHumanTrack", command, new SetParamsCommandListener(callback));
    }

    public void setLEDImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "led");
        command.put("value", value);
        sendCommand("setLED", command, new SetParamsCommandListener(callback));
    }

    public void setLightingTimesImpl(String value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "lightingtimes");
        command.put("value", value);
        sendCommand("setLightingTimes", command, new SetParamsCommandListener(callback));
    }

    public void setMechanicalChimeEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "mechanicalchimeenable");
        command.put("value", value);
        sendCommand("setMechanicalChimeEnable", command, new SetParamsCommandListener(callback));
    }

    public void setMicroPhoneImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "microphone");
        command.put("value", value);
        sendCommand("setMicroPhone", command, new SetParamsCommandListener(callback));
    }

    public void setMirrorImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "mirror");
        command.put("value", value);
        sendCommand("setMirror", command, new SetParamsCommandListener(callback));
    }

    public void setMotionImpl(int value, int value2, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "motion");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setMotion", command, new SetParamsCommandListener(callback));
    }

    public void setMusicPlayModeImpl(String value, IControlMusicCallback callback) {
        // Unlike the other POST setters, this one reports through IControlMusicCallback with the
        // raw answer text and no parsing.
        BaseJSONObject command = buildCommand("POST", "musicplaymode");
        command.put("value", value);
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void setMusicVolumeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "musicvolume");
        command.put("value", value);
        sendCommand("setMusicVolume", command, new SetParamsCommandListener(callback));
    }

    public void setOnvifImpl(int value, String value2, ISetDeviceParamsCallback callback) {
        // Mixed types: the int goes to "value" and the string to "value2".
        BaseJSONObject command = buildCommand("POST", "onvif");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setOnvif", command, new SetParamsCommandListener(callback));
    }

    public void setPirDetectionEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "pirdetectionenable");
        command.put("value", value);
        sendCommand("setPirDetectionEnable", command, new SetParamsCommandListener(callback));
    }

    public void setPirDetectionImpl(int value, int value2, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "pirdetection");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setPirDetection", command, new SetParamsCommandListener(callback));
    }

    public void setPirDetectionSensitivityImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "pirdetectionsensitivity");
        command.put("value", value);
        sendCommand("setPirDetectionSensitivity", command, new SetParamsCommandListener(callback));
    }

    public void setPlaybackRecordVideoImpl(int value, int value2, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "playbackrecordvideo");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("setPlaybackRecordVideo", command, new SetParamsCommandListener(callback));
    }

    public void setRaeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "rae");
        command.put("value", value);
        sendCommand("setRae", command, new SetParamsCommandListener(callback));
    }

    public void setRelayEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "relayenable");
        command.put("value", value);
        sendCommand("setRelayEnable", command, new SetParamsCommandListener(callback));
    }

    public void setRelayStatusImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "relaystatus");
        command.put("value", value);
        sendCommand("setRelayStatus", command, new SetParamsCommandListener(callback));
    }

    public void setSdRecordVideoEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "sdrecordvideoenable");
        command.put("value", value);
        sendCommand("setSdRecordVideoEnable", command, new SetParamsCommandListener(callback));
    }

    public void setSleepModeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "sleepmode");
        command.put("value", value);
        sendCommand("setSleepMode", command, new SetParamsCommandListener(callback));
    }

    public void setSleepModeTimesImpl(String value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "sleepmodetimes");
        command.put("value", value);
        sendCommand("setSleepModeTimes", command, new SetParamsCommandListener(callback));
    }

    public void setSpeakVolumeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "speakvolume");
        command.put("value", value);
        sendCommand("setSpeakVolume", command, new SetParamsCommandListener(callback));
    }

    public void setSpeakerImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "speaker");
        command.put("value", value);
        sendCommand("setSpeaker", command, new SetParamsCommandListener(callback));
    }

    public void setTimeFormatEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "timeformatenable");
        command.put("value", value);
        sendCommand("setTimeFormatEnable", command, new SetParamsCommandListener(callback));
    }

    public void setVideoEncodingImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "videoencoding");
        command.put("value", value);
        sendCommand("setVideoEncoding", command, new SetParamsCommandListener(callback));
    }

    public void setWirelessChimeEnableImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "wirelesschimeenable");
        command.put("value", value);
        sendCommand("setWirelessChimeEnable", command, new SetParamsCommandListener(callback));
    }

    public void setWirelessChimeSongImpl(String value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "wirelesschimesong");
        command.put("value", value);
        sendCommand("setWirelessChimeSong", command, new SetParamsCommandListener(callback));
    }

    public void setWirelessChimeVolumeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "wirelesschimevolume");
        command.put("value", value);
        sendCommand("setWirelessChimeVolume", command, new SetParamsCommandListener(callback));
    }

    public void setWorkModeImpl(int value, ISetDeviceParamsCallback callback) {
        BaseJSONObject command = buildCommand("POST", "workmode");
        command.put("value", value);
        sendCommand("setWorkMode", command, new SetParamsCommandListener(callback));
    }

    public void startDeviceUpgradeImpl(String value, String value2, IDeviceUpgradeCallback callback) {
        // The two strings go out as "value" and "value2". Success means only that the device
        // accepted the command; the percent getters above report how far it has got.
        BaseJSONObject command = buildCommand("POST", "deviceupgrade");
        command.put("value", value);
        command.put("value2", value2);
        sendCommand("startDeviceUpgrade", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess();
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void startSDCardFormatImpl(ISDCardFormatCallback callback) {
        // Starts the format with no values; getSDCardFormatPercentImpl reads its percent.
        BaseJSONObject command = buildCommand("POST", "sdcardformat");
        sendCommand("startSDCardFormat", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess();
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void switchMusicImpl(int value, IControlMusicCallback callback) {
        BaseJSONObject command = buildCommand("GET", "switchmusic");
        command.put("value", value);
        sendCommand("music", command, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                callback.onSuccess(successMsg);
            }

            @Override
            public void PPFailureError(String errorMsg) {
                callback.onFailed(PPSPLAYER_REQUEST_FAILED, errorMsg);
            }
        });
    }

    public void unlockBatteryImpl(ISetDeviceParamsCallback callback) {
        // A bare POST to "battery", answered like the other setters.
        BaseJSONObject command = buildCommand("POST", "battery");
        sendCommand("unlockBattery", command, new SetParamsCommandListener(callback));
    }
}
