package com.velravik.sdk.platform.entity.cloud;

public class CloudRecord {
}
