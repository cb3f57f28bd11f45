/*
 * Holds one app's configuration as a bean: ids, a platform, four colour strings, startSec, three
 * 0/1 feature flags, several auth strings, a map key and a JSON text field, keyParam. Most getters
 * return their field directly. getTaobaoAuth and getColourlifeAuth have no backing field; they
 * pull a named entry out of keyParam through getKeyParamValue, so they return nothing useful until
 * setKeyParam has been called. toString lists every field and then appends the superclass's
 * toString.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app参数.
 */

public class AppSetting extends BaseBo {

    /**
     * Constant values are the field names, except TAOBAO_AUTH and COLOURLIFE_AUTH, whose values
     * are keys looked up inside the keyParam JSON, not fields of this class.
     */
    public static final transient String ID = "id";
    public static final transient String FACTORY_ID = "factoryId";
    public static final transient String PLATFORM = "platform";
    public static final transient String BG_COLOR = "bgColor";
    public static final transient String FONT_COLOR = "fontColor";
    public static final transient String TOPIC_COLOR = "topicColor";
    public static final transient String SECURITY_BG_COLOR = "securityBgColor";
    public static final transient String START_SEC = "startSec";
    public static final transient String SCAN_BAR_ENABLE = "scanBarEnable";
    public static final transient String SMS_REGISTER_ENABLE = "smsRegisterEnable";
    public static final transient String EMAIL_REGISTER_ENABLE = "emailRegisterEnable";
    public static final transient String QQ_AUTH = "qqAuth";
    public static final transient String WECHAT_AUTH = "wechatAuth";
    public static final transient String WEIBO_AUTH = "weiboAuth";
    public static final transient String XIAOF_AUTHORITY = "xiaoFAuthority";
    public static final transient String TAOBAO_AUTH = "taobaoAppKey";
    public static final transient String COLOURLIFE_AUTH = "colorLifeAuthKey";
    public static final transient String A_MAP_KEY = "aMapKey";
    public static final transient String DALA_CORE_CODE = "daLaCoreCode";
    public static final transient String KEY_PARAM = "keyParam";
    /**
     * DISABLE and ENABLE are the 0 and 1 values for the int flags scanBarEnable, smsRegisterEnable
     * and emailRegisterEnable; the setters accept other values without checking.
     */
    public static final transient int DISABLE = 0;
    public static final transient int ENABLE = 1;

    private static final long serialVersionUID = 1094908997989779272L;
    private String id;
    private String factoryId;
    private String platform;
    private String bgColor;
    private String fontColor;
    private String topicColor;
    private String securityBgColor;
    private int startSec;
    private int scanBarEnable;
    private int smsRegisterEnable;
    private int emailRegisterEnable;
    private String qqAuth;
    private String wechatAuth;
    private String weiboAuth;
    private String xiaoFAuthority;
    private String aMapKey;
    private String daLaCoreCode;
    /**
     * Raw JSON object text; getKeyParamValue parses it again on every call and caches no result.
     */
    private String keyParam;

