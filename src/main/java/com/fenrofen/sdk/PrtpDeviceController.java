/*
 * Wraps one PrtpCameraPlayer, created in the constructor, and exposes its device operations to SDK
 * callers: scanning, connecting, login, binding, preview, playback, MP4 recording, voice talk,
 * device parameters and firmware upgrade. Most public methods first check that the player is
 * present; if not, they log and, where a listener is given, report "CameraPlayer is null"
 * synchronously on the calling thread. Otherwise the call goes to the player with the caller's
 * listener wrapped in an adapter that turns player callbacks into FenrofenDeviceListener or SDK
 * callback calls. forward() builds the common adapter, which logs each outcome and posts it to the
 * main thread.
 */
package com.fenrofen.sdk;

import com.dormelin.utils.FenrofenExecutors;

import android.util.Log;

import androidx.annotation.Nullable;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IGetCapabilityCallback;
import com.fenrofen.sdk.callback.IGetDeviceParamsCallback;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.listener.FenrofenDeviceRecordMp4Listener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.listener.FirmwareUpgradeListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;
import com.dormelin.ppsplayer.CameraPlayerVideoSeekListener;
import com.dormelin.ppsplayer.CameraPlayerVideoStopListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.dormelin.ppsplayer.PrtpCameraPlayer;
import com.dormelin.ppsplayer.PrtpDownloadCallback;

import java.util.ArrayList;

public class PrtpDeviceController {
    public static final int PPSPLAYER_REQUEST_FAILED = -5;
    CameraInfo cameraInfo;
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Set in the constructor and cleared by release(); each guarded method below re-reads it, so
     * after release() they take the "CameraPlayer is null" branch.
     */
    private PrtpCameraPlayer cameraPlayer;

    /**
     * Each construction creates a new player and registers this instance with the FenrofenUser
     * singleton.
     */
    public PrtpDeviceController() {
        // The field has no initializer, so this test is always true and each construction gets its
        // own player.
        if (this.cameraPlayer == null) {
            this.cameraPlayer = new PrtpCameraPlayer();
        }
        // Registration comes after the player is created, so whatever FenrofenUser does with this
        // instance finds a player in place.
        FenrofenUser.getInstance().setPrtpDeviceController(this);
    }

    public void bindDevice(String deviceId, String bindCode, FenrofenDeviceListener listener) {
        if (cameraPlayer != null) {
            // The bind result comes back through BindDeviceP2pListener, which holds both this
            // controller and the caller's listener.
            cameraPlayer.bindDevice(deviceId, bindCode, new BindDeviceP2pListener(this, listener));
        } else {
            Logger.i(TAG, "--->bindDevice--CameraPlayer is null");
            listener.onFailed("CameraPlayer is null");
        }
    }

