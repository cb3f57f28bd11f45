package com.velravik.sdk.platform.service.v5;

public class AirlinkService {
    private AirlinkService service;
    public AirlinkService getService() {
        return service;
    }
}
