/*
 * Receives Dexter's answer for one permission and passes it to the BaseActivity that asked,
 * showing optional long toasts. Each callback first drops the answer when the activity is null,
 * finishing or destroyed. A denial shows deniedTips only when it is permanent. A rationale request
 * shows rationaleTips, then the activity gets the token and decides whether to ask again.
 */
package com.zenlavex.homemate.permission;

import android.text.TextUtils;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * Hands the answer to a request of one permission to the screen that asked, like
 * {@link MultiplePermissionsHandler} does for several.
 */
public class SinglePermissionListener implements PermissionListener {

    /**
     * Protected so that subclasses can reach the activity. It may be null, and every callback
     * checks for that before using it.
     */
    protected final BaseActivity activity;
    private final String deniedTips;
    private final String rationaleTips;

    public SinglePermissionListener(BaseActivity activity, String deniedTips, String rationaleTips) {
        this.activity = activity;
        this.deniedTips = deniedTips;
        this.rationaleTips = rationaleTips;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        activity.showPermissionGranted(response.getPermissionName());
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        activity.showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        // A never-ask-again refusal with non-empty deniedTips shows the toast. An ordinary
        // refusal, or empty or null tips, shows none, although the activity is still told.
        if (response.isPermanentlyDenied() && !TextUtils.isEmpty(deniedTips)) {
            Toast.makeText(activity, deniedTips, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        if (activity == null || activity.isFinishingOrDestroyed()) {
            // With no screen left, the token cancels the request, so Dexter is not left waiting
            // for an answer that will never come.
            token.cancelPermissionRequest();
            return;
        }
        if (!TextUtils.isEmpty(rationaleTips)) {
            Toast.makeText(activity, rationaleTips, Toast.LENGTH_LONG).show();
        }
        // The activity takes over the token here, and continuing or cancelling the request is up
        // to it.
        activity.showPermissionRationale(permission, token);
    }
}
