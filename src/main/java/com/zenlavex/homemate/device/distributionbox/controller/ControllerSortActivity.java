/*
 * Shows the sub-devices of one distribution box as a drag-sortable list, lets the user rename a
 * row, start a search animation on one device, and save the new order. initData loads the rows
 * from the DAOs in weight order, builds the adapter once and refreshes it on later calls. Server
 * replies come back through onResultReturn, which reloads the list on success. Live property
 * reports update only the cached status map. The right bar button sends the id list and closes the
 * screen once the server accepts it.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.callback.ExtendedResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.DistributionBoxApi;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.sharedPreferences.DistributionPrefs;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述：面板拖动排序activity
 *
 */

public class ControllerSortActivity extends BaseControlActivity implements ExtendedResultListener {
    private NavigationBar navigationBar;
    private DragSortListView listView;
    private ControllerSortAdapter adapter;
    /**
     * Row order shown by the adapter and sent by onBarRightClick; each initData call replaces it
     * with a fresh weight-sorted list.
     */
    private List<String> deviceIds = new ArrayList<>();
    /**
     * Keyed by device id; initData puts entries without clearing, so entries for ids no longer
     * listed stay in the map.
     */
    private LinkedHashMap<String, DeviceStatus> deviceStatuses = new LinkedHashMap<>();
    private LinkedHashMap<String, Device> devices = new LinkedHashMap<>();
    private DeviceStatusDao deviceStatusDao;
    private String uid;
    private String extAddr;
    /**
     * Device whose search icon was tapped last; it is read again when the reply arrives in
     * onResultReturn to pick the row to highlight.
     */
    private Device selectedDevice;
    private List<Device> deviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_sort);
        deviceStatusDao = DeviceStatusDao.getInstance();
        // Registered before any data loads and removed in onDestroy, so reports cannot reach this
        // screen after it is gone.
        PropertyReport.getInstance(mAppContext).registerPropertyReport(subDeviceReportListener);
        initView();
        initData();
        // Needs uid and extAddr, which initData has just set; the reply goes to onResultReturn and
        // triggers the 206 voltage path or a reload.
        DeviceApi.queryDistributionBox(uid, extAddr, this);
    }

    @Override
    protected void onDestroy() {
        PropertyReport.getInstance(mAppContext).unregisterPropertyReport(subDeviceReportListener);
        super.onDestroy();
    }

    private void initView() {
        listView = (DragSortListView) findViewById(R.id.controllerList);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        int fontColor = ThemeDrawables.getInstance().getFontColorInt();
        navigationBar.setLeftTextColor(fontColor);
        navigationBar.setRightTextColor(fontColor);
    }

    private void initData() {
        // All loading depends on the inherited device; when it is null nothing is listed and
        // adapter stays null.
        if (device != null) {
            uid = device.getUid();
            extAddr = device.getExtAddr();
            deviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(uid, device.getExtAddr(),
                    true);
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
            // Only the DAO's valid ids are kept, then sorted by weight, which gives the starting
            // row order.
            deviceIds = DeviceHelper2.sortDeviceIdsByWeight(DistributionBoxDao.getInstance().getValidDeviceIds(deviceList));
            for (String deviceId : deviceIds) {
                DeviceStatus deviceStatus = deviceStatusDao.getStatusByDeviceId(deviceId);
                // This local device shadows the inherited field only inside the loop; the device
                // used at the adapter constructor is the box itself.
                Device device = deviceDao2.findByDeviceId(deviceId);
                devices.put(deviceId, device);
                deviceStatuses.put(deviceId, deviceStatus);
            }
            // The adapter and drop listener are set up once; later reloads from onResultReturn
            // only push the new ids and statuses.
            if (adapter == null) {
                listView.setDropListener(dropListener);
                adapter = new ControllerSortAdapter(device.getDeviceId(), deviceIds, devices, deviceStatuses, this);
                listView.setAdapter(adapter);
                listView.setDragEnabled(true);
            } else {
                adapter.updateData(deviceIds, deviceStatuses);
            }

            //重命名
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!ClickUtil.isFastClick()) {
                        final Device device = adapter.getItem(position);
                        final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
                        dialog.setTitle(mContext.getString(R.string.change_name));
                        // Prefills the current name and caps input at 32 characters.
                        dialog.setEditText(device.getDeviceName(), 32);
                        dialog.setLeftButtonText(mContext.getString(R.string.cancel));
                        dialog.setRightButtonText(mContext.getString(R.string.confirm));
                        dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
                            @Override
                            public void onRightButtonClick(View v) {
                                String name = dialog.getEditTextWithCompound();
                                if (!TextUtils.isEmpty(name)) {
                                    showDialog();
                                    // Sent with this activity as listener; a successful reply
                                    // reaches the else branch of onResultReturn, which calls
                                    // initData so the new name shows.
                                    DeviceApi.addTimerTask(userName, uid, device.getDeviceId(),
                                            name, device.getDeviceType(),device.getRoomId(), device.getIrDeviceId(),
                                            null, ControllerSortActivity.this);
                                } else {
                                    ToastUtil.showToast(R.string.device_setting_name_empty);
                                }
                            }

                            @Override
                            public void onLeftButtonClick(View v) {

                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");

                    }
                }
            });
        }
    }


    private DragSortListView.DropListener dropListener =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Moves one id: dragging row 0 to 2 in [A, B, C] removes A to give [B, C],
                    // then inserts it at 2 to give [B, C, A].
                    if (from != to) {
                        Device device = adapter.getItem(from);
                        adapter.removeItem(from);
                        adapter.addItem(device.getDeviceId(), to);
                    }
                }
            };

    /**
     * Reports of the box's sub-devices; the base screen passes on only those of the box itself.
     */
    private final OnPropertyReportListener subDeviceReportListener = this::onDeviceStatusUpdate;

    /**
     * Uses the stored status for deviceId rather than the reported values; if the DAO has none,
     * the row is left unchanged.
     */
    public void onDeviceStatusUpdate(String uid, String deviceId, int cmd, int result,
                                    int brightness, int x, int y, int power, int temperature, int color, PayloadData payloadData) {
        DeviceStatus deviceStatus = deviceStatusDao.getStatusByDeviceId(deviceId);
        if (deviceStatus != null) {
            deviceStatuses.put(deviceId, deviceStatus);
            adapter.updateData(deviceIds, deviceStatuses);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        showDialog();
        // With no rows there is nothing to save, so the screen closes without a request.
        if (!deviceIds.isEmpty()) {
            DistributionBoxApi.controlDistributionBoxList(uid, deviceIds, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    dismissDialog();
                    // On success a ControllerSortEvent goes to the default EventBus before the
                    // screen closes; on failure the screen stays open with an error toast.
                    if (event.isSuccess()) {
                        ControllerSortEvent deviceBoxUpdateEvent = new ControllerSortEvent();
                        EventBus.getDefault().post(deviceBoxUpdateEvent);
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the fast-click guard applies only to the handling below.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.searchView:
                // The adapter stores each row's device under this tag in getView.
                selectedDevice = (Device) v.getTag(R.id.tag_device);
                searchSelectedDevice();
                break;
        }
    }

    private void searchSelectedDevice() {
        if (selectedDevice != null) {
            showDialog();
            DeviceControlApi.identifyDevice(uid, selectedDevice.getDeviceId(), this);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        // In the cmd 15 branch, success highlights selectedDevice in the adapter and shows the
        // confirm dialog only while DistributionPrefs.isFindDevice(uid) is false; this branch
        // never reloads the list.
        if (event.getCmd() == 15) {
            if (event.isSuccess()) {
                if (adapter != null && selectedDevice != null) {
                    adapter.setHighlightId(selectedDevice.getDeviceId());
                }
                if (!DistributionPrefs.isFindDevice(uid)) {
                    DialogHelper.showConfirmDialog(this, getString(R.string.controller_search_content),
                            getString(R.string.subscribe_success_never), getString(R.string.device_set_find_btn), uid);
                }
            }
        } else {
            if (event.isSuccess()) {
                if (event.getCmd() == 206) {
                    // Voltages for extAddr are reset first, then each returned entry writes
                    // mainsVoltage, so devices missing from the list keep the reset value.
                    ControllerDataQueryEvent controllerDataQueryEvent = (ControllerDataQueryEvent) event;
                    List<ControllerData> controllerDataList = controllerDataQueryEvent.getControllerDataList();
                    DistributionBoxDao.getInstance().resetVoltageForExtAddr(extAddr, deviceId);
                    if (controllerDataList != null && !controllerDataList.isEmpty()) {
                        for (ControllerData controllerData : controllerDataList) {
                            DistributionBoxDao.getInstance().updateDeviceField(controllerData.getDeviceId(), "mainsVoltage", controllerData.getAttrValue());
                        }
                    }
                }
                // Every other successful reply, including the rename and the first query, reloads
                // the rows from the DAOs.
                initData();
            }

        }
        // One failure toast covers both branches.
        if (!event.isSuccess()) {
            ToastUtil.showErrorToast(event.getResult());
        }
    }
}
