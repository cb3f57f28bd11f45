/*
 * checkNull always returns false, since the class holds no fields to check.
 */
package com.velravik.sdk.device.bean;

public class NvrChannelInfo {
    public boolean checkNull() {
        return false;
    }
}
