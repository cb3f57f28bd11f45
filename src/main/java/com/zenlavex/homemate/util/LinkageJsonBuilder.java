/*
 * Serializes scene binds, linkage conditions and linkage outputs into org.json arrays for linkage
 * requests. Each list method maps every element through the matching single-object builder. The
 * operation type chooses the field set: add writes all fields, modify puts the record id (plus a
 * formatted createTime for conditions) before the same fields, and delete writes only the id and
 * uid. Field writing shared by add and modify lives in the two private put helpers, so those two
 * cases stay identical. Scene bind actions use a boolean instead of the operation string.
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

/**
 * JSON构建工具类，统一处理联动相关的JSON构建逻辑。
 */
public class LinkageJsonBuilder {

    /**
     * The builders compare operationType against these keys with equals. Any other string produces
     * an empty JSONObject, and a null one throws NullPointerException because equals is called on
     * it.
     */
    public static final String ADD_LINKAGE = "add_linkage";
    public static final String MODIFY_LINKAGE = "modify_linkage";
    public static final String DELETE_LINKAGE = "delete_linkage";

    // ==================== SceneBind 相关方法 ====================
    public static JSONArray buildSceneBindsJson(List<SceneBind> sceneBinds) throws JSONException {
        // Writes only sceneBindId and uid for each bind, with none of the action fields that
        // buildSceneBindActionJson sends.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, size = sceneBinds.size(); i < size; i++) {
            SceneBind item = sceneBinds.get(i);
            JSONObject map = new JSONObject();
            map.put("sceneBindId", item.getSceneBindId());
            map.put("uid", item.getUid());
            jsonArray.put(map);
        }
        return jsonArray;
    }

    // ==================== LinkageCondition 相关方法 ====================
    public static JSONArray buildLinkageConditionsJson(List<LinkageCondition> conditions,
                                                       String operationType) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, size = conditions.size(); i < size; i++) {
            LinkageCondition item = conditions.get(i);
            jsonArray.put(buildLinkageConditionJson(item, operationType));
        }
        return jsonArray;
    }

    public static JSONObject buildLinkageConditionJson(LinkageCondition condition,
                                                       String operationType) throws JSONException {
        JSONObject map = new JSONObject();

        if (operationType.equals(ADD_LINKAGE)) {
            putLinkageConditionFields(map, condition);
        } else if (operationType.equals(MODIFY_LINKAGE)) {
            map.put("linkageConditionId", condition.getLinkageConditionId());
            // Modify requests also carry the original creation time, formatted by
            // SystemInfo.formatDateTime.
            map.put("createTime", SystemInfo.formatDateTime(condition.getCreateTime()));
            putLinkageConditionFields(map, condition);
        } else if (operationType.equals(DELETE_LINKAGE)) {
            map.put("linkageConditionId", condition.getLinkageConditionId());
            // uid is tied to deviceId: a condition with an empty device id is sent without uid,
            // both here and in putLinkageConditionFields.
            if (!StringUtil.isEmpty(condition.getDeviceId())) {
                map.put("uid", condition.getUid());
            }
        }
        return map;
    }

    // ==================== LinkageOutput 相关方法 ====================
    public static JSONArray buildLinkageOutputsJson(List<LinkageOutput> outputs,
                                                    String operationType) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, size = outputs.size(); i < size; i++) {
            LinkageOutput item = outputs.get(i);
            jsonArray.put(buildLinkageOutputJson(item, operationType));
        }
        return jsonArray;
    }

    public static JSONObject buildLinkageOutputJson(LinkageOutput output,
                                                    String operationType) throws JSONException {
        JSONObject map = new JSONObject();

        if (operationType.equals(ADD_LINKAGE)) {
            putLinkageOutputFields(map, output);
        } else if (operationType.equals(MODIFY_LINKAGE)) {
            map.put("linkageOutputId", output.getLinkageOutputId());
            putLinkageOutputFields(map, output);
        } else if (operationType.equals(DELETE_LINKAGE)) {
            // Unlike condition deletes, output deletes always include uid.
            map.put("linkageOutputId", output.getLinkageOutputId());
            map.put("uid", output.getUid());
        }
        return map;
    }

    // ==================== SceneBindActions 相关方法 ====================
    public static JSONArray buildSceneBindActionsJson(List<SceneBind> binds,
                                                      boolean isOperationAdd) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, size = binds.size(); i < size; i++) {
            SceneBind item = binds.get(i);
            jsonArray.put(buildSceneBindActionJson(item, isOperationAdd));
        }
        return jsonArray;
    }

    public static JSONObject buildSceneBindActionJson(SceneBind bind,
                                                      boolean isOperationAdd) throws JSONException {
        JSONObject map = new JSONObject();
        map.put("deviceId", bind.getDeviceId());

        // Add requests omit sceneBindId, and every other call includes it.
        if (!isOperationAdd) {
            map.put("sceneBindId", bind.getSceneBindId());
        }

        // A sceneBindTag of 1 leaves uid out of the action, but the tag and its tag id are still
        // written below.
        if (bind.getSceneBindTag() != 1) {
            map.put("uid", bind.getUid());
        }

        // A non-empty name overrides the stored actionName under the same key.
        if (!TextUtils.isEmpty(bind.getName())) {
            map.put("actionName", bind.getName());
        } else {
            map.put("actionName", bind.getActionName());
        }

        // The command is sent under the key "order", and the remaining values are copied as they
        // are.
        map.put("order", bind.getCommand());
        map.put("value1", bind.getValue1());
        map.put("value2", bind.getValue2());
        map.put("value3", bind.getValue3());
        map.put("value4", bind.getValue4());
        map.put("freq", bind.getFreq());
        map.put("pluseNum", bind.getPluseNum());
        map.put("pluseData", bind.getPluseData());
        map.put("delayTime", bind.getDelayTime());
        map.put("themeId", bind.getThemeId());
        map.put("sceneBindTag", bind.getSceneBindTag());
        map.put("sceneBindTagId", bind.getSceneBindTagId());

        // 处理推送通知授权列表
        if (CollectionUtil.isNotEmptyCollection(bind.getAuthList())) {
            JSONArray auth = new JSONArray();
            for (NotificationAuth item : bind.getAuthList()) {
                JSONObject authJson = new JSONObject();
                authJson.put("userId", item.getUserId());
                authJson.put("isAuthorized", item.getIsAuthorized());
                auth.put(authJson);
            }
            map.put("authList", auth);
        }

        return map;
    }

    // ==================== 私有辅助方法 ====================
    private static void putLinkageConditionFields(JSONObject map, LinkageCondition condition)
            throws JSONException {
        map.put("linkageType", condition.getLinkageType());
        map.put("condition", condition.getCondition());
        map.put("deviceId", condition.getDeviceId());
        map.put("statusType", condition.getStatusType());
        map.put("value", condition.getValue());
        map.put("authorizedId", condition.getAuthorizedId());

        if (!StringUtil.isEmpty(condition.getDeviceId())) {
            map.put("uid", condition.getUid());
        }
        // properties is included only when it is non-empty.
        if (!StringUtil.isEmpty(condition.getProperties())) {
            map.put("properties", condition.getProperties());
        }

        map.put("keyNo", condition.getKeyNo());
        map.put("keyAction", condition.getKeyAction());
        map.put("priorityLevel", condition.getPriorityLevel());
        map.put("conditionRelation", condition.getConditionRelation());
    }

    private static void putLinkageOutputFields(JSONObject map, LinkageOutput output)
            throws JSONException {
        // Follows the same rule as scene bind actions: an outPutTag of 1 leaves out uid.
        if (output.getOutPutTag() != 1) {
            map.put("uid", output.getUid());
        }
        map.put("deviceId", output.getDeviceId());
        map.put("order", output.getCommand());
        map.put("value1", output.getValue1());
        map.put("value2", output.getValue2());
        map.put("value3", output.getValue3());
        map.put("value4", output.getValue4());
        map.put("delayTime", output.getDelayTime());
        map.put("outputType", output.getOutputType());
        map.put("freq", output.getFreq());
        map.put("pluseNum", output.getPluseNum());
        map.put("pluseData", output.getPluseData());
        map.put("themeId", output.getThemeId());
        map.put("outPutTag", output.getOutPutTag());
        map.put("outPutTagId", output.getOutPutTagId());

        // Uses the same name-over-actionName fallback as buildSceneBindActionJson.
        if (!TextUtils.isEmpty(output.getName())) {
            map.put("actionName", output.getName());
        } else {
            map.put("actionName", output.getActionName());
        }

        // 处理推送通知授权列表
        if (CollectionUtil.isNotEmptyCollection(output.getAuthList())) {
            JSONArray auth = new JSONArray();
            for (NotificationAuth item : output.getAuthList()) {
                JSONObject authJson = new JSONObject();
                authJson.put("userId", item.getUserId());
                authJson.put("isAuthorized", item.getIsAuthorized());
                auth.put(authJson);
            }
            map.put("authList", auth);
        }
    }
}
