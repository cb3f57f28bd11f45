/*
 * Builds the JSON request string for the Product.QueryClassModelList namespace, putting the
 * protocol type given to the constructor under args. Each call to getReqData builds a fresh object
 * with a new random requestId, so two calls never give the same request id.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TMConfigReqData implements Serializable {
    public static final String NAMESPACE_QUERY_CLASS_MODEL_LIST = "Product.QueryClassModelList";
    /**
     * Value passed to the constructor to ask for modbus class models.
     */
    public static final String PTOTOCAL_TYPE_MODBUS = "modbus";
    private String ptotocolType;

    public TMConfigReqData(String ptotocolType) {
        this.ptotocolType = ptotocolType;
    }

    public String getReqData() {
        JSONObject args = new JSONObject();
        try {
            // The key spelling "ptotocolType" is what goes on the wire and must stay as written.
            args.put("ptotocolType", ptotocolType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("namespace", NAMESPACE_QUERY_CLASS_MODEL_LIST);
            jsonObject.put("requestId", UUID.randomUUID());
            jsonObject.put("version", "1");
            jsonObject.put("mode", "debug");
            jsonObject.put("args", args);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns an empty string, not null, when building fails, so callers check for emptiness.
        return "";
    }
}
