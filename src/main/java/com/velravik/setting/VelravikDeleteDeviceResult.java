package com.velravik.setting;

public interface VelravikDeleteDeviceResult {
    void onDeviceDeleted(String str);
    void onDeviceDeletedFail();
}
