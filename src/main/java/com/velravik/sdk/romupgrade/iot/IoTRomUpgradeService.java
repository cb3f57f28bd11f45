package com.velravik.sdk.romupgrade.iot;

public class IoTRomUpgradeService {
    public static IoTRomUpgradeService getInstance() {
        return null;
    }
}
