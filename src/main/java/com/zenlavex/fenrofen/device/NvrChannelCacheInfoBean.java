package com.zenlavex.fenrofen.device;

import java.io.Serializable;

/**
 * Cached info of one NVR channel: the name the user gave the camera on it.
 */
public class NvrChannelCacheInfoBean implements Serializable {

    private String cameraName;

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    @Override
    public String toString() {
        return "NvrChannelCacheInfoBean{cameraName='" + cameraName + "'}";
    }
}
