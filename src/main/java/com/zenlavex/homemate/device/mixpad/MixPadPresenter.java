/*
 * Runs the screen that binds a scanned pad gateway to a family. The constructor reads uid, family
 * and flags from the Intent, shows the QR code and family, and registers on EventBus. start()
 * creates a GatewayBindingHandler once, whose callbacks forward results to the view. On a failed
 * bind it retries every 800 ms while loopSearchBind holds. On result 117 it requests a full server
 * load and waits for a device-table QueryWifiDeviceDataEvent, then shows devices from the local
 * database. After a server switch, binding uses the family that addDefaultFamily created, and
 * refreshFamily sends a delete for it, then reconnects to the original server. release() stops
 * requests, clears pending callbacks and unregisters.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.switchserver.SwitchServerReconnector;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.AddFamilyRequest;
import com.zenlavex.homemate.model.family.DeleteFamilyRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.GatewayBindingHandler;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.Iterator;
import java.util.List;

/**
 * MixPad设备管理Presenter
 * 处理业务逻辑、数据处理和服务器交互
 */
public class MixPadPresenter implements MixPadContract.BindCallback {

    private Context context;
    private MixPadContract.MixPadView view;

    // 数据
    private String uid;
    /**
     * Used only to show the family at construction; binding takes its family from getFamily().
     */
    private Family family;
    /**
     * Set only when an add succeeds and cleared in release; getFamily uses it after a server
     * switch.
     */
    private Family createdFamily;
    private boolean switchedServer; // 是否已切换过服务器
    private boolean loopSearchBind; // 循环查询绑定
    /**
     * After this delay, clearLoopSearchBind runs, so later bind failures go to view.onError
     * instead of retrying.
     */
    private int bindTimeoutMillis = 30 * 1000; // 30秒，循环查询绑定超时时间
    /**
     * Set when binding returns 117 and cleared once a device-table event is handled.
     */
    private boolean waitingForDeviceData = false; // 是否等待设备数据刷新完成

    // Gateway绑定控制器
    private GatewayBindingHandler bindController;

    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; the
     * presenter must be built on a thread that has one.
     */
    private final Handler bindRetryHandler = new Handler();

    // 请求对象
    private AddFamilyRequest addFamilyRequest;
    /**
     * Holds a DeleteFamilyRequest, which refreshFamily uses for the created family.
     */
    private DeleteFamilyRequest refreshFamilyRequest;

