/*
 * Plain row object over BaseBo's shared fields: four Strings and two ints (sequence, type), each
 * with a getter and setter and no other logic. The ints start at 0 and the Strings at null;
 * equality is object identity, and toString prints only the BaseBo part.
 */
package com.zenlavex.homemate.bo;

public class Channel extends BaseBo {
    private int sequence;
    private String channelId;
    private String province;
    private String city;
    private String channelName;
    /**
     * Raw int; no named constants or checks limit its values here.
     */
    private int type;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
