/*
 * Holds one shared PushStatusService, created at class load and returned by getInstance.
 */
package com.velravik.sdk.platform.service;

public class PushStatusService {
    private static final PushStatusService INSTANCE = new PushStatusService();
    public static PushStatusService getInstance() {
        return INSTANCE;
    }
}
