package com.fenrofen.sdk;

/**
 * Registered with FenrofenIotController for customer-service notifications pushed over the IoT
 * link.
 */
public interface CustomerMsgListener {
}
