/*
 * Translates between a device's countdown rule list and Countdown objects, and builds the commands
 * that add, edit, toggle, delete or query those rules. For reading, getObjectValue parses the
 * latest stored status for the object key as a JSON array, and convertJsonArray2List turns each
 * entry into one Countdown. For writing, each generate method assembles a rule object and hands it
 * to the MultiEventMap helpers, which wrap it as the arg of an addRule, editRule or getRuleStatus
 * command. Durations travel as colon-separated time strings and are converted to minutes, and
 * remaining time is converted to seconds.
 */
package com.zenlavex.homemate.data.om.set.event;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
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
 * countdown rules
 */
public class CountdownEventMap extends MultiEventMap {

    public static final String KEY_GET_RULE_STATUS = "getRuleStatus";

    public CountdownEventMap() {
        super("countdown", "ruleList");
    }

    /**
     * Turns an "H:M:S" string into seconds; for example, "01:02:03" gives 3600 + 120 + 3 = 3723. A
     * string with fewer than three colon-separated parts, or with a non-numeric part, throws an
     * unchecked exception that the JSONException handlers do not catch.
     */
    public int convert2Second(String timeStr, boolean isCountDown) {
        MyLogger.ylog().i("convert2Time: " + timeStr);
        String[] hourMinSec = timeStr.split(":");
        int countDownValue = Integer.parseInt(hourMinSec[0]) * 3600
                + Integer.parseInt(hourMinSec[1]) * 60
                + Integer.parseInt(hourMinSec[2]);
        MyLogger.ylog().i("convert2Time: " + countDownValue);
        return countDownValue;
    }

    /**
     * Turns "H:M" into minutes and reads only the first two parts, so "01:30" and "01:30:45" both
     * give 90 and the seconds are dropped.
     */
    private int convertToMinutes(String timeStr, boolean isCountDown) {
        MyLogger.ylog().i("convert2Time: " + timeStr);
        String[] hourMin = timeStr.split(":");
        int countDownValue = Integer.parseInt(hourMin[0]) * 60 + Integer.parseInt(hourMin[1]);
        MyLogger.ylog().i("convert2Time: " + countDownValue);
        return countDownValue;
    }

