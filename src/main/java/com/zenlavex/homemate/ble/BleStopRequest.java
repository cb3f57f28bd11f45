/*
 * Sends the command built by sendHeartbeat and reports only the reply status to a listener.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import app.ble.protocol.BleCommandBuilder;

public class BleStopRequest extends BaseBleRequest<BaseBleResponse>
{

    private BleStopListener listener;

    /**
     * With no postEvent override, its status events carry the cmd copied from the heartbeat
     * command.
     */
    public void requestStop()
    {
        LockCommand command = BleCommandBuilder.sendHeartbeat();
        doRequestAsync(this, command);
    }


    public void setListener(BleStopListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response)
    {
        if (listener != null)
        {
            listener.onResult(status);
        }
    }

    public interface BleStopListener
    {
        void onResult(int status);
    }
}
