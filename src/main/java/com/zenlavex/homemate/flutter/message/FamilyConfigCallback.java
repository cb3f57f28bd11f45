/*
 * Extends the family-config query so its outcome is also reported to Flutter. When the query
 * finishes, the parent handling runs first. The override then builds a message in the
 * family_manage namespace carrying the stored serial, the readFamilyConfig action and the error
 * code, and sends it asynchronously through FFINative. Only the error code is forwarded; the sort
 * list is not.
 */
package com.zenlavex.homemate.flutter.message;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.model.QueryFamilyConfigInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class FamilyConfigCallback extends QueryFamilyConfigInfo {

    /**
     * Copied unchanged into the reply for the query this object was built for.
     */
    final long serial;
    final FlutterMessage flutterMessage;

    FamilyConfigCallback(FlutterMessage flutterMessage, String familyId, String userName, boolean isDeviceIsolationOpen, long serial) {
        super(familyId, userName, isDeviceIsolationOpen);
        this.flutterMessage = flutterMessage;
        this.serial = serial;
    }

    @Override
    public void queryFamilyConfigCallBack(int errorCode, List<HomePageSortBean> homePageSortBeanList) {
        super.queryFamilyConfigCallBack(errorCode, homePageSortBeanList);
        Map<String, Object> message = new HashMap<>();

        message.put("namespace", "family_manage");

        Map<String, Object> map = new HashMap<>();
        map.put("serial", serial);
        map.put("action", "readFamilyConfig");
        map.put("errorCode", errorCode);

        // The inner map is serialized first, so "message" arrives as JSON text nested inside the
        // outer object rather than as an object.
        message.put("message", new Gson().toJson(map));
        JSONObject jsonObject = new JSONObject(message);
        FFINative.sendAsyncMessage2Flutter(jsonObject.toString());
        MyLogger.wlog().i("回复数据，回复家庭配置数据，" + System.currentTimeMillis());
    }
}
