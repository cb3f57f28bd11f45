package com.velravik.analysis.google;

public class AnalysisCenter {
    public static Object reportInterfaceTime(String str, int iValue, String str2, long lValue) {
        return null;
    }
}
