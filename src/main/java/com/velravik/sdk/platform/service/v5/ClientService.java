package com.velravik.sdk.platform.service.v5;

public class ClientService {
    public static ClientService getService() {
        return null;
    }
}
