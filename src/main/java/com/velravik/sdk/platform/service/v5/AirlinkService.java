package com.velravik.sdk.platform.service.v5;

public class AirlinkService {
    private static final AirlinkService INSTANCE_GETSERVICE = new AirlinkService();
    public static AirlinkService getService() {
        return INSTANCE_GETSERVICE;
    }
}
