/*
 * Describes a GET request for the remote-control ids of one IPTV brand. request(IRequestResult)
 * puts the returned integer list into a RemoteList for the callback.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.RemoteList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;

import java.util.List;

/**
 * kookong接口 : getIPTVRemoteIds<br>
 * 根据IPTV品牌获取遥控码id<br>
 */
@HttpMethod("GET")
public class GetIPTVRemoteIds extends SeldeNoBaseRequest<List<Integer>> {

    /**
     * 品牌id
     */
    @RequiredParam("brandId")
    private int brandId;
    /**
     * 描述
     */
    @RequiredParam("m")
    private String m;

    /**
     * brandId stays 0 until setBrandId is called.
     */
    public GetIPTVRemoteIds() {
        m = "getIPTVRemoteIds";
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void request(final IRequestResult<RemoteList> callback) {
        // A failure passes its code and message. A success stores the response list, which may be
        // null, in a new RemoteList's rids and sends it with an empty string. A null callback
        // drops both outcomes.
        request(new HttpCallBack<List<Integer>>() {
            @Override
            public void onFail(int what, String msg) {
                if (callback != null) {
                    callback.onFail(what, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<Integer>> t) {
                if (callback != null) {
                    RemoteList bean = new RemoteList();
                    bean.rids = t.getData();
                    callback.onSuccess("", bean);
                }
            }
        });
    }
}
