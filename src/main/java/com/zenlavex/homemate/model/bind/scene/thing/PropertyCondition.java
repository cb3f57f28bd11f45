/*
 * Describes a scene condition on one device property, keyed as label, device name and tag joined
 * by dots, with optional extra conditions. buildPropertyArray turns it into a JSON array, and
 * matchesArray checks that a received array contains those items. The build methods return single
 * comparison objects for =, in, >, >=, < and <= on the same key. toString writes the own item with
 * = followed by every extra.
 */
package com.zenlavex.homemate.model.bind.scene.thing;

import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.util.CollectionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造属性条件
 */
public class PropertyCondition extends ThingCondition {



    /**
     * Tag for the debug lines in buildPropertyArray.
     */
    private static final String TAG = "c";

    /**
     * Extra conditions; an empty array when built without varargs.
     */
    ThingCondition[] conditions;


    public PropertyCondition(String name, String tag, String op, Object value,
                             ThingCondition... conditions) {

        super("properties", name);

        this.tag = tag;
        this.op = op;
        // The key joins label, device name and tag, and every build method below writes this same
        // key. Example: DOOR_STATE_ON gets label followed by .doorLock.doorState.
        this.key = label + "." + name + "." + tag;
        this.value = value;
        this.conditions = conditions;
    }


    /**
     * 构建property参数列表
     */
    private JSONArray buildPropertyArray(int count) {

        // The first item is always the own condition, with a null value written as an empty
        // string; count then caps the extras the same way buildMultiEventArray does.
        JSONArray word1 = new JSONArray();
        try {

            JSONObject property = new JSONObject();
            property.put("op", this.op);
            property.put("key", label + "." + name + "." + tag);
            property.put("value", value == null ? "":value);
            word1.put(property);

            if (conditions != null && conditions.length > 0 && count > 0) {
                for (int i = 0; i < conditions.length; i++) {
                    Log.d(TAG, "multiEventWithDefault: " + i + ":" + count);
                    if (i >= count) {
                        return word1;
                    }

                    ThingCondition thingCondition = conditions[i];
                    JSONObject condition = buildConditionWithOffset(thingCondition.op, thingCondition.key, thingCondition.value + "",
                            thingCondition.offset);
                    word1.put(condition);
                }
                return word1;
            }

            // Without extras to add, the own condition is appended again with offset, but only
            // when op, key, value and offset are all set.
            if (!TextUtils.isEmpty(op) && !TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(offset)) {
                JSONObject condition = buildConditionWithOffset(op, key, value + "",offset);
                word1.put(condition);
            }
            return word1;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return word1;
    }

    @Override
    public boolean matchesArray(JSONArray dataArray) {

        try {

            // A one-item array is judged by isValid alone.
            if (dataArray.length() == 1) {
                JSONObject data = dataArray.getJSONObject(0);
                return isValid(data);
            }


            // With count 0 the extras are left out, and each remaining item must appear somewhere
            // in dataArray, in any order.
            JSONArray baseArray = buildPropertyArray(0);

            //如果未完全命中 单独比较给定的conditions
            boolean negativeMatched = true;
            for (int i = 0; i < baseArray.length(); i++) {
                Object comparedTarget = baseArray.get(i);
                boolean hasValue = containsValue(dataArray, comparedTarget);
                if (!hasValue) {
                    return false;
                }
            }

            return negativeMatched;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException.
        return super.matchesArray(dataArray);
    }

    @Override
    public boolean isValid(JSONObject dataItem) {
        boolean valid = super.isValid(dataItem);
        if (valid) {

            try {
                String targetOp = dataItem.getString("op");
                String targetKey = dataItem.getString("key");
                String targetValue = dataItem.getString("value");

                // value is compared with equals against the item's string field, so a template
                // value such as on matches the text on.
                return this.op.equals(targetOp) && this.key.equals(targetKey) && this.value.equals(targetValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;

    }


    /**
     * Each builder writes the shared key and the value's string form, so value must be non-null.
     */
    public JSONObject buildEqualCondition(Object value) {
        JSONObject condition = new JSONObject();
        try {
            condition.put("op", "=");
            condition.put("key", label + "." + name + "." + tag);
            condition.put("value", value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return condition;
    }

    public JSONObject buildInCondition(JSONArray array) {
        JSONObject condition = new JSONObject();
        try {
            condition.put("op", "in");
            condition.put("key", label + "." + name + "." + tag);
            // The array goes in serialized, so the value field is a string, not a nested array.
            condition.put("value", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return condition;
    }

    public JSONObject buildGreaterCondition(Object value, boolean equal) {
        JSONObject condition = new JSONObject();
        try {
            // equal picks >= over >. Example: buildGreaterCondition(10, false) gives op > and
            // value 10 as text.
            String formula = equal ? ">=" : ">";
            condition.put("op", formula);
            condition.put("key", label + "." + name + "." + tag);
            condition.put("value", value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return condition;
    }

    public JSONObject buildLessCondition(Object value, boolean equal) {
        JSONObject condition = new JSONObject();
        try {
            String formula = equal ? "<=" : "<";
            condition.put("op", formula);
            condition.put("key", label + "." + name + "." + tag);
            condition.put("value", value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return condition;
    }

    @Override
    public String toString() {
        JSONArray word1 = new JSONArray();
        try {

            JSONObject property = new JSONObject();
            // The own item is written with = whatever this op is, and every extra follows with no
            // count limit. Example: HOT_WATER_LOW has op < but its toString item says =.
            property.put("op", "=");
            property.put("key", label + "." + name + "." + tag);
            property.put("value", value == null ? "":value);
            word1.put(property);

            if(CollectionUtil.isNotEmptyArray(conditions)){
                for(ThingCondition conditionObj:conditions){
                    JSONObject condition = buildConditionWithOffset(conditionObj.op, conditionObj.key, conditionObj.value + "",
                            conditionObj.offset);
                    word1.put(condition);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        return word1.toString();
    }


}
