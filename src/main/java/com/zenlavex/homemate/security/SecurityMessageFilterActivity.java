/*
 * Lets the user pick devices and calendar dates to filter security messages, and hands the picks
 * back as string lists under "selectedDevice" and "selectedDate". onCreate builds a list whose two
 * headers are a calendar and a "device" label, then loads devices on a pool thread: either the
 * family's supported security devices, or devices gathered room by room across every floor. The
 * worker stores them in deviceList and posts message 1, which the main-thread handler turns into
 * header visibility and adapter contents. Selections are written into the activity's own intent on
 * pause and read back on resume. The right bar button sends the filter either as a result or to a
 * new SecurityMessageActivity, then closes.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.security.adapters.DeviceCheckAdapter;
import com.zenlavex.homemate.security.model.SecurityModelImpl;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.calendar.CustomCalendar;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 安防消息筛选界面
 */
public class SecurityMessageFilterActivity extends BaseActivity {
    /**
     * Result code passed to setResult when this screen was opened in info-center mode.
     */
    public static final int RESULT_CODE_FILTER = 1;
    /**
     * Values of the "filterType" extra; 0 is the default, and any value other than 0 takes the
     * room-by-room path.
     */
    public static final int FILTER_TYPE_SECURITY_DEVICES = 0;
    public static final int FILTER_TYPE_ROOM_DEVICES = 1;
    private ListView listView;
    private CustomCalendar calendar;
    private DeviceCheckAdapter adapter;
    private ArrayList<String> selectedDevices, selectedDates;
    private TextView deviceHeaderView;
    private boolean isInfoCenterType;
    private List<Device> deviceList = new ArrayList<>();
    /**
     * Created during construction with no Looper argument, so it runs on the thread that builds
     * the activity; message 1 means the background load has finished and deviceList is ready.
     */
    private Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // With no devices the label is hidden and only the calendar header remains.
                if (CollectionUtil.isEmptyCollection(deviceList)){
                    deviceHeaderView.setVisibility(View.GONE);
                }else {
                    deviceHeaderView.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.setDevices(deviceList);
                }
            }
        }
    };

    /**
     * 移除不支持的设备
     */
    private void removeUnsupportedDevices(List<Device> devices) {
        // A null or empty list is left untouched; otherwise matching entries are removed in place
        // through the iterator.
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                int deviceType = device.getDeviceType();
                // A device is dropped if ProductManager flags its type and subtype, or if its type
                // is in any of the fixed sets listed here or in the branches below.
                if (ProductManager.getInstance().isTypeSetAlt(deviceType, device.getSubDeviceType())|| deviceType == 30
                        || deviceType == 67 || deviceType == 11 || deviceType == 132 || deviceType == 62
                        || deviceType == 15 || deviceType == 63 || deviceType == 51 || deviceType == 50) {
                    iterator.remove();
                } else if (deviceType == 16) {
                    // Type 16 is removed only when it has a non-empty model that ProductManager
                    // excludes; without a model it is kept.
                    if (!StringUtil2.isEmpty(device.getModel()) && ProductManager.isExcludedModel(device.getModel())) {
                        iterator.remove();
                    }
                } else if (deviceType == 32 || deviceType == 59 || deviceType == 60 || deviceType == 33) {
                    iterator.remove();
                } else if (deviceType == 118) {
                    iterator.remove();
                } else if (deviceType == 114 || deviceType == 128) {
                    iterator.remove();
                } else if (deviceType == 57) {
                    iterator.remove();
                } else if (deviceType == 115) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * customDevices中只保留devices中没有的设备
     */
    private void removeDevicesInList(List<Device> devices,ArrayList<Device>customDevices) {
        // Nothing is removed unless both lists are non-empty; contains compares with
        // Device.equals, so each custom device is checked against every top device.
        if (CollectionUtil.isNotEmptyCollection(devices) && CollectionUtil.isNotEmptyCollection(customDevices)) {
            Iterator<Device> iterator = customDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (devices.contains(device)){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // Clears the calendar and all device checks but leaves the screen open.
        if (v.getId() == R.id.left_tv) {
            calendar.reset();
            if (adapter != null) {
                adapter.clearSelection();
            }
        }
    }

    @Override
    public void onBarRightClick(View v) {
        if (v.getId() == R.id.right_tv) {
            selectedDevices = adapter.copySelectedDeviceIds();
            selectedDates = calendar.getmSelectedDayList();
            Intent intent = new Intent();
            // False only when both lists are null or empty; for example, one selected date and no
            // devices gives true.
            intent.putExtra("isFilter", !(CollectionUtil.isEmptyCollection(selectedDevices) && CollectionUtil.isEmptyCollection(selectedDates)));
            intent.putStringArrayListExtra("selectedDevice", selectedDevices);
            intent.putStringArrayListExtra("selectedDate", selectedDates);
            // In info-center mode the filter goes back to the caller as a result.
            if (isInfoCenterType) {
                intent.setClass(SecurityMessageFilterActivity.this, CommonMessageActivity.class);
                setResult(RESULT_CODE_FILTER, intent);
            } else {
                // Otherwise a new message screen is started with the filter in its extras.
                intent.setClass(SecurityMessageFilterActivity.this, SecurityMessageActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_record_filter);
        listView = (ListView) findViewById(R.id.listview);
        // Inflated with no parent so it can be added to the list as a header.
        calendar = (CustomCalendar) getLayoutInflater().inflate(R.layout.view_calendar, null);
        // 设备列表文本
        deviceHeaderView = new TextView(this);
        deviceHeaderView.setText(R.string.device);
        deviceHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        deviceHeaderView.setPaddingRelative(PhoneUtil.dip2px(this
                , 20), 0, 0, 0);
        deviceHeaderView.setHeight(PhoneUtil.dip2px(this
                , 40));
        deviceHeaderView.setBackgroundColor(getResources().getColor(R.color.common_background));
        // Calendar is added first, so it sits above the device label; both are added before
        // setAdapter, which older Android versions require for list headers.
        listView.addHeaderView(calendar);
        listView.addHeaderView(deviceHeaderView);
        adapter = new DeviceCheckAdapter(this);
        listView.setAdapter(adapter);
        // Database queries run off the main thread; views are only touched later through the
        // handler.
        ThreadPoolManager.getInstance().submitPool3(new Runnable() {
            @Override
            public void run() {
                int filterType = getIntent().getIntExtra("filterType",FILTER_TYPE_SECURITY_DEVICES);
                if (filterType==FILTER_TYPE_SECURITY_DEVICES){
                    // Replaces deviceList, then keeps supported security devices and sorts them
                    // newest first by creation time.
                    deviceList=DeviceDescUtils.getFamilyDevices(familyId);
                    SecurityDeviceUtils.filterSupportedDevices(deviceList);
                    SecurityDeviceUtils.sortByCreateTimeDesc(deviceList);
                }else {
                    // Room path: for each room, devices from queryByMode with mode 1, then the
                    // room's sorted devices grouped with separators, then custom devices ordered
                    // by the local security sort.
                    List<FloorItemModel> list = RoomManagerDao.getInstance().getFloorRooms(familyId, true);
                    if (list != null) {
                        Iterator<FloorItemModel> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            for (Room topRoom : iterator.next().getRooms()) {
                                List<Device> topDevices = DeviceDao2.getInstance().queryByMode(familyId, topRoom.getRoomId
                                        (), 1);
                                topDevices = DeviceListUtil.sortDevicesBySequenceAndType(topDevices);
                                List<Device> normalDevices = DeviceDao2.getInstance().queryByFamilyRoomSorted(familyId,
                                        topRoom.getRoomId());
                                normalDevices = DeviceListUtil.groupDevicesWithSeparators(normalDevices, false);
                                List<LocalSecuritySort> localSecuritySortList = new LocalSecuritySortDao()
                                        .findSortedByFamilyAndUser(familyId, userId);
                                ArrayList<Device> customDevices = DeviceDao2.getInstance().queryByFamilyRoomSortedOther(familyId,
                                        topRoom.getRoomId());
                                // The sort entries come from the same family and user query each
                                // time, so every room's custom devices use one order.
                                SecurityModelImpl.sortDevices(familyId, localSecuritySortList, customDevices);
                                // Keeps a device from appearing twice when it is both a top device
                                // and a custom device.
                                removeDevicesInList(topDevices, customDevices);//customDevices只保留topDevices中没有的设备
                                deviceList.addAll(topDevices);
                                deviceList.addAll(normalDevices);
                                deviceList.addAll(customDevices);
                            }
                            // Runs over the whole accumulated list after each floor, so devices
                            // added by earlier floors are checked again.
                            removeUnsupportedDevices(deviceList);//过滤不支持的设备
                        }
                    }
                }
                // Posts to the main thread, where the header and adapter are updated.
                handler.sendEmptyMessage(1);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            // Drops any pending message 1 so the handler does not update views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves current picks into this activity's intent so onResume can restore them when the
        // user comes back.
        if (adapter != null) {
            selectedDevices = adapter.copySelectedDeviceIds();
        }
        if (calendar != null) {
            selectedDates = calendar.getmSelectedDayList();
        }
        getIntent().putStringArrayListExtra("selectedDevice", selectedDevices);
        getIntent().putStringArrayListExtra("selectedDate", selectedDates);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first resume these are the lists the launcher passed in; later they are the ones
        // saved by onPause.
        selectedDevices = getIntent().getStringArrayListExtra("selectedDevice");
        selectedDates = getIntent().getStringArrayListExtra("selectedDate");
        // Read here so onBarRightClick knows whether to return a result or start a new screen.
        isInfoCenterType = getIntent().getBooleanExtra("info_center_type", false);
        calendar.setmSelectedDayList(selectedDates);
        // Either list may be null when the launcher supplied no extras.
        adapter.setSelectedDeviceIds(selectedDevices);
    }

}
