/*
 * Exposes the application settings held in the static ViHomeApplication.sAppSetting as typed
 * values, returning a fixed default whenever no settings object is loaded. Several switches are
 * JSON stored inside the setting's keyParam string and are parsed on every call. They fall back to
 * false, an empty string or an empty map when a key is missing or the JSON is malformed. One brand
 * overrides the theme colors. The color helpers turn the font color into an int and apply it to a
 * TextView.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app设置工具类
 **/
public class AppSettingUtil extends BaseBo{

    /**
     * Returned by the int switches when no settings are loaded; by getEmailRegisterEnable's
     * contract, 0 reads as off.
     */
    private final static int DEFAULT_VALUE = 0;

    public static int getSmsRegisterEnable() {
        // One brand always has SMS registration on, whether or not settings are loaded.
        if(AppConstants.brandNameMutable.equals("OEM_Honeywell")){
           return 1;
        }
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getSmsRegisterEnable();
        } else {
            return DEFAULT_VALUE;
        }
    }

    /**
     * 获得邮箱注册开关
     *
     * @return int, 0或其他表示关，1表示开
     */
    public static int getEmailRegisterEnable() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getEmailRegisterEnable();
        } else {
            return DEFAULT_VALUE;
        }
    }

    public static int getScanBarEnable() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getScanBarEnable();
        } else {
            return DEFAULT_VALUE;
        }
    }

    public static int getStartSec() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getStartSec();
        } else {
            return DEFAULT_VALUE;
        }
    }

    /**
     * 微信授权开关
     */
    public static String getWechatAuth() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getWechatAuth();
        } else {
            return "";
        }
    }

    /**
     * 微博授权开关
     */
    public static String getWeiboAuth() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getWeiboAuth();
        } else {
            return "";
        }
    }

    public static String getFactoryId() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getFactoryId();
        } else {
            return "";
        }
    }

    public static String getId() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getId();
        } else {
            return "";
        }
    }

    public static String getBgColor() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getBgColor();
        } else {
            return "";
        }
    }
    public static String getFontColor() {
        // The result is never empty. The fixed brand, missing settings and an empty stored color
        // all fall back to the orange "#F18F00".
        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            return "#F18F00";
        } else {
            AppSetting appSetting = ViHomeApplication.sAppSetting;
            if (appSetting != null) {
                String desc = appSetting.getFontColor();
                if (!TextUtils.isEmpty(desc)) {
                    return desc;
                } else {
                    return "#F18F00";
                }

            } else {
                return "#F18F00";
            }
        }
    }

    public static String getPlatform() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getPlatform();
        } else {
            return "";
        }
    }

    /**
     * 获取核心code
     *
     * @return 核心code
     */
    public static String getDaLaCoreCode() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getDaLaCoreCode();
        } else {
            return "";
        }
    }

    public static boolean getDisplayStoreTab() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {

            // keyParam is a JSON object whose "storeKey" value is itself JSON; optString returns a
            // nested object as text, so both nested and string-encoded forms parse. Example:
            // {"storeKey":"{\"displayStoreTab\":true}"} gives true. A missing storeKey, a missing
            // flag or any parse error gives false.
            String keyParam=appSetting.getKeyParam();
            if (!TextUtils.isEmpty(keyParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(keyParam);
                    String storeKey = jsonObject.optString("storeKey");
                    if (!TextUtils.isEmpty(storeKey)) {
                        jsonObject = new JSONObject(storeKey);
                        return jsonObject.optBoolean("displayStoreTab");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    /**
     * 获取是否显示订单组件
     */
    public static boolean isShowOrder() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            String keyParam = appSetting.getKeyParam();
            if (!TextUtils.isEmpty(keyParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(keyParam);
                    // Reads "showOrder" at the top level of keyParam, not inside storeKey;
                    // optBoolean also accepts the strings "true" and "false" and gives false for
                    // anything else.
                    return jsonObject.optBoolean("showOrder");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 获取橘黄的十六进制字符串
     */
    public static String getDefaultClickableColor() {
        // There is no leading '#', unlike getFontColor, so callers must add one before passing it
        // to Color.parseColor.
        return "F18F00";
    }


    public static String getXiaoFAuthority() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getXiaoFAuthority();
        } else {
            return "";
        }
    }

    public static String getQqAuth() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            return appSetting.getQqAuth();
        } else {
            return "";
        }
    }

    public static String getTopicColor() {
        // Unlike getFontColor, an empty or null stored topic color is returned as is when settings
        // exist; the default applies only to that brand or to missing settings.
        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            return "#F18F00";
        } else {
            AppSetting appSetting = ViHomeApplication.sAppSetting;
            if (appSetting != null) {
                return appSetting.getTopicColor();
            } else {
                return "#F18F00";
            }
        }
    }

    public static String getSecurityBgColor() {
        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            // Same pattern as getTopicColor, with a grey default.
            return "#515156";
        } else {
            AppSetting appSetting = ViHomeApplication.sAppSetting;
            if (appSetting != null) {
                return appSetting.getSecurityBgColor();
            } else {
                return "#515156";
            }
        }
    }

    /**
     * 本地推送配置信息
     *
     * @return 本地推送配置信息
     */
    public static Map<String, Boolean> getLocalPushConfig() {
        // The map is never null. It stays empty unless "supportLocalPush" holds a JSON object, and
        // entries are added only after that object parses, so a failure leaves no partial map.
        // Non-boolean values map to false through optBoolean.
        Map<String, Boolean> localPushConfig = new HashMap<>();
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            String keyParam = appSetting.getKeyParam();
            if (!TextUtils.isEmpty(keyParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(keyParam);
                    String pushType = jsonObject.optString("supportLocalPush");
                    if (!TextUtils.isEmpty(pushType)) {
                        jsonObject = new JSONObject(pushType);
                        Iterator iterable = jsonObject.keys();
                        while (iterable.hasNext()) {
                            String key = (String) iterable.next();
                            localPushConfig.put(key, jsonObject.optBoolean(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return localPushConfig;
    }

    /**
     * 获取商店标题
     */
    public static String getZenlavexStoreTitle() {
        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            String keyParam = appSetting.getKeyParam();
            if (!TextUtils.isEmpty(keyParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(keyParam);
                    // "storeTitle" maps language codes to titles. Example:
                    // {"storeTitle":{"en":"Store"}} gives "Store" for code "en" and "" for "zh",
                    // through optString's default.
                    String storeKey = jsonObject.optString("storeTitle");
                    if (!TextUtils.isEmpty(storeKey)) {
                        jsonObject = new JSONObject(storeKey);
                        return jsonObject.optString(CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static void setFontColor(TextView tv) {
        // Applies the default style, which uses the configured font color.
        setFontColor(tv, ButtonColorStyle.COLOR_DEFAULT);
    }


    /**
     * @param style 主题色的样式
     */
    public static void setFontColor(TextView tv, ButtonColorStyle style) {
        // A null view is logged and ignored, leaving nothing changed.
        if (tv == null) {
            MyLogger.hlog().e("the param can not be null");
            return;
        }

        int color = 0;

        color = getButtonTextColorByStyle(style);

        // 0 marks an unresolved color, so the text color is left unchanged in that case; a parsed
        // fully transparent black also equals 0 and is rejected.
        if (color != 0) {
            tv.setTextColor(color);
        } else {
            MyLogger.hlog().e("the theme color is illegal.");
        }

    }

    /**
     * The green and default styles both parse getFontColor and fall back to R.color.green when
     * Color.parseColor rejects it; black and red come from resources, and any other style returns
     * 0. Example: a stored "F18F00" without '#' fails to parse, so the green resource is used.
     */
    public static int getButtonTextColorByStyle(ButtonColorStyle style) {
        int color = 0;


        String desc = getFontColor();
        switch (style) {
            case COLOR_GREEN:
                if (!TextUtils.isEmpty(desc)) {
                    try {
                        color = Color.parseColor(desc);
                    } catch (Exception e) {
                        MyLogger.hlog().e(e);
                        color = ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.green);
                    }
                } else {
                    color = ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.green);
                }
                break;
            case COLOR_BLACK:
                color = ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.black);
                break;

            case COLOR_RED:
                color = ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.red);
                break;
            case COLOR_DEFAULT:
                if (!TextUtils.isEmpty(desc)) {
                    try {
                        color = Color.parseColor(desc);
                    } catch (Exception e) {
                        MyLogger.hlog().e(e);
                        color = ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.green);
                    }
                } else {
                    color = ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.green);
                }
                break;
        }

        return color;
    }


}
