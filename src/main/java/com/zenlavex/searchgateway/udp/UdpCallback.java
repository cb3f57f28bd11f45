/*
 * Receives each result that UdpDispatcher fans out to its registered listeners.
 */
package com.zenlavex.searchgateway.udp;

public interface UdpCallback {
    void onResult(UdpResult result);
}
