/*
 * Describes a GET request for the brands of one device type, with optional country and language
 * codes. request(IRequestResult) fills in the language code from the device locale when none is
 * set. It then wraps the returned list of brands in a BrandList for the callback.
 */
package com.seldeno.api;

import android.text.TextUtils;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.BrandList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;

import java.util.List;

import crypto.LocaleUtil;

/**
 * 根据设备类型获取品牌
 */
@HttpMethod("GET")
public class GetBrands extends SeldeNoBaseRequest<List<BrandList.Brand>> {

    /**
     * 国家代码
     */
    @OptionalParam("countryCode")
    private String countryCode;
    /**
     * 设备类型<br>
     * 1:电视<br>
     * 2:空调<br>
     * 3:风扇<br>
     * 4:机顶盒<br>
     * 6:灯<br>
     * 7:电视盒子<br>
     * 20:扫地机器人<br>
     * 25:净化器
     */
    @RequiredParam("deviceType")
    private int deviceType;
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

    /**
     * Fixes the method name to "getBrands", and the class has no setter for it.
     */
    public GetBrands() {
        m = "getBrands";
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getLanCode() {
        return lanCode;
    }

    /**
     * @param countryCode the countryCode to set
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLanCode(String lanCode) {
        this.lanCode = lanCode;
    }

    public void request(final IRequestResult<BrandList> callback) {
        // TextUtils.isEmpty treats null and "" alike, so either one is replaced by the locale
        // code. The result is written back into the field, so later calls on the same object reuse
        // it instead of reading the locale again.
        if (TextUtils.isEmpty(lanCode)) {
            lanCode = LocaleUtil.getLanguageCode(KookongSDK.getContext());
        }
        // A failure passes through unchanged. A success builds a new BrandList whose brandList is
        // the response data, which may be null, and sends it with an empty string. A null callback
        // drops both outcomes.
        request(new HttpCallBack<List<BrandList.Brand>>() {
            @Override
            public void onFail(int what, String msg) {
                if (callback != null) {
                    callback.onFail(what, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<BrandList.Brand>> t) {
                if (callback != null) {
                    BrandList bean = new BrandList();
                    bean.brandList = t.getData();
                    callback.onSuccess("", bean);
                }

            }
        });
    }
}
