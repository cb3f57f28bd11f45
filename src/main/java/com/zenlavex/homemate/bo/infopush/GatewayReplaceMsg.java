package com.zenlavex.homemate.bo.infopush;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.datamigration.GatewayReplace;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push about a hub replacement (data migration) in progress: carries the replacement's state,
 * which the migration screens wait for; it is shown inside the app, not as a message.
 */
public class GatewayReplaceMsg extends InfoPushMsg {
    private static final String KEY_GATEWAY_REPLACE = "gatewayReplace";

    private GatewayReplace gatewayReplace;

    /**
     * The replacement comes under "gatewayReplace", or as the payload itself; unreadable text
     * leaves it null.
     */
    @Override
    public void processData() {
        super.processData();
        setShowDialogOnApp(true);
        JSONObject object = getJsonObjectData();
        if (object == null) {
            return;
        }
        String text = object.optString(KEY_GATEWAY_REPLACE);
        if (TextUtils.isEmpty(text)) {
            text = object.toString();
        }
        try {
            gatewayReplace = new Gson().fromJson(text, GatewayReplace.class);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    public GatewayReplace getGatewayReplace() {
        return gatewayReplace;
    }
}
