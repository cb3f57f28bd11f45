package com.velravik.sdk.device.callback;

public interface OnLocalSearchCallback {
}
