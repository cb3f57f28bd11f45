/*
 * Hosts one MixPad binding fragment, chosen from intent flags, in the hm_activity_mixpad
 * container. onCreate copies the device, the firstAdd flag and the optional authority list into a
 * shared argument bundle. It then adds keys for the chosen branch and picks the fragment class.
 * The fragment is added under a tag equal to its simple class name, unless a fragment with that
 * tag survived recreation. onRefresh forwards to the current fragment only the events whose
 * loadDataType is 3.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectBoundDeviceListFragment;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectDeviceListFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MixPadBindActivity extends BaseFragmentActivity {
    /**
     * The fragment on screen: either the one newly created in onCreate or the one restored by tag.
     * onRefresh passes events to it.
     */
    private BaseFragment fragment;
    private Device device;

    @Override
    public boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.hm_activity_mixpad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        boolean mixpadAuthorityDevice = getIntent().getBooleanExtra("mixpadAuthorityDevice", false);
        boolean mixpadKeySetDevice = getIntent().getBooleanExtra("mixpad_key_set_device", false);
        boolean isMixpadFirstAdd = getIntent().getBooleanExtra("firstAdd", false);
        Device selectDevice = (Device) getIntent().getSerializableExtra("mixpad_key_select_device");
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("firstAdd", isMixpadFirstAdd);
        // The authority list is passed on only for a first add, and only when it is a non-empty
        // collection.
        if (isMixpadFirstAdd) {
            Serializable serializable = getIntent().getSerializableExtra("authority_list");
            if (serializable != null) {
                ArrayList data = (ArrayList) serializable;
                if (CollectionUtils.isNotEmptyCollection(data)) {
                    bundle.putSerializable("authority_list", data);
                }
            }
        }
        // Without mixpadAuthorityDevice, the scene binding fragment is used and the key-set and
        // select-device extras are left out of the bundle.
        if (!mixpadAuthorityDevice) {
            fragment = new BindSceneFragment();
        } else {
            if (!mixpadKeySetDevice) {
                bundle.putBoolean("mixpad_key_set_device", mixpadKeySetDevice);
                bundle.putSerializable("mixpad_key_select_device", selectDevice);
                // 跳转到选择设备页面
                boolean gotoChooseDevicePage = getIntent().getBooleanExtra("gotoChooseDevicePage", false);
                // Only in this branch does the fragment get isSelectDevice and deviceIdList. The
                // list may be null if the extra is absent.
                if (gotoChooseDevicePage) {
                    ArrayList<String> deviceIdList = getIntent().getStringArrayListExtra("deviceIdList");
                    bundle.putBoolean("isSelectDevice", true);
                    bundle.putStringArrayList("deviceIdList", deviceIdList);
                    fragment = new MixPadSelectDeviceListFragment();
                } else {
                    fragment = new MixPadBoundDeviceListFragment();
                }
            } else {
                bundle.putBoolean("mixpad_key_set_device", mixpadKeySetDevice);
                bundle.putSerializable("mixpad_key_select_device", selectDevice);
                fragment = new MixPadSelectBoundDeviceListFragment();
            }

        }
        fragment.setArguments(bundle);
        // After recreation the fragment manager already holds the fragment, so the instance just
        // built is dropped and the restored one is kept. Returning here avoids adding a second
        // copy.
        if (savedInstanceState != null) {
            BaseFragment restored = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(fragment.getClass().getSimpleName());
            if (restored != null) {
                fragment = restored;
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The simple class name serves as both the tag and the back-stack name, which is what the
        // restore lookup above relies on.
        transaction.add(getContainerId(), fragment, fragment.getClass().getSimpleName()
        ).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: " + event.tableNames + ", " + event.loadDataType);
        if (event.loadDataType == 3) {
            // 通知fragment刷新界面
            if (fragment != null) {
                fragment.onRefresh(event);
            }
        }
    }

}
