/*
 * Holds the keys and preset type codes used for smart scenes, and turns a server failure status
 * into a localized message. getFailDescription logs the status, maps a few known codes to string
 * resources, and returns an empty string for any other code.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Function:智能情景工具类
 */
public class SmartSceneTool {

    /**
     * String keys for passing preset-scene data; only their values are defined here.
     */
    public static final String SCENE_PRESUPPOSITION_TYPE_KEY = "SCENE_PRESUPPOSITION_TYPE_KEY";
    public static final String SCENE_PRESUPPOSITION_DEVICES_KEY = "SCENE_PRESUPPOSITION_DEVICES_KEY";
    public static final String ILLUSION_LAMP_DEVICE_KEY = "illusionLampDeviceKey";
    public static final String AC_DEVICE_KEY = "airCondition";
    public static final String TV_DEVICE_KEY = "tvDevice";
    public static final String CURTAIN_DEVICE_KEY = "curtain";
    public static final String AUDIO_DEVICE_KEY = "audioDevice";
    public static final String HAVE_SUBDEVICE_KEY = "hadSubDeviceKey";

   /**
    * Preset scene type codes; they are distinct small integers from 1 to 3.
    */
   public static final int SCENE_PRESUPPOSITION_TYPE_MORNING = 1;
   public static final int SCENE_PRESUPPOSITION_TYPE_GOODNIGHT = 2;
   public static final int SCENE_PRESUPPOSITION_TYPE_PLAY = 3;

    /**
     * 根据失败错误码获取错误信息
     *
     * @param context
     * @param status
     * @return
     */
    public static String getFailDescription(Context context, int status) {
        MyLogger.hlog().i("[getFailDescription] the status is :" + status);
        // Stays empty when no case matches, so callers get "" rather than null for unknown codes.
        String failMsg = "";
        // status是服务器返回的错误码
        switch (status) {

            // Codes 1 and 73 fall through to the same timeout message.
            case 1:
            case 73:
                failMsg = context.getString(R.string.scene_linkage_device_timeout);
                break;

            case 29:
                failMsg = context.getString(R.string.scene_linkage_device_offline);
                break;

            // Codes 8 and 373 share one message.
            case 8:
            case 373:
                failMsg = context.getString(R.string.scene_linkage_hub_offline);
                break;

            case 137:
                failMsg = context.getString(R.string.scene_linkage_exceed_32_scene);
                break;
        }

        return failMsg;
    }
}
