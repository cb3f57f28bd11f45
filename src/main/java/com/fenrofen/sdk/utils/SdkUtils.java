package com.fenrofen.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Request helpers of the SDK: the signed headers of each server path, parameter encryption,
 * nonces and the small JSON payloads of the IoT requests.
 */
public class SdkUtils {
    /** When true, account fields are sent encrypted with encodeParam. */
    public static boolean isEncrypt = false;
    /** Seconds an IoT request stays valid. */
    public static final int TIME_OUT = 300;

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Headers of one request to path: appKey, timestamp, nonce and signature, where signature is
     * Base64(HmacshaUtil("appKey=..&nonce=..&path=..&timestamp=..", appSecret)).
     */
    public static HashMap<String, String> getOKHttpHeader(String path) {
        HashMap<String, String> headers = new HashMap<>();
        String appKey = FenrofenSmartSdk.mAppKey == null ? "" : FenrofenSmartSdk.mAppKey;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = createRandom(false, 16);
        headers.put("appKey", appKey);
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        String content = "appKey=" + appKey + "&nonce=" + nonce + "&path=" + path + "&timestamp=" + timestamp;
        headers.put("signature", sign(content, FenrofenSmartSdk.mAppSecret));
        return headers;
    }

    /** The given headers plus the user's token. */
    public static HashMap<String, String> getOKHttpHeaderParams(Map extra, String userToken) {
        HashMap<String, String> headers = new HashMap<>();
        if (extra != null) {
            for (Object key : extra.keySet()) {
                Object value = extra.get(key);
                if (key != null && value != null) headers.put(String.valueOf(key), String.valueOf(value));
            }
        }
        if (userToken != null) headers.put("userToken", userToken);
        return headers;
    }

    /** Headers of the IoT hub requests, signed with the device's IoT secret. */
    public static HashMap<String, String> getIothubHeads(String productKey, String deviceName, String iotSecret) {
        HashMap<String, String> headers = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("productKey", productKey == null ? "" : productKey);
        headers.put("deviceName", deviceName == null ? "" : deviceName);
        headers.put("timestamp", timestamp);
        headers.put("sign", sign("deviceName" + deviceName + "productKey" + productKey + "timestamp" + timestamp, iotSecret));
        return headers;
    }

    /** Signature of a cloud-control request: Base64(HmacshaUtil(method + "\n" + path, accessKey)). */
    public static String getSignature(String path, String method, String accessKey) {
        return sign(method + "\n" + path, accessKey);
    }

    /** Authorization header of a POST to the IoT platform. */
    public static String getPostAuthorization(String body, String accessId, String path, String method, String accessKey) {
        return accessId + ":" + sign(method + "\n" + path + "\n" + md5(body) + "\n" + getGmtTime(), accessKey);
    }

    /** The current time as an HTTP date, e.g. "Mon, 14 Dec 2026 19:40:24 GMT". */
    public static String getGmtTime() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** Expiry of an IoT request: now plus TIME_OUT, in seconds. */
    public static String getTimeOut() {
        return String.valueOf(System.currentTimeMillis() / 1000 + TIME_OUT);
    }

