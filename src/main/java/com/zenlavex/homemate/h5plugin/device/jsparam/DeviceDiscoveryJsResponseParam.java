/*
 * Result of a discovery request: the converted devices, their gateway hosts and the requesting
 * user id, plus an optional room id and type.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsDevice;
import com.zenlavex.homemate.h5plugin.device.bean.JsHost;

import java.util.ArrayList;


public class DeviceDiscoveryJsResponseParam extends BaseJsResponseParam {
    /**
     * The handler fills this from the current account on both of its local paths.
     */
    private String userId;
    private ArrayList<JsDevice> devices = new ArrayList<>();
    /**
     * Starts empty. The handler sets it to a new list only when at least one gateway was found.
     */
    private ArrayList<JsHost> hosts = new ArrayList<>();
    /**
     * roomId and type stay null unless the query map supplies them.
     */
    private String roomId;
    private String type;

    public ArrayList<JsDevice> getDevices() {
        return devices;
    }

    public ArrayList<JsHost> getHosts() {
        return hosts;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setDevices(ArrayList<JsDevice> devices) {
        this.devices = devices;
    }

    public void setHosts(ArrayList<JsHost> hosts) {
        this.hosts = hosts;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out roomId and type, so a logged response does not show them.
        return "DeviceDiscoveryResponse{" +
                "userId='" + userId + '\'' +
                ", devices=" + devices +
                ", hosts=" + hosts +
                '}';
    }
}
