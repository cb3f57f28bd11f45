/*
 * Fetches the thing-model config of one product with a signed POST to the configInfo endpoint and
 * stores it through the product and class DAOs. Either request overload records pid plus a
 * firmware string or a numeric version, then calls sendRequest. sendRequest builds the JSON body,
 * stamps a timestamp and random value, and signs them. A success reply is parsed on a pool thread,
 * written to the database and reported through queryClassModelProductFinish; an HTTP failure goes
 * straight to that hook with the server's error code.
 */
package com.zenlavex.homemate.model.product;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelProduct;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.thingmodel.ThingModelClassDao;
import com.zenlavex.homemate.dao.thingmodel.ThingModelProductDao;
import com.zenlavex.homemate.model.BaseSignHMHttpRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取产品信息
 */
@HttpMethod("POST")
@RestMethodUrl("https://homemate.zenlavex.com/")
@RestMethodExtUrlParam("v2/things/configInfo")
@ContentType("application/json")
public class QueryClassModelProduct extends BaseSignHMHttpRequest {
    public static final String REQUEST_SPACE = "Product.QueryClassModelV2";


    private static final String PARAM_PID = "pid";
    private static final String PARAM_VERSION = "version";
    private static final String PARAM_FIRMWARE_VERSION = "firmwareVersion";
    private static final String PARAM_FIELD_NAMES = "fieldNames";

    private String pid;
    private String firmwareVersion;
    /**
     * A value of 0 means no version; getArgsObj adds it only when it is above 0.
     */
    private int version = 0;

    /**
     * The four annotated fields are refilled by sendRequest before each send.
     */
    @RequiredParam("reqData")
    private String reqData;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("random")
    private String random;
    @RequiredParam("sign")
    private String sign;

    private ThingModelProductDao thingModelProductDao = new ThingModelProductDao();
    private ThingModelClassDao thingModelClassDao = new ThingModelClassDao();


    private void sendRequest() {
        reqData = formatReqData();
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.createRandom();
        // The sign is made after reqData, timestamp and random are set; getSignMap returns those
        // three fields.
        sign = createSign();
        request(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // Parsing and database writes run on a pool thread, so on success the finish hook
                // runs there, not on the HTTP callback thread.
                ThreadPoolManager.getInstance().submitPool4(() -> {
                    String responseStr = result.getRawData();
                    MyLogger.kLog().i("产品物模型配置：" + responseStr);
                    JSONObject jsonObject = null;
                    try {
                        JSONObject body = new JSONObject(responseStr);
                        // getJSONObject throws when data is missing or is not an object, which
                        // ends in finish code 1.
                        jsonObject = body.getJSONObject("data");
                        saveConfig(jsonObject);
                        // Code 0 needs productCfg or classCfg in data; e.g. data holding only an
                        // id saves nothing and yields 1.
                        if (jsonObject.has("productCfg") || jsonObject.has("classCfg")) {
                            queryClassModelProductFinish(0);
                        } else {
                            queryClassModelProductFinish(1);
                        }
                    } catch (JSONException e) {
                        queryClassModelProductFinish(1);
                        e.printStackTrace();
                    }
                });

            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("queryClassModel fail errorCode = " + errorCode + "; msg = " + msg);
                queryClassModelProductFinish(errorCode);
            }
        });
    }

    final void saveConfig(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("productCfg")) {
            // productCfg is read as text and parsed again into an object.
            JSONObject productCfgObj = new JSONObject(jsonObject.getString("productCfg"));
            // The outer id is copied in before parsing so the parsed product carries it.
            productCfgObj.put("id", jsonObject.get("id"));
            ThingModelProduct tpm = JsonDataParser.parseThingModelProduct(productCfgObj);
            if (tpm != null) {
                thingModelProductDao.save(tpm);
            }
        }
        if (jsonObject.has("classCfg")) {
            List<ThingModelClass> thingModelClasses = new ArrayList<>();
            // classCfg is read as text and parsed as an array; each entry gets the outer pid
            // before parsing, and entries parsed to null are skipped.
            JSONArray classCfgArr = new JSONArray(jsonObject.getString("classCfg"));
            for (int i = 0; i < classCfgArr.length(); i++) {
                JSONObject classCfg = classCfgArr.getJSONObject(i);
                classCfg.put("pid", jsonObject.get("pid"));
                ThingModelClass thingModelClass = JsonDataParser.parseThingModelClass(classCfg);
                if (thingModelClass != null) {
                    thingModelClasses.add(thingModelClass);
                }
            }
            // insertBoList runs only when at least one class parsed.
            if(CollectionUtils.isNotEmpty(thingModelClasses)){
                thingModelClassDao.insertBoList(thingModelClasses);
            }
        }
    }

    public String formatReqData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("namespace", REQUEST_SPACE);
            jsonObject.put("requestId", UUID.randomUUID());//唯一uuid
            jsonObject.put("version", "1");
            jsonObject.put("args", getArgsObj());
            jsonObject.put("source", "app");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the body is the empty string.
        return "";
    }

    /**
     * pid and firmwareVersion are sent only when non-empty, and version only when positive;
     * notNeedMultipleDevices and an empty fieldNames array are always sent. For example,
     * request("p1", "1.2") sends pid p1 and firmwareVersion 1.2 with no version.
     */
    public JSONObject getArgsObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (StringUtil2.isNotEmpty(pid)) {
                jsonObject.put(PARAM_PID, pid);
            }
            if (StringUtil2.isNotEmpty(firmwareVersion)) {
                jsonObject.put(PARAM_FIRMWARE_VERSION, firmwareVersion);
            }
            if (version > 0) {
                jsonObject.put(PARAM_VERSION, version);
            }
            jsonObject.put("notNeedMultipleDevices", true);
            JSONArray jsonArray = new JSONArray();
            jsonObject.put(PARAM_FIELD_NAMES, jsonArray);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("reqData", reqData);
        map.put("random", random);
        map.put("timestamp", timestamp + "");
        return map;
    }

    public void request(String pid, String firmwareVersion) {
        this.pid = pid;
        this.firmwareVersion = firmwareVersion;
        sendRequest();
    }

    /**
     * Fields are not cleared between calls, so on a reused instance a firmwareVersion set by the
     * other overload is still sent alongside version.
     */
    public void request(String pid, int version) {
        this.pid = pid;
        this.version = version;
        sendRequest();
    }

    /**
     * An empty hook that callers override; it gets 0 on success, 1 when the reply has no config or
     * fails to parse, or the HTTP error code.
     */
    public void queryClassModelProductFinish(int errorCode) {

    }

}
