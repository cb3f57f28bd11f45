/*
 * Process-wide helper, reached through getInstance, that gathers a device's playback controls
 * keyed by device id and often a Category: start and stop play, pause and resume, record to a file
 * path, and get or insert raw audio and video data callbacks. As shown, every method returns null,
 * or false for playDevice, so callers must read those as "no callback" or "not started".
 */
package com.velravik.video.controller;

import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.video.callback.OnRecordInitResultCallback;
import com.velravik.video.constant.Category;
import com.velravik.video.sdk.player.VelravikPlayer;

public class DevicePlayHelper {
    public OnAudioDataCallback getAudioRawDataCallback(Category category, String deviceId) {
        return null;
    }
    /**
     * Created eagerly when the class loads, so every thread sees the same instance without
     * locking.
     */
    private static final DevicePlayHelper INSTANCE = new DevicePlayHelper();
    public static DevicePlayHelper getInstance() {
        return INSTANCE;
    }
    public OnVideoDataCallback getVideoRawDataCallback(Category category, String deviceId) {
        return null;
    }
    public Object insertAudioDataCallback(Category category, String deviceId, int sampleRate, Object obj) {
        return null;
    }
    /**
     * This overload differs from the one above only in its last parameter; a null argument there
     * selects this one, because OnAudioDataCallback is more specific than Object.
     */
    public Object insertAudioDataCallback(Category category, String deviceId, int sampleRate, OnAudioDataCallback onAudioDataCallback) {
        return null;
    }
    public Object pause(String deviceId) {
        return null;
    }
    public boolean playDevice(Object context, Category category, String deviceId, int[] channels, int sampleRate, int channelNum, int sampleBit, boolean isFishDevice, boolean isDvrOrNvr, VelravikPlayer velravikPlayer) {
        return false;
    }
    public Object resume(String deviceId) {
        return null;
    }
    /**
     * The callback is the one that reports whether recording setup to filePath failed or
     * succeeded.
     */
    public Object startRecord(String deviceId, String filePath, OnRecordInitResultCallback onRecordInitResultCallback) {
        return null;
    }
    public Object stopPlayDevice(Category category, String deviceId) {
        return null;
    }
    /**
     * Same as the two-argument stop, plus the player instance that was passed to playDevice.
     */
    public Object stopPlayDevice(Category category, String deviceId, VelravikPlayer velravikPlayer) {
        return null;
    }
    public Object stopRecord(String deviceId) {
        return null;
    }
}
