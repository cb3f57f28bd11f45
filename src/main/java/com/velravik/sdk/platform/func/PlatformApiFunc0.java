package com.velravik.sdk.platform.func;

public class PlatformApiFunc0 {
}
