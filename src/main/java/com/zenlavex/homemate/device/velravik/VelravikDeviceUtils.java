/*
 * Maps Velravik camera model strings of the form camera/name, and QR scan values from
 * VelravikConstants, to string and drawable resources, and converts model and QR value in both
 * directions. Most lookups trim the input first, then test an ordered chain of exact matches where
 * the first hit wins and anything unmatched falls to a default, usually the xiaoou resource.
 * getDeviceName and the SC12 checks ask ProductManager instead of comparing literals. The class
 * also loads a camera's cover image by uid and reads and writes a per-prefix play flag in shared
 * preferences. No method keeps state between calls.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.VelravikFileUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.StringUtil2;

public class VelravikDeviceUtils {
    /**
     * A null device counts as deleted; otherwise the result comes from isDeletedModel, so every
     * model except one ProductManager reports as SC12 counts as deleted.
     */
    public static boolean isDeletedDevice(Device device) {
        if (device != null) {
            return isDeletedModel(device.getModel());
        }
        return true;
    }

    public static boolean isDeletedModel(String model) {
        return !ProductManager.isSc12(model);
    }

    /**
     * isSc12Device and isSc12Camera run the same check, and both return false for a null device
     * instead of throwing.
     */
    public static boolean isSc12Device(Device device) {
        return device != null && ProductManager.isSc12(device.getModel());
    }

    public static boolean isSc12Camera(Device device) {
        return device != null && ProductManager.isSc12(device.getModel());
    }

    /**
     * SC30PT and SC32PT share the select_sc30pt_connect_type format, filled with each camera's own
     * name. For example, camera/sc32pt inserts the sc32pt_camera text. Any other model, null
     * included, gets the generic select_match_type text.
     */
    public static String getConnectTypeTip(Context context, String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        if ("camera/sc30pt".equals(model)) {
            String cameraName = context.getString(R.string.cradle_sc30_camera);
            return String.format(context.getString(R.string.select_sc30pt_connect_type), cameraName);
        } else if ("camera/sc32pt".equals(model)) {
            String cameraName = context.getString(R.string.sc32pt_camera);
            return String.format(context.getString(R.string.select_sc30pt_connect_type), cameraName);
        } else {
            return context.getString(R.string.select_match_type);
        }
    }

    /**
     * The QR value is compared untrimmed, unlike in getModelFromQrValue, so a value padded with
     * spaces falls through to the xiaoou2 icon, as do unknown and null values.
     */
    public static int getDeviceIconRes(String qrValue) {
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC11.equals(qrValue)) {
            return R.drawable.device_500_sc11;
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC31PT.equals(qrValue)) {
            return R.drawable.device_500_sc31pt;
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_CRADLE.equals(qrValue)) {
            return R.drawable.device_500_yuntai;
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC30PT.equals(qrValue)) {
            return R.drawable.device_500_sc30pt;
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC12.equals(qrValue)) {
            return R.drawable.device_500_sc12;
        }
        return VelravikConstants.QRCODE_SCAN_VALUE_SC32PT.equals(qrValue) ? R.drawable.device_sc32pt_500 : R.drawable.device_500_xiaoou2;
    }

    /**
     * Tests the same values in the same order as getDeviceIconRes and ends at xiao_ou_camera for
     * anything else.
     */
    public static int getDeviceNameRes(String qrValue) {
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC11.equals(qrValue)) {
            return R.string.sc11_camera;
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC31PT.equals(qrValue)) {
            return R.string.sc31pt_camera;
        }
        return VelravikConstants.QRCODE_SCAN_VALUE_CRADLE.equals(qrValue) ? R.string.cradle_xiao_ou_camera : VelravikConstants.QRCODE_SCAN_VALUE_SC30PT.equals(qrValue) ? R.string.cradle_sc30_camera : VelravikConstants.QRCODE_SCAN_VALUE_SC12.equals(qrValue) ? R.string.camera_sc12 : VelravikConstants.QRCODE_SCAN_VALUE_SC32PT.equals(qrValue) ? R.string.sc32pt_camera : R.string.xiao_ou_camera;
    }

    /**
     * Tries ProductManager's model predicates in the written order, and the first one that returns
     * true picks the name. If none match, the result is xiao_ou_camera.
     */
    public static String getDeviceName(Context context, String model) {
        return ProductManager.getSc20(model) ? context.getString(R.string.cradle_xiao_ou_camera) : ProductManager.isSc30(model) ? context.getString(R.string.cradle_sc30_camera) : ProductManager.isModel62886(model) ? context.getString(R.string.sc31pt_camera) : ProductManager.isModelBd8(model) ? context.getString(R.string.sc11_camera) : ProductManager.isSc12(model) ? context.getString(R.string.camera_sc12) : ProductManager.isSc32(model) ? context.getString(R.string.sc32pt_camera) : context.getString(R.string.xiao_ou_camera);
    }

    /**
     * Gives the same names as getDeviceName but by exact trimmed model string. camera/yuntai maps
     * to cradle_xiao_ou_camera, and an unrecognised model gives xiao_ou_camera.
     */
    public static String getModelName(Context context, String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        if ("camera/yuntai".equals(model)) {
            return context.getString(R.string.cradle_xiao_ou_camera);
        }
        if ("camera/sc30pt".equals(model)) {
            return context.getString(R.string.cradle_sc30_camera);
        }
        if ("camera/sc11".equals(model)) {
            return context.getString(R.string.sc11_camera);
        }
        if ("camera/sc31pt".equals(model)) {
            return context.getString(R.string.sc31pt_camera);
        }
        if ("camera/sc12".equals(model)) {
            return context.getString(R.string.camera_sc12);
        }
        return "camera/sc32pt".equals(model) ? context.getString(R.string.sc32pt_camera) : context.getString(R.string.xiao_ou_camera);
    }

    public static int getBackgroundRes(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        return "camera/sc30pt".equals(model) ? R.drawable.bg_camera2_sc30pt : "camera/yuntai".equals(model) ? R.drawable.bg_camera2 : "camera/sc11".equals(model) ? R.drawable.bg_sc11_anim : "camera/sc31pt".equals(model) ? R.drawable.bg_sc31pt_anim : "camera/sc12".equals(model) ? R.drawable.add_sc12_bg_2 : "camera/sc32pt".equals(model) ? R.drawable.bg_camera_sc32pt_2 : R.drawable.bg_xiaoou;
    }

    /**
     * Unlike getBackgroundRes, this chain has no camera/sc32pt branch, so that model gets
     * bg_xiaoou_back along with unknown models.
     */
    public static int getBackgroundBackRes(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        return "camera/sc30pt".equals(model) ? R.drawable.bg_camera4_sc30pt : "camera/yuntai".equals(model) ? R.drawable.bg_camera4 : "camera/sc11".equals(model) ? R.drawable.bg_sc11_3 : "camera/sc31pt".equals(model) ? R.drawable.bg_sc31pt_3 : "camera/sc12".equals(model) ? R.drawable.add_sc12_bg_3 : R.drawable.bg_xiaoou_back;
    }

    /**
     * model must not be null, because this method calls equals on the argument itself.
     */
    public static int getBackgroundCamera1Res(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        // Only camera/sc30pt and camera/sc32pt have their own image; every other model, the empty
        // string included, gets bg_camera1.
        return model.equals("camera/sc30pt") ? R.drawable.bg_camera1_sc30pt : model.equals("camera/sc32pt") ? R.drawable.bg_camera_sc32pt_1 : R.drawable.bg_camera1;
    }

    /**
     * camera/sc11 and camera/sc31pt share add_velravik_new_camera_tips, and camera/sc32pt has a
     * tip of its own. Input that StringUtil2 treats as empty, and any other model, gets
     * xiao_ou_camera_add_tips.
     */
    public static int getAddTipsRes(String model) {
        if (!StringUtil2.isEmpty(model)) {
            String trim = model.trim();
            if (!"camera/sc11".equals(trim) && !"camera/sc31pt".equals(trim)) {
                return "camera/sc32pt".equals(trim) ? R.string.add_velravik_sc32pt_tips_new : R.string.xiao_ou_camera_add_tips;
            }
            return R.string.add_velravik_new_camera_tips;
        }
        return R.string.xiao_ou_camera_add_tips;
    }

    /**
     * With an empty uid no file is read. Drawable.createFromPath returns null when the file cannot
     * be opened or decoded, so a missing or unreadable cover also falls back to
     * pic_default_loading.
     */
    public static Drawable getCoverDrawable(Context context, String uid) {
        Drawable createFromPath;
        if (TextUtils.isEmpty(uid)) {
            createFromPath = null;
        } else {
            String coverImagePath = VelravikFileUtils.getCoverImagePath(uid);
            MyLogger.wlog().i("coverImagePath : " + coverImagePath);
            createFromPath = Drawable.createFromPath(coverImagePath);
        }
        return createFromPath == null ? context.getResources().getDrawable(R.drawable.pic_default_loading) : createFromPath;
    }

    /**
     * Same lookup as getCoverDrawable, but the fallback is a color resource: one when enabled is true,
     * the other when it is false.
     */
    public static Drawable getCoverDrawableOrDefault(Context context, String uid, boolean enabled) {
        Drawable createFromPath;
        if (TextUtils.isEmpty(uid)) {
            createFromPath = null;
        } else {
            String coverImagePath = VelravikFileUtils.getCoverImagePath(uid);
            MyLogger.wlog().i("coverImagePath : " + coverImagePath);
            createFromPath = Drawable.createFromPath(coverImagePath);
        }
        return createFromPath == null ? context.getResources().getDrawable(enabled ? R.color.color_4DFFFFFF : R.color.color_0d000000) : createFromPath;
    }

    public static String getVoicePromptTip(Context context, String model) {
        // The model is not trimmed here, so a padded camera/sc11 gets the default tip. camera/sc11
        // and camera/sc31pt get red_light_not_twinkle, and everything else, empty input included,
        // gets do_not_hear_voice_prompt.
        return (StringUtil2.isEmpty(model) || !("camera/sc11".equals(model) || "camera/sc31pt".equals(model))) ? context.getString(R.string.do_not_hear_voice_prompt) : context.getString(R.string.red_light_not_twinkle);
    }

    public static int getVoicePromptButtonRes(String model) {
        // Uses the same model test as getVoicePromptTip: those two models show the next button
        // label, and all others show i_had_hear_voice_prompt.
        return (StringUtil2.isEmpty(model) || !("camera/sc11".equals(model) || "camera/sc31pt".equals(model))) ? R.string.i_had_hear_voice_prompt : R.string.next;
    }

    /**
     * Compares exactly and without trimming; empty input and any model other than camera/sc11 or
     * camera/sc31pt get not_hear_sound_tip.
     */
    public static int getResetTipRes(String model) {
        if (!StringUtil2.isEmpty(model)) {
            if ("camera/sc11".equals(model)) {
                return R.string.reset_camera_sc11_tips;
            }
            if ("camera/sc31pt".equals(model)) {
                return R.string.reset_camera_sc31pt_tips;
            }
        }
        return R.string.not_hear_sound_tip;
    }

    public static boolean isPlayFlagEnabled(String keyPrefix) {
        // The key is the prefix plus _play_flag, the same key setPlayFlag writes; until a value is
        // written, the flag reads as true. Example: the prefix cam1 reads cam1_play_flag.
        return SharedPreferencesUtil.getBoolean2(keyPrefix + "_play_flag", true);
    }

    public static int getQrBackgroundRes(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        return "camera/yuntai".equals(model) ? R.drawable.bg_camera3 : "camera/sc30pt".equals(model) ? R.drawable.bg_qr_code_sc30pt : "camera/sc11".equals(model) ? R.drawable.bg_sc11_4 : "camera/sc31pt".equals(model) ? R.drawable.bg_sc31pt_4 : "camera/sc12".equals(model) ? R.drawable.bg_qr_code_sc12 : "camera/sc32pt".equals(model) ? R.drawable.bg_camera_sc32pt_3 : R.drawable.bg_qr_code_xiaoou;
    }

    /**
     * Inverts getQrValueFromModel for the six named models. Example: QRCODE_SCAN_VALUE_SC12 gives
     * camera/sc12, which getQrValueFromModel turns back into QRCODE_SCAN_VALUE_SC12. Any other
     * value, QRCODE_SCAN_VALUE_DEFAULT included, gives camera/xiaoou.
     */
    public static String getModelFromQrValue(String qrValue) {
        if (!TextUtils.isEmpty(qrValue)) {
            qrValue = qrValue.trim();
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_CRADLE.equals(qrValue)) {
            return "camera/yuntai";
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC30PT.equals(qrValue)) {
            return "camera/sc30pt";
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC11.equals(qrValue)) {
            return "camera/sc11";
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC31PT.equals(qrValue)) {
            return "camera/sc31pt";
        }
        if (VelravikConstants.QRCODE_SCAN_VALUE_SC12.equals(qrValue)) {
            return "camera/sc12";
        }
        return VelravikConstants.QRCODE_SCAN_VALUE_SC32PT.equals(qrValue) ? "camera/sc32pt" : "camera/xiaoou";
    }

    /**
     * camera/xiaoou has no branch of its own; it and any unrecognised model reach
     * QRCODE_SCAN_VALUE_DEFAULT. So an unknown model such as camera/foo comes back as
     * camera/xiaoou after a round trip through getModelFromQrValue.
     */
    public static String getQrValueFromModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        if ("camera/yuntai".equals(model)) {
            return VelravikConstants.QRCODE_SCAN_VALUE_CRADLE;
        }
        if ("camera/sc30pt".equals(model)) {
            return VelravikConstants.QRCODE_SCAN_VALUE_SC30PT;
        }
        if ("camera/sc11".equals(model)) {
            return VelravikConstants.QRCODE_SCAN_VALUE_SC11;
        }
        if ("camera/sc31pt".equals(model)) {
            return VelravikConstants.QRCODE_SCAN_VALUE_SC31PT;
        }
        if ("camera/sc12".equals(model)) {
            return VelravikConstants.QRCODE_SCAN_VALUE_SC12;
        }
        return "camera/sc32pt".equals(model) ? VelravikConstants.QRCODE_SCAN_VALUE_SC32PT : VelravikConstants.QRCODE_SCAN_VALUE_DEFAULT;
    }

    public static boolean isValidDeviceType(int i) {
        // Accepts exactly the values 3 through 7; anything else, including 0 and negative numbers,
        // gives false.
        return i == 3 || i == 4 || i == 5 || i == 6 || i == 7;
    }

    /**
     * Trims before comparing, so padded strings still count. The seven accepted models are the six
     * the lookups name, plus camera/xiaoou.
     */
    public static boolean isKnownModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            model = model.trim();
        }
        return "camera/xiaoou".equals(model) || "camera/yuntai".equals(model) || "camera/sc30pt".equals(model) || "camera/sc11".equals(model) || "camera/sc31pt".equals(model) || "camera/sc12".equals(model) || "camera/sc32pt".equals(model);
    }

    public static boolean isKnownQrValue(String qrValue) {
        // Compares untrimmed, unlike isKnownModel, so a QR value with surrounding spaces is not
        // known even though getModelFromQrValue would still map it.
        return VelravikConstants.QRCODE_SCAN_VALUE_DEFAULT.equals(qrValue) || VelravikConstants.QRCODE_SCAN_VALUE_CRADLE.equals(qrValue) || VelravikConstants.QRCODE_SCAN_VALUE_SC30PT.equals(qrValue) || VelravikConstants.QRCODE_SCAN_VALUE_SC11.equals(qrValue) || VelravikConstants.QRCODE_SCAN_VALUE_SC31PT.equals(qrValue) || VelravikConstants.QRCODE_SCAN_VALUE_SC12.equals(qrValue) || VelravikConstants.QRCODE_SCAN_VALUE_SC32PT.equals(qrValue);
    }

    /**
     * Writes the key that isPlayFlagEnabled reads.
     */
    public static void setPlayFlag(String keyPrefix, Boolean enabled) {
        SharedPreferencesUtil.putBoolean(keyPrefix + "_play_flag", enabled);
    }
}
