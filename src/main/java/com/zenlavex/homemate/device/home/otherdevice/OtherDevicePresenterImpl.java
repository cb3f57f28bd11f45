/*
 * Holds the device list for the secondary device page and handles its row clicks and live status
 * reports. For use type 0 it queries the current family's devices in the given room; otherwise it
 * keeps the list it was built with. start and loadDevices both pass the list through
 * DeviceListUtil.groupDevicesWithSeparators before notifying the view. start also registers for
 * OOReportManager reports, and release removes that registration.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListUtil;

import java.util.List;

public class OtherDevicePresenterImpl implements OtherDeviceContract.OtherDevicePresenter,
        AdapterView.OnItemClickListener, OOReportManager.ReportListener {
    private Room room;
    private Context context;
    private List<Device> devices;
    private OtherDeviceContract.OtherDeviceView view;
    private int useType;


    public OtherDevicePresenterImpl(OtherDeviceContract.OtherDeviceView view,
                                    Context context, Room room,int useType) {
        this.view=view;
        this.context = context;
        this.room = room;
        this.useType =useType;
    }

    public OtherDevicePresenterImpl(OtherDeviceContract.OtherDeviceView view,
                                    Context context, List<Device> allDeviceList,int useType) {
        this.view=view;
        this.context = context;
        this.devices = allDeviceList;
        this.useType =useType;
    }

    /**
     * 加载二级页数据
     */
    @Override
    public void loadDevices() {
        if(useType == 0) {
            // Each reload rereads the room. For any other use type, the list currently held is
            // grouped again.
            devices = DeviceDao2.getInstance().queryByFamilyRoomSortedAlt(FamilyPrefs.getCurrentFamilyId(), room.getRoomId());
        }
        devices = DeviceListUtil.groupDevicesWithSeparators(devices, true);
        view.onDevicesChanged();
    }

    @Override
    public void onReport(OOReportEvent event) {
        // A report only redraws the rows, which read status again in getView; the list itself is
        // not requeried.
        MyLogger.commLog().d("event:" + event);
        view.onDevicesChanged();
    }

    @Override
    public void start() {
        if(useType == 0) {
            devices = DeviceDao2.getInstance().queryByFamilyRoomSortedAlt(FamilyPrefs.getCurrentFamilyId(), room.getRoomId());
        }
        devices = DeviceListUtil.groupDevicesWithSeparators(devices,true);
        view.initAdapter();
        // Registering after initAdapter means a report that arrives later finds the adapter
        // already set.
        OOReportManager.getInstance2(context.getApplicationContext()).addReportListener(this);
    }


    public List<Device> getDevices() {
        return devices;
    }

    public Room getRoom() {
        return room;
    }

    /**
     * 列表项点击：分割项不处理，设备项打开对应页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the grouped list, which matches the adapter's rows.
        Device device = devices.get(position);
        MyLogger.kLog().d(device);
        // A row with an empty uid is treated as a separator and ignored.
        if (device == null || (TextUtils.isEmpty(device.getUid()) &&
                TextUtils.isEmpty(device.getUid()))) {
            MyLogger.kLog().e("点击到分割线，不处理点击事件");
            return;
        }
        String className = DeviceIconUtil.getDeviceActivityName(device);
        // 非设置页面时，记录一次二级页面的设备点击
        if(!BaseDeviceSettingActivity.class.getName().equals(className)) {
            CommonDeviceControlDao baseDao = new CommonDeviceControlDao();
            baseDao.addDeviceScore(device.getDeviceId(), "secondPage");
        }
        Intent intent = new Intent();
        intent.putExtra("device", device);
        // The target activity is chosen per device by class name and receives the Device as the
        // device extra.
        intent.setClassName(context, className);
        context.startActivity(intent);
    }

    @Override
    public void release() {
        // Drops this presenter, and with it the activity context, from the report manager's
        // listeners.
        OOReportManager.getInstance2(context.getApplicationContext()).removeReportListener(this);
    }
}
