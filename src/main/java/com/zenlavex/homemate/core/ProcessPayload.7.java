package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.WifiInfoCache;
import com.zenlavex.searchgateway.util.HNetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handlers that parse device, scene, linkage and remote-bind payloads from JSON
// and post the matching events.
public class ProcessPayload {

    /**
     * This is used only by udpSearchGateway, to read the current Wi-Fi SSID and store it.
     */
    private Context mContext;

    private void enableSceneService(int result, long serial,
                                    JSONObject payloadJsonObject) throws JSONException {
            // sceneNo stays "" when the key is absent.
            String sceneNo = "";
            if (payloadJsonObject.has("sceneNo")) {
                sceneNo = payloadJsonObject.optString("sceneNo");
            }
             // The command value here is fixed rather than taken from a parameter, unlike the
             // other handlers.
             EnableSceneServiceEvent event = new EnableSceneServiceEvent(197, serial, result,
                    sceneNo);
            EventBus.getDefault().post(event);
    }

    private void queryUnbind(int cmd, int result, long serial,
                             JSONObject payloadJsonObject) throws JSONException {

        String deviceListStr = "deviceList";
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = parseJson2DeviceList(payloadJsonObject, deviceListStr);
        DeviceQueryUnbindEvent event = new DeviceQueryUnbindEvent(deviceQueryUnbinds, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void queryClothShoreStatus(int cmd, int result, long serial,
                                       JSONObject payloadJsonObject) throws JSONException {
        ArrayList<ClotheShorseAllStatus> deviceQueryUnbinds = parseJson2statusList(payloadJsonObject);
        ClotheShorseAllStatusEvent event = new ClotheShorseAllStatusEvent(deviceQueryUnbinds, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * This builds one entry per array element, with only uid and model set. A parse failure yields
     * the entries collected before it, or none.
     */
    private ArrayList<DeviceQueryUnbind> parseJson2DeviceList(JSONObject payloadJsonObject, String deviceListStr) {
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = new ArrayList<>();
        try {
            try {
                String str = payloadJsonObject.optString(deviceListStr);
                JSONArray deviceListJson = new JSONArray(str);
                int count = deviceListJson.length();
                MyLogger.commLog().d("count = "+count);
                for (int i = 0; i < count; i++) {
                    // This cast assumes every element is a JSON object. A non-object or JSON null
                    // element throws ClassCastException, which the return in finally swallows.
                    JSONObject deviceJson = (JSONObject) deviceListJson.opt(i);
                    DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                    deviceQueryUnbind.setUid(deviceJson.optString("uid"));
                    deviceQueryUnbind.setModel(deviceJson.optString("model"));
                    deviceQueryUnbinds.add(deviceQueryUnbind);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } finally {
            // Returning from finally makes this method always return the list as built so far and
            // drops any exception. A missing "deviceList" gives "", and new JSONArray("") throws,
            // so the result is empty. A bad element cast at the loop throws ClassCastException,
            // which is also discarded, and the entries parsed before it are kept.
            return deviceQueryUnbinds;
        }

    }

    private ArrayList<ClotheShorseAllStatus> parseJson2statusList(JSONObject payloadJsonObject) {
        ArrayList<ClotheShorseAllStatus> allStatuses =new ArrayList<>();
        try {
            try {
                String str = payloadJsonObject.optString("statusList");
                JSONArray statusListJson = new JSONArray(str);
                 allStatuses = ParseTableData.parseClotheShorseAllStatuses(statusListJson);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } finally {
            // The return in finally discards any exception. The list stays empty unless the whole
            // "statusList" array was parsed, for example when the key is missing and new
            // JSONArray("") throws.
            return allStatuses;
        }

    }

    private void deviceUnbind(int cmd, int result, long serial,
                                   JSONObject payloadJsonObject) throws JSONException {
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        // A missing or JSON-null uid means no event is posted at all.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            DeviceUnbindEvent event = new DeviceUnbindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void setFrequentlyMode(int cmd, int result, long serial,
                              JSONObject payloadJsonObject) throws JSONException {
        MyLogger.commLog().d("setFrequentlyMode cmd:" + cmd);
        // Without a uid no event is posted. The update time is parsed from the string form of
        // "updateTime".
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            long updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.optString("updateTime"));
            SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid, cmd, serial, result, updateTime);
            EventBus.getDefault().post(event);
        }
    }

    private void udpSearchGateway(int cmd, int result, long serial,
                                  JSONObject payloadJsonObject, String fromIp, int clientPort)
            throws JSONException {
        // isNull is true for a missing key or JSON null, and in that case nothing is posted. An
        // empty uid is rejected just below.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            if (StringUtil.isEmpty(uid)) {
                MyLogger.commLog().w("udpSearchGateway()-Data is wrong.");
                return;
            } else if (!payloadJsonObject.isNull("model")) {
                String model = payloadJsonObject.optString("model");
                ProductManager.getInstance().saveModel(uid, model);
            }
            // The local IP is stored only when the sender address is known.
            if (!StringUtil.isEmpty(fromIp)) {
                GatewayDao.getInstance().updGatewayLocalIp(uid, fromIp);
            }

            // This stores the SSID the phone is connected to now against this gateway's uid.
            WifiInfoCache.saveGatewayWifiSSID(mContext, uid, HNetUtil.getWifiSSID(mContext));
            // optInt gives 0 when "servicePort" is missing or not a number.
            int servicePort = payloadJsonObject.optInt("servicePort");

            String workType = payloadJsonObject.optString("workType");
            UdpSearchGatewayEvent event = new UdpSearchGatewayEvent(uid, servicePort,
                    workType, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }


    private void sceneBindReport(int result, long serial,
                                 JSONObject payloadJsonObject) throws JSONException {
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            // The cmd comes from the payload, not from the caller, and optInt gives 0 when it is
            // absent.
            int cmd = payloadJsonObject.optInt("cmd");
            List<SceneBind> successBinds = null;
            List<BindFail> failBinds = null;
            List<String> exitScenes = null;
            // The lists are parsed only when result is 0. Otherwise the event carries nulls.
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("successList");
                    successBinds = ParseTableData.parseSceneBinds(array);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("failList");
                    failBinds = ParseTableData.parseBindFails(uid, array);
                }
                if (!payloadJsonObject.isNull("exitList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("exitList");
                    exitScenes = ParseTableData.parseExitList(array);
                }
                MyLogger.jLog().d("succsize=" + (successBinds == null ? 0 : successBinds.size())
                        + "   failsize=" + (failBinds == null ? 0 : failBinds.size()));
            }
            SceneBindReportEvent event = new SceneBindReportEvent(uid, cmd, serial, result,
                    successBinds, failBinds, exitScenes);
            EventBus.getDefault().post(event);
        }
    }

    private void addLinkage(int cmd, int result, long serial,
                            JSONObject payloadJsonObject) throws JSONException {
        //联动添加完成
        String uid = payloadJsonObject.optString("uid");
        Linkage linkage;
        String linkageId = "";
        List<LinkageCondition> linkageConditionAddList = null;
        List<LinkageOutput> linkageOutputAddList = null;
        List<String> exitList = null;
        // The event is built before the result check, so it is posted for every result. Results
        // other than 0, 71 and 1 get empty maps and a null linkage.
        AddLinkageEvent linkageEvent = new AddLinkageEvent(cmd, serial, result, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        if (result == 0 || result == 71 ||
                result == 1) {
            if (payloadJsonObject.has("linkage")) {
                linkage = ParseTableData.parseLinkage(uid, payloadJsonObject.optJSONObject("linkage"));
                linkageEvent.setLinkage(linkage);
                if (linkage != null) {
                    linkageId = linkage.getLinkageId();
                }

            }
            if (!payloadJsonObject.isNull("linkageConditionList")) {
                JSONArray linkageConditionJSONArray = payloadJsonObject.getJSONArray("linkageConditionList");
                // Conditions take the id of the parsed linkage, which is "" when no linkage came.
                // Outputs below are always given "" as their linkage id.
                linkageConditionAddList = ParseTableData.parseLinkageConditionList(uid, linkageId, linkageConditionJSONArray);
                if (linkageConditionAddList != null) {
                    linkageConditionMap.put("linkageConditionAddList", linkageConditionAddList);
                }
            }
            if (!payloadJsonObject.isNull("linkageOutputList")) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.getJSONArray("linkageOutputList");
                linkageOutputAddList = ParseTableData.parseLinkageOutputList(uid, "", linkageOutputJSONArray);
                if (linkageOutputAddList != null) {
                    linkageOutputMap.put("linkageOutputAddList", linkageOutputAddList);
                }
            }
            // has() is true for an explicit JSON null, and getJSONArray then throws a
            // JSONException out of the method. The keys checked with isNull() above skip null
            // instead.
            if (payloadJsonObject.has("linkageConditionListFail")) {
                JSONArray linkageConditionJSONArray = payloadJsonObject.getJSONArray("linkageConditionListFail");
                List<LinkageCondition> linkageConditionFailList = ParseTableData.parseLinkageConditionList(uid, linkageId, linkageConditionJSONArray);
                if (linkageConditionFailList != null) {
                    // The map key differs from the JSON key it was read from, so readers of the
                    // map must use this name.
                    linkageConditionMap.put("linkageConditionAddListFail", linkageConditionFailList);
                }
            }
            if (payloadJsonObject.has("linkageOutputListFail")) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.getJSONArray("linkageOutputListFail");
                List<LinkageOutput> linkageOutputFailList = ParseTableData.parseLinkageOutputList(uid, "", linkageOutputJSONArray);
                if (linkageOutputFailList != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", linkageOutputFailList);
                }
            }
        }
        // The exit list is read whatever the result is. It stays null when absent, and a JSON null
        // here throws.
        if (payloadJsonObject.has("exitList")) {
            JSONArray array = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(array);
        }
        linkageEvent.setLinkageConditionMap(linkageConditionMap);
        linkageEvent.setLinkageOutputMap(linkageOutputMap);
        linkageEvent.setExitList(exitList);
        // The rows are written before the event is posted, so a subscriber that re-reads the
        // linkage tables sees the new entries.
        addLinkageToDB(result, linkageEvent);
        EventBus.getDefault().post(linkageEvent);
    }


    private void addLinkageToDB(int result, AddLinkageEvent linkageEvent) {

        // Only results 0 and 71 are stored, although addLinkage also parses result 1. This path
        // dereferences getLinkage(), so the payload must have carried a "linkage" object.
        if (result == 0 || result == 71) {
            //把联动添加到数据库,如果联动添加没有成功，则不到数据库
            Linkage linkage = linkageEvent.getLinkage();
            List<LinkageCondition> linkageConditionAddList = linkageEvent.getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = linkageEvent.getLinkageOutputAddList();
            int sequenece;
            LinkageDao linkageDao = new LinkageDao();
            int maxSequence = linkageDao.selMaxSequence(linkage.getFamilyId());
            // A highest sequence of 0 or less yields 0, and anything else yields max + 1. For
            // example, a max of 4 gives 5, while a max of 0 gives 0 again, the same value as an
            // empty family.
            if (maxSequence <= 0) {
                sequenece = 0;
            } else {
                sequenece = maxSequence + 1;
            }
            linkage.setSequence(sequenece);
            ArrayList<Linkage> linkageList = new ArrayList<>();
            linkageList.add(linkage);
            linkageDao.updateListData(linkageList);
            LinkageConditionDao.getInstance().updateListData(linkageConditionAddList);
            new LinkageOutputDao().updateListData(linkageOutputAddList);
        }
    }


    private void setLinkage(int cmd, int result, long serial,
                            JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        long updateTime = 0;
        String conditionRelation = "";
        String linkageId = null;
        String linkageName = null;
        int type = 0;
        String[] outputTypes;
        String[] conditionTypes;
        String[] deleteTypes;
        List<LinkageCondition> linkageConditions;
        List<LinkageOutput> linkageOutputs;
        List<LinkageFail> linkageFails;
        if (!payloadJsonObject.isNull("updateTime")) {
            updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.optString("updateTime"));
        }
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> linkageFailMap = new HashMap<>();
        // This defaults to an empty list, unlike addLinkage, where a missing exit list stays null.
        List<String> exitList = new ArrayList<>();
        // The constructor gets a null id and name and type 0. The real values are set after
        // parsing, so these only survive when result is not 0, 71 or 1.
        SetLinkageEvent linkageEvent = new SetLinkageEvent(cmd, serial, result, uid, updateTime,
                linkageId, linkageName, type);
        if (result == 0 || result == 71 ||
                result == 1) {
            linkageId = payloadJsonObject.optString("linkageId");
            linkageName = payloadJsonObject.optString("linkageName");
            conditionRelation = payloadJsonObject.optString("conditionRelation");
            // The type stays 0 when the key is absent.
            if (payloadJsonObject.has("type")) {
                type = payloadJsonObject.optInt("type");
            }
            //解析输出项
            outputTypes = Linkage.SET_LINKAGE_OUTPUT_LIST;
            // Each listed key is looked up as an array. optJSONArray returns null for a missing or
            // non-array value, so those keys are simply left out of the map. The map is keyed by
            // the JSON key itself.
            for (String addType : outputTypes) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.optJSONArray(addType);
                if (linkageOutputJSONArray != null) {
                    linkageOutputs = ParseTableData.parseLinkageOutputList(uid, linkageId, linkageOutputJSONArray);
                    if (linkageOutputs != null) {
                        linkageOutputMap.put(addType, linkageOutputs);
                    }
                }
            }
            //解析条件项
            conditionTypes = Linkage.SET_LINKAGE_CONDITION_LIST;
            for (String addType : conditionTypes) {
                JSONArray linkageConditionJSONArray = payloadJsonObject.optJSONArray(addType);
                if (linkageConditionJSONArray != null) {
                    linkageConditions = ParseTableData.parseLinkageConditionList(uid, linkageId, linkageConditionJSONArray
                    );
                    if (linkageConditions != null) {
                        linkageConditionMap.put(addType, linkageConditions);
                    }
                }
            }
            //解析删除项
            deleteTypes = Linkage.SET_LINKAGE_DELETE_LIST;
            for (String deleteType : deleteTypes) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.optJSONArray(deleteType);
                if (linkageOutputJSONArray != null) {
                    linkageFails = ParseTableData.parseLinkageOutputDeleteList(uid, linkageOutputJSONArray);
                    if (linkageFails != null) {
                        linkageFailMap.put(deleteType, linkageFails);
                    }
                }
            }
        }
        linkageEvent.setType(type);
        linkageEvent.setConditionRelation(conditionRelation);
        linkageEvent.setLinkageId(linkageId);
        linkageEvent.setLinkageName(linkageName);
        linkageEvent.setUpdateTime(updateTime);
        linkageEvent.setLinkageConditionMap(linkageConditionMap);
        linkageEvent.setLinkageOutputMap(linkageOutputMap);
        linkageEvent.setDeleteMap(linkageFailMap);
        //联动条件
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // These database updates run for every result. Outside 0, 71 and 1 the maps are empty, so
        // they receive only what the event derives from empty maps.
        linkageConditionDao.updateListData(linkageEvent.getLinkageConditionAddList());
        linkageConditionDao.updateListData(linkageEvent.getLinkageConditionModifyList());
        List<LinkageFail> delLinkageConditionList = linkageEvent.getLinkageConditionDeleteList();
        if (!CollectionUtils.isEmpty(delLinkageConditionList)) {
            List<String> linkageConditionIdList = new ArrayList<>();
            for (LinkageFail linkageFail : delLinkageConditionList) {
                // The getLinkageId() value of each delete entry is what gets passed as the
                // condition id to delete.
                linkageConditionIdList.add(linkageFail.getLinkageId());
            }
            linkageConditionDao.delLinkageConditions(linkageConditionIdList);
        }
        //联动输出项
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.updateListData(linkageEvent.getLinkageOutputAddList());
        linkageOutputDao.updateListData(linkageEvent.getLinkageOutputModifyList());
        //删除联动输出项
        List<LinkageFail> delLinkageOutputList = linkageEvent.getLinkageOutputDeleteList();
        if (!CollectionUtils.isEmpty(delLinkageOutputList)) {
            List<String> linkageOutputIdList = new ArrayList<>();
            for (LinkageFail linkageFail : delLinkageOutputList) {
                // As with conditions, the getLinkageId() value of each entry is used as the output
                // id to delete.
                linkageOutputIdList.add(linkageFail.getLinkageId());
            }
            linkageOutputDao.delLinkageOutputs(linkageOutputIdList);
        }
        JSONArray array;
        // has() lets an explicit JSON null through, and getJSONArray then throws before the event
        // is posted.
        if (payloadJsonObject.has("exitList")) {
            array = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(array);
        }
        linkageEvent.setExitList(exitList);
        EventBus.getDefault().post(linkageEvent);
    }

    private void deleteLinkage(int cmd, int result, long serial,
                               JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        //解析删除成功的联动项
        List<String> successList = new ArrayList<>();
        //解析删除失败的联动项
        List<DeleteLinkageFail> failList = new ArrayList<>();
        String linkageId = payloadJsonObject.optString("linkageId");
        // Both lists default to empty rather than null, and they are parsed regardless of result.
        // A JSON null under either key throws.
        if (payloadJsonObject.has("successList")) {
            JSONArray successLinkageJSONArray = payloadJsonObject.getJSONArray("successList");
            successList = ParseTableData.parseLinkageDeleteSuccessList(successLinkageJSONArray);
        }
        if (payloadJsonObject.has("failList")) {
            JSONArray failLinkageJSONArray = payloadJsonObject.getJSONArray("failList");
            failList = ParseTableData.parseLinkageDeleteFailList(failLinkageJSONArray);
        }
        DeleteLinkageEvent deleteLinkageEvent = new DeleteLinkageEvent(uid, linkageId, cmd, serial,
                result, successList, failList);
        EventBus.getDefault().post(deleteLinkageEvent);
    }

    private void senRemoteBindEvent(RemoteBindEventAction action, int cmd, int result, long serial,
                               JSONObject payloadJsonObject) {
        // No event is posted when uid is missing or JSON null.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            RemoteBindEvent event=new RemoteBindEvent(action,uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * TextUtils.isEmpty also rejects an empty uid, unlike the isNull checks elsewhere. A missing
     * uid becomes "" through optString and is rejected too.
     */
    private void remoteBindReport(int result, long serial, JSONObject payloadJsonObject) {
       String uid = payloadJsonObject.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            int cmd=payloadJsonObject.optInt("cmd");
            //返回的上报绑定成功的遥控器数据.
            List<RemoteBind> successBinds = null;
            //上报失败的遥控器数组
            List<BindFail> failBinds=null;
            // optJSONArray returns null for a missing or non-array value, so either list can stay
            // null even when result is 0.
            if (result == 0) {
                JSONArray successJson= payloadJsonObject.optJSONArray("successList");
                if (successJson!=null){
                    successBinds = ParseTableData.parseRemoteBinds(successJson);
                }
                JSONArray failJson= payloadJsonObject.optJSONArray("failList");
                if (failJson!=null){
                    failBinds = ParseTableData.parseBindFails(uid, failJson);
                }
            }
            RemoteBindReportEvent event = new RemoteBindReportEvent(uid, cmd, serial, result,
                    successBinds, failBinds);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteSceneBindReport(int cmd, int result, long serial,
                               JSONObject payloadJsonObject) throws JSONException {
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List<String> successBinds = null;
            List<BindFail> failBinds = null;
            // The success and fail lists are parsed only when result is 0, and the event carries
            // nulls otherwise.
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("successList");
                    successBinds = ParseTableData.parseDeleteBinds(uid, array);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("failList");
                    failBinds = ParseTableData.parseBindFails(uid, array);
                }
            }
            // This logs the sizes for every result, with 0 standing for a null list.
            MyLogger.jLog().d("succsize=" + (successBinds == null ? 0 : successBinds.size())
                    + "   failsize=" + (failBinds == null ? 0 : failBinds.size()));
            DeleteSceneBindReportEvent event = new DeleteSceneBindReportEvent(uid, cmd, serial, result,
                    successBinds, failBinds);
            EventBus.getDefault().post(event);
        }
    }


}
