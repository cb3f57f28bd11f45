/*
 * Sends a device's sub-device type to the server and, on a successful reply, saves the same Device
 * object through DeviceDao2. setSubDeviceType keeps the device in a field so the main-thread
 * handler can write it when the reply arrives; a null device sends nothing. A send failure is
 * posted as a SetSubDeviceTypeEvent with command 218, and the handler accepts only matching
 * serials with that code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;

import de.greenrobot.event.EventBus;

public class SubDeviceTypeSetRequest extends BaseRequest2 {

    private static final String TAG = "y2";

    private Context context;

    public SubDeviceTypeSetRequest(Context context) {
        this.context = context;
    }

    /**
     * Holds the device of the latest call; a second call before the reply replaces it, so the
     * saved update uses whichever device was set last.
     */
    private Device device;

    public void setSubDeviceType(String uid, Device device) {
        if (device != null) {
            this.device = device;

            // The command takes the first uid from the argument and the device's own uid, id and
            // subDeviceType, so the new type must already be set on the device.
            Command command = ServerRequestBuilder.setSubDevice(context, uid, device.getUid(), device.getDeviceId(),
                    device.getSubDeviceType());
            doRequestAsync(context, this, command);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long reSerial, int result) {
        EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, reSerial, result));
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(SetSubDeviceTypeEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 218) {
            unregisterEvent(this);
            // When isUpdateData returns true for this serial and result, nothing is saved and the
            // listener is not called.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (event.getResult() == 0) {
                    DeviceDao2.getInstance().updateDevice(device);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }
}
