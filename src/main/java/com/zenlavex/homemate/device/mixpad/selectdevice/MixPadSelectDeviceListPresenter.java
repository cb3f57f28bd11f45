/*
 * Drives the device-selection screen for one MixPad. The constructor loads device data on a
 * ZenlavexThreadPool worker, then posts WHAT_REFRESH_DEVICE to a main-looper Handler so the first
 * list reaches the view on the main thread. Choosing a classification or toggling a device updates
 * the shared statistics and pushes the current classification's items to the view again. complete
 * sends one authorized entry per picked device, and the result code returns through the
 * ModifyAuthority callback.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.authority.ModifyAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

public class MixPadSelectDeviceListPresenter implements MixPadSelectDeviceListContract.IMixPadSelectDeviceListPresenter, Handler.Callback {

    private static final int WHAT_REFRESH_DEVICE = 1;
    private Context mContext;
    private MixPadSelectDeviceListContract.MixPadSelectDeviceListView mMixPadBoundDeviceListView;
    /**
     * Starts at -1, so the first refresh shows the list of all classifications.
     */
    private int mCurrentClassification = -1;
    private Device mMixpadDevice;
    private Handler mHandler;
    private MixPadDeviceStatistics mMixPadDeviceStatistics;
    private ModifyAuthority mModifyAuthority;

    public MixPadSelectDeviceListPresenter(Context context, MixPadSelectDeviceListContract.MixPadSelectDeviceListView mixPadBoundDeviceListView, Device mixpadDevice) {
        mContext = context;
        mMixPadBoundDeviceListView = mixPadBoundDeviceListView;
        mMixpadDevice = mixpadDevice;
        // Bound to the main looper, so messages are handled on the main thread whatever thread
        // builds the presenter.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mMixPadDeviceStatistics = new MixPadDeviceStatistics(context, mixpadDevice);
        mModifyAuthority = new ModifyAuthority() {
            @Override
            public void onModifyAuthorityResult(BaseEvent event, List<BaseAuthority> baseAuthorities) {
                // The event's result code is passed to the view unchanged.
                mMixPadBoundDeviceListView.onSaveResult(event.getResult());
            }
        };
        // Loading runs off the main thread. A refresh before it finishes reads the still-empty map
        // and sends null items to the view.
        ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                mMixPadDeviceStatistics.initAllMixpadDevice();
                mHandler.sendEmptyMessage(WHAT_REFRESH_DEVICE);
            }
        });
    }

    @Override
    public void complete() {
        List<BaseAuthority> authorities = getDeviceAuthorities();
        mModifyAuthority.modifyMixPadAuthority(mMixpadDevice.getUid(), FamilyManager.getCurrentFamilyId(), 1, authorities);
    }

    private List<BaseAuthority> getDeviceAuthorities() {
        List<BaseAuthority> authorities = new ArrayList<>();
        List<Device> selectedDevices = mMixPadDeviceStatistics.getSelectedDevices();
        for (Device device : selectedDevices) {
            BaseAuthority baseAuthority = new BaseAuthority();
            baseAuthority.objId = device.getDeviceId();
            // Only picked devices are sent, each marked authorized with 1; unpicked devices get no
            // entry.
            baseAuthority.isAuthorized = 1;
            authorities.add(baseAuthority);
        }
        return authorities;
    }

    @Override
    public void selectClassification(int classification) {
        mCurrentClassification = classification;
        refreshData(mCurrentClassification);
    }

    @Override
    public void selectDevice(Device device) {
        mMixPadDeviceStatistics.selectDevice(device);
        refreshData(mCurrentClassification);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_REFRESH_DEVICE:
                refreshData(mCurrentClassification);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }

    private void refreshData(int classification) {
        // May be null when the classification has no items or loading has not finished.
        List<DeviceItem> deviceItems = mMixPadDeviceStatistics.getDeviceItemsByClassification(classification);
        mMixPadBoundDeviceListView.onRefreshDeviceList(deviceItems);
    }

    public MixPadDeviceStatistics getMixPadDeviceStatistics() {
        return mMixPadDeviceStatistics;
    }

    public int getCurrentClassification() {
        return mCurrentClassification;
    }
}
