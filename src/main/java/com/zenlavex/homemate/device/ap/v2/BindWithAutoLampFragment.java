/*
 * Shows the result screen after devices are added: each device with the sub devices created for
 * it, plus buttons to finish or go back. Arguments supply one device, a list, or both, and
 * onViewCreated merges them into the list handed to BindWithAutoLampAdapter. refreshDevices
 * reloads every device and its sub devices from the database on resume and on device-table events,
 * while onDeviceStatusChange handles pushed status reports. Both write into the adapter's
 * subDevicesMap and depend on onViewCreated having created the adapter. Event bus and property
 * report registrations are made in onCreate and onActivityCreated and both removed in onDestroy.
 */
package com.zenlavex.homemate.device.ap.v2;

import app.callback.DeviceStatusListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.manage.add.quickconnect.AddingQuickConnectDeviceActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWithAutoLampFragment extends NewBaseFragment implements DeviceStatusListener {
    @BindView(R.id.titleBar)
    View titleBar;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layoutAddSuccessTips)
    View layoutAddSuccessTips;
    @BindView(R.id.rvDeviceList)
    RecyclerView rvDeviceList;
    @BindView(R.id.btnCompleted)
    TextView btnCompleted;
    /**
     * Created in onViewCreated; every refresh path writes its sub device lists into this adapter's
     * map before notifying it.
     */
    private BindWithAutoLampAdapter adapter;
    /**
     * The same list object the adapter displays, so set() calls here change the rows directly.
     */
    private List<Device> devices;

    /**
     * Inflates and binds only once, reusing rootView when the fragment's view is created again.
     */
    @Override
    protected View createContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_bind_with_auto_lamp, null);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    /**
     * The reported device replaces its own row; every other row has its sub device list rebuilt,
     * since the reported device may be one of their sub devices. The loop reads devices without a
     * null check, so onViewCreated must already have set the list.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.ylog().i("onNewPropertyReport: " + (device != null ? device.getDeviceName() : ""));
        if (device != null) {
            // Floors are read once per report; only their count is used, to choose how room names
            // are written.
            List<Floor> floorList = FloorDao.getInstance().findWithSequence(FamilyPrefs.getCurrentFamilyId());
            updateRoomName(device, floorList.size());
            for (int i = 0; i < devices.size(); i++) {
                Device myDevice = devices.get(i);
                // Rows are matched by device id, so the reported object takes the row's place
                // along with the room name set just above.
                if (myDevice.getDeviceId().equals(device.getDeviceId())) {
                    devices.set(i, device);
                    adapter.notifyItemChanged(i);
                } else {
                    int deviceType = myDevice.getDeviceType();
                    switch (deviceType) {
                        // As in refreshDevices, 518 devices of the Sub1040 kind get their latest
                        // 502 / 1061 sub device; others get the 501 devices sharing their ext addr.
                        case 518:
                            if (ProductManager.getInstance().isType518Sub1040(myDevice)) {
                                Device subDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(myDevice.getUid(), 502, 1061);
                                if (subDevice != null) {
                                    updateRoomName(subDevice, floorList.size());
                                    List<Device> subDevices = new ArrayList<>();
                                    subDevices.add(subDevice);
                                    adapter.subDevicesMap.put(myDevice.getDeviceId(), subDevices);
                                }
                                break;
                            }
                            // An entry is stored even when the query returns an empty list, which
                            // clears that row's sub devices.
                            List<Device> camDevices = DeviceDao2.getInstance().queryByExtAddrAndType(myDevice.getExtAddr(), 501);
                            if (camDevices != null) {
                                for (Device camDevice : camDevices) {
                                    updateRoomName(camDevice, floorList.size());
                                }
                                adapter.subDevicesMap.put(myDevice.getDeviceId(), camDevices);
                            }
                            break;
                        case 520:
                            // The property holds an array of objects; only those with a deviceId
                            // field are looked up.
                            JSONArray jsonArray = ObjectModelPropertyMap.subDevManagerSubDeviceList.getObjectValue(myDevice.getDeviceId());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<Device> subDevices = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        if (jsonObject != null && jsonObject.has("deviceId")) {
                                            Device subDevice = DeviceDao2.getInstance().findByDeviceId(jsonObject.getString("deviceId"));
                                            if (subDevice != null) {
                                                updateRoomName(subDevice, floorList.size());
                                            }
                                            // The lookup result is added even when null, so it
                                            // still counts toward the total in the row's tip.
                                            subDevices.add(subDevice);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An array with no usable ids leaves any earlier entry for this
                                // row in the map as it was.
                                if (subDevices.size() > 0) {
                                    adapter.subDevicesMap.put(myDevice.getDeviceId(), subDevices);
                                }
                            }
                            break;
                        default:
                            // Only devices of this model get a sub device here: their latest type
                            // 0 device with the same uid.
                            if (StringUtil2.isModel(myDevice.getModel(), "2400000005")) {
                                Device subDevice = DeviceDao2.getInstance().findLatestByUidType(myDevice.getUid(), 0);
                                if (subDevice != null) {
                                    updateRoomName(subDevice, floorList.size());
                                    List<Device> subDevices = new ArrayList<>();
                                    subDevices.add(subDevice);
                                    adapter.subDevicesMap.put(myDevice.getDeviceId(), subDevices);
                                }
                            }
                            break;
                    }
                    // Every non-matching row is redrawn, whether or not its map entry changed.
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerNewPropertyReport2(this);
    }

    @Override
    @OnClick({R.id.btnBack, R.id.btnCompleted})
    public void onClick(View view) {
        // The base class sees the click first; then the button id picks the action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                requireActivity().finish();
                break;
            case R.id.btnCompleted:
                // Completing opens the main screen and closes this activity.
                Intent intent = new Intent(requireActivity(), MainActivity.class);
                startActivity(intent);
                requireActivity().finish();
                List<DeviceQuicklyInfo> deviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
                // The quick-connect screen is closed as well only when there is no connected list
                // or it holds exactly one device; with two or more it stays in the stack.
                if (deviceList == null || deviceList.size() == 1) {
                    ActivityStackManager.getInstance().finishActivityByName(AddingQuickConnectDeviceActivity.class.getName());
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive ViewEvent posts; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).unregisterNewPropertyReport(this);
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ViewEvent viewEvent) {
        MyLogger.commLog().d("Activity:" + getClass().getName() + ",event:" + viewEvent);
        // Refreshes when loadDataType is 3 or when the changed tables include device; any other
        // event is ignored.
        if (viewEvent.loadDataType != 3 && !viewEvent.tableNames.contains("device")) {
            return;
        }
        refreshDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null device with an invisible title bar means a list was passed in, since
        // onViewCreated hides the title only then, so the status bar takes the navigation
        // background color.
        if (device == null && titleBar.getVisibility() == View.INVISIBLE) {
            BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.nav_background_color));
        }
        // Runs on every resume, after onViewCreated has built the adapter, so rows match the
        // database each time the screen returns.
        refreshDevices();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        boolean isSingleAdd = getArguments().getBoolean("key_add_single_device", false);
        device = (Device) getArguments().getSerializable("device");
        devices = (List<Device>) getArguments().getSerializable("device_list_key");
        // Add-success mode applies when adding a single device or when a non-empty list was
        // passed: back is hidden and the completed button shown.
        if (isSingleAdd || (devices != null && devices.size() > 0)) {
            btnBack.setVisibility(View.GONE);
            layoutAddSuccessTips.setVisibility(View.VISIBLE);
            btnCompleted.setVisibility(View.VISIBLE);
            // For a passed list the title bar is hidden but keeps its space, and the button reads
            // know.
            if (devices != null && devices.size() > 0) {
                titleBar.setVisibility(View.INVISIBLE);
                btnCompleted.setText(R.string.know);
            }
        } else {
            // Otherwise back is shown, the tip hidden, and the completed button made invisible,
            // which keeps its space in the layout.
            btnBack.setVisibility(View.VISIBLE);
            layoutAddSuccessTips.setVisibility(View.GONE);
            btnCompleted.setVisibility(View.INVISIBLE);
        }
        // A single device is appended after any passed list, creating the list if none was passed,
        // so both sources appear as rows.
        if (device != null) {
            if (devices == null) {
                devices = new ArrayList<>();
            }
            devices.add(device);
        }
        // Both row edit taps and sub device taps end in openDeviceSetting.
        adapter = new BindWithAutoLampAdapter(devices, new SubDevicesAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(Device device) {
                openDeviceSetting(device);
            }
        });
        rvDeviceList.setAdapter(adapter);
    }

    /**
     * Replaces each row's device with a fresh copy from the database, fixes its room name and
     * rebuilds its sub device list by type, then redraws all rows once. A device the database no
     * longer returns keeps its old object and its old map entry.
     */
    private void refreshDevices() {
        if (devices != null) {
            List<Floor> floorList = FloorDao.getInstance().findWithSequence(FamilyPrefs.getCurrentFamilyId());
            for (int i = 0; i < devices.size(); i++) {
                Device mDevice = devices.get(i);
                if (mDevice != null) {
                    MyLogger.ylog().i("refresh: " + mDevice.getDeviceName());
                    // Looked up by id; a null result leaves the row's current object in place.
                    mDevice = DeviceDao2.getInstance().findByDeviceId(mDevice.getDeviceId());
                    if (mDevice != null) {
                        updateRoomName(mDevice, floorList.size());
                        devices.set(i, mDevice);
                        // Collect the sub devices generated for this device, depending on its type
                        int deviceType = mDevice.getDeviceType();
                        switch (deviceType) {
                            case 520:
                                JSONArray jsonArray = ObjectModelPropertyMap.subDevManagerSubDeviceList.getObjectValue(mDevice.getDeviceId());
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<Device> subDevices = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        try {
                                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                                            if (jsonObject != null && jsonObject.has("deviceId")) {
                                                Device subDevice = DeviceDao2.getInstance().findByDeviceId(jsonObject.getString("deviceId"));
                                                if (subDevice != null) {
                                                    MyLogger.ylog().i("refresh:2, " + subDevice.getDeviceName());
                                                    updateRoomName(subDevice, floorList.size());
                                                }
                                                subDevices.add(subDevice);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (subDevices.size() > 0) {
                                        adapter.subDevicesMap.put(mDevice.getDeviceId(), subDevices);
                                    }
                                }
                                break;
                            case 518:
                                if (ProductManager.getInstance().isType518Sub1040(mDevice)) {
                                    Device subDevice = DeviceDao2.getInstance().findLatestByUidTypeSub(mDevice.getUid(), 502, 1061);
                                    if (subDevice != null) {
                                        MyLogger.ylog().i("refresh:3, " + subDevice.getDeviceName());
                                        updateRoomName(subDevice, floorList.size());
                                        List<Device> subDevices = new ArrayList<>();
                                        subDevices.add(subDevice);
                                        adapter.subDevicesMap.put(mDevice.getDeviceId(), subDevices);
                                    }
                                } else {
                                    // The query result itself becomes the map value, so the row
                                    // shows exactly these devices.
                                    List<Device> camDevices = DeviceDao2.getInstance().queryByExtAddrAndType(mDevice.getExtAddr(), 501);
                                    if (camDevices != null) {
                                        for (Device camDevice : camDevices) {
                                            MyLogger.ylog().i("refresh:1, " + camDevice.getDeviceName());
                                            updateRoomName(camDevice, floorList.size());
                                        }
                                        adapter.subDevicesMap.put(mDevice.getDeviceId(), camDevices);
                                    }
                                }

                                break;
                            default:
                                // Devices of this model and isType114K1 devices both take their
                                // latest type 0 device with the same uid as their single sub
                                // device.
                                if (StringUtil2.isModel(mDevice.getModel(), "2400000005")
                                        || ProductManager.getInstance().isType114K1(mDevice)) {
                                    Device subDevice = DeviceDao2.getInstance().findLatestByUidType(mDevice.getUid(), 0);
                                    if (subDevice != null) {
                                        MyLogger.ylog().i("refresh:3, " + subDevice.getDeviceName());
                                        updateRoomName(subDevice, floorList.size());
                                        List<Device> subDevices = new ArrayList<>();
                                        subDevices.add(subDevice);
                                        adapter.subDevicesMap.put(mDevice.getDeviceId(), subDevices);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // One full redraw after the loop, since any row's device or map entry may have
            // changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the shown room name from the device's room id; roomSize is the family's floor count.
     * With two floors and names [Floor 1, Kitchen] the name becomes Floor 1 Kitchen; with one
     * floor it is just Kitchen.
     */
    private void updateRoomName(Device mDevice, int roomSize) {
        if (mDevice != null) {
            // A missing room id is filled from FloorRoomUtil for familyId and written back onto
            // the device object.
            if (mDevice.getRoomId() == null) {
                mDevice.setRoomId(FloorRoomUtil.getRoomIdOrNull(familyId));
            }
            String[] rooms = RoomDao.getInstance().getFloorAndRoomNames(mDevice.getRoomId(), FamilyPrefs.getCurrentFamilyId());
            MyLogger.ylog().i("selFloorAnRoomName: " + mDevice.getRoomId() + ",rooms: " + (rooms != null ? rooms.toString() : "null"));
            if (rooms != null) {
                if (roomSize > 1) {
                    // Fewer than two names leaves the existing room name untouched in either
                    // branch.
                    if (rooms.length >= 2) {
                        mDevice.setRoomName(rooms[0] + " " + rooms[1]);
                    }
                } else if (rooms.length >= 2) {
                    mDevice.setRoomName(rooms[1]);
                }
            }
        }
    }

    /**
     * Opens the settings fragment for the tapped device, passing on all of this fragment's
     * arguments.
     */
    private void openDeviceSetting(Device mDevice) {
        // Cloned so the overrides below leave this fragment's own arguments unchanged for
        // onViewCreated when its view is created again.
        Bundle bundle = (Bundle) getArguments().clone();
        bundle.putSerializable("device", mDevice);
        // A device picked here is never treated as a single add, and from records this class's
        // simple name.
        bundle.putBoolean(ApConfigV2Activity.EXTRA_KEY_SINGLE_ADD, false);
        bundle.putString("from", getClass().getSimpleName());
        ApDeviceSettingFragment fragment = new ApDeviceSettingFragment();
        fragment.setArguments(bundle);
        startFragment(fragment);
    }
}
