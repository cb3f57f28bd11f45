package com.velravik.sdk.romcheck;

public class RomUpgradeCheckService {
    public static RomUpgradeCheckService getInstance() {
        return null;
    }
}
