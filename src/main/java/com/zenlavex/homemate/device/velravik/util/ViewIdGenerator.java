/*
 * Hands out runtime view ids through View.generateViewId, which needs API level 17, hence the
 * NewApi lint suppression.
 */
package com.zenlavex.homemate.device.velravik.util;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    private final static AtomicInteger nextId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId() {
        return View.generateViewId();
    }
}
