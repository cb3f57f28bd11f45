/*
 * Singleton that decides how a quick connect continues once BLE devices are connected. start
 * checks QuicklyConnectBleManager's connected device list. If any device is ZigBee, it asks
 * ZigBeeHubPopupManager for the current family's hubs and opens a page, a gateway chooser or a
 * failure dialog depending on the result; otherwise it opens the connect page at once.
 * setBaseActivity must run before start when ZigBee devices are present, because the hub query and
 * the dialogs need the activity. The two device-kind flags, extras and bleGatewayMap are shared
 * state that openConnectPage and getGatewayUuid read later.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.add.v2.SelectGatewayActivity;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuicklyConnectManager {

    /**
     * Both flags are recomputed by each start call and then steer openConnectPage and both
     * dialogs.
     */
    private boolean hasZigBeeDevices = false;
    private boolean hasWifiDevices = false;
    public String deviceMac = "";
    private FragmentActivity activity;
    /**
     * Filled by setExtras; openConnectPage reads only the "toMain" entry, which must be a Boolean
     * when present, or the cast fails.
     */
    private Map<String, Object> extras = new HashMap<>();
    /**
     * Maps a BLE device MAC to the gateway id it should join. Within this class it is filled only
     * when exactly two hub items arrive, and it is cleared on every other hub outcome and by the
     * failure dialog.
     */
    private Map<String, String> bleGatewayMap = new HashMap<>(); // ble-gateWay for zigbee
    /** Simple class name of the page that started the quick connect (set with setBaseActivity). */
    public String fromPage = "";

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static final QuicklyConnectManager INSTANCE = new QuicklyConnectManager();

        static QuicklyConnectManager getInstance() {
            return INSTANCE;
        }
    }

    public static final QuicklyConnectManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void start(String macAddress) {
        deviceMac = macAddress;

        // Reset so that flags from an earlier session do not carry over.
        hasWifiDevices = false;
        hasZigBeeDevices = false;
        // check if has zigbee and wifi devices
        for (DeviceQuicklyInfo item : QuicklyConnectBleManager.getInstance().getConnectedDeviceList()) {
            // Stops once both kinds have been seen; for the list ZigBee, Wi-Fi, ZigBee, the loop
            // breaks before it looks at the third item.
            if (hasZigBeeDevices && hasWifiDevices) {
                break;
            }
            // Any device that is not ZigBee counts as a Wi-Fi device.
            if (item.isZigbeeDevice()) {
                hasZigBeeDevices = true;
            } else {
                hasWifiDevices = true;
            }
        }

        if (hasZigBeeDevices) {
            queryOnlineGateways();
        } else {
            openConnectPage();
        }
    }

    private void queryOnlineGateways() {
        // Without an activity, nothing follows: no page opens and no dialog shows.
        if (activity == null) {
            MyLogger.commLog().e("activity == null");
            return;
        }
        ZigBeeHubPopupManager manager = new ZigBeeHubPopupManager(((BaseActivity) activity)) {
            @Override
            public void onNoHubs(String familyId) {
                showConnectFailedDialog();
            }

            @Override
            public void onHubItemsReady(List<HMItem> hubItems, boolean canShowPopup) {
                super.onHubItemsReady(hubItems, canShowPopup);
                // Fewer than two items are treated as no usable hub.
                if (hubItems == null || hubItems.size() <= 1) {
                    showConnectFailedDialog();
                    return;
                }
                // With exactly two items, the item at index 1 is the only gateway candidate, and
                // every ZigBee device is bound to it.
                if (hubItems.size() == 2) {
                    clearBleGatewayMap();
                    HMItem item = hubItems.get(1);
                    if (item.isOnline()) {
                        for (DeviceQuicklyInfo info : QuicklyConnectBleManager.getInstance().getConnectedDeviceList()) {
                            if (info.isZigbeeDevice()) {
                                bindBleDeviceToGateway(info.getBleMac(), item.getId());
                            }
                        }
                        openConnectPage();
                    } else {
                        // When that gateway is offline, Wi-Fi devices still go ahead without any
                        // gateway entries; a ZigBee-only list gets just a toast and no page.
                        if (hasWifiDevices) {
                            openConnectPage();
                        } else {
                            ToastUtil.showToast(R.string.gateway_offline);
                        }
                    }
                } else {
                    // Three or more items: the gateway is chosen on a separate page, so the map
                    // starts empty.
                    clearBleGatewayMap();
                    Intent intent = new Intent(ViHomeProApp.getStaticContext(), SelectGatewayActivity.class);
                    // The activity is started from the application context rather than an
                    // Activity, so FLAG_ACTIVITY_NEW_TASK is required.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ViHomeProApp.getStaticContext().startActivity(intent);
                }
            }
        };

        // Results come back through the overridden onNoHubs and onHubItemsReady above.
        manager.showHubListForFamily(FamilyPrefs.getCurrentFamilyId(), false);
    }

    public void clearBleGatewayMap() {
        bleGatewayMap.clear();
    }

    public void openConnectPage() {
        MyLogger.commLog().i("hasWifiDevices:" + hasWifiDevices + ",hasZigBeeDevices:" + hasZigBeeDevices);
        // Any Wi-Fi device sends the whole batch through the Wi-Fi animation page, even when
        // ZigBee devices are also present.
        if (hasWifiDevices) {
            QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.MODE_WIFI_DEVICES);
            Intent intent = new Intent(ViHomeProApp.getStaticContext(), ConnectDeviceAnimActivity.class);
            Object object = extras.get("toMain");
            if (object != null) {
                intent.putExtra("toMain", (boolean) object);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ViHomeProApp.getStaticContext().startActivity(intent);
        } else {
            // ZigBee-only path: opens the adding page with fixed oldSSID and password strings,
            // then asks QuicklyConnectBleManager to connect all BLE devices with a delay.
            Intent intent = new Intent(ViHomeProApp.getStaticContext(), AddingQuickConnectDeviceActivity.class);
            intent.putExtra("oldSSID", "onlyZigBeeSsid");
            intent.putExtra("password", "onlyZigBeepassword");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ViHomeProApp.getStaticContext().startActivity(intent);

            QuicklyConnectBleManager.getInstance().connectAllBleDeviceWithDelay();
        }
    }

    /**
     * Returns null for a MAC that has no recorded gateway.
     */
    public String getGatewayUuid(String mac) {
        return bleGatewayMap.get(mac);
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect this manager.
     */
    public Map<String, String> getBleGatewayMap() {
        return bleGatewayMap;
    }

    /**
     * A null argument is ignored, and the previous activity and fromPage stay as they were.
     */
    public void setBaseActivity(FragmentActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }
        activity = baseActivity;
        fromPage = baseActivity.getClass().getSimpleName();
        MyLogger.commLog().i("setBaseActivity---activity" + "：" + baseActivity);
    }

    /**
     * Replaces rather than merges: earlier extras are dropped even when extra is null.
     */
    public void setExtras(Map<String, Object> extra) {
        extras.clear();
        if (extra != null) {
            extras.putAll(extra);
        }
    }

    /**
     * Looks up the infrared host product type by its icon file name, first in the app's language
     * and then in English; the result can still be null.
     */
    private AppProductType findInfraredHostType() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext()), AppUtils.getVersionCode(ViHomeProApp.getStaticContext()), 2, "device_120_infrared_host.png");
        if (appProductType == null) {
            appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(ViHomeProApp.getStaticContext()), 2, "device_120_infrared_host.png");
        }
        return appProductType;
    }

    /**
     * A later call for the same MAC overwrites the earlier gateway.
     */
    public void bindBleDeviceToGateway(String bleMac, String gatewayUuid) {
        MyLogger.hzqLog().d("setBleDeviceZigbee-> gatewayUUid: " + gatewayUuid + " ，blemac == " + bleMac);
        bleGatewayMap.put(bleMac, gatewayUuid);
    }

    public void showConnectFailedDialog() {
        if (activity == null) {
            MyLogger.commLog().e("activity == null");
            return;
        }
        clearBleGatewayMap();
        CustomizeDialog dialog = new CustomizeDialog(activity);
        String title = ViHomeProApp.getStaticContext().getString(R.string.device_add_zigbee_failed_title);
        String content = ViHomeProApp.getStaticContext().getString(R.string.device_add_zigbee_failed_content);
        String cancel = ViHomeProApp.getStaticContext().getString(R.string.cancel);
        String confirm = ViHomeProApp.getStaticContext().getString(R.string.device_add_zigbee_failed);
        // With Wi-Fi devices present, the wording changes to a tip, and the cancel button then
        // lets those devices continue without a gateway.
        if (hasWifiDevices) {
            title = ViHomeProApp.getStaticContext().getString(R.string.tip);
            content = ViHomeProApp.getStaticContext().getString(R.string.select_zigbee_try_again);
            cancel = ViHomeProApp.getStaticContext().getString(R.string.no_add_gateway);
            confirm = ViHomeProApp.getStaticContext().getString(R.string.device_add_zigbee_failed);
        }
        dialog.setDialogTitleText(title);
        dialog.showTwoBtnCustomDialog2(content, true,
                cancel, confirm, new OnBtnClickL[]{
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // Cancel moves on only when there are Wi-Fi devices; otherwise it
                                // just closes the dialog.
                                if (hasWifiDevices) {
                                    openConnectPage();
                                }
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // Confirm always opens manual add for the infrared host product
                                // type, whatever mix of devices was found.
                                dialog.dismiss();
                                Intent intent = new Intent(ViHomeProApp.getStaticContext(), ManuallyAddSecondActivity.class);
                                intent.putExtra("productType", findInfraredHostType());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ViHomeProApp.getStaticContext().startActivity(intent);
                            }
                        }});

    }

    public void showGatewayOfflineDialog() {
        if (activity == null) {
            MyLogger.commLog().e("activity == null");
            return;
        }
        CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getString(R.string.tip));
        // Only the second button slot has a listener, and it continues to the connect page when
        // Wi-Fi devices exist.
        dialog.showTwoBtnCustomDialog(activity.getString(R.string.all_gateway_offline_tips),
                activity.getString(R.string.dialog_btn_skip), new OnBtnClickL[]{
                        null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                if (hasWifiDevices) {
                                    openConnectPage();
                                }
                            }
                        }});
    }

    public interface QuicklyConnectCallback {

        void onComplete();
    }

}
