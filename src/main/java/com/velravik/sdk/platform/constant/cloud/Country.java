package com.velravik.sdk.platform.constant.cloud;

public class Country {
}
