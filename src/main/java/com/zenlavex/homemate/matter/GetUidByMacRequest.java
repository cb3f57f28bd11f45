package com.zenlavex.homemate.matter;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.UidByMacBo;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 根据 Matter 设备的 mac（扫码得到的序列号）向服务器查询设备 uid; the answer's data is the
 * UidByMacBo whose uid is empty until the device has registered with the server.
 */
@HttpMethod("GET")
@RestMethodExtUrlParam("getUidByMac")
@RestMethodUrl("https://cloud.example/")
public class GetUidByMacRequest extends HMHttpRequest<UidByMacBo> {

    @RequiredParam("mac")
    private String mac;

    public GetUidByMacRequest(String mac) {
        this.mac = mac;
    }
}
