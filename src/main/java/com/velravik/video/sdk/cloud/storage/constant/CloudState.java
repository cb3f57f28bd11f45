/*
 * Cloud storage states; OPENED is the only constant.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudState {
    OPENED;
}
