/*
 * Looks for unbound hubs on the local network and, if asked, unbound WiFi devices afterwards, then
 * offers an admin user a dialog that opens an add screen for what was found. startSearch registers
 * this object as the BindStatusQuery callback and posts a main-thread message that starts the
 * query. onQueryHubBindStatus then either builds a hub dialog or, when no unbound hub is reported,
 * moves on to searchWifiDevices, whose results arrive in the DeviceQueryUnbindModel subclass made
 * by initSearcher. Both paths share showUnbindDialog and one CustomizeDialog instance. If the
 * activity is not visible, the dialog's text and intent are stored, and resumeDialog shows them
 * later.
 */
package com.zenlavex.homemate.device.searchdevice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.manage.add.AddUnbindDeviceActivity;
import com.zenlavex.homemate.device.manage.add.AddUnbindHubActivity;
import com.zenlavex.homemate.model.DeviceQueryUnbindModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewayModelCache;

import unbind.LanUnbindDeviceCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 查找未绑定的集控及WiFi设备
 */
public class HubSearchController implements BindStatusQuery.BindStatusCallback {
    // 上下文和资源
    private BaseActivity activity;
    private Resources resources;
    /**
     * Used for the searches, the device intent and cache keys. The activity itself is used for
     * dialogs and for starting the hub screen.
     */
    private Context appContext;

    // 功能组件
    private BindStatusQuery hubBindStatusQuery;
    private DeviceQueryUnbindModel unbindDeviceSearcher;

    // 弹窗
    private CustomizeDialog hubFoundDialog;
    /**
     * One instance serves both hub and device results. hubFoundDialog is set to this same object
     * when a hub dialog is requested.
     */
    private CustomizeDialog unbindDialog;

    // 状态
    private boolean searchWifiDevice;
    /**
     * True while a dialog request is being held back because the activity was not visible.
     * showUnbindDialog clears it once a dialog is actually shown.
     */
    private boolean dialogPending;

    /**
     * Arguments of the latest deferred dialog. Each deferral overwrites them, so only the most
     * recent request can be resumed.
     */
    private String dialogContent, cancelText, confirmText;
    private Intent pendingIntent;

    /**
     * Message codes for the handler below. Each one starts a single search when handled.
     */
    private static final int MSG_SEARCH_HUBS = 1;
    private static final int MSG_SEARCH_WIFI = 2;

    /**
     * Tied to the main looper, so both searches start on the UI thread whichever thread posts the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_WIFI:
                    // The SSID is read when the message is handled, not when it was posted.
                    unbindDeviceSearcher.queryUnbinds(appContext, false, WifiUtils.getCurrentSsid(appContext));
                    break;
                case MSG_SEARCH_HUBS:
                    hubBindStatusQuery.start();
                    break;
            }
        }
    };

    /**
     * Only stores references. No search starts until startSearch or searchWifiDevices is called.
     */
    public HubSearchController(BaseActivity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.appContext = activity.getApplicationContext();
    }

    // 创建未绑定子设备Intent
    private Intent createDeviceIntent(ArrayList<DeviceQueryUnbind> deviceList) {
        Intent intent = new Intent(appContext, AddUnbindDeviceActivity.class);
        // The whole filtered list goes to AddUnbindDeviceActivity as the single "device" extra.
        intent.putExtra("device", deviceList);
        return intent;
    }

    // 创建网关Intent
    private Intent createHubIntent(String uid, String model, String hv) {
        // A GatewayInfo is built only when a version string is known. Otherwise the factory
        // receives null.
        GatewayInfo gatewayInfo = null;
        if (!TextUtils.isEmpty(hv)) {
            gatewayInfo = new GatewayInfo();
            gatewayInfo.uid = uid;
            gatewayInfo.model = model;
            gatewayInfo.setVersion(hv);
        }
        AddHubBean addHubBean = AddHubBeanFactory.createAddHubBean(appContext, uid, model, 0, gatewayInfo);
        Intent intent = new Intent(activity, AddUnbindHubActivity.class);
        intent.putExtra("addHubBean", addHubBean);
        return intent;
    }

