package com.velravik.sdk.config;

public class ConfigParseHelper {
    private String instance;
    public String getInstance() {
        return instance;
    }
}
