/*
 * Requests family data for a family id from the server with command 282 and stores the returned
 * familyId and cryptKey through UdpSettingStore. Both the success and failure callbacks unregister
 * from events and go through saveFamilyKey. saveFamilyKey stores only when the result is 0, a
 * payload exists and both strings are non-empty, and then passes the result code to the optional
 * LanKeyCallback.
 */
package com.zenlavex.homemate.model.lan;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UdpSettingStore;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;

/**
 * 向服务器请求familyId及cryptKey并保存
 */
public class LanKeyResultRequest extends BaseRequest2 {

    public static final String DATA_LIST_KEY = "dataList";
    private LanKeyCallback callback;

    public LanKeyResultRequest(Context context) {
        super();
        this.mContext = context;
        cmd = 282;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        // Unregistering before handling stops this instance from taking further event deliveries.
        unregisterEvent(this);
        MyLogger.kLog().d("this:" + this);
        saveFamilyKey(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        unregisterEvent(this);
        saveFamilyKey(event);
    }

    private void saveFamilyKey(BaseEvent event) {
        JSONObject payloadJsonObject = event.getPayloadJson();
        // Failure events also arrive here, so the result is checked again; a non-zero result skips
        // saving but still reaches the callback.
        if (event.getResult() == 0 && payloadJsonObject != null) {
            String familyId = payloadJsonObject.optString("familyId");
            String cryptKey = payloadJsonObject.optString("cryptKey");
            payloadJsonObject.optInt("cryptMethod");
            if (!StringUtil2.isEmpty(familyId) && !StringUtil2.isEmpty(cryptKey)) {
                UdpSettingStore.saveUdpValue(familyId, cryptKey);
            }
            // Only the family id is logged; the key is masked.
            MyLogger.sLog().d("familyId = " + familyId + " cryptKey = ***");
        }
        // The callback runs for every result, including failures and payloads without usable keys.
        if (callback != null) {
            callback.onKeyResult(event.getResult());
        }
    }

    /**
     * Set this before requestKey, because the field is read when the reply arrives.
     */
    public void setCallback(LanKeyCallback callback) {
        this.callback = callback;
    }

    public interface LanKeyCallback {
        /**
         * 返回请求结果
         *
         * @param result
         */
        void onKeyResult(int result);
    }

    public void requestKey(String familyId) {
        Command command = ServerRequestBuilder.queryFamilyData(mContext, familyId);
        doRequestAsync(mContext, this, command);
    }

}
