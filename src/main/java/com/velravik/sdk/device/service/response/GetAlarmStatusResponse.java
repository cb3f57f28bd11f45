package com.velravik.sdk.device.service.response;

public class GetAlarmStatusResponse {
}
