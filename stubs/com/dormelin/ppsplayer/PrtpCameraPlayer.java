// Stand-in for the ppsplayer SDK's P2P camera player (native, not served): no device is reachable, so every command reports failure to its listener and queries return empty values.
package com.dormelin.ppsplayer;

import com.dormelin.listener.FirmwareUpgradeListener;

import java.util.List;

public class PrtpCameraPlayer {

    public static final String ERROR_NO_PLAYER = "native camera player not available";

    private boolean connected;
    private boolean mediacodecEnabled;
    private int playMode;
    private FirmwareUpgradeListener upgradeListener;
    private CameraPlayerVideoStopListener playbackStopListener;
    private CameraPlayerVideoStopListener previewStopListener;

    private static void fail(CameraPlayerListener listener) {
        if (listener != null) {
            listener.PPFailureError(ERROR_NO_PLAYER);
        }
    }

    public void connect(String endpoint, CameraPlayerListener listener) {
        connected = false;
        fail(listener);
    }

    public void disconnect(CameraPlayerListener listener) {
        connected = false;
        if (listener != null) {
            listener.PPSuccessHandler("");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void login(String username, String password, CameraPlayerListener listener) {
        fail(listener);
    }

    public void logout(CameraPlayerListener listener) {
        fail(listener);
    }

    public void bindDevice(String deviceId, String bindCode, CameraPlayerListener listener) {
        fail(listener);
    }

    public void unbindDevice(String deviceId, String bindCode, CameraPlayerListener listener) {
        fail(listener);
    }

    public void scan(int timeoutMs, CameraPlayerListener listener) {
        fail(listener);
    }

    public void stopScan(int timeoutMs, CameraPlayerListener listener) {
        fail(listener);
    }

    public void startPreview(PPSGLSurfaceView view, int videoId, CameraPlayerListener listener) {
        fail(listener);
    }

    public void changePreview(PPSGLSurfaceView view, int videoId, CameraPlayerListener listener) {
        fail(listener);
    }

    public void stopPreview(CameraPlayerListener listener) {
        fail(listener);
    }

    public void startPlayback(PPSGLSurfaceView view, int videoId, String recordFileStartTime, String recordDuration, String recordStartTimeMs, CameraPlayerListener listener) {
        fail(listener);
    }

    public void stopPlayback(CameraPlayerListener listener) {
        fail(listener);
    }

    public void sendPlaybackCmd(int cmdType, String param, CameraPlayerListener listener, CameraPlayerVideoSeekListener seekListener) {
        fail(listener);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public long getCurPlaybackDuration() {
        return 0;
    }

    public int getCurrentTime() {
        return -1;
    }

    public void snapshot(String filePath, CameraPlayerListener listener) {
        fail(listener);
    }

    public void startRecordMp4(String filePath, CameraPlayerListener listener, RecordMp4InterruptListener interruptListener) {
        fail(listener);
    }

    public void stopRecordMp4(CameraPlayerListener listener) {
        fail(listener);
    }

    public void enableMute(boolean mute, int videoId) {
    }

    public void enableMediacodec(boolean enable) {
        mediacodecEnabled = enable;
    }

    public void startVoiceTalkForVQE(int mode, CameraPlayerListener listener, CameraPlayerRecordVolumeListener volumeListener) {
        fail(listener);
        if (volumeListener != null) {
            volumeListener.error(ERROR_NO_PLAYER);
        }
    }

    public void stopVoiceTalk(CameraPlayerListener listener) {
        fail(listener);
    }

    public void getDeviceCapability(CameraPlayerListener listener) {
        fail(listener);
    }

    public void getDeviceParam(List<Integer> params, CameraPlayerListener listener) {
        fail(listener);
    }

    public void setDeviceParam(String json, CameraPlayerListener listener) {
        fail(listener);
    }

    public void commonFunction(String cmd, int videoChannel, CameraPlayerListener listener) {
        fail(listener);
    }

    /**
     * @return 0 when the request went out; -1 here
     */
    public int getStreamInfo(CameraPlayerListener listener) {
        fail(listener);
        return -1;
    }

    public byte[] getThumbnailDataSync(int videoChannel, String thumbnailPath, int timeOutMs, int type) {
        return null;
    }

    public void downloadSource(int videoId, String source, PrtpDownloadCallback callback) {
        if (callback != null) {
            callback.onFailed(-1, ERROR_NO_PLAYER);
        }
    }

    public void stopDownloadSource(int videoId, String source) {
    }

    public void registerUpgradeListener(FirmwareUpgradeListener listener) {
        this.upgradeListener = listener;
    }

    public void startUpgrade(String upgradeUrl, String version) {
        if (upgradeListener != null) {
            upgradeListener.onUpgradeResult(-1);
        }
    }

    public void setPlaybackVideoCloseCallback(CameraPlayerVideoStopListener listener) {
        this.playbackStopListener = listener;
    }

    public void setPreviewVideoCloseCallback(CameraPlayerVideoStopListener listener) {
        this.previewStopListener = listener;
    }
}
