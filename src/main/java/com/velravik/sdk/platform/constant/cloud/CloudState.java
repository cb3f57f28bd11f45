package com.velravik.sdk.platform.constant.cloud;

public enum CloudState {
    NOT_OPEN, NOT_SUPPERT, OPENED;
}
