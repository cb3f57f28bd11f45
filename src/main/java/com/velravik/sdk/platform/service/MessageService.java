package com.velravik.sdk.platform.service;

public class MessageService {
    private static final MessageService INSTANCE_GETSERVICE = new MessageService();
    public static MessageService getService() {
        return INSTANCE_GETSERVICE;
    }
}
