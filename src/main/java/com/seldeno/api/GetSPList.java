/*
 * Builds a GET request for the list of providers in one city, identified by cityId, and hands the
 * result to a listener wrapped in an SpList.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.SpList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;

import java.util.List;

/**
 * Class:GetSPList<br>
 * Description:根据城市id获取运营商列表
 */
@HttpMethod(value = "GET")
public class GetSPList extends SeldeNoBaseRequest<List<SpList.Sp>> {
    @RequiredParam("m")
    private String m = "getSPList";
    @RequiredParam("cityId")
    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * The listener expects an SpList rather than the raw list the request parses, so success wraps
     * the result data in a new SpList. Failures pass the error number and message unchanged, and a
     * null listener is ignored.
     */
    public void request(final IRequestResult<SpList> listener) {
        super.request(new HttpCallBack<List<SpList.Sp>>() {

            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (listener != null) {
                    listener.onFail(errorNo, errorMsg);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<SpList.Sp>> result) {
                if (listener != null) {
                    SpList spList = new SpList();
                    spList.spList = result.getData();
                    listener.onSuccess("", spList);
                }
            }
        });
    }
}
