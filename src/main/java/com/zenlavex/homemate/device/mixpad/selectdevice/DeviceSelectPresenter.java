/*
 * Builds a MixPadDeviceSelector for the given device and loads its devices on a pool thread. When
 * loading is done it posts a message to the main looper, which shows the items for the current
 * keyword through the view. search stores the keyword and shows the room items for it,
 * selectClassification shows the items of one type, and device selections are passed on to the
 * selector.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

import executor2.ThreadPoolManager;

public class DeviceSelectPresenter implements SelectDeviceContract.SelectDevicePresenter, Handler.Callback {
    private Context context;
    private Device device;
    private MixPadDeviceSelector selector;
    private SelectDeviceContract.SelectDeviceView view;
    private static final int MSG_REFRESH = 1;
    private Handler handler;
    /**
     * Starts empty and is reread by handleMessage, so a search made before the first load finishes
     * is applied again once that load completes.
     */
    private String keyword = "";

    public DeviceSelectPresenter(Context context, SelectDeviceContract.SelectDeviceView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Bound to the main looper, so handleMessage and the view update it triggers run on the UI
        // thread whatever thread builds the presenter.
        handler = new Handler(Looper.getMainLooper(), this);
        selector = new MixPadDeviceSelector(context, device);
        selector.setFragmentName(MixPadSelectBoundDeviceListFragment.class.getName());
        // initDevices runs off the main thread, and MSG_REFRESH is sent only after it returns, so
        // the view is never asked to show devices from a selector that has not loaded yet.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                selector.initDevices(true);
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    private void loadDevicesByType(int type) {
        List<DeviceItem> deviceItemList = selector.getItemsByType(type);
        view.showDevices(deviceItemList);
    }

    private void loadDevices(String name) {
        List<DeviceItem> deviceItemList = selector.getRoomItems(name);
        view.showDevices(deviceItemList);
    }

    @Override
    public void selectDevice(Device d) {
        selector.addDevice(d);
    }

    @Override
    public void complete() {

    }

    @Override
    public void search(String name) {
        keyword = name;
        loadDevices(name);
    }

    @Override
    public void selectClassification(int classification) {
        loadDevicesByType(classification);
    }

    public void addDevice(Device device) {
        selector.addDevice(device);
    }

    public MixPadDeviceSelector getSelector() {
        return selector;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            loadDevices(keyword);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
