package com.velravik.video.sdk.platform.entity;

public class Device {
}
