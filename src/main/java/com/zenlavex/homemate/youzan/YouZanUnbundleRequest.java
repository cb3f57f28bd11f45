/*
 * A POST request that unbinds a user's yzOpenId. It sends userId and yzOpenId as required
 * parameters and builds the signing map from the base fields plus those two. sendRequest reduces
 * any response to one boolean and hands it to unbundleCallBack. That method is empty here, so a
 * subclass must override it to see the result.
 */
package com.zenlavex.homemate.youzan;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * @Description 有赞解绑用户
 */
@HttpMethod("POST")
@RestMethodUrl("https://mall-api.example/youzan/")
@RestMethodExtUrlParam("/account/unbundle")
public class YouZanUnbundleRequest extends YouZanBaseHttpRequest<Map<String, Boolean>> {
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("yzOpenId")
    private String yzOpenId;

    public YouZanUnbundleRequest(String userId, String yzOpenId) {
        this.userId = userId;
        this.yzOpenId = yzOpenId;
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        // TreeMap keeps the keys sorted, so the signing order follows key names, not the order of
        // insertion.
        TreeMap<String, String> treeMap = new TreeMap<>();
        setBaseSignMap(treeMap);
        treeMap.put("userId", userId);
        treeMap.put("yzOpenId", yzOpenId);
        return treeMap;
    }

    /**
     * 发送解绑请求
     */
    public void sendRequest() {
        setRequestParam();
        request(new HttpCallBack<Map<String, Boolean>>() {
            @Override
            public void onSuccess(HttpResult<Map<String, Boolean>> result) {
                // Success needs the response data to hold an isUnbundle entry; missing data or a
                // missing key count as failure, so an empty map gives false.
                boolean success = false;
                Map<String, Boolean> data = result.getData();
                if (data != null && data.containsKey("isUnbundle")) {
                    success = data.get("isUnbundle");
                }
                unbundleCallBack(success);
            }

            @Override
            public void onFail(int resultCode, String info) {
                // A transport or server failure is reported the same way as a refused unbind, as
                // false, and the code and message are not passed on.
                unbundleCallBack(false);
            }
        });
    }

    /**
     * 解绑结果回调
     *
     * @param success 是否解绑成功
     */
    public void unbundleCallBack(boolean success) {

    }
}
