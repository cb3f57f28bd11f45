/*
 * Signed JSON POST that asks for a family's privacy devices, typed with a List<String> result. The
 * constructor fills the user, the family and the optional device type filters, then sets the
 * timestamp and a random string. Only after that does it compute sign through createSign. The
 * short constructor passes null for both filters.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.BaseSignHMHttpRequest;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 查询隐私设备列表的请求
 */
@ContentType("application/json")
@HttpMethod("POST")
@RestMethodUrl("https://smarthome.example/")
@RestMethodExtUrlParam("v2/family/internal/family/getPrivacyDevices")
public class QueryPrivacyDeviceList extends BaseSignHMHttpRequest<List<String>> {

    /**
     * 用户token
     */
    @RequiredParam("accessToken")
    private String accessToken;
    /**
     * 随机数
     */
    @RequiredParam("random")
    private String random;
    /**
     * 签名
     */
    @RequiredParam("sign")
    private String sign;
    /**
     * 时间戳
     */
    @RequiredParam("timestamp")
    private long timestamp;
    /**
     * 用户id
     */
    @RequiredParam("userId")
    private String userId;
    /**
     * 家庭id
     */
    @RequiredParam("familyId")
    private String familyId;
    /**
     * 大类设备类型
     */
    @OptionalParam("deviceTypes")
    private List<Integer> deviceTypes;
    /**
     * 小类设备类型
     */
    @OptionalParam("subDeviceTypes")
    private List<Integer> subDeviceTypes;

    public QueryPrivacyDeviceList(String accessToken, String userId, String familyId) {
        this(accessToken, userId, familyId, null, null);
    }

    public QueryPrivacyDeviceList(String accessToken, String userId, String familyId, List<Integer> deviceTypes, List<Integer> subDeviceTypes) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.familyId = familyId;
        this.deviceTypes = deviceTypes;
        this.subDeviceTypes = subDeviceTypes;
        // timestamp and random are set before createSign, so every field that getSignMap reads is
        // filled when the sign is made.
        this.timestamp = System.currentTimeMillis();
        this.random = ResourceUtil.randomString();
        this.sign = createSign();
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        // A TreeMap keeps the keys sorted: accessToken, familyId, random, timestamp, userId.
        // deviceTypes, subDeviceTypes and sign are not included.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("accessToken", accessToken);
        map.put("userId", userId);
        map.put("familyId", familyId);
        // timestamp is System.currentTimeMillis, written as a decimal string.
        map.put("timestamp", timestamp + "");
        map.put("random", random);
        return map;
    }
}
