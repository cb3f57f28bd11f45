/*
 * Sends the command built by BleCommandBuilder.queryVersion and reports only the reply status to a
 * listener; any payload is parsed but never read.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import app.ble.protocol.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class BleResetRequest extends BaseBleRequest<BaseBleResponse>
{

    private BleResetListener listener;

    public void requestReset()
    {
        LockCommand command = BleCommandBuilder.queryVersion();
        doRequestAsync(this, command);
    }

    public void setListener(BleResetListener listener)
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

    /**
     * Fixes the cmd tag on base-class status events at 170 instead of the cmd copied from the
     * command.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(170);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface BleResetListener
    {
        void onResult(int status);
    }
}
