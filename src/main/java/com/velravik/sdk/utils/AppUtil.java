package com.velravik.sdk.utils;

public class AppUtil {
}
