/*
 * A platform request named HistoryOrders, passing 1 to the base request.
 */
package com.velravik.cloud.pay.braintree;

import com.velravik.sdk.platform.base.V5BaseRequest;
import java.io.Serializable;

public class HistoryOrdersRequest extends V5BaseRequest implements Serializable {
    public HistoryOrdersRequest() { super("HistoryOrders", 1); }
}
