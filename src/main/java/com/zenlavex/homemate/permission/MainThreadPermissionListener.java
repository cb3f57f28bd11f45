/*
 * Wraps each permission callback of SinglePermissionListener in runOnMain. A callback that is
 * already on the main looper runs at once; a callback on any other thread is posted to a handler
 * bound to the main looper.
 */
package com.zenlavex.homemate.permission;

import android.os.Handler;
import android.os.Looper;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * {@link SinglePermissionListener} that always answers on the main thread, also when the request
 * was checked on another one.
 */
public class MainThreadPermissionListener extends SinglePermissionListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadPermissionListener(BaseActivity activity, String deniedTips, String rationaleTips) {
        super(activity, deniedTips, rationaleTips);
    }

    private void runOnMain(Runnable runnable) {
        // Running directly on the main thread keeps the call synchronous there. A post from
        // another thread runs later, so the parent's activity checks happen then, and the activity
        // may have finished by that time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // The lambda calls the parent method through MainThreadPermissionListener.super. A plain
        // onPermissionGranted call would loop back into this override.
        runOnMain(() -> MainThreadPermissionListener.super.onPermissionGranted(response));
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        runOnMain(() -> MainThreadPermissionListener.super.onPermissionDenied(response));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        runOnMain(() -> MainThreadPermissionListener.super.onPermissionRationaleShouldBeShown(permission, token));
    }
}
