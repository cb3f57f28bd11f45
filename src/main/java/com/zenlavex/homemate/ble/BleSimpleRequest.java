/*
 * Reports only the status of a matched reply to a listener, and tags base-class status events with
 * cmd 90.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import de.greenrobot.event.EventBus;

public class BleSimpleRequest extends BaseBleRequest<BaseBleResponse>
{

    private BleSimpleListener listener;

    public void requestSimple()
    {
    }

    public void setListener(BleSimpleListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BaseBleResponse response)
    {
        // The payload is parsed as BaseBleResponse, but only the status is passed on.
        if (listener != null)
        {
            listener.onResult(status);
        }
    }

    /**
     * The fixed cmd 90 replaces the cmd field that the base postEvent would use.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(90);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface BleSimpleListener
    {
        void onResult(int status);
    }
}
