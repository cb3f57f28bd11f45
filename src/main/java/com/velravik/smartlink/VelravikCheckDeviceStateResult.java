package com.velravik.smartlink;

public interface VelravikCheckDeviceStateResult {
}
