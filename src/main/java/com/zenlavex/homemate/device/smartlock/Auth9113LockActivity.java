/*
 * Hosts the lock authorization fragments. It shows AuthInfoFragment when an authUnlockData extra
 * is present and AuthLockFragment otherwise, and gives both the device. Refresh events go to the
 * current fragment. On resume, a timed-out password check sends the user to GestureActivity,
 * except while AuthLockFragment is picking a contact. If no current fragment is found in either
 * path, the activity finishes.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ActivityNavigator;

public class Auth9113LockActivity extends BaseFragmentActivity {
    private Device device;
    private AuthUnlockData authUnlockData;

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_9113_lock_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.device = (Device) getIntent().getSerializableExtra("device");
        authUnlockData = (AuthUnlockData) getIntent().getSerializableExtra("authUnlockData");
        // Only on first creation: after recreation the FragmentManager restores its fragments
        // itself, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            if (authUnlockData != null) {
                fragment = new AuthInfoFragment();
                // The device is added below for both branches, so either fragment receives it.
                bundle.putSerializable("authUnlockData", authUnlockData);
            } else {
                fragment = new AuthLockFragment();
            }
            bundle.putSerializable("device", device);
            fragment.setArguments(bundle);
            // The fragment's simple class name serves as both its tag and its back-stack entry
            // name.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // With no current fragment left there is nothing to refresh, so the activity closes.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.refreshData(viewEvent);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // The gesture check applies only to the two authorization fragments.
            if (SmartLockCache.isPasswordTimedOut()) {
                if (fragment instanceof AuthLockFragment || fragment instanceof AuthInfoFragment) {
                    if (fragment instanceof AuthLockFragment) {
                        // Returning from the contact picker also triggers onResume, so the gesture
                        // screen is skipped while a pick is in progress.
                        if (!((AuthLockFragment) fragment).isPickingContact()) {
                            ActivityNavigator.startDeviceActivity(Auth9113LockActivity.this, GestureActivity.class, device);
                        }
                    } else {
                        ActivityNavigator.startDeviceActivity(Auth9113LockActivity.this, GestureActivity.class, device);
                    }
                }
            }
        } else {
            finish();
        }

    }
}
