/*
 * Holds one scene condition as op, key, value and an optional offset, and turns it into the
 * org.json shape used for scene conditions: a JSONObject with string fields op, key and value,
 * plus offSet when an offset is set. toJsonObject, toJsonArray and toJsonArrayOf all build that
 * object through buildConditionWithOffset. The jump variants add opType "jump" to the same object.
 * The protected helpers compare JSON values by their string form.
 */
package com.zenlavex.homemate.model.bind.scene.thing;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingCondition {
    String op;

    String key;

    Object value;

    String opType;

    //偏移量
    String offset;

    String operator = "=";

    String name;

    String label;

    String tag;

    public ThingCondition(String name) {
        this.name = name;
    }

    public ThingCondition(String label, String tag) {
        this.label = label;
        this.name = tag;
    }

    /**
     * value may be any object because every writer turns it into text with "" + value, so 25
     * becomes "25" and a null value becomes "null".
     */
    public ThingCondition(String op, String key, Object value) {
        this.op = op;
        this.key = key;
        this.value = value;
    }

    /**
     * Same as the three-argument form; a null or empty offset is later left out of the JSON
     * instead of being written.
     */
    public ThingCondition(String op, String key, Object value, String offset) {
        this.op = op;
        this.key = key;
        this.value = value;
        this.offset = offset;
    }


    /**
     * 是否有效：json对象中同时存在op，key，value。
     */
    public boolean isValid(JSONObject json) {
        // Looks only at the passed object, never at this condition's own fields.
        return json.has("op") && json.has("key") && json.has("value");
    }


    public boolean matchesArray(JSONArray conditionArray) {
        return false;
    }


    public boolean matchesArrayNegated(JSONArray conditionArray) {
        return false;
    }

    /**
     * Matches by string form, so the number 1 in the array equals the string "1"; an empty array
     * gives false.
     */
    protected boolean containsValue(JSONArray inValues, Object value) {
        for (int i = 0; i < inValues.length(); i++) {
            if (inValues.opt(i).toString().equals(value.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: element i of one array is compared only with element i of the other. An
     * element that is not a JSON object makes getJSONObject throw, and that counts as not equal.
     */
    protected boolean sameArrays(JSONArray arrayA, JSONArray arrayB) {
        if (arrayA.length() != arrayB.length()) {
            return false;
        }
        try {
            for (int i = 0; i < arrayA.length(); i++) {
                if (!sameObjects(arrayA.getJSONObject(i), arrayB.getJSONObject(i))) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Equal sizes plus every key of objectA being in objectB means the key sets are identical, and
     * values count as equal by string form, so {"a":1} equals {"a":"1"}.
     */
    protected boolean sameObjects(JSONObject objectA, JSONObject objectB) {
        if (objectA.length() != objectB.length()) {
            return false;
        }
        try {
            for (Iterator<String> iterator = objectA.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (!objectB.has(key)) {
                    return false;
                }
                if (!objectA.get(key).toString().equals(objectB.get(key).toString())) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(buildConditionWithOffset(op, key, "" + value, offset));
        return jsonArray;
    }

    public JSONObject toJsonObject() {
        return buildConditionWithOffset(op, key, "" + value, offset);
    }

    public String toJsonString() {
        JSONArray conditionArray = toJsonArray();
        return conditionArray != null ? conditionArray.toString() : "";
    }

    public JSONArray toJumpJsonArray() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(buildJumpCondition(op, key, "" + value, offset));
        return jsonArray;
    }

    public String toJumpJsonString() {
        JSONArray conditionArray = toJumpJsonArray();
        return conditionArray != null ? conditionArray.toString() : "";
    }

    /**
     * Reads only the passed conditions, not this instance; a null or empty array yields an empty
     * JSONArray.
     */
    public JSONArray toJsonArrayOf(ThingCondition[] expressions) {
        JSONArray jsonArray = new JSONArray();
        if (expressions != null && expressions.length > 0) {
            for (int i = 0; i < expressions.length; i++) {
                ThingCondition expression = expressions[i];
                jsonArray.put(buildConditionWithOffset(expression.op, expression.key, "" + expression.value, expression.offset));
            }
        }
        return jsonArray;
    }

    /**
     * Builds a condition from op, key and value.
     */
    public JSONObject buildCondition(String op, String key, Object obj) {
        JSONObject json = new JSONObject();
        try {
            json.put("op", op);
            json.put("key", key);
            json.put("value", "" + obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject buildConditionWithOffset(String op, String key, Object obj, String offset) {
        JSONObject json = new JSONObject();
        try {
            json.put("op", op);
            json.put("key", key);
            json.put("value", "" + obj);
            // TextUtils.isEmpty treats null and "" alike, so either one omits the key, which is
            // written as offSet.
            if (!TextUtils.isEmpty(offset)) {
                json.put("offSet", offset);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the normal condition and then adds opType; op "=", key "k", value 3 and no offset
     * give {"op":"=","key":"k","value":"3","opType":"jump"}.
     */
    public JSONObject buildJumpCondition(String op, String key, Object obj, String offset) {
        JSONObject jsonObject = buildConditionWithOffset(op, key, obj, offset);
        if (jsonObject != null) {
            try {
                jsonObject.put("opType", "jump");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
