/*
 * Asks the server for a device's SN with a GET request that carries mac and uid as optional
 * parameters, using a client built with a timeout value of 30. It reports every outcome to the one
 * DeviceSnCallBack registered through setActivateAlexaCallBack. Register that callback before
 * calling request, or success and failure are both dropped without notice.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.text.TextUtils;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONObject;

/**
 * 获取设备SN码
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("productionMeans/querySn")
@RestMethodUrl("https://homemate.zenlavex.com/")
public class GetDeviceSn extends HMHttpRequest<HttpResult> {

    @OptionalParam("mac")
    private String mac;
    @OptionalParam("uid")
    private String uid;

    /**
     * The single listener for all responses of this request. It stays null until
     * setActivateAlexaCallBack sets it.
     */
    private DeviceSnCallBack queryAlexaUrlCallBack;

    public GetDeviceSn() {
        setHttpClient(new OkHttpRequestClient(30));
    }

    public void request(String mac, String uid) {
        this.mac = mac;
        this.uid = uid;
        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult<HttpResult> result) {
                try {
                    int status = result.getStatus();
                    String rawData = result.getRawData();
                    String sn = null;

                    // An empty body leaves sn null and still passes the status on. A body with no
                    // "data" object throws instead, and the catch then reports code 1.
                    if (!TextUtils.isEmpty(rawData)) {
                        JSONObject jsonObject = new JSONObject(rawData);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString returns an empty string, not null, when "sn" is missing. So a
                        // parsed body never reports a null sn.
                        sn = data.optString("sn");
                    }
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onSnResult(status, sn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (queryAlexaUrlCallBack != null) {
                        queryAlexaUrlCallBack.onSnResult(1, null);
                    }
                }

            }

            @Override
            public void onFail(int errId, String message) {
                if (queryAlexaUrlCallBack != null) {
                    queryAlexaUrlCallBack.onSnResult(errId, null);
                }
            }
        });
    }

    public void setActivateAlexaCallBack(DeviceSnCallBack queryAlexaUrlCallBack) {
        this.queryAlexaUrlCallBack = queryAlexaUrlCallBack;
    }

    /**
     * code is the response status, the error id when the request failed, or 1 when parsing threw.
     * message carries the sn and may be null or empty.
     */
    public interface DeviceSnCallBack {
        void onSnResult(int code, String message);
    }
}
