package com.velravik.sdk.device.airlink;

public class Airlink {
}
