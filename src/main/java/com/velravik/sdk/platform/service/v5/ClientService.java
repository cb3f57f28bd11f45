package com.velravik.sdk.platform.service.v5;

public class ClientService {
    private ClientService service;
    public ClientService getService() {
        return service;
    }
}
