package com.velravik.video.controller;

import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.video.callback.OnRecordInitResultCallback;
import com.velravik.video.constant.Category;
import com.velravik.video.sdk.player.VelravikPlayer;

public class DevicePlayHelper {
    public OnAudioDataCallback getAudioRawDataCallback(Category category, String str) {
        return null;
    }
    private static final DevicePlayHelper INSTANCE_GETINSTANCE = new DevicePlayHelper();
    public static DevicePlayHelper getInstance() {
        return INSTANCE_GETINSTANCE;
    }
    public OnVideoDataCallback getVideoRawDataCallback(Category category, String str) {
        return null;
    }
    public Object insertAudioDataCallback(Category category, String str, int iValue, Object obj) {
        return null;
    }
    public Object insertAudioDataCallback(Category category, String str, int iValue, OnAudioDataCallback onAudioDataCallback) {
        return null;
    }
    public Object pause(String str) {
        return null;
    }
    public boolean playDevice(Object obj, Category category, String str, int[] ints, int iValue, int iValue5, int iValue6, boolean bValue, boolean bValue8, VelravikPlayer velravikPlayer) {
        return false;
    }
    public Object resume(String str) {
        return null;
    }
    public Object startRecord(String str, String str1, OnRecordInitResultCallback onRecordInitResultCallback) {
        return null;
    }
    public Object stopPlayDevice(Category category, String str) {
        return null;
    }
    public Object stopPlayDevice(Category category, String str, VelravikPlayer velravikPlayer) {
        return null;
    }
    public Object stopRecord(String str) {
        return null;
    }
}
