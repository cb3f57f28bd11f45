/*
 * Keeps per-camera mute and video-definition settings in shared preferences under keys of the form
 * "<uid>-mute" and "<uid>-camera_video_definition", so each camera has its own values. The setters
 * write straight through. getVideoDefinition also checks the stored value against the camera's
 * bps2 capability JSON and falls back to a definition the camera supports.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 觅睿摄像头各种设置
 */
public class CameraSettings {

    public static final String MUTE_KEY = "mute";
    public static final String VIDEO_DEFINITION_KEY = "camera_video_definition";

    /**
     * 是否静音。返回的是觅睿的meariUid对应的摄像头是否静音
     */
    public static boolean isMute(String fenrofenUid) {
        // The key is "<fenrofenUid>-mute", so each camera has its own setting. Default is false.
        return SharedPreferencesUtil.getBoolean2(fenrofenUid + "-" + MUTE_KEY, false);
    }

    /**
     * 获取视频清晰度
     */
    public static int getVideoDefinition(String fenrofenUid, CameraInfo baseDeviceInfo) {
        // Falls back to 101 when nothing has been stored for this camera.
        int videoDefinition = SharedPreferencesUtil.getInt2(fenrofenUid + "-" + VIDEO_DEFINITION_KEY, 101);
        if (baseDeviceInfo != null) {
            MyLogger.wlog().i("觅睿摄像头的bps2能力集：" + fenrofenUid + ": " + baseDeviceInfo.getBps2());
        }
        if (baseDeviceInfo != null && !TextUtils.isEmpty(baseDeviceInfo.getBps2())) {
            // 获取清晰度能力集
            try {
                List<Integer> definitions = new ArrayList<>();
                // Keys "0", "1" and "2" map to 100, 101 and 102 and are added in that order, so
                // the list is ascending and its first entry is the lowest supported definition.
                JSONObject bps2 = new JSONObject(baseDeviceInfo.getBps2());
                if (bps2.has("0")){
                    definitions.add(100);
                }
                if (bps2.has("1")){
                    definitions.add(101);
                }
                if (bps2.has("2")){
                    definitions.add(102);
                }
                // Example: stored value 102 and bps2 with keys "0" and "1" give [100, 101], so 100
                // is returned, and the corrected value is not written back. If bps2 has none of
                // the three keys, the stored value is returned unchanged.
                if (!definitions.isEmpty() && !definitions.contains(videoDefinition)) {
                    // 本地的清晰度设置不包含在能力集里面，就取能力集的第一个
                    videoDefinition = definitions.get(0);
                }
            } catch (JSONException e) {
                // Unparseable bps2 text reaches the caller as an unchecked exception rather than a
                // default value.
                throw new RuntimeException(e);
            }
        }
        return videoDefinition;
    }

    public static void setMute(String fenrofenUid, boolean isMute) {
        SharedPreferencesUtil.putBoolean(fenrofenUid + "-" + MUTE_KEY, isMute);
    }

    public static void setVideoDefinition(String fenrofenUid, int videoDefinition) {
        SharedPreferencesUtil.putInt(fenrofenUid + "-" + VIDEO_DEFINITION_KEY, videoDefinition);
    }


}
