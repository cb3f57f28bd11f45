package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;

import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;

import java.util.List;

/**
 * 网络异常的快连设备列表：the same device items as the quick-connect list, without the add
 * status (these devices could not reach the network, there is nothing in progress to show).
 */
public class QuicklyConnectDeviceNetExceptionAdapter extends DeviceAddQuicklyConnectAdapter {

    public QuicklyConnectDeviceNetExceptionAdapter(Context context) {
        super(context, false);
        setStatusHidden(true);
    }

    public void setData(List<DeviceQuicklyInfo> devices) {
        setDevices(devices);
    }
}
