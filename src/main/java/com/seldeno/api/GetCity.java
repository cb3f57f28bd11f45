/*
 * Describes a GET request that looks up a city by province and city name, with an optional area.
 * Two entry points share the same HTTP call. requestCity returns the whole City object, while
 * request reduces it to a single numeric id. The method name m is fixed to "getCity" and has no
 * setter.
 */
package com.seldeno.api;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.City;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;

/**
 * kookong接口: 查找城市
 */
@HttpMethod("GET")
public class GetCity extends SeldeNoBaseRequest<City> {

    /**
     * （选填） 地区
     */
    @OptionalParam("area")
    private String area;
    /**
     * （必填） 城市
     */
    @RequiredParam("city")
    private String city;
    /**
     * （必填） 省份
     */
    @RequiredParam("province")
    private String province;
    /**
     * 描述
     */
    @RequiredParam("m")
    private String m;

    public GetCity() {
        m = "getCity";
    }

    /**
     * @return the area
     */
    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Delivers the City exactly as received, and it may be null. A failure passes through with its
     * code and message.
     */
    public void requestCity(final IRequestResult<City> callback) {
        request(new HttpCallBack<City>() {
            @Override
            public void onFail(int what, String msg) {
                if (callback != null) {
                    callback.onFail(what, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<City> t) {
                if (callback != null) {
                    City city = t.getData();
                    callback.onSuccess("", city);
                }
            }
        });
    }

    /**
     * @param mArea the area to set
     */
    public void setArea(String mArea) {
        this.area = mArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String mProvince) {
        this.province = mProvince;
    }

    /**
     * This overloads the inherited request by parameter type. The HttpCallBack argument below
     * selects the inherited version.
     */
    public void request(final IRequestResult<Integer> callback) {
        request(new HttpCallBack<City>() {
            @Override
            public void onFail(int what, String msg) {
                if (callback != null) {
                    callback.onFail(what, msg);
                }
            }

            @Override
            public void onSuccess(HttpResult<City> t) {
                if (callback != null) {
                    City city = t.getData();
                    int cityId = -1;
                    if (city != null) {
                        // Prefers the area id when it is positive. For example, areaId 0 with
                        // cityId 12 gives 12, and areaId 305 gives 305. A null City leaves the id
                        // at -1.
                        cityId = city.areaId > 0 ? city.areaId : city.cityId;
                    }
                    callback.onSuccess("", cityId);
                }
            }
        });
    }
}
