/*
 * Base type for the per-device control strategies that the dispatcher picks: control sends a
 * command and completes the JS callback, and release is a no-op hook that subclasses override to
 * stop their requests.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;

import wendu.dsbridge.CompletionHandler;

/**
 * 设备控制Handler
 */
public abstract class ControlHandler {
    public void release() {
    }

    public abstract void control(Device device,
                                 DeviceControlJsRequestParam jsRequestParam,
                                 CompletionHandler<String> callback);
}
