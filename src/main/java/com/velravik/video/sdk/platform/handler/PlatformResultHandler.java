package com.velravik.video.sdk.platform.handler;

public interface PlatformResultHandler {
}
