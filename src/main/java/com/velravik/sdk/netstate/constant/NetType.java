package com.velravik.sdk.netstate.constant;

/**
 * Kind of the active network.
 */
public enum NetType {
    NONE, WIFI, MOBILE, OTHER;
}
