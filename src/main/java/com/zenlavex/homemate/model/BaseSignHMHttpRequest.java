package com.zenlavex.homemate.model;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import crypto.HmacUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * HTTP request whose parameters are signed: the subclass lists the signed parameters in
 * getSignMap, and createSign turns them into the "sign" parameter.
 */
public abstract class BaseSignHMHttpRequest<T> extends HMHttpRequest<T> {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * The parameters that take part in the signature, ordered by name; sign itself is never in
     * it.
     */
    public SortedMap<String, String> getSignMap() {
        return new TreeMap<>();
    }

    /**
     * Signs "name=value&...&key=KEY" over the sign map in name order, leaving out empty values, as
     * SyncTableData does; the same key is the HMAC key.
     */
    protected String createSign() {
        StringBuilder builder = new StringBuilder();
        SortedMap<String, String> signMap = getSignMap();
        if (signMap != null) {
            for (Map.Entry<String, String> entry : signMap.entrySet()) {
                String value = entry.getValue();
                if (!StringUtil2.isEmpty(value)) {
                    builder.append(entry.getKey()).append("=").append(value).append("&");
                }
            }
        }
        builder.append("key=").append(SIGN_KEY);
        String sign = HmacUtil.sign(SIGN_KEY, builder.toString());
        MyLogger.commLog().d("createSign()-sign:" + sign);
        return sign;
    }
}
