package com.zenlavex.homemate.permission;

import android.text.TextUtils;
import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.List;

/**
 * Hands the answer to a request of several permissions to the screen that asked:
 * {@link BaseActivity#showPermissionGranted(String)} for each granted one,
 * {@link BaseActivity#showPermissionDenied(String, boolean)} for each refused one and
 * {@link BaseActivity#showPermissionRationale(PermissionRequest, PermissionToken)} when Android
 * wants an explanation first.
 */
public class MultiplePermissionsHandler implements MultiplePermissionsListener {

    private final BaseActivity activity;
    /** Shown when a permission was refused for good (the user must allow it in the settings); may be empty. */
    private final String deniedTips;
    /** Shown before asking again; may be empty. */
    private final String rationaleTips;

    public MultiplePermissionsHandler(BaseActivity activity, String deniedTips, String rationaleTips) {
        this.activity = activity;
        this.deniedTips = deniedTips;
        this.rationaleTips = rationaleTips;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        boolean permanentlyDenied = false;
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            activity.showPermissionGranted(response.getPermissionName());
        }
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            permanentlyDenied |= response.isPermanentlyDenied();
            activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }
        if (permanentlyDenied && !TextUtils.isEmpty(deniedTips)) {
            Toast.makeText(activity, deniedTips, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        MyLogger.kLog().i("permissions:" + permissions);
        if (activity == null || activity.isFinishingOrDestroyed()) {
            token.cancelPermissionRequest();
            return;
        }
        if (!TextUtils.isEmpty(rationaleTips)) {
            Toast.makeText(activity, rationaleTips, Toast.LENGTH_LONG).show();
        }
        activity.showPermissionRationale(permissions.isEmpty() ? null : permissions.get(0), token);
    }
}
