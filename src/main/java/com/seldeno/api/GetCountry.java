/*
 * Describes a GET request for the list of countries or regions in the language given by lanCode.
 * request(IRequestResult) fills lanCode from the device locale when it is null or empty. It then
 * passes the returned list straight to the callback.
 */
package com.seldeno.api;

import android.text.TextUtils;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.CountryInfo;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;

import java.util.List;

import crypto.LocaleUtil;

/**
 * seldeno api: 获取国家地区
 */
@HttpMethod("GET")
public class GetCountry extends SeldeNoBaseRequest<List<CountryInfo>> {

    /**
     * 语言地区代码
     */
    @OptionalParam("lanCode")
    private String lanCode;
    /**
     * 描述
     */
    @RequiredParam("m")
    private String m;

    public GetCountry() {
        m = "getCountry";
    }

    public String getLanCode() {
        return lanCode;
    }

    public void setLanCode(String lanCode) {
        this.lanCode = lanCode;
    }

    public void request(final IRequestResult<List<CountryInfo>> callback) {

        // The resolved code is kept in the field, so it also applies to later calls on this
        // object.
        if (TextUtils.isEmpty(lanCode)) {
            lanCode = LocaleUtil.getLanguageCode(KookongSDK.getContext());
        }
        // A success passes the list with an empty string, and a failure passes its code and
        // message. A null callback drops both outcomes.
        request(new HttpCallBack<List<CountryInfo>>() {
            @Override
            public void onFail(int ret, String msg) {
                if (callback != null) {
                    callback.onFail(ret, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<CountryInfo>> t) {
                if (callback != null) {
                    callback.onSuccess("", t.getData());
                }
            }
        });
    }
}
