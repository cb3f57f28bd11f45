/*
 * Builds a URL for a family web page that carries accessToken, userId, familyId, a millisecond
 * timestamp, a random string and an HMAC-SHA256 sign computed over them. The timestamp, random
 * string and sign are fixed in the constructor, so getUrl returns the same URL on every call. A
 * new instance is needed for a new timestamp and signature.
 */
package com.zenlavex.homemate.model.family;

import android.text.TextUtils;

import crypto.HmacUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Map;
import java.util.TreeMap;

public class FamilySignedUrl {

    private String accessToken;
    private String userId;
    private String familyId;
    private long timestamp;
    private String random;
    private String sign;
    private String path;
    private String baseUrl;

    public FamilySignedUrl(String accessToken, String userId, String familyId, String path, String baseUrl) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.getRandomString();
        // computeSign uses only the five parameters set above, so path and baseUrl can be assigned
        // after it.
        sign = computeSign();
        this.path = path;
        this.baseUrl = baseUrl;
    }

    private String computeSign() {
        // TreeMap sorts the keys alphabetically, giving the signed order accessToken, familyId,
        // random, timestamp, userId.
        Map<String, String> maps = new TreeMap<>();
        maps.put("accessToken", accessToken);
        maps.put("userId", userId);
        maps.put("familyId", familyId);
        maps.put("timestamp", timestamp + "");
        maps.put("random", random);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null or empty values are left out of the signed string, e.g. with no familyId:
            // "accessToken=a&random=r&timestamp=1&userId=u&key=...".
            if (!StringUtil2.isEmpty(value)) {
                builder.append(key).append("=").append(value).append("&");
            }
        }
        // The same literal is appended as the final key= pair and is used as the HMAC key.
        builder.append("key=").append("SIGN_KEY_PLACEHOLDER");
        String sign = HmacUtil.hmacSha256("SIGN_KEY_PLACEHOLDER", builder.toString());
        return sign;
    }

    public String getUrl() {
        // An empty string comes back when either part is missing.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(path)) {
            return "";
        }
        StringBuilder urlBuilder = new StringBuilder();
        // Joins with exactly one slash: "a/" + "/b" and "a" + "b" both give "a/b", and the other
        // two cases already have one slash.
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            urlBuilder.append(baseUrl.substring(0, baseUrl.length() - 1)).append(path);
        } else if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            urlBuilder.append(baseUrl).append("/").append(path);
        } else {
            urlBuilder.append(baseUrl).append(path);
        }
        // A null familyId is written as an empty value, which matches computeSign leaving it out
        // of the signed string.
        urlBuilder.append("?").append("accessToken").append("=").append(accessToken).append("&").append("userId").append("=").append(userId).append("&").append("familyId").append("=").append(familyId == null ? "" : familyId).append("&").append("timestamp").append("=")
                .append(timestamp).append("&").append("random").append("=").append(random).append("&").append("sign").append("=").append(sign);
        String url = urlBuilder.toString();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }
}
