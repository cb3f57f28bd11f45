/*
 * Backs the device list of one room: it reads the room's devices, light groups and statuses from
 * the local database, filters and sorts them, and hands the lists to a DeviceListCallback view. It
 * also turns taps and long presses into page opens or on/off commands. A load either runs wholly
 * on the calling thread or reads on a pool thread and finishes on the Handler, which fills the
 * status maps and roomDeviceIds before the view is told. roomDeviceIds maps ids to row positions,
 * so status, property, online and sensor reports all end in view.onModeChanged for the row found
 * there. A device id stays in the shared controlling set from the moment a command is sent until a
 * status report or group refresh removes it, and registerListeners and release attach and detach
 * the report sources.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.velravik.VelravikSettingActivity;
import com.zenlavex.homemate.device.velravik.VelravikSettingFragment;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.MixPadMusicStatusReportEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyListener;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;
import com.zenlavex.homemate.sharedPreferences.RoomPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import app.callback.DeviceStatusListener;
import app.callback.StringPairListener;
import executor2.ThreadPoolManager;
import h5.ActionQuery;
import trigger.DeviceTriggerHandler;
import trigger.TriggerStatisticsReporter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Description:
 * 房间页面的设备列表控制类。
 * 包括设备的初始化、排序、显示等功能。
 */
