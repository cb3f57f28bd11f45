package com.velravik.sdk.config;

public class ConfigParseHelper {
    public static String getInstance() {
        return null;
    }
}
