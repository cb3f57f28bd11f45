/*
 * Sends the Skill.DeviceStatusListRefresh request for a list of device ids and writes each
 * returned device status into the local status table. It then reports the reply through
 * onRefreshResult, which subclasses override. queryAllDeviceStatus gathers the ids of the current
 * family's devices of type 19999012, while queryDeviceStatus sends a single id; both go through
 * buildRequest and the inherited request method. A failed call, a reply with another namespace, a
 * nonzero status or any exception gives onRefreshResult a null.
 */
package com.zenlavex.homemate.model.thirdplatform.sweeper;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import executor2.GsonHolder;

/**
 * 扫地机刷新设备状态
 */
public class SweeperDeviceStatusRefresh extends BaseRequest2 {

    public static final String NAMESPACE="Skill.DeviceStatusListRefresh";

    public SweeperDeviceStatusRefresh(){
        // Uses the same command code 313 that buildRequest passes to buildCommand.
        cmd= 313;
    }
    @Override
    protected final void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        onRefreshResult(null);

    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        try {
            JSONObject payloadJson = baseEvent.getPayloadJson();
            String response = payloadJson.optString("response");
            Gson gson = GsonHolder.getInstance().getGson();
            QuerySweeperRefreshBean querySweeperRefreshBean = gson.fromJson(response, QuerySweeperRefreshBean.class);
            if (querySweeperRefreshBean != null && NAMESPACE.equals(querySweeperRefreshBean.getNamespace())) {
                if (querySweeperRefreshBean.getStatus() == 0) {
                    // An empty or missing device list writes nothing but still counts as success,
                    // so the bean is reported at the end of this branch.
                    if (querySweeperRefreshBean.getDevices() == null || querySweeperRefreshBean.getDevices().isEmpty()) {

                    } else {
                        for (int i = 0; i < querySweeperRefreshBean.getDevices().size(); i++) {
                            DeviceStatus status = querySweeperRefreshBean.getDevices().get(i);
                            if (status != null) {
                                // The four values are written only when a stored status row exists
                                // for the device; the online flag below is set either way.
                                Action action = DeviceStatusDao.getInstance().getStatusByDeviceId(status.getDeviceId());
                                if (action != null) {
                                    // Copying onto the stored Action and reading back means
                                    // updateValues receives exactly the four values from the
                                    // reply.
                                    action.setValue1(status.getValue1());
                                    action.setValue2(status.getValue2());
                                    action.setValue3(status.getValue3());
                                    action.setValue4(status.getValue4());
                                    //更新状态表的值
                                    DeviceStatusDao.getInstance().updateValues(action.getDeviceId(), action.getValue1(), action.getValue2(), action.getValue3(), action.getValue4());
                                }
                                //更新状态表的在线离线
                                DeviceStatusDao.getInstance().setOnlineById(status.getDeviceId(), status.getOnline());
                            }
                        }
                    }
                    onRefreshResult(querySweeperRefreshBean);
                } else {
                    onRefreshResult(null);
                }
            } else {
                onRefreshResult(null);
            }
        } catch (Exception e) {
            // An exception part way through the loop leaves the devices already handled written to
            // the table, yet the caller still gets null.
            MyLogger.commLog().e(e);
            onRefreshResult(null);
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
    }

    /**
     * Ids are copied only when CollectionUtil reports the list as non-empty; otherwise the request
     * carries an empty deviceIds array. A JSONException yields null instead of a command.
     */
    public Command buildRequest(List<String> dids) {
        try {
            String usedId = VelravikSharedPrefs.getCurrentUserId(ViHomeApplication.getContext());
            String familyId = FamilyHelper.getCurrentFamilyId();
            JSONArray didJsArray = new JSONArray();
            if(CollectionUtil.isNotEmptyCollection(dids)) {
                for (String did : dids) {
                    didJsArray.put(did);
                }
            }

            JSONObject request = new JSONObject();
            request.put("namespace", NAMESPACE);
            request.put("requestId", UUID.randomUUID());
            request.put("version", "1");
            request.put("userId", usedId);
            request.put("familyId", familyId);
            // Unlike the area query, ids go as an array under deviceIds.
            request.put("deviceIds", didJsArray);
            request.put("language", "zh");

            JSONObject requestWrapper = new JSONObject();
            // The request is nested as a string, not as an object.
            requestWrapper.put("request", request.toString());

            return ServerRequestBuilder.buildCommand(mContext, requestWrapper,313,ServerRequestBuilder.defaultSerial,null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }



    public void onRefreshResult(QuerySweeperRefreshBean sweeperRefreshBean){

    }

    public void queryAllDeviceStatus(){
        String familyId=FamilyHelper.getCurrentFamilyId();
        // Selects this family's devices of type 19999012 from the local device table.
        List<String> deviceIds=DeviceDao2.getInstance().queryDeviceIdsByFamilyType(familyId,19999012);
        // With a null or empty id list no request is sent and onRefreshResult(null) is called at
        // once, on the calling thread.
        if(deviceIds!=null&& !deviceIds.isEmpty()){
            Command command=buildRequest(deviceIds);
            request(command);

        }else{
            onRefreshResult(null);
        }
    }
    public void queryDeviceStatus(String did){
        // Wraps one id in a list so the same buildRequest serves both single and family-wide
        // refreshes.
        List<String> ids=new ArrayList<>();
        ids.add(did);
        Command command=buildRequest(ids);
        request(command);
    }
}
