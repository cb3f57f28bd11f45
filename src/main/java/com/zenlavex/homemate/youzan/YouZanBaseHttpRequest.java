package com.zenlavex.homemate.youzan;

import android.text.TextUtils;

import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import crypto.HmacUtil;

/**
 * Request to the YouZan mall service, signed like the silent login: the session, a timestamp and
 * a random string go with every request, and sign is the HMAC-SHA256 (with the session's key) of
 * "name=value&...&key=KEY" over the subclass's getSignMap in name order, empty values left out.
 * Call setRequestParam before each request.
 */
public abstract class YouZanBaseHttpRequest<T> extends HMHttpRequest<T> {
    @RequiredParam("sessionId")
    private String sessionId;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("random")
    private String random;
    @RequiredParam("sign")
    private String sign;

    /**
     * The parameters that take part in the signature; subclasses add theirs to setBaseSignMap's.
     */
    public abstract SortedMap<String, String> getSignMap();

    /**
     * Puts the session, timestamp and random string into the map to sign.
     */
    protected void setBaseSignMap(TreeMap<String, String> signMap) {
        signMap.put("sessionId", sessionId);
        signMap.put("timestamp", timestamp > 0 ? String.valueOf(timestamp) : null);
        signMap.put("random", random);
    }

    /**
     * Fresh session, timestamp and random string, then the sign over them.
     */
    protected void setRequestParam() {
        sessionId = SessionPrefs.getServerSessionId(ViHomeProApp.getAppContext());
        timestamp = System.currentTimeMillis();
        random = UUID.randomUUID().toString().replace("-", "");
        sign = createSign();
    }

    private String createSign() {
        String key = SessionKeyStore.getKeyBySessionId(ViHomeProApp.getAppContext(), sessionId);
        StringBuilder builder = new StringBuilder();
        SortedMap<String, String> signMap = getSignMap();
        if (signMap != null) {
            for (Map.Entry<String, String> entry : signMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        if (TextUtils.isEmpty(key)) {
            MyLogger.wlog().w("no session key for the YouZan sign");
            return "";
        }
        builder.append("&key=").append(key);
        return HmacUtil.sign(key, builder.toString());
    }
}
