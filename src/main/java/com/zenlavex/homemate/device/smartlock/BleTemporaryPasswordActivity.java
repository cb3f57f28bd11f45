/*
 * Shows the BLE temporary-password fragment for one lock device and puts a gesture-password check
 * in front of it. onCreate takes the device from the launching intent, except that a guest-visit
 * push message has its device looked up again by ID in DeviceDao2. On first creation it finishes
 * if there is no device; otherwise it adds the fragment with the device as its argument, registers
 * for device-deletion callbacks and calls checkGestureLock. The gesture screen uses request code
 * 1, and onActivityResult closes this screen unless that request comes back with RESULT_OK and
 * data. onStringResult is empty, so deletion callbacks have no effect here.
 */
package com.zenlavex.homemate.device.smartlock;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.LockP20ProGustVisitMessage;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;

public class BleTemporaryPasswordActivity extends BaseFragmentActivity implements app.callback.StringPairListener {
    private Device device;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_lock_tmp_pwd_view;
    }

    @Override
    public void onStringResult(String uid, String deviceId) {

    }

    // Asks for the gesture password unless it is still valid.
    void checkGestureLock() {
        // Both conditions must hold to skip the prompt: a valid cached password that has also not
        // timed out.
        if (SmartLockCache.isPasswordValid() && !SmartLockCache.isPasswordTimedOut()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(this, GestureActivity.class);
        intent.putExtra("toMainSource", getClass().getName());
        // Request code 1 is the value onActivityResult checks to decide whether to close this
        // screen.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the gesture screen, or getting no result data, finishes the activity so the
        // password fragment is never left open without a passed gesture. Other request codes are
        // not affected.
        if (requestCode == 1 && (data == null || resultCode != RESULT_OK)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.common_background));
        Intent intent = getIntent();
        if (null != intent.getExtras()) {
            if (intent.hasExtra("infoPushMsg")) {
                MyLogger.hzqLog().d("from push notification.");
                // The device extra is read first. It is replaced only for a
                // LockP20ProGustVisitMessage, and if that database lookup finds nothing, device
                // becomes null and the check below finishes the activity.
                device = (Device) getIntent().getSerializableExtra("device");
                InfoPushMsg message = (InfoPushMsg) intent.getExtras().getSerializable("infoPushMsg");
                if (null != message) {
                    if (message instanceof LockP20ProGustVisitMessage) {
                        device = DeviceDao2.getInstance().findByDeviceId(message.getDeviceId());
                    }
                }
            } else {
                device = (Device) getIntent().getSerializableExtra("device");
            }
        } else {
            device = (Device) getIntent().getSerializableExtra("device");
        }
        // On a restore, the fragment manager brings the fragment back itself, so the null check,
        // listener registration and gesture check run only on first creation.
        if (savedInstanceState == null) {
            if (device == null) {
                MyLogger.kLog().e("device is null");
                finish();
                return;
            }
            Fragment fragment = new BleTemporaryPasswordFragment();
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, BleTemporaryPasswordFragment.class.getSimpleName()).addToBackStack(BleTemporaryPasswordFragment.class.getSimpleName()).commit();
            DeviceDeletionNotifier.getInstance().addListener(this);
            checkGestureLock();
        }
    }
}
