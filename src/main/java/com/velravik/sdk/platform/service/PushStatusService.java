package com.velravik.sdk.platform.service;

public class PushStatusService {
    public static PushStatusService getInstance() {
        return null;
    }
}
