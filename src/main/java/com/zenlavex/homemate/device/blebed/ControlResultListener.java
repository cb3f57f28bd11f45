/*
 * BedController reports each control result code back through this callback.
 */
package com.zenlavex.homemate.device.blebed;

public interface ControlResultListener {
    /**
     * 控制回调
     */
    void onControlResult(int errorCode);
}
