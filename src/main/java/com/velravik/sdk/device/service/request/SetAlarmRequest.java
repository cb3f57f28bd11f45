package com.velravik.sdk.device.service.request;

public class SetAlarmRequest {
}
