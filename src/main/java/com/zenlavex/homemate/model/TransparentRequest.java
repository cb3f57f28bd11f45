/*
 * Sends an arbitrary command built from a parameter map and passes each matching reply to
 * onTransparentResult. send converts the map to JSON, turns numeric strings inside "properties"
 * into numbers, builds the Command with the constructor's cmd and records its serial. Success,
 * failure and StatusRecordEvent replies all go through handleEvent, which forwards only events
 * whose serial equals that recorded serial and whose command equals cmd. Successful replies with
 * command 130 are dropped before that check.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透传功能的网络请求
 */

public class TransparentRequest extends BaseRequest2 {
    private Map params;
    private long targetId;
    private String uid;
    /**
     * Set in send from the built command. handleEvent and the StatusRecordEvent handler compare
     * incoming serials against it.
     */
    private long requestSerial;

    /**
     * @param params   请求参数
     */
    public TransparentRequest(long targetId, int cmd, String uid, Map params) {
        this.targetId = targetId;
        this.cmd = cmd;
        this.params = params;
        this.uid = uid;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        handleEvent(event);
    }

    private void handleEvent(BaseEvent event) {
        final int eventCmd = event.getCmd();
        final long serial = event.getSerial();
        // Result 8 is rewritten to 10373 on the event itself whenever isV0ById is true for the
        // event's uid. This happens before the serial check, so it also applies to events that are
        // then ignored.
        if (event.getResult() == 8) {
            String uid = event.getUid();
            if (ProductManager.getInstance().isV0ById(uid)) {
                event.setResult(10373);
            }
        }

        if (requestSerial == serial && cmd == eventCmd) {
            onTransparentResult(targetId, cmd, uid, event);
        }
    }

    public void onTransparentResult(long targetId, int cmd, String uid, BaseEvent event) {
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        if (event.getCmd() == 130) {
            return;
        }

        handleEvent(event);
    }

    /**
     * 发送请求
     */

    public void send() {

        final Command command = buildRequest(params);
        MyLogger.commLog().i("TransparentRequest command = " + command.toString());
        this.requestSerial = command.getSerial();
        doRequestAsync(mContext, this, command);

    }


    /**
     * 构建请求
     */
    private Command buildRequest(Map params) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
            // Only a "properties" entry that parses as a JSON object is converted, and all other
            // entries are sent as given.
            if (jsonObject.has("properties")) {
                JSONObject objectApp = jsonObject.optJSONObject("properties");
                if (objectApp != null) {
                    convertNumericProperties(objectApp);
                }
            }
            return ServerRequestBuilder.buildCommand(mContext, jsonObject, cmd, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把数字字符串转换成数字类型
     */
    private void convertNumericProperties(JSONObject object) throws JSONException {
        // Walks nested objects recursively but leaves arrays alone. For example, "12" becomes
        // Integer 12, "3000000000" overflows int and becomes Long, "1.5" becomes Double, "2.5f"
        // becomes Float, and "1e3", having no dot, falls through int and long to Double 1000.0.
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (object.get(key) instanceof JSONObject) {
                convertNumericProperties(object.getJSONObject(key));
                continue;
            }
            if (object.get(key) instanceof String) {
                String value = object.getString(key);
                if (isNumeric(value)) {
                    if (value.contains(".")) {
                        if (value.endsWith("f") || value.endsWith("F")) {
                            object.put(key, Float.parseFloat(value));
                        } else {
                            object.put(key, Double.parseDouble(value));
                        }
                    } else {
                        try {
                            object.put(key, Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            try {
                                object.put(key, Long.parseLong(value));
                            } catch (NumberFormatException e2) {
                                // Reached for strings that parse as a double but not as a long,
                                // such as exponent forms or values past the long range.
                                object.put(key, Double.parseDouble(value));
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        try {
            // Any string that Double.parseDouble accepts counts as numeric, including one with a
            // trailing f or d suffix.
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public final void onEventMainThread(StatusRecordEvent event) {
        if (event == null) {
            return;
        }
        // Only the serial is checked here, and handleEvent then also requires the command to equal
        // cmd.
        if (event.getSerial() == requestSerial) {
            handleEvent(event);
        }
    }
}
