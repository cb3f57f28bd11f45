package com.velravik.sdk.platform.call;

public class PlatformApiCallback {
}
