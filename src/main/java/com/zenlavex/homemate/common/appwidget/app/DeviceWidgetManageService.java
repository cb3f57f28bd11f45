/*
 * Keeps a home-screen widget's grid of at most eight device and device-group switches in step with
 * the local database and with device property reports, and turns taps on the grid into on/off
 * commands. A refresh has three stages. First, a trigger posts refreshRunnable or a delayed
 * message to the main-thread handler; triggers are a service start, a WidgetUpdateEvent, a
 * database ViewEvent, a close-system-dialogs broadcast or a property report. Second, the database
 * work runs on a pool thread in loadData or refreshWidgetsForDevice. Third, results return as
 * MSG_UPDATE_LIST, which hands the list to the DeviceWidgetFactory and broadcasts to
 * DevicesWidgetProvider. deviceWidgetList is shared between these threads and the tap path, which
 * resolves positions against it. onCreate must run before any event so widgetDao and the
 * controllers exist, and EventBus events arrive only after onStartCommand registers.
 */
package com.zenlavex.homemate.common.appwidget.app;

import app.callback.DeviceStatusListener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.NotificationBuilderFactory;
import com.zenlavex.homemate.common.PlaceholderHelper;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.DatabaseHolder;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import h5.ActionQuery;
import app.widget.WidgetLauncher;
import executor2.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 这个service主要做了3件事：
 * 1、监听数据库变化及设备状态上报信息刷新widget
 * 2、创建DeviceWidgetFactory填充GridView布局
 * 3、处理Widget中点击事件（开关设备）
 */
public class DeviceWidgetManageService extends RemoteViewsService implements DeviceStatusListener {

    public static String EXTRA_TARGET = "to_service";

    /**
     * Carries a List of WidgetItem; handled on the main thread, where it becomes the shared list,
     * is pushed into the factory and triggers a provider broadcast.
     */
    private static final int MSG_UPDATE_LIST = 1; //更新list的Msg
    private WidgetItemDao widgetDao;
    /**
     * Single factory handed to the widget host. It is created lazily by whichever of the handler,
     * refreshRunnable or onGetViewFactory runs first, and every later list update goes through
     * resetListData on this same instance.
     */
    private DeviceWidgetFactory viewsFactory;
    /**
     * Application context taken from the app object in onCreate. Property-report registration and
     * widget resets use it, so it is null until onCreate has run.
     */
    private Context context;
    private CloseDialogReceiver closeDialogReceiver;
    private int deviceTypes[];

    /**
     * Working list built in loadData: filtered devices plus group pseudo-devices, sorted by room
     * and floor, then capped at eight before being written to the widget table.
     */
    private List<Device> deviceList;
    /**
     * List last handed to the widget. Tap positions refer to indexes in it, so handleItemClick
     * looks items up here. It is written by the handler, and by handleItemClick when it is still
     * null.
     */
    private List<WidgetItem> deviceWidgetList;

    /**
     * 延时刷新
     */
    private static final int REFRESH_DELAY_MILLIS = 500;
    /**
     * Carries a Device and is sent after a delay of REFRESH_DELAY_MILLIS. Earlier pending copies
     * are removed first, so a burst of reports leads to one refresh.
     */
    private static final int MSG_PROPERTY_REPORT = 2;


    private DeviceControlCommands deviceControl;

    private DeviceGroupControl deviceGroupControl;

