package com.velravik.sdk.romcheck;

public class RomUpgradeCheckService {
    private RomUpgradeCheckService instance;
    public RomUpgradeCheckService getInstance() {
        return instance;
    }
}
