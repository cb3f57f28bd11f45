package com.velravik.video.sdk.utils;

public class MD5Util {
}