    /**
     * Created lazily, once. Later searches reuse the same model and its overridden result
     * callback.
     */
    private void initSearcher() {
        if (unbindDeviceSearcher == null) {
            unbindDeviceSearcher = new DeviceQueryUnbindModel(appContext) {
                @Override
                public void onUnbindResult(ArrayList<DeviceQueryUnbind> result, long seq, int dev) {
                    super.onUnbindResult(result, seq, dev);
                    // Keeps only devices that ProductManager reports as unbound and that have a
                    // product name, because the one-device dialog text is built from that name.
                    // Devices without a name are logged and skipped.
                    ArrayList<DeviceQueryUnbind> devices = new ArrayList<>();

                    if (result != null && !result.isEmpty()) {
                        for (DeviceQueryUnbind device : result) {
                            if (ProductManager.getInstance().isUnbound(device)) {
                                if (!TextUtils.isEmpty(DeviceDescUtils.getProductName(device))) {
                                    devices.add(device);
                                } else {
                                    MyLogger.kLog().e("找不到" + device + "设备描述数据，不显示已找到的设备提示");
                                }
                            }
                        }
                    }

                    // The cache under the current SSID is written only when dev is 0, and it is
                    // written even when the filtered list is empty.
                    if (dev == 0) {
                        LanUnbindDeviceCache.saveDevices(devices, WifiUtils.getCurrentSsid(mContext));
                    }

                    // Non-admin users never get this dialog, although the cache above is still
                    // written for them.
                    if (FamilyHelper.isCurrentUserAdmin()) {
                        if (activity != null && activity.isVisible() && dev == 0 && result != null && devices.size() != 0) {
                            // Exactly one device: its product name fills the text and the button
                            // says Add. With, for example, three devices, the count 3 fills the
                            // plural text and the button opens the list view.
                            if (devices.size() == 1) {
                                String content = String.format(mContext.getString(R.string.unbind_device_found_content),
                                        DeviceDescUtils.getProductName(devices.get(0)));
                                showUnbindDialog(
                                        content,
                                        resources.getString(R.string.cancel),
                                        resources.getString(R.string.add),
                                        createDeviceIntent(devices));
                            } else {
                                String content = String.format(
                                        resources.getString(R.string.unbind_devices_found_content),
                                        devices.size());
                                showUnbindDialog(
                                        content,
                                        resources.getString(R.string.cancel),
                                        resources.getString(R.string.unbind_device_found_look),
                                        createDeviceIntent(devices));
                            }
                        }
                    } else {
                        MyLogger.kLog().d("Family member,don't show found unbind device dialog.");
                    }
                }
            };
        }
    }

