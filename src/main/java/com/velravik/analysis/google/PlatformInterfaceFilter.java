package com.velravik.analysis.google;

public class PlatformInterfaceFilter {
    public boolean filter(String str) {
        return false;
    }
}
