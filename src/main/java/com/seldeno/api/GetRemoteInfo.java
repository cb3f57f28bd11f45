/*
 * Builds a GET request that asks the remote-control service for the details of one remote by its
 * rid, and passes the parsed RemoteInfo to a listener.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.RemoteInfo;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;

/**
 * Class:GetRemoteInfo<br>
 * Description:根据设备rid，获取遥控器信息
 */
@HttpMethod(value = "GET")
public class GetRemoteInfo extends SeldeNoBaseRequest<RemoteInfo> {
    /**
     * Sent as parameter m; it selects the server operation.
     */
    @RequiredParam("m")
    private String m = "getRemoteInfo";
    @RequiredParam("rid")
    private int rid;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * Adapts the base callback to IRequestResult. Success passes an empty message string and the
     * data, and a null listener is allowed and ignored.
     */
    public void request(final IRequestResult<RemoteInfo> listener) {
        super.request(new HttpCallBack<RemoteInfo>() {
            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorNo, errorMsg);
                }
            }

            @Override
            public void onSuccess(HttpResult<RemoteInfo> result) {
                if (listener != null) {
                    listener.onSuccess("", result.getData());
                }
            }
        });
    }
}
