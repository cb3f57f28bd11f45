/*
 * Hosts the record-settings fragment for the device in the launching intent. It picks the BLE
 * variant for type 107 (or its sub-types) and type 130 locks, and SmartLockRecordSettingFragment
 * for devices without a gateway. The title bar's right button triggers the fragment's save, and
 * the progress methods show or hide the bar's loading indicator.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.smartlock.ble.BleLockRecordSettingFragment;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class LockRecordSettingActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private BaseLockRecordSettingFragment settingFragment;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_lock_record_setting);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        device = (Device) getIntent().getSerializableExtra("device");
        // The order of checks matters: a type 107 or 130 lock gets the BLE fragment even if
        // isNoGateway would also match.
        if (ProductManager.isType107OrSub(device) || ProductManager.isType130(device)) {
            settingFragment = new BleLockRecordSettingFragment();
        } else if (ProductManager.isNoGateway(device)) {
            settingFragment = new SmartLockRecordSettingFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        settingFragment.setArguments(bundle);
        // Tagged with the fragment's simple class name so it can be found again by that tag.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, settingFragment, settingFragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        settingFragment.save();
    }

    public void showProgress() {
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    public void hideProgress() {
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
    }
}
