/*
 * Names the sources a played video can come from.
 */
package com.velravik.control;

public enum VideoDataType {
    CLOUD, CLOUD_SINGLE, DISK, DOORBELL, GARAGE, IPC_HUB, ONLINE_IPC, ONLINE_NVR, RECORD;
}
