/*
 * Presenter that supplies a view with a room's other devices, opens a control screen for a tapped
 * device, and tells the view to redraw on each OOReport event. start must run first: it fills and
 * sorts the list, has the view build its adapter and registers for reports, while release
 * unregisters. loadDevices repeats the load and sort without re-registering.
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
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReport;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.util.DeviceSort;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.List;

public class OtherDevicePresenter implements OtherDeviceContract.OtherDevicePresenter, AdapterView.OnItemClickListener, OOReport.OnDeviceOOReportListener {

    private OtherDeviceContract.OtherDeviceView iOtherDeviceView;
    private Context context;
    private List<Device> otherDevices;
    private Room room;
    private int userType;


    /**
     * Room form: when userType is 0, start and loadDevices fetch the list from DeviceDao by this
     * room.
     */
    public OtherDevicePresenter(OtherDeviceContract.OtherDeviceView iOtherDeviceView, Context context, Room room, int userType) {
        this.iOtherDeviceView = iOtherDeviceView;
        this.context = context;
        this.room = room;
        this.userType = userType;
    }

    /**
     * List form: the given list is only sorted, never fetched.
     */
    public OtherDevicePresenter(OtherDeviceContract.OtherDeviceView iOtherDeviceView, Context context,
                                List<Device> otherDevices, int userType) {
        this.iOtherDeviceView = iOtherDeviceView;
        this.context = context;
        this.otherDevices = otherDevices;
        this.userType = userType;
    }

    public List<Device> getOtherDevices() {
        return otherDevices;
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes otherDevices directly, so the adapter must show this same sorted list.
        Device device = otherDevices.get(position);
        MyLogger.kLog().d(device);
        // Null or uid-less entries act as divider rows and are ignored.
        if (device == null || (TextUtils.isEmpty(device.getUid())) && TextUtils.isEmpty(device.getUid())) {
            MyLogger.kLog().e("点击到分割线，不处理点击事件");
        } else {
            String actionActivityName = DeviceTool.getControlActivityNameByDeviceType(device);
            Intent intent = new Intent();
            intent.putExtra("device", device);
            // The target activity is chosen by device type and gets the device under the "device"
            // extra.
            intent.setClassName(context, actionActivityName);
            context.startActivity(intent);
        }
    }


    @Override
    public void start() {
        // Only userType 0 reloads from storage for the current family, which requires room to be
        // set.
        if (userType == 0) {
            otherDevices = DeviceDao.getInstance().getOtherDevicesByRoom(FamilyCache.getCurrentFamilyId(), room.getRoomId());
        }
        // Sorting happens before initAdapter so adapter positions match onItemClick.
        otherDevices = DeviceSort.sortOtherDevices(otherDevices, true);
        iOtherDeviceView.initAdapter();
        //注册
        OOReport.getInstance(context.getApplicationContext()).registerOOReport(this);
    }

    @Override
    public void loadDevices() {
        if (userType == 0) {
            otherDevices = DeviceDao.getInstance().getOtherDevicesByRoom(FamilyCache.getCurrentFamilyId(), room.getRoomId());
        }
        otherDevices = DeviceSort.sortOtherDevices(otherDevices, true);
        iOtherDeviceView.onDevicesChanged();
    }


    @Override
    public void onDeviceOOReport(OOReportEvent event) {
        MyLogger.commLog().d("event:" + event);
        // The list is not reloaded here; the view only redraws the current entries.
        iOtherDeviceView.onDevicesChanged();
    }


    @Override
    public void release() {
        //取消注册
        OOReport.getInstance(context.getApplicationContext()).removeOOReport(this);
    }
}
