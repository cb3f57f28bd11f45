/*
 * Starts and stops a device search for one family on behalf of a BaseActivity, creating its
 * DeviceSearch lazily on the first search. The DeviceSearch callbacks set the static
 * AddZigBeeActivity.isGatewayNetworing flag. On opening, they also dismiss the activity's dialog
 * and launch AddZigBeeActivity for result with request code 1. release only stops result
 * processing, while cancelSearch stops both result processing and the search itself.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.model.DeviceSearch;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * @Description 搜索设备的Presenter
 */
public class DeviceSearchPresenter {
    private Context mContext;
    private String mFamilyId;
    private DeviceSearch mDeviceSearch;
    private BaseActivity mBaseActivity;

    public DeviceSearchPresenter(BaseActivity baseActivity, String familyId) {
        this.mBaseActivity = baseActivity;
        this.mContext = baseActivity.getApplicationContext();
        this.mFamilyId = familyId;
    }

    /**
     * A non-empty list starts a search limited to those devices; null or empty uses the other
     * startDeviceSearch overload with true.
     */
    public void deviceSearch(List<String> devices) {
        if (mDeviceSearch == null) {
            initDeviceSearch();
        }
        if (CollectionUtils.isNotEmpty(devices)) {
            mDeviceSearch.startDeviceSearch(mFamilyId, devices);
        } else {
            mDeviceSearch.startDeviceSearch(mFamilyId, true);
        }
    }

    public void deviceSearch() {
        deviceSearch(null);
    }

    public void release() {
        if (mDeviceSearch != null) {
            mDeviceSearch.stopProcessResult();
        }
    }

    /**
     * 取消搜索
     */
    public void cancelSearch() {
        if (mDeviceSearch != null) {
            mDeviceSearch.stopProcessResult();
            mDeviceSearch.stopSearch();
        }
    }

    /**
     * 初始化搜索设备对象
     */
    private void initDeviceSearch() {
        mDeviceSearch = new DeviceSearch(mContext, mFamilyId) {
            @Override
            public void onOpened() {
                // UI work is skipped when the activity is finishing or destroyed, so a late
                // callback does not touch it; in that case the flag is left unchanged.
                if (isBaseActivityNormal()) {
                    AddZigBeeActivity.isGatewayNetworing = true;
                    mBaseActivity.dismissDialog();
                    Intent intent = new Intent(mContext, AddZigBeeActivity.class);
                    intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                    mBaseActivity.startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onClosed() {
                // Cleared whatever the activity's state, unlike in onError, which clears it only
                // while the activity is still running.
                AddZigBeeActivity.isGatewayNetworing = false;
            }

            @Override
            public void onError(int errorCode) {
                if (isBaseActivityNormal()) {
                    AddZigBeeActivity.isGatewayNetworing = false;
                    mBaseActivity.dismissDialog();
                    ToastUtil.toastError(errorCode);
                }
            }

        };
    }

    private boolean isBaseActivityNormal() {
        return mBaseActivity != null && !mBaseActivity.isFinishingOrDestroyed();
    }

}
