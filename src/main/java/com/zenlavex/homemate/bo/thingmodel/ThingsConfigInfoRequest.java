/*
 * Sends one signed POST carrying reqData, timestamp, random and sign, then turns the reply into
 * TMModBusConfig objects. request() stamps timestamp and random, computes sign, and only then
 * issues the call, so each call carries fresh values. getSignMap supplies the three signed fields
 * in key order and leaves sign out. Both callback branches end in queryThingsConfigResult, the one
 * way results leave the class.
 */
package com.zenlavex.homemate.bo.thingmodel;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.controlbox.bean.TMModBusConfig;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.BaseSignHMHttpRequest;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the thing-model config service for the configs of one protocol (reqData from
 * TMConfigReqData) and hands them to queryThingsConfigResult: the list of the response's "data",
 * or null when the request fails or the answer cannot be read. Same endpoint and signing as
 * QueryClassModelProductList.
 */
@HttpMethod("POST")
@RestMethodUrl("https://homemate.zenlavex.com/")
@RestMethodExtUrlParam("v2/things/configInfo")
@ContentType("application/json")
public class ThingsConfigInfoRequest extends BaseSignHMHttpRequest {

    /**
     * Fixed at construction; one of the three signed values.
     */
    @RequiredParam("reqData")
    private String reqData;
    /**
     * Millisecond clock value set anew by each request(); 0 until then.
     */
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("random")
    private String random;
    /**
     * Derived in request() from the other fields; it is sent but not itself signed.
     */
    @RequiredParam("sign")
    private String sign;

    public ThingsConfigInfoRequest(String reqData) {
        this.reqData = reqData;
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        // A TreeMap sorts keys, so entries come out as random, reqData, timestamp; a timestamp of
        // 1234 is stored as the text "1234".
        SortedMap<String, String> map = new TreeMap<>();
        map.put("reqData", reqData);
        map.put("timestamp", timestamp + "");
        map.put("random", random);
        return map;
    }

    public void request() {
        // getSignMap reads timestamp and random, so both are set before the sign is computed.
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.createRandom();
        sign = createSign();
        request(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                String responseStr = result.getRawData();
                MyLogger.kLog().i("物模型配置：" + responseStr);
                List<TMModBusConfig> configs;
                // A JSON error, a missing or non-array "data", or any element that is not an
                // object sends null instead of a partial list.
                try {
                    configs = parseConfigs(new JSONObject(responseStr).getJSONArray("data"));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    configs = null;
                }
                // An empty "data" array arrives here as an empty list, not null.
                queryThingsConfigResult(configs);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("queryThingsConfig fail errorCode = " + errorCode + "; msg = " + msg);
                // The receiver sees a transport failure the same as an unreadable reply: both pass
                // null.
                queryThingsConfigResult(null);
            }
        });
    }

    /**
     * Builds one config per element, keeping array order; missing numbers become 0 via optInt and
     * missing text stays null, so {"id":5} yields id 5, classId 0, pid null.
     */
    static List<TMModBusConfig> parseConfigs(JSONArray dataArray) throws JSONException {
        List<TMModBusConfig> configs = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.getJSONObject(i);
            TMModBusConfig config = new TMModBusConfig();
            config.setId(obj.optInt("id"));
            config.setCategoryId(obj.optInt("categoryId"));
            config.setClassId(obj.optInt("classId"));
            config.setVersion(obj.optInt("version"));
            config.setDelFlag(obj.optInt("delFlag"));
            config.setCategory(obj.optString("category", null));
            config.setClassName(obj.optString("className", null));
            config.setProtocolType(obj.optString("protocolType", null));
            // The cfg fields are kept as JSON text whether the server sends text or objects.
            config.setProductCfg(obj.optString("productCfg", null));
            config.setProtocolCfg(obj.optString("protocolCfg", null));
            config.setClassCfg(obj.optString("classCfg", null));
            config.setCompany(obj.optString("company", null));
            config.setCreateTime(obj.optString("createTime", null));
            config.setUpdateTime(obj.optString("updateTime", null));
            config.setProxySn(obj.optString("proxySn", null));
            config.setPid(obj.optString("pid", null));
            config.setProductName(obj.optString("productName", null));
            config.setEndProductType(obj.optString("endProductType", null));
            configs.add(config);
        }
        return configs;
    }

    /**
     * Called once per request() with the configs, or null on failure; subclasses override it.
     */
    public void queryThingsConfigResult(List<TMModBusConfig> tmModBusConfigList) {
        // The default only logs the size, -1 standing for null; two configs log 2.
        MyLogger.kLog().d("queryThingsConfigResult()-size:" + (tmModBusConfigList == null ? -1 : tmModBusConfigList.size()));
    }
}
