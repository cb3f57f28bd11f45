/*
 * Asks the server whether a phone number, optionally with an area code, is registered. sendRequest
 * sets the base parameters and sends the request, then turns the reply's data map into a 0 or 1
 * flag. That flag and the status go to queryResult, which does nothing here and is meant to be
 * overridden.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("v2/mall/account/find")
@HttpMethod("POST")
@ContentType("application/json")
public class QueryPhoneAccount extends SubBaseSignHMHttpRequest<Map<String, Integer>> {

    @RequiredParam("phone")
    private String phone;

    @OptionalParam("areaCode")
    private String areaCode;

    public QueryPhoneAccount(String phone) {
        this.phone = phone;
    }

    public QueryPhoneAccount(String phone, String areaCode) {
        this.phone = phone;
        this.areaCode = areaCode;
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        SortedMap<String, String> sortedMap = new TreeMap<>();
        // The base sign entries go in first, and the request's own fields are added to the same
        // sorted map.
        setBaseSignMap(sortedMap);
        sortedMap.put("phone", phone);
        // areaCode goes into the sign map only when non-empty, matching its use as an optional
        // parameter.
        if (!TextUtils.isEmpty(areaCode)) {
            sortedMap.put("areaCode", areaCode);
        }
        return sortedMap;
    }

    public void sendRequest() {
        setBaseRequestParam();
        request(new HttpCallBack<Map<String, Integer>>() {
            @Override
            public void onSuccess(HttpResult<Map<String, Integer>> data) {
                MyLogger.wlog().i(data.getRawData());
                int code = data.getStatus();
                Map<String, Integer> exist = data.getData();
                // With data {"exist":1}, isReg becomes 1. A null data map leaves isReg at 0,
                // meaning not registered.
                int isReg = 0;
                if (exist != null) {
                    isReg = exist.get("exist");
                }
                queryResult(code, isReg);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().i("查询账号是否存在失败，msg=" + msg);
                //非正常请求完成的情况，统一为已经注册
                queryResult(errorCode, 1);
            }
        });
    }

    /**
     * code is the HTTP status or error code, and isReg is 1 when the number is treated as
     * registered.
     */
    public void queryResult(int code, int isReg) {

    }
}
