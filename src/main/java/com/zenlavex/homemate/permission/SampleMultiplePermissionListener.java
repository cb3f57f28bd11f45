/*
 * Subclass that only forwards the activity, denied tip and rationale tip to
 * MultiplePermissionsHandler's constructor, adding no behavior of its own.
 */
package com.zenlavex.homemate.permission;

import com.zenlavex.homemate.common.BaseActivity;

/**
 * Same as {@link MultiplePermissionsHandler}.
 */
public class SampleMultiplePermissionListener extends MultiplePermissionsHandler {

    public SampleMultiplePermissionListener(BaseActivity activity, String deniedTips, String rationaleTips) {
        super(activity, deniedTips, rationaleTips);
    }
}
