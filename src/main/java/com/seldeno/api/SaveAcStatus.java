/*
 * Posts one device's air-conditioner status to the server as a form-encoded request and reports
 * the server's string reply to a listener.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;

/**
 * Class:SaveAcStatus<br>
 * Description:保存一个设备的空调状态到服务器
 */
@HttpMethod(value = "POST")
@ContentType(value = "application/x-www-form-urlencoded")
public class SaveAcStatus extends SeldeNoBaseRequest<String> {
    @RequiredParam("m")
    private String m = "saveAcStatus";
    /**
     * deviceId and status are sent as form fields; both start null, so set them before calling
     * request.
     */
    @RequiredParam("deviceId")
    private String deviceId;
    @RequiredParam("status")
    private String status;

    public String getDeviceId() {
        return deviceId;
    }

    public String getStatus() {
        return status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Forwards the base callback to IRequestResult. Success passes an empty message and the
     * returned string, and a null listener is ignored.
     */
    public void request(final IRequestResult<String> listener) {
        super.request(new HttpCallBack<String>() {

            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorNo, errorMsg);
                }
            }

            @Override
            public void onSuccess(HttpResult<String> result) {
                if (listener != null) {
                    listener.onSuccess("", result.getData());
                }
            }
        });
    }

}
