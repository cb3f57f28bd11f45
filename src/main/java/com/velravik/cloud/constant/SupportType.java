/*
 * The device kinds the cloud module can serve; IPCAM is the only one.
 */
package com.velravik.cloud.constant;

public enum SupportType {
    IPCAM;
}
