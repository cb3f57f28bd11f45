package com.velravik.video.controller;

public class DevicePlayHelper {
    public static String getInstance() {
        return null;
    }
}
