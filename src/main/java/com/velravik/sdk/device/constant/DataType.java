package com.velravik.sdk.device.constant;

public class DataType {
}
