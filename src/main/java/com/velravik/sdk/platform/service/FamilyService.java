package com.velravik.sdk.platform.service;

public class FamilyService {
    private FamilyService instance;
    public FamilyService getInstance() {
        return instance;
    }
}
