/*
 * Converts a device's timing rules between the app's Timing records and the JSON rule list of the
 * object model. The generate methods build one rule object, turn the week mask into day names
 * through convertWeekToJson, and hand the rule to the inherited add or edit wrapper.
 * getObjectValue goes the other way. It merges timings from TimingDao, skipped when
 * ProductManager.isType502Sub1061 holds for the device, with rules parsed from the latest stored
 * property value. It encodes each rule's day names back into a mask through getSelectedWeekInt and
 * returns the list sorted. getActionFromPluseData pulls the action value out of a stored command
 * payload.
 */
package com.zenlavex.homemate.data.om.set.event;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * 设备的定时规则.
 *
 * @see BasePropertyMap
 */
public class TimingEventMap extends MultiEventMap {

    public static final String KEY_WEEK = "week";
    public static final String KEY_RUNTIME = "runTime";


    /**
     * Index plus one is the day number used by getSelectedWeekInt, so Monday is 1 and Sunday is 7;
     * getObjectValue matches names against this table exactly, case included.
     */
    public static final String[] WEEKS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    public TimingEventMap() {
        super("timing", "ruleList");
    }


    /**
     * Builds an eight-character flag string from day numbers 1 to 7 and converts it with
     * StringUtil2.binaryToInt; numbers outside 1..7 are ignored, duplicates change nothing, and an
     * empty list returns 0 with no leading flag.
     */
    public static int getSelectedWeekInt(List<Integer> selectWeeks) {
        MyLogger.ylog().i("getSelectedWeekInt: " + selectWeeks);
        int len = selectWeeks.size();
        if (len == 0) {
            return 0;
        }
        int weeksNum=8;
        // The first character is always "1", which keeps the string at eight characters so
        // convertWeekToJson can rely on fixed positions for the seven days after it.
        String[] weekFlag = {"1", "0", "0", "0", "0", "0", "0", "0",};
        for (int i = 1; i < weeksNum; i++) {
            if (selectWeeks.contains(i)) {
                // Day i lands at index 8 - i, so Monday (1) is the last and lowest character and
                // Sunday (7) is index 1.
                weekFlag[weeksNum-i] = "1";
            }
        }
        StringBuffer sb = new StringBuffer();
        for (String week : weekFlag) {
            sb.append(week);
        }
        // Example: Monday and Friday set indexes 7 and 3, giving "10010001" before conversion.
        return StringUtil2.binaryToInt(sb.toString());
    }


