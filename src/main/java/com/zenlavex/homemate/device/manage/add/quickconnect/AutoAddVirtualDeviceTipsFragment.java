/*
 * A fragment whose createContentView returns null, so it supplies no content view of its own.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;

import com.zenlavex.homemate.base.NewBaseFragment;

public class AutoAddVirtualDeviceTipsFragment extends NewBaseFragment {

    @Override
    protected View createContentView() {
        return null;
    }
}
