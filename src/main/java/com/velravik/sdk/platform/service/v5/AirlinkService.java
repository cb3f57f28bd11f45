package com.velravik.sdk.platform.service.v5;

public class AirlinkService {
    public static AirlinkService getService() {
        return null;
    }
}
