package com.fenrofen.sdk.utils;

public class SdkUtils {
}
