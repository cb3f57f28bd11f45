/*
 * Sends an add-identify lock command built from a user id, password and name, and hands the
 * status, valid count and timestamp from the reply to a listener. BaseBleRequest does the sending
 * and the reply matching; this class builds the command, unpacks the typed response and tags its
 * own status events.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;

import app.ble.protocol.BleCommandBuilder;

import de.greenrobot.event.EventBus;

public class AddIdentifyRequest extends BaseBleRequest<BleAddIdentifyInfoResponse>
{

    private AddIdentifyListener listener;

    public void requestAddIdentify(int userId, String password, String identifyName)
    {
        LockCommand command = BleCommandBuilder.addIdentify(userId, password, identifyName);
        doRequestAsync(this, command);
    }

    public void requestAddIdentifyNoExtra(int userId, String identifyId)
    {
        // Passes identifyId in the password slot and an empty name.
        requestAddIdentify(userId, identifyId, "");
    }

    public void requestAddIdentifyAlt(int userId, String identifyId, String identifyName)
    {
        requestAddIdentify(userId, identifyId, identifyName);
    }

    public void setListener(AddIdentifyListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onResponse(int status, BleAddIdentifyInfoResponse response)
    {
        if (listener != null)
        {
            // These zero defaults reach the listener when the reply had no payload or its JSON
            // failed to parse, so check status before trusting them.
            int validNbr = 0;
            long timestamp = 0L;
            if (response != null)
            {
                validNbr = response.getValid_nbr();
                timestamp = response.getTimestamp();
            }
            listener.onResult(status, validNbr, timestamp);
        }
    }

    /**
     * Replaces the base tagging, which uses the cmd field copied from the command, with the fixed
     * cmd 10.
     */
    @Override
    protected final void postEvent(String uid, long serial, int status)
    {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(10);
        bleEvent.setMac(uid);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    public interface AddIdentifyListener
    {
        void onResult(int status, int numberValid, long timestamp);
    }
}
