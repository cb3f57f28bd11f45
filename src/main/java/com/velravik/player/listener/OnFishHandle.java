/*
 * Holds a handleFish hook, given a unique id and a device, whose body is empty.
 */
package com.velravik.player.listener;

import com.velravik.player.content.UniqueId;
import com.velravik.sdk.platform.entity.device.Device;

public class OnFishHandle {
    public void handleFish(UniqueId uniqueId, Device device) {
    }
}
