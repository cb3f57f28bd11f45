/*
 * Builds the HTTP URLs the app calls: a host-lookup request, the API base with the current server
 * host swapped in, fixed help pages and a query-string joiner. The page constants are built from
 * the default base once, when the class loads, so they do not follow the host returned by
 * getApiUrl.
 */
package com.zenlavex.homemate.core;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlavex.homemate.data.HostManager;

import java.util.Map;
import java.util.Set;

/**
 * 接口Url管理类
 */
public class UrlManager {

    /**
     * 服务器地址
     */
    private static final String DOMAIN = "app.vendor.example";

    /**
     * API url
     */
    public static final String BASE = "http://" + DOMAIN + "/";

    /**
     * 获取自动登录服务器地址
     *
     * @param source
     * @param idc
     * @param country 国别码
     * @param state   州、省
     * @param city    城市
     * @param userName
     * @return
     */
    public static String getObtainServerHostUrl(String source, int idc, String country, String state, String city, String userName) {
        // Null location or user parts become empty, for example "&country=&state=". Location and
        // user values are percent-encoded.
        return BASE + "getHost" + "?source=" + source + "&idc=" + idc + "&country=" + (null == country ? "" : Uri.encode(country)) + "&state=" + (null == state ? "" : Uri.encode(state))
                + "&city=" + (null == city ? "" : Uri.encode(city)) + "&userName=" + (userName == null ? "" : Uri.encode(userName));
    }

    /**
     * api
     *
     * @return
     */
    public static String getApiUrl() {
        String url = BASE;
        String serverIp = HostManager.getCurrentServerHost();
        if (!TextUtils.isEmpty(serverIp)) {
            url = BASE.replace(DOMAIN, serverIp);
        }
        return url;
    }

    /**
     * 二维码扫描跳转到的网页，参数为设备子类型
     */
    public static final String QRCODE_URL = "http://www.vendor.example/software/365.html?id=%d";


    /**
     * 二维码扫描跳转到的网页，参数为设备子类型和内容
     */
    public static final String QRCODE_URL_CONTENT = "http://www.vendor.example/software/365.html?id=%d&content=%s";


    public static final String AD_INFO = BASE + "getAdvInfo";

    /**
     * Each device page comes in _cn, _en and _zh variants under the default base.
     */
    public static final String HS1WL_URL_CN = BASE + "water_cn.html";
    public static final String HS1WL_URL_EN = BASE + "water_en.html";
    public static final String HS1WL_URL_ZH = BASE + "water_zh.html";

    public static final String HS1HT_URL_CN = BASE + "temp_hum_cn.html";
    public static final String HS1HT_URL_EN = BASE + "temp_hum_en.html";
    public static final String HS1HT_URL_ZH = BASE + "temp_hum_zh.html";

    public static final String HS1EB_URL_CN = BASE + "button_cn.html";
    public static final String HS1EB_URL_EN = BASE + "button_en.html";
    public static final String HS1EB_URL_ZH = BASE + "button_zh.html";

    public static final String HS1CA_URL_CN = BASE + "co_cn.html";
    public static final String HS1CA_URL_EN = BASE + "co_en.html";
    public static final String HS1CA_URL_ZH = BASE + "co_zh.html";

    public static final String HS1CG_URL_CN = BASE + "gas_cn.html";
    public static final String HS1CG_URL_EN = BASE + "gas_en.html";
    public static final String HS1CG_URL_ZH = BASE + "gas_zh.html";

    public static final String HS1SA_URL_CN = BASE + "smoke_cn.html";
    public static final String HS1SA_URL_EN = BASE + "smoke_en.html";
    public static final String HS1SA_URL_ZH = BASE + "smoke_zh.html";

    /**
     * These help pages use a fixed site and ignore BASE.
     */
    public static final String COCO_URL_CN = "http://www.vendor.example/software/COCOFAQ_CN.html";
    public static final String COCO_URL_EN = "http://www.vendor.example/software/COCOFAQ_EN.html";
    public static final String COCO_URL_ZH = "http://www.vendor.example/software/COCOFAQ_ZH.html";
    public static final String COCO_URL_DE = "http://www.vendor.example/software/COCOFAQ_DE.html";


    /**
     * 合并url参数
     *
     * @param url
     * @param params
     * @return
     */
    public static String combinUrlParams(String url, Map<String, String> params) {
        // Keys and values are appended as given, without encoding, in the map's iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url).append("?");
        // The counter places & only between entries, so {a=1, b=2} gives url?a=1&b=2; an empty map
        // gives url?, and a null map throws.
        int size = params.size();
        int tmp = 0;
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            stringBuffer.append(entry.getKey()).append("=").append(entry.getValue());
            if (size > ++tmp) {
                stringBuffer.append("&");
            }
        }
        return stringBuffer.toString();
    }
}
