package com.velravik.sdk.platform.service;

public class MessageService {
    private MessageService service;
    public MessageService getService() {
        return service;
    }
}
