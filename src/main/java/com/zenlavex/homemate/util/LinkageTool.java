/*
 * Turns scene binds, linkage conditions and linkage outputs into org.json objects and arrays. Each
 * array builder walks its list in order and delegates each item to a per-item builder, so the
 * array keeps the list order and an empty list gives an empty array. For conditions and outputs, a
 * flag string picks the field set: add sends the common fields without an id, modify adds the
 * record id before the common fields, and delete sends only the id and uid. A flag matching none
 * of the three constants yields an empty object for that item.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageTool {

    /**
     * Flag values are compared with equals, so callers must pass exactly one of these three
     * strings to get any fields written.
     */
    public static final String ADD_LINKAGE = "add_linkage";

    public static final String MODIFY_LINKAGE = "modify_linkage";

    public static final String DELETE_LINKAGE = "delete_linkage";

    /**
     * 获取删除情景条件数据
     *
     * @param sceneBinds 情景条件
     * @return
     * @throws JSONException
     */
    public static JSONArray getDeleteSceneBindJsonArray(List<SceneBind> sceneBinds) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        // The size is read before looping, so a null list throws NullPointerException here rather
        // than returning an empty array.
        int count = sceneBinds.size();
        for (int i = 0; i < count; i++) {
            SceneBind sceneBind = sceneBinds.get(i);
            JSONObject jsonObject = new JSONObject();
            // A delete entry carries only the two identifying keys; no action or value fields are
            // sent.
            jsonObject.put("sceneBindId", sceneBind.getSceneBindId());
            jsonObject.put("uid", sceneBind.getUid());
            jsonArray.put(jsonObject);
        }

        return jsonArray;

    }

    /**
     * 获取情景条件数据
     *
     * @param sceneBinds 情景条件
     * @param isAdd      是否是增加
     * @return
     * @throws JSONException
     */
    public static JSONArray getSceneBindJsonArray(List<SceneBind> sceneBinds, boolean isAdd) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        int count = sceneBinds.size();

        for (int i = 0; i < count; i++) {
            SceneBind sceneBind = sceneBinds.get(i);
            // With isAdd true, each entry is written without a sceneBindId; with false the id is
            // included so the record can be matched.
            JSONObject jsonObject = getSceneJsonObject(sceneBind, isAdd);
            jsonArray.put(jsonObject);

        }

        return jsonArray;
    }

    /**
     * 根据情景条件对象获取jsonObject.
     *
     * @param sceneBind
     * @return
     * @throws JSONException
     */
    public static JSONObject getSceneJsonObject(SceneBind sceneBind, boolean isAdd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", sceneBind.getDeviceId());
        if (!isAdd) {
            jsonObject.put("sceneBindId", sceneBind.getSceneBindId());
        }
        jsonObject.put("uid", sceneBind.getUid());
        // A non-empty name wins over actionName; for example name "" and actionName "Open" writes
        // actionName "Open".
        if (!TextUtils.isEmpty(sceneBind.getName())) {
            jsonObject.put("actionName", sceneBind.getName());
        } else {
            jsonObject.put("actionName", sceneBind.getActionName());
        }
        // The wire key "order" carries the command value, so the key name and the getter differ.
        jsonObject.put("order", sceneBind.getCommand());
        jsonObject.put("value1", sceneBind.getValue1());
        jsonObject.put("value2", sceneBind.getValue2());
        jsonObject.put("value3", sceneBind.getValue3());
        jsonObject.put("value4", sceneBind.getValue4());
        jsonObject.put("freq", sceneBind.getFreq());
        jsonObject.put("pluseNum", sceneBind.getPluseNum());
        jsonObject.put("pluseData", sceneBind.getPluseData());
        jsonObject.put("delayTime", sceneBind.getDelayTime());
        jsonObject.put("themeId", sceneBind.getThemeId());
        // The authList key is written only when the list has entries; an empty list leaves the key
        // out rather than sending an empty array.
        if (CollectionUtils.isNotEmpty(sceneBind.getAuthList())) {
            JSONArray jsonArray = new JSONArray();
            for (NotificationAuth notificationAuth : sceneBind.getAuthList()) {
                JSONObject jsonObjectNotificationAuth = new JSONObject();
                jsonObjectNotificationAuth.put("userId", notificationAuth.getUserId());
                jsonObjectNotificationAuth.put("isAuthorized", notificationAuth.getIsAuthorized());
                jsonArray.put(jsonObjectNotificationAuth);
            }
            jsonObject.put("authList", jsonArray);
        }

        return jsonObject;
    }

    /**
     * 获取联动条件数据
     *
     * @param linkageConditions 联动条件
     * @param flag              ADD_LINKAGE，DELETE_LINKAGE，MODIFY_LINKAGE
     * @return
     * @throws JSONException
     */
    public static JSONArray getLinkageConditionJsonArray(List<LinkageCondition> linkageConditions, String flag) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        int count = linkageConditions.size();

        for (int i = 0; i < count; i++) {
            LinkageCondition linkageCondition = linkageConditions.get(i);
            JSONObject jsonObject = getLinkageConditionJsonObject(linkageCondition, flag);
            jsonArray.put(jsonObject);

        }

        return jsonArray;
    }

    /**
     * 根据联动条件对象获取jsonObject.
     *
     * @param flag ADD_LINKAGE，DELETE_LINKAGE，MODIFY_LINKAGE
     * @return
     * @throws JSONException
     */
    public static JSONObject getLinkageConditionJsonObject(LinkageCondition linkageCondition, String flag) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Calling equals on flag means a null flag throws NullPointerException.
        if (flag.equals(ADD_LINKAGE)) {
            setCommonLinkageCondition(jsonObject, linkageCondition);
        } else if (flag.equals(MODIFY_LINKAGE)) {
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            // Only modify sends createTime, converted from milliseconds to a date string by
            // DateUtil.
            jsonObject.put("createTime", DateUtil.millisecondToDateString(linkageCondition.getCreateTime()));
            setCommonLinkageCondition(jsonObject, linkageCondition);
        } else if (flag.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            // On delete, uid goes out only when the condition has a non-empty deviceId, which is
            // the same rule setCommonLinkageCondition uses.
            if (!StringUtil.isEmpty(linkageCondition.getDeviceId())) {
                jsonObject.put("uid", linkageCondition.getUid());
            }
        }
        return jsonObject;
    }

    /**
     * 拼装联动条件数据
     *
     * @param jsonObject
     * @param linkageCondition
     * @throws JSONException
     */
    private static void setCommonLinkageCondition(JSONObject jsonObject, LinkageCondition linkageCondition) throws JSONException {
        // Writes the fields shared by add and modify into the caller's object, which already holds
        // the id and createTime in the modify case.
        int linkageType = linkageCondition.getLinkageType();
        jsonObject.put("linkageType", linkageType);
        jsonObject.put("condition", linkageCondition.getCondition());
        jsonObject.put("deviceId", linkageCondition.getDeviceId());
        jsonObject.put("statusType", linkageCondition.getStatusType());
        jsonObject.put("value", linkageCondition.getValue());
        jsonObject.put("authorizedId", linkageCondition.getAuthorizedId());
        // uid depends on deviceId; for example a condition with deviceId "" is written with no uid
        // key at all.
        if (!StringUtil.isEmpty(linkageCondition.getDeviceId())) {
            jsonObject.put("uid", linkageCondition.getUid());
        }
        jsonObject.put("keyNo", linkageCondition.getKeyNo());
        jsonObject.put("keyAction", linkageCondition.getKeyAction());
    }

    /**
     * 获取联动结果数据
     *
     * @param linkageOutputs 联动结果
     * @param flag           ADD_LINKAGE，DELETE_LINKAGE，MODIFY_LINKAGE
     * @return
     * @throws JSONException
     */
    public static JSONArray getLinkageOutputJsonArray(List<LinkageOutput> linkageOutputs, String flag) throws JSONException {

        JSONArray jsonArray = new JSONArray();

        int count = linkageOutputs.size();

        for (int i = 0; i < count; i++) {
            LinkageOutput linkageOutput = linkageOutputs.get(i);
            JSONObject jsonObject = getLinkageOutputJsonObject(linkageOutput, flag);
            jsonArray.put(jsonObject);

        }

        return jsonArray;
    }

    /**
     * 根据联动结果对象获取jsonObject.
     *
     * @param flag ADD_LINKAGE，DELETE_LINKAGE，MODIFY_LINKAGE
     * @return
     * @throws JSONException
     */
    public static JSONObject getLinkageOutputJsonObject(LinkageOutput linkageOutput, String flag) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Uses the same branching as conditions, except that modify sends no createTime and delete
        // always sends uid, whatever deviceId holds.
        if (flag.equals(ADD_LINKAGE)) {
            setCommonLinkageOutput(jsonObject, linkageOutput);
        } else if (flag.equals(MODIFY_LINKAGE)) {
            jsonObject.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            setCommonLinkageOutput(jsonObject, linkageOutput);
        } else if (flag.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            jsonObject.put("uid", linkageOutput.getUid());
        }
        return jsonObject;
    }

    /**
     * 拼装联动结果数据
     *
     * @param jsonObject
     * @param linkageOutput
     * @throws JSONException
     */
    private static void setCommonLinkageOutput(JSONObject jsonObject, LinkageOutput linkageOutput) throws JSONException {
        // Unlike conditions, an output always writes uid, even when deviceId is empty.
        jsonObject.put("uid", linkageOutput.getUid());
        jsonObject.put("deviceId", linkageOutput.getDeviceId());
        // The command value goes under the "order" key, the same as for scene binds.
        jsonObject.put("order", linkageOutput.getCommand());
        jsonObject.put("value1", linkageOutput.getValue1());
        jsonObject.put("value2", linkageOutput.getValue2());
        jsonObject.put("value3", linkageOutput.getValue3());
        jsonObject.put("value4", linkageOutput.getValue4());
        jsonObject.put("delayTime", linkageOutput.getDelayTime());
        jsonObject.put("outputType", linkageOutput.getOutputType());
        jsonObject.put("freq", linkageOutput.getFreq());
        jsonObject.put("pluseNum", linkageOutput.getPluseNum());
        jsonObject.put("pluseData", linkageOutput.getPluseData());
        jsonObject.put("themeId", linkageOutput.getThemeId());
        // actionName follows the same rule as for scene binds: a non-empty name is used, otherwise
        // the stored actionName.
        if (!TextUtils.isEmpty(linkageOutput.getName())) {
            jsonObject.put("actionName", linkageOutput.getName());
        } else {
            jsonObject.put("actionName", linkageOutput.getActionName());
        }
        // authList is omitted when it is empty, matching getSceneJsonObject.
        if(CollectionUtils.isNotEmpty(linkageOutput.getAuthList())) {
            JSONArray jsonArray = new JSONArray();
            for (NotificationAuth notificationAuth : linkageOutput.getAuthList()) {
                JSONObject jsonObjectNotificationAuth = new JSONObject();
                jsonObjectNotificationAuth.put("userId", notificationAuth.getUserId());
                jsonObjectNotificationAuth.put("isAuthorized", notificationAuth.getIsAuthorized());
                jsonArray.put(jsonObjectNotificationAuth);
            }
            jsonObject.put("authList", jsonArray);
        }
    }
}
