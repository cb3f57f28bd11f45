/*
 * Posts camera cloud expiry times for one user and family to the storageExpireReport endpoint. The
 * request is signed with familyId, userId and accessToken on top of the base sign map. sendRequest
 * first sets the cameras and base parameters, then calls request. Failure and success both go to
 * handleResult, which notifies the ReportResultCallback and then the reportResp hook that
 * subclasses override, as the manager does to update its cache.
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
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

@RestMethodUrl("https://smarthome-api.example/")
@RestMethodExtUrlParam("/camera/storageExpireReport")
@HttpMethod("POST")
@ContentType("application/json")
public class FenrofenCloudStorageExpireReport extends SubBaseSignHMHttpRequest<String> {

    /**
     * May be null, in which case only reportResp runs.
     */
    private ReportResultCallback reportCloudStorageExpireResult;
    @RequiredParam("userId")
    private String userId;
    @RequiredParam("familyId")
    private String familyId;
    @RequiredParam("accessToken")
    private String accessToken;
    @RequiredParam("cameras")
    private List<FenrofenCloudInfoReportBean> cameras;


    public FenrofenCloudStorageExpireReport(String userId, String familyId, String accessToken, ReportResultCallback reportCloudStorageExpireResult) {
        this.userId = userId;
        this.familyId = familyId;
        this.accessToken = accessToken;
        this.reportCloudStorageExpireResult = reportCloudStorageExpireResult;


    }

    /**
     * One status channel serves both outcomes: the HTTP error code on failure and the response
     * status on success. The list passed on is the one set by sendRequest.
     */
    private void handleResult(int status) {
        MyLogger.wlog().i("/camera/storageExpireReport 控制记录上报结果，result=" + status);
        if (reportCloudStorageExpireResult != null) {
            reportCloudStorageExpireResult.onResult(status, cameras);
        }
        reportResp(status, cameras);
    }


    /**
     * setBaseRequestParam runs first. A null or empty list leaves cameras unchanged, which is null
     * on a new instance.
     */
    private void setCameras(List<FenrofenCloudInfoReportBean> cameras) {
        setBaseRequestParam();
        if (CollectionUtil.isNotEmptyCollection(cameras)) {
            this.cameras = cameras;
        }
    }

    public interface ReportResultCallback {
        void onResult(int result, List<FenrofenCloudInfoReportBean> cameras);
    }


    /**
     * The cameras list is not part of the signature, and the TreeMap keeps the signed keys in
     * sorted order.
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


    /**
     * Does nothing here. Subclasses override it to act after the callback has been notified.
     */
    public void reportResp(int status, List<FenrofenCloudInfoReportBean> cameras) {

    }

    public void sendRequest(List<FenrofenCloudInfoReportBean> cameras) {
        setCameras(cameras);
        // 发送请求
        request(new HttpCallBack<String>() {
            @Override
            public void onFail(int errorCode, String msg) {
                handleResult(errorCode);
            }

            @Override
            public void onSuccess(HttpResult<String> result) {
                handleResult(result.getStatus());
            }


        });
    }

    /**
     * Wraps one bean in a new list and sends it like a batch.
     */
    public void sendRequest(FenrofenCloudInfoReportBean camera) {
        List<FenrofenCloudInfoReportBean> list = new ArrayList<>();
        list.add(camera);
        sendRequest(list);
    }
}
