/*
 * Sends the command built by joinNetwork for a user id and reports only the reply status to a
 * listener.
 */
package com.zenlavex.homemate.ble;

import android.content.Context;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import app.ble.protocol.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class BleStatusRequest extends BaseBleRequest<BaseBleResponse>
{

    private static final String TAG = "h";
    private BleStatusListener listener;
    private Context context;

    public void requestStatus(int userId)
    {
        LockCommand command = BleCommandBuilder.joinNetwork(userId);
        doRequestAsync(this, command);
    }

    public void setListener(BleStatusListener listener)
    {
        this.listener = listener;
    }

    /**
     * Alias of setListener; both replace the single listener, so the last call wins.
     */
    public void setStatusListener(BleStatusListener listener)
    {
        setListener(listener);
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response)
    {
        // With no listener set, the result is dropped silently.
        if (listener != null)
        {
            listener.onResult(status);
        }
    }

    /**
     * Overrides the base tagging, so these status events carry cmd 5 whatever cmd the joinNetwork
     * command has.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(5);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface BleStatusListener
    {
        void onResult(int status);
    }
}
