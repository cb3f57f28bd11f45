/*
 * Presents one room's devices to a home view: it loads the room's device list, a second list of
 * other devices and their statuses from the DAOs, hands them to the view, and turns item clicks
 * into on/off commands, remote-data loads or page jumps. initData loads either on the calling
 * thread or on the pool. doObtainDeviceData then fills devices, otherDevices, deviceStatusMap and
 * deviceIds, and reaches callbackDeviceInited either directly or through a WHAT_INIT_DEVICE
 * handler message. Status reports from several sources are mapped to item positions through
 * deviceIds, which is guarded by deviceIdsLock. setControlDevice must be called before switch
 * clicks do anything, setListener subscribes to the reports, and release undoes that and empties
 * the shared collections.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.homemate.R;
import app.callback.StringPairListener;
import com.zenlavex.homemate.api.listener.OnNewPropertyReportListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.velravik.VelravikSettingActivity;
import com.zenlavex.homemate.device.velravik.VelravikSettingFragment;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.OOReport;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyStatusReport;
import com.zenlavex.homemate.model.device.deviceProperty.OnDevicePropertyStatusReportListener;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import com.zenlavex.homemate.sharedPreferences.CameraCache;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceSort;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the view's click, long-click and touch listener, its handler callback and a subscriber
 * to property, on/off and property-status reports, so every UI and report path ends in one of
 * these methods.
 */
public class HomeDevicePresenter implements HomeDeviceContract.Presenter, View.OnClickListener, OnNewPropertyReportListener, OOReport.OnDeviceOOReportListener, Handler.Callback, StringPairListener, View.OnLongClickListener, View.OnTouchListener, MainAnim.OnItemAnimFinishListener, OnDevicePropertyStatusReportListener {
    /**
     * Handler message codes: the three DELAY_ codes plus WHAT_INIT_DEVICE below are all distinct
     * and are dispatched in handleMessage.
     */
    private static final int DELAY_REFRESH_RGBW_STATE = 1;
    private static final int DELAY_REFRESH_CURTAIN_STATE = 2;
    private static final int DELAY_TO_SETTING = 3;
    /**
     * Values for msg.arg1 of a WHAT_INIT_DEVICE message, carrying the isRefresh flag across
     * threads.
     */
    private static final int REFRESH_DEVICES = 0;
    private static final int NO_REFRESH_DEVICES = 1;
    public static final int HOME_USE = 0;
    public static final String DEBUG_COST_TIME = "RefreshRoomTimeCost ";
    public static final int WHAT_INIT_DEVICE = 4;
    private String familyId;
    private Context context;
    /**
     * Application context for the report singletons and preferences; the plain context is used for
     * toasts and dialogs and for starting activities, and is cast to Activity for the offline
     * dialogs.
     */
    private Context mAppContext;

    private String roomName;
    private Room room;
    /**
     * Volatile because doObtainDeviceData may write these lists on a pool thread while the main
     * thread reads them.
     */
    private volatile List<Device> devices;
    private volatile List<Device> otherDevices;
    /**
     * Device ids with a command sent and no property report back yet; the set belongs to whoever
     * calls setControlDevice, and onSwitchClick ignores taps on ids in it.
     */
    private Set<String> controllingDevices;
    private Map<String, DeviceStatus> deviceStatusMap;
    /**
     * Device ids in item order, so an id's index here is the position passed to
     * onRefreshDeviceStatus.
     */
    private List<String> deviceIds = new ArrayList<>();
    private final Object deviceIdsLock = new Object();
    private ControlDevice controlDevice;
    private HomeDeviceContract.IDeviceView iDeviceView;
    private Handler handler;
    private volatile boolean isChangedToDefaultRoomNoDevices = false;

