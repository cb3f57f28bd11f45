/*
 * Process-wide singleton that reacts to events on the main thread. For each event it reads serial,
 * familyId and cryptKey from the payload, stores the id and key through UdpSettingStore, and then
 * sends a status report carrying that serial. The single instance registers itself for events when
 * it is created.
 */
package com.zenlavex.homemate.model.lan;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.sharedPreferences.UdpSettingStore;

import org.json.JSONObject;

/**
 * 接收familyId及cryptKey并保存，再按serial回复
 */
public class LanKeyRequest extends BaseRequest2 {
    private static final String TAG = "a";
    private static LanKeyRequest instance;

    private LanKeyRequest(Context mContext) {
        // A null context is accepted only if the inherited mContext is already set; a non-null one
        // replaces it.
        if (mContext == null && this.mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (mContext != null) {
            this.mContext = mContext;
        }
        cmd = 281;
        // Registering in the private constructor means the singleton subscribes only once.
        registerEvent(this);
    }

    public static LanKeyRequest getInstance(Context mContext) {
        return ensureInstance(mContext);
    }

    private static LanKeyRequest ensureInstance(Context mContext) {
        // The unlocked check is repeated under the class lock in createInstance, so concurrent
        // first calls still build just one instance.
        if (instance == null) {
            createInstance(mContext);
        }
        return instance;
    }

    private static synchronized void createInstance(Context mContext) {
        if (instance == null) {
            instance = new LanKeyRequest(mContext);
        }
    }


    private void sendKeyRequest(int serial) {
        // The serial from the incoming payload is placed in the outgoing status report.
        Command command = ServerRequestBuilder.sendStatusReport(mContext, serial, 0);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(BaseEvent event) {
        synchronized (this) {
            JSONObject payloadJsonObject = event.getPayloadJson();
            payloadJsonObject.optInt("cryptMethod");
            // Missing fields do not stop the save or the reply, because optInt and optString
            // return defaults instead of throwing.
            int serial = payloadJsonObject.optInt("serial");
            String familyId = payloadJsonObject.optString("familyId");
            String cryptKey = payloadJsonObject.optString("cryptKey");
            UdpSettingStore.saveUdpValue(familyId, cryptKey);
            sendKeyRequest(serial);
        }
    }
}
