/*
 * Shows the H1 temporary-password fragment and keeps its device record current. onCreate takes the
 * device from the intent, adds the fragment on first creation, and registers with
 * DeviceDeletionNotifier. Each onResume reloads the device from DeviceDao2 and opens
 * GestureActivity when the gesture password has timed out while an auth or temporary-password
 * fragment is on screen. onNewIntent switches to a freshly loaded device, and onRefresh reloads on
 * device-table changes and passes the event to the current fragment. The activity finishes when
 * there is no current fragment, when the device record is gone, or when the deletion callback
 * matches this device.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.H1TemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 功能：H1 临时密码
 */
public class H1SmartLockTemporaryPasswordActivity extends BaseFragmentActivity implements app.callback.StringPairListener {
    private Device device;

    public Device getDevice() {
        return device;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged; no request code changes the screen.
        MyLogger.kLog().d("requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    private void verifyGestureLock() {
        // The fragment is taken before reloadDevice. If reloadDevice calls finish, the code below
        // still runs in this call.
        NewBaseFragment fragment = getCurrentFragment();
        reloadDevice();
        MyLogger.kLog().d(fragment);
        if (fragment != null) {
            if (SmartLockCache.isPasswordTimedOut()) {
                // Only these three fragment types are gated. Any other fragment on screen is left
                // open after a timeout.
                if (fragment instanceof AuthLockFragment || fragment instanceof H1TemporaryPasswordFragment || fragment instanceof AuthInfoFragment) {
                    if (fragment instanceof AuthLockFragment) {
                        AuthLockFragment authLockFragment = (AuthLockFragment) fragment;
                        // An AuthLockFragment that reports isPickingContact() is left alone, so no
                        // gesture screen opens on that resume.
                        if (!authLockFragment.isPickingContact()) {
                            ActivityNavigator.startDeviceActivity(this, GestureActivity.class, device);
                        }
                    } else {
                        ActivityNavigator.startDeviceActivity(this, GestureActivity.class, device);
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing when device is null. A device with no database record counts as removed and
     * closes the screen, and the old object stays in the field.
     */
    private void reloadDevice() {
        if (device != null) {
            Device deviceDb = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            MyLogger.hlog().d("current device is:" + deviceDb);
            if (deviceDb != null) {
                device = deviceDb;
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        verifyGestureLock();
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_ble_lock_view;
    }

    @Override
    public void onStringResult(String uid, String deviceId) {
        MyLogger.kLog().d("Device deleted.uid:" + uid + ",deviceId:" + deviceId);
        // Only a uid match counts. For example, a matching uid with an empty deviceId just logs a
        // warning and keeps the screen open.
        if (device != null && StringUtil2.isEqual(uid, device.getUid())) {
            if (TextUtils.isEmpty(deviceId)) {
                MyLogger.kLog().w("Device is delete,deviceId is null");
                return;
            }
            MyLogger.kLog().w("Device is delete,off view.");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, device stays null, the fragment gets a null argument, and
        // reloadDevice later does nothing.
        device = (Device) getIntent().getSerializableExtra("device");
        if (savedInstanceState == null) {
            Fragment fragment = new H1TemporaryPasswordFragment();
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, H1TemporaryPasswordFragment.class.getSimpleName()).addToBackStack(H1TemporaryPasswordFragment.class.getSimpleName()).commit();
        }
        // Registered on every create; onDestroy removes it.
        DeviceDeletionNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceDeletionNotifier.getInstance().removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Device newDevice = (Device) intent.getSerializableExtra("device");
        if (newDevice != null) {
            // The database copy replaces the one in the intent. If there is no record, the current
            // device and fragments are left unchanged.
            newDevice = DeviceDao2.getInstance().findByDeviceId(newDevice.getDeviceId());
        }
        MyLogger.kLog().d("device is " + newDevice);
        if (newDevice != null) {
            device = newDevice;
            popTo(H1TemporaryPasswordFragment.class);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reloads only while the activity is still alive and the event reports that the device
        // table was loaded.
        if (!this.isFinishingOrDestroyed() && this.isLoadedTables(event, "device")) {
            reloadDevice();
        }
        // The event is passed on whether or not a reload happened. With no current fragment left,
        // the activity closes.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.refreshData(event);
        } else {
            finish();
        }
    }
}
