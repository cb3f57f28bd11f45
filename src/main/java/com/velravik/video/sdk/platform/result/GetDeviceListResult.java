package com.velravik.video.sdk.platform.result;

public class GetDeviceListResult {
}
