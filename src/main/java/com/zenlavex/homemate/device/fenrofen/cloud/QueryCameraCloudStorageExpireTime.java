/*
 * Queries the storageExpireQuery endpoint for the stored expiry times of a list of camera device
 * IDs belonging to one user and family. sendRequest sets the fields and base parameters, then
 * calls request. The outcome goes only to the log, since no callback reaches the caller.
 */
package com.zenlavex.homemate.device.fenrofen.cloud;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.SubBaseSignHMHttpRequest;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@RestMethodUrl("https://smarthome-api.example/")
@RestMethodExtUrlParam("/camera/storageExpireQuery")
@HttpMethod("POST")
@ContentType("application/json")
public class QueryCameraCloudStorageExpireTime extends SubBaseSignHMHttpRequest<List<FenrofenCloudInfoReportBean>> {

    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("deviceIds")
    private List<String> deviceIds;


    /**
     * The caller's list is kept by reference. setBaseRequestParam runs after the fields are
     * assigned.
     */
    private void setRequestParams(String userId, String familyId, List<String> cameraList, String accessToken) {
        this.deviceIds = cameraList;
        this.familyId = familyId;
        this.userId = userId;
        this.accessToken = accessToken;
        setBaseRequestParam();
    }


    /**
     * deviceIds is not part of the signature. Only familyId, userId and accessToken are added to
     * the base sign map.
     */
    @Override
    public SortedMap<String, String> getSignMap() {
        TreeMap<String, String> params = new TreeMap<>();
        setBaseSignMap(params);
        params.put("familyId", familyId);
        params.put("userId", userId);
        params.put("accessToken", accessToken);
        return params;
    }


    public void sendRequest(String userId, String familyId, List<String> cameraList, String accessToken) {
        setRequestParams(userId, familyId, cameraList, accessToken);
        // 发送请求
        request(new HttpCallBack<List<FenrofenCloudInfoReportBean>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                // A failure is logged with its code and message and goes nowhere else.
                MyLogger.wlog().i("/camera/storageExpireQuery 失败，errorCode " + errorCode + "; msg = " + msg);
            }

            @Override
            public void onSuccess(HttpResult<List<FenrofenCloudInfoReportBean>> result) {
                List<FenrofenCloudInfoReportBean> list = result.getData();
                MyLogger.wlog().i("/camera/storageExpireQuery 成功");
            }
        });
    }

}
