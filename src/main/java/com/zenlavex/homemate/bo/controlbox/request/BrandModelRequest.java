/*
 * Fetches the model list for one brand with a GET request and passes the outcome to an overridable
 * hook. A caller builds it with a brand id, calls request(), and overrides
 * onGetBrandModelListResult to receive the code, the same brand id and the list.
 */
package com.zenlavex.homemate.bo.controlbox.request;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.controlbox.bean.BrandModel;
import com.zenlavex.homemate.model.base.HMHttpRequest;

import java.util.List;

@HttpMethod("GET")
@RestMethodExtUrlParam("modbus/getModelList")
@RestMethodUrl("https://api.smarthome.example/")
public class BrandModelRequest extends HMHttpRequest<List<BrandModel>> {
    /**
     * Annotated as the brandId parameter of the request. It is also passed back to the result
     * hook, so a caller can match each result to its brand.
     */
    @RequiredParam("brandId")
    private String brandId;

    public BrandModelRequest(String brandId) {
        this.brandId = brandId;
    }

    public void request() {
        request(new HttpCallBack<List<BrandModel>>() {
            @Override
            public void onFail(int errCode, String errorInfo) {
                // On failure the list is null, the code is the failure code, and errorInfo is not
                // passed on.
                onGetBrandModelListResult(errCode, brandId, null);
            }

            @Override
            public void onSuccess(HttpResult<List<BrandModel>> result) {
                List<BrandModel> brandModelList = result.getData();
                onGetBrandModelListResult(0, brandId, brandModelList);
            }
        });
    }

    /**
     * Does nothing unless overridden. The code is 0 on success; otherwise it is the onFail code
     * and the list is null.
     */
    public void onGetBrandModelListResult(int code, String brandId, List<BrandModel> brandModelList) {

    }
}
