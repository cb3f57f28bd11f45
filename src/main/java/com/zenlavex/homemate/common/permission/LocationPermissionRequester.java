package com.zenlavex.homemate.common.permission;

import android.Manifest;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.permission.PermissionErrorLogger;

import java.util.List;

/**
 * The location permission request every screen has ({@link BaseActivity#mHMPermissionRequester}):
 * the answer goes to {@link BaseActivity#onPermissionsChecked(MultiplePermissionsReport, boolean)}.
 */
public class LocationPermissionRequester {

    private final BaseActivity activity;

    public LocationPermissionRequester(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for coarse and fine location; Android shows its dialog only for what is not granted.
     */
    public void requestPermissions() {
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!activity.isFinishingOrDestroyed()) {
                            activity.onPermissionsChecked(report, report.isAnyPermissionPermanentlyDenied());
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * Same as {@link #requestPermissions()}: granted permissions are reported at once.
     */
    public void checkPermissions() {
        requestPermissions();
    }
}
