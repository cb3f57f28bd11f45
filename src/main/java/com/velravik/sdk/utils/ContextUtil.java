package com.velravik.sdk.utils;

import android.content.Context;

public class ContextUtil {
    public Context get() {
        return null;
    }
}
