package com.fenrofen.sdk.utils;

public class JsonUtil {
}
