/*
 * Bridges native home-automation events to the Flutter home page that FlutterBoost hosts as route
 * "rootPage". onCreate registers the fragment with the property, report, deletion and device-event
 * sources and with EventBus, and onDestroy removes the same set. Each callback either pushes
 * device updates through FlutterDeviceUtil or builds a namespaced message for
 * FlutterMessage.sendToHost. Other callbacks start an incremental update or switch family. The
 * family check after a family-list refresh runs 50 ms later on the main thread and may clear the
 * current family, open the join-family flow, or switch family.
 */
package com.zenlavex.homemate.flutter;

import app.callback.DeviceStatusListener;
import app.callback.StringPairListener;
import app.login.FamilySwitchHandler;
import executor2.GsonHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.DeviceEventDispatcher;
import com.zenlavex.homemate.core.DeviceEventListener;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceErrorEvent;
import com.zenlavex.homemate.event.FastControlView;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.PrivacyDeviceChangeEvent;
import com.zenlavex.homemate.event.QueryHubOnlineStatusChangeEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.VirtualPropertyReportEvent;
import com.zenlavex.homemate.flutter.device.FastControlActivity;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyListener;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StatusBarUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a listener in onCreate and removed in onDestroy, so callbacks only arrive between
 * those two calls.
 */
public class HomeFragmentFlutter extends FlutterBoostFragment implements DeviceStatusListener, StringPairListener,
    OOReportManager.ReportListener, DevicePropertyListener, DeviceEventListener {
    private final String logTag = "HomeFragmentFlutter, ";
    /**
     * The only message code the main-thread handler reacts to; messages with other codes are
     * ignored.
     */
    private static final int MSG_DEVICE_REPORT = 0x01;
    /**
     * Created lazily on the first onResume, so getMethodChannel returns null until then.
     */
    private MethodChannel methodChannel;
    /**
     * Created in onCreate and released in onDestroy; null before onCreate.
     */
    private NewDeviceCollector flutterHelper;

    /**
     * Bound to the main looper, so sendRoomDevice always runs on the UI thread whatever thread
     * posted the report.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The instanceof check also rejects a null obj, so a message whose payload is not a
            // Device is dropped silently.
            if (msg.what == MSG_DEVICE_REPORT && msg.obj != null && msg.obj instanceof Device) {
                Device device = (Device) msg.obj;
                FlutterDeviceUtil.getInstance().sendRoomDevice(device);
            }
        }
    };

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Posting defers the bar styling until after the engine setup returns and the current
        // main-thread task ends.
        new Handler(Looper.getMainLooper()).post(this::applyTransparentBars);
    }

    private void applyTransparentBars() {
        StatusBarUtil2.setTransparentBars(getActivity(), true, true);
    }

    /**
     * 检查家庭数据
     */
    private void checkFamilyAfterRefresh() {

        // The auth-info request is started first, and the family list is read 50 ms later from the
        // local database. The Handler is built without a looper, so it uses the calling thread's
        // looper, which is the main thread when this is reached from the HomeViewRefreshEvent
        // handler.
        FamilyManager.getInstance().requestAuthInfo(null);
        // 如果家庭列表没数据， 则通知Family部分跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Family> familyList = FamilyDao.getInstance().getByUserId(
                    UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()));

                // With no family at all, the stored current family id is cleared before leaving
                // for the join flow.
                if (CollectionUtils.isEmptyCollection(familyList)) {
                    // 家庭列表为空，没有任何家庭
                    FamilyHelper.setCurrentFamilyId("");

                    // A detached fragment skips navigation entirely, so the cleared family id is
                    // the only effect in that case.
                    if (getActivity() != null) {
                        // 如果此刻正在主页面显示，就跳转，否则不用跳转
                        ActivityStackManager.getInstance().popOtherActivities(getActivity());
                        Intent intent = new Intent(getActivity(), FamilyJoinActivity.class);
                        // Inside the Runnable, this is the anonymous Runnable, so the extra
                        // carries that class's name.
                        intent.putExtra("toMainSource", this.getClass().getName());
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // 判断当前选择的家庭是否在列表中
                    boolean existCurFamily = false;
                    // Set only when the current family is found in the list and its creator equals
                    // the signed-in user id.
                    boolean isAdminOfCurFamily = false;
                    String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                    String familyId = FamilyHelper.getCurrentFamilyId();
                    if (familyId != null) {
                        for (int i = 0; i < familyList.size(); i++) {
                            Family family = familyList.get(i);
                            if (familyId.equals(family.getFamilyId())) {
                                existCurFamily = true;
                                if (StringUtil2.isNotEmpty(family.getCreator())
                                    && family.getCreator().equals(userId)) {
                                    isAdminOfCurFamily = true;
                                }
                                break;
                            }
                        }
                    }

                    if (existCurFamily) {
                        // Under the family limit the found family may still be rejected. If the
                        // server gave allowed ids, it stays only when listed. Example: ids [B, C]
                        // with current A rejects A. With no ids, it stays only when another user
                        // created it.
                        if (FamilyManager.getInstance().isOverLimit()) {
                            List<String> ids = FamilyManager.getInstance().getFamilyIds2();
                            if (CollectionUtils.isNotEmptyCollection(ids)) {
                                // 在服务器返回的多用户下的允许使用的家庭列表中
                                existCurFamily = ids.contains(familyId);
                            } else {
                                // 当前家庭不是自己创建的才保留
                                existCurFamily = !isAdminOfCurFamily;
                            }
                        }
                    }

                    // Example of picking a replacement: list [A(me), B(other)], over the limit, no
                    // allowed ids; familyId starts as A, then the loop picks B as the first family
                    // not created by this user. If every family is the user's own, the first one
                    // stays.
                    if (!existCurFamily) {
                        // 当前家庭没了，默认选列表中的第一个家庭
                        familyId = familyList.get(0).getFamilyId();
                        // 如果家庭数量有限制
                        if (FamilyManager.getInstance().isOverLimit()) {

                            List<String> ids = FamilyManager.getInstance().getFamilyIds2();
                            if (CollectionUtils.isNotEmptyCollection(ids)) {
                                // 允许切换家庭
                                familyId = ids.get(0);
                            } else {
                                // 服务器没返回允许切换的家庭，选择非用户下的家庭
                                for (int i = 0; i < familyList.size(); i++) {
                                    Family family = familyList.get(i);

                                    if (!StringUtil2.isNotEmpty(family.getCreator())
                                        || !family.getCreator().equals(userId)) {
                                        familyId = family.getFamilyId();
                                        break;
                                    }
                                }
                            }

                        }
                    } else {
                        // The current family is still valid, so no switch happens.
                        return;
                    }

                    // The switch runs only while attached to an activity; otherwise the computed
                    // familyId is discarded.
                    if (getActivity() != null) {
                        FamilySwitchHandler familySwitchHandler = new FamilySwitchHandler();
                        familySwitchHandler.switchFamily(familyId);
                    }

                }
            }
        }, 50);
    }

    @Override
    public RenderMode getRenderMode() {
        // The argument must hold an exact RenderMode constant name, since valueOf throws
        // IllegalArgumentException on any other string; without arguments or the key, surface is
        // used.
        if (getArguments() != null) {
            return RenderMode
                .valueOf(getArguments().getString("flutterview_render_mode", RenderMode.surface.name()));
        } else {
            return RenderMode.surface;
        }
    }

    /**
     * Route name the FlutterBoost container opens as this fragment's page.
     */
    @Override
    public String getUrl() {
        return "rootPage";
    }

    public NewDeviceCollector getFlutterHelper() {
        return flutterHelper;
    }

    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MyLogger.hzqLog().d(logTag + "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(getActivity(), getResources().getColor(R.color.tran), true);
        StatusBarUtil2.setTransparentBars(getActivity(), true, true);

        // Listeners are registered before flutterHelper exists, so a callback arriving during
        // onCreate sees it as null.
        registerListeners();

        MyLogger.hzqLog().d(logTag + "onCreate");

        // 注册Flutter里面设备的状态
        flutterHelper = new NewDeviceCollector();
        // Paired with removeListener in onDestroy; both registrations must stay symmetric or the
        // singleton dispatcher keeps a reference to a destroyed fragment.
        DeviceEventDispatcher.getInstance().addListener(this);
    }

    /**
     * Unregisters every source that onCreate added, after the superclass teardown, then releases
     * the collector.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).unregisterNewPropertyReport(this);

        // Flutter 设备状态更新
        OOReportManager.getInstance2(ViHomeProApp.getAppContext()).removeReportListener(this);
        DevicePropertyManager.getInstance().removeListener(this);
        DeviceDeletionNotifier.getInstance().removeListener(this);
        // EventBus unregister can throw; the exception is only logged so the remaining cleanup
        // still runs.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (flutterHelper != null) {
            flutterHelper.release();
        }
        DeviceEventDispatcher.getInstance().removeListener(this);
        MyLogger.hzqLog().d(logTag + "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLogger.hzqLog().d(logTag + "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLogger.hzqLog().d(logTag + "onHiddenChanged: " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLogger.hzqLog().d(logTag + "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        StatusBarUtil2.refreshBarStyle(getActivity());

        MyLogger.hzqLog().d(logTag + "onResume");
        // The engine is available by onResume, so the channel named HomeMateMethodChannel is built
        // once on its messenger and reused after that.
        if (methodChannel == null) {
            methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                    "HomeMateMethodChannel");
        }
    }

    public void registerListeners() {
        PropertyReportManager.getInstance(ViHomeProApp.getStaticContext()).registerNewPropertyReport2(this);
        DeviceDeletionNotifier.getInstance().addListener(this);

        // 建议加个登录状态的判断，感觉通常在登录状态下操作
        OOReportManager.getInstance2(ViHomeProApp.getAppContext()).addReportListener(this);
        DevicePropertyManager.getInstance().setContext(ViHomeProApp.getAppContext()).addListener(this);
        // Any registration exception, such as a repeated register, is swallowed so onCreate
        // continues.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }


    public void updateStatusBarColor() {
        if (getActivity() == null) {
            return;
        }
        // Colour 0 is fully transparent in ARGB, and the flag asks for dark status bar icons.
        StatusBarHelper.setStatusBarColorAndDark(getActivity(), 0, true);
    }

    /**
     * The full status update is always queued. The room-device push happens only when the payload
     * carries properties, and it is debounced.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        FlutterDeviceUtil.getInstance().updateDeviceDelayed(device, deviceStatus, payloadData);
        if (FlutterDeviceUtil.getInstance().payloadContainsProperties(device, payloadData)) {
            // Removing pending reports for any device before re-posting means only the last call
            // within a 500 ms burst is sent. Example: device A at 0 ms and B at 200 ms give a
            // single send for B at 700 ms.
            handler.removeMessages(MSG_DEVICE_REPORT);
            Message message = new Message();
            message.what = MSG_DEVICE_REPORT;
            message.obj = device;
            handler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Property status reports are forwarded to the music-status reporter unchanged.
     */
    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId, List<DevicePropertyStatus> statusList) {
        FlutterDeviceUtil.getInstance().reportMusicStatus(uid, deviceId, statusList);
    }

    /**
     * Fired through the deletion notifier. Local data is refreshed first, then the uid is passed
     * as the single id to remove from the family's devices. An empty uid skips the removal.
     */
    @Override
    public void onStringResult(String deviceId, String uid) {
        MyLogger.ylog().i("onDeviceDeleted: " + deviceId + " ，" + uid);

        // A non-forced incremental update with no serial or callback pulls the server's latest
        // device data.
        IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
        // 删除本地的设备
        if(!TextUtils.isEmpty(uid)) {
            List<String> deviceIds = new ArrayList<>();
            deviceIds.add(uid);
            FamilyHelper.deleteDevicesInFamily(deviceIds);
        }
    }

    @Override
    public void onRequestTimeout(long serialNo) {

    }

    /**
     * Only "deviceSetting" results are handled; any other origin, and a request timeout, do
     * nothing.
     */
    @Override
    public void onDataReceived(long serialNo, String origin, List<?> list) {
        if ("deviceSetting".equals(origin)) {
            try {
                // Collects each distinct non-empty uid whose setting paramId is one of the two
                // token ids. Example: three token settings on uids X, X, Y give [X, Y].
                List uidList = new ArrayList();
                List<DeviceSetting> deviceSettingList = (List<DeviceSetting>) list;
                for (DeviceSetting deviceSetting : deviceSettingList) {
                    // 有思正的token更新
                    if (StringUtil2.isEqual("szhDeviceToken", deviceSetting.getParamId())
                            || StringUtil2.isEqual("szhAccessToken", deviceSetting.getParamId())) {
                        String uid = deviceSetting.getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            if (!uidList.contains(uid)) {
                                uidList.add(deviceSetting.getUid());
                            }
                        }
                    }
                }

                // Nothing is sent when no token setting matched.
                if (CollectionUtils.isNotEmptyCollection(uidList)) {
                    MyLogger.wlog().i("有思正的token更新，需要通知Flutter");
                    HashMap<String, Object> message = new HashMap<>();
                    message.put("uidList", uidList);
                    message.put("action", "szMusicTokenRefresh");

                    HashMap<String, Object> fMessage = new HashMap<>();
                    fMessage.put("namespace", "music_control");
                    // The inner map goes out as a JSON string under "message", beside a
                    // "namespace" key that routes it on the Flutter side; the other senders in
                    // this class use the same two-level shape.
                    fMessage.put("message", new Gson().toJson(message));

                    // 通知Flutter，token有更新了
                    FlutterMessage.getInstance().sendToHost(fMessage);
                }
            } catch (Exception e) {
                // A cast failure or any error while scanning the list is caught and printed, and
                // no message is sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * The two branches are independent, so one event can both refresh a device and trigger a full
     * update.
     */
    @Override
    public void onReport(OOReportEvent event) {
        String uid = event.getUid();
        String deviceId = event.getDeviceId();
        // The device is pushed only when both the device row and its stored status exist; a
        // missing row is logged the same way in both cases.
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
                if (deviceStatus != null) {
                    FlutterDeviceUtil.getInstance().updateDevice(device, deviceStatus);
                } else {
                    MyLogger.wlog().w("OOReportEvent device 为空");
                }
            } else {
                MyLogger.wlog().w("OOReportEvent device 为空");
            }
        }

        // A hub-level report, with no deviceId and an online-state change, for a uid that isV0ById
        // accepts triggers an incremental update of everything.
        if (ProductManager.getInstance().isV0ById(uid) && TextUtils.isEmpty(deviceId) &&
            event.isHubOnlineStateChange()) {
            MyLogger.wlog().i("收到网关的53上报，全量更新");
            // 网关上下线，需要更新网关下面的设备
            IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, matching them by event type.
     */
    public final void onEventMainThread(VirtualPropertyReportEvent event) {
        MyLogger.wulog().i(logTag + "收到模拟属性");
        // 虚拟设备状态上报
        FlutterDeviceUtil.getInstance().updateDevice(event.device, event.deviceStatus);
    }

    /**
     * Only change types 2, 3 and 13 are acted on; any other type is ignored, as are events while
     * detached.
     */
    public final void onEventMainThread(HomeViewRefreshEvent event) {
        MyLogger.ylog().i("onEventMainThread: " + event);
        if (event == null || getActivity() == null) {
            return;
        }

        MyLogger.ylog().d(event);
        switch (event.getChangeType()) {
            case 2:
                // 更新未读消息数
                FlutterFamilyReporter.reportUnreadMessageRefresh();
                break;
            case 3:
                FlutterFamilyReporter.reportCurrentUserInfo();
                break;
            case 13:
                FlutterFamilyReporter.reportFamilyListUpdate();

                // 如果家庭列表没数据，则跳转到加入家庭的流程
                checkFamilyAfterRefresh();
                break;
        }
    }

    /**
     * 跳转快速控制页面
     */
    public final void onEventMainThread(FastControlView event) {
        if (event == null || getActivity() == null) {
            return;
        }
        Device device = event.getDevice();
        Intent intent = new Intent(getActivity(), FastControlActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * The device is found by deviceId, or by the latest device of the uid when deviceId is null or
     * "0". A found device is pushed even when its stored status is null.
     */
    public void onEventMainThread(SensorDataReportEvent event) {
        SensorData sensorData = event.getSensorData();
        if (sensorData != null) {
            // 看设备存不存在，更新设备
            Device device = null;
            // An empty but non-null deviceId matches neither branch, so device stays null and
            // nothing is pushed.
            if (sensorData.getDeviceId() == null || "0".equals(sensorData.getDeviceId())) {
                // 查uid下的某一个头
                device = DeviceDao2.getInstance().findLatestByUidAppDevice(sensorData.getUid());
            } else {
                if (!StringUtil2.isEmpty(sensorData.getDeviceId())) {
                    device = DeviceDao2.getInstance().findByDeviceId(sensorData.getDeviceId());
                }
            }

            // Only the device's identity comes from the sensor payload; the pushed status is
            // re-read from the database.
            if (device != null) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(device.getDeviceId());
                FlutterDeviceUtil.getInstance().updateDevice(device, deviceStatus);
            }
        }
    }

    /**
     * Only commands 286 and 113 are handled; other commands are only logged.
     */
    public final void onEventMainThread(BaseEvent baseEvent) {
        MyLogger.ylog().i("onEventMainThread: " + baseEvent);
        if (286 == baseEvent.getCmd()) {
            // 网关下(包括主频)设备状态、属性变化
            JSONObject jsonObject = baseEvent.getPayloadJson();
            if (jsonObject != null) {
                String uid = jsonObject.optString("uid");
                JSONArray statusListJson = jsonObject.optJSONArray("statusList");
                // The statusList array is parsed with the shared Gson into property status
                // objects; an empty result skips the loop.
                List<DevicePropertyStatus> devicePropertyStatusList = GsonHolder.getInstance().getGson().fromJson(statusListJson.toString(),
                    new TypeToken<List<DevicePropertyStatus>>() {
                    }.getType());
                if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
                    String sourceObjectId = jsonObject.optString("deviceId");
                    List<String> isReportedId = new ArrayList<>();
                    for (DevicePropertyStatus status : devicePropertyStatusList) {
                        // Each entry missing an id ("" or "0") inherits the payload's deviceId
                        // when that one is usable, and an empty uid inherits the payload uid.
                        if (isEmptyOrZero(status.getDeviceId()) && !isEmptyOrZero(sourceObjectId)) {
                            status.setDeviceId(sourceObjectId);
                        }
                        if (TextUtils.isEmpty(status.getUid())) {
                            status.setUid(uid);
                        }

                        MyLogger.ylog().i("onEventMainThread: for -> " + status.getDeviceId() + ", " +
                            isReportedId.contains(status.getDeviceId()));
                        // The lookup uses only the status uid with type 128, sorted, and takes the
                        // first row; the patched deviceId is used only by the log line above.
                        List<Device> deviceList = DeviceDao2.getInstance().queryByUidTypeSorted(status.getUid(),
                            128);
                        if (deviceList != null && deviceList.size() > 0) {
                            // hub可能重复上报信息，需要去重
                            Device device = deviceList.get(0);
                            // Duplicate reports collapse through isReportedId. Example: five
                            // statuses under one uid map to the same first device and produce a
                            // single update. A device with delFlag 1 is never pushed.
                            if (!isReportedId.contains(device.getDeviceId())) {
                                MyLogger.ylog().i("onEventMainThread: " + device.getDeviceId() + ", " +
                                    device.getDelFlag());
                                if (device.getDelFlag() != 1) {
                                    MyLogger.ylog().i("onEventMainThread: " + device);
                                    FlutterDeviceUtil.getInstance().updateDevice(device, null);
                                    isReportedId.add(device.getDeviceId());
                                }
                            }
                        }
                    }
                }
            }
        } else if (113 == baseEvent.getCmd()) {
            // 个人中心收到设置或被授权的更新
            String pushReason = baseEvent.getPayloadJson().optString("pushReason");
            if (pushReason != null && pushReason.equals("update family")) {
                String familyId = baseEvent.getPayloadJson().optString("familyId");
                if (!TextUtils.isEmpty(familyId)) {
                    // 查询通知情况
                    FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(familyId);
                }
            }
        }
    }

    /**
     * True for null, "" and "0", which this class treats as no device id.
     */
    private boolean isEmptyOrZero(String str) {
        return TextUtils.isEmpty(str) || "0".equals(str);
    }

    /**
     * Only two event subtypes are handled; any other DeviceErrorEvent is ignored.
     */
    public final void onEventMainThread(DeviceErrorEvent event) {
        if (event instanceof DeviceErrorEvent.HeatPumpChangeMode) {
            // 空气能更改模式成功
            HashMap<String, Object> message = new HashMap<>();
            message.put("data", event.buildProperties());
            message.put("action", "heatPumpChangeMode");

            HashMap<String, Object> fMessage = new HashMap<>();
            fMessage.put("namespace", "heatPumpChangeModeStatus");
            fMessage.put("message", new Gson().toJson(message));

            // 通知Flutter
            FlutterMessage.getInstance().sendToHost(fMessage);
        } else if (event instanceof DeviceErrorEvent.WaterError) {
            String deviceId = event.getDeviceId();
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null && 513 == device.getDeviceType() &&
                1037 == device.getSubDeviceType()) {
                // 全屋净水器的设备id
                device = DeviceDao2.getInstance().findLatestByUidTypeSub(device.getUid(), 554,
                    1027);
            }
            // For a matched 513/1037 device, the pushed model is the uid's latest 554/1027 device
            // instead.
            HmDevice hmDevice = FlutterDeviceUtil.getInstance().toHmDevice(device);
            // Event properties are merged into the device model, replacing values under the same
            // keys.
            hmDevice.getProperties().putAll(event.buildProperties());
            MyLogger.ylog().i("FlutterDeviceUtil, deviceModel pluseData: " +
                hmDevice.getProperties().toString());

            HashMap<String, Object> message = new HashMap<>();
            message.put("data", hmDevice);
            message.put("action", "deviceStatusReport");

            HashMap<String, Object> fMessage = new HashMap<>();
            fMessage.put("namespace", "device_manage_report");
            fMessage.put("message", new Gson().toJson(message));

            // 通知Flutter
            FlutterMessage.getInstance().sendToHost(fMessage);
        }
    }

    /**
     * Any hub online-state change triggers a non-forced incremental update.
     */
    public final void onEventMainThread(QueryHubOnlineStatusChangeEvent event) {
        MyLogger.wlog().i("有网关状态发生了变化");
        IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
    }

    /**
     * Forwarded only when the current family id is set and equals the event's, and the event
     * carries a deviceId.
     */
    public final void onEventMainThread(PrivacyDeviceChangeEvent event) {
        if (!TextUtils.isEmpty(FamilyHelper.getCurrentFamilyId()) &&
            event.getFamilyId().equals(FamilyHelper.getCurrentFamilyId()) &&
            !TextUtils.isEmpty(event.getDeviceId())) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("familyId", event.getFamilyId());
            data.put("deviceId", event.getDeviceId());


            HashMap<String, Object> message = new HashMap<>();
            String action = "";
            // A subtype other than Setting or Authority is still sent, with an empty action.
            if (event instanceof PrivacyDeviceChangeEvent.Setting) {
                // 隐私控制设置属性更改
                action = "privacyDeviceSetting";
            } else if (event instanceof PrivacyDeviceChangeEvent.Authority) {
                // 单个被授权设备更改
                action = "privacyDeviceAuthority";
            }
            message.put("action", action);
            message.put("data", data);

            HashMap<String, Object> fMessage = new HashMap<>();
            fMessage.put("namespace", "family_manage_report");
            fMessage.put("message", new Gson().toJson(message));

            // 通知Flutter
            FlutterMessage.getInstance().sendToHost(fMessage);
        }
    }
}
