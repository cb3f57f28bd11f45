/*
 * Holds one channel collected for a device: its own id string, the device id, an int channel
 * number, an int isHd value and a country id, on top of the common fields from BaseBo. Each getter
 * and setter reads or stores its field unchanged, with no checks, so unset ints read 0 and unset
 * strings read null.
 */
package com.zenlavex.homemate.bo;

public class ChannelCollection extends BaseBo {
    private String channelCollectionId;
    private String deviceId;
    private int channelId;
    private int isHd;
    private String countryId;

    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    public void setChannelCollectionId(String channelCollectionId) {
        this.channelCollectionId = channelCollectionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getIsHd() {
        return isHd;
    }

    public void setIsHd(int isHd) {
        this.isHd = isHd;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
