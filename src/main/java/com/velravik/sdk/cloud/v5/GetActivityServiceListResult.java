package com.velravik.sdk.cloud.v5;

public class GetActivityServiceListResult {
}