    public void changeVideoResolution(PPSGLSurfaceView ppsGLSurfaceView, int videoId, FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            TaggedLogger.logWithNumber(videoId, "--->changeVideoResolution--start--videoId: ", TAG);
            // changePreview gets the surface and videoId; VideoResolutionChangeListener relays the
            // outcome to the caller's listener.
            this.cameraPlayer.changePreview(ppsGLSurfaceView, videoId, new VideoResolutionChangeListener(this, listener));
            return;
        }
        Logger.i(TAG, "--->changeVideoResolution--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    /**
     * With no player only a log line is written; callback is never invoked, so a caller waiting on
     * it gets no answer.
     */
    public void downloadSource(int videoId, String source, PrtpDownloadCallback callback) {
        if (cameraPlayer != null) {
            PrefixLogger.logWithPrefix("downloadSource: ", source, TAG);
            this.cameraPlayer.downloadSource(videoId, source, callback);
            return;
        }
        Logger.i(TAG, "--->getThumbnailSync--CameraPlayer is null");
    }

    /**
     * Without a player the flag is dropped; it is not stored for a later player.
     */
    public void enableHardDecode(boolean isEnableHardDecode) {
        if (this.cameraPlayer != null) {
            this.cameraPlayer.enableMediacodec(isEnableHardDecode);
        }
    }

    /**
     * Capability results arrive through CameraCapabilityListener; the missing-player failure uses
     * code 0.
     */
    public void getCapabilityImpl(IGetCapabilityCallback capabilityCallback) {
        if (cameraPlayer != null) {
            cameraPlayer.getDeviceCapability(new CameraCapabilityListener(this, capabilityCallback));
        } else {
            Logger.i(TAG, "--->getCapabilityImpl--CameraPlayer is null");
            capabilityCallback.onFailed(0, "CameraPlayer is null");
        }
    }

    /**
     * Returns 0 when there is no player, which callers cannot tell apart from a zero duration.
     */
    public long getCurPlaybackDuration() {
        if (cameraPlayer != null) {
            return cameraPlayer.getCurPlaybackDuration();
        }
        Logger.i(TAG, "--->stopPlayback--CameraPlayer is null");
        return 0L;
    }

    /**
     * Without a player the result is -1 rather than 0.
     */
    public int getCurrentTime() {
        if (cameraPlayer != null) {
            return this.cameraPlayer.getCurrentTime();
        }
        Logger.i(TAG, "--->getThumbnailSync--CameraPlayer is null");
        return -1;
    }

    /**
     * paramsId must be decimal ids separated by bare commas: "3,7,12" is requested as [3, 7, 12],
     * while "3, 7" throws NumberFormatException on " 7" and a null paramsId throws
     * NullPointerException.
     */
    public void getDpImpl(String paramsId, IGetDeviceParamsCallback paramsCallback) {
        if (this.cameraPlayer == null) {
            Logger.i(TAG, "--->getDpImpl--CameraPlayer is null");
            paramsCallback.onFailed(0, "CameraPlayer is null");
            return;
        }
        // An empty paramsId also throws, because split returns one empty element and
        // Integer.valueOf rejects it.
        String[] strArr = paramsId.split(",");
        ArrayList<Integer> paramList = new ArrayList<>();
        paramList.clear();
        // split returns no elements only when paramsId holds nothing but commas, such as ",,";
        // that case falls through to the request below with an empty id list.
        if (strArr.length > 0) {
            for (String id : strArr) {
                paramList.add(Integer.valueOf(id));
            }
            // Both branches send the same request; results reach paramsCallback through
            // DeviceParamsPlayerListener.
            this.cameraPlayer.getDeviceParam(paramList, new DeviceParamsPlayerListener(paramsCallback));
            return;
        }
        this.cameraPlayer.getDeviceParam(paramList, new DeviceParamsPlayerListener(paramsCallback));
    }

    /**
     * cmd goes to the player's commonFunction unchanged, and playerListener gets the reply
     * directly with no main-thread hop; without a player the listener is never called.
     */
    public void getHuntFile(String cmd, int videoChannel, CameraPlayerListener playerListener) {
        if (this.cameraPlayer == null) {
            Logger.i(TAG, "--->getHuntFile--CameraPlayer is null");
        } else {
            this.cameraPlayer.commonFunction(cmd, videoChannel, playerListener);
        }
    }

    /**
     * Has no null guard, so it needs a player; the int result is the player's own, and the
     * listener is wrapped in CameraPlayerListenerProxy.
     */
    public int getStreamInfo(CameraPlayerListener playerListener) {
        return this.cameraPlayer.getStreamInfo(new CameraPlayerListenerProxy(playerListener));
    }

    /**
     * Returns null without a player, so callers must check the array before use; otherwise the
     * player's return value is passed straight back.
     */
    public byte[] getThumbnailSync(int videoChannel, String thumbnailPath, int timeOutMs, int type) {
        if (cameraPlayer == null) {
            Logger.i(TAG, "--->getThumbnailSync--CameraPlayer is null");
            return null;
        }
        Log.e(TAG, "getThumbnailSync: " + thumbnailPath + "______" + timeOutMs);
        return cameraPlayer.getThumbnailDataSync(videoChannel, thumbnailPath, timeOutMs, type);
    }

    /**
     * No null guard: calling this after release() throws NullPointerException instead of returning
     * false.
     */
    public boolean isConnected() {
        return this.cameraPlayer.isConnected();
    }

    public void loginDevice(String username, String password, FenrofenDeviceListener listener) {
        if (cameraPlayer != null) {
            // the password itself is never written to the log
            StringLogger.appendAndLog(new StringBuilder("--->startloginDevice--object: ").append(toString())
                    .append("; user: ").append(username).append("; pwd: "), "******", TAG);
            // Login results are relayed by LoginDeviceListener, which also receives this
            // controller.
            cameraPlayer.login(username, password, new LoginDeviceListener(this, listener));
        } else {
            Logger.i(TAG, "--->startloginDevice--CameraPlayer is null");
            listener.onFailed("CameraPlayer is null");
        }
    }

    public void logoutDevice(FenrofenDeviceListener listener) {
        if (cameraPlayer != null) {
            // PlaybackListenerForwarder adapts the player's logout reply to the caller's listener.
            cameraPlayer.logout(new PlaybackListenerForwarder(listener));
            return;
        }
        Logger.i(TAG, "--->startConnect--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    /**
     * No listener is taken, so a missing player is only logged.
     */
    public void registerUpgradeListener(FirmwareUpgradeListener firmwareUpgradeListener) {
        if (this.cameraPlayer != null) {
            this.cameraPlayer.registerUpgradeListener(firmwareUpgradeListener);
        } else {
            Logger.i(TAG, "--->registerUpgradeListener--CameraPlayer is null");
        }
    }

    /**
     * Only drops the reference; no player method is called first. Guarded methods then report a
     * missing player, while getStreamInfo, isConnected, snapShot and stopDownloadSource throw
     * NullPointerException.
     */
    public void release() {
        this.cameraPlayer = null;
    }

    /**
     * Failure is reported through PPFailureError, since this listener is a CameraPlayerListener
     * rather than a FenrofenDeviceListener.
     */
    public void sendPlaybackCmd(int cmdType, String param, CameraPlayerListener playerListener, CameraPlayerVideoSeekListener seekListener) {
        if (cameraPlayer != null) {
            cameraPlayer.sendPlaybackCmd(cmdType, param, playerListener, seekListener);
        } else {
            Logger.i(TAG, "--->startPlayback--CameraPlayer is null");
            playerListener.PPFailureError("CameraPlayer is null");
        }
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setDpImpl(String dpJson, ISetDeviceParamsCallback callback) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        PrtpCameraPlayer prtpCameraPlayer = this.cameraPlayer;
        if (prtpCameraPlayer == null) {
            Logger.i(TAG, "--->setDpImpl--CameraPlayer is null");
            callback.onFailed(0, "CameraPlayer is null");
        } else {
            // dpJson is handed to SetDeviceInfoP2pListener as well as to the player, so the
            // listener has the requested values when the reply arrives.
            prtpCameraPlayer.setDeviceParam(dpJson, new SetDeviceInfoP2pListener(dpJson, callback));
        }
    }

    public void setMute(boolean isMute, int videoId) {
        if (this.cameraPlayer == null) {
            Logger.i(TAG, "--->setMute--CameraPlayer is null");
            return;
        }
        Logger.i(TAG, "--->setMute--isMute: " + isMute);
        this.cameraPlayer.enableMute(isMute, videoId);
    }

    public void setPlaybackVideoCloseCallback(CameraPlayerVideoStopListener videoStopListener) {
        if (this.cameraPlayer == null) {
            Logger.i(TAG, "--->stopPreview--CameraPlayer is null");
            return;
        }
        Logger.i(TAG, "--->stopPreview--start");
        this.cameraPlayer.setPlaybackVideoCloseCallback(videoStopListener);
    }

    public void setPreviewVideoCloseCallback(CameraPlayerVideoStopListener videoStopListener) {
        if (this.cameraPlayer == null) {
            Logger.i(TAG, "--->stopPreview--CameraPlayer is null");
            return;
        }
        Logger.i(TAG, "--->stopPreview--start");
        this.cameraPlayer.setPreviewVideoCloseCallback(videoStopListener);
    }

    /**
     * No null guard here: the log line is written and then the player is called, so a player must
     * be present.
     */
    public void snapShot(String filePath, FenrofenDeviceListener listener) {
        PrefixLogger.logWithPrefix("--->snapshot--preview--start: ", filePath, TAG);
        this.cameraPlayer.snapshot(filePath, new SnapshotPreviewListener(this, listener));
    }

    /**
     * endpoint may be null and is passed to connect unchanged; DeviceListenerAdapter relays the
     * outcome.
     */
    public void startConnect(@Nullable String endpoint, FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            this.cameraPlayer.connect(endpoint, new DeviceListenerAdapter(listener));
            return;
        }
        Logger.i(TAG, "--->startScan--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    public void startPlayback(PPSGLSurfaceView ppsGLSurfaceView, int videoId, String recordFileStartTime, String recordDuration, String recordStartTimeMs, FenrofenDeviceListener listener) {
        if (this.cameraPlayer == null) {
            Logger.i(TAG, "--->startPlayback--CameraPlayer is null");
            listener.onFailed("CameraPlayer is null");
        } else if (ppsGLSurfaceView == null) {
            Logger.i(TAG, "--->startPlayback--ppsGLSurfaceView is null");
            listener.onFailed("ppsGLSurfaceView is null");
        } else {
            // The mode is set before playback starts; startPreview sets 0 instead.
            cameraPlayer.setPlayMode(1);
            StringBuilder sb = new StringBuilder();
            sb.append("--->startPlayback--start--videoId: ").append(videoId).append("; fileName:").append(recordFileStartTime);
            sb.append("; startTime: ").append(recordDuration).append("; endTime: ").append(recordStartTimeMs);
            Logger.i(TAG, sb.toString());
            // The three string arguments reach the player in parameter order; forward delivers the
            // result on the main thread.
            this.cameraPlayer.startPlayback(ppsGLSurfaceView, videoId, recordFileStartTime, recordDuration, recordStartTimeMs, forward("startPlayback", listener));
        }
    }

    public void startPreview(PPSGLSurfaceView ppsGLSurfaceView, int videoId, FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            TaggedLogger.logWithNumber(videoId, "--->startPreview--start--videoId: ", TAG);
            this.cameraPlayer.setPlayMode(0);
            this.cameraPlayer.startPreview(ppsGLSurfaceView, videoId, forward("startPreview", listener));
            return;
        }
        Logger.i(TAG, "--->startPreview--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    public void startRecordMp4(String filePath, FenrofenDeviceListener listener, FenrofenDeviceRecordMp4Listener recordListener) {
        if (this.cameraPlayer != null) {
            Logger.i(TAG, "--->startRecordMP4-start");
            // Two listeners are involved: RecordMp4P2pListener answers the start request, while
            // the lambda receives the player's recordMp4Interrupt reports.
            this.cameraPlayer.startRecordMp4(
                    filePath,
                    new RecordMp4P2pListener(this, listener),
                    (videoId, code) -> {
                        Logger.i(TAG, "--->startRecordMP4-RecordMp4Interrupt:index=" + videoId + "_code=" + code);
                        // Interrupts are passed on the thread the player calls from, with no
                        // main-thread posting; recordListener is only used here, so a null one
                        // fails only when an interrupt arrives.
                        recordListener.recordMp4Interrupt(videoId, code);
                    });
        } else {
            Logger.i(TAG, "--->startRecordMP4--CameraPlayer is null");
            listener.onFailed("CameraPlayer is null");
        }
    }

    public void startScan(int timeoutMs, FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            Logger.i(TAG, "--->startScan--object: " + toString() + "; timeout: " + timeoutMs);
            // The scan outcome goes through forward, so success and failure are logged under
            // "scan" and delivered on the main thread.
            this.cameraPlayer.scan(timeoutMs, forward("scan", listener));
            return;
        }
        Logger.i(TAG, "--->startScan--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    public void startUpgrade(String upgradeUrl, String version) {
        if (this.cameraPlayer != null) {
            this.cameraPlayer.startUpgrade(upgradeUrl, version);
        } else {
            Logger.i(TAG, "--->startUpgrade--CameraPlayer is null");
        }
    }

    public void startVoiceTalk(FenrofenDeviceListener listener, CameraPlayerRecordVolumeListener recordVolumeListener) {
        if (this.cameraPlayer != null) {
            Logger.i(TAG, "--->startVoiceTalk-start");
            // The start result goes through forward; recordVolumeListener is wrapped in
            // RecordVolumeListenerDelegate before reaching the player.
            this.cameraPlayer.startVoiceTalkForVQE(0, forward("startVoiceTalk", listener), new RecordVolumeListenerDelegate(recordVolumeListener));
            return;
        }
        Logger.i(TAG, "--->startVoiceTalk--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    public void stopConnect(FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            Logger.i(TAG, "--->stopConnect--start--object: " + toString());
            this.cameraPlayer.disconnect(new PlayerListenerMainThread(this, listener));
            return;
        }
        Logger.i(TAG, "--->stopConnect--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    /**
     * No null guard, so a player must be present.
     */
    public void stopDownloadSource(int videoId, String source) {
        this.cameraPlayer.stopDownloadSource(videoId, source);
    }

    public void stopPlayback(FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            Logger.i(TAG, "--->stopPlayback--start");
            this.cameraPlayer.stopPlayback(new StopPlaybackSdCardListener(this, listener));
            return;
        }
        Logger.i(TAG, "--->stopPlayback--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    public void stopPreview(FenrofenDeviceListener listener) {
        if (cameraPlayer != null) {
            Logger.i(TAG, "--->stopPreview--start");
            cameraPlayer.stopPreview(forward("stopPreview", listener));
        } else {
            Logger.i(TAG, "--->stopPreview--CameraPlayer is null");
            listener.onFailed("CameraPlayer is null");
        }
    }

    public void stopRecordMp4(FenrofenDeviceListener listener) {
        if (cameraPlayer != null) {
            Logger.i(TAG, "--->stopRecordMP4-start");
            cameraPlayer.stopRecordMp4(new StopRecordListener(this, listener));
            return;
        }
        Logger.i(TAG, "--->stopRecordMP4--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    public void stopScan(int timeout, FenrofenDeviceListener listener) {
        if (cameraPlayer != null) {
            Logger.i(TAG, "--->stopScan--object: " + toString() + "; timeout: " + timeout);
            // timeout goes to the player unchanged; StopScanListener relays the result.
            cameraPlayer.stopScan(timeout, new StopScanListener(this, listener));
            return;
        }
        Logger.i(TAG, "--->stopScan--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    /**
     * Unlike the other stop methods, the caller's player listener goes to the player unwrapped,
     * and a missing player is reported through PPFailureError on the calling thread.
     */
    public void stopVoiceTalk(CameraPlayerListener listener) {
        if (this.cameraPlayer != null) {
            Logger.i(TAG, "--->stopVoiceTalk-start");
            this.cameraPlayer.stopVoiceTalk(listener);
            return;
        }
        Logger.i(TAG, "--->stopVoiceTalk--CameraPlayer is null");
        listener.PPFailureError("CameraPlayer is null");
    }

    public void unBindDevice(String deviceId, String bindCode, FenrofenDeviceListener listener) {
        if (this.cameraPlayer != null) {
            // PlayerListenerAdapter relays the unbind outcome; bindCode is passed as given.
            this.cameraPlayer.unbindDevice(deviceId, bindCode, new PlayerListenerAdapter(listener));
            return;
        }
        Logger.i(TAG, "--->unBindDevice--CameraPlayer is null");
        listener.onFailed("CameraPlayer is null");
    }

    /**
     * Returns false for every message; errorMessage is not read.
     */
    final boolean handleConnectError(String errorMessage) {
        return false;
    }

    /** Hands the player's answer of action to listener on the main thread, logging it first. */
    private CameraPlayerListener forward(String action, FenrofenDeviceListener listener) {
        // A fresh listener per call captures action and listener, so concurrent operations keep
        // their own state.
        return new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                // Logging runs on the thread the player calls back on, before posting, so the log
                // line is written before the listener is called.
                Logger.i(TAG, "--->" + action + "--success: " + successMsg);
                FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(successMsg));
            }

            @Override
            public void PPFailureError(String errorMsg) {
                Logger.i(TAG, "--->" + action + "--failed: " + errorMsg);
                FenrofenExecutors.runOnMainThread(() -> listener.onFailed(errorMsg));
            }
        };
    }
}
