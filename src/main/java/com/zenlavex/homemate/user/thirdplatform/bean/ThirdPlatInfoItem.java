package com.zenlavex.homemate.user.thirdplatform.bean;

/**
 * One row of the platform info list: a device (id = deviceId) or a scene (id = sceneId as text),
 * shown by name.
 */
public class ThirdPlatInfoItem {
    private boolean device;
    private String id;
    private String name;

    public boolean isDevice() {
        return device;
    }

    public void setDevice(boolean device) {
        this.device = device;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
