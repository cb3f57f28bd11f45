/*
 * Describes a scene condition on a device event as a JSON array of op, key and value objects. The
 * array holds a name item, a server item and optional extra conditions with offsets. The build
 * methods produce these arrays, and matchesArray, matchesArrayNegated and matchesArrayItem test a
 * received array against them. Matching tries exact string equality first, then item-by-item
 * containment. A JSONException in the first two falls back to ThingCondition's own matching.
 */
package com.zenlavex.homemate.model.bind.scene.thing;

import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.util.CollectionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiEventCondition extends ThingCondition {

    /**
     * Tag for the debug lines written while building event arrays.
     */
    private static final String TAG = "b";

    /**
     * Extra conditions, set only by the varargs constructor and null after the two-argument one.
     */
    ThingCondition[] conditions;


    /**
     * Without extra conditions the instance's own condition is an equality on label.name with an
     * empty value.
     */
    public MultiEventCondition(String name, String tag) {
        super("event", name);
        this.tag = tag;
        this.op = "=";
        this.key = label+".name";
        this.value = "";
    }

    /**
     * This form sets only tag, name and the extras, leaving op, key and value as ThingCondition's
     * constructor leaves them.
     */
    public MultiEventCondition(String name, String tag, ThingCondition... conditions) {
        super("event", name);
        this.tag=tag;
        this.name=name;
        this.conditions = conditions;
    }



    /**
     * 判断给定的数组是否与本事件的组合条件相符
     */
    @Override
    public boolean matchesArray(JSONArray dataArray) {
        try {


            // A one-item array is judged by isValid alone, comparing op, key and value.
            if (dataArray.length() == 1) {
                JSONObject data = dataArray.getJSONObject(0);
                return isValid(data);
            }


            // With a count of 0 no extras are added, so this holds name and server plus the own
            // condition when op, key, value and offset are all set.
            JSONArray baseArray = buildMultiEventArray(0);

            String currentArrayStr = dataArray.toString();
            // Exact matches compare serialized strings, which depends on key order and spacing as
            // JSONArray writes them.
            if (baseArray.toString().equals(currentArrayStr)) {//一模一样
                return true;
            }

            JSONArray baseArray2 = buildBaseEventArray();
            if (baseArray2.toString().equals(currentArrayStr)) {//一模一样
                return true;
            }

            // Arrays whose first two items equal name and server in order match whatever follows;
            // otherwise every item of baseArray must appear somewhere in dataArray.
            if (baseArray.length() >= 2 && dataArray.length() >= 2) {
                if (baseArray.get(0).toString().equals(dataArray.get(0).toString()) && baseArray.get(1).toString().equals(dataArray.get(1).toString())) {
                    return true;
                }

                for (int i = 0; i < baseArray.length(); i++) {
                    Object comparedTarget = baseArray.get(i);
                    boolean has = containsValue(dataArray, comparedTarget);
                    if (!has) {
                        return false;
                    }
                }
                return true;
            }

        } catch (JSONException e) {
            // A malformed array falls through to ThingCondition's own matching.
            e.printStackTrace();
        }
        //如果还没命中则调用父方法
        return super.matchesArray(dataArray);
    }


    @Override
    public boolean isValid(JSONObject dataItem) {
        // The superclass check gates the rest; then op, key and value must each equal the item's
        // string field.
        boolean valid = super.isValid(dataItem);
        if (valid) {

            try {

                String checkOp = dataItem.getString("op");
                String checkKey = dataItem.getString("key");
                String checkValue = dataItem.getString("value");

                return this.op.equals(checkOp) && this.key.equals(checkKey) && this.value.equals(checkValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return false;
    }

    @Override
    public boolean matchesArrayNegated(JSONArray dataArray) {
        try {
            // One data item against one extra condition: an exact string match first, then
            // sameArrays on the parsed condition array.
            if (dataArray != null && conditions != null && dataArray.length() == 1 && conditions.length == 1) {
                String json = buildConditionsJson();
                if (json.equals(dataArray.toString())) {
                    return true;
                }

                return sameArrays(dataArray, new JSONArray(json));

            }

            JSONArray conditionJsonArray = toJsonArrayOf(conditions);

            if (dataArray != null && conditionJsonArray != null &&
                    conditionJsonArray.toString().equals(dataArray.toString())) {
                return true;
            }
            //如果未完全命中 单独比较给定的conditions
            boolean negativeMatched = true;
            // When any condition item is missing from dataArray, the result falls back to
            // sameArrays instead of plain false.
            for (int i = 0; i < conditionJsonArray.length(); i++) {
                Object string = conditionJsonArray.get(i);
                boolean hasValue = containsValue(dataArray, string);
                if (!hasValue) {
                    negativeMatched = false;
                    break;
                }
            }
            if (!negativeMatched) {
                return sameArrays(dataArray, conditionJsonArray);
            }
            return negativeMatched;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.matchesArrayNegated(dataArray);
    }

    /**
     * True when each extra condition of this event stands as an item of dataArray, in any order and
     * among other items. Items are compared key by key on their string values.
     */
    public boolean matchesArrayItem(JSONArray dataArray) {
        // Returns false for null data or no extra conditions, so an event without extras never
        // matches here.
        if (dataArray == null || conditions == null || conditions.length == 0) {
            return false;
        }
        try {
            JSONArray conditionJsonArray = new JSONArray(buildConditionsJson());
            for (int i = 0; i < conditionJsonArray.length(); i++) {
                boolean found = false;
                // The inner loop stops at the first matching item and skips items that are not
                // objects. Example: extras [in event.name, >= time] against data [time item, other
                // item, event.name item] returns true.
                for (int j = 0; j < dataArray.length() && !found; j++) {
                    JSONObject item = dataArray.optJSONObject(j);
                    found = item != null && sameObjects(conditionJsonArray.getJSONObject(i), item);
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public ThingCondition[] getConditions() {
        return conditions;
    }


    public String buildConditionsJson() {
        JSONArray array = new JSONArray();
        // conditions must be non-null here; each extra is written with its own offset.
        for (ThingCondition condition : conditions) {
            JSONObject json = buildConditionWithOffset(condition.op, condition.key, condition.value,condition.offset);
            array.put(json);
        }
        return array.toString();
    }

    public String getEventValueString() {

        // Returns the first String value under key event.value; a value of any other type is
        // skipped, and an empty string comes back when none is found.
        if (CollectionUtil.isNotEmptyArray(conditions)) {
            for (ThingCondition condition : conditions) {
                if ("event.value".equals(condition.key) && condition.value instanceof String) {
                    return (String) condition.value;
                }
            }

        }
        return "";
    }


    public JSONArray buildEventArray(String op, String key, Object value,String offset) {
        JSONArray multiArray = new JSONArray();
        // The name item carries tag and the server item carries name. Example: DOORBELL_RING gives
        // a name item with value ring and a server item with value doorbell.
        JSONObject name = buildCondition("=", label + ".name", tag);
        multiArray.put(name);

        JSONObject server = buildCondition("=", label + ".server", this.name);
        multiArray.put(server);

        // value must be non-null, since toString is called on it.
        JSONObject condition = buildConditionWithOffset(op, key, value.toString(),offset);
        multiArray.put(condition);
        return multiArray;
    }

    /**
     * 构建 multiEvent参数列表
     *
     * @param numberOfConditions 附加的条件数量，为0时只使用自身的条件
     * @return event array
     */
    public JSONArray buildMultiEventArray(int numberOfConditions) {
        JSONArray multiArray = new JSONArray();
        JSONObject name = buildCondition("=", label + ".name", tag);
        multiArray.put(name);

        JSONObject server = buildCondition("=", label + ".server", this.name);
        multiArray.put(server);

        // numberOfConditions caps how many extras follow, in array order. Example:
        // FRESH_AIR_CO2_MID with 1 gives name, server and only the > 700 item; with 2 or more it
        // gives both items.
        if (conditions != null && conditions.length > 0 && numberOfConditions > 0) {
            for (int i = 0; i < conditions.length; i++) {
                Log.d(TAG, "multiEventWithDefault: " + i + ":" + numberOfConditions);
                if (i >= numberOfConditions) {
                    return multiArray;
                }

                ThingCondition thingCondition = conditions[i];
                JSONObject condition = buildConditionWithOffset(thingCondition.op, thingCondition.key, thingCondition.value + "",thingCondition.offset);
                multiArray.put(condition);
            }
            return multiArray;
        }

        // Reached when the count is 0 or there are no extras; the own condition is added only when
        // op, key, value and offset are all present.
        if (!TextUtils.isEmpty(op) && !TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(offset)) {
            JSONObject condition = buildConditionWithOffset(op, key, value + "",offset);
            multiArray.put(condition);
        }
        return multiArray;
    }

    public JSONArray buildEventArrayWithValue(Object value) {
        JSONArray multiArray = new JSONArray();
        JSONObject name = buildCondition("=", label + ".name", tag);
        multiArray.put(name);

        JSONObject server = buildCondition("=", label + ".server", this.name);
        multiArray.put(server);

        // The third item uses this op and key with the given value and no offset.
        JSONObject condition = buildCondition(this.op,key,value+"");
        multiArray.put(condition);
        return multiArray;

    }


    /**
     * 基础条件数组
     *
     * @return json array
     */
    public JSONArray buildBaseEventArray() {
        JSONArray multiArray = new JSONArray();
        JSONObject name = buildCondition("=", label + ".name", tag);
        multiArray.put(name);

        JSONObject server = buildCondition("=", label + ".server", this.name);
        multiArray.put(server);
        return multiArray;
    }

    public JSONObject buildNameObject() {
        // Unlike the builders above, the label.name item here carries name rather than tag.
        return buildCondition("=", label + ".name", name);
    }


}
