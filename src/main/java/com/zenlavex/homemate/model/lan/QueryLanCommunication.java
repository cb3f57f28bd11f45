/*
 * Asks for the LAN crypt key of one family with command 282 and saves the returned key in
 * UDPCache. startQueryLanCommunication sends the request asynchronously. The success and failure
 * callbacks both unregister this instance from events and pass the reply to dealResult, which
 * stores the key on result 0 and then reports the result code to an optional listener.
 */
package com.zenlavex.homemate.model.lan;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.UDPCache;
import com.zenlavex.homemate.util.StringUtil;

import org.json.JSONObject;

public class QueryLanCommunication extends BaseRequest {

    public static final String JSON_KEY_Data_ARRAY = "dataList";

    private OnQueryLanCommunicationListener mOnQueryLanCommunicationListener;

    public QueryLanCommunication(Context context) {
        mContext = context;
        cmd = 282;
    }

    public void startQueryLanCommunication(String familyId) {
        final Command command = CmdManager.queryLanCommunication(mContext, familyId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        // Unregistering before handling the reply keeps later events from reaching this instance.
        unregisterEvent(this);
        dealResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        MyLogger.kLog().d("this:" + this);
        dealResult(baseEvent);
    }

    private void dealResult(BaseEvent baseEvent) {
        JSONObject deviceDataJson = baseEvent.getPayloadJson();
        // The key is saved only when the result is 0, a payload exists and both familyId and
        // cryptKey are non-empty, so a partial reply never replaces a stored key with blanks.
        if(baseEvent.getResult() == 0){
            if(deviceDataJson != null){
                String familyId  = deviceDataJson.optString("familyId");
                String cryptKey  = deviceDataJson.optString("cryptKey");
                deviceDataJson.optInt("cryptMethod");
                if(!StringUtil.isEmpty(familyId) && !StringUtil.isEmpty(cryptKey)){
                    UDPCache.setCryptKey(familyId,cryptKey);
                }
                MyLogger.sLog().d("familyId = " +familyId + " cryptKey empty = " + StringUtil.isEmpty(cryptKey));
            }

        }
        // The listener hears every outcome, success or failure, with the raw result code; with no
        // listener set, the reply is only stored.
        if (mOnQueryLanCommunicationListener != null) {
            mOnQueryLanCommunicationListener.onQueryLanCommunication(baseEvent.getResult());
        }
    }

    public void setOnQueryLanCommunicationListener(OnQueryLanCommunicationListener onQueryLanCommunicationListener) {
        mOnQueryLanCommunicationListener = onQueryLanCommunicationListener;
    }

    public interface OnQueryLanCommunicationListener {

        void onQueryLanCommunication(int resultCode);
    }
}
