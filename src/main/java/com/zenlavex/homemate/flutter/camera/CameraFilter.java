/*
 * Mutable holder for one string filter value on the camera page; ALL_CAMERA is the single
 * predefined value.
 */
package com.zenlavex.homemate.flutter.camera;

/**
 *  监控页筛选条件
 */
public class CameraFilter {

    public static final String ALL_CAMERA = "all_camera";
    private String value;

    public CameraFilter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
