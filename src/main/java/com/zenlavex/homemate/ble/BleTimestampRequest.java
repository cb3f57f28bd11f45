/*
 * Sends the command built by queryUserAuth for a user id and reports the status and the reply's
 * timestamp to a listener.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import app.ble.protocol.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class BleTimestampRequest extends BaseBleRequest<BaseBleResponse>
{

    private BleTimestampListener listener;

    public void requestTimestamp(int userId)
    {
        LockCommand command = BleCommandBuilder.queryUserAuth(userId);
        doRequestAsync(this, command);
    }

    public void setListener(BleTimestampListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response)
    {
        // Stays 0 when the event has no payload, as with the status-only events that the base
        // class posts with empty data.
        long timestamp = 0L;
        if (response != null)
        {
            timestamp = response.getTimestamp();
        }
        if (listener != null)
        {
            listener.onResult(status, timestamp);
        }
    }

    /**
     * The fixed cmd 8 replaces the cmd field used by the base postEvent.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(8);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface BleTimestampListener
    {
        void onResult(int status, long timestamp);
    }
}
