package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.MeaiIotCustomerNotify;

/**
 * Registered with FenrofenIotController for customer-service notifications pushed over the IoT
 * link.
 */
public interface CustomerMsgListener {
    /** A customer-service "notify" push, with the Base64 content of its params decoded. */
    void onCustomerMsg(MeaiIotCustomerNotify notify);
}
