/*
 * Holds one shared ClientService, returned by getService.
 */
package com.velravik.sdk.platform.service.v5;

public class ClientService {
    private static final ClientService INSTANCE = new ClientService();
    public static ClientService getService() {
        return INSTANCE;
    }
}