    /**
     * 从keyParam的JSON中读取指定键的值.
     */
    private String getKeyParamValue(String paramKey) {
        // Returns null when keyParam is null or empty, when the key text does not appear anywhere
        // in it, or when it fails to parse; the contains check skips parsing when the key is
        // plainly absent.
        String value = null;
        if (!TextUtils.isEmpty(keyParam) && keyParam.contains(paramKey)) {
            try {
                // optString returns an empty string, not null, when the key text appears only
                // somewhere other than as a top-level name, such as inside a value, and it returns
                // a non-string value in its string form. Example: keyParam {"taobaoAppKey":"k1"}
                // makes getTaobaoAuth return k1 and getColourlifeAuth return null.
                value = new JSONObject(keyParam).optString(paramKey);
            } catch (JSONException e) {
                // A malformed keyParam is only printed to the error stream; value stays null, so
                // the caller gets the same result as for a missing key.
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取首页背景颜色.
     */
    public String getBgColor() {
        return bgColor;
    }

    /**
     * Has no field or setter of its own; the value comes only from the colorLifeAuthKey entry of
     * keyParam.
     */
    public String getColourlifeAuth() {
        return getKeyParamValue(COLOURLIFE_AUTH);
    }

    public String getDaLaCoreCode() {
        return daLaCoreCode;
    }

    /**
     * 邮箱注册 0 为false，1为true.
     * 是否允许邮箱注册.
     */
    public int getEmailRegisterEnable() {
        return emailRegisterEnable;
    }

    public String getFactoryId() {
        return factoryId;
    }

    /**
     * 获取首页title 字体颜色.
     */
    public String getFontColor() {
        return fontColor;
    }

    public String getId() {
        return id;
    }

    public String getKeyParam() {
        return keyParam;
    }

    /**
     * 平台.
     */
    public String getPlatform() {
        return platform;
    }

    public String getQqAuth() {
        return qqAuth;
    }

    /**
     * 0 为false，1为true.
     * 是否支持二维码扫描.
     */
    public int getScanBarEnable() {
        return scanBarEnable;
    }

    /**
     * 获取安全首页背景颜色.
     */
    public String getSecurityBgColor() {
        return securityBgColor;
    }

    /**
     * 0 为false，1为true.
     * 是否允许短信注册.
     */
    public int getSmsRegisterEnable() {
        return smsRegisterEnable;
    }

    public int getStartSec() {
        return startSec;
    }

    /**
     * Like getColourlifeAuth, this reads keyParam under taobaoAppKey each time it is called.
     */
    public String getTaobaoAuth() {
        return getKeyParamValue(TAOBAO_AUTH);
    }

    /**
     * 获取首页按钮文字显示颜色.
     */
    public String getTopicColor() {
        return topicColor;
    }

    public String getWechatAuth() {
        return wechatAuth;
    }

    public String getWeiboAuth() {
        return weiboAuth;
    }

    public String getXiaoFAuthority() {
        return xiaoFAuthority;
    }

    public String getaMapKey() {
        return aMapKey;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setDaLaCoreCode(String daLaCoreCode) {
        this.daLaCoreCode = daLaCoreCode;
    }

    public void setEmailRegisterEnable(int emailRegisterEnable) {
        this.emailRegisterEnable = emailRegisterEnable;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyParam(String keyParam) {
        this.keyParam = keyParam;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setQqAuth(String qqAuth) {
        this.qqAuth = qqAuth;
    }

    public void setScanBarEnable(int scanBarEnable) {
        this.scanBarEnable = scanBarEnable;
    }

    public void setSecurityBgColor(String securityBgColor) {
        this.securityBgColor = securityBgColor;
    }

    public void setSmsRegisterEnable(int smsRegisterEnable) {
        this.smsRegisterEnable = smsRegisterEnable;
    }

    public void setStartSec(int startSec) {
        this.startSec = startSec;
    }

    public void setTopicColor(String topicColor) {
        this.topicColor = topicColor;
    }

    public void setWechatAuth(String wechatAuth) {
        this.wechatAuth = wechatAuth;
    }

    public void setWeiboAuth(String weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    public void setXiaoFAuthority(String xiaoFAuthority) {
        this.xiaoFAuthority = xiaoFAuthority;
    }

    public void setaMapKey(String aMapKey) {
        this.aMapKey = aMapKey;
    }

    /**
     * The superclass's output follows the closing brace, and keyParam appears as raw text, not
     * parsed.
     */
    @Override
    public String toString() {
        return "AppSetting{" +
                "id='" + id + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", platform='" + platform + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", topicColor='" + topicColor + '\'' +
                ", securityBgColor='" + securityBgColor + '\'' +
                ", startSec=" + startSec +
                ", scanBarEnable=" + scanBarEnable +
                ", smsRegisterEnable=" + smsRegisterEnable +
                ", emailRegisterEnable=" + emailRegisterEnable +
                ", qqAuth='" + qqAuth + '\'' +
                ", wechatAuth='" + wechatAuth + '\'' +
                ", weiboAuth='" + weiboAuth + '\'' +
                ", xiaoFAuthority='" + xiaoFAuthority + '\'' +
                ", aMapKey='" + aMapKey + '\'' +
                ", daLaCoreCode='" + daLaCoreCode + '\'' +
                ", keyParam='" + keyParam + '\'' +
                "} " + super.toString();
    }
}