    /**
     * 构造函数
     * @param context 上下文
     * @param intent Intent参数
     * @param view View实例
     */
    public MixPadPresenter(Context context, Intent intent, MixPadContract.MixPadView view) {
        // Intent keys and defaults are read once here; later changes to the Intent have no effect.
        this.context = context;
        this.view = view;

        // 解析Intent参数
        this.uid = intent.getStringExtra("uid");
        this.family = (Family) intent.getSerializableExtra("family_key");
        this.switchedServer = intent.getBooleanExtra("isHadSwitchServer", false);
        this.loopSearchBind = intent.getBooleanExtra("isLoopSearchBind", false);

        // 通知View显示二维码信息
        view.onQrCodeScanned((QRCode) intent.getSerializableExtra("QRCode"), uid);

        // 通知View显示Family
        if (family == null) {
            view.onNoFamily();
        } else {
            view.showFamily(family);
        }

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 过滤掉部分类型的设备
     * 
     * @param ownDevices 设备列表
     */
    private void removeUnsupportedDevices(List<Device> ownDevices) {
        // Operator precedence groups the first condition as (type 93 with sub type -2 or -1) or a
        // virtual mirror. Removal goes through the iterator so the list can shrink safely during
        // the walk.
        if (CollectionUtil.isNotEmptyCollection(ownDevices)) {
            Iterator<Device> iterator = ownDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device != null && (
                        device.getDeviceType() == 93 &&
                                (device.getSubDeviceType() == -2 || device.getSubDeviceType() == -1) ||
                                ProductManager.isVirtualMirror(device))) {
                    // 过滤掉
                    iterator.remove();
                } else if (ProductManager.getInstance().isType300Sub412Or413(device)) {
                    iterator.remove();
                } else if (device.getDeviceType() == 150) {
                    iterator.remove();
                } else if (ProductManager.getInstance().isType511Sub413(device)) {
                    iterator.remove();
                } else if (device.getDeviceType() == 128) {
                    iterator.remove();
                } else if (device.getDeviceType() == 510) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 取消Loop Search Bind标志
     */
    private void clearLoopSearchBind() {
        loopSearchBind = false;
    }

    /**
     * 开始绑定Gateway操作
     */
    @Override
    public void start() {
        // Both the first call and every retry reuse the single controller built below.
        MyLogger.kLog().e("bind MixPad.");

        // 初始化绑定控制器
        if (bindController == null) {
            bindController = new GatewayBindingHandler(context) {
                @Override
                public void onGatewayBound(Gateway gateway, UserGatewayBind userGatewayBind,
                                           Device mixPadDevice, List<Device> deviceList,
                                           List<DeviceStatus> deviceStatusList) {
                    // 绑定成功，通知View
                    view.showDevices(mixPadDevice, deviceList, deviceStatusList);
                }

                @Override
                public void onFamilyResult(Family family, int mixPadAddResult) {
                    MyLogger.kLog().d(family);
                    view.showFamily(family);
                }

                @Override
                public void onBindFinished(String uid, long userId, int result) {
                    // A result of 0 needs nothing here, because onGatewayBound has already passed
                    // the devices to the view.
                    if (result != 0) {
                        // For 117, nothing is shown now; onEventMainThread finishes the flow once
                        // the device table reloads.
                        if (result == 117) {
                            // 更新全量数据
                            BroadcastNotifier.noticeLoadWithParam(LoadParam.getLoadServerParam(context));
                            waitingForDeviceData = true;
                            return;
                        }
                        // Retrying calls start() again after 800 ms, without limit, until the
                        // timeout clears the flag.
                        if (loopSearchBind) {
                            // 如果是循环查询绑定请求，则再请求一次
                            MixPadPresenter.this.bindRetryHandler.postDelayed(this::retryBind, 800);
                            return;
                        }
                        // 通知View绑定失败
                        view.onError(result);
                    }
                }

                /**
                 * 重试绑定
                 */
                private void retryBind() {
                    MixPadPresenter.this.start();
                }
            };
        }

        // 获取Family
        Family tempFamily = getFamily();
        // With no family, the failure is only logged and the view gets no callback.
        if (tempFamily != null) {
            // Each retry posts another clear, but the first one still fires 30 s after the first
            // start(), so the retry window stays at 30 s from the first attempt.
            if (loopSearchBind) {
                // 循环查询绑定，超时后取消loopSearchBind
                bindRetryHandler.postDelayed(this::clearLoopSearchBind, bindTimeoutMillis);
            }
            // The room comes from a static field on NewDeviceAddActivity.
            bindController.bindGatewayWithKey(uid, tempFamily.getFamilyId(),
                    NewDeviceAddActivity.roomId);
        } else {
            MyLogger.kLog().e("Fail to get family,could not bind MixPad.");
        }
    }

    /**
     * 启动新的Family添加操作
     */
    public void addDefaultFamily() {
        // One request object is reused; an earlier pending add is stopped before a new one is
        // sent.
        if (addFamilyRequest == null) {
            addFamilyRequest = new AddFamilyRequest() {
                @Override
                public void onAddFamilyResult(BaseEvent event) {
                    int result = event.getResult();
                    if (event.isSuccess()) {
                        AddFamilyEvent addFamilyEvent = (AddFamilyEvent) event;
                        // createdFamily changes only on success, so a failed add passes on the
                        // previous value, which may be null.
                        createdFamily = addFamilyEvent.getFamily();
                    }
                    MixPadPresenter.this.onAddFamilyResult(result, createdFamily);
                }
            };
        } else {
            // 停止之前的请求
            BaseRequest2.stopRequests(addFamilyRequest);
        }
        // The add uses type 1 and the localized default family name.
        addFamilyRequest.addFamilyWithType(UserAccountPreferences.getCurrentUserId(context),
                context.getString(R.string.family_default_name), 1);
    }

    /**
     * 对新创建的家庭发起请求，完成后切换回原有的服务器
     */
    public void refreshFamily() {
        // May be called only after a successful addDefaultFamily, because
        // createdFamily.getFamilyId() is read below.
        if (refreshFamilyRequest == null) {
            refreshFamilyRequest = new DeleteFamilyRequest() {
                // Switches back to the original server whatever the delete result was.
                @Override
                public void onDeleteResult(BaseEvent event) {
                    // 切换回原有的服务器
                    switchBackToOriginalServer();
                }
            };
        } else {
            // 停止之前的请求
            BaseRequest2.stopRequests(refreshFamilyRequest);
        }
        // The delete is sent to the server only, with request type 2.
        RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
        requestConfig.type = 2;
        refreshFamilyRequest.deleteFamilyWithConfig(UserAccountPreferences.getCurrentUserId(context),
                createdFamily.getFamilyId(), requestConfig);
    }

    /**
     * Family添加结果回调
     * @param result 结果码
     * @param family Family对象
     */
    public void onAddFamilyResult(int result, Family family) {
    }

    /**
     * 释放资源
     */
    public void release() {
        // 停止所有请求
        BaseRequest2.stopRequests(bindController, addFamilyRequest, refreshFamilyRequest);
        // Removes pending retries and the timeout clear so they don't run after release.
        bindRetryHandler.removeCallbacksAndMessages(null);
        createdFamily = null;

        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 切换回原有的服务器
     */
    public void switchBackToOriginalServer() {
        // The reconnect runs on a pool thread, not on the calling thread.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                MyLogger.kLog().d("重连回原来的服务器");
                SwitchServerReconnector.reconnectOriginalServer(context);
            }
        });
    }

