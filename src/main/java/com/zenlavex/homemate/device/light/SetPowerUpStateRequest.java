/*
 * Asks the server to set what state a device takes after power returns, sending command 314 with
 * the device's uid, userName, deviceId and the chosen status. startRequest builds the command and
 * sends it through doRequestAsync; a matching SetPowerUpStateEvent delivered by EventBus ends the
 * request and goes to the listener, while an async failure is posted as a ThirdPlatBaseEvent for
 * command 314.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetPowerUpStateEvent;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 设置设备的上电后状态
 */
public class SetPowerUpStateRequest extends BaseRequest2 {

    /**
     * Values for powerUpState; the constructor does not check the range, so any int is sent as
     * status.
     */
    public static final int POWER_UP_OFF = 0;

    public static final int POWER_UP_ON = 1;

    public static final int POWER_UP_LAST = 2;

    public static final int POWER_UP_TOGGLE = 3;

    private Device device;
    private int powerUpState;
    private ResultListener listener;

    public SetPowerUpStateRequest(Context mContext, Device device, int powerUpState, ResultListener listener) {
        this.mContext = mContext;
        this.device = device;
        this.powerUpState = powerUpState;
        this.listener = listener;
    }

    private Command getCmd() {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", device.getUid());
            jsonObject.put("userName", device.getUserName());
            jsonObject.put("deviceId", device.getDeviceId());
            jsonObject.put("status", powerUpState);
            MyLogger.zlog().i("设置设备上电后状态 --- 请求---> " + jsonObject);
            // Request state config is looked up by the device uid, and the default serial is used.
            command = ServerRequestBuilder.buildCommand(mContext, jsonObject, 314, ServerRequestBuilder.defaultSerial, RequestConfig.getAllRequestStateConfig(mContext, device.getUid()));
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 请求异常时发出失败事件
     *
     * @param msg       异常信息
     * @param serial    串码
     * @param errorCode 错误码
     */
    @Override
    protected void onAsyncException(String msg, long serial, int errorCode) {
        EventBus.getDefault().post(new ThirdPlatBaseEvent(314, serial, errorCode));
    }

    public final void onEventMainThread(SetPowerUpStateEvent event) {
        long serial = event.getSerial();
        // Events whose serial this request does not expect are ignored.
        if (!needProcess(serial)) {
            return;
        }
        // Only command 314 replies count; stopRequest runs before the listener so the request is
        // finished when the caller is notified.
        if (event.getCmd() == 314) {
            MyLogger.zlog().i("设置设备上电后状态 --返回--> " + event.getPayloadJson());
            stopRequest(serial);
            if (listener != null) {
                listener.onResult(event);
            }
        }
    }

    public void startRequest() {
        doRequestAsync(mContext, this, getCmd());
    }

    public interface ResultListener {
        void onResult(BaseEvent baseEvent);
    }
}
