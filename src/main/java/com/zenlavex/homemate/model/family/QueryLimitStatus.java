package com.zenlavex.homemate.model.family;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.request.QueryLimitStatusRequest;
import com.zenlavex.homemate.util.JsonUtil2;

import java.util.Map;

/**
 * Asks the server whether the family is limited (lock-area / usage limit). Callers override
 * queryCallback: errorCode 0 with the reply's "data" (or the whole reply when it has none), else
 * the server or network error code with null.
 */
public class QueryLimitStatus {

    private final String familyId;
    private final int type;
    private final String language;

    public QueryLimitStatus(String familyId, int type, String language) {
        this.familyId = familyId;
        this.type = type;
        this.language = language;
    }

    public void startQuery() {
        new QueryLimitStatusRequest(familyId, type, language).request(new HttpCallBack<Object>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                Object data = null;
                String rawData = result == null ? null : result.getRawData();
                if (rawData != null && !rawData.isEmpty()) {
                    Map<String, Object> map = JsonUtil2.jsonToMap(rawData);
                    data = map != null && map.containsKey("data") ? map.get("data") : map;
                }
                queryCallback(0, data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                queryCallback(errorCode, null);
            }
        });
    }

    public void queryCallback(int errorCode, Object data) {
        MyLogger.wlog().i("queryLimitStatus familyId=" + familyId + ", errorCode=" + errorCode);
    }
}
