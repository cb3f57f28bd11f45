/*
 * Hosts the smart lock screens as fragments for one device. onCreate gets the device from the
 * intent, or from the local device table for a guest-visit push. On first creation it adds a V2 or
 * BLE main fragment, then registers for device deletions and records the current Wi-Fi SSID. The
 * device is re-read from the table on resume, on new intents and on device-table refreshes, and
 * every refresh event is passed to the current fragment. On destroy, family-model locks query door
 * users and may reconnect the earlier Wi-Fi, and some models are told to exit setup mode.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.v2.SmartLockV2Fragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.lock.apcommand.QueryDoorUsersCommand;
import com.zenlavex.homemate.model.lock.olock.ExitSetupModeRequest;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.LockP20ProGustVisitMessage;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.StringUtil2;

import app.callback.StringPairListener;
import app.events.MessageEvent;

/**
 * 智能门锁相关界面的容器。
 */
public class SmartLockActivity extends BaseFragmentActivity implements StringPairListener {

    /**
     * Current device; replaced by a fresh table copy whenever a lookup finds one, and kept as is
     * when it does not.
     */
    private Device device;

    /**
     * SSID at creation time; onDestroy compares it with the current SSID to decide whether to
     * reconnect.
     */
    private String lastWifiSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, Color.parseColor("#d8dbe0"));
        Intent intent = getIntent();
        // On the push path the "device" extra is read first, but a guest-visit message overrides
        // it with a table lookup by the message's device id.
        if (intent.getExtras() != null && intent.hasExtra("infoPushMsg")) {
            MyLogger.hzqLog().d("from push notification.");
            device = (Device) getIntent().getSerializableExtra("device");
            InfoPushMsg msg = (InfoPushMsg) intent.getExtras().getSerializable("infoPushMsg");
            if (msg != null && msg instanceof LockP20ProGustVisitMessage) {
                device = DeviceDao2.getInstance().findByDeviceId(msg.getDeviceId());
            }
        } else {
            device = (Device) getIntent().getSerializableExtra("device");
        }
        // The fragment is added only on first creation. After
        // recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // Without a device there is nothing to show, so the activity finishes before
            // registering the deletion listener or recording the SSID.
            if (device == null) {
                MyLogger.kLog().e("device is null");
                finish();
                return;
            }
            Fragment fragment;
            // 使用APP新界面
            if (DeviceAddHelper.isV2Lock(device)
                    || DeviceAddHelper.isV2LockType(device)
                    || ProductManager.getInstance().isV2LockDevice(device)
            ) {
                fragment = new SmartLockV2Fragment();
            } else {
                BarUtils.setStatusBarColor(this, Color.WHITE);
                fragment = new BleLockFragmentNew();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            fragment.setArguments(bundle);
            // The fragment's simple class name serves as both its tag and its back stack entry
            // name.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(getContainerId(),
                            fragment,
                            fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
        // Registration happens on every creation, including recreation, and is matched by
        // removeListener in onDestroy.
        DeviceDeletionNotifier.getInstance().addListener(this);

        this.lastWifiSsid = WifiHelper.getCurrentSsid();
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_ble_lock_view;
    }

    public boolean isGestureEnabled() {
        return false;
    }

    /**
     * 设备被删除时刷新或关闭界面。
     *
     * @param atomic    设备的uid
     * @param relatedId 设备id，为空表示主机被删除
     */
    @Override
    public void onStringResult(String atomic, String relatedId) {
        MyLogger.kLog().d("Device deleted.uid:"+atomic+",deviceId:"+relatedId);
        // Only deletions whose uid matches this device are handled. A hub deletion keeps the
        // screen open: the V2 fragment refreshes if it is on top, otherwise the stack pops back to
        // it. Deleting the device itself closes the activity.
        if (device != null && StringUtil2.isEqual(atomic, device.getUid())) {
            if (TextUtils.isEmpty(relatedId)) {
                BaseFragment newBaseFragment = getCurrentFragment();
                MyLogger.kLog().w("Hub is deleted.newBaseFragment:"+ newBaseFragment);
                if (newBaseFragment != null && newBaseFragment instanceof SmartLockV2Fragment) {
                    newBaseFragment.onRefresh();
                } else {
                    popTo(SmartLockV2Fragment.class);
                }
            } else {
                MyLogger.kLog().w("Device is delete,off view.");
                finish();
            }
        }
    }

    public Device getDevice() {
        return device;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.kLog().d("requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // The current fragment handles back first. If it does not consume it and it is the V2 main
        // fragment, or if there is no fragment, MainActivity is started when it is not on the
        // activity stack; otherwise handleBack runs.
        NewBaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null) {
            if (!baseFragment.onBackPressed()) {
                if (baseFragment instanceof SmartLockV2Fragment) {
                    if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        this.handleBack();
                    }
                    return;
                }
                this.handleBack();
            }
        } else {
            if (!ActivityStackManager.getInstance().containsActivity(MainActivity.class.getName())) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                this.handleBack();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The incoming device is re-read from the table by its id; only a found row replaces the
        // device and pops the stack to the V2 fragment.
        Device tempDevice = (Device) intent.getSerializableExtra("device");
        if (tempDevice != null) {
            tempDevice = DeviceDao2.getInstance().findByDeviceId(tempDevice.getDeviceId());
        }
        MyLogger.kLog().d("device is " + tempDevice);
        if (tempDevice != null) {
            device = tempDevice;
            popTo(SmartLockV2Fragment.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceDeletionNotifier.getInstance().removeListener(this);

        // For family models, door users are re-queried for the device uid before the Wi-Fi check.
        if(this.device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
            QueryDoorUsersCommand.create().query(this.device.getUid());

            String currentWifi = WifiHelper.getCurrentSsid();
            boolean currentWifiIsGateWayWifi = false;
            if (!StringUtil2.isEmpty(currentWifi)) {
                if (currentWifi.equals(ApConstants.GATEWAY_SSID)) {
                    currentWifiIsGateWayWifi = true;
                }
            }

            // Reconnection happens only when the starting SSID is known and was not the gateway,
            // and the phone is now on the gateway. For example, starting on "Home" and ending on
            // the gateway hotspot reconnects to "Home" with the default password.
            if (!StringUtil2.isEmpty(this.lastWifiSsid)
                    && !this.lastWifiSsid.equals(ApConstants.GATEWAY_SSID)
                    && currentWifiIsGateWayWifi) {
                MyLogger.wulog().i("需要自动回连wifi=" + this.lastWifiSsid);
                WifiHelper helper = new WifiHelper(this.getApplicationContext());
                helper.connectWithDefaultPassword(this.lastWifiSsid);
            } else {
                MyLogger.wulog().i("不需要自动回连wifi");
            }
        }

        if (device != null) {
            // Models matching isSub401Str get an exit-setup-mode request for the device uid.
            if (ProductManager.getInstance().isSub401Str(device.getModel())) {
                ExitSetupModeRequest.newInstance().exitSetupMode(device.getUid());
            }
        }
    }

    /**
     * Codes 0 and 1 pop to NewBaseFragment. Code 3 opens the temporary password fragment for the
     * device, but only while the V2 fragment is on top. Other codes are ignored.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.getCode() == 0
                || messageEvent.getCode() == 1) {
            popTo(NewBaseFragment.class);
        } else if (messageEvent.getCode() == 3) {
            MyLogger.kLog().d("设置密码成功，跳转到下一个页面");
            final NewBaseFragment currentFragment = getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof SmartLockV2Fragment) {
                BleTemporaryPasswordFragment temporaryPasswordBleFragment = new BleTemporaryPasswordFragment();
                Bundle aBundle = new Bundle();
                aBundle.putSerializable("device", device);
                temporaryPasswordBleFragment.setArguments(aBundle);
                startFragment(temporaryPasswordBleFragment);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The fragment on top is read before the device is refreshed; if there is none, the
        // activity finishes.
        NewBaseFragment currentFragment = getCurrentFragment();
        refreshDevice();
        MyLogger.kLog().d(currentFragment);
        if (currentFragment != null) {
            // After a password timeout, the auth and temporary-password fragments send the user to
            // GestureActivity. The only exception is while AuthLockFragment is picking a contact,
            // so that returning from the picker does not trigger it.
            if (SmartLockCache.isPasswordTimedOut()) {
                if (currentFragment instanceof AuthLockFragment
                        || (currentFragment instanceof BleTemporaryPasswordFragment
                        || (currentFragment instanceof AuthInfoFragment))) {
                    if (currentFragment instanceof AuthLockFragment) {
                        if (!((AuthLockFragment) currentFragment).isPickingContact()) {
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

    private void refreshDevice() {
        if (device != null) {
            // A null lookup keeps the existing device object.
            final Device deviceTemp = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            MyLogger.hlog().d("current device is:" + deviceTemp);
            if (deviceTemp != null) {
                device = deviceTemp;
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);

        //表中有数据变化
        if (!isFinishingOrDestroyed() && isLoadedTables(event, "device")) {
            refreshDevice();
        }

        NewBaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.refreshData(event);
        } else {
            finish();
        }
    }
}
