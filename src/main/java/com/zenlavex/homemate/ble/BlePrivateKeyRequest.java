/*
 * Sends the command built by queryNetwork and passes the status and the response's privateKey
 * field to a listener, whose parameter is named serverNonce.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleKeyResponse;
import com.zenlavex.homemate.util.StringUtil2;

import app.ble.protocol.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class BlePrivateKeyRequest extends BaseBleRequest<BleKeyResponse>
{

    private PrivateKeyListener listener;

    public void requestPrivateKey()
    {
        LockCommand command = BleCommandBuilder.queryNetwork();
        doRequestAsync(this, command);
    }

    public void setListener(PrivateKeyListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BleKeyResponse response)
    {
        if (status == 2)
        {
            if (!StringUtil2.isEmpty(GatewayPasswordCache.getPassword()))
            {
            }
        }
        // An empty string is passed on when the reply had no payload or it failed to parse.
        String privateKey = "";
        if (response != null)
        {
            privateKey = response.getPrivateKey();
        }
        if (listener != null)
        {
            listener.onResult(status, privateKey);
        }
    }

    /**
     * Overrides the base tagging, so status events posted for this request carry cmd 1 whatever
     * cmd the command itself has.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(1);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface PrivateKeyListener
    {
        void onResult(int status, String serverNonce);
    }
}
