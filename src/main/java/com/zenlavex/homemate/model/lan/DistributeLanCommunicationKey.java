/*
 * Keeps one process-wide handler for command 281, which receives a LAN crypt key for a family,
 * saves it in UDPCache and sends an acknowledgement. getInstance creates the object on first use,
 * and the constructor registers it for events so onEventMainThread receives the payload;
 * returnRequest then queues the reply asynchronously.
 */
package com.zenlavex.homemate.model.lan;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.UDPCache;

import org.json.JSONObject;

public class DistributeLanCommunicationKey extends BaseRequest {
    private static final String TAG = DistributeLanCommunicationKey.class.getSimpleName();
    private static DistributeLanCommunicationKey sDistributeLanCommunicationKey;

    private DistributeLanCommunicationKey(Context context) {
        // A null context is accepted only when mContext already holds one.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        cmd = 281;
        registerEvent(this);
    }

    public static DistributeLanCommunicationKey getInstance(Context context) {
        return getObj(context);
    }

    private static DistributeLanCommunicationKey getObj(Context context) {
        // Unlocked check first, then a second check inside the synchronized initializer, so
        // concurrent first calls build only one instance.
        if (sDistributeLanCommunicationKey == null) {
            initDistributeLanCommunicationKey(context);
        }
        return sDistributeLanCommunicationKey;
    }

    private static synchronized void initDistributeLanCommunicationKey(Context context) {
        if (sDistributeLanCommunicationKey == null) {
            sDistributeLanCommunicationKey = new DistributeLanCommunicationKey(context);
        }
    }

    private void returnRequest(int serial) {
        Command command = CmdManager.returnDistributeLanCommunicationKey(mContext, serial, 0);
        doRequestAsync(mContext, this, command);
    }

    // Stores the distributed LAN crypt key and acknowledges it.
    public final void onEventMainThread(BaseEvent event) {
        // Handles one payload at a time; optString yields an empty string for a missing familyId
        // or cryptKey, and the pair is stored as read before the reply echoing the received serial
        // and 0 is sent.
        synchronized (this) {
            JSONObject jsonObject = event.getPayloadJson();
            jsonObject.optInt("cryptMethod");
            int serial = jsonObject.optInt("serial");
            String familyId = jsonObject.optString("familyId");
            String cryptKey = jsonObject.optString("cryptKey");
            UDPCache.setCryptKey(familyId, cryptKey);
            returnRequest(serial);
        }
    }
}
