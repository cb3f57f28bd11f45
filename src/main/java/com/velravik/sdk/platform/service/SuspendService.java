package com.velravik.sdk.platform.service;

public class SuspendService {
    private SuspendService instance;
    public SuspendService getInstance() {
        return instance;
    }
}
