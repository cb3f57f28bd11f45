/*
 * Describes a GET request for the remote-control ids that match a brand, a country code and a
 * device type, all marked required. request(IRequestResult) wraps the returned integer list in a
 * RemoteList for the callback.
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
 * kookong接口:getRemoteIds<br>
 * 依据品牌型号获取遥控id<br>
 */
@HttpMethod("GET")
public class GetRemoteIds extends SeldeNoBaseRequest<List<Integer>> {

    /**
     * 品牌ID
     */
    @RequiredParam("brandId")
    private int brandId;
    /**
     * 国家代码ID
     */
    @RequiredParam("countryCode")
    private String countryCode;
    /**
     * 设备类型<br>
     * 1 :电视<br>
     * 2 :空调<br>
     * 3 :风扇<br>
     * 4 :机顶盒<br>
     * 6 :灯<br>
     * 7 :电视盒子<br>
     * 20:扫地机器人<br>
     * 25:净化器<br>
     */
    @RequiredParam("deviceType")
    private int deviceType;
    /**
     * m
     */
    @RequiredParam("m")
    private String m;

    /**
     * Only m is set here. brandId and deviceType stay 0 and countryCode stays null until their
     * setters run.
     */
    public GetRemoteIds() {
        m = "getRemoteIds";
    }

    public int getBrandId() {
        return brandId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setBrandId(int mBrandId) {
        brandId = mBrandId;
    }

    public void setCountryCode(String mCountryCode) {
        countryCode = mCountryCode;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A failure is forwarded with its code and message. A success puts the response list, which
     * may be null, into a new RemoteList's rids and passes it with an empty string. With a null
     * callback, both outcomes are dropped.
     */
    public void request(final IRequestResult<RemoteList> callback) {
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
