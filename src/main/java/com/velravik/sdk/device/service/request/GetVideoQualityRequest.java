package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class GetVideoQualityRequest extends BaseCmdRequest {
}