    /**
     * Bound to the main looper so the list hand-off to the factory and the provider broadcast
     * happen on the UI thread; database work is pushed to ThreadPoolManager pool 4.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The lookups behind a delayed property report hit the database, so they run off
                // the main thread. refreshWidgetsForDevice posts MSG_UPDATE_LIST back only when a
                // row shows the device or a group containing it.
                case MSG_PROPERTY_REPORT:
                    MyLogger.sLog().d("接收到属性报告后延时刷新界面");
                    Device device = (Device) msg.obj;
                    ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                        @Override
                        public void run() {
                            refreshWidgetsForDevice(device);
                        }
                    });
                    break;
                case MSG_UPDATE_LIST:
                    List<WidgetItem> dataList = (List<WidgetItem>) msg.obj;
                    // The shared list is replaced before the factory is reset, so a tap arriving
                    // afterwards resolves against the same positions the widget now shows.
                    deviceWidgetList = dataList;
                    if (viewsFactory == null) {
                        MyLogger.sLog().e("devicesViewsFactory is null ,recreate " + dataList.size());
                        viewsFactory = new DeviceWidgetFactory(getApplicationContext());
                    }
                    viewsFactory.resetListData(dataList);
                    // Tells DevicesWidgetProvider, through the action string broadcastUpdate sets,
                    // that new list data is in the factory.
                    broadcastUpdate(DeviceWidgetManageService.this);
                    break;
            }
        }
    };

    /**
     * Starts a full refresh and is always posted to the handler. It first ensures a factory
     * exists, seeding it with any list already held. If a last-login user name is saved, it
     * reloads from the database on a pool thread; otherwise it only asks the provider to redraw
     * from what the factory holds.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            MyLogger.sLog().e("devicesViewsFactory:" + viewsFactory + " deviceWidgetList:" + deviceWidgetList);
            if (viewsFactory == null) {
                viewsFactory = new DeviceWidgetFactory(getApplicationContext());
                if (deviceWidgetList != null) {
                    viewsFactory.resetListData(deviceWidgetList);
                }
            }
            if (!StringUtil2.isEmpty(VelravikSharedPrefs.getLastLoginUserName(DeviceWidgetManageService.this))) {
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            } else {
                broadcastUpdate(DeviceWidgetManageService.this);
            }
        }
    };


    /**
     * Toggles the device or group at the tapped grid position. It reads the current state from the
     * local database and sends the opposite command. Results arrive later through the callbacks
     * set in initControllers, and the grid changes only on a later refresh. Fast repeat taps, an
     * out-of-range position, a null item or any type other than device end without sending
     * anything.
     */
    private void handleItemClick(int position) {
        if (ClickUtil.isFastClick()) {
            MyLogger.sLog().w("onClick()-Click too fast,only do once.");
            return;
        }

        String userName = null;
        // When no refresh has filled the list yet, falls back to the rows loadData stored for the
        // last-login user.
        if (deviceWidgetList == null) {
            userName = VelravikSharedPrefs.getLastLoginUserName(this);
            deviceWidgetList = widgetDao.getByUserAndType(userName, "device");
        }
        if (deviceWidgetList != null) {
            if (position < 0 || position >= deviceWidgetList.size()) {
                return;
            }
            WidgetItem item = deviceWidgetList.get(position);
            if (item == null) {
                return;
            }
            if (item.getTyple().equals("device")) {
                // 设备组：按组控制开关
                Action action;
                int value2 = 0;
                // Group ids are tried first; a matching group is controlled as a whole and the
                // method returns, so the device branches below run only for ids that are not
                // groups. The group state comes from ActionQuery.queryAction: a value1 of 0 sends
                // an off command, anything else an on command.
                DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(item.getDeviceId());
                if (deviceGroup != null) {
                    action = ActionQuery.queryAction(item.getDeviceId());
                    // Group type 9 is switched with the object-model on/off property sets instead
                    // of the plain on/off parameters used for other group types.
                    if (deviceGroup.getGroupType() == 9) {
                        if (action.getValue1() == 0) {
                            deviceGroupControl.control(CtrlCmdBuilder.buildPropertyParam(item.getDeviceId(),
                                    "set property",
                                    ObjectModelPropertyMap.onoffStatus.getOffProperties(), 0, 0));
                        } else {
                            deviceGroupControl.control(CtrlCmdBuilder.buildPropertyParam(item.getDeviceId(),
                                    "set property",
                                    ObjectModelPropertyMap.onoffStatus.getOnProperties(), 0, 0));
                        }
                    } else {
                        if (action.getValue1() == 0) {
                            MyLogger.kLog().d("Close group." + deviceGroup);
                            deviceGroupControl.control(CtrlCmdBuilder.buildOffParam(item.getDeviceId(), 0));
                        } else {
                            MyLogger.kLog().d("Open group." + deviceGroup);
                            deviceGroupControl.control(CtrlCmdBuilder.buildOnParam(item.getDeviceId(), 0));
                        }
                    }
                    return;
                }
                Device device = DeviceDao2.getInstance().findByDeviceId(item.getDeviceId());
                // Sub-device-range devices are switched by property. The 402/403 and 505/434
                // product checks and device types 500 to 505 use the onoffStatus property map; all
                // other sub-range devices use the user-switch property record.
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    if (!ProductManager.isType300Sub402Or403(device) && !ProductManager.isType505Sub434(device)
                            && device.getDeviceType() != 501 && device
                            .getDeviceType() != 502
                            && device.getDeviceType() != 503 && device.getDeviceType() != 504
                            && device.getDeviceType() != 505
                            && device.getDeviceType() != 500) {
                        // Takes the newest MANAGE_USER_SWITCH record stored after the device's
                        // creation time, so older records are not counted. The command sent is the
                        // inverse of the state that record gives.
                        DevicePropertyStatus switchStatus = DevicePropertyStatusDao.getInstance()
                                .findLatestSince(
                                        device.getDeviceId(),
                                        PropertyRegistry.MANAGE_USER_SWITCH.getKey(),
                                        device.getCreateTime());
                        boolean isOn = PropertyRegistry.isSwitchOn(PropertyRegistry.ONOFF_SWITCH, switchStatus);
                        deviceControl.objectModelSwitch(device.getUid(), device.getDeviceId(), PropertyRegistry.DEFAULT_SWITCH, !isOn);
                    } else {
                        // Sends the off property set when the device reads as on, and the on set
                        // otherwise.
                        boolean isOn = ObjectModelPropertyMap.onoffStatus.isOn(device.getDeviceId());
                        deviceControl.sendProperty(device,
                                ObjectModelPropertyMap.onoffStatus.getKey(),
                                isOn ? ObjectModelPropertyMap.onoffStatus.getOffProperties()
                                        : ObjectModelPropertyMap.onoffStatus.getOnProperties());
                    }
                } else {
                    MyLogger.kLog().d("onSwitchClick->  Open device, " + device);
                    // Other devices use the stored deviceStatus Action; with none stored nothing
                    // is sent and only a log line is written.
                    action = DeviceStatusDao.getInstance().getStatusByDeviceId(item.getDeviceId());
                    if (action != null) {
                        // Virtual light types keep their brightness: value2 is read from the
                        // stored status, staying 0 if none is found, and passed along with the
                        // command. Every other type gets -1, which selects the plain on/off calls
                        // below.
                        if (ProductManager.isVirtualLightType(device)) {
                            Action queryAction = DeviceStatusDao.getInstance().queryByDeviceId(item.getDeviceId());
                            if (queryAction != null) {
                                value2 = queryAction.getValue2();
                            }
                            MyLogger.ylog().i("onSwitchClick: mixpad d1 value2 -> " + value2);
                        } else {
                            value2 = -1;
                        }
                        // Example: a virtual light with value1 0 and value2 60 gets
                        // offWithBrightness(uid, id, 1, 0, 60); a plain switch with value1 1 gets
                        // on(uid, id).
                        if (action.getValue1() == 0) {
                            if (value2 >= 0) {
                                deviceControl.offWithBrightness(item.getUid(), item.getDeviceId(), 1, 0, value2);
                            } else {
                                deviceControl.off(item.getUid(), item.getDeviceId());
                            }
                        } else {
                            if (value2 >= 0) {
                                deviceControl.on(item.getUid(), item.getDeviceId(), value2, "on", 0);
                            } else {
                                deviceControl.on(item.getUid(), item.getDeviceId());
                            }
                        }
                    } else {
                        MyLogger.wulog().i("deviceStatus is null");
                    }
                }
            }
        }
    }

    /**
     * Removes, in place, the devices the grid must not show. If the current family has devices
     * grouped under group type 1 across all rooms, those members are dropped, along with type-300
     * devices that are not standard products; loadData later adds the groups themselves. Otherwise
     * only type-300 devices that LightDeviceUtil does not support are dropped. Null or empty input
     * is left untouched.
     */
    private void filterDevices(List<Device> devices) {
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            Set<String> deviceIds = LightHelper.getGroupedDeviceIdsByKey(FamilyHelper.getCurrentFamilyId(), "allRoom", GroupUtils
                    .getGroupTypesString(1));
            if (CollectionUtils.isNotEmptyCollection(deviceIds)) {
                Iterator<Device> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    if (deviceIds != null && deviceIds.contains(device.getDeviceId())) {
                        iterator.remove();
                    } else {
                        if (device.getDeviceType() == 300) {
                            if (!LightDeviceUtil.isStandardProduct(device)) {
                                iterator.remove();
                            }
                        }
                    }
                }
            } else {
                // Walks backwards so removing index i does not shift elements still to be visited.
                for (int i = devices.size() - 1; i >= 0; i--) {
                    Device device = devices.get(i);
                    if (device.getDeviceType() == 300) {
                        if (!LightDeviceUtil.isLightSupported(device)) {
                            devices.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the two controllers used by taps. A device result is recorded as a usage score under
     * the source widget, and a non-zero error code is shown as a toast; group results get the same
     * toast. deviceControl is rebuilt on every call, deviceGroupControl only when absent, and
     * onDestroy releases both.
     */
    private void initControllers() {
        deviceControl = new DeviceControlCommands(this) {
            // 设备控制的结果回调
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.sLog().e("onControlDeviceResult()-thread:" + Thread.currentThread());
                new CommonDeviceControlDao().addDeviceScore(controlResult.deviceId, "widget");
                if (controlResult.errorCode != 0) {
                    ToastUtil.showErrorToast(controlResult.errorCode);
                }
            }

        };
        if (deviceGroupControl == null) {
            deviceGroupControl = new DeviceGroupControl(getApplicationContext()) {
                @Override
                public void onControlResult(int errorCode, String deviceId, Action action) {
                    super.onControlResult(errorCode, deviceId, action);
                    if (errorCode != 0) {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            };
        }
    }

    /**
     * 载入数据
     */
    private void loadData() {
        // Runs on a pool thread and rebuilds the widget rows from scratch. It queries devices of
        // type set 19 in the current family newest first, filters them, appends group
        // pseudo-devices, sorts by room and floor and stores at most eight. It then reads the rows
        // back, sets each status and posts MSG_UPDATE_LIST.
        MyLogger.sLog().d("loadData start" + TimeUtil.formatTime(System.currentTimeMillis()));


        List<Device> devices;
        // 获取最新数据
        String userName = VelravikSharedPrefs.getLastLoginUserName(this);
        devices = DeviceDao2.getInstance().queryByFamilyAndTypes(FamilyHelper.getCurrentFamilyId(),
                DeviceTypeUtil.getTypesString19(), DeviceTypeUtil.getOrderByCreateTimeDesc());
        this.deviceList = devices;
        // deviceList and devices are the same list here, so filtering and appending act on it
        // directly. A failure while filtering, adding groups or sorting is only printed, and the
        // list as far as it got is still stored.
        try {
            filterDevices(devices);
            List<Device> groupDevice = ActionQuery.toDevices(
                    DeviceGroupDao.getInstance().getGroupsByTypes(FamilyHelper.getCurrentFamilyId(), GroupUtils
                            .getGroupTypesString(1), false));
            this.deviceList.addAll(groupDevice);
            this.deviceList = FloorRoomUtil.sortDevicesByRoomAndFloor(this.deviceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLogger.sLog().d("devices:" + this.deviceList.size());
        // All stored rows of type device are cleared before new ones are written, so an empty
        // device list leaves the widget empty.
        widgetDao.deleteByType("device");
        if (this.deviceList != null && this.deviceList.size() > 0) {

            // With, say, twelve devices, only the first eight after sorting are stored.
            if (this.deviceList.size() > 8) {
                this.deviceList = this.deviceList.subList(0, 8);
            }
            widgetDao.addDeviceWidgets(userName, this.deviceList);
        }
        //查询出widget中的设备
        List<WidgetItem> widgetItems = widgetDao.getByUserAndType(userName, "device");

        if (widgetItems != null) {
            Action action;

            for (WidgetItem item : widgetItems) {
                // Rows of device type -2 get their Action from ActionQuery.queryAction, the same
                // lookup handleItemClick uses for groups; other rows use the stored device status.
                if (item.getDeviceType() == -2) {
                    action = ActionQuery.queryAction(item.getDeviceId());
                } else {
                    action = DeviceStatusDao.getInstance().getStatusByDeviceId(item.getDeviceId());
                }
                if (action != null) {
                    // A row gets status "0" when value1 is 0, or when a sub-range device reads as
                    // on, and "1" otherwise. Rows with no Action keep the status they were loaded
                    // with.
                    if (ProductManager.isSubDeviceRange(item.getDeviceType())) {
                        item.setStatus(ObjectModelPropertyMap.onoffStatus.isOn(item.getDeviceId()) ? "0" : "1");
                    } else {
                        if (action.getValue1() == 0) {
                            item.setStatus("0");
                        } else {
                            item.setStatus("1");
                        }
                    }
                }
            }
        }
        //更新界面
        Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
        msg.obj = widgetItems;
        handler.sendMessage(msg);
        MyLogger.sLog().d("loadData finish" + TimeUtil.formatTime(System.currentTimeMillis()));
    }

    //更新整个appwidget
    private void broadcastUpdate(Context context) {
        // Explicit broadcast to DevicesWidgetProvider with action action_device_update_ui; the
        // context passed in only supplies the package for the component.
        Intent intent = new Intent();
        intent.setClass(context, DevicesWidgetProvider.class);
        intent.setAction("action_device_update_ui");
        context.sendBroadcast(intent);
    }

    //根据确定的设备Id，更新对应的widget
    private void refreshWidgetsForDevice(Device device) {
        // Runs on a pool thread after a delayed property report. It recomputes every row's status
        // with the same split as handleItemClick and loadData, then posts the list only when a row
        // is the reported device or a group containing it. Otherwise the recomputed statuses are
        // discarded.
        MyLogger.sLog().d("开始刷新");
        String userName = VelravikSharedPrefs.getLastLoginUserName(this);
        List<WidgetItem> widgetItems = widgetDao.getByUserAndType(userName, "device");
        boolean needRefresh = false;
        if (widgetItems != null) {
            // Ids of groups containing the device let a report on one member also refresh that
            // group's row.
            List<String> groupIds = GroupMemberDao.getInstance().getGroupIdsByDeviceId(device.getDeviceId());
            MyLogger.commLog().i("包含该设备的灯组：" + Arrays.toString(groupIds.toArray()));
            for (WidgetItem widgetItem : widgetItems) {
                Device widgetDevice = DeviceDao2.getInstance().findByDeviceId(widgetItem.getDeviceId());
                if (ProductManager.isSubDeviceRangeDevice(widgetDevice)) {
                    boolean isOn;
                    if (!ProductManager.isType300Sub402Or403(widgetDevice) && !ProductManager.isType505Sub434(widgetDevice)
                            && widgetDevice.getDeviceType() != 500 && widgetDevice.getDeviceType() != 501
                            && widgetDevice.getDeviceType() != 502 && widgetDevice.getDeviceType() != 503
                            && widgetDevice.getDeviceType() != 504
                            && widgetDevice.getDeviceType() != 505) {
                        DevicePropertyStatus switchStatus = DevicePropertyStatusDao.getInstance()
                                .findLatestSince(
                                        widgetDevice.getDeviceId(),
                                        PropertyRegistry.MANAGE_USER_SWITCH.getKey(),
                                        widgetDevice.getCreateTime());
                        isOn = PropertyRegistry.isSwitchOn(PropertyRegistry.ONOFF_SWITCH, switchStatus);
                    } else {
                        isOn = ObjectModelPropertyMap.onoffStatus.isOn(widgetDevice.getDeviceId());
                    }
                    // On maps to "0" and off to "1", matching loadData.
                    widgetItem.setStatus(isOn ? "0" : "1");
                } else {
                    Action action = widgetItem.getDeviceType() == -2
                            ? ActionQuery.queryAction(widgetItem.getDeviceId())
                            : DeviceStatusDao.getInstance().getStatusByDeviceId(widgetItem.getDeviceId());
                    if (action != null) {
                        if (action.getValue1() == 0) {
                            widgetItem.setStatus("0");
                        } else {
                            widgetItem.setStatus("1");
                        }
                    }
                }
                MyLogger.wlog().i("widgetItem.getDeviceId()=" + widgetItem.getDeviceId() + ";device.getDeviceId()=" +
                        device.getDeviceId());

                // The loop continues after a match, so every row's status is recomputed before the
                // list is posted.
                if (widgetItem.getDeviceId() != null && (widgetItem.getDeviceId().equals(device.getDeviceId()) ||
                        groupIds.contains(widgetItem.getDeviceId()))) {
                    needRefresh = true;
                    MyLogger.wlog().i("存在相同的设备");
                }
            }
        }
        if (needRefresh) {
            MyLogger.sLog().d("通知刷新");
            Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
            msg.obj = widgetItems;
            handler.sendMessage(msg);
        }
    }

    private void startForegroundNotification() {
        // From API 26 the service runs in the foreground, using channel id and notification id
        // 204, and from API 29 it declares the data-sync foreground type. Below API 26 nothing is
        // done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("204", getString(R.string.app_name), NotificationManager
                    .IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            PlaceholderHelper.init();
            Notification build = NotificationBuilderFactory.createNotificationBuilder(getApplicationContext(),
                    "204").build();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                startForeground(204, build, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }else{
                startForeground(204,build);
            }

        }
    }

    /**
     * Reached after onCreate registers with PropertyReportManager. Reports are ignored while
     * ActivityStackManager reports busy. Some sub-devices are swapped for the newest device with a
     * related type and subtype on the same uid: 505/434, 503/435 or 503/1068. Only devices whose
     * type is in type array 19 schedule a refresh.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.sLog().d("onNewPropertyReport ");
        if (ActivityStackManager.getInstance().isBusy()) {
            MyLogger.sLog().d("HomeMate 在前台，不刷新Widget数据");
            return;
        }
        if (device != null) {
            if (ProductManager.isType505Or503Sub(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 505,
                        434);
            } else if (ProductManager.isType503Sub432(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 503,
                        435);
            } else if (ProductManager.isType503Sub1069(device)) {
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 503,
                        1068);
            }
            // Each match cancels the pending MSG_PROPERTY_REPORT and re-sends it. For example,
            // three reports 200 ms apart end in one refresh, 500 ms after the last, for the device
            // in that last report.
            for (int type : DeviceTypeUtil.getTypeArray(19)) {
                if (device.getDeviceType() == type) {
                    if (handler != null) {
                        //先清除之前的任务，确保每次都是最新的延时时间
                        handler.removeMessages(MSG_PROPERTY_REPORT);
                        Message message = Message.obtain();
                        message.what = MSG_PROPERTY_REPORT;
                        message.obj = device;
                        //延迟刷新
                        handler.sendMessageDelayed(message, REFRESH_DELAY_MILLIS);
                    }
                }
            }

        }
    }

    /**
     * The foreground call comes first. context is set before registering for property reports,
     * which uses it, and the controllers exist before any tap can arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MyLogger.sLog().e("onCreate:" + this);
        startForegroundNotification();
        context = ViHomeProApp.getStaticContext();
        widgetDao = new WidgetItemDao();
        DatabaseHolder.getDatabase(this);//初始化数据库，一旦有widget激活这个DeviceWidgetManageService类就会执行
        initControllers();
        PropertyReportManager.getInstance(context).registerNewPropertyReport2(this);
        deviceTypes = DeviceTypeUtil.getTypeArray(19);
        //注册广播接收者，监听着Home按键点击事件
        closeDialogReceiver = new CloseDialogReceiver();
        // From API 26 the receiver-flag overload is used; the receiver is exported so the system
        // broadcast reaches it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } else {
            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), RECEIVER_EXPORTED);
        }
    }

    /**
     * Undoes onCreate and onStartCommand: EventBus, property reports, pending device requests, the
     * group controller and the receiver. It also drops every queued handler message and post,
     * including pending delayed property refreshes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.sLog().e("onDestroy:" + this);
        EventBus.getDefault().unregister(this);
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        BaseRequest2.stopRequests(deviceControl);

        if (deviceGroupControl != null) {
            deviceGroupControl.destroy();
        }

        //注销广播接收者
        unregisterReceiver(closeDialogReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Delivered by EventBus on the main thread. Every event first resets the widget launcher. Type
     * 0 refreshes only when the app is not busy; type 2 toggles the item at the event's position;
     * type 7, posted by the ViewEvent handler and the receiver, always refreshes. Other types do
     * nothing more.
     */
    public final void onEventMainThread(final WidgetUpdateEvent event) {
        WidgetLauncher.onWidgetReset(context);
        if (event != null) {
            switch (event.getType()) {
                case 0:
                    //接收到需要更新的事件
                    if (ActivityStackManager.getInstance().isBusy()) {
                        MyLogger.sLog().d("HomeMate 在前台，不刷新Widget数据");
                        return;
                    }
                    handler.post(refreshRunnable);
                    break;
                case 2:
                    //widget的按钮一键开关设备
                    handleItemClick(event.getPosition());
                    break;
                case 7:
                    //数据库更新或Home键事件通知刷新数据
                    handler.post(refreshRunnable);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 返回RemoteViewsFactory，不存在时创建。
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Called when the widget host binds. It returns the shared factory, loaded with the last
        // list if one exists, so the host and the handler feed the same instance.
        if (viewsFactory == null) {
            viewsFactory = new DeviceWidgetFactory(getApplicationContext());
        }
        MyLogger.sLog().e("onGetViewFactory DevicesViewsFactory:" + viewsFactory);
        if (deviceWidgetList != null) {
            viewsFactory.resetListData(deviceWidgetList);
            MyLogger.sLog().e("onGetViewFactory deviceWidgetList.size:" + deviceWidgetList.size());
        }
        return viewsFactory;
    }

    /**
     * 注册EventBus并刷新widget数据
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.sLog().e("onStartCommand:" + this);
        // The guard avoids double registration, since onStartCommand can run many times. Each call
        // still triggers a full refresh.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.post(refreshRunnable);
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 数据库中有更改时回调的方法，条件：数据库表中有数据更改。
     */
    public final void onEventMainThread(final ViewEvent event) {
        MyLogger.sLog().d("onEventMainThread()-event:" + event);
        if (ActivityStackManager.getInstance().isBusy()) {
            MyLogger.sLog().d("HomeMate 在前台，不刷新Widget数据");
            return;
        }
        WidgetLauncher.onWidgetReset(context);
        int loadDataType = event.loadDataType;
        List<String> tableNames = event.tableNames;
        // Only changes with a non-zero loadDataType touching the device, deviceStatus, gateway or
        // account tables become a type-7 WidgetUpdateEvent. That event returns through EventBus to
        // the handler above.
        if (loadDataType != 0 && tableNames != null) {
            if (tableNames.contains("device") || event.tableNames.contains("deviceStatus")
                    || event.tableNames.contains("gateway")
                    || event.tableNames.contains("account")
            ) {
                EventBus.getDefault().post(new WidgetUpdateEvent(7));
                MyLogger.sLog().d("onEventMainThread()- 需要刷新 event:" + event);
            }
        }
    }

    //接收home key点击事件的广播接收者，监听点击home按键时主动刷新widget
    class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyLogger.sLog().d("监听到action：" + action);
            // Forwards the close-system-dialogs broadcast as a type-7 event, so this refresh takes
            // the same EventBus path as database changes.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                MyLogger.sLog().d("开始刷新widget");
                EventBus.getDefault().post(new WidgetUpdateEvent(7));
            }
        }
    }

}
