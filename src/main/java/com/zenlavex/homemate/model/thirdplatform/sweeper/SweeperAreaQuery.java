/*
 * Sends the Skill.QuerySweeperArea request for one device and reports the parsed reply through
 * onAreaResult, which subclasses override. queryArea builds the command with buildRequest and
 * hands it to the inherited request method. The two main-thread result handlers then stop result
 * processing and call onAreaResult. They pass the bean only when the reply parses, carries this
 * namespace and has status 0, and pass null in every other case.
 */
package com.zenlavex.homemate.model.thirdplatform.sweeper;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import executor2.GsonHolder;

/**
 * 扫地机区域查询
 */
public class SweeperAreaQuery extends BaseRequest2 {


    /**
     * Sent as the request namespace and compared with the reply's namespace, so a reply for a
     * different skill is reported as null.
     */
    public static final String NAMESPACE="Skill.QuerySweeperArea";

    public SweeperAreaQuery(){
        // The same command code 313 is passed to buildCommand in buildRequest.
        cmd= 313;
    }
    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        onAreaResult(null);

    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        try {
            // A null payload throws on the next line and ends in the catch below, which reports
            // null.
            JSONObject payloadJson = baseEvent.getPayloadJson();
            String response = payloadJson.optString("response");
            Gson gson = GsonHolder.getInstance().getGson();
            QuerySweeperAreaBean querySweeperAreaBean = gson.fromJson(response, QuerySweeperAreaBean.class);
            if (querySweeperAreaBean != null && NAMESPACE.equals(querySweeperAreaBean.getNamespace())) {
                // Only status 0 counts as success; any other status reports null.
                if (querySweeperAreaBean.getStatus() == 0) {
                    onAreaResult(querySweeperAreaBean);
                } else {
                    onAreaResult(null);
                }
            } else {
                onAreaResult(null);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            onAreaResult(null);
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
    }

    /**
     * Nests the request JSON as a string under the key request, not as an object; a JSONException
     * yields null instead of a command.
     */
    public Command buildRequest(String did) {
        try {
            String usedId = VelravikSharedPrefs.getCurrentUserId(ViHomeApplication.getContext());
            String familyId = FamilyHelper.getCurrentFamilyId();

            JSONObject request = new JSONObject();
            request.put("namespace", NAMESPACE);
            // A new random id is made on every call.
            request.put("requestId", UUID.randomUUID());
            request.put("version", "1");
            request.put("userId", usedId);
            request.put("familyId", familyId);
            request.put("deviceId", did);
            request.put("language", "zh");

            JSONObject requestWrapper = new JSONObject();
            requestWrapper.put("request", request.toString());

            return ServerRequestBuilder.buildCommand(mContext, requestWrapper,313,ServerRequestBuilder.defaultSerial,null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    public void onAreaResult(QuerySweeperAreaBean areaBean){

    }

    public void queryArea(String did){
        Command command=buildRequest(did);
        request(command);
    }
}
