package com.velravik.smartlink;

public interface VelravikAddDeviceResult {
}
