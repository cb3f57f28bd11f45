package com.velravik.sdk.platform.service;

public class PushStatusService {
    private static final PushStatusService INSTANCE_GETINSTANCE = new PushStatusService();
    public static PushStatusService getInstance() {
        return INSTANCE_GETINSTANCE;
    }
}
