package com.velravik.sdk.device;

public interface ICallback {
}
