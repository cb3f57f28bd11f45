package com.velravik.sdk.platform.service;

public class PushStatusService {
    private PushStatusService instance;
    public PushStatusService getInstance() {
        return instance;
    }
}
