package com.velravik.sdk.platform.constant.device;

public class ShareType {
    public Object getShareType(int iValue) {
        return null;
    }
}
