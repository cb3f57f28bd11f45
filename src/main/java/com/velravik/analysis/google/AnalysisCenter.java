/*
 * reportInterfaceTime takes a host, code, context and time, and returns null.
 */
package com.velravik.analysis.google;

public class AnalysisCenter {
    public static Object reportInterfaceTime(String host, int code, String context, long totalTime) {
        return null;
    }
}
