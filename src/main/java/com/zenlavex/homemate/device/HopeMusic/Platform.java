package com.zenlavex.homemate.device.HopeMusic;

/**
 * Plain holder for one music platform listed in a player's status (HopeStatus.platforms). Nothing
 * is validated; unset fields stay 0 or null.
 */
public class Platform {
    private int platformId;//平台ID
    private String platformName;//平台名称

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
