package com.velravik.sdk.platform.result.v5.airlink;

public class GetWifiDevicesResult {
}
