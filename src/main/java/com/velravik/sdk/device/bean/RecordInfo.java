package com.velravik.sdk.device.bean;

public class RecordInfo {
}
