package com.velravik.sdk.platform.base;

public class BaseResponse {
}