    /**
     * 获取Family对象
     * @return Family对象
     */
    public Family getFamily() {
        Family tempFamily;
        // After a server switch only the created family is used, and it may still be null.
        // Otherwise the current family is loaded by its id.
        if (switchedServer) {
            tempFamily = createdFamily;
            if (tempFamily == null) {
                MyLogger.kLog().w("获取不到新创建的家庭");
            }
        } else {
            // 获取当前的家庭
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            tempFamily = FamilyDao.getInstance().getByFamilyId(currentFamilyId);
        }
        return tempFamily;
    }

    /**
     * 是否切换过服务器
     * @return true表示已切换
     */
    public boolean isHadSwitchServer() {
        return switchedServer;
    }

    /**
     * 是否正在创建Family
     * @return true表示正在创建
     */
    public boolean isCreatingFamily() {
        // When the server was switched, exactly one of this and hasCreatedFamily is true; without
        // a switch, both are false.
        return switchedServer && createdFamily == null;
    }

    /**
     * 是否已创建Family
     * @return true表示已创建
     */
    public boolean hasCreatedFamily() {
        return switchedServer && createdFamily != null;
    }

    /**
     * 刷新HomeView
     */
    public void refreshHomeView() {
        // Does nothing unless a family was created after a server switch; it then becomes the
        // current family before the refresh event.
        if (switchedServer && createdFamily != null) {
            FamilyHelper.setCurrentFamilyId(createdFamily.getFamilyId());
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
    }

    /**
     * EventBus事件处理：查询WiFi设备数据完成
     * @param event 查询事件
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        // EventBus runs this on the main thread because of its method name. Only events that name
        // the device table, and only while waiting after a 117 result, are handled.
        MyLogger.hzqLog().i("onEventMainThread->  event:" + event);
        if (event != null && event.getTableNames() != null
                && event.getTableNames().contains("device") && waitingForDeviceData) {
            // If no pad device is found for the uid, the view gets error 117 instead.
            Device mixPadDevice = DeviceDao2.getInstance().findLatestSpecialDevice(uid);
            if (mixPadDevice == null) {
                view.onError(117);
            } else {
                List<Device> devices = DeviceDao2.getInstance().queryDevicesSorted(uid);
                // Unsupported types are removed before showing; no status list is passed.
                removeUnsupportedDevices(devices);
                view.showDevices(mixPadDevice, devices, null);
            }
            // Reset after handling, so later device-table events are ignored.
            waitingForDeviceData = false;
        }
    }
}
