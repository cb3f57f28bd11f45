package com.zenlavex.searchgateway.udp;

public class RequestConfig2 {
    public boolean noWait = false;// don't wait for response
    /**
     * Applies only when options are passed. BaseUdpRequest's own default uses 5 seconds.
     */
    public int timeoutSeconds = 3;
}