    /** Random string of length characters: digits only when numberOnly, else letters and digits. */
    public static String createRandom(boolean numberOnly, int length) {
        String source = numberOnly ? "0123456789" : LETTERS;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(RANDOM.nextInt(source.length())));
        }
        return sb.toString();
    }

    /** Serial numbers are compared trimmed and upper case. */
    public static String formatSn(String sn) {
        return sn == null ? "" : sn.trim().toUpperCase(Locale.US);
    }

    public static String formatLicenceId(String licenceId) {
        return licenceId == null ? "" : licenceId.trim();
    }

    /**
     * Encrypts value with AES/CBC, key and iv from MD5(path + time); Base64 result.
     * decodeParam(encodeParam(v, p, t), p, t) gives v back.
     */
    public static String encodeParam(String value, String path, long time) {
        if (value == null) return "";
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, path, time);
            return BaseUtils.encode(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return value;
        }
    }

    public static String decodeParam(String value, String path, long time) {
        if (value == null) return "";
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, path, time);
            return new String(cipher.doFinal(BaseUtils.decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    private static Cipher cipher(int mode, String path, long time) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((path + time).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, "AES"), new IvParameterSpec(digest));
        return cipher;
    }

    /** "zh" for Chinese systems, else "en". */
    public static String getLangType(Context context) {
        Locale locale = Locale.getDefault();
        if (context != null && context.getResources() != null && context.getResources().getConfiguration().locale != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return "zh".equals(locale.getLanguage()) ? "zh" : "en";
    }

    /** TLS socket factory of the IoT MQTT connection. */
    public static SocketFactory getIotFactory(Application application) {
        return SSLSocketFactory.getDefault();
    }

    public static SocketFactory getIotFactory(Application application, boolean withClientCert) {
        return SSLSocketFactory.getDefault();
    }

    /** The IoT certificates are served by the cloud, which is not part of this build: nothing is fetched. */
    public static void downloadCrt(Context context, List<String> crtUrls) {
        Logger.i("SdkUtils", "downloadCrt: " + (crtUrls == null ? 0 : crtUrls.size()) + " urls, no cloud configured");
    }

    /** App key and secret set at SDK init; empty until then. */
    public static String getAppkey() {
        return FenrofenSmartSdk.mAppKey == null ? "" : FenrofenSmartSdk.mAppKey;
    }

    public static String getAppSecret() {
        return FenrofenSmartSdk.mAppSecret == null ? "" : FenrofenSmartSdk.mAppSecret;
    }

    /** {"dps":[ids...],"type":paramType} of an IoT property read. */
    public static String getParamsJson(List<String> dps, int paramType) {
        BaseJSONObject json = new BaseJSONObject();
        BaseJSONArray array = new BaseJSONArray();
        if (dps != null) {
            for (String dp : dps) array.put(dp);
        }
        json.put("dps", array);
        json.put("type", paramType);
        return json.toString();
    }

    /** {"dps":{id:value...}} of an IoT property write or history query. */
    public static String setParamsJsonDp(BaseJSONObject dps) {
        BaseJSONObject json = new BaseJSONObject();
        json.put("dps", dps == null ? new BaseJSONObject() : dps);
        return json.toString();
    }

    public static String getParamsJson(List<String> dps) {
        return getParamsJson(dps, 0);
    }

    /** Read of the properties named by the keys of dps: same shape as setParamsJsonDp. */
    public static String getParamsJson(BaseJSONObject dps) {
        return setParamsJsonDp(dps);
    }

    public static String setParamsJson(BaseJSONObject dps) {
        return setParamsJsonDp(dps);
    }

    /** {"dps":{id:value...},"type":paramType} of a write to one parameter group. */
    public static String setParamsJson(BaseJSONObject dps, int paramType) {
        BaseJSONObject json = new BaseJSONObject();
        json.put("dps", dps == null ? new BaseJSONObject() : dps);
        json.put("type", paramType);
        return json.toString();
    }

    /** User (account-side) settings are read and written in the same {"dps":...} shape. */
    public static String getUserParamsJson(BaseJSONObject dps) {
        return setParamsJsonDp(dps);
    }

    public static String setUserParamsJson(BaseJSONObject dps) {
        return setParamsJsonDp(dps);
    }

    /** Temperature in degrees from the device's tenths of a degree, e.g. 235.0 -> 23.5. */
    public static double getTemperature(double tenths) {
        return tenths / 10d;
    }

    /** Temperature from the device's tenths of a degree, e.g. 235 -> "23.5". */
    public static String getTemperature(int tenths) {
        return String.format(Locale.US, "%.1f", tenths / 10f);
    }

    static String sign(String content, String key) {
        if (TextUtils.isEmpty(key)) return "";
        try {
            return BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(content, key));
        } catch (Exception | LinkageError e) {
            // Without the native player library the signing algorithm is unknown: unsigned.
            return "";
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