public class RoomDevicePresenter implements DeviceListContract.DeviceListView, View.OnClickListener,
        DeviceStatusListener, OOReportManager.ReportListener, Handler.Callback, StringPairListener, View.OnLongClickListener, View.OnTouchListener, MainAnimationHelper.DeviceAnimationListener, DevicePropertyListener, DeviceChangeListener, OnAliLoginListener {

    /**
     * 不处理消息
     */
    public final static int MSG_NONE = 0x0;

    /**
     * 打开设备设置界面
     */
    private final static int MSG_OPEN_SETTINGS = 0x03;

    /**
     * 刷新传感器设备属性
     */
    private final static int MSG_REFRESH_PROPERTY = 0x02;

    /**
     * 加载设备列表
     */
    public final static int MSG_LOAD_DEVICES = 0x04;
    /**
     * Posted by scheduleGroupRefresh one second after a device status change. Its handler case
     * looks up, on a pool thread, the groups found for that device and posts one MSG_GROUP_STATUS
     * per group. Message code 1, used for MixPad music reports, has no named constant.
     */
    public final static int MSG_REFRESH_GROUP = 0x05;
    /**
     * Carries one DeviceGroup back to the handler thread, where the group's id is dropped from the
     * controlling set and its row is redrawn.
     */
    public final static int MSG_GROUP_STATUS = 0x06;

    /**
     * 1 * 1000 = 1000 ms between a device status change and the group refresh it triggers.
     */
    public static final int GROUP_REFRESH_DELAY_MS = 1 * 1000;
    public static final String REFRESH_TIME_TAG = "RefreshRoomTimeCost ";

    private static final int STATE_CLOSED = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_OPEN = STATE_ACTIVE;

    /**
     * Receives every list, row and error update. Several report callbacks check it for null, but
     * the click, load and control paths call it directly.
     */
    private DeviceListContract.DeviceListCallback view;
    private FragmentActivity activity;
    private Room room;
    private String homeId;

    /**
     * Device and group ids in row order: a row's position is the index of its id here, or -1 when
     * absent. loadDeviceStatus clears whichever list is held in place, and setRoomDeviceIds can
     * swap in another list by reference.
     */
    private List<String> roomDeviceIds = new ArrayList<>();
    /**
     * Latest status per device or group id. loadDeviceStatus builds it, then status, online and
     * air-conditioner hub updates patch it in place; it is null until the first load.
     */
    private Map<String, DeviceStatus> deviceStatusMap;
    /**
     * Property statuses per device id, rebuilt on each load and read only through its getter.
     */
    private Map<String, List<DevicePropertyStatus>> devicePropertyStatusMap;

    /**
     * Created in the constructor with this class as callback, so its messages run on the thread
     * whose Looper the constructor ran on. Delayed work (settings open, sensor redraw, MixPad
     * music redraw, group refresh) and background load results all pass through it.
     */
    private Handler handler;
    private DeviceControlCommands controlManager;
    private BaseDeviceController deviceOperator;
    private Context context;

    /**
     * Ids with a command in flight; the set is owned by the caller of setControlManager and
     * shared. controlDevice adds an id, status reports and MSG_GROUP_STATUS remove it, and while
     * an id is present further taps on that row do nothing.
     */
    private Set<String> controllingDeviceIds;

    /**
     * Replaced by loadDevices on the fast path or by the MSG_LOAD_DEVICES handler case. It is
     * volatile because those writes and the getters can run on different threads.
     */
    private volatile List<Device> deviceList;
    private volatile List<Device> otherDeviceList;

    private volatile boolean loaded = false;

    private String roomName;

    /**
     * Keeps the application context for preference and manager lookups, binds the Handler to the
     * current thread's Looper and registers with EventBus only when not already registered.
     * roomName is the room's name, or this object's toString when room is null, and is used only
     * in log lines.
     */
    public RoomDevicePresenter(DeviceListContract.DeviceListCallback view, FragmentActivity activity, Room room, String homeId, String uid) {
        this.view = view;
        this.activity = activity;
        context = activity.getApplicationContext();
        this.room = room;
        this.homeId = homeId;
        handler = new Handler(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (room != null) {
            roomName = room.getRoomName();
        } else {
            roomName = toString();
        }
        MyLogger.kLog().d(this + "\nroom:" + room);
        MainAnimationHelper.getInstance().addListener(this);
    }


    /**
     * True for a fixed set of type codes and for products ProductManager reports as smart panels,
     * power-line products or repeaters; a null device gives false. The type-1 click case uses it
     * to send these devices to showDevice instead of a device page, and type 128 there also gets
     * the MixPad music check.
     */
    private boolean isPanelDevice(Device device) {
        if (device != null) {
            return device.getDeviceType() == 52 ||
                    device.getDeviceType() == 36 ||
                    device.getDeviceType() == 128 ||
                    device.getDeviceType() == 57 ||
                    device.getDeviceType() == 120 ||
                    device.getDeviceType() == 112 ||
                    device.getDeviceType() == 108 ||
                    device.getDeviceType() == 141 ||
                    device.getDeviceType() == 142 ||
                    device.getDeviceType() == 144 ||
                    device.getDeviceType() == 19999002 ||
                    ProductManager.isSmartPanel(device) ||
                    ProductManager.isPowerLineProduct(device) ||
                    ProductManager.isRepeater(device);
        }
        return false;
    }


    /**
     * Routes a tap first by view id, then by the row type stored under R.id.home_item_type. The
     * settings icon and ordinary rows both drop fast repeated taps and re-check that the device
     * still exists. When it is gone they stop with an error toast plus a "device" view event, and
     * devices the telecom check flags get its dialog instead.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        Object tag = v.getTag(R.id.device);
        // A view without a Device tag gives null; the existence and telecom checks below are
        // skipped for null, so later steps receive null as it is.
        final Device device = tag instanceof Device ? (Device) tag : null;
        MyLogger.kLog().d("roomName:" + roomName + ",Click " + device + "\nv:" + v);

        int viewType;
        if (id == R.id.energyRemindTextView) { // 跳转到省电设置页面
            Intent intent = new Intent(activity, EnergySavingRemindActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.iv_home_setting) {
            // ClickUtil decides what counts as too fast; a rejected tap is only logged.
            if (ClickUtil.isFastClick()) {
                MyLogger.kLog().d("Click so fast,don't handle click event.");
                return;
            }
            // On this path the trigger is recorded before the telecom and existence checks,
            // whereas the row path below records it only after them.
            if (TriggerStatisticsReporter.isSupportedDeviceType(device)) {
                DeviceTriggerHandler.getInstance().recordTrigger("homePageTrigger", device);
            }
            //判断电信设备未授权
            if (device != null) {
                if (DeviceIconUtil.isChinaTelecomDevice(device)) {
                    MainEvent.noticeShowChinatelecomDialog();
                    return;
                }
                // Group devices may be absent from DeviceDao2, so only a missing non-group device
                // aborts here.
                Device dbDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
                if (dbDevice == null) {
                    if (!ProductManager.getInstance().isGroupDevice(device)) {
                        ToastUtil.showErrorToast(26);
                        ViewEvent.postViewEvent("device");
                        return;
                    }
                }
                // Type 128 never reaches openDeviceActivity from the settings icon. An old gateway
                // system version gets the upgrade dialog. Otherwise the music page opens through
                // Flutter when the latest type-114 device of the same uid supports it, else the
                // native music service when the cached status is active. Failing both, a status
                // query runs with openMixPadPanelIfStatusActive false.
                if (device.getDeviceType() == 128) {
                    if (LowSystemVersionUtil.isGatewaySystemVersionOld(device)) {
                        LowSystemVersionUtil.showLowSystemVersionDialog(activity);
                        return;
                    }
                    Device mixpadDevice = DeviceDao2.getInstance().findLatestByUidType(device.getUid(), 114);
                    if (LowSystemVersionUtil.supportsFlutterMusic(mixpadDevice)) {
                        FlutterBoostRouter.getInstance().openMixPadMusic(mixpadDevice);
                    } else {
                        MusicStatus status = MusicStatusCache.getStatusIfValid(device.getUid());
                        if (MusicStatusCache.isStatusActive(status)) {
                            //启用状态。
                            MyLogger.kLog().i("Music service is enable." + status + ",mixpadDevice:" + mixpadDevice);
                            MixPadMusicHelper.openMusicService(activity, mixpadDevice, status);
                        } else {
                            //查询服务状态是否启用
                            queryMixPadMusic(device, false);
                        }
                    }
                    return;
                }
            }
            ActivityTool.openDeviceActivity(activity, device);
        } else {
            // 校验
            if (ClickUtil.isFastClick()) {
                return;
            }
            // Unboxing this tag requires every row view to set R.id.home_item_type. Row type 5
            // does not use the device, so the existence and telecom checks below exclude it.
            viewType = (Integer) v.getTag(R.id.home_item_type);
            if (device != null && viewType != 5) {
                // Existence is checked against the table that owns the row: DeviceGroupDao for
                // groups, DeviceDao2 for everything else.
                if (ProductManager.getInstance().isGroupDevice(device)) {
                    if (DeviceGroupDao.getInstance().findByDeviceId(device.getDeviceId()) == null) {
                        ToastUtil.showErrorToast(26);
                        ViewEvent.postViewEvent("device");
                        return;
                    }
                } else {
                    if (DeviceDao2.getInstance().findByDeviceId(device.getDeviceId()) == null) {
                        ToastUtil.showErrorToast(26);
                        ViewEvent.postViewEvent("device");
                        return;
                    }
                }
            }
            if (viewType != 5 && device != null) {
                if (DeviceIconUtil.isChinaTelecomDevice(device)) {
                    MainEvent.noticeShowChinatelecomDialog();
                    return;
                }
            }
            if (TriggerStatisticsReporter.isSupportedDeviceType(device)) {
                DeviceTriggerHandler.getInstance().recordTrigger("homePageTrigger", device);
            }
            // Row types 2 and 6 mostly toggle in place through controlDevice. Type 1 picks between
            // an infrared page, a panel view, a quick toggle or a device page. Type 3 always calls
            // showDevice, type 4 needs infrared data first, and type 5 opens OtherDeviceActivity
            // for this room.
            switch (viewType) {
                case 2:
                    // Door locks are never toggled from the list; they open their device page
                    // instead.
                    if (ProductManager.isDoorLock(device)) {
                        ActivityTool.openDeviceActivity(activity, device);
                    } else {
                        controlDevice(device, v);
                    }
                    break;
                case 1:
                    // Non-custom infrared devices need downloaded IR data before their page opens;
                    // custom infrared devices fall through to the later branches.
                    if (ProductManager.isInfraredDevice(device) && !ProductManager.isCustomInfrared(device)) {
                        openInfraredDevice(device);
                    } else if (isPanelDevice(device)
                    ) {
                        if (device.getDeviceType() == 128) {
                            // 打开混合音乐面板
                            if (LowSystemVersionUtil.isGatewaySystemVersionOld(device)) {
                                LowSystemVersionUtil.showLowSystemVersionDialog(activity);
                                return;
                            }
                            MusicStatus status = MusicStatusCache.getStatusIfValid(device.getUid());
                            // Unlike the settings icon, an active cached music status here shows
                            // the panel through showDevice. Otherwise queryMixPadMusic is told to
                            // show the panel if the fresh status turns out active.
                            if (MusicStatusCache.isStatusActive(status)) {
                                //启用状态。
                                MyLogger.kLog().i("Music service is enable." + status);
                                showDevice(device);
                            } else {
                                //查询服务状态是否启用
                                queryMixPadMusic(device, true);
                            }
                        } else {
                            showDevice(device);
                        }
                    } else if (!ProductManager.isNonClickable(device)) {
                        if (ProductManager.isQuickControlDevice(device)
                                || ProductManager.isQuickControlPanel(device)) {
                            controlDevice(device, v);
                        } else {
                            if (DeviceTypeUtil.needsOnlineCheck(device)) {
                                // An online-state result of 2 shows the offline toast and 3 the
                                // all-hosts-offline toast; any other value opens the device page.
                                final int result = DeviceTypeUtil.getOnlineState(device);
                                if (result == 2) {
                                    ToastUtil.showToast(R.string.OFFLINE_DEVICE);
                                } else if (result == 3) {
                                    ToastUtil.showToast(R.string.FAMILY_ALL_HOST_OFFLINE);
                                } else {
                                    ActivityTool.openDeviceActivity(activity, device);
                                }
                            } else {
                                ActivityTool.openDeviceActivity(activity, device);
                            }
                        }
                    }
                    break;
                case 3:
                    showDevice(device);
                    break;
                case 4:
                    checkIrAndOpen(device);
                    break;
                case 5:
                    // Passes the room and a "uset_type" extra of 0; no device checks apply to this
                    // row type.
                    Intent intent = new Intent(activity, OtherDeviceActivity.class);
                    intent.putExtra("room", room);
                    intent.putExtra("uset_type", 0);
                    activity.startActivity(intent);
                    break;
                case 6:
                    // Entrance devices and lights that GroupMemberDao reports as having members
                    // open their page; all others toggle like the rest of the type-6 rows.
                    if (ProductManager.getInstance().isEntranceDevice(device) || ProductManager.getInstance().isEntranceLight(device)) {
                        if (GroupMemberDao.getInstance().hasMember(device.getDeviceId())) {
                            ActivityTool.openDeviceActivity(activity, device);
                        } else {
                            controlDevice(device, v);
                        }
                    } else {
                        controlDevice(device, v);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows an infrared device from its cached IR data, fetching and caching the first IR entry
     * from the Kookong SDK when none is stored. The callbacks reach the presenter through the
     * static accessors and hide the progress count first; an empty result or a failure reports an
     * error string to the view. With cached data, a type-5 device whose IR data has type 1 opens
     * its device page, and everything else goes to showDevice.
     */
    private void checkIrAndOpen(Device device) {
        if (device != null) {
            IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
            if (irData == null) {//红外数据拉取
                requestIrData(device, new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String requestId, IrDataList irDataList) {
                        getViewOf(RoomDevicePresenter.this).onCountChanged(View.GONE);
                        List<IrData> irDataLists = irDataList.getIrDataList();
                        if (CollectionUtils.isNotEmptyCollection(irDataLists)) {
                            AcStatePreferences.saveIrData(irDataLists.get(0), device.getDeviceId());
                            showDevice(device);
                        } else {
                            getViewOf(RoomDevicePresenter.this).onFailed(getActivityOf(RoomDevicePresenter.this).getString(R.string.FAIL));
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        getViewOf(RoomDevicePresenter.this).onCountChanged(View.GONE);
                        getViewOf(RoomDevicePresenter.this).onFailed(getActivityOf(RoomDevicePresenter.this).getString(R.string.allone_error_data_tip));
                    }
                });
            } else {
                if (device.getDeviceType() == 5 && irData.type == 1) {
                    ActivityTool.openDeviceActivity(activity, device);
                } else {
                    showDevice(device);
                }
            }
        }
    }

    /**
     * Asks the server for the MixPad music service status of the device's uid. A success is used
     * only when the result is non-null, the wrapped error code is 0 and the list is non-empty, and
     * then only its first entry counts. Every other success outcome falls through to the error
     * toast with code 1, and a failure shows a toast for the returned error code.
     */
    private void queryMixPadMusic(final Device mixDevice, final boolean openMixPadPanelIfStatusActive) {
        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(mixDevice.getUid());
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                if (result != null) {
                    MusicServiceStatus status = new MusicServiceStatus();
                    status.setData(result.getData());
                    if (status.getErrorCode() == 0) {
                        List<MusicStatus> list = status.getData();
                        if (CollectionUtils.isNotEmptyCollection(list)) {
                            final MusicStatus musicStatus = list.get(0);
                            // The music service page is opened for the latest type-114 device
                            // sharing the uid, not for the tapped device.
                            Device musicDevice = DeviceDao2.getInstance().findLatestByUidType(mixDevice.getUid(), 114);
                            // With the flag true, an active status shows the tapped panel and an
                            // inactive one opens the service page; with it false, the service page
                            // opens either way. Example: the row tap passes true, so an inactive
                            // status leads to openMusicService.
                            if (openMixPadPanelIfStatusActive) {
                                boolean statusActive = MusicStatusCache.isStatusActive(musicStatus);
                                if (statusActive) {
                                    //启用状态。
                                    showDevice(mixDevice);
                                } else {
                                    MixPadMusicHelper.openMusicService(getActivityOf(RoomDevicePresenter.this), musicDevice, musicStatus);
                                }
                            } else {
                                MixPadMusicHelper.openMusicService(getActivityOf(RoomDevicePresenter.this), musicDevice, musicStatus);
                            }
                            return;
                        }
                    } else {
                        MyLogger.wlog().e("errorMessage:" + status.getErrorMessage());
                    }
                } else {
                    MyLogger.wlog().w("httpResult is null");
                }
                ToastUtil.showErrorToast(1);
            }
        }).request();
    }

    /**
     * Shows the progress indicator through onCountChanged(VISIBLE) and asks the Kookong SDK for IR
     * data. The request uses the device's IR id, the remote category derived from its type and the
     * app's language code. It never hides the indicator itself, so every callback passed in must
     * call onCountChanged(GONE) on both success and failure, as both callers here do.
     */
    public void requestIrData(Device device, IRequestResult<IrDataList> iRequestResult) {
        view.onCountChanged(View.VISIBLE);
        KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(device.getDeviceType()), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), iRequestResult);
    }

    /**
     * Same cache-or-fetch flow as checkIrAndOpen, but a successful fetch opens the device page
     * instead of calling showDevice, and cached IrData of any type is enough to open it.
     */
    private void openInfraredDevice(Device device) {
        IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
        if (irData == null) {//红外数据拉取
            requestIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String requestId, IrDataList irDataList) {
                    getViewOf(RoomDevicePresenter.this).onCountChanged(View.GONE);
                    List<IrData> irDataLists = irDataList.getIrDataList();
                    if (CollectionUtils.isNotEmptyCollection(irDataLists)) {
                        // Only the first returned IR entry is stored under the device id; later
                        // taps take the cached branch and make no request.
                        AcStatePreferences.saveIrData(irDataLists.get(0), device.getDeviceId());
                        ActivityTool.openDeviceActivity(getActivityOf(RoomDevicePresenter.this), device);
                    } else {
                        getViewOf(RoomDevicePresenter.this).onFailed(getActivityOf(RoomDevicePresenter.this).getString(R.string.FAIL));
                    }
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    getViewOf(RoomDevicePresenter.this).onCountChanged(View.GONE);
                    getViewOf(RoomDevicePresenter.this).onFailed(getActivityOf(RoomDevicePresenter.this).getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            ActivityTool.openDeviceActivity(activity, device);
        }
    }

    /**
     * 加载数据库中的设备。
     */
    private void loadDevices(final boolean refreshRoom, final boolean fastSync) {
        // Builds the room's visible list from the database. It takes devices in mode 1 plus type-4
        // and type-3 groups converted to Device rows, and sorts them by sequence and type. It then
        // strips the drift camera, hidden sub-devices, virtual gateways and lights found in a
        // group. fastSync loads statuses and publishes on this thread; otherwise the lists travel
        // to the handler in a message. The serial only tags this load's log lines.
        long startTime = System.currentTimeMillis();
        long serial = AppUtils.generateSerial();
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + ",Start to init devices.");
        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        // room is dereferenced without a check, so a presenter built with a null room must not
        // load.
        String roomId = room.getRoomId();

        List<Device> list = deviceDao2.queryByMode(homeId, roomId, 1);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -1");
        List<DeviceGroup> temGroups = DeviceGroupDao.getInstance().getGroupsByRoomAndType(homeId, roomId, 4, true);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -2");
        // Groups are appended before sorting, so they are ordered among the ordinary devices by
        // the same sequence and type rules.
        list.addAll(ActionQuery.toDevices(temGroups));

        List<DeviceGroup> temDimmerGroups = DeviceGroupDao.getInstance().getGroupsByRoomAndType(homeId, roomId, 3, true);
        MyLogger.aLog().d("temDimmerGroups size: " + temDimmerGroups.size());
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -2-1");
        List<Device> temDeviceList = ActionQuery.toDevices(temDimmerGroups);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -3");
        list.addAll(temDeviceList);

        final List<Device> deviceList = DeviceListUtil.sortDevicesBySequenceAndType(list);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -4");
        Device driftDevice = null;
        final List<Device> deletedList = new ArrayList<>();
        final List<Device> virtualGatewayList = new ArrayList<>();
        final Family family = FamilyDao.getInstance().getByFamilyId(homeId);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -5");
        // isMember is true only when a user id is stored, that user is not the family creator and
        // the family's user type is 1; a null family keeps it false. Members lose every sub-device
        // row, while others lose only those ProductManager says not to show.
        boolean isMember = false;
        if (family != null) {
            String currentId = UserAccountPreferences.getCurrentUserId(context);
            String creator = family.getCreator();
            if (!TextUtils.isEmpty(currentId) && !currentId.equals(creator)) {
                isMember = family.getUserType() == 1;
            }
        }

        // 用于存放已加入组中的色温灯和调光灯设备
        List<Device> groupedDevices = new ArrayList<>();

        // 获取已加入组的色温灯和调光灯设备
        Set<String> groupedTemDevices = LightHelper.getGroupedDeviceIds(homeId, "allRoom", 4);
        // Both sets use the "allRoom" scope. Type-38 devices are matched against type-4 group
        // membership and type-0 devices against type-3 group membership, the same two group types
        // loaded as rows above.
        Set<String> groupedDimmerDevices = LightHelper.getGroupedDeviceIds(homeId, "allRoom", 3);

        for (Device device : deviceList) {
            // If several devices qualify, the last one in sorted order becomes driftDevice; only
            // that one is removed from the list and handed to onDeviceStateChanged.
            if (ProductManager.supportsHomeDrift(device) && CameraHomeDriftPrefs.isCameraHomeDriftShown(device.getDeviceId())) {
                MyLogger.kLog().d(device.getDeviceName() + " drift false");
                driftDevice = device;
            }
            if (ProductManager.isSubDeviceId(device.getDeviceId())) {
                if (isMember) {
                    deletedList.add(device);
                } else {
                    if (!ProductManager.getInstance().isShownSubDevice(device)) {
                        deletedList.add(device);
                    }
                }
            }

            if ((device.getDeviceType() == 151
                    || device.getDeviceType() == 513)) {
                List<Device> subDevices = DeviceDao2.getInstance().queryByUidExtAddr(device.getUid(), device.getExtAddr());
                // A type-151 or type-513 device is hidden when more than one device shares its uid
                // and extAddr, and it is always hidden for non-admins. Example: for an admin whose
                // device is the only one at that address, the row stays.
                if (subDevices.size() > 1 || !FamilyHelper.isCurrentUserAdmin()) {
                    virtualGatewayList.add(device);
                }
            }

            // 添加已加入组的色温灯和调光灯设备到待删除数组
            if (CollectionUtils.isNotEmptyCollection(groupedTemDevices)) {
                if (device.getDeviceType() == 38) {
                    if (groupedTemDevices.contains(device.getDeviceId())) {
                        MyLogger.hzqLog().d("已成组的色温灯设备: " + device);
                        groupedDevices.add(device);
                    }
                }
            }
            if (CollectionUtils.isNotEmptyCollection(groupedDimmerDevices)) {
                if (device.getDeviceType() == 0) {
                    if (groupedDimmerDevices.contains(device.getDeviceId())) {
                        MyLogger.hzqLog().d("已成组的调光灯设备: " + device);
                        groupedDevices.add(device);
                    }
                }
            }

        }
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -6");
        // Removals happen after the loop because removing from deviceList while iterating it would
        // throw ConcurrentModificationException.
        if (driftDevice != null) {
            deviceList.remove(driftDevice);
        }

        if (deletedList.size() > 0) {
            deviceList.removeAll(deletedList);
        }
        if (virtualGatewayList.size() > 0) {
            deviceList.removeAll(virtualGatewayList);

        }

        // 去除已加入组的色温灯和调光灯设备
        if (CollectionUtils.isNotEmptyCollection(groupedDevices)) {
            deviceList.removeAll(groupedDevices);
        }

        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -7");
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -8");

        List<Device> otherDeviceList;
        // Only admins get a second list, queried separately and passed through
        // groupDevicesWithSeparators; non-admins get an empty list rather than null.
        if (FamilyHelper.isCurrentUserAdmin()) {
            otherDeviceList = deviceDao2.queryByFamilyRoomSortedAlt(homeId, roomId);
            otherDeviceList = DeviceListUtil.groupDevicesWithSeparators(otherDeviceList, true);
        } else {
            otherDeviceList = new ArrayList<>();
        }

        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -10");
        // This must run before the lists reach the view, on the handler's thread for background
        // loads. It resets roomDeviceIds, which every row position lookup indexes into.
        if (fastSync) {
            loadDeviceStatus(deviceList, serial);
        }

        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -11");

        // The fast path publishes on the current thread. The other path puts the lists into the
        // message Bundle as Serializable, encodes refreshRoom in arg1 as 0 for true and 1 for
        // false, and carries the drift device in obj. Example: refreshRoom false gives arg1 1,
        // which the handler turns back into false by testing arg1 == 0.
        if (fastSync) {
            this.deviceList = deviceList;
            this.otherDeviceList = otherDeviceList;
            applyDeviceLists(driftDevice, refreshRoom);
        } else {
            Message message = handler.obtainMessage(MSG_LOAD_DEVICES);
            message.arg1 = refreshRoom ? 0 : 1;
            message.obj = driftDevice;
            Bundle bundle = message.getData();
            bundle.putSerializable("deviceList", (ArrayList) deviceList);
            bundle.putSerializable("otherDeviceList", (ArrayList) otherDeviceList);
            bundle.putLong("serial", serial);
            message.setData(bundle);
            handler.sendMessage(message);
        }
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + ",Finish to init device. cost " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * 通知未关闭的灯的数量。
     */
    private void notifyNotCloseLightCount(int... ints) {
        // Passes the first vararg to view.onErrorCode, or -1 when called with none; any further
        // arguments are ignored. Example: a light status change with getNotCloseLightCount() of 3
        // sends 3, while a list load sends -1.
        int count = -1;

        if (ints != null && ints.length > 0) {
            count = ints[0];
        }

        view.onErrorCode(count);
    }

    /**
     * 请求刷新组设备的状态。
     */
    private void scheduleGroupRefresh(Device device) {
        // Each status change queues its own message, so rapid changes to one device produce
        // several group refreshes, each one second after its change.
        Message groupMessage = handler.obtainMessage(MSG_REFRESH_GROUP);
        groupMessage.obj = device;
        handler.sendMessageDelayed(groupMessage, GROUP_REFRESH_DELAY_MS);
    }

    /**
     * A type-142 report recomputes the status of the type-144 device that shares its uid and
     * extAddr. A type-141 report recomputes every type-144 device returned for this home. Each
     * recomputed status replaces its map entry when the map exists and redraws that device's row;
     * other types do nothing.
     */
    private void refreshRelatedStatus(Device device) {
        if (device.getDeviceType() == 142) {
            Device device144 = DeviceDao2.getInstance().findByUidExtAddrType(device.getUid(), device.getExtAddr(), 144);
            if (device144 != null) {
                DeviceStatus status144 = AirConditionerStatusUtil.getDeviceStatus(device144);
                if (deviceStatusMap != null) {
                    deviceStatusMap.put(device144.getDeviceId(), status144);
                }
                if (view != null) {
                    view.onModeChanged(getDevicePosition(device144));
                }
            }
        } else if (device.getDeviceType() == 141) {
            List<Device> hubList = DeviceDao2.getInstance().queryByUidTypesGrouped(homeId, 144);
            if (CollectionUtils.isNotEmptyCollection(hubList)) {
                for (Device device144 : hubList) {
                    DeviceStatus status144 = AirConditionerStatusUtil.getDeviceStatus(device144);
                    if (deviceStatusMap != null) {
                        deviceStatusMap.put(device144.getDeviceId(), status144);
                    }
                    if (view != null) {
                        view.onModeChanged(getDevicePosition(device144));
                    }
                }
            }
        }
    }

    /**
     * The listed types always count. Type 153 counts unless its sub-device type is 108 or 112, and
     * null or any other type gives false.
     */
    public boolean isSpecialTypeDevice(Device device) {
        int deviceType;
        if (device != null) {
            deviceType = device.getDeviceType();
            if (deviceType == 36 || deviceType == 52
                    || deviceType == 57 || deviceType == 120
                    || deviceType == 128 || deviceType == 142
                    || deviceType == 146) {
                return true;
            } else if (deviceType == 153) {
                int hubSubDeviceType = device.getSubDeviceType();
                if (hubSubDeviceType == 108
                        || hubSubDeviceType == 112
                ) {
                    return false;
                } else {
                    return true;
                }
            } else if (deviceType == 19999002 || deviceType == 19999013) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only admins get a long-press action: the row turns gray at alpha 0xe1 (225 of 255) and the
     * settings page opens 200 ms later through MSG_OPEN_SETTINGS. Returning true consumes the
     * press, so the click listener does not fire. Non-admins and untagged views return false and
     * get the framework's default handling.
     */
    @Override
    public boolean onLongClick(View v) {
        MyLogger.jLog().d("roomName:" + roomName + ",onLongClick");

        Object tag = v.getTag(R.id.device);
        if (tag instanceof Device && FamilyHelper.isCurrentUserAdmin()) {
            Device device = (Device) tag;
            MyLogger.jLog().d("roomName:" + roomName + ",device=" + device + "  onLongClick");

            v.setBackgroundResource(R.drawable.btn_rectangle_gray);
            v.getBackground().setAlpha(0xe1);
            Message message = handler.obtainMessage();
            message.obj = device;
            message.what = MSG_OPEN_SETTINGS;
            handler.sendMessageDelayed(message, 200);
            return true;
        }
        return false;
    }

    /**
     * Always returns false, so touches pass through to the click and long-click listeners.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Hands the current lists and status map to the view, then the drift device, which may be
     * null, with false, then resets the light count with -1. Callers must set deviceList and
     * otherDeviceList and run loadDeviceStatus first.
     */
    private void applyDeviceLists(Device driftDevice, boolean refreshRoom) {
        view.onDevicesLoaded(deviceList, otherDeviceList, deviceStatusMap, refreshRoom);
        view.onDeviceStateChanged(driftDevice, false);
        notifyNotCloseLightCount();
    }

    /**
     * Status entries are layered with later ones winning: per-device statuses from the DAO, then
     * group statuses, then statuses recomputed for type-144 devices. The initial empty HashMap is
     * replaced at once by the DAO's map, and roomDeviceIds is cleared first and handed to that
     * same DAO call.
     */
    private void loadDeviceStatus(List<Device> deviceList, long serial) {
        deviceStatusMap = new HashMap<>();
        roomDeviceIds.clear();
        long start = System.currentTimeMillis();
        deviceStatusMap = DeviceStatusDao.getInstance().getDeviceStatusMap(deviceList, roomDeviceIds);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -10.1");
        Map<String, DeviceStatus> groupStatusMap = DeviceStatusDao.getInstance().getStatusMap(deviceList);
        MyLogger.aLog().d("roomName:" + roomName + ",serial=" + serial + " -10.2");
        if (CollectionUtils.isNotEmptyMap(groupStatusMap)) {
            for (Map.Entry<String, DeviceStatus> entry : groupStatusMap.entrySet()) {
                deviceStatusMap.put(entry.getKey(), entry.getValue());
            }
        }

        if (CollectionUtils.isNotEmptyCollection(deviceList)) {
            for (Device device : deviceList) {
                if (device.getDeviceType() == 144) {
                    DeviceStatus deviceStatus = AirConditionerStatusUtil.getDeviceStatus(device);
                    deviceStatusMap.put(device.getDeviceId(), deviceStatus);
                }
            }
        }

        devicePropertyStatusMap = DevicePropertyStatusDao.getInstance().mapPropertiesByDeviceId(deviceList);
        MyLogger.aLog().d("roomName:" + roomName + ",Done optimize query device status cost:" + (System.currentTimeMillis() - start) + " ms" + "\ndeviceStatusMap " + deviceStatusMap);
    }


    /**
     * Runs on the handler's thread. It returns true for code 1 and MSG_REFRESH_PROPERTY and false
     * otherwise; with false, Handler goes on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what;
        Device device;
        final Bundle bundle;
        switch (what) {
            // Code 1 is posted 200 ms after a MixPad music device changes. The row redrawn belongs
            // to the related main device found through findRelatedDeviceId, and a missing main
            // device ends the case.
            case 1:
                device = (Device) msg.obj;
                DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                Device mainDevice = deviceDao2.findByDeviceId(deviceDao2.findRelatedDeviceId(device.getDeviceId()));
                if (mainDevice == null) {
                    return true;
                }
                DeviceStatus mainStatus = DeviceStatusDao.getInstance().getDeviceStatus(mainDevice);
                deviceStatusMap.put(mainDevice.getDeviceId(), mainStatus);
                view.onModeChanged(getDevicePosition(mainDevice));
                if (ProductManager.getInstance().isLightDeviceType(mainDevice.getDeviceType())) {
                    notifyNotCloseLightCount();
                }
                return true;
            // Only the device in the first queued message is redrawn. Other sensors changing
            // within the 500 ms window have their statuses stored in the map but get no redraw
            // from this message.
            case MSG_REFRESH_PROPERTY:
                device = (Device) msg.obj;
                view.onModeChanged(getDevicePosition(device));
                return true;
            case MSG_OPEN_SETTINGS:
                // createDeviceSettingIntent never returns null: cameras of a valid Velravik type get
                // VelravikSettingActivity, everything else the base settings page.
                device = (Device) msg.obj;
                Intent intent = createDeviceSettingIntent(device);
                intent.putExtra("device", device);
                activity.startActivity(intent);
                break;
            // Background load results arrive here, so the status maps and roomDeviceIds are
            // rebuilt on the handler thread before the lists are swapped in; arg1 == 0 restores
            // refreshRoom.
            case MSG_LOAD_DEVICES:
                final Device driftDevice = msg.obj != null && msg.obj instanceof Device ? (Device) msg.obj : null;
                bundle = msg.getData();
                final ArrayList<Device> dList = (ArrayList<Device>) bundle.getSerializable("deviceList");
                final ArrayList<Device> otherList = (ArrayList<Device>) bundle.getSerializable("otherDeviceList");
                loadDeviceStatus(dList, bundle.getLong("serial"));
                deviceList = dList;
                otherDeviceList = otherList;
                applyDeviceLists(driftDevice, msg.arg1 == 0);
                break;
            case MSG_REFRESH_GROUP:
                final Object object = msg.obj;
                if (object != null && object instanceof Device) {
                    final Device futureDevice = (Device) object;
                    // The status map is copied before leaving the handler thread, so the pool task
                    // reads a fixed snapshot while later reports keep changing the live map; a
                    // null map is passed on as null.
                    final Map<String, DeviceStatus> statusSnapshot = deviceStatusMap != null ? new HashMap<>(deviceStatusMap) : null;
                    ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                        @Override
                        public void run() {
                            if (ActionQuery.needsGroupRefresh(futureDevice)) {
                                MyLogger.sLog().d("刷新组状态：device:" + futureDevice);
                                List<DeviceGroup> groupList = ActionQuery.findGroupsForDevice(statusSnapshot, futureDevice);
                                for (DeviceGroup group : groupList) {
                                    // Results come back through the handler, one message per
                                    // group, so view updates stay on its thread.
                                    Message msg = getHandlerOf(RoomDevicePresenter.this).obtainMessage(MSG_GROUP_STATUS);
                                    msg.obj = group;
                                    getHandlerOf(RoomDevicePresenter.this).sendMessage(msg);
                                }
                            }
                        }
                    });
                }
                break;
            case MSG_GROUP_STATUS:
                final Object groupObject = msg.obj;
                if (groupObject != null && groupObject instanceof DeviceGroup) {
                    final DeviceGroup group = (DeviceGroup) groupObject;
                    if (controllingDeviceIds != null) {
                        controllingDeviceIds.remove(group.getGroupId());
                    }
                    // The group's row is found by its group id in roomDeviceIds.
                    view.onModeChanged(getPositionById(group.getGroupId()));
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Only a type-14 device with a CameraInfo for its uid, whose camera type VelravikDeviceUtils
     * accepts, gets the Velravik page opened on VelravikSettingFragment with the long-click flag
     * set. A null device and every other case fall back to BaseDeviceSettingActivity.
     */
    private Intent createDeviceSettingIntent(Device device) {
        Intent intent = null;
        if (null != device) {
            int deviceType = device.getDeviceType();
            if (deviceType == 14) {
                CameraInfoDao cameraInfoDao = new CameraInfoDao();
                CameraInfo cameraInfo = cameraInfoDao.findByUid(device.getUid());
                if (cameraInfo != null) {
                    int cameraType = cameraInfo.getType();
                    if (VelravikDeviceUtils.isValidDeviceType(cameraType)) {
                        intent = new Intent(activity, VelravikSettingActivity.class);
                        intent.putExtra("start_velravikSettingActivity_longclick", true);
                        intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
                    }
                }
            }
        }
        if (intent == null) {
            intent = new Intent(activity, BaseDeviceSettingActivity.class);
        }
        return intent;
    }


    /**
     * Redraws the reported device's row; a device not in this room gives position -1, which is
     * passed on to the view as is.
     */
    @Override
    public void onDeviceEvent(Device device) {
        if (view != null) {
            view.onModeChanged(getDevicePosition(device));
        }
    }

    /**
     * Reloads through loadRoomDevices with refreshRoom false, so the stored room id decides the
     * thread.
     */
    @Override
    public void refreshView() {
        loadRoomDevices(false);
    }

    public void setDeviceOperator(BaseDeviceController deviceOperator) {
        this.deviceOperator = deviceOperator;
    }

    /**
     * 注册设备状态、属性及变更的监听。
     */
    public void registerListeners() {
        // Subscribes to property reports, deletion notices, OO reports, property updates and
        // device changes. The constructor already registered with EventBus, and greenrobot
        // EventBus throws when a subscriber registers twice, so the empty catch absorbs that case.
        PropertyReportManager.getInstance(context).registerNewPropertyReport(this);
        DeviceDeletionNotifier.getInstance().addListener(this);
        OOReportManager.getInstance2(context).addReportListener(this);
        DevicePropertyManager.getInstance().addListener(this);
        DeviceChangeNotifier.getInstance().addListener(this);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Panels, IR devices and MixPad panels go through the view's onDeviceAdded here instead of
     * opening a device page.
     */
    public void showDevice(Device device) {
        view.onDeviceAdded(device);
    }

    /**
     * Copies the reported online state into the cached status, if one exists for the id. An empty
     * device id redraws the whole list. Otherwise the row at the id's index in roomDeviceIds is
     * redrawn (-1 when absent), and type-141 or type-142 devices also refresh their type-144
     * relatives.
     */
    @Override
    public void onReport(final OOReportEvent event) {
        MyLogger.hzqLog().d("onDeviceOOReport---->event: " + event);
        String deviceId = event.getDeviceId();
        if (deviceStatusMap != null && !TextUtils.isEmpty(deviceId)) {
            DeviceStatus deviceStatus = deviceStatusMap.get(deviceId);
            if (deviceStatus != null) {
                deviceStatus.setOnline(event.getOoStatus());
                // The put stores the same object back; the status was already changed in place.
                deviceStatusMap.put(deviceId, deviceStatus);
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            if (view != null) {
                view.onListRefreshed();
            }
        } else {
            if (view != null) {
                int position = roomDeviceIds.indexOf(deviceId);
                view.onModeChanged(position);
            }

            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null && (device.getDeviceType() == 141 || device.getDeviceType() == 142)) {
                refreshRelatedStatus(device);
            }
        }


    }

    /**
     * Any key and value from StringPairListener redraw the whole list.
     */
    @Override
    public void onStringResult(String key, String value) {
        view.onListRefreshed();
    }

    /**
     * The controlling mark is cleared first, so the row becomes tappable again even when the rest
     * of the method returns early.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("onNewPropertyReport---> device: " + device);
        MyLogger.hzqLog().d("onNewPropertyReport---> deviceStatus: " + deviceStatus);

        Message msg;
        if (deviceStatus != null) {
            if (controllingDeviceIds != null) {
                controllingDeviceIds.remove(deviceStatus.getDeviceId());
            }
        }
        if (handler == null) {
            MyLogger.kLog().w("handler is null.");
            return;
        }
        // MixPad music devices are handled 200 ms later by message code 1, which redraws the
        // related main device rather than this one.
        if (ProductManager.isMixPadMusicDevice(device)) {
            msg = handler.obtainMessage();
            msg.obj = device;
            msg.what = 1;
            handler.sendMessageDelayed(msg, 200);
        } else {
            // Door-lock reports carrying payload data are dropped before the status map is
            // updated.
            if (payloadData != null && ProductManager.isDoorLock(device)) {
                MyLogger.kLog().d("带payloadData的门锁状态，不处理");
                return;
            }

            if (device.getDeviceType() == 141
                    || device.getDeviceType() == 142) {
                refreshRelatedStatus(device);
            }

            if (deviceStatusMap != null) {
                deviceStatusMap.put(device.getDeviceId(), deviceStatus);
            }

            // Sensor redraws are throttled: while a MSG_REFRESH_PROPERTY is pending no new one is
            // queued, so a burst of sensor reports yields one redraw 500 ms after the first.
            if (DeviceTypeUtil.isSensorType(device.getDeviceType())) {
                if (!handler.hasMessages(MSG_REFRESH_PROPERTY)) {
                    msg = handler.obtainMessage();
                    msg.obj = device;
                    msg.what = MSG_REFRESH_PROPERTY;
                    handler.sendMessageDelayed(msg, 500);
                }
            } else {
                if (view != null) {
                    view.onModeChanged(getDevicePosition(device));
                }

                // Every non-sensor change also schedules a group refresh one second later, which
                // clears controlling marks on the groups ActionQuery finds for the device.
                scheduleGroupRefresh(device);

                //全部色温灯、带开关插座关闭提示信息统计。
                if (ProductManager.getInstance().isLightDeviceType(device.getDeviceType()) || ProductManager.getInstance().isSwitchSocket(device)) {
                    notifyNotCloseLightCount(device.getNotCloseLightCount());
                }
            }
        }

    }


    /**
     * Returns the shared set itself, or null before setControlManager has been called.
     */
    public Set<String> getControllingDeviceIds() {
        return controllingDeviceIds;
    }

    /**
     * 获取设备所在的位置
     */
    public int getDevicePosition(Device device) {
        // A null device gives -1; otherwise the result is the index of its id in roomDeviceIds.
        if (device != null) {
            return getPositionById(device.getDeviceId());
        }
        return -1;
    }

    /**
     * Empty or null ids give -1 without searching, and indexOf gives -1 for ids not in this room.
     * Example: with roomDeviceIds [a, b, c], "c" maps to row 2.
     */
    public int getPositionById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        return roomDeviceIds.indexOf(deviceId);
    }

    /**
     * Replaces the list by reference, so the caller and this presenter share it; the next
     * loadDeviceStatus clears that list and hands it to the DAO.
     */
    public void setRoomDeviceIds(List<String> deviceIds) {
        this.roomDeviceIds = deviceIds;
    }

    /**
     * Same redraw as onDeviceEvent, for notices from DeviceChangeNotifier.
     */
    @Override
    public void onDeviceChanged(Device device) {
        if (view != null) {
            int position = getDevicePosition(device);
            view.onModeChanged(position);
        }
    }

    /**
     * Returns null before the first load, and after release the list it returns has been emptied.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }


    /**
     * Login results are only logged; the presenter takes no further action on them.
     */
    @Override
    public void loginFail() {
        MyLogger.kLog().d("ali loginFail()");
    }

    @Override
    public void loginSuccess() {
        MyLogger.kLog().d("ali loginSuccess()");
    }


    /**
     * STS info is ignored.
     */
    @Override
    public void onGetStsInfo(QuerySTSResponse.SecurityBean securityBean, final Device device) {
    }

    /**
     * Null until the first loadDeviceStatus.
     */
    public Map<String, List<DevicePropertyStatus>> getDevicePropertyStatusMap() {
        return devicePropertyStatusMap;
    }

    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    /**
     * Replaces null with an empty list on first use, so callers never get null.
     */
    public List<Device> getOtherDeviceList() {
        if (otherDeviceList == null) {
            otherDeviceList = new ArrayList<>();
        }
        return otherDeviceList;
    }

    public Room getRoom() {
        return room;
    }

    /**
     * 加载当前房间的设备；房间与已记录的房间一致时直接在当前线程加载，否则在后台加载。
     */
    public void loadRoomDevices(final boolean refreshRoom) {
        // The room id stored for the current user and home decides the thread. When it equals this
        // room's id and both are non-empty, the load runs now with fastSync and the view is
        // updated before this returns. Otherwise a pool thread reads the database and the handler
        // publishes the result.
        String currentRoomId = RoomPrefs.getRoomId(context, UserAccountPreferences.getCurrentUserId(context), homeId);
        MyLogger.kLog().d("Start to init devices.roomId\uff1a" + currentRoomId + "\nroom:" + room);
        if (room != null && StringUtil2.equalsNonEmpty(room.getRoomId(), currentRoomId)) {
            loadDevices(refreshRoom, true);
            return;
        }
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                loadDevicesInBackground(RoomDevicePresenter.this, refreshRoom, false);
            }
        });
    }

    /**
     * Maps a property report to a row. With a device id, a type-114 device is redirected to the
     * latest type-128 device of the same uid before redrawing. Without one, only the first
     * music_play_status property is used: its device id is looked up in ValueCache, and on a miss
     * the latest type-128 device is found and cached under it.
     */
    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> propertyList) {
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "onDevicePropertyStatusReport---->uid: %s, deviceId: %s ", uid, deviceId));

        if (view != null) {
            if (!TextUtils.isEmpty(deviceId)) {
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                if (device != null) {
                    if (device.getDeviceType() == 114) {
                        device = DeviceDao2.getInstance().findLatestByUidType(uid, 128);
                        MyLogger.kLog().d("MixPad music status report." + device);
                    }
                    view.onModeChanged(getDevicePosition(device));
                }
            } else {
                if (CollectionUtils.isNotEmptyCollection(propertyList)) {
                    for (DevicePropertyStatus propertyStatus : propertyList) {
                        if (StringUtil2.isEqual("music_play_status", propertyStatus.getProperty())) {
                            String natureDeviceId = propertyStatus.getDeviceId();
                            // A cache hit skips the database lookup on later reports for the same
                            // property device id.
                            String propertyDeviceId = ValueCache.getCachedValue(natureDeviceId);
                            if (propertyDeviceId != null) {
                                view.onModeChanged(getPositionById(propertyDeviceId));
                            } else {
                                Device device = DeviceDao2.getInstance().findLatestByUidType(uid, 128);
                                MyLogger.kLog().d("MixPad music status report." + device);
                                if (device != null) {
                                    ValueCache.putCachedValue(natureDeviceId, device.getDeviceId());
                                    view.onModeChanged(getDevicePosition(device));
                                }
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. A null or "0" device id
     * resolves to the latest app device of the uid, and any other id is looked up only when
     * StringUtil2 does not call it invalid. An unresolved device redraws nothing.
     */
    public void onEventMainThread(SensorDataReportEvent sensorDataReportEvent) {
        SensorData sensorData = sensorDataReportEvent.getSensorData();
        if (sensorData != null) {
            Device device = null;
            if (sensorData.getDeviceId() == null || "0".equals(sensorData.getDeviceId())) {
                device = DeviceDao2.getInstance().findLatestByUidAppDevice(sensorData.getUid());
            } else if (!StringUtil2.isInvalidId(sensorData.getDeviceId())) {
                device = DeviceDao2.getInstance().findByDeviceId(sensorData.getDeviceId());
            }
            if (device != null) {
                view.onModeChanged(getDevicePosition(device));
            }
        }
    }

    /**
     * MixPad music reports from EventBus reuse the property-report path.
     */
    public void onEventMainThread(MixPadMusicStatusReportEvent event) {
        if (event != null) {
            onDevicePropertyStatusReport(event.getUid(), event.getDeviceId(), event.getDevicePropertyStatuses());
        }
    }

    /**
     * Until this is called, controlDevice does nothing. The set passed in is kept by reference and
     * shared with the caller.
     */
    public void setControlManager(DeviceControlCommands controlManager, Set<String> controllingDevices) {
        this.controlManager = controlManager;
        this.controllingDeviceIds = controllingDevices;
    }

    @Override
    public void logoutFail() {
        //无需实现此方法。
    }

    @Override
    public void logoutSuccess() {
        //无需实现此方法。
    }


    /**
     * Detaches the listeners added in registerListeners and drops all pending handler messages,
     * including delayed settings opens and group refreshes. It then unregisters from EventBus,
     * swallowing any exception, and clears the status map, both lists and roomDeviceIds in place.
     */
    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        DevicePropertyManager.getInstance().removeListener(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        OOReportManager.getInstance2(context).removeReportListener(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        DeviceChangeNotifier.getInstance().removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        if (deviceStatusMap != null) {
            deviceStatusMap.clear();
        }
        if (deviceList != null) {
            deviceList.clear();
        }
        if (otherDeviceList != null) {
            otherDeviceList.clear();
        }
        if (roomDeviceIds != null) {
            roomDeviceIds.clear();
        }
    }

    /**
     * Static accessors through which the anonymous callbacks and the pool task reach the
     * presenter's fields.
     */
    static Handler getHandlerOf(RoomDevicePresenter roomDevicePresenter) {
        return roomDevicePresenter.handler;
    }

    static Map getDeviceStatusMapOf(RoomDevicePresenter roomDevicePresenter) {
        return roomDevicePresenter.deviceStatusMap;
    }

    static FragmentActivity getActivityOf(RoomDevicePresenter roomDevicePresenter) {
        return roomDevicePresenter.activity;
    }

    static DeviceListContract.DeviceListCallback getViewOf(RoomDevicePresenter roomDevicePresenter) {
        return roomDevicePresenter.view;
    }

    /**
     * Runs loadDevices on whatever thread calls it; it does not start a thread itself.
     */
    static void loadDevicesInBackground(RoomDevicePresenter presenter, boolean refreshRoom, boolean fastSync) {
        presenter.loadDevices(refreshRoom, fastSync);
    }


    /**
     * 控制设备
     */
    public void controlDevice(Device device, View v) {
        // Toggles a device from its row. Nothing happens without a device, a control manager and a
        // controlling set, or while the id is already marked as controlling. It reads
        // deviceStatusMap directly, so a load must have run first.
        if (device == null) {
            return;
        }
        if (controlManager != null && controllingDeviceIds != null) {
            if (controllingDeviceIds.contains(device.getDeviceId())) {
                return;
            }

            final String uid = device.getUid();
            final String deviceId = device.getDeviceId();
            DeviceStatus deviceStatus = deviceStatusMap.get(deviceId);
            // Online devices, and devices ProductManager lets control offline, get the click
            // sound. An offline device that must be online gets an offline dialog if it is a first
            // or other sub-device, else a toast, and no command is sent.
            if ((deviceStatus != null && deviceStatus.isOnline())
                    || !ProductManager.getInstance().needsOnlineToControl(device)) {
                SoundPlayer.getInstance().playSwitchSound(3);
            } else {
                if (ProductManager.getInstance().isFirstSubDevice(device)) {
                    DialogHelper.showDeviceOfflineDialog(activity, false);
                } else if (ProductManager.getInstance().isOtherSubDevice(device)) {
                    DialogHelper.showDeviceOfflineDialog(activity, true);
                } else {
                    ToastUtil.showMessage(activity.getString(R.string.device_offline));
                }
                return;
            }
            MainAnimationHelper.getInstance().playDeviceEffect(v, device);

            if (view != null) {
                view.onModeChanged(getDevicePosition(device));
            }

            // A value1 of 0 counts as on, and a missing status counts as off. Example: value1 0
            // gives deviceOpen true, so the command below turns the device off; value1 1 or no
            // status turns it on.
            boolean deviceOpen = deviceStatus != null ? deviceStatus.getValue1() == 0 : false;

            // Type 19999013 and group devices go through deviceOperator, which setDeviceOperator
            // must have supplied. Type 300 uses an object-model switch set to the opposite state,
            // and all others get a plain on or off.
            if (device.getDeviceType() == 19999013 || ProductManager.isGroupDevice(device)) {
                if (deviceOpen) {
                    MyLogger.kLog().d("roomName:" + roomName + ",Close device." + device);
                    deviceOperator.turnOffDevice(device);
                } else {
                    MyLogger.kLog().d("roomName:" + roomName + ",Open device." + device);
                    deviceOperator.turnOnDevice(device);
                }
            } else if (300 == device.getDeviceType()) {
                MyLogger.kLog().d("roomName:" + roomName + ",device : " + device + " , new Status: " + !deviceOpen);
                controlManager.objectModelSwitch(uid, deviceId, PropertyRegistry.DEFAULT_SWITCH,
                        !deviceOpen);
            } else {
                if (deviceOpen) {
                    MyLogger.kLog().d("roomName:" + roomName + ",Close device." + device);
                    controlManager.off(uid, deviceId);
                } else {
                    MyLogger.kLog().d("roomName:" + roomName + ",Open device." + device);
                    controlManager.on(uid, deviceId);
                }
            }

            // The id stays marked until a status report or group status message removes it, so
            // repeated taps are ignored in the meantime.
            controllingDeviceIds.add(deviceId);
            MyLogger.jLog().d("roomName:" + roomName + ",controllingDevices size=" + controllingDeviceIds.size());

            view.onDeviceRemoved(device);
        }
    }


}
