/*
 * Asks the HTTP server whether one device is online and passes the error code and online flag to
 * the subclass's onOnlineResult. checkOnline builds a plain HTTP URL when a custom IP host is
 * configured and an HTTPS URL otherwise, then issues a getSync request. Every path through the
 * callback ends in exactly one onOnlineResult call.
 */
package com.zenlavex.homemate.model;

import android.util.Log;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过HTTP接口查询设备在线状态
 */
public abstract class DeviceOnlineChecker {

    public abstract void onOnlineResult(int errorCode, int online);

    public void checkOnline(String deviceId) {
        String url;
        Log.d("CheckDeviceOnlineHttp", "startCheckOnline: " + deviceId);
        if (ServerUrls.hasCustomIpHost()) {
            url = ServerUrls.getHttpBaseUrl() + "getDeviceOnlineStatus?uid=" + deviceId;
        } else {
            url = ServerUrls.getHttpsBaseUrlIfValid() + "getDeviceOnlineStatus?uid=" + deviceId;
        }
        HMHttpRequest httpRequest = new HMHttpRequest();
        httpRequest.getSync(url, new HttpCallBack() {
            @Override
            public void onFail(int resultCode, String description) {
                onOnlineResult(resultCode, 0);
            }

            @Override
            public void onSuccess(HttpResult result) {
                int status = result.getStatus();
                // A non-zero HTTP status is passed on as the error code, with online reported as
                // 0.
                if (status == 0) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result.getRawData());
                    } catch (JSONException e) {
                        MyLogger.commLog().e(e);
                    }

                    // These defaults make an unparsable body report errorCode 1 and online 0. If
                    // errorCode parses but "online" is missing, the parsed errorCode is kept and
                    // online stays 0.
                    int errorCode = 1;
                    int onlineStatus = 0;
                    if (object != null) {
                        try {
                            errorCode = object.getInt("errorCode");
                            onlineStatus = object.getInt("online");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                    onOnlineResult(errorCode, onlineStatus);
                } else {
                    onOnlineResult(result.getStatus(), 0);
                }
            }

        });
    }

}
