/*
 * Holds fixed page and service addresses and builds request URLs from them, swapping the default
 * portal host for a host cached for the current user or server. Portal URLs are built on
 * homemateHost, and getHttpBaseUrl, getHttpsBaseUrl and the replaceWithCustom methods rewrite only
 * that token. Service URLs such as log, voice, intercom and mixpad fill a format with the record
 * domain from preferences or a default. getTokenUrl and getRegistUrl build query strings through
 * buildApiUrl and buildUrl; getAccessToken and getRegistCode send them as GETs and pull one JSON
 * field from the reply, returning null on any failure.
 */
package com.zenlavex.homemate.core;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.model.ObtainServerHost;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerUrls {

    public static final String waterEnUrl = "https://portal.example/water_en.html";
    public static final String buttonCnUrl = "https://portal.example/button_cn.html";
    public static final String buttonZhUrl = "https://portal.example/button_zh.html";
    public static final String buttonEnUrl = "https://portal.example/button_en.html";
    public static final String tempHumAirCnUrl = "https://files.example/homemate/explain/temp_hum_air_cn.html";
    public static final String tempHumAirZhUrl = "https://files.example/homemate/explain/temp_hum_air_zh.html";
    public static final String tempHumAirEnUrl = "https://files.example/homemate/explain/temp_hum_air_en.html";
    public static final String faqCnUrl = "https://site.example/software/COCOFAQ_CN.html";
    public static final String faqZhUrl = "https://site.example/software/COCOFAQ_ZH.html";
    public static final String faqEnUrl = "https://site.example/software/COCOFAQ_EN.html";
    public static final String faqDeUrl = "https://site.example/software/COCOFAQ_DE.html";
    public static final String formaldehydeUrl = "https://portal.example/about/formaldehyde.html";

    /**
     * For String.format: %d takes a numeric id, and in the content variant %s takes the content
     * text.
     */
    public static final String feedbackUrlWithContent = "http://site.example/software/365.html?id=%d&content=%s";
    public static final String feedbackUrl = "http://site.example/software/365.html?id=%d";

    public static final String aparcarApiUrl = "https://parking.example/aparcar/v1";
    public static final String homemate2Url = "http://portal2.example/";
    public static final String youzanMallUrl = "https://shop.example/youzan/";
    public static final String advInfoUrl = "https://portal.example/getAdvInfo";
    public static final String goodsListUrl = "https://portal.example/goodsItem/queryListInfo";
    public static final String speakerThirdServiceUrl = "https://voice-partner.example";

    public static final String superSmartSwitchUrlFormat = "https://%S/super-smart-switch/";

    public static final String installGuideParam = "%E5%AE%89%E8%A3%85%E6%8C%87%E5%8D%97";
    public static final String manualParam = "%E4%BD%BF%E7%94%A8%E8%AF%B4%E6%98%8E%E4%B9%A6";

    public static final String customInfoUrl = "https://portal.example/getCustomInfo";

    /**
     * getLogUrl fills this with the record domain; the trailing question mark lets callers append
     * a query directly.
     */
    private static final String logUrlFormat = "https://%s/log-new?";
    /**
     * getRecordDns returns this whenever the stored record domain is null or empty.
     */
    private static final String defaultRecordHost = "records.example";
    public static final String intercomUrlFormat = "https://%s/commercial/intercom";
    public static final String voiceUrlFormat = "https://%s/commercial/voice";
    public static final String broadcastUrlFormat = "https://%s/commercial/broadcast";

    /**
     * Every host-replacing method searches URLs for this token, so URLs built on any other host
     * pass through those methods unchanged.
     */
    public static final String homemateHost = "portal.example";

    public static final String homemateTestHost = "portal-staging.example";

    public static final String mixpadUrlFormat = "https://%s/mixpad/";

    public static final String mixpadTestUrl = "https://web-staging.example/mixpad/";

    /**
     * The host locator (getHost): the system property homemate.locator.server (e.g.
     * "http://127.0.0.1:8080/") points it at a stand-in; unset, the locator the code names.
     */
    public static String lgsBaseUrl = System.getProperty("homemate.locator.server", "https://locator.example/");

    /**
     * Same path in https and http form; getHttpsBaseUrl rewrites the first and getHttpBaseUrl the
     * second.
     */
    public static final String homemateBaseUrl = "https://portal.example/";
    public static final String homemateHttpBaseUrl = "http://portal.example/";

    public static final String tempHumCnUrl = "https://portal.example/temp_hum_cn.html";
    public static final String tempHumZhUrl = "https://portal.example/temp_hum_zh.html";
    public static final String tempHumEnUrl = "https://portal.example/temp_hum_en.html";

    public static final String smokeCnUrl = "https://portal.example/smoke_cn.html";
    public static final String smokeZhUrl = "https://portal.example/smoke_zh.html";
    public static final String smokeEnUrl = "https://portal.example/smoke_en.html";

    public static final String coCnUrl = "https://portal.example/co_cn.html";
    public static final String coZhUrl = "https://portal.example/co_zh.html";
    public static final String coEnUrl = "https://portal.example/co_en.html";
    public static final String gasCnUrl = "https://portal.example/gas_cn.html";
    public static final String gasZhUrl = "https://portal.example/gas_zh.html";
    public static final String gasEnUrl = "https://portal.example/gas_en.html";
    public static final String waterCnUrl = "https://portal.example/water_cn.html";
    public static final String waterZhUrl = "https://portal.example/water_zh.html";

    /**
     * Appends a question mark, then key=value pairs joined by ampersands in the map's iteration
     * order, with no encoding. An ampersand is added only while offset is still below the size, so
     * none trails. Example: base b with one entry a→1 gives b?a=1, and an empty map gives b?
     * followed by nothing. A null map throws on size().
     */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);
        sb.append("?");

        int length = params.size();
        int offset = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            if (length > ++offset) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes a plus sign; on the catch path the input is
     * returned unchanged.
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Runs the GET through HMHttpRequest and reads result.data.accessToken from the reply. Any
     * request, parse or missing-key error is logged and yields null, so callers must check for
     * null.
     */
    public static String getAccessToken(String familyId) {
        String accessToken = null;
        String tokenUrl = getTokenUrl(familyId);
        String json;
        try {
            HMHttpRequest<?> accessRequest = new HMHttpRequest<>();
            json = accessRequest.get(tokenUrl).getRawData();
            JSONObject jsonObject = new JSONObject(json);
            accessToken = jsonObject.getJSONObject("result").getJSONObject("data").getString("accessToken");
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return accessToken;
    }

    /**
     * Uses the cached current host when one is set and the default otherwise; only the host token
     * is replaced, so the http scheme and trailing slash stay.
     */
    public static String getHttpBaseUrl() {
        String host = HostCache.getCurrentHost();
        if (!TextUtils.isEmpty(host)) {
            return homemateHttpBaseUrl.replace(homemateHost, host);
        }

        return homemateHttpBaseUrl;
    }

    /**
     * With a non-empty, non-IPv6 host for the current user, both the host and the scheme change: a
     * URL on homemateHost becomes an http URL on that host. The https-to-http switch also applies
     * to URLs on other hosts.
     */
    public static String replaceWithCustomHttpHost(String url) {
        String host = HostCache.getHostForCurrentUser();
        if (!TextUtils.isEmpty(host) && !NetworkUtil.isIpv6(host)) {
            url = url.replace(homemateHost, host).replace("https://", "http://");
        }
        return url;
    }

    public static String getHttpsBaseUrl() {
        String host = HostCache.getCurrentHost();
        if (!TextUtils.isEmpty(host)) {
            return homemateBaseUrl.replace(homemateHost, host);
        }

        return homemateBaseUrl;
    }

    /**
     * Like getHttpsBaseUrl, but keeps the default whenever the cached host passes isNumericHost,
     * so a numeric host never ends up in the https base returned here.
     */
    public static String getHttpsBaseUrlIfValid() {
        String host = HostCache.getCurrentHost();
        if (!TextUtils.isEmpty(host) && !isNumericHost(host)) {
            return homemateBaseUrl.replace(homemateHost, host);
        }

        return homemateBaseUrl;
    }

    /**
     * Swaps only the host and keeps the scheme, and only for a current-user host that is neither
     * all-numeric nor IPv6; in any other case the URL comes back as given.
     */
    public static String replaceWithCustomHost(String url) {
        String host = HostCache.getHostForCurrentUser();
        if (!TextUtils.isEmpty(host) && !isNumericHost(host) && !NetworkUtil.isIpv6(host)) {
            url = url.replace(homemateHost, host);
        }
        return url;
    }

    /**
     * The format-based getters below call this every time, so a changed stored record domain takes
     * effect on their next call.
     */
    private static String getRecordDns() {
        String recordDns = UserAccountPreferences.getRecordDns();
        MyLogger.kLog().v("获取本地缓存使用记录域名recordDns:" + recordDns);
        return TextUtils.isEmpty(recordDns) ? defaultRecordHost : recordDns;
    }

    public static String getLogUrl() {
        return String.format(logUrlFormat, getRecordDns());
    }

    /**
     * Always starts from the default homemateBaseUrl, not a cached host, so callers rewrite the
     * result themselves if needed. The action is appended right after the base's trailing slash.
     */
    public static String buildApiUrl(String action, Map<String, String> params) {
        String url = new StringBuffer().append(homemateBaseUrl)
                .append(action).toString();
        return buildUrl(url, params);
    }

    /**
     * Chooses the rewrite from the current user's host. An all-numeric host is applied only on
     * TEST or DEV servers, through the http variant, and on other server types the URL stays
     * unchanged. Any other host goes through replaceWithCustomHost, which itself skips an empty or
     * IPv6 host. A null or empty URL is returned untouched.
     */
    public static String adjustUrlForServer(String url) {
        if (!StringUtil2.isEmpty(url)) {
            if (hasCustomIpHost()) {//自定义地址为ip
                if (ObtainServerHost.ServerType.TEST == ObtainServerHost.serverType
                        || ObtainServerHost.ServerType.DEV == ObtainServerHost.serverType) {
                    url = replaceWithCustomHttpHost(url);
                }
            } else {
                url = replaceWithCustomHost(url);
            }
        }
        return url;
    }

    public static String getBroadcastUrl() {
        return String.format(broadcastUrlFormat, getRecordDns());
    }

    public static String getVoiceUrl() {
        return String.format(voiceUrlFormat, getRecordDns());
    }

    public static String getMixpadUrl() {
        return String.format(mixpadUrlFormat, getRecordDns());
    }

    public static String getIntercomUrl() {
        return String.format(intercomUrlFormat, getRecordDns());
    }

    /**
     * MixPad的网页（技能商店等）所在的地址，页面名接在后面
     */
    public static String getBaseUrl() {
        return getMixpadUrl();
    }

    /**
     * MixPad语音通话介绍页
     */
    public static String getVoiceCallUrl() {
        return getVoiceUrl();
    }

    /**
     * MixPad D系列（D、D Lite、D Mini）的通话介绍页：对讲
     */
    public static String getVoiceCallDUrl() {
        return getIntercomUrl();
    }

    /**
     * 中心服务器获取连接服务器域名
     * @return 请求地址
     */
    public static String getHostUrl(String source, int idc, String country, String state
            , String city, String userName, String familyId) {
        // Null location fields and a null user name become empty strings, so the query carries
        // empty values rather than the text null.
        if (state == null) {
            state = "";
        }
        if (city == null) {
            city = "";
        }
        if (userName == null) {
            userName = "";
        }
        if (country == null) {
            country = "";
        }
        // Only these four values are URL-encoded; source, idc and familyId go in raw, and
        // familyFlag is always 1.
        country = urlEncode(country);
        state = urlEncode(state);
        city = urlEncode(city);
        userName = urlEncode(userName);
        // lgsBaseUrl is read at call time and must end with a slash for getHost to join onto it
        // correctly.
        return lgsBaseUrl + "getHost?source=" + source + "&idc=" + idc + "&country=" + country
                + "&state=" + state + "&city=" + city + "&userName=" + userName
                + "&familyFlag=1"
                + "&familyId=" + familyId;
    }

    /**
     * 问题反馈地址
     */
    public static String getHelpUrl() {
        return String.format("https://support.example/help/tag/P20/?lang=", getRecordDns());
    }

    /**
     * 智能开关
     */
    public static String getSuperSmartSwitchUrl() {
        return String.format(superSmartSwitchUrlFormat, getRecordDns());
    }

    /**
     * Example: familyId f1 gives homemateBaseUrl followed by getToken?familyId=f1; the id is not
     * encoded, so ids containing reserved characters reach the server as they are.
     */
    public static String getTokenUrl(String familyId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("familyId", familyId);

        return buildApiUrl("getToken", parameters);
    }

    /**
     * 获取注册地址
     */
    public static String getRegistUrl(String phone) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("phone", phone);

        return buildApiUrl("regist", parameters);
    }

    //当前用户的自定义地址是否是ip
    public static boolean hasCustomIpHost() {
        // False when no host is cached for the current user; otherwise isNumericHost decides.
        String host = HostCache.getHostForCurrentUser();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return isNumericHost(host);
    }

    //是否是ip
    public static boolean isNumericHost(String host) {
        // Splits on dots and requires every piece to parse as an Integer. For example, 12.34 gives
        // true and abc.def gives false on its first piece. A host with no dots is a single piece,
        // so 1234 also counts as numeric.
        String[] str = host.split("\\.");
        if (str.length > 0) {
            for (String s : str) {
                try {
                    Integer.valueOf(s);
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取注册码
     */
    public static String getRegistCode(String phone) {
        // Reads result.code from the reply to the regist request; as in getAccessToken, any
        // failure is logged and null is returned.
        String url = getRegistUrl(phone);
        String code = null;
        String json;
        try {
            HMHttpRequest<?> accessRequest = new HMHttpRequest<>();
            json = accessRequest.get(url).getRawData();
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.getJSONObject("result").getString("code");
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return code;
    }
}
