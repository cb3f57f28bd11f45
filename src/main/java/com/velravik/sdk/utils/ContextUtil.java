package com.velravik.sdk.utils;

import android.content.Context;

public class ContextUtil {
    public static Context get() {
        return null;
    }
}
