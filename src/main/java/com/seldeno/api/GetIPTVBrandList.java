/*
 * Describes a GET request for the IPTV set-top box brands of one operator, given by spId.
 * request(IRequestResult) wraps the returned list in a StbList for the callback.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.StbList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;

import java.util.List;

/**
 * kookong接口 : getIPTVBrandList<br>
 * 获取iptv品牌<br>
 */
@HttpMethod("GET")
public class GetIPTVBrandList extends SeldeNoBaseRequest<List<StbList.Stb>> {

    /**
     * 运营商ID
     */
    @RequiredParam("spId")
    private int spId;
    /**
     * 描述
     */
    @RequiredParam("m")
    private String m;

    /**
     * spId stays 0 until setSpId is called.
     */
    public GetIPTVBrandList() {
        m = "getIPTVBrandList";
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public void request(final IRequestResult<StbList> callback) {
        // A failure passes its code and message. A success puts the response list, which may be
        // null, into the stbList field of a new StbList and sends it with an empty string.
        request(new HttpCallBack<List<StbList.Stb>>() {
            @Override
            public void onFail(int what, String msg) {
                if (callback != null) {
                    callback.onFail(what, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<StbList.Stb>> t) {
                if (callback != null) {
                    StbList bean = new StbList();
                    bean.stbList = t.getData();
                    callback.onSuccess("", bean);
                }
            }
        });
    }
}
