package com.velravik.sdk.romupgrade.iot;

public class IoTRomUpgradeService {
    private IoTRomUpgradeService instance;
    public IoTRomUpgradeService getInstance() {
        return instance;
    }
}
