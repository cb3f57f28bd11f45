package com.velravik.sdk.platform.service;

public class MessageService {
    public static MessageService getService() {
        return null;
    }
}
