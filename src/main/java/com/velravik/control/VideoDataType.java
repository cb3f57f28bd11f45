package com.velravik.control;

public enum VideoDataType {
    CLOUD, CLOUD_SINGLE, DISK, ONLINE_IPC, ONLINE_NVR, RECORD;
}
