package com.velravik.video.controller;

public class DevicePlayHelper {
    private String instance;
    public String getInstance() {
        return instance;
    }
}
