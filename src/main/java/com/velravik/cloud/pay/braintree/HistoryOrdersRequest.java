package com.velravik.cloud.pay.braintree;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class HistoryOrdersRequest extends V5BaseRequest {
    public HistoryOrdersRequest() { super("HistoryOrders", 1); }
}
