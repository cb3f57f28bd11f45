package com.velravik.sdk.netport;

public enum NetportConstant {
    DEFAULT_HTTPS_PORTS;
}
