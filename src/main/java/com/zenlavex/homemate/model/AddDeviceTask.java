/*
 * Sends an add-device request through one of five request builders and finishes it when the
 * matching AddDeviceEvent arrives on the main thread. Each add method stores the uid and a command
 * code before calling doRequestAsync. The code is 115, or 17 for addDeviceDefault, and it is kept
 * so that a local failure can be posted under the same code. On result 0 the returned device is
 * saved locally and a "device" view refresh is posted. The subclass callback and any
 * eventDataListener are told of every handled result. A later add call overwrites the stored uid
 * and code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import de.greenrobot.event.EventBus;

/**
 * 内部事件 {@link AddDeviceEvent} 触发调用 {@link #onAddDeviceResult(AddDeviceEvent)} 。
 */
public abstract class AddDeviceTask extends BaseRequest2 {

    private Context context;

    private String uid;
    /**
     * Command code of the last request started. onAsyncException copies it into the event it
     * posts, so onEventMainThread's 17/115 check accepts local failures too.
     */
    private int cmd;

    public AddDeviceTask(Context context) {
        this.context = context;
    }

    public abstract void onAddDeviceResult(AddDeviceEvent event);

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        // A local failure with code 10322 is passed on as 10274, and every other code goes through
        // unchanged. The posted event carries a null device, which the handler only reads when the
        // result is 0.
        if (errorNo == 10322) {
            errorNo = 10274;
        }
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, errorNo, null));
    }

    public final void onEventMainThread(AddDeviceEvent event) {
        long serial = event.getSerial();
        // The serial must be one this task sent and the code must be 17 or 115, the only two
        // values cmd takes; any other event only reaches the log branch.
        if (needProcess(serial) && (event.getCmd() == 17 || event.getCmd() == 115)) {
            unregisterEvent(this);
            // isUpdateData can claim the event. Only when it returns false is the request stopped
            // and the result delivered.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                Device device = event.getDevice();
                if (event.getResult() == 0) {
                    // Wi-Fi model devices get the last login user name set before saving; every
                    // other device is saved as received.
                    if (ProductManager.isWifiModel(device.getModel())) {
                        device.setUserName(UserAccountPreferences.getLastLoginUserName(context));
                    }
                    DeviceDao2.getInstance().saveDevice(device);
                    ViewEvent.postViewEvent("device");
                }
                onAddDeviceResult(event);
                // The listener gets the same event after the subclass callback, for success and
                // error results alike.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void addDevice(String uid, String extAddr, int securityType, String deviceId, int deviceCode, String userName, String password, String ssid, String deviceName, String roomId, String extraInfo, int addFlag) {
        this.uid = uid;
        cmd = 115;
        Command command = ServerRequestBuilder.addDeviceWithExtAddr(context, uid, extAddr, securityType, deviceId, deviceCode, userName, password, ssid, deviceName, roomId, extraInfo, addFlag);
        doRequestAsync(context, this, command);
    }

    public void addDeviceSimple(String uid, String extAddr, int securityType, String deviceId, int deviceCode, String userName, String password, String deviceName, String roomId) {
        this.uid = uid;
        cmd = 115;
        Command command = ServerRequestBuilder.addDevice(context, uid, extAddr, securityType, deviceId, deviceCode, userName, password, deviceName, roomId);
        doRequestAsync(context, this, command);
    }

    public void addDeviceByCode(String uid, String extAddr, String deviceId, int deviceCode, String deviceName, String roomId, String irDeviceId, String extraInfo) {
        this.uid = uid;
        cmd = 115;
        Command command = ServerRequestBuilder.addIrDevice(context, uid, extAddr, deviceId, deviceCode, deviceName, roomId, irDeviceId, extraInfo);
        doRequestAsync(context, this, command);
    }

    public void addDeviceDefault(String uid, String extAddr, String deviceId, int deviceCode, String deviceName, String roomId, String irDeviceId) {
        this.uid = uid;
        cmd = 17;
        // This is the only add path that passes a fixed vendor string and uses command code 17
        // instead of 115.
        Command command = ServerRequestBuilder.addDeviceWithVendor(context, uid, extAddr, deviceId, deviceCode, deviceName, roomId, irDeviceId, "zenlavex");
        doRequestAsync(context, this, command);
    }

    public void addDeviceWithToken(String uid, String extAddr, int securityType, String deviceId, int deviceCode, String userName, String password, String deviceName, String roomId, int frequency) {
        this.uid = uid;
        cmd = 115;
        Command command = ServerRequestBuilder.addDeviceWithFrequency(context, uid, extAddr, securityType, deviceId, deviceCode, userName, password, deviceName, roomId, frequency);
        doRequestAsync(context, this, command);

    }
}
