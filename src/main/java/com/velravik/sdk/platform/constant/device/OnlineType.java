package com.velravik.sdk.platform.constant.device;

public class OnlineType {
    public static final int OFFLINE = 0;
    public static final int ONLINE = 0;
    public static final int OTHER = 0;
    public boolean getOnlineType(int iValue) {
        return false;
    }
}
