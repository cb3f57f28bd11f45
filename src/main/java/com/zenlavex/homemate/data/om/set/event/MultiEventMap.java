/*
 * Base class for maps that send several commands under one key. Each command comes from the
 * inherited generateCmdJson for a command name, with the payload added under "arg". getObjectValue
 * returns null here, so subclasses that read state override it.
 */
package com.zenlavex.homemate.data.om.set.event;

import com.zenlavex.homemate.data.om.set.BasePropertyMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi commands for one 'key'
 */
public class MultiEventMap extends BasePropertyMap {

    public static final String KEY_ADD = "addRule";

    public static final String KEY_EDIT = "editRule";
    public static final String KEY_ARG = "arg";
    public static final String KEY_DEL = "delRule";


    public MultiEventMap(String key, String valueName) {
        super(key, valueName);
    }

    @Override
    public Object getObjectValue(String deviceId) {
        return null;
    }

    public JSONObject generateAddRule(Object addJson) {
        return generateMultiCmdJson(KEY_ADD, addJson);
    }

    public JSONObject generateEditRule(Object editJson) {
        return generateMultiCmdJson(KEY_EDIT, editJson);
    }

    /**
     * Deletion needs only the rule id, sent as {"id": countdownId} under delRule.
     */
    public JSONObject generateDelRule(Object countdownId) {
        JSONObject countdownIdJson = new JSONObject();
        try {
            countdownIdJson.put("id", countdownId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return generateMultiCmdJson(KEY_DEL, countdownIdJson);
    }

    // 在命令中放入arg
    public JSONObject generateMultiCmdJson(Object key, Object arg) {
        // If the base command already has an arg field, put replaces it with this one.
        JSONObject cmd = super.generateCmdJson(key);
        try {
            cmd.put(KEY_ARG, arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmd;
    }
}
