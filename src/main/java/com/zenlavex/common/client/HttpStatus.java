/*
 * Status codes used by the HTTP client: 0 and 1 for server results, 400 and 408 for transport
 * failures.
 */
package com.zenlavex.common.client;

public class HttpStatus {

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int SC_REQUEST_NETWORK_ERROR = 400;
    public static final int SC_REQUEST_TIMEOUT = 408;

}
