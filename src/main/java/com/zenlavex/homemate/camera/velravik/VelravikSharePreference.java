/*
 * Stores Velravik login keys, the camera audio switch, the per-camera record tab, video quality
 * and frame rate in the "ViHome_SPF" shared preferences file. Login values use keys prefixed with
 * the family id and "-", while camera values use the device or camera id joined to a suffix. Every
 * getter returns its default when the context is null, and every setter commits synchronously. The
 * token setter writes at most once per family while a non-empty token is stored.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * Danale登录key数据保存
 */
public class VelravikSharePreference {
    /**
     * Each of these four names is prefixed with familyId and "-" to form the stored key, e.g.
     * family "f1" gives "f1-accessToken".
     */
    public static final String VELRAVIK_USERNAME = "danaUserName";//Danale用户名
    public static final String VELRAVIK_UID = "danaUID";//Danale用户名ID
    public static final String ACCESSTOKEN = "accessToken";//Danale登录授权Token
    public static final String TOKENSECRET = "tokenSecret";//Danale登录授权Key
    /**
     * Joined directly to camera_uid with no separator, e.g. camera "c9" gives key "tabc9".
     */
    private static String VIDEO_RECORD_TAB_KEY = "tab";//tab key
    public static final String VELRAVIK_CAMERA_AUDIO_KEY = "VELRAVIK_CAMERA_AUDIO_KEY";//velravik audio
    /**
     * Quality keys append these suffixes to the device id, e.g. device "d1" on wifi uses "d1wifi".
     */
    private static String WIFI = "wifi";
    private static String GPRS = "gprs";

    /**
     * 返回根据传入的familyId获取Danale相对保存的丹乐Token
     *
     * @param context
     * @return
     */
    public static String getVelravikAccessTokenByFamilyId(Context context, String familyId) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Returns "" when this family has no saved token; the setter relies on that emptiness
            // to decide whether to write.
            return sp.getString(familyId + "-" + ACCESSTOKEN, "");
        }
        return "";
    }

    /**
     * 设置根据传入的familyId获取Danale相对保存的丹乐Token
     *
     * @param velravikGetTokenBean
     * @param familyId
     */
    public static void setVelravikAccessTokenByFamilyId(Context context, VelravikGetTokenBean velravikGetTokenBean, String familyId) {
        //当已经保存过了AccessToken，就不再保存了
        String accessToken = getVelravikAccessTokenByFamilyId(context, familyId);
        // Once a non-empty token is stored for the family, later beans are ignored and all four
        // values stay as they were first written.
        if (!TextUtils.isEmpty(accessToken)) {
            return;
        }
        // A null context or bean writes nothing.
        if (context != null && velravikGetTokenBean != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(familyId + "-" + VELRAVIK_USERNAME, velravikGetTokenBean.getDanaUserName());
            editor.putString(familyId + "-" + VELRAVIK_UID, velravikGetTokenBean.getDanaUID());
            editor.putString(familyId + "-" + ACCESSTOKEN, velravikGetTokenBean.getAccessToken());
            editor.putString(familyId + "-" + TOKENSECRET, velravikGetTokenBean.getTokenSecret());
            // All four values go into one editor, so they are committed together; commit's boolean
            // result is not used.
            editor.commit();
        }
    }

    /**
     * 获取当前登录用户的丹乐ID
     *
     * @param context
     * @param familyId
     * @return
     */
    public static String getVelravikUid(Context context, String familyId) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // This reads a value only when setVelravikAccessTokenByFamilyId has saved one for the
            // same familyId.
            return sp.getString(familyId + "-" + VELRAVIK_UID, "");
        }
        return "";
    }

    /**
     * 保存摄像机声音开关状态
     *
     * @param context
     * @param isAudioState true:打开，false:关闭
     */
    public static void saveVelravikCameraAudioState(Context context, boolean isAudioState) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // One global key, so the audio switch is shared by all cameras and families.
            editor.putBoolean(VELRAVIK_CAMERA_AUDIO_KEY, isAudioState);
            editor.commit();
        }
    }

    /**
     * 获取摄像机声音开关状态，默认关闭
     *
     * @param context
     * @return
     */
    public static boolean getVelravikCameraAudioState(Context context) {
        // False is returned when the context is null or nothing has been saved.
        boolean isAudioState = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            isAudioState = sp.getBoolean(VELRAVIK_CAMERA_AUDIO_KEY, false);
        }
        return isAudioState;
    }

    /**
     * 保存当前录像Fragment的tab项
     *
     * @param context
     * @param tab
     */
    public static void setRecordFragmentTab(Context context, String camera_uid, int tab) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Each camera keeps its own tab under its own key; getRecordFragmentTab returns 0 when
            // none is stored.
            editor.putInt(VIDEO_RECORD_TAB_KEY + camera_uid, tab);
            editor.commit();
        }
    }

    public static int getRecordFragmentTab(Context context, String camera_uid) {
        int tab = 0;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
            tab = sp.getInt(VIDEO_RECORD_TAB_KEY + camera_uid, 0);
        }
        return tab;
    }

    /**
     * 获取视频的画质
     *
     * @param context
     * @param device_id
     * @param wifi
     * @return
     */
    public static int getVideoQuality(Context context, String device_id, boolean wifi) {
        // Example: device "d1" with wifi false reads key "d1gprs" and returns 60 unless a value
        // was saved; on wifi the key is "d1wifi" with default 90.
        String key = wifi ? (device_id + WIFI) : (device_id + GPRS);
        int quilityDefault = wifi ? 90 : 60;
        if (context != null && !StringUtil2.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
            return sp.getInt(key, quilityDefault);
        }
        return quilityDefault;
    }

    /**
     * 设置视频的画质
     *
     * @param context
     * @param device_id
     * @param quality
     * @param wifi
     */
    public static void setVideoQuality(Context context, String device_id, int quality, boolean wifi) {
        String key = wifi ? (device_id + WIFI) : (device_id + GPRS);
        // A quality of zero or below is not written, so the stored value or default stays in
        // effect.
        if (context != null && !StringUtil2.isEmpty(key) && quality > 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, quality);
            editor.commit();
        }
    }

    /**
     * 获取画面的帧率
     * @param context
     * @param device_id
     * @return
     */
    public static int getPictureFrame(Context context, String device_id) {
        // Example: device "d1" reads key "d1_PictureFrame" and gets 60 when nothing has been
        // saved.
        String key = device_id + "_PictureFrame";
        int defaultFrame = 60;
        if (context != null && !StringUtil2.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
            return sp.getInt(key, defaultFrame);
        }
        return defaultFrame;
    }

    /**
     * 设置画面的帧率
     * @param context
     * @param device_id
     * @param frame
     */
    public static void setPictureFrame(Context context, String device_id, int frame) {
        String key = device_id + "_PictureFrame";
        // A frame of zero or below is not written, so the previous value or the default of 60
        // remains.
        if (context != null && !StringUtil2.isEmpty(key) && frame > 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, frame);
            editor.commit();
        }
    }

}
