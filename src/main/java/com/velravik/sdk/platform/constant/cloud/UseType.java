package com.velravik.sdk.platform.constant.cloud;

public class UseType {
    public static final int UNUSED = 0;
    public static final int USED = 0;
    public static int getType(int iValue) {
        return 0;
    }
}
