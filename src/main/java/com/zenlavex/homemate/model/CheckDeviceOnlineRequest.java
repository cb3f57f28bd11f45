/*
 * Asks the HTTP server whether a device uid is online and reports the outcome only through the
 * abstract onCheckResult. The caller's extra string is passed back unchanged. The callback maps
 * three outcomes. A transport failure passes its error code. A non-zero HTTP result status is
 * passed as the result. Status 0 parses the raw body for "errorCode" and "online". In both failure
 * cases the online status is 0.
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
 * 查询设备是否在线
 */

public abstract class CheckDeviceOnlineRequest {
    public void checkOnline(String uid, String extra) {
        Log.d("CheckDeviceOnlineHttp", "startCheckOnline: " + uid);
        // The host is chosen by ServerUrls.hasCustomIpHost(). The path and the uid query are the
        // same on both hosts.
        String url = ServerUrls.hasCustomIpHost() ? ServerUrls.getHttpBaseUrl() + "getDeviceOnlineStatus?uid=" + uid
                : ServerUrls.getHttpsBaseUrlIfValid() + "getDeviceOnlineStatus?uid=" + uid;
        new HMHttpRequest<>().getSync(url
                , new HttpCallBack() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // A transport failure always reports online status 0, along with the
                        // failure's error code as the result.
                        onCheckResult(errorCode, 0, uid, extra);
                    }

                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        int status = httpResult.getStatus();

                        if (0 == status) {

                            JSONObject json = null;
                            try {
                                json = new JSONObject(httpResult.getRawData());
                            } catch (JSONException e) {
                                MyLogger.commLog().e(e);
                            }

                            // These are the defaults when parsing fails. A body that is not JSON
                            // yields result 1 and status 0. If "errorCode" parses but "online" is
                            // missing, the parsed errorCode is kept and the online status stays 0.
                            int errorCode = 1;
                            int onlineStatus = 0;

                            if (json != null) {
                                try {
                                    errorCode = json.getInt("errorCode");
                                    onlineStatus = json.getInt("online");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                }
                            }

                            onCheckResult(errorCode, onlineStatus, uid, extra);
                        } else {
                            // A non-zero HTTP status is passed as the result itself, so callers
                            // cannot tell it apart from a server errorCode by range alone.
                            onCheckResult(httpResult.getStatus(), 0, uid, extra);
                        }
                    }
                });
    }

    public abstract void onCheckResult(int result, int onlineStatus, String uid, String extra);
}
