/*
 * Holds one shared RomUpgradeCheckService, created at class load and returned by getInstance.
 */
package com.velravik.sdk.romcheck;

public class RomUpgradeCheckService {
    private static final RomUpgradeCheckService INSTANCE = new RomUpgradeCheckService();
    public static RomUpgradeCheckService getInstance() {
        return INSTANCE;
    }
}
