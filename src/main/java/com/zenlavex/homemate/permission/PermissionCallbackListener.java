/*
 * Subclass that adds nothing: it passes the activity and both tip texts to
 * SinglePermissionListener unchanged.
 */
package com.zenlavex.homemate.permission;

import com.zenlavex.homemate.common.BaseActivity;

/**
 * Same as {@link SinglePermissionListener}.
 */
public class PermissionCallbackListener extends SinglePermissionListener {

    public PermissionCallbackListener(BaseActivity activity, String deniedTips, String rationaleTips) {
        super(activity, deniedTips, rationaleTips);
    }
}
