package com.velravik.sdk.romupgrade.iot;

public class IoTRomUpgradeService {
    private static final IoTRomUpgradeService INSTANCE_GETINSTANCE = new IoTRomUpgradeService();
    public static IoTRomUpgradeService getInstance() {
        return INSTANCE_GETINSTANCE;
    }
}