    /**
     * Handler(this) binds to the looper of the constructing thread, so handleMessage and every
     * delayed refresh run there; it is built on the main thread for the view callbacks to be
     * called safely.
     */
    public HomeDevicePresenter(HomeDeviceContract.IDeviceView iDeviceView, Context context, Room room, String familyId, String userId) {
        this.iDeviceView = iDeviceView;
        this.context = context;
        this.mAppContext = context.getApplicationContext();
        this.room = room;
        this.familyId = familyId;
        handler = new Handler(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (room != null) {
            roomName = room.getRoomName();
        } else {
            // With no room the object's own string stands in for the name, which is only used in
            // log lines.
            roomName = toString();
        }

        MyLogger.kLog().d(this + "\nroom:" + room);
        MainAnim.getInstance().setOnItemAnimFinishListener(this);
    }

    /**
     * Subscribes to four report sources; each one calls back into a method below, and release
     * removes them again.
     */
    public void setListener() {
        PropertyReport.getInstance(mAppContext).registerNewPropertyReport(this);
        DeviceDeletionNotifier.getInstance().addListener(this);
        OOReport.getInstance(mAppContext).registerOOReport(this);
        DevicePropertyStatusReport.getInstance().addDevicePropertyStatusReportListener(this);

        try {
            // Greenrobot EventBus throws when a subscriber registers a second time, which is the
            // usual case once the constructor has registered, so the exception is swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            //DO NOTHING
        }
    }

    @Override
    public void initDevices() {
        initData(false);
    }

    /**
     * When the presenter's room is the room saved in RoomPrefs for the current user and family,
     * data is read synchronously on the calling thread; any other room is read on the thread pool.
     * For example, a page for room A while RoomPrefs holds room B loads in the background and
     * reports through the handler.
     */
    public void initData(boolean isRefresh) {
        String roomId = RoomPrefs.getRoomId(mAppContext, UserCache.getCurrentUserId(mAppContext), familyId);
        MyLogger.kLog().d("Start to init devices.roomId：" + roomId + "\nroom:" + room);
        //选中的房间就是已选中的房间,直接在界面线程去取数据
        if (room != null && StringUtil.isTextEqual(room.getRoomId(), roomId)) {
            doObtainDeviceData(isRefresh, true);
        } else {
            ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    doObtainDeviceData(isRefresh, false);
                }
            });
        }
    }

    /**
     * Reads and sorts the room's devices, drops a drifting camera, loads other devices and
     * statuses, then reports the result on the main thread. It reads room.getRoomId(), so a room
     * must have been given to the constructor.
     */
    private void doObtainDeviceData(boolean isRefresh, boolean isUiThread) {
        long sTime = System.currentTimeMillis();
        MyLogger.aLog().d("roomName:" + roomName + ",Start to init devices.");
        DeviceDao deviceDao = DeviceDao.getInstance();
        Device cameraDevice = null;
        String roomId = room.getRoomId();
        List<Device> tmpDevices = deviceDao.getDevicesByRoom(familyId, roomId, 1);
        tmpDevices = DeviceSort.sortHomeDevices(tmpDevices);
        //过滤摄像机平形状态
        for (Device device : tmpDevices) {
            if (ProductManager.isDriftCamera(device)) {
                boolean homeDrift = CameraCache.isCameraHomeDrift(device.getDeviceId());
                if (homeDrift) {
                    cameraDevice = device;
                    MyLogger.kLog().d(device.getDeviceName() + " drift false");
                }
            }
        }
        if (cameraDevice != null) {
            tmpDevices.remove(cameraDevice);
        }
        MyLogger.kLog().d(tmpDevices);
        devices = tmpDevices;
        // Members of a family the user does not administer get an empty list, not null, so the
        // view always receives a list.
        if (FamilyManager.isAdminFamilyByCurrentFamily()) {
            otherDevices = deviceDao.getOtherDevicesByRoom(familyId, roomId);
            otherDevices = DeviceSort.sortOtherDevices(otherDevices, true);
        } else {
            otherDevices = new ArrayList<>();
        }
        // Statuses and positions must be ready before the view is told the list is initialised,
        // because it uses both at once.
        refreshDeviceStatus();
        if (isUiThread) {
            callbackDeviceInited(cameraDevice, isRefresh);
        } else {
            // From the pool thread the result travels by message: arg1 holds the refresh flag and
            // obj the camera, which may be null.
            Message msg = handler.obtainMessage(WHAT_INIT_DEVICE);
            msg.arg1 = isRefresh ? REFRESH_DEVICES : NO_REFRESH_DEVICES;
            msg.obj = cameraDevice;
            handler.sendMessage(msg);
        }
        MyLogger.aLog().d("roomName:" + roomName + ",Finish to init device. cost " + (System.currentTimeMillis() - sTime) + "ms");
    }

    private void refreshDeviceStatus() {
        deviceStatusMap = new HashMap<>();
        // Item positions come from deviceIds, so it is reset before each status query. Until the
        // query returns, getDevicePostion waits for it.
        long startTime = System.currentTimeMillis();
        synchronized (deviceIdsLock) {
            deviceIds.clear();
            // deviceIds is handed in right after clearing, and getDevicePostion reads it under the
            // same lock, so a position lookup during a reload waits for the new ids.
            deviceStatusMap = DeviceStatusDao.getInstance().getDeviceStatuses(devices, deviceIds);
        }
        MyLogger.aLog().d("roomName:" + roomName + ",Done optimize query device status cost:" + (System.currentTimeMillis() - startTime) + " ms" + "\n" + "deviceStatusMap " + deviceStatusMap);
    }

    /**
     * Adopts the caller's list as is, not a copy, so the next refreshDeviceStatus clears and
     * refills that same list object.
     */
    public void sortDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    private void refreshEnergyRemind() {
        iDeviceView.onRefreshEnergyRemind();
    }

    /**
     * Ignores null devices, taps on ids still in controllingDevices, and devices with no status
     * entry. An offline Wi-Fi device gets a dialog or toast and no command; offline devices of
     * other kinds are still sent a command.
     */
    public void onSwitchClick(Device device, View v) {
        if (device != null && controlDevice != null && controllingDevices != null) {
            if (controllingDevices.contains(device.getDeviceId())) {
                return;
            }
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            DeviceStatus deviceStatus = deviceStatusMap.get(deviceId);
            if (deviceStatus == null) {
                return;
            }
            //灯或插座不在线或断电
            if ((!deviceStatus.isOnline() && ProductManager.getInstance().isWifiDevice(device))) {
                //S20 at off,show s20 off tip dialog
                if (ProductManager.getInstance().isS20orS25(device)) {
                    DialogHelper.showDeviceOfflineDialog((Activity) context, false);
                } else if (ProductManager.getInstance().isZenlavexCOCO(device)) {
                    DialogHelper.showDeviceOfflineDialog((Activity) context, true);
                } else {
                    ToastUtil.showToast(context.getString(R.string.device_offline));
                }
            } else {
                // The item is animated and refreshed before the command goes out; onItemAnimFinish
                // refreshes it again when the animation ends.
                SoundManager.getInstance().playSound(3);
                MainAnim.getInstance().startItemAnim(v, device);
                if (iDeviceView != null) {
                    iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
                }
                // The command is picked from value1 alone: a status whose value1 is 0 gets off,
                // any other value gets on.
                if (deviceStatus.getValue1() == 0) {
                    MyLogger.kLog().d("roomName:" + roomName + ",Close device." + device);
                    controlDevice.off(uid, deviceId);
                } else {
                    MyLogger.kLog().d("roomName:" + roomName + ",Open device." + device);
                    controlDevice.on(uid, deviceId);
                }
                // The id stays blocked until onNewPropertyReport removes it for this device.
                controllingDevices.add(deviceId);
                MyLogger.jLog().d("roomName:" + roomName + ",controllingDevices size=" + controllingDevices.size());
                iDeviceView.onControlDevice(device);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Object tag = v.getTag(R.id.device);
        Device device = null;
        if (tag instanceof Device) {
            device = (Device) tag;
        }
        MyLogger.kLog().d("roomName:" + roomName + ",Click " + device + "\nv:" + v);
        if (viewId == R.id.energyRemindTextView) {//单击能耗提醒
            Intent intent = new Intent(context, EnergySavingRemindActivity.class);
            context.startActivity(intent);
        } else if (viewId == R.id.iv_home_setting) {//添加，删除，编辑设备
            if (!ClickUtil.isFastClick()) {
                if (device != null) {
                    // When the DeviceTool network check is true, only MainEvent's dialog is shown
                    // and the jump is skipped.
                    if (DeviceTool.isNotChinatelecomNet(device)) {
                        MainEvent.noticeShowChinatelecomDialog();
                        return;
                    }
                    //解决编辑设备时，从云端得到被删除的提示
                    Device tmpDevice = DeviceDao.getInstance().getDevice(device.getDeviceId());
                    if (tmpDevice == null) {
                        ToastUtil.toastError(26);
                        ViewEvent.postViewEvent("device");
                        return;
                    }
                }
                // Runs with a null device as well, when the button has no device tag.
                ActivityTool.jumpControl(context, device);
            }
        } else {
            if (!ClickUtil.isFastClick()) {
                // Every item view must carry an Integer home_item_type tag; the cast unboxes it.
                int type = (Integer) v.getTag(R.id.home_item_type);
                // Type 5 is the other-devices entry, so it skips the deleted-device and network
                // checks. The others re-read the device from the DAO and, if it is gone, show
                // error toast 26 and post a "device" view event to refresh.
                if (device != null && type != 5) {
                    Device tmpDevice = DeviceDao.getInstance().getDevice(device.getDeviceId());
                    if (tmpDevice == null) {
                        ToastUtil.toastError(26);
                        ViewEvent.postViewEvent("device");
                        return;
                    }
                }
                if (type != 5 && device != null && DeviceTool.isNotChinatelecomNet(device)) {
                    MainEvent.noticeShowChinatelecomDialog();
                    return;
                }
                switch (type) {
                    case 2:
                        // A BLE lock opens its control page instead of being toggled.
                        if (ProductManager.isBLELock(device)) {//控制乐频智能锁
                            ActivityTool.jumpControl(context, device);
                            return;
                        }
                        onSwitchClick(device, v);
                        break;
                    case 3://单击跳转快捷页
                        toFastControlDevice(device);
                        break;
                    case 4://右侧箭头点击
                        clickArrowItem(device);
                        break;
                    case 1://单击跳转控制页
                        //对遥控器类设备，必须要先查本地有没有数据，没有数据不能进主界面
                        if (ProductManager.isAlloneOrRfHubInfraredSunDevice(device) && !ProductManager.isAlloneLearnDevice(device)) {
                            clickAlloneSunItem(device);
                        } else {
                            // Device types listed in isFastControl open the fast-control view in
                            // place of the control page.
                            if (isFastControl(device)) {
                                toFastControlDevice(device);
                            } else {
                                ActivityTool.jumpControl(context, device);
                            }
                        }
                        break;
                    case 5:
                        // Opens the other-devices page for this room, marked with HOME_USE.
                        Intent intent = new Intent(context, OtherDeviceActivity.class);
                        intent.putExtra("room", room);
                        intent.putExtra("uset_type", HOME_USE);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Same types as isShowMore plus 112 and 108.
     */
    private boolean isFastControl(Device device) {
        return device != null && (device.getDeviceType() == 52
                || device.getDeviceType() == 36
                || device.getDeviceType() == 57
                || device.getDeviceType() == 120
                || device.getDeviceType() == 112
                || device.getDeviceType() == 108);
    }

    /**
     * Uses the cached IR data when present. Otherwise it loads the data, caches the first entry of
     * the result and then opens fast control. A load failure hides the progress bar and shows the
     * data-error toast.
     */
    private void clickArrowItem(Device device) {
        if (device != null) {
            IrData data = AlloneCache.getIrData(device.getDeviceId());
            if (data == null) {
                loadIrData(device, new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String msg, IrDataList results) {
                        iDeviceView.setProgressBarVisibility(View.GONE);
                        IrData irData = results.getIrDataList().get(0);
                        AlloneCache.saveIrData(irData, device.getDeviceId());
                        toFastControlDevice(device);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        iDeviceView.setProgressBarVisibility(View.GONE);
                        iDeviceView.onToast(context.getString(R.string.allone_error_data_tip));
                    }
                });
            } else {
                if (device.getDeviceType() == 5 && data.type == 1) {//中央空调类型为门禁的，还是单击进主界面
                    ActivityTool.jumpControl(context, device);
                } else {//有学习数据，跳转快捷控制页面
                    toFastControlDevice(device);
                }
            }
        }
    }

    /**
     * Same cache-or-load pattern as clickArrowItem, but the result always leads to the control
     * page, never to fast control.
     */
    private void clickAlloneSunItem(Device device) {
        IrData data = AlloneCache.getIrData(device.getDeviceId());
        if (data == null) {
            loadIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String msg, IrDataList results) {
                    iDeviceView.setProgressBarVisibility(View.GONE);
                    IrData irData = results.getIrDataList().get(0);
                    AlloneCache.saveIrData(irData, device.getDeviceId());
                    ActivityTool.jumpControl(context, device);
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    iDeviceView.setProgressBarVisibility(View.GONE);
                    iDeviceView.onToast(context.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            ActivityTool.jumpControl(context, device);
        }
    }

    private void toFastControlDevice(Device device) {
        iDeviceView.showFastControlView(device);
    }

    /**
     * Until this runs, onSwitchClick does nothing. The set is shared with the caller, so ids added
     * or removed here are seen there.
     */
    public void setControlDevice(ControlDevice controlDevice, Set<String> controllingDevices) {
        this.controlDevice = controlDevice;
        this.controllingDevices = controllingDevices;
    }

    /**
     * Shows the progress bar before the request; each callback passed in by this class hides it
     * again in both onSuccess and onFail. The query uses the IR device id, a remote category
     * derived from the device type, and the phone's language.
     */
    public void loadIrData(final Device mDevice, IRequestResult<IrDataList> requestResult) {
        iDeviceView.setProgressBarVisibility(View.VISIBLE);
        KookongSDK.getIRDataById(mDevice.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(mDevice.getDeviceType()),
                PhoneUtil.getLocalLanguage(ViHomeApplication.getContext()), requestResult);
    }

    @Override
    public void onItemAnimFinish(Device device) {
        if (iDeviceView != null) {
            iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
        }
    }

    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (deviceStatus != null && controllingDevices != null) {
            controllingDevices.remove(deviceStatus.getDeviceId());
        }
        if (handler == null) {
            MyLogger.kLog().w("handler is null.");
        } else {
            if (ProductManager.isSkyRGBW_WDevice(device)) {
                Message message = handler.obtainMessage();
                message.obj = device;
                message.what = DELAY_REFRESH_RGBW_STATE;
                handler.sendMessageDelayed(message, 200);
            } else {
                if (deviceStatusMap != null) {
                    deviceStatusMap.put(device.getDeviceId(), deviceStatus);
                }
                if (DeviceUtil.isCurtain(device.getDeviceType())) {
                    if (!handler.hasMessages(DELAY_REFRESH_CURTAIN_STATE)) {
                        Message message = handler.obtainMessage();
                        message.obj = device;
                        message.what = DELAY_REFRESH_CURTAIN_STATE;
                        handler.sendMessageDelayed(message, 500);
                    }
                } else {
                    if (iDeviceView != null) {
                        iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
                    }
                    if (ProductManager.getInstance().isLight(device.getDeviceType())) {
                        refreshEnergyRemind();
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceOOReport(OOReportEvent event) {
        MyLogger.kLog().d(event);
        String deviceId = event.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {//设备批量删除，刷新列表
            if (iDeviceView != null) {
                iDeviceView.onRefreshDeviceList();
            }
        } else {
            if (iDeviceView != null) {
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(deviceId));
            }
        }
    }

    //呼吸灯需要消息触发刷新
    public void onEventMainThread(SensorDataReportEvent event) {
        // The onEventMainThread name makes EventBus deliver this on the main thread. The device is
        // found among Wi-Fi devices by the data's uid, and unknown uids are ignored.
        SensorData sensorData = event.getSensorData();
        if (sensorData != null) {
            Device device = DeviceDao.getInstance().getWifiDeviceByUid(sensorData.getUid());
            if (device != null) {
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
            }
        }
    }

    public Room getRoom() {
        return room;
    }

    /**
     * These getters return the live fields, not copies, so callers see later reloads and the
     * clearing done by release.
     */
    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<Device> getOtherDevices() {
        return otherDevices;
    }

    public Set<String> getControllingDevices() {
        return controllingDevices;
    }


    /**
     * Unsubscribes, drops pending messages and nulls the handler, so later property reports only
     * log a warning. It then empties and nulls the lists and the map; because the same list and
     * map objects were passed to onDeviceInit, the view's references are emptied too.
     */
    public void release() {
        PropertyReport.getInstance(mAppContext).unregisterNewPropertyReport(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        OOReport.getInstance(mAppContext).removeOOReport(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            //DO NOTHING
        }
        iDeviceView = null;
        if (deviceStatusMap != null) {
            deviceStatusMap.clear();
            deviceStatusMap = null;
        }
        if (devices != null) {
            devices.clear();
            devices = null;
        }
        if (otherDevices != null) {
            otherDevices.clear();
            otherDevices = null;
        }
        if (deviceIds != null) {
            deviceIds.clear();
            deviceIds = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DELAY_REFRESH_RGBW_STATE:
                Device device = (Device) msg.obj;
                DeviceDao deviceDao = DeviceDao.getInstance();
                //RGBW_C主灯显示，RGBW_W子灯隐藏不显示，SRGBW_W灯获取主灯状态
                device = deviceDao.getDevice(deviceDao.getRgbwMainDeviceId(device.getDeviceId()));
                // The status is stored under the main light's id, so the refreshed position is the
                // main light's item, not the reporting sub-light's.
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getRgbwMainStatus(device);
                deviceStatusMap.put(device.getDeviceId(), deviceStatus);
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));

                if (ProductManager.getInstance().isLight(device.getDeviceType())) {
                    refreshEnergyRemind();
                }
                return true;
            case DELAY_REFRESH_CURTAIN_STATE:
                device = (Device) msg.obj;
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
                return true;
            case DELAY_TO_SETTING:
                // Posted 200 ms after a long press; opens the settings page that getSettingIntent
                // picks, with the device as an extra.
                device = (Device) msg.obj;
                Intent intent = getSettingIntent(device);
                intent.putExtra("device", device);
                context.startActivity(intent);

                break;
            case WHAT_INIT_DEVICE:
                boolean isRefresh = true;
                Device cameraDevice = null;
                if (msg.obj != null && msg.obj instanceof Device) {
                    cameraDevice = (Device) msg.obj;
                }
                // Any arg1 other than REFRESH_DEVICES turns the refresh flag off.
                if (msg.arg1 != REFRESH_DEVICES) {
                    isRefresh = false;
                }
                callbackDeviceInited(cameraDevice, isRefresh);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Passes the current lists and map to the view, then reports the camera (null when none was
     * split off) and refreshes the energy remind.
     */
    private void callbackDeviceInited(Device cameraDevice, boolean isRefresh) {
        iDeviceView.onDeviceInit(devices, otherDevices, deviceStatusMap, isRefresh);
        iDeviceView.onRefreshCameraDevice(cameraDevice, false);
        refreshEnergyRemind();
    }

    /**
     * get the config intent of device.
     *
     * @param device device.
     * @return intent
     */
    private Intent getSettingIntent(Device device) {
        // Only a type 14 device whose camera info marks it as Velravik gets the Velravik settings
        // page. Everything else, including a null device, gets the base settings page.
        Intent intent = null;
        if (device != null && device.getDeviceType() == 14) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            // Camera info is looked up by the device's uid, not its device id.
            CameraInfo cameraInfo = cameraInfoDao.selCameraInfoByDeviceId(device.getUid());
            if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                intent = new Intent(context, VelravikSettingActivity.class);
                intent.putExtra("start_velravikSettingActivity_longclick", true);
                intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
            }
        }
        if (intent == null) {
            intent = new Intent(context, BaseDeviceSettingActivity.class);
        }
        return intent;
    }

    /**
     * Returns -1 for a null device, an empty id or an id that is not in deviceIds (indexOf), so
     * callers pass -1 to the view in those cases.
     */
    public int getDevicePostion(Device device) {
        String deviceId = null;
        if (device != null) {
            deviceId = device.getDeviceId();
            return getDevicePostion(deviceId);
        }
        return -1;
    }

    public int getDevicePostion(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        } else {
            synchronized (deviceIdsLock) {
                return deviceIds.indexOf(deviceId);
            }
        }
    }

    @Override
    public void onStringResult(String uid, String deviceId) {
        iDeviceView.onRefreshDeviceList();
    }

    /**
     * True only for device types 52, 36, 57 and 120.
     */
    public boolean isShowMore(Device device) {
        if (device != null) {
            int type = device.getDeviceType();
            if (type == 52 || type == 36 || type == 57 || type == 120) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        MyLogger.jLog().d("roomName:" + roomName + ",onLongClick");
        Object tag = v.getTag(R.id.device);
        if (tag instanceof Device) {
            if (FamilyManager.isAdminFamilyByCurrentFamily()) {
                Device device = (Device) tag;
                MyLogger.jLog().d("roomName:" + roomName + ",device=" + device + "  onLongClick");
                v.setBackgroundResource(R.drawable.btn_rectangle_gray);
                v.getBackground().setAlpha(225);

                Message message = handler.obtainMessage();
                message.obj = device;
                message.what = DELAY_TO_SETTING;
                handler.sendMessageDelayed(message, 200);
            }
        }
        return false;
    }

    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> devicePropertyStatuses) {
        if (iDeviceView != null) {
            Device device = DeviceDao.getInstance().getDevice(deviceId);
            iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
        }
    }



}
