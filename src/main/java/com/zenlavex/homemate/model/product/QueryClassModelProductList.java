/*
 * Pulls every product and class thing-model config changed since the newest update time already
 * stored, page by page, with signed POSTs to the configInfo endpoint. The constructor reads that
 * update time from the product DAO. request builds and signs the body for the current pageNum, and
 * each success reply is saved on a pool thread before the next page is asked for. Once the reply's
 * pages count is reached, the finish hook gets 0. A parse error gives 1 and an HTTP failure gives
 * the server's code, with earlier pages already saved.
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

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HttpMethod("POST")
@RestMethodUrl("https://homemate.zenlavex.com/")
@RestMethodExtUrlParam("v2/things/configInfo")
@ContentType("application/json")
public abstract class QueryClassModelProductList extends BaseSignHMHttpRequest {
    private static final String NAMESPACE = "Product.QueryClassModelListV2";
    private static final String PARAM_UPDATE_TIME_SEC = "updateTimeSec";
    private static final String PARAM_NOT_NEED_MULTIPLE_DEVICES = "notNeedMultipleDevices";
    private static final String PARAM_FIELD_NAMES = "fieldNames";
    private static final String PARAM_PAGE_NUM = "pageNum";

    @RequiredParam("reqData")
    private String reqData;
    @RequiredParam("timestamp")
    private long timestamp;
    @RequiredParam("random")
    private String random;
    @RequiredParam("sign")
    private String sign;

    /**
     * The page asked for (sent in args), compared with the server's pages value.
     */
    private int pageNum = 1;
    private int pageSize;

    /**
     * Fixed once in the constructor and sent unchanged on every page, so every page asks with the
     * same cutoff.
     */
    private long lastUpdateTimeSec = 0;
    private ThingModelProductDao thingModelProductDao;
    private ThingModelClassDao thingModelClassDao;

    public QueryClassModelProductList() {
        this.thingModelProductDao = new ThingModelProductDao();
        // The DAO query runs at construction time, so building this object reads the database.
        this.lastUpdateTimeSec = thingModelProductDao.getMaxUpdateTime();
        this.thingModelClassDao = new ThingModelClassDao();
    }

    /**
     * Collects products and classes from the whole page and writes each kind with one batch
     * insert; e.g. 2 items, each with a productCfg and 3 classCfg entries, give 2 products and 6
     * classes.
     */
    final void saveConfigList(JSONArray dataArray) throws JSONException {
        List<ThingModelProduct> thingModelProducts = new ArrayList<>();
        List<ThingModelClass> thingModelClasses = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject dataObj = dataArray.getJSONObject(i);
            if (dataObj.has("productCfg")) {
                JSONObject productCfgObj = new JSONObject(dataObj.getString("productCfg"));
                // The outer id is copied into the product config before parsing.
                productCfgObj.put("id", dataObj.get("id"));
                ThingModelProduct tpm = JsonDataParser.parseThingModelProduct(productCfgObj);
                if (tpm != null) {
                    thingModelProducts.add(tpm);
                }
            }
            if (dataObj.has("classCfg")) {
                JSONArray classCfgArr = new JSONArray(dataObj.getString("classCfg"));
                for (int j = 0; j < classCfgArr.length(); j++) {
                    JSONObject classCfg = classCfgArr.getJSONObject(j);
                    // Each class entry gets the outer pid before parsing.
                    classCfg.put("pid", dataObj.get("pid"));
                    ThingModelClass thingModelClass = JsonDataParser.parseThingModelClass(classCfg);
                    if (thingModelClass != null) {
                        thingModelClasses.add(thingModelClass);
                    }
                }
            }
        }
        // Empty lists skip the insert, so a page with no usable configs writes nothing.
        if (CollectionUtils.isNotEmpty(thingModelProducts)) {
            thingModelProductDao.insertBoList(thingModelProducts);
        }
        if (CollectionUtils.isNotEmpty(thingModelClasses)) {
            thingModelClassDao.insertBoList(thingModelClasses);
        }
    }

    public String formatReqData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("namespace", NAMESPACE);
            jsonObject.put("requestId", UUID.randomUUID());//唯一uuid
            jsonObject.put("version", "1");
            jsonObject.put("args", getArgsObj());
            jsonObject.put("source", "app");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public JSONObject getArgsObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            // All four args are always sent, with pageNum being the page this call asks for.
            jsonObject.put(PARAM_NOT_NEED_MULTIPLE_DEVICES, true);
            JSONArray jsonArray = new JSONArray();
            jsonObject.put(PARAM_FIELD_NAMES, jsonArray);
            jsonObject.put(PARAM_UPDATE_TIME_SEC, lastUpdateTimeSec);
            jsonObject.put(PARAM_PAGE_NUM, pageNum);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SortedMap<String, String> getSignMap() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("reqData", reqData);
        map.put("timestamp", timestamp + "");
        map.put("random", random);
        return map;
    }

    public void request() {
        // The body is rebuilt on every call, so a follow-up page gets the new pageNum, a new
        // requestId, timestamp and random, and a new sign.
        reqData = formatReqData();
        timestamp = System.currentTimeMillis();
        random = ResourceUtil.createRandom();
        sign = createSign();
        request(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                ThreadPoolManager.getInstance().submitPool4(() -> {
                    String responseStr = result.getRawData();
                    MyLogger.kLog().i("产品物模型配置列表：" + responseStr);
                    try {
                        JSONObject body = new JSONObject(responseStr);
                        // getJSONArray throws when data is missing or is not an array; the hook
                        // then gets 1, and pages saved before stay stored.
                        JSONArray jsonArray = body.getJSONArray("data");
                        saveConfigList(jsonArray);
                        // optInt yields 0 when pages is absent, so the loop stops after this page.
                        // With pages 3, the calls ask for pages 1, 2 and 3, and finish gets 0
                        // after the third.
                        int pages = body.optInt("pages");
                        if (pageNum < pages) {//还有下一页继续请求
                            pageNum++;
                            // initParameter runs before each follow-up request, and that request
                            // starts from this pool thread.
                            initParameter();
                            request();
                        } else {
                            queryClassModelProductListFinish(0);
                        }
                    } catch (JSONException e) {
                        queryClassModelProductListFinish(1);
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().e("queryProductModelList fail errorCode = " + errorCode + "; msg = " + msg);
                // A failure on a later page reports the server's code while earlier pages remain
                // saved.
                queryClassModelProductListFinish(errorCode);
            }
        });
    }

    /**
     * An empty hook; ClassModelProductQueryManager calls it before the first request, and
     * request's success path calls it before each later page.
     */
    public void initParameter(){

    }

    /**
     * An empty hook that callers override to learn the outcome.
     */
    public void queryClassModelProductListFinish(int errorCode) {

    }
}