    /**
     * @param name       事件名称
     * @param enable     状态,开关
     * @param runTime    时间
     * @param week       计划时间
     * @param actionName 动作名称
     * @param actionVal  动作值   支持JSONObject,JSONArray,也支持字符
     */
    public JSONObject generateAddJson(String name, String enable, String runTime, int week, String actionName, Object actionVal) {
        // Wraps the name and value as {"actionName", "actionValue"} and passes that object as the
        // rule's action.
        JSONObject actionJson = new JSONObject();
        try {
            actionJson.put("actionName", actionName);
            actionJson.put("actionValue", actionVal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.generateAddJson(name, enable, runTime, week, actionJson);
    }

    /**
     * @param name       事件名称
     * @param id         定时id
     * @param enable     状态,开关
     * @param runTime    时间
     * @param week       计划时间
     * @param actionName 动作名称
     * @param actionVal  动作值   支持JSONObject,JSONArray,也支持字符
     */
    public JSONObject generateEditJson(String name, String enable, String id, String runTime, int week, String actionName, Object actionVal) {
        JSONObject actionJson = new JSONObject();
        try {
            // A non-empty action name with a null value leaves the action as an empty object;
            // every other combination writes both keys.
            if (!TextUtils.isEmpty(actionName) && null == actionVal) {
                //没有任何
            } else {
                actionJson.put("actionName", actionName);
                actionJson.put("actionValue", actionVal);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The String id is passed to the Object-id overload, which builds the rule JSON.
        return this.generateEditJson(name, enable, id, runTime, week, actionJson);
    }

    public JSONObject generateAddJson(String name, String enable, String runTime, int week, Object action) {
        JSONObject ruleJson = new JSONObject();
        try {
            ruleJson.put("name", name);
            ruleJson.put("enable", enable);
            // runTime is written only when non-empty, and it first goes through the inherited
            // formatTime.
            if (!TextUtils.isEmpty(runTime)) {
                ruleJson.put("runTime", formatTime(runTime));
            }
            JSONArray jsonArray = convertWeekToJson(week);
            ruleJson.put("week", jsonArray);
            ruleJson.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The rule is wrapped by the inherited generateAddRule, so the caller gets that wrapper
        // and not the bare rule.
        return super.generateAddRule(ruleJson);
    }

    public JSONObject generateEditJson(String name, String enable, Object id, String runTime, int week, Object action) {
        JSONObject ruleJson = new JSONObject();
        try {
            ruleJson.put("name", name);
            ruleJson.put("enable", enable);
            ruleJson.put("id", id);
            // Unlike the add path, runTime is written as given, without formatTime and without an
            // empty check.
            ruleJson.put("runTime", runTime);
            JSONArray jsonArray = convertWeekToJson(week);
            ruleJson.put("week", jsonArray);
            ruleJson.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateEditRule(ruleJson);
    }

    private JSONArray convertWeekToJson(int selectDays) {
        JSONArray jsonArray = new JSONArray();
        // No selected days gives an empty week array and skips the binary conversion.
        if(selectDays==0){
            return jsonArray;
        }
        char[] chars = StringUtil2.toBinaryChars(selectDays);
        // Walks from the last character down to index 1, mapping index i to WEEKS[7 - i], so the
        // array lists days from Monday to Sunday. This expects the eight-character form whose
        // leading flag comes from getSelectedWeekInt.
        for (int i = chars.length - 1; i >= 1; i--) {//首位不要,只要后7位,低位为Monday,高位为Sunday
            String week;
            if ("1".equals(String.valueOf(chars[i]))) {
                week = WEEKS[7 - i];
                jsonArray.put(week);
            }
        }
        MyLogger.ylog().i("convertWeekToJson: " + jsonArray.toString());
        return jsonArray;
    }

    @Override
    public List<Timing> getObjectValue(String deviceId) {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        // The latest stored status for this map's object key supplies the rule list parsed below.
        DevicePropertyStatus devicePropertyTiming = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(deviceId, this.getObjectKey());
        List<Timing> timings = new ArrayList<>();
        // For devices that pass isType502Sub1061, the timing list comes only from the property
        // rules.
        if (!ProductManager.isType502Sub1061(device)) {
            // With no device record, the DAO is queried with an empty uid.
            String uid = "";
            if (null != device) {
                uid = device.getUid();
            }
            List<Timing> listHomemate = new TimingDao().listTimingsForDevice(uid, deviceId);
            if (null != listHomemate) {
                timings.addAll(listHomemate);
            }
        }
        // Rules are read only when a status exists and its property equals this map's key.
        if (null != devicePropertyTiming && this.getObjectKey().equals(devicePropertyTiming.getProperty())) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + devicePropertyTiming.getProperty() + "," + devicePropertyTiming.getValue());
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(devicePropertyTiming.getValue());//[{"runTime":"20:26:00","enable":"0","week":["Friday","Sunday"],"action":{"actionName":"moveToLevel","actionValue":100},"id":"2TOslCDr1L"}]
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("timingType") && jsonObject.getInt("timingType") == 1) {//倒计时,展示列表不做显示
                        continue;
                    }
                    boolean isPause;
                    Timing timing = new Timing();
                    // optString yields an empty id when the rule has none.
                    timing.setTimingId(jsonObject.optString("id"));
                    if (jsonObject.has("name")) {
                        timing.setName(jsonObject.getString("name"));
                    }
                    timing.setTimingType(0);
                    // getString throws when runTime is missing, and the catch below then stops
                    // parsing all rules after this one.
                    String runTime = jsonObject.getString("runTime");
                    String[] time = runTime.split(":");
                    if (null != time) {
                        // "HH:mm:ss" sets all three fields and "HH:mm" sets the seconds to 0; any
                        // other shape leaves the time fields unset.
                        if (time.length == 3) {
                            timing.setHour(Integer.parseInt(time[0].trim()));
                            timing.setMinute(Integer.parseInt(time[1].trim()));
                            timing.setSecond(Integer.parseInt(time[2].trim()));
                        } else if (time.length == 2) {
                            timing.setHour(Integer.parseInt(time[0].trim()));
                            timing.setMinute(Integer.parseInt(time[1].trim()));
                            timing.setSecond(0);
                        }
                    }

                    // isPause becomes 1 when "enable" equals the on value of onoffStatus, and 0
                    // otherwise.
                    isPause = ObjectModelPropertyMap.onoffStatus.getValueOn().equals(jsonObject.getString("enable"));
                    timing.setIsPause(isPause ? 1 : 0);
                    if (jsonObject.has("action")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("action");
                        // The checks run in order: "actionValue", then "order", then the
                        // property-action key, then a fallback. Only the first key found decides
                        // the command and the pluse data.
                        if (jsonObject1.has("actionValue")) {
                            // For the level action, actionValue must be an integer; it is
                            // converted through BasePropertyMap.getValue2.
                            if (ActionKeys.levelAction.getKey().equals(jsonObject1.getString("actionName"))) {
                                timing.setCommand("move to level");
                                timing.setValue2(BasePropertyMap.getValue2(jsonObject1.getInt("actionValue")));
                            } else {
                                // For any other action name, the raw actionValue text becomes the
                                // command.
                                timing.setCommand(jsonObject1.getString("actionValue"));
                            }
                            timing.setPluseData(jsonObject1.toString());
                        } else if (jsonObject1.has("order")) {
                            timing.setCommand("set property");
                            if (jsonObject1.has("properties")) {//则为操作set property
                                timing.setPluseData(jsonObject1.getJSONObject("properties").toString());
                            }
                        } else if (jsonObject1.has(ActionKeys.propertyAction.getKey())) {
                            timing.setCommand("set property");
                            timing.setPluseData(jsonObject1.toString());
                            boolean status = false;
                            JSONObject jsonObject2 = jsonObject1.getJSONObject(ActionKeys.propertyAction.getKey());
                            if (null != jsonObject2 && jsonObject2.has("status")) {
                                String value1 = jsonObject2.getString("status");
                                // value1 is 1 when status differs from SwitchPropertyMap.valueOn,
                                // and 0 when it matches or is missing.
                                status=!StringUtil2.isEqual(SwitchPropertyMap.valueOn,value1);
                            }
                            timing.setValue1(status?1:0);
                        } else {
                            timing.setCommand("set property");
                            timing.setPluseData(jsonObject1.toString());
                        }

                        // A brightness-percent entry in the action overrides any value2 set by the
                        // level branch.
                        if (jsonObject1.has(ObjectModelPropertyMap.brightnessPercent.getKey())) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey());
                            if (null != jsonObject2) {
                                timing.setValue2(BasePropertyMap.getValue2(jsonObject2.optInt(ObjectModelPropertyMap.brightnessPercent.getValueName())));
                            }
                        }
                    }

                    JSONArray jsonArray1 = jsonObject.optJSONArray(KEY_WEEK);
                    List<Integer> weeks = new ArrayList<>();
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            String week = jsonArray1.getString(j);
                            // Each recognised day name adds its WEEKS index plus one; unknown
                            // names add nothing.
                            for (int k = WEEKS.length - 1; k >= 0; k--) {
                                MyLogger.ylog().i("getObjectValue: " + deviceId + "," + WEEKS[k] + ", " + week);
                                if (WEEKS[k].equals(week)) {
                                    weeks.add(k + 1);
                                }
                            }
                        }
                    }
                    // Example: ["Friday", "Sunday"] gives [5, 7], which flags indexes 3 and 1 and
                    // encodes "11010000".
                    timing.setWeek(getSelectedWeekInt(weeks));
                    timing.setDeviceId(deviceId);
                    timings.add(timing);
                }
            } catch (JSONException e) {
                // One malformed rule ends the loop. DAO timings and rules parsed before it stay in
                // the list.
                e.printStackTrace();
            }
        }
        MyLogger.ylog().i("getTimingList: " + timings.toString());
        MyLogger.ylog().i("getTimingList: " + timings.size());
        // Sorted by Timing's natural ordering, so the DAO entries and the property entries end up
        // interleaved.
        Collections.sort(timings);
        return timings;
    }

    public String getActionFromPluseData(String jsonData) {
        // Turns an object stored as a quoted string back into a nested object. Example:
        // {"arg":"{"action":{...}}"} becomes {"arg":{"action":{...}}}. Only the first opening and
        // the first closing occurrence are replaced.
        jsonData = jsonData.replaceFirst("\"\\{", "\\{");
        jsonData = jsonData.replaceFirst("\\}\"", "\\}");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("arg")) {
                JSONObject jsonObject2 = jsonObject.getJSONObject("arg");
                if (jsonObject2.has("action")) {
                    JSONObject jsonObject3 = jsonObject2.getJSONObject("action");
                    // actionValue is returned as text even when it is numeric.
                    return jsonObject3.getString("actionValue");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned when "arg" or "action" is absent or the payload does not parse.
        return "";
    }
}
