/*
 * Hosts SelectGatewayBleFragment for picking a gateway. When the fragment reports completion, the
 * activity logs the uid list, asks QuicklyConnectManager to open its connect page and finishes
 * itself.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectManager;

import java.util.List;

public class SelectGatewayActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_ble_lock_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager already holds the fragment under its class-name
        // tag, so it is reused instead of being added twice.
        SelectGatewayBleFragment fragment = (SelectGatewayBleFragment) getSupportFragmentManager()
                .findFragmentByTag(SelectGatewayBleFragment.class.getSimpleName());
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new SelectGatewayBleFragment();
        }
        // The listener is set on both new and reused instances, so a restored fragment still
        // reports back to this activity.
        fragment.setGatewayListener(new SelectGatewayBleFragment.GatewaySelectListener() {
            @Override
            public void onComplete(String uid, boolean added, List<String> uids) {
                MyLogger.commLog().i("选择网关,uidList:" + uids);
                QuicklyConnectManager.getInstance().openConnectPage();
                finish();
            }
        });
        if (!restored) {
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved.
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, SelectGatewayBleFragment.class.getSimpleName())
                    .addToBackStack(SelectGatewayBleFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
