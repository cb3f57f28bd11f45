/*
 * Sends an add-item command carrying a user id and a name, and reports the reply status and
 * timestamp to a listener. When the reply has status 0 and DoorPasswordHelper classes the name as
 * a fingerprint key, it starts the inherited timeout and waits for a property report with cmd 164.
 * That report stops the timeout and is passed on together with the stored name.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;

import app.ble.protocol.BleCommandBuilder;
import app.ble.protocol.DoorPasswordHelper;

import de.greenrobot.event.EventBus;

import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;

public class BleNameRequest extends TimeoutBleRequest<BleAddIdentifyInfoResponse> implements OnPropertyReportListener
{

    private BleNameListener listener;

    private String deviceName;

    public void requestName(int userId, String name)
    {
        // Stored before stopRequest and the send so onPropertyReport can hand the same name back
        // later.
        this.deviceName = name;
        // Any earlier request on this object is stopped first, which unregisters it and interrupts
        // its resend loop.
        stopRequest();
        LockCommand command = BleCommandBuilder.addItem(userId, name);
        doRequestAsync(this, command);
    }

    public void setListener(BleNameListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BleAddIdentifyInfoResponse response)
    {
        if (listener != null)
        {
            long timestamp = 0L;
            // Only status 0 can arm the timeout; other statuses go straight to the listener.
            if (status == 0)
            {
                if (DoorPasswordHelper.isFingerprintKey(deviceName))
                {
                    startTimeout();
                }
            }
            if (response != null)
            {
                timestamp = response.getTimestamp();
            }
            listener.onResult(status, timestamp);
        }
    }

    /**
     * Tags the base class's own status events with cmd 11 instead of the cmd copied from the
     * command.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(11);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    @Override
    protected OnPropertyReportListener getPropertyListener()
    {
        return this;
    }

    @Override
    protected int getCmd()
    {
        return 164;
    }

    @Override
    public void onPropertyReport(PropertyReport propertyReport)
    {
        // Null reports and reports for other cmds are ignored and leave the timeout running.
        if (propertyReport != null && propertyReport.getCmd() == 164)
        {
            stopTimeout();
            long timestamp = propertyReport.getTimestamp();
            if (listener != null)
            {
                listener.onReport(propertyReport.getStatus(), deviceName, timestamp);
            }
        }
    }

    public interface BleNameListener
    {
        void onResult(int status, long timestamp);

        void onReport(int status, String name, long timestamp);
    }
}
