package com.velravik.sdk.romcheck;

public class RomUpgradeCheckService {
    private static final RomUpgradeCheckService INSTANCE_GETINSTANCE = new RomUpgradeCheckService();
    public static RomUpgradeCheckService getInstance() {
        return INSTANCE_GETINSTANCE;
    }
}
