package com.velravik.sdk.netstate.constant;

public enum NetType {
    MOBILE;
}
