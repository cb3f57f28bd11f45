package com.velravik.cloud.pay.braintree;

public class HistoryOrdersRequest {
}
