/*
 * Static helpers for the conditions of smart-scene linkages: they build, match and replace
 * LinkageCondition objects, keep authorized user ids and the userId filter in sync, store time
 * ranges, and map condition and device codes to icons and strings. updateCondition is the central
 * editor: it scans a list for one stored condition that matches the new choice, rebuilds it
 * through LinkageConditionHelper, carries over the old ids and timestamps, and puts it back at the
 * same position. setAuthorizedIds writes comma-separated user ids, and getAuthorizedIdList and
 * getSelectedLockNames read them back; all three filter on linkage type 0 or 11 and status type 1.
 * setTimeRangeValues stores time ranges as seconds since midnight, and getTimeRangeText renders
 * them. The static fields are only read; methods mutate the lists and conditions passed in and
 * read devices, door users and scenes through the DAO classes.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.bind.scene.thing.SceneThingTemplates;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理智能情景的各种条件
 */
public class IntelligentSceneTool {
    /**
     * Log tag used only by the debug logging in getSelectedLockNames.
     */
    private static final String TAG = "IntelligentSceneTool";
    /**
     * Brand constant compared with AppConstants.brandNameMutable in getConditionTitle to pick a
     * brand-specific title for condition case 28.
     */
    private static final String OEM_NAME_CHUANGMING = "OEM_ChuangMing";

    /*** string 的 null*/
    private static final String NULL_STRING = "null";
    /**
     * Comma-separated authorized-id list that createCondition gives a new condition for a device
     * of type 21; getAuthorizedIdList would split it into five integers.
     */
    private static final String AUTH_IDS_DEVICE_21 = "-2,-3,-5,-7,-9";
    /**
     * The same role as the list above, for device type 107 in createCondition.
     */
    private static final String AUTH_IDS_DEVICE_107 = "-2,-3,-7,-9,-10";

    /**
     * 要发送0 的 keyno
     */
    private static List<Integer> KEY_NO_ZERO_CODES = Arrays.asList(106, 56, 60, 64, 67);