    /**
     * Builds one Countdown per array entry and returns them sorted by Countdown's natural
     * ordering. The catch sits outside the loop, so a JSONException on one entry, such as a
     * missing id, startTime, enable or duration, stops the loop and returns only the entries
     * already parsed.
     */
    public List<Countdown> convertJsonArray2List(String deviceId, JSONArray countdownArray) {
        List<Countdown> countdowns = new ArrayList<>();
        try {
            for (int i = 0; i < countdownArray.length(); i++) {
                JSONObject countdownObj = countdownArray.getJSONObject(i);
                Countdown countdown = new Countdown();
                countdown.setCountdownId(countdownObj.getString("id"));
                if (countdownObj.has("name")) {
                    countdown.setName(countdownObj.getString("name"));
                }
                countdown.setStartTime(countdownObj.getInt("startTime"));
                // isPause is 1 when enable equals the on value of onoffStatus, and 0 for anything
                // else.
                countdown.setIsPause(ObjectModelPropertyMap.onoffStatus.getValueOn().equals(countdownObj.getString("enable")) ? 1 : 0);
                if (countdownObj.has("action")) {
                    JSONObject actionObj = countdownObj.getJSONObject("action");
                    if (actionObj.has("actionValue")) {
                        // The order is chosen in this sequence: a move-to-level action becomes
                        // "move to level" with its level mapped through getValue2; any other
                        // actionValue is used as the order itself; without actionValue, an order
                        // field is used; and an empty result falls back to "set property" below.
                        if (ActionKeys.moveToLevel.getKey().equals(actionObj.getString("actionName"))) {
                            //移动到亮度
                            countdown.setOrder("move to level");
                            int valueTemp = actionObj.getInt("actionValue");
                            countdown.setValue2(BasePropertyMap.getValue2(valueTemp));
                        } else {
                            //其他动作
                            countdown.setOrder(actionObj.getString("actionValue"));
                        }
                    } else if (actionObj.has("order")) {
                        //使用order字段
                        countdown.setOrder(actionObj.optString("order"));
                    }

                    if (TextUtils.isEmpty(countdown.getOrder())) {
                        countdown.setOrder("set property");
                    }
                    // The raw property data is kept as text: the properties object when it is
                    // present, or the whole action object when the properties sit directly in it.
                    if (actionObj.has("properties")) {
                        //属性封装在properties内
                        countdown.setPluseData(actionObj.optJSONObject("properties").toString());
                    } else if (!actionObj.has("properties")) {
                        //属性直接在action内
                        countdown.setPluseData(actionObj.toString());
                    }

                    if (actionObj.has(ActionKeys.switchAction.getKey())) {
                        JSONObject switchObj = actionObj.getJSONObject(ActionKeys.switchAction.getKey());
                        int value1 = 0;
                        if (switchObj != null) {
                            if (switchObj.has("status")) {
                                String status = switchObj.getString("status");
                                // value1 is 0 when the switch status equals
                                // SwitchPropertyMap.valueOn and 1 otherwise; it also stays 0 when
                                // the switch object has no status.
                                value1 = StringUtil2.isEqual(SwitchPropertyMap.valueOn, status) ? 0 : 1;
                            }
                        }
                        countdown.setValue1(value1);
                    }

                    // This check runs after the move-to-level branch, so a brightness object
                    // overrides any value2 set there.
                    if (actionObj.has(ObjectModelPropertyMap.brightnessPercent.getKey())) {//是否有亮度值
                        JSONObject actionPropertyObject = actionObj.getJSONObject(ObjectModelPropertyMap.brightnessPercent.getKey());
                        if (actionPropertyObject != null) {
                            int brightPercent = actionPropertyObject.optInt(ObjectModelPropertyMap.brightnessPercent.getValueName());
                            countdown.setValue2(BasePropertyMap.getValue2(brightPercent));
                        }
                    }
                }
                // The duration is read as hours and minutes only, so "00:45:00" becomes 45
                // minutes.
                int temp = convertToMinutes(countdownObj.getString("duration"), false);
                countdown.setTime(temp);
                countdown.setDeviceId(deviceId);
                if (countdownObj.has("remaining")) {
                    countdown.setRemaining(convert2Second(countdownObj.getString("remaining"), true));
                    //设置结束时间
                    int now = (int) (System.currentTimeMillis() / 1000);
                    countdown.setEndCalculusTime(now + countdown.getRemaining());
                }
                countdowns.add(countdown);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(countdowns);
        return countdowns;
    }


    /**
     * Always sends the name, enable, a duration built by checkTimeFormat with zero seconds, and an
     * action holding actionName and actionValue, all as the arg of an addRule command.
     */
    public JSONObject generateAddJson(String countdownName, String isPause, int hour, int minutes, String orders, Object value) {
        JSONObject addJson = new JSONObject();
        try {
            addJson.put("name", countdownName);
            addJson.put("enable", isPause);
            String showTime = BasePropertyMap.checkTimeFormat(hour, minutes, 0);
            addJson.put("duration", showTime);
            JSONObject action = new JSONObject();
            action.put("actionName", orders);
            action.put("actionValue", value);
            addJson.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateAddRule(addJson);
    }

    /**
     * Besides enable and id, sends only the fields to change: the name when it is non-empty, the
     * duration when hour or minutes is positive, and an action when both orders and value are
     * given. A 0:00 duration therefore cannot be sent through this method.
     */
    public JSONObject generateEditJson(String countdownName, String isPause, Object countdownId, int hour, int minutes, String orders, Object value) {
        JSONObject editJson = new JSONObject();
        try {
            editJson.put("enable", isPause);
            editJson.put("id", countdownId);
            if (!TextUtils.isEmpty(countdownName)) {
                editJson.put("name", countdownName);
            }
            if (hour > 0 || minutes > 0) {
                String showTime = BasePropertyMap.checkTimeFormat(hour, minutes, 0);
                editJson.put("duration", showTime);
            }
            if (!TextUtils.isEmpty(orders) && value != null) {
                JSONObject action = new JSONObject();
                action.put("actionName", orders);
                action.put("actionValue", value);
                editJson.put("action", action);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateEditRule(editJson);
    }

    /**
     * Works like the other add method, except that the caller supplies the whole action object as
     * is.
     */
    public JSONObject generateAddJson(String countdownName, String isPause, int hour, int minutes, Object action) {
        JSONObject countdownJson = new JSONObject();
        try {
            countdownJson.put("name", countdownName);
            countdownJson.put("enable", isPause);
            String showTime = BasePropertyMap.checkTimeFormat(hour, minutes, 0);
            countdownJson.put("duration", showTime);
            countdownJson.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateAddRule(countdownJson);
    }

    /**
     * Works like the other edit method, except that the action is passed through whole and sent
     * only when it is non-null.
     */
    public JSONObject generateEditJson(String countdownName, String isPause, Object countdownId, int hour, int minutes, Object action) {
        JSONObject editJson = new JSONObject();
        try {
            editJson.put("enable", isPause);
            editJson.put("id", countdownId);
            if (!TextUtils.isEmpty(countdownName)) {
                editJson.put("name", countdownName);
            }
            if (hour > 0 || minutes > 0) {
                String showTime = BasePropertyMap.checkTimeFormat(hour, minutes, 0);
                editJson.put("duration", showTime);
            }
            if (action != null) {
                editJson.put("action", action);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.generateEditRule(editJson);
    }

    /**
     * The zero time and the null name, order and value leave only enable and id in the edit, so
     * this call only pauses or resumes the rule.
     */
    public JSONObject generateToggleJson(String countdownId, String isPause) {
        return generateEditJson(null, isPause, countdownId, 0, 0, null, null);
    }

    /**
     * Sends a getRuleStatus command whose arg holds the query type and, when ids is non-null, an
     * id field.
     */
    public JSONObject generateRequestRule(String type, String ids) {
        JSONObject requestRule = new JSONObject();
        try {
            requestRule.put("type", type);
            if (ids != null) {
                requestRule.put("id", ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return generateMultiCmdJson(KEY_GET_RULE_STATUS, requestRule);
    }

    /**
     * Queries every rule by using type "all" with no id.
     */
    public JSONObject generateRequestAllRule() {
        return generateRequestRule("all", null);
    }

    /**
     * Returns an empty list, never null, when the device has no stored rule list, the stored
     * property does not match, or the value is not a JSON array.
     */
    @Override
    public List<Countdown> getObjectValue(String deviceId) {
        DevicePropertyStatusDao dao = DevicePropertyStatusDao.getInstance();
        String key = getObjectKey();
        DevicePropertyStatus statusEntity = dao.findLatestByDeviceAndProperty(deviceId, key);
        List<Countdown> countdowns = new ArrayList<>();
        if (statusEntity != null && getObjectKey().equals(statusEntity.getProperty())) {
            MyLogger.ylog().i("getObjectValue: " + deviceId + "," + statusEntity.getProperty() + "," + statusEntity.getValue());
            JSONArray valueJson;
            try {
                valueJson = new JSONArray(statusEntity.getValue());
                countdowns = convertJsonArray2List(deviceId, valueJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MyLogger.ylog().i("getCountdownList: " + countdowns.toString());
        MyLogger.ylog().i("getCountdownList: " + countdowns.size());
        return countdowns;
    }


}
