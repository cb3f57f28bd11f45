/*
 * Builds a GET request for the remote ids of one provider's set-top boxes in one city, from cityId
 * and spId, and returns them to a listener wrapped in a RemoteList.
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
 * Class:GetSTBRemoteIds<br>
 * Description:获取运营商机顶盒的rid<br>
 * 根据运营商id和城市id获取该运营商机顶盒在该城市的rid
 */
@HttpMethod(value = "GET")
public class GetSTBRemoteIds extends SeldeNoBaseRequest<List<Integer>> {
    @RequiredParam("m")
    private String m = "getSTBRemoteIds";
    @RequiredParam("cityId")
    private int cityId;
    @RequiredParam("spId")
    private int spId;

    public int getCityId() {
        return cityId;
    }

    public int getSpId() {
        return spId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    /**
     * Wraps the parsed List<Integer> in a RemoteList's rids field because the listener type is
     * RemoteList. Errors pass through unchanged, and with a null listener the result is dropped.
     */
    public void request(final IRequestResult<RemoteList> listener) {
        super.request(new HttpCallBack<List<Integer>>() {
            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorNo, errorMsg);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<Integer>> result) {
                if (listener != null) {
                    RemoteList list = new RemoteList();
                    list.rids = result.getData();
                    listener.onSuccess("", list);
                }
            }
        });
    }

}