    /**
     * Returns the week part of a type-4 condition's packed value through
     * LinkageConditionHelper.getWeekFromPacked. getTimeText reads the time of day from the same
     * packed field.
     */
    public static int getConditionCode(LinkageCondition linkageCondition) {
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int value = linkageCondition.getValue();
            if (linkageType == 4) {
                return LinkageConditionHelper.getWeekFromPacked(value);
            }
        }
        // A null condition or any linkage type other than 4 gives 255, the same value
        // getDelayValue returns when it finds nothing.
        return 255;
    }

    /**
     * 获取延时的值
     *
     * @param linkageConditions 联动条件
     */
    public static int getDelayValue(List<LinkageCondition> linkageConditions) {
        // Starts at 255, which is returned unchanged for a null or empty list or when no condition
        // qualifies.
        int time = 255;
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                int value = linkageCondition.getValue();
                // Only linkage type 2 with condition 0 counts; setTimeRangeValues sets this same
                // condition to lightValue. The loop does not break, so with two such conditions
                // valued 10 and 20 the result is 20.
                if (linkageType == 2 && condition == 0) {
                    time = value;
                }
            }
        }
        return time;
    }

    /**
     * 判断是否是安防情景
     *
     * @param sceneName 联动名称
     */
    public static boolean isSecurityScene(String sceneName) {
        // A null name gives false; otherwise the name must equal one of three fixed scene names,
        // as decided by StringUtil2.isEqual.
        if (sceneName != null) {
            if (StringUtil2.isEqual(sceneName, "outside security")
                    || StringUtil2.isEqual(sceneName, "inside security")
                    || StringUtil2.isEqual(sceneName, "cancel security")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists twelve device types. For cases 43 and 44, getConditionStatusText and
     * getConditionStatusTitle use the open/close wording for these types and on/off for all
     * others, but only when CommonUtil.isChineseOrTaiwan() is false.
     */
    private static final boolean isSensorDeviceType(int deviceType) {
        return deviceType == 4
                || deviceType == 34
                || deviceType == 35
                || deviceType == 37
                || deviceType == 39
                || deviceType == 42
                || deviceType == 72
                || deviceType == 100
                || deviceType == 105
                || deviceType == 109
                || deviceType == 110
                || deviceType == 111;
    }

    /**
     * 添加、修改联动条件，如果已经存在就修改，否则，添加新的
     * <h1>切记联动条件是一个List的形式</h1>
     *
     * @param device            当前选择的设备
     * @param linkageConditions 联动条件列表
     * @param conditionType     条件的类型
     * @param priorityLevel     优先级
     * @param conditionRelation 条件关系
     * @param existingJson      用于匹配已有条件的json（uid、deviceId、condition）
     * @return the linkageConditions
     */
    public static List<LinkageCondition> updateCondition(Device device,
                                                         List<LinkageCondition> linkageConditions,
                                                         int conditionType,
                                                         int priorityLevel,
                                                         String conditionRelation,
                                                         JSONObject existingJson,
                                                         int... status) {
        // There are two modes. With a non-empty list, the method edits that list in place,
        // replaces at most one matching condition and returns the same object. With a null or
        // empty list, it returns a fresh list from buildDefaultLinkageConditions and does not
        // modify the argument, so callers must always keep the return value.
        MyLogger.hlog().d("conditionType=" + conditionType);
        if (linkageConditions != null && linkageConditions.size() > 0) {
            MyLogger.wlog().i("修改联动");
            // The scan walks this copy while the matched condition is removed from the original
            // list, so the removal does not disturb the iterator; the loop also stops right after
            // that removal.
            List<LinkageCondition> mLinkageConditions = new ArrayList<>();
            mLinkageConditions.addAll(linkageConditions);
            LinkageCondition condition = null;

            // Default condition value handed to createLinkageCondition when no match supplies one:
            // 0, or -1 for the four device types checked below.
            int tempInt = 0;
            // linkageValue stays -1 when no old value is found. index stays -1 in the same case,
            // and the new condition is then appended instead of inserted.
            int linkageValue = -1;
            int index = -1;
            boolean hasLinkageCondition = false;
            // Stays empty when device is null, which turns off the device-id rule below and lets
            // the first match rule apply.
            String deviceId = "";
            if (device != null) {
                deviceId = device.getDeviceId();
                if (device.getDeviceType() == 108 || device.getDeviceType() == 18
                        || device.getDeviceType() == 22 || device.getDeviceType() == 23) {
                    tempInt = -1;
                }
            }
            // Conditions whose linkage type is not in this list are never matched, but they can
            // still supply the fallback linkage id.
            List<Integer> linkageConditionTypes = LinkageConditionHelper.getAllowedLinkageTypes();
            String linkageId = "";
            for (Iterator<LinkageCondition> iterator = mLinkageConditions.iterator();
                 iterator.hasNext(); ) {
                LinkageCondition queryLinkageCondition = iterator.next();
                int queryLinkageType = queryLinkageCondition.getLinkageType();
                // Records the first non-empty linkage id seen before the scan stops, including ids
                // from skipped types. It is used later when the rebuilt condition carries no
                // linkage id.
                if (TextUtils.isEmpty(linkageId)) {
                    linkageId = queryLinkageCondition.getLinkageId();
                }
                if (!linkageConditionTypes.contains(queryLinkageType)) {
                    continue;
                }

                // True only when the selected device has an id and the stored condition has the
                // same one.
                boolean isEqualQueryLinkageCondition = !TextUtils.isEmpty(deviceId) && deviceId.equals(queryLinkageCondition.getDeviceId());

                // A stored condition matches when any of three rules holds. Rule 1: there is no
                // device id, the stored type is 4 and conditionType is 35. Rule 2:
                // matchesExistingCondition accepts it. Rule 3: the device is the same and
                // resolveConditionTypeForDevice gives this conditionType. hasLinkageCondition is
                // reset on every pass, and only the first match in list order is used.
                if ((TextUtils.isEmpty(deviceId) && queryLinkageType == 4 && conditionType == 35)
                        || matchesExistingCondition(conditionType, queryLinkageCondition, existingJson)
                        || (isEqualQueryLinkageCondition
                        && LinkageConditionHelper.resolveConditionTypeForDevice(queryLinkageCondition, device, false) == conditionType)) {
                    hasLinkageCondition = true;
                } else hasLinkageCondition = false;
                MyLogger.wlog().i("该条联动已经存在：" + hasLinkageCondition);
                if (hasLinkageCondition) {
                    // The snapshot keeps the old condition's identity, timestamps and authorized
                    // id, so they can be copied onto the rebuilt condition afterwards.
                    condition = new LinkageCondition();
                    if (linkageConditions.contains(queryLinkageCondition)) {
                        // For condition types 19 and 20, an old condition value of 0 is ignored
                        // and the default stays. For example, a type-18 device with conditionType
                        // 19 passes -1 if the old value is 0, and 5 if it is 5. Every other type
                        // always reuses the old value.
                        if (conditionType != 20 && conditionType != 19) {
                            tempInt = queryLinkageCondition.getCondition();
                        } else if (queryLinkageCondition.getCondition() != 0) {
                            tempInt = queryLinkageCondition.getCondition();
                        }
                        linkageValue = queryLinkageCondition.getValue();
                        //保存具体值
                        condition.setCondition(queryLinkageCondition.getCondition());
                        condition.setLinkageType(queryLinkageCondition.getLinkageType());
                        condition.setUid(queryLinkageCondition.getUid());
                        // These two setters are overwritten a few lines below by the old
                        // condition's priority level and relation, so the snapshot ends up with
                        // the stored values.
                        condition.setPriorityLevel(priorityLevel);
                        condition.setConditionRelation(conditionRelation);
                        condition.setDeviceId(queryLinkageCondition.getDeviceId());
                        condition.setAuthorizedId(queryLinkageCondition.getAuthorizedId());
                        //条件id
                        condition.setLinkageConditionId(queryLinkageCondition.getLinkageConditionId());
                        condition.setLinkageId(queryLinkageCondition.getLinkageId());
                        condition.setUpdateTime(queryLinkageCondition.getUpdateTime());
                        condition.setCreateTime(queryLinkageCondition.getCreateTime());
                        condition.setPriorityLevel(queryLinkageCondition.getPriorityLevel());
                        condition.setConditionRelation(queryLinkageCondition.getConditionRelation());
                        condition.setProperties(queryLinkageCondition.getProperties());
                        // The index is taken before removal so the replacement can go back to the
                        // same position and the list order stays stable.
                        index = linkageConditions.indexOf(queryLinkageCondition);
                        linkageConditions.remove(queryLinkageCondition);
                        break;
                    }
                }
            }
            //根据条件Type获取对应的LinkageCondition
            LinkageCondition newLinkageCondition = LinkageConditionHelper.createLinkageCondition(device, linkageValue, tempInt, conditionType, priorityLevel, conditionRelation, existingJson, status);

            // The rebuilt condition always inherits the matched linkage id. It keeps the old
            // condition id, timestamps, priority, relation and authorized id only when a second
            // check passes: same device id, a type-35 match with a null device on a condition
            // without device id, or the JSON match. A rule-1 match made with a non-null device
            // whose id is empty fails this check unless the JSON also matches, and keeps only the
            // linkage id.
            if (condition != null) {
                newLinkageCondition.setLinkageId(condition.getLinkageId());
                if ((!TextUtils.isEmpty(deviceId) && deviceId.equals(condition.getDeviceId()))
                        || (device == null && conditionType == 35 && TextUtils.isEmpty(condition.getDeviceId()))
                        || matchesExistingCondition(conditionType, condition, existingJson)) {
                    newLinkageCondition.setLinkageConditionId(condition.getLinkageConditionId());
                    newLinkageCondition.setCreateTime(condition.getCreateTime());
                    newLinkageCondition.setUpdateTime(condition.getUpdateTime());
                    newLinkageCondition.setPriorityLevel(condition.getPriorityLevel());
                    newLinkageCondition.setConditionRelation(condition.getConditionRelation());

                    // The old authorized id is copied only when it is neither empty nor the literal
                    // text "null". Otherwise it is left as createLinkageCondition set it.
                    if (!TextUtils.isEmpty(condition.getAuthorizedId())
                            && !NULL_STRING.equals(condition.getAuthorizedId())) {
                        newLinkageCondition.setAuthorizedId(condition.getAuthorizedId());
                    }
                }
            }
            // 没有联动ID时使用列表中第一个联动ID
            if (TextUtils.isEmpty(newLinkageCondition.getLinkageId())) {
                newLinkageCondition.setLinkageId(linkageId);
            }

            // 添加联动条件
            if (index != -1) {
                // Insertion at the removed condition's index puts the replacement exactly where
                // the old one was; with no match it goes to the end.
                linkageConditions.add(index, newLinkageCondition);
            } else {
                linkageConditions.add(newLinkageCondition);
            }

            // 多功能控制盒需要同时添加子条件
            if (conditionType == 66) {
                // For conditionType 66, the helper-built sub-conditions are appended at the end of
                // the list, after the main condition rather than next to it. If there are none, an
                // error is logged and the main condition stays in the list.
                List<LinkageCondition> subLinkageConditions = newLinkageCondition.getSubLinkageConditions();
                if (!CollectionUtil.isEmptyCollection(subLinkageConditions)) {
                    linkageConditions.addAll(subLinkageConditions);
                } else {
                    MyLogger.hlog().e("多功能控制盒缺少一个大与2的条件");
                }
            }

        } else {
            MyLogger.wlog().i("创建联动，选择联动条件，初始化联动条件");
            // Here the argument may be null or empty; the new list replaces the local reference
            // and is what the caller receives.
            linkageConditions = LinkageConditionHelper.buildDefaultLinkageConditions(device, conditionType, priorityLevel, conditionRelation, existingJson, status);
        }
        return linkageConditions;
    }

    /**
     * Delegates with a null existingJson, which turns off the JSON match rule because
     * matchesExistingCondition returns false for null JSON.
     */
    public static List<LinkageCondition> updateCondition(Device device,
                                                         List<LinkageCondition> linkageConditions,
                                                         int conditionType,
                                                         int priorityLevel,
                                                         String conditionRelation,
                                                         int... status) {
        return updateCondition(device, linkageConditions, conditionType, priorityLevel, conditionRelation, null, status);
    }

    /**
     * All five must hold: conditionType 37, stored linkage type 5, equal non-empty uid, equal
     * non-empty deviceId, and equal condition value. optString gives an empty string for a missing
     * uid or deviceId, which never matches, and optInt reads a missing condition as 0. Example:
     * uid u1, deviceId d1 and condition 2 match a type-5 condition holding u1, d1 and 2.
     */
    private static boolean matchesExistingCondition(int conditionType, LinkageCondition condition, JSONObject existingJson) {
        if (condition == null) return false;
        if (existingJson == null) return false;

        String uid = existingJson.optString("uid");
        boolean isEqualUID = !TextUtils.isEmpty(uid) && uid.equals(condition.getUid());

        String deviceId = existingJson.optString("deviceId");
        boolean isEqualDeviceId = !TextUtils.isEmpty(deviceId) && deviceId.equals(condition.getDeviceId());

        int conditionValue = existingJson.optInt("condition");
        boolean isEqualCondition = condition.getCondition() == conditionValue;

        return (isEqualDeviceId && conditionType == 37
                && condition.getLinkageType() == 5 && isEqualUID && isEqualCondition);
    }

    /**
     * 判断是否是同一个子条件（linkageType 6 或 7）
     */
    public static boolean isSameCondition(LinkageCondition condition1, LinkageCondition condition2) {
        // Both conditions must have linkage type 6, or both type 7, and the same condition value.
        // Type 6 then compares device ids; type 7 compares device ids and authorized ids, each
        // through DigitTextUtil.equalsNonNull. Mixed types or a null argument give false.
        boolean isSameCondition = false;
        if (condition1 != null && condition2 != null) {
            if (condition1.getLinkageType() == 6 && condition2.getLinkageType() == 6
                    && condition1.getCondition() == condition2.getCondition()) {
                if (DigitTextUtil.equalsNonNull(condition1.getDeviceId(), condition2.getDeviceId())) {
                    isSameCondition = true;
                }
            } else if (condition1.getLinkageType() == 7 && condition2.getLinkageType() == 7
                    && condition1.getCondition() == condition2.getCondition()
                    && DigitTextUtil.equalsNonNull(condition1.getDeviceId(), condition2.getDeviceId())
                    && DigitTextUtil.equalsNonNull(condition1.getAuthorizedId(), condition2.getAuthorizedId())) {
                isSameCondition = true;
            }
        }
        return isSameCondition;
    }

    /**
     * 是否存在同名的情景（只针对灯类别的情景进行判断）
     *
     * @param sceneName
     * @param isLightScene
     * @param roomId       用于过滤特定房间的情景
     * @param sceneNo      用于过滤情景编号
     * @return 存在返回true，否则返回false
     */
    public static boolean sceneExists(String sceneName, boolean isLightScene, String roomId, String sceneNo) {
        // Only light scenes are checked. Any other scene, or a light scene without a room id, is
        // reported as not existing, so duplicate names are allowed there.
        if (!isLightScene) {
            MyLogger.wlog().i("不是照明情景，不受情景名称唯一限制");
            return false;
        }

        SceneDao SQL = new SceneDao();
        boolean exists = false;
        if (isLightScene && TextUtils.isEmpty(roomId)) {
            MyLogger.hlog().w("照明情景未拿到房间信息，按未存在处理");
            return false;
        }
        // Candidates come from the current family and the given room only.
        List<Scene> scenes = SQL.queryScenesByFamilyAndRoom(FamilyHelper.getCurrentFamilyId(), roomId, isLightScene);
        if (!CollectionUtil.isEmptyCollection(scenes)) {
            MyLogger.hlog().v("scenes size:" + scenes.size());
            for (Scene scene : scenes) {
                String name = scene.getSceneName();

                // A scene whose number equals sceneNo is skipped, so a scene being edited does not
                // collide with itself; with an empty sceneNo every candidate is compared. Names
                // are trimmed first, so " Reading " matches "Reading". sceneName must be non-null
                // when there are candidates, and stored scene numbers must be non-null when
                // sceneNo is given.
                if (TextUtils.isEmpty(sceneNo) || !scene.getSceneNo().equals(sceneNo)) {
                    if (sceneName.trim().equals(name.trim())) {
                        exists = true;
                        MyLogger.hlog().v("sceneName exists:" + scene);
                        break;
                    }
                }
            }
        }
        return exists;
    }


    /**
     * 设置多个用户的条件
     *
     * @param linkageCondition 联动条件
     * @param mUserIdList      要修改的用户
     */
    public static void setUserIdFilter(LinkageCondition linkageCondition, List<Integer> mUserIdList) {
        // Only type-11 conditions with a non-empty user list and non-empty properties are changed;
        // any other input returns without touching the condition.
        if (linkageCondition == null) return;
        if (linkageCondition.getLinkageType() == 11 && CollectionUtil.isNotEmptyCollection(mUserIdList)) {
            String properties = linkageCondition.getProperties();
            if (!TextUtils.isEmpty(properties)) {
                try {
                    JSONArray jsonValueArray = new JSONArray();
                    // Ids are copied until the first -1, the all-users choice, and everything from
                    // there on is dropped: [3, -1, 5] gives [3], and [-1, 3] gives an empty array.
                    for (Integer integer : mUserIdList) {
                        //选择所有用户
                        if (integer.intValue() == -1) {
                            break;
                        }
                        jsonValueArray.put(integer);
                    }
                    // Properties come in two shapes: a JSON array of filter objects, or a single
                    // JSON object whose value is replaced.
                    if (properties.startsWith("[")) {
                        JSONArray oldJSONArray = null;
                        try {
                            oldJSONArray = new JSONArray(linkageCondition.getProperties());
                            // The walk starts from the end, so only the last event.value.userId
                            // filter is changed. An empty id array removes that filter; otherwise
                            // its value becomes the array's text, such as "[3,5]", stored as a
                            // string rather than a nested array.
                            int i = oldJSONArray.length() - 1;
                            for (; i >= 0; i--) {
                                JSONObject jsonObject = oldJSONArray.getJSONObject(i);
                                String key = jsonObject.getString("key");
                                if ("event.value.userId".equals(key)) {
                                    if (jsonValueArray.length() == 0) {
                                        oldJSONArray.remove(i);
                                    } else {
                                        jsonObject.put("value", jsonValueArray.toString());
                                    }
                                    break;
                                }
                            }
                            // i below 0 means no filter was found. A new "in" filter is added only
                            // when there are ids, so selecting all users leaves no userId filter
                            // at all.
                            if (i < 0) {
                                //不存在就创建一个
                                if (jsonValueArray.length() > 0) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("op", "in");
                                    jsonObject1.put("key", "event.value.userId");
                                    jsonObject1.put("value", jsonValueArray.toString());
                                    oldJSONArray.put(jsonObject1);
                                }
                            }
                            // Properties are written back only after the loop. A parse error or a
                            // non-object element is caught and leaves them unchanged.
                            linkageCondition.setProperties(oldJSONArray + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // In the object shape the value is stored as a real JSON array, unlike the
                        // string used in the array shape. Any exception here, including a parse
                        // failure, is caught and leaves properties as they were.
                        JSONObject jsonObject = new JSONObject(properties);
                        jsonObject.put("value", jsonValueArray);
                        linkageCondition.setProperties(jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 给指定设备的联动条件设置授权用户
     *
     * @param selectDeviceId    当前选择的设备
     * @param linkageConditions 要修改的联动条件
     * @param userIdList        用户列表
     * @return 修改后的联动条件
     */
    public static List<LinkageCondition> setAuthorizedIds(List<LinkageCondition> linkageConditions, String selectDeviceId, List<Integer> userIdList) {
        // Joins the ids with commas and cuts the trailing comma, so [3, 5] becomes "3,5"; a null
        // or empty list gives an empty string. Unlike setUserIdFilter, this string keeps -1.
        String authorizedId = "";
        if (userIdList != null && userIdList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer userId : userIdList) {
                sb.append((userId) + ",");
            }
            authorizedId = sb.toString();
            authorizedId = authorizedId.substring(0, authorizedId.length() - 1);
        }
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                // Only type 0 or 11 conditions with status type 1 for the selected device are
                // updated. getAuthorizedIdList and getSelectedLockNames use the same filter to
                // read the ids back.
                if (linkageType == 0 || linkageType == 11) {
                    int statusType = linkageCondition.getStatusType();
                    if (statusType == 1) {
                        if (!TextUtils.isEmpty(selectDeviceId) && selectDeviceId.equals(linkageCondition.getDeviceId())) {
                            linkageCondition.setAuthorizedId(authorizedId);
                            // Type-11 conditions also get their properties user filter rewritten
                            // from the same list.
                            setUserIdFilter(linkageCondition, userIdList);
                        }
                    }
                }
            }
        }
        return linkageConditions;
    }

    /**
     * 联动子条件联动
     *
     * @param linkageConditions 联动条件列表
     */
    public static void linkSubConditions(List<LinkageCondition> linkageConditions) {
        // Type-7 conditions are split into those with condition value 9 and all others. Each
        // type-6 condition is passed one of the two lists: condition 7 gets the value-9 list, any
        // other value gets the rest. Both list objects keep receiving type-7 conditions found
        // later in the loop, and all type-6 conditions of the same kind are passed the same
        // object. A null or empty list does nothing.
        if (CollectionUtil.isNotEmptyCollection(linkageConditions)) {
            List<LinkageCondition> applyConditions = new ArrayList<>();
            List<LinkageCondition> otherConditions = new ArrayList<>();
            for (LinkageCondition condition : linkageConditions) {
                int linkageType = condition.getLinkageType();
                int conditionValue = condition.getCondition();
                if (linkageType == 7) {
                    if (conditionValue == 9) {
                        applyConditions.add(condition);
                    } else {
                        otherConditions.add(condition);
                    }
                } else if (linkageType == 6) {
                    if (conditionValue == 7) {
                        condition.setSubLinkageConditions(applyConditions);
                    } else {
                        condition.setSubLinkageConditions(otherConditions);
                    }
                }

            }
        }
    }

    /**
     * 子设备是否可以联动
     */
    public static boolean isSubDeviceLinkable(Device device) {
        // A null device is never linkable; otherwise only six sub-device types qualify.
        if (device == null) {
            return false;
        }
        int subDeviceType = device.getSubDeviceType();
        return (subDeviceType == 1025
                || subDeviceType == 1026
                || subDeviceType == 1030
                || subDeviceType == 1031
                || subDeviceType == 1073
                || subDeviceType == 1119);
    }

    /**
     * Builds a space-separated list of bound user names for the given ids. Type-130 devices read
     * binds for the device; others read them by extended address. Names follow the bind list
     * order, and a duplicate id in userIdList adds no extra name.
     */
    private static String buildDoorBindNames(Context context, Device device, List<Integer> userIdList) {
        if (device == null) {
            MyLogger.hlog().e("the device is null");
            return "";
        }
        StringBuilder nameSb = new StringBuilder();

        List<DoorUserBind> doorUserBindList = ProductManager.isType130(device) ? DoorUserBindDao.getInstance().getAllBindsForDevice(device) : DoorUserBindDao.getInstance().getAllBindsByExtAddr(device.getExtAddr());
        for (DoorUserBind doorUserBind : doorUserBindList) {
            boolean contain = userIdList.contains(doorUserBind.getAuthorizedId());
            if (contain) {

                //未设置名字时显示锁编号
                if (TextUtils.isEmpty(doorUserBind.getName())) {
                    // An unnamed bind shows the "no" text, followed in parentheses by the
                    // lock-number label and its authorized id.
                    nameSb.append(context.getString(R.string.linkage_action_no) + "(" + context.getString(R.string.lock_number) + doorUserBind.getAuthorizedId() + ") ");
                } else {
                    nameSb.append(doorUserBind.getName() + " ");
                }
            }
        }

        // Empty output becomes the "no" text plus a space, so getSelectedLockNames' trim of the
        // last character still leaves text. A null device instead gives an empty string.
        if (nameSb.length() <= 0) {
            nameSb.append(context.getString(R.string.linkage_action_no));
            nameSb.append(" ");
        }
        return nameSb.toString();
    }

    /**
     * 根据conditionType获取condition对应的图片
     */
    public static int getConditionIcon(int conditionType, boolean isEnable, Device linkageDevice) {
        // Maps a condition type to a drawable; -1 returns -1. Cases 7 and 8 read linkageDevice
        // without a null check, so a device must be passed for them. For those cases, device types
        // 507 and 508 (and 516 for temperature) use the device's own icon. Unknown types use the
        // device icon, or 0 without a device.
        switch (conditionType) {
            case -1:
                return -1;
            case 0:
                return isEnable ? R.drawable.icon_manual_click : R.drawable.icon_manual_click_disabled;
            case 1:
            case 2:
            case 47:
            case 48:
            case 49:
            case 50:
            case 71:
                return R.drawable.intelligent_lock_icon;
            case 3://门磁已打开
                return R.drawable.security_starting_condition_icon_door_on;
            case 4://门磁已关闭
                return R.drawable.security_starting_condition_icon_door_off;
            case 5://人体传感器红外触发
                return R.drawable.security_starting_condition_icon_motion;
            case 6://添加联动条件
                return isEnable ? R.drawable.linkage_icon_add_n : R.drawable.linkage_icon_add_d;
            case 7://湿度
                return (507 == linkageDevice.getDeviceType() || 508 == linkageDevice.getDeviceType()) ? DeviceIconUtil.getDeviceIcon(linkageDevice.getDeviceType(), linkageDevice.getDeviceId()) : R.drawable.icon_humidity;
            case 8://温度
                return (507 == linkageDevice.getDeviceType() || 508 == linkageDevice.getDeviceType() || 516 == linkageDevice.getDeviceType()) ? DeviceIconUtil.getDeviceIcon(linkageDevice.getDeviceType(), linkageDevice.getDeviceId()) : R.drawable.security_starting_condition_icon_temperature;
            case 9:
            case 32:
                return R.drawable.security_starting_condition_icon_allone;
            case 10:
            case 30:
                return R.drawable.security_starting_condition_icon_carbon_monoxide_alarm;
            case 11:
            case 31:
                return R.drawable.security_starting_condition_icon_carbon_monoxide;
            case 12:
                return R.drawable.security_starting_condition_icon_smoke_alarm;
            case 13:
                return R.drawable.security_starting_condition_icon_smoke;
            case 14:
                return R.drawable.security_starting_condition_icon_combustible_gas_alarm;
            case 15:
                return R.drawable.security_starting_condition_icon_combustible_gas;
            case 16:
                return R.drawable.security_starting_condition_icon_flooding_detect_alarm;
            case 17:
                return R.drawable.security_starting_condition_icon_flooding_detect;
            case 18:
                return R.drawable.security_starting_condition_icon_danger_alarm;
            case 19:
                return R.drawable.security_starting_condition_icon_optical;
            case 20:
                return R.drawable.security_starting_condition_icon_human_optical_sensor;
            case 21:
                return R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors_alarm;
            case 22:
                return R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors;
            case 23:
                return R.drawable.security_starting_condition_icon_danger;
            case 24://插卡供电
                return R.drawable.security_starting_condition_icon_insert_card;
            case 25://拔卡断电
                return R.drawable.security_starting_condition_icon_pull_out_card;
            case 26://其他设备联动开
                return R.drawable.security_starting_condition_icon_else_on;
            case 27://其他设备联动关
                return R.drawable.security_starting_condition_icon_else_off;
            case 28: //红外数据
                return R.drawable.icon_infrared;
            case 29:
                return R.drawable.icon_oxymethylene_alarm;
            case 33:
                return R.drawable.icon_pm;
            case 34:
                return R.drawable.security_starting_condition_icon_co2;
            case 35://定时
                return R.drawable.security_starting_condition_icon_clock;
            case 36:
                return R.drawable.icon_mensuofanhu;
            case 37:
                return R.drawable.icon_car;
            case 38:
                return R.drawable.icon_linkage_gohome;
            case 39:
                return R.drawable.icon_linkage_leavehome;
            case 41:
                return R.drawable.icon_sunrise;
            case 42:
                return R.drawable.icon_sunset;
            case 51:
                return R.drawable.icon_devicestatus;
            case 53:
                return R.drawable.automation_time;
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
                // With no device this range falls back to a fixed icon rather than 0.
                if (linkageDevice != null)
                    return DeviceIconUtil.getDeviceIcon(linkageDevice.getDeviceType(), linkageDevice.getDeviceId());
                return R.drawable.security_starting_condition_icon_co2;
            default:
                if (linkageDevice != null)
                    return DeviceIconUtil.getDeviceIcon(linkageDevice.getDeviceType(), linkageDevice.getDeviceId());
                return 0;
        }
    }

    /**
     * 根据联动条件获取条件group
     */
    public static int getConditionGroup(int conditionCase) {
        // Groups temperature cases 53 to 56 as 8 and humidity cases 57 to 60 as 7, the same cases
        // that getTempHumKey maps to temp and hum keys. Anything else is 0.
        switch (conditionCase) {
            case 53:
            case 54:
            case 55:
            case 56:
                return 8;
            case 57:
            case 58:
            case 59:
            case 60:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * 获取条件的标题
     */
    public static int getConditionTitle(int conditionCase) {
        // Returns a title string resource for a condition case. Unlisted cases, 2 among them, fall
        // back to app_name.
        switch (conditionCase) {
            case 0:
                return R.string.intelligent_scene_clicked;
            case 1:
                return R.string.intelligent_scene_lock_opened;
            case 3:
                return R.string.intelligent_scene_door_sensor_opened;
            case 4://门磁已关闭
                return R.string.intelligent_scene_door_sensor_closed;
            case 5:
                return R.string.intelligent_scene_human_body_sensor_triggered;
            case 6:
                return R.string.intelligent_scene_add_condition;
            case 7:
                return R.string.intelligent_scene_humidity_condition;
            case 8:
                return R.string.intelligent_scene_temp_condition;
            case 9:
                return R.string.intelligent_scene_click_allone;
            case 10:
                return R.string.smart_scene_condition_co_arm;
            case 11:
                return R.string.smart_scene_condition_co_normal;
            case 12:
                return R.string.smart_scene_condition_smoke_sensor_arm;
            case 13:
                return R.string.smart_scene_condition_smoke_sensor_normal;
            case 14:
                return R.string.smart_scene_condition_flammable_gas_sensor_arm;
            case 15:
                return R.string.smart_scene_condition_flammable_gas_sensor_normal;
            case 16:
                return R.string.smart_scene_condition_water_sensor_arm;
            case 17:
                return R.string.smart_scene_condition_water_sensor_normal;
            case 18:
                return R.string.smart_scene_condition_sos;
            case 19:
                return R.string.intelligent_scene_luminance_condition;
            case 20:
                return R.string.intelligent_scene_someone_pass_and_luminance_condition;
            case 21:
                return R.string.intelligent_scene_infrared_arm;
            case 22:
                return R.string.intelligent_scene_infrared_disarm;
            case 23:
                return R.string.intelligent_scene_sos_disarm;
            case 24://插卡供电
                return R.string.intelligent_scene_electric_card_in;
            case 25://拔卡断电
                return R.string.intelligent_scene_electric_card_out;
            case 26://其他设备联动开
                return R.string.intelligent_scene_other_cut;
            case 27://其他设备联动关
                return R.string.intelligent_scene_other_close;
            case 28:
                // Case 28 picks the brand-specific title only when CommonUtil.isChinese() is true
                // and the mutable brand name equals the brand constant.
                if (CommonUtil.isChinese() && OEM_NAME_CHUANGMING.equals(AppConstants.brandNameMutable)) {
                    return R.string.intelligent_scene_click_chuangming_allone_pro;
                }
                return R.string.intelligent_scene_click_allone_pro;
            case 29:
                return R.string.intelligent_scene_formalin_detector_arm;
            case 30:
                return R.string.intelligent_scene_co_detector_arm;
            case 31:
                return R.string.intelligent_scene_co_detector_disarm;
            case 32:
                return R.string.intelligent_scene_double_click_allone;
            case 33:
                return R.string.intelligent_scene_xinfeng_panel_pm_arm;
            case 34:
                return R.string.intelligent_scene_xinfeng_panel_co2_arm;
            case 35:
                return R.string.timing;
            case 36:
                return R.string.ble_lock_open_safe_mode;
            case 37:
                return R.string.intelligent_conditions_ep_parking;
            case 38:
                return R.string.go_home_style;
            case 39:
                return R.string.automation_leave_home;
            case 41:
                return R.string.linkage_sunrise;
            case 42:
                return R.string.linkage_sunset;
            case 51:
                return R.string.device;
            default:
                return R.string.app_name;
        }
    }

    /**
     * Icons for six automation condition types; every other case returns 0.
     */
    public static int getAutomationIcon(int linkageCase) {
        switch (linkageCase) {
            case 35:
                return R.drawable.icon_automation_timing;
            case 38:
                return R.drawable.icon_automation_go_home;
            case 39:
                return R.drawable.icon_automation_away;
            case 51:
                return R.drawable.icon_automation_device;
            case 41:
                return R.drawable.icon_automation_sunrise;
            case 42:
                return R.drawable.icon_automation_sunluo;
            default:
                break;
        }
        return 0;
    }

    /**
     * @return 条件状态的文字
     */
    public static int getConditionStatusText(int conditionCode, Device device) {
        // For 43 and 44 the wording depends on locale and device. With isChineseOrTaiwan() false
        // and a device given, sensor types get open/close and other types on/off. Otherwise,
        // including a null device, the generic status strings are used. Unknown codes return
        // app_name.
        switch (conditionCode) {
            case 0://按键
                return R.string.intelligent_scene_condition_mini_clicked;
            case 1://开锁
                return R.string.intelligent_scene_lock_opened;
            case 2://门锁关锁
                return R.string.lock_likage_closed;
            case 3://门磁已打开
                return R.string.linkage_condition_mini_door_sensor_opened;
            case 4://门磁已关闭
                return R.string.linkage_condition_mini_door_sensor_closed;
            case 5://人体感应器
                return R.string.infrared_sensor_alarm;
            case 6://添加联动条件
                return R.string.intelligent_scene_condition_mini_add_condition;
            case 7:
            case 8:
            // These value-based conditions share one "value specified" text here, while
            // getConditionStatusTitle gives each its own measurement name.
            case 33:
            case 34:
                return R.string.linkage_condition_value_specified;
            case 9:
                return R.string.intelligent_scene_click_allone;
            case 10:
            case 12:
            case 14:
            case 29:
            case 30:
                return R.string.linkage_condition_arm;
            case 11:
            case 13:
            case 15:
            case 31:
            case 22:
            case 23:
                return R.string.linkage_condition_arm_to_noraml;
            case 16:
                return R.string.linkage_condition_water_arm;
            case 17:
                return R.string.linkage_condition_water_arm_to_noraml;
            case 18:
                return R.string.linkage_condition_sos_arm;
            case 19:
                return R.string.intelligent_scene_condition_luminance;
            case 20:
                return R.string.intelligent_scene_condition_human_pass_and_luminance;
            case 21:
                return R.string.someone_broke_in;
            case 24://插卡供电
                return R.string.linkage_condition_electric_device_card_in;
            case 25://拔卡断电
                return R.string.linkage_condition_electric_device_card_out;
            case 26://其他设备联动开
                return R.string.linkage_condition_other_device_cut;
            case 27://其他设备联动关
                return R.string.linkage_condition_other_device_close;
            case 28:
                return R.string.linkage_condition_preess_allonepro;
            case 32:
                return R.string.intelligent_scene_double_click_allone;
            case 36:
                return R.string.ble_lock_open_safe_mode;
            case 43:
                if (!CommonUtil.isChineseOrTaiwan() && device != null) {
                    boolean isSensorDevice = isSensorDeviceType(device.getDeviceType());
                    if (isSensorDevice) {
                        return R.string.action_open;
                    } else {
                        return R.string.action_on;
                    }
                } else {
                    return R.string.linkage_condition_status_open;
                }
            case 44:
                if (!CommonUtil.isChineseOrTaiwan() && device != null) {
                    boolean isSensorDevice = isSensorDeviceType(device.getDeviceType());
                    if (isSensorDevice) {
                        return R.string.action_close;
                    } else {
                        return R.string.action_off;
                    }
                } else {
                    return R.string.linkage_condition_status_close;
                }
            case 46://门内开门事件
                return R.string.linkage_condition_door_open_inside;
            case 47:
                return R.string.door_unlock;
            case 48:
                return R.string.linkage_condition_door_already_locked;
            case 49://门体未举
                return R.string.linkage_condition_door_lock_unlifted;
            case 50://门体已举
                return R.string.linkage_condition_door_lock_lifted;
            case 67:
                return R.string.humidification_status;
            case 68:
                return R.string.dehumidification_status;
            case 69:
                return R.string.livingexist_human_new_state;
            case 70:
                return R.string.livingexist_light;
            case 71:
                return R.string.doorbell_ring;
            default:
                return R.string.app_name;
        }
    }

    /**
     * @return 条件的名称文字
     */
    public static int getConditionStatusTitle(int conditionCode, Device device) {
        // Mirrors getConditionStatusText except for two groups. Cases 7, 8, 33 and 34 return
        // measurement names. Cases 64 to 66 share one custom-box string here, while
        // getConditionStatusText returns app_name for them.
        switch (conditionCode) {
            case 0:
                return R.string.intelligent_scene_condition_mini_clicked;
            case 1:
                return R.string.intelligent_scene_lock_opened;
            case 2:
                return R.string.lock_likage_closed;
            case 3:
                return R.string.linkage_condition_mini_door_sensor_opened;
            case 4:
                return R.string.linkage_condition_mini_door_sensor_closed;
            case 5:
                return R.string.infrared_sensor_alarm;
            case 6:
                return R.string.intelligent_scene_condition_mini_add_condition;
            case 7:
                return R.string.hum;
            case 8:
                return R.string.tem;
            case 9:
                return R.string.intelligent_scene_click_allone;
            case 10:
            case 12:
            case 14:
            case 29:
            case 30:
                return R.string.linkage_condition_arm;
            case 11:
            case 13:
            case 15:
            case 31:
            case 22:
            case 23:
                return R.string.linkage_condition_arm_to_noraml;
            case 16:
                return R.string.linkage_condition_water_arm;
            case 17:
                return R.string.linkage_condition_water_arm_to_noraml;
            case 18:
                return R.string.linkage_condition_sos_arm;
            case 19:
                return R.string.intelligent_scene_condition_luminance;
            case 20:
                return R.string.intelligent_scene_condition_human_pass_and_luminance;
            case 21:
                return R.string.someone_broke_in;
            case 24:
                return R.string.linkage_condition_electric_device_card_in;
            case 25:
                return R.string.linkage_condition_electric_device_card_out;
            case 26:
                return R.string.linkage_condition_other_device_cut;
            case 27:
                return R.string.linkage_condition_other_device_close;
            case 28:
                return R.string.linkage_condition_preess_allonepro;
            case 32:
                return R.string.intelligent_scene_double_click_allone;
            case 33:
                return R.string.smart_scene_condition_pm_title;
            case 34:
                return R.string.linkage_condition_co2;
            case 36:
                return R.string.ble_lock_open_safe_mode;
            case 43:
                if (!CommonUtil.isChineseOrTaiwan() && device != null) {
                    if (isSensorDeviceType(device.getDeviceType())) {
                        return R.string.action_open;
                    }
                    return R.string.action_on;
                }
                return R.string.linkage_condition_status_open;
            case 44:
                if (!CommonUtil.isChineseOrTaiwan() && device != null) {
                    if (isSensorDeviceType(device.getDeviceType())) {
                        return R.string.action_close;
                    }
                    return R.string.action_off;
                }
                return R.string.linkage_condition_status_close;
            case 46:
                return R.string.linkage_condition_door_open_inside;
            case 47:
                return R.string.door_unlock;
            case 48:
                return R.string.linkage_condition_door_already_locked;
            case 49:
                return R.string.linkage_condition_door_lock_unlifted;
            case 50:
                return R.string.linkage_condition_door_lock_lifted;
            case 64:
            case 65:
            case 66:
                return R.string.linkage_condition_custombox_action;
            case 67:
                return R.string.humidification_status;
            case 68:
                return R.string.dehumidification_status;
            case 69:
                return R.string.livingexist_human_new_state;
            case 70:
                return R.string.livingexist_light;
            case 71:
                return R.string.doorbell_ring;
            default:
                return R.string.app_name;
        }
    }

    /**
     * 通过联动条件获取温湿度值是jsonobject的key
     */
    public static String getTempHumKey(int conditionCase) {
        // Gives the key names for cases 53 to 60, the inverse of getConditionTypeCode for those
        // cases. Any other case gives null, so callers must check before using the result as a
        // JSON key.
        switch (conditionCase) {
            case 53:
                return "tempComfortStatus";
            case 54:
                return "tempColdStatus";
            case 55:
                return "tempHotStatus";
            case 56:
                return "tempReachValue";
            case 57:
                return "humComfortStatus";
            case 58:
                return "humDryStatus";
            case 59:
                return "humWetStatus";
            case 60:
                return "humReachValue";
            default:
                return null;
        }
    }

    /**
     * 通过key获取条件type
     */
    public static int getConditionTypeCode(String TYPE) {
        // Maps a status key back to its condition type; unknown keys leave 0. A switch on a null
        // String throws NullPointerException. Matching is exact and case-sensitive, so keys such
        // as Co2ExcellentAirQuality and CO2GoodAirQuality must be spelled exactly as written.
        int typeCode = 0;
        switch (TYPE) {
            case "tempComfortStatus":
                typeCode = 53;
                break;
            case "tempColdStatus":
                typeCode = 54;
                break;
            case "tempHotStatus":
                typeCode = 55;
                break;
            case "tempReachValue":
                typeCode = 56;
                break;
            case "humComfortStatus":
                typeCode = 57;
                break;
            case "humDryStatus":
                typeCode = 58;
                break;
            case "humWetStatus":
                typeCode = 59;
                break;
            case "humReachValue":
                typeCode = 60;
                break;
            case "PM2_5ExcellentStatus":
                typeCode = 61;
                break;
            case "PM2_5GoodStatus":
                typeCode = 62;
                break;
            case "PM2_5PollutionStatus":
                typeCode = 63;
                break;
            case "PM2_5ContentReachValue":
                typeCode = 64;
                break;
            case "CO2SafeStatus":
                typeCode = 65;
                break;
            case "CO2DangerousStatus":
                typeCode = 66;
                break;
            case "CO2DensityReachValue":
                typeCode = 67;
                break;
            case "heatingStatus":
                typeCode = 101;
                break;
            case "zeroEnergyHeatingStatus":
                typeCode = 102;
                break;
            case "keepWarmStatus":
                typeCode = 103;
                break;
            case "shutdownStatus":
                typeCode = 104;
                break;
            case "hotWaterVolumeLessThen10%Status":
                typeCode = 105;
                break;
            case "hotWaterVolumeReachValue":
                typeCode = 106;
                break;
            case "Co2ExcellentAirQuality":
                typeCode = 111;
                break;
            case "CO2GoodAirQuality":
                typeCode = 112;
                break;
            case "CO2MildPollution":
                typeCode = 113;
                break;
            case "CO2ModeratePollution":
                typeCode = 114;
                break;
            case "CO2SeverePollution":
                typeCode = 115;
                break;
        }
        return typeCode;
    }

    /**
     * 创建条件
     * 当前的设备
     */
    public static LinkageCondition createCondition(Device device, String linkageId) {
        // Builds a condition for the given device with value 1, the given linkage id and status
        // type 1; device must be non-null.
        LinkageCondition condition = new LinkageCondition();
        condition.setUid(device.getUid());
        condition.setDeviceId(device.getDeviceId());
        condition.setValue(1);
        //初始化联动ID
        condition.setLinkageId(linkageId);
        // Only the first branch that applies runs. Types 21 and 107 get a fixed authorized-id
        // list. Sub devices known to ProductManager become linkage type 11; all but type 300 also
        // get condition 100, and type 522 gets door-unlock event properties. Type 152 takes
        // device.value, and type 585 becomes type 11, condition 100 with presence properties.
        // Because the sub-device check comes first, a 152 or 585 device it accepts takes that
        // branch instead.
        if (device.getDeviceType() == 21) {
            condition.setAuthorizedId(AUTH_IDS_DEVICE_21);
        } else if (device.getDeviceType() == 107) {
            condition.setAuthorizedId(AUTH_IDS_DEVICE_107);
        } else if (ProductManager.getInstance().isSubDeviceInList(device)) {
            condition.setLinkageType(11);
            if (device.getDeviceType() != 300) {
                condition.setCondition(100);
                if (device.getDeviceType() == 522) {
                    condition.setProperties(SceneThingTemplates.DOOR_UNLOCK_EVENT.buildConditionsJson());
                }
            }
        } else if (device.getDeviceType() == 152) {
            condition.setValue(device.value);
        } else if (device.getDeviceType() == 585) {
            condition.setLinkageType(11);
            condition.setCondition(100);
            condition.setProperties(SceneThingTemplates.PRESENCE_ACTIVE.toJsonString());
        }
        // Status type 1 is what setAuthorizedIds, getAuthorizedIdList and getSelectedLockNames
        // filter on.
        condition.setStatusType(1);
        return condition;
    }

    /**
     * 创建门锁的联动条件
     */
    public static LinkageCondition createLockCondition(Device
                                                               device, String linkageId, int openOrClose, String conditionRelation, int authorizedId) {
        // Builds a type-11, condition-100, status-type-1 lock condition. The openOrClose argument
        // is stored as the priority level and the linkageId argument as the properties text; the
        // condition's linkage id is not set here.
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setDeviceId(device.getDeviceId());
        linkageCondition.setUid(device.getUid());
        linkageCondition.setConditionRelation(conditionRelation);
        linkageCondition.setPriorityLevel(openOrClose);
        linkageCondition.setStatusType(1);
        linkageCondition.setLinkageType(11);
        linkageCondition.setCondition(100);
        linkageCondition.setProperties(linkageId);
        // keyNo is 0 when authorizedId is one of the five listed codes and 1 otherwise: 56 gives
        // 0, 57 gives 1.
        if (KEY_NO_ZERO_CODES.contains(authorizedId) && authorizedId != -1) {
            linkageCondition.setKeyNo(0);
        } else linkageCondition.setKeyNo(1);
        return linkageCondition;
    }

    /**
     * Looks up every id and returns the device found for the last one iterated, whatever earlier
     * lookups returned. The order is the Set's iteration order, and a null or empty set gives
     * null.
     */
    public static Device findLastDevice(Set<String> uniqueDeviceId) {
        Device linkageDevice = null;
        if (uniqueDeviceId != null && uniqueDeviceId.size() > 0) {
            for (String deviceId : uniqueDeviceId) {
                linkageDevice = DeviceDao2.getInstance().findByDeviceId(deviceId);
            }
        }
        return linkageDevice;
    }

    /**
     * Only sets with at least two ids are searched, and the first device of type 18 in iteration
     * order wins. A single-id set, or a set without a type-18 device, gives an empty string.
     */
    public static String findHubDeviceId(Set<String> uniqueDeviceId) {
        if (uniqueDeviceId != null && uniqueDeviceId.size() > 1) {
            for (String deviceId : uniqueDeviceId) {
                Device linkageDevice = DeviceDao2.getInstance().findByDeviceId(deviceId);
                if (linkageDevice != null && linkageDevice.getDeviceType() == 18) {
                    return deviceId;
                }
            }
        }
        return "";
    }

    /**
     * Produces the same output shape as buildDoorBindNames, but reads door users by device id.
     * Named users of type 4 show only the name. Other named users add the lock-number label and
     * authorized id in parentheses. Unnamed users show the "no" text with that label.
     */
    private static String buildDoorUserNames(Context context, Device device, List<Integer> userIdList) {
        if (device == null) {
            MyLogger.hlog().e("the device is null");
            return "";
        }
        StringBuilder nameSb = new StringBuilder();

        for (DoorUserData doorUserData : DoorUserDao.getInstance().getDoorUsersByDeviceId(device.getDeviceId())) {
            if (userIdList.contains(doorUserData.getAuthorizedId())) {
                //未设置名字时显示锁编号
                if (TextUtils.isEmpty(doorUserData.getName())) {
                    nameSb.append(context.getString(R.string.linkage_action_no) + "(" + context.getString(R.string.lock_number) + doorUserData.getAuthorizedId() + ") ");
                } else if (doorUserData.getType() == 4) {
                    nameSb.append(doorUserData.getName() + " ");
                } else {
                    nameSb.append(doorUserData.getName() + "(" + context.getString(R.string.lock_number) + doorUserData.getAuthorizedId() + ") ");
                }
            }
        }

        // With no matching user the result is the "no" text plus a space, so the caller's trim of
        // the last character still leaves text.
        if (nameSb.length() <= 0) {
            nameSb.append(context.getString(R.string.linkage_action_no));
            nameSb.append(" ");
        }
        return nameSb.toString();
    }

    /**
     * Returns the "on" icon for a device type, or 0 for a null device or an unlisted type. Type 93
     * defers to getSubDeviceIcon with the sub-device type.
     */
    public static int getDeviceIconOn(Device device) {
        if (device != null) {
            int deviceType = device.getDeviceType();
            switch (deviceType) {
                case 14:
                    return R.drawable.home_icon_cammer_on;
                case 21:
                case 107:
                case 130:
                    return R.drawable.list_lock_on;
                case 93:
                    return getSubDeviceIcon(device.getSubDeviceType());
                case 152:
                case 585:
                    return R.drawable.security_icon_live_probe_on;
                // Types 300 and 522 get the lock icon only when their sub-device type appears in
                // DeviceTypeUtil.getTypesStringOf2(35); otherwise they get 0.
                case 300:
                case 522:
                    if (DeviceTypeUtil.getTypesStringOf2(35).contains("" + device.getSubDeviceType()))
                        return R.drawable.list_lock_on;
                    return 0;
                case 54:
                case 583:
                    return R.drawable.security_facility_icon_flooding_detect_sensor_on;
                case 25:
                    return R.drawable.security_facility_icon_combustible_gas_sensor_on;
                case 26:
                    return R.drawable.security_facility_icon_active_infrared_intrusion_detectors_on;
                case 27:
                    return R.drawable.security_facility_icon_smoke_alarm_sensor_on;
                case 46:
                case 47:
                case 48:
                case 49:
                    return R.drawable.security_facility_icon_door_sensor_on;
                case 55:
                    return R.drawable.security_facility_icon_co_on;
                case 56:
                    return R.drawable.security_facility_icon_danger_button_on;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Uses the same type table as getDeviceIconOn but returns name strings, with app_name as
     * fallback. For type 152, device.value 3 gives the fall-detection alert and any other value
     * the plain alert. Types 300 and 522 whose sub type is not in the lock list fall through to
     * app_name.
     */
    public static int getDeviceNameRes(Device device) {
        int resId = R.string.app_name;
        if (device != null) {
            int deviceType = device.getDeviceType();
            int subDeviceType = device.getSubDeviceType();
            switch (deviceType) {
                case 14:
                    return R.string.intelligent_scene_smoke;
                case 21:
                case 107:
                case 130:
                    return R.string.intelligent_scene_lock;
                case 93:
                    return getSubDeviceNameRes(subDeviceType);
                case 152:
                    int value = device.value;
                    if (value == 1) {
                        return R.string.livingexist_alert;
                    } else if (value == 3) {
                        return R.string.livingexist_alert_fall_detection;
                    } else {
                        return R.string.livingexist_alert;
                    }
                case 300:
                case 522:
                    if (DeviceTypeUtil.getTypesStringOf2(35).contains("" + subDeviceType))
                        return R.string.intelligent_scene_lock;
                    break;
                case 54:
                case 583:
                    return R.string.intelligent_scene_water;
                case 585:
                    return R.string.livingexist_alert;
                case 25:
                    return R.string.intelligent_scene_flammable;
                case 26:
                    return R.string.security_scene_human_body_sensor_triggered;
                case 27:
                    return R.string.intelligent_scene_smoke;
                case 46:
                case 47:
                case 48:
                case 49:
                    return R.string.intelligent_scene_door_sensor_opened2;
                case 55:
                    return R.string.intelligent_scene_co;
                case 56:
                    return R.string.intelligent_scene_sos;
                default:
                    break;
            }
        }
        return resId;
    }

    /**
     * Collects authorized ids from the device's type 0 or 11, status-type-1 conditions and turns
     * them into a display string. A condition with no ids adds -1, and -1 anywhere gives the
     * all-users text.
     */
    public static String getSelectedLockNames(Context context, String deviceId, List<LinkageCondition> linkageConditions) {
        List<Integer> testUserIdList = new ArrayList<>();
        Integer allUsers = -1;
        String names = "";

        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition condition : linkageConditions) {
                int linkageType = condition.getLinkageType();
                String authorizeIds = condition.getAuthorizedId();

                if ((linkageType == 0 || linkageType == 11)
                        && condition.getStatusType() == 1) {
                    if (!TextUtils.isEmpty(deviceId) && deviceId.equals(condition.getDeviceId())) {
                        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                        // Type-522 devices keep their user filter in properties. The last
                        // event.value.userId entry replaces the authorized id with its brackets
                        // stripped, so [3,5] becomes "3,5". A parse error, or no such entry, keeps
                        // the stored authorized id.
                        if (device != null && device.getDeviceType() == 522 && condition.getProperties() != null) {
                            try {
                                JSONArray jsonValueArray = new JSONArray(condition.getProperties());
                                for (
                                        int i = jsonValueArray.length() - 1; i >= 0; i--) {
                                    JSONObject jsonObject = jsonValueArray.getJSONObject(i);
                                    Log.d(TAG, "getSelectedLockMumber: " + i);
                                    String keyStr = jsonObject.getString("key");
                                    if ("event.value.userId".equals(keyStr)) {
                                        Log.d(TAG, "getSelectedLockMumber: " + jsonObject.getString
                                                ("value"));
                                        //去除数组的[]
                                        authorizeIds = jsonObject.getString("value").replace("[", "")
                                                .replace("]", "");
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!StringUtil2.isEmpty(authorizeIds)) {
                            // Each comma piece is parsed with Integer.valueOf, so a non-numeric
                            // piece throws NumberFormatException to the caller. Ids from several
                            // matching conditions are all kept, duplicates included.
                            String[] numberStr = authorizeIds.split(",");
                            for (int i = 0; i < numberStr.length; i++) {
                                testUserIdList.add(Integer.valueOf(numberStr[i]));
                            }
                        } else {
                            // An empty authorized id is recorded as -1, which the check below
                            // treats as all users.
                            testUserIdList.add(allUsers);
                        }
                    }
                }
            }
        }


        if (testUserIdList.contains(allUsers)) {
            names = context.getResources().getString(R.string.intelligent_scene_all_users);
        } else {

            // Devices accepted by ProductManager.isType107OrSub or isType130 take names from door
            // binds, others from door users. The builders end each name with a space, which the
            // trim below removes: "Ann Bob " becomes "Ann Bob", and an empty or one-character
            // string becomes empty.
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);

            if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
                names = buildDoorBindNames(context, device, testUserIdList);
            } else
                names = buildDoorUserNames(context, device, testUserIdList);

            //去掉最后一个空格
            names = names.substring(0, names.length() - 1 > 0 ? names.length() - 1 : 0);
        }

        return names;
    }

    /**
     * Reads the same ids as getSelectedLockNames, without the type-522 properties lookup. "3,5"
     * gives [3, 5], and an empty authorized id gives [-1]. Several matching conditions add their
     * ids in list order, duplicates included. A null list or an empty deviceId gives an empty
     * list, and a non-numeric piece throws NumberFormatException.
     */
    public static List<Integer> getAuthorizedIdList(String deviceId, List<LinkageCondition>
            linkageConditions) {
        List<Integer> testUserIdList = new ArrayList<>();
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition condition : linkageConditions) {
                int linkageType = condition.getLinkageType();
                String authorizeIds = condition.getAuthorizedId();

                if ((linkageType == 0 || linkageType == 11)
                        && condition.getStatusType() == 1) {
                    if (!TextUtils.isEmpty(deviceId) && deviceId.equals(condition.getDeviceId())) {
                        if (!StringUtil2.isEmpty(authorizeIds)) {
                            String[] numberStr = authorizeIds.split(",");
                            for (int i = 0; i < numberStr.length; i++) {
                                testUserIdList.add(Integer.valueOf(numberStr[i]));
                            }
                        } else {
                            testUserIdList.add(Integer.valueOf(-1));
                        }
                    }
                }
            }
        }
        return testUserIdList;
    }

    /**
     * Sub-device icons used for type-93 devices; unlisted sub types give 0.
     */
    public static int getSubDeviceIcon(int subDeviceType) {
        switch (subDeviceType) {
            case 46:
            case 47:
            case 48:
            case 49:
                return R.drawable.security_facility_icon_door_sensor_on;
            case 95:
                return R.drawable.security_facility_icon_active_infrared_intrusion_detectors_on;
            case 26:
                return R.drawable.security_icon_live_probe_on;
            case 27:
                return R.drawable.security_facility_icon_smoke_alarm_sensor_on;
            case 54:
                return R.drawable.security_facility_icon_flooding_detect_sensor_on;
            case 25:
                return R.drawable.security_facility_icon_combustible_gas_sensor_on;
            case 56:
                return R.drawable.security_facility_icon_danger_button_on;
            case 55:
                return R.drawable.security_facility_icon_co_on;
            default:
                return 0;

        }
    }

    /**
     * Sub-device names for type-93 devices, with app_name for unlisted sub types; the cases match
     * getSubDeviceIcon.
     */
    public static int getSubDeviceNameRes(int subDeviceType) {
        switch (subDeviceType) {
            case 46:
            case 47:
            case 48:
            case 49:
                return R.string.intelligent_scene_door_sensor_opened2;
            case 95:
                return R.string.intelligent_scene_infrared_device_arm;
            case 26:
                return R.string.security_scene_human_body_sensor_triggered;
            case 27:
                return R.string.intelligent_scene_smoke;
            case 25:
                return R.string.intelligent_scene_flammable;
            case 55:
                return R.string.intelligent_scene_co;
            case 54:
                return R.string.intelligent_scene_water;
            case 56:
                return R.string.intelligent_scene_sos;
            default:
                return R.string.app_name;


        }
    }

    /**
     * 设置时间区间属性
     *
     * @param linkageConditions 联动条件
     * @param startTime         开始时间
     * @param endTime           结束时间
     */
    public static List<LinkageCondition> setTimeRangeValues(List<LinkageCondition>
                                                                    linkageConditions, String startTime, String endTime, int lightValue) {
        // Times are HH:mm text, and empty values become 00:00. If either text has no colon, all
        // four parts stay 0.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00";
        }
        String[] startTimeStr = startTime.split(":");
        String[] endTimeStr = endTime.split(":");
        int startHour = 0;
        int startMinute = 0;
        int endHour = 0;
        int endMinute = 0;
        if (startTimeStr.length > 1 && endTimeStr.length > 1) {
            startHour = ConvertUtils.toInteger(startTimeStr[0]);
            startMinute = ConvertUtils.toInteger(startTimeStr[1]);
            endHour = ConvertUtils.toInteger(endTimeStr[0]);
            endMinute = ConvertUtils.toInteger(endTimeStr[1]);
        }
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition condition : linkageConditions) {
                int linkageType = condition.getLinkageType();
                int conditionValue = condition.getCondition();
                // Type-1 conditions store seconds since midnight, with condition 3 as the start
                // and 4 as the end: 07:30 becomes 7*3600 + 30*60 = 27000. The list is changed in
                // place and the same object is returned.
                if (linkageType == 1) {
                    if (conditionValue == 3) {
                        condition.setValue(startHour * 3600 + startMinute * 60);
                    } else if (conditionValue == 4) {
                        condition.setValue(endHour * 3600 + endMinute * 60);
                    }
                } else if (linkageType == 2) {
                    // The type-2 condition 0 receives lightValue, the value getDelayValue later
                    // reads back.
                    if (conditionValue == 0) {
                        condition.setValue(lightValue);
                    }
                }
            }
        }
        return linkageConditions;
    }

    /**
     * 获取时间区间条件的文字描述
     *
     * @param context           上下文
     * @param linkageConditions 联动条件
     * @return 时间区间描述
     */
    public static String getTimeRangeText(Context context, List<LinkageCondition> linkageConditions) {
        // Rebuilds the range text from type-1 conditions 3 and 4 by reversing setTimeRangeValues:
        // 27000 gives 27000/3600 = 7 hours and 27000 % 3600 / 60 = 30 minutes.
        String startTime = "";
        String endTime = "";
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition condition : linkageConditions) {
                int linkageType = condition.getLinkageType();
                int conditionValue = condition.getCondition();
                int value = condition.getValue();
                if (linkageType == 1) {
                    if (conditionValue == 3) {
                        startTime = TimeUtil.getTimeString(context, value / 3600,
                                value % 3600 / 60);
                    } else if (conditionValue == 4) {
                        endTime = TimeUtil.getTimeString(context, value / 3600,
                                value % 3600 / 60);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00";
        }
        // The formatted times are split on ':' again for comparison. If either split does not give
        // at least two parts, the method returns an empty string.
        String[] startTimeStr = startTime.split(":");
        String[] endTimeStr = endTime.split(":");
        if (startTimeStr.length > 1 && endTimeStr.length > 1) {
            int startHour = ConvertUtils.toInteger(startTimeStr[0]);
            int startMinute = ConvertUtils.toInteger(startTimeStr[1]);
            int endHour = ConvertUtils.toInteger(endTimeStr[0]);
            int endMinute = ConvertUtils.toInteger(endTimeStr[1]);
            // A start later than the end wraps to the next day, as with 22:00 to 06:00. Equal
            // times mean all day, including the case where both conditions are missing and both
            // default to 00:00. Otherwise a plain range is shown.
            if (startHour > endHour || startHour == endHour && startMinute > endMinute) {
                return String.format(context.getString(R.string.remind_time_to_next_day),
                        TimeUtil.getTimeString(context, startHour, startMinute),
                        TimeUtil.getTimeString(context, endHour, endMinute));
            } else if (endHour == startHour && endMinute == startMinute) {
                return context.getString(R.string.time_interval_all_day);
            }
            return String.format(context.getString(R.string.remind_time_to),
                    TimeUtil.getTimeString(context, startHour, startMinute),
                    TimeUtil.getTimeString(context, endHour, endMinute));
        }
        return "";
    }

    /**
     * 获取定时器条件的文字描述
     *
     * @param context   上下文
     * @param condition 联动条件
     * @return 定时器描述
     */
    public static String getTimeText(Context context, LinkageCondition condition) {
        // Only type-4 conditions carry a time. getTimeOfDay reduces the packed value to seconds of
        // the day, which are then split into hours and minutes as in getTimeRangeText. A null
        // condition or another type gives an empty string.
        if (condition != null && condition.getLinkageType() == 4) {
            int value = condition.getValue();
            value = LinkageConditionHelper.getTimeOfDay(value);
            return TimeUtil.getTimeString(context, value / 3600,
                    value % 3600 / 60);
        }
        return "";
    }
}