    /**
     * Returns true as soon as any non-null entry has bind status 0. A null list, or only null
     * entries, gives false.
     */
    private boolean hasUnboundHub(List<HubBindStatus> hubBindStatusList) {
        if (hubBindStatusList != null) {
            for (HubBindStatus hubBindStatus : hubBindStatusList) {
                if (hubBindStatus != null && hubBindStatus.getBindStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private CustomizeDialog showUnbindDialog(String content, String cancel, String confirm, Intent intent) {
        // A dialog already showing is closed first, so the same instance can be refilled with new
        // text.
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }

        if (unbindDialog == null) {
            unbindDialog = new CustomizeDialog(activity);
        }

        if (activity != null) {
            unbindDialog.setDialogTitleText(resources.getString(R.string.unbind_device_found));
            unbindDialog.setMultipleBtnText(cancel, confirm);

            MyLogger.commLog().d("activity.isVisible():" + activity.isVisible() + " ,isShowAgain:" + isDialogPending());

            // When the activity is hidden, nothing is shown. The arguments are saved for
            // resumeDialog, and the caller still gets the dialog object back.
            if (!activity.isVisible()) {
                dialogPending = true;
                MyLogger.commLog().d("界面不可见不显示dialog");

                dialogContent = content;
                cancelText = cancel;
                confirmText = confirm;
                pendingIntent = intent;
                return unbindDialog;
            } else {
                // Clearing the flag here stops resumeDialog from showing the same dialog a second
                // time.
                dialogPending = false;
            }

            // Confirm closes the dialog and opens the add screen. Admin rights are checked again
            // at tap time, so the result reflects the role when the button is pressed.
            unbindDialog.showMultipleBtnCustomDialog(content, 2, null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    unbindDialog.dismiss();
                    if (FamilyHelper.isCurrentUserAdmin()) {
                        activity.startActivity(intent);
                    } else {
                        MyLogger.kLog().d("Current family is member,can not add hub.");
                    }
                }
            });
        }
        return unbindDialog;
    }

    public void dismissHubDialog() {
        // Skipped when the activity is finishing or destroyed. Any exception from dismiss is
        // logged instead of propagating.
        if (hubFoundDialog != null && activity != null && !activity.isFinishingOrDestroyed()) {
            try {
                hubFoundDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
    }

    @Override
    public void onQueryHubBindStatus(int result, List<HubBindStatus> deviceList) {
        MyLogger.ylog().i("onQueryHubBindStatus: " + result);
        // With no unbound hub, no hub dialog appears. The WiFi search follows only if startSearch
        // asked for it and WiFi is connected.
        if (CollectionUtil.isEmpty(deviceList) || !hasUnboundHub(deviceList)) {
            if (searchWifiDevice) {
                if (NetworkUtil.isWifiConnected(appContext)) {
                    searchWifiDevices();
                }
            }
            return;
        }

        MyLogger.ylog().i("onQueryHubBindStatus: " + deviceList);
        List<String> newHubs = new ArrayList<>();
        int type = 0;

        // 只有找到类型为3的集控时才记录
        HubBindStatus addDeviceBean = null;
        // Collects unbound uids in order but stops at the first one whose model has WiFi flag 3,
        // and that hub becomes addDeviceBean. After the loop, type holds the flag of the last
        // unbound hub that was checked.
        for (HubBindStatus hubBindStatus : deviceList) {
            if (hubBindStatus != null && hubBindStatus.getBindStatus() == 0) {
                newHubs.add(hubBindStatus.getUid());
                String gatewayModel = GatewayModelCache.getModel(appContext, hubBindStatus.getUid());
                type = ProductManager.getInstance().getWifiFlagByModel(gatewayModel);
                if (type == 3) {
                    addDeviceBean = hubBindStatus;
                    break;
                }
            }
        }

        MyLogger.ylog().i("onQueryHubBindStatus: newHubs.size->" + newHubs.size());

        // hasUnboundHub already guaranteed at least one uid here, so in practice this gate limits
        // the hub dialog to admins.
        if (!CollectionUtil.isNotEmpty(newHubs) || !FamilyHelper.isCurrentUserAdmin()) {
            MyLogger.kLog().d("newHubs:" + newHubs);
            return;
        }

        // The default pick is the first unbound hub and its flag. A flag-3 hub overrides uid and
        // model and keeps type 3. Example: hubs A (flag 2) then B (flag 3) give uid B, type 3 and
        // the count text; only A gives uid A, type 2 and the hub text.
        String uid = newHubs.get(0);
        String model = GatewayModelCache.getModel(appContext, uid);
        int firstType = ProductManager.getInstance().getWifiFlagByModel(model);

        if (addDeviceBean != null) {
            uid = addDeviceBean.getUid();
            model = GatewayModelCache.getModel(appContext, uid);
        } else {
            type = firstType;
        }

        String content;
        // Flag 2 selects the hub text, 257 selects the alarm host text, and anything else selects
        // the count plural. Each is formatted with a count of 1 in the English locale, so the
        // digit is always ASCII.
        if (type == 2) {
            content = String.format(Locale.ENGLISH,
                    resources.getString(R.string.unbind_device_found_hub_content), 1);
        } else if (type == 257) {
            content = String.format(Locale.ENGLISH,
                    resources.getString(R.string.unbind_device_found_alarm_host_content), 1);
        } else {
            content = String.format(Locale.ENGLISH,
                    appContext.getResources().getQuantityString(R.plurals.count_plurals, 1), 1);
        }

        // A version is known only for a flag-3 hub. Otherwise createHubIntent gets null and builds
        // no GatewayInfo.
        String hv = null;
        if (addDeviceBean != null) {
            hv = addDeviceBean.version;
        }

        // Keeps the returned shared dialog so that dismissHubDialog can close it.
        hubFoundDialog = showUnbindDialog(
                content,
                resources.getString(R.string.cancel),
                resources.getString(R.string.add),
                createHubIntent(uid, model, hv));
    }

    /**
     * Called from outside and after a hub result with no unbound hub. The query itself runs later,
     * on the main thread, through the handler.
     */
    public void searchWifiDevices() {
        MyLogger.commLog().d("searchWifiDevice()");
        if (unbindDeviceSearcher == null) {
            initSearcher();
        }
        handler.sendEmptyMessage(MSG_SEARCH_WIFI);
    }

    public boolean isDialogPending() {
        return dialogPending;
    }

    /**
     * The flag only decides whether a WiFi device search follows a hub result that has no unbound
     * hub. The callback is set again on every call.
     */
    public void startSearch(boolean type) {
        MyLogger.commLog().d("Start to search local hubs.searchWifiDevice:" + type);
        searchWifiDevice = type;
        if (hubBindStatusQuery == null) {
            hubBindStatusQuery = new BindStatusQuery(appContext);
        }
        hubBindStatusQuery.setCallback(this);
        handler.sendEmptyMessage(MSG_SEARCH_HUBS);
    }

    /**
     * Meant for when the activity becomes visible again. If it is still hidden, showUnbindDialog
     * simply stores the same arguments again.
     */
    public void resumeDialog() {
        if (isDialogPending()) {
            showUnbindDialog(dialogContent, cancelText, confirmText, pendingIntent);
        }
    }

    /**
     * Stops both searches but leaves dialogs alone; dismissHubDialog closes the hub dialog.
     */
    public void release() {
        if (unbindDeviceSearcher != null) {
            unbindDeviceSearcher.cancel();
        }

        if (hubBindStatusQuery != null) {
            hubBindStatusQuery.stop();
        }

        if (handler != null) {
            // Drops any queued search message, so no search starts after release.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
