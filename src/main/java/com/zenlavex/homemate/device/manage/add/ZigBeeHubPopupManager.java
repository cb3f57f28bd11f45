/*
 * Builds the hub choice for adding ZigBee devices and reports the outcome through overridable
 * hooks (onHubsSelected, onHubItemsReady, onNoHubs, onPopupDismissed), which are empty here.
 * Gateways of a family, either all of them or only the reachable ones, are filtered through
 * ProductManager and turned into HMItems. A "random" placeholder item with uid "-1" is then put
 * first and preselected. When there is more than one hub, a single ListPopup shows the list, and
 * Confirm runs an online-status query. The selection is passed on only if a matching hub is
 * reported online. The popup callbacks and the query handler share familyId, hubSelecting and
 * hubChecker, and each new query stops the previous one.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.dialog.DialogConfig;
import com.zenlavex.homemate.view.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:ZigBee设备添加时的主机选择弹窗管理类
 */
public class ZigBeeHubPopupManager {

    /**
     * Created lazily by initPopup and reused for every later popup; it stays null until a family
     * with more than one hub is shown.
     */
    private ListPopup listPopup;
    /**
     * When true, hasOnlineHub accepts an online hub only if its uid passes
     * ProductManager.isCompatibleCode.
     */
    private boolean productFilter = false;
    /**
     * Set when the popup is shown and cleared by both buttons, so the dismiss listener calls
     * onPopupDismissed only when the popup closed some other way.
     */
    private boolean hubSelecting = false;
    private BaseActivity activity;
    private Context appContext;
    /**
     * Written by the show and query methods; queryHubStatus reads it when Confirm is pressed.
     */
    private String familyId;
    /**
     * Each call of queryDeviceHubStatus or queryHubStatus stops the previous request and creates a
     * new one with its own result handler.
     */
    private OnlineStatusRequest hubChecker;

    public ZigBeeHubPopupManager(BaseActivity baseActivity) {
        activity = baseActivity;
        this.appContext = baseActivity.getApplicationContext();
    }

    public void setProductFilter(boolean productFilter) {
        this.productFilter = productFilter;
    }

    /**
     * A uid of "-1" marks the "random" entry built by createRandomDevice; a null device never
     * counts.
     */
    public boolean isPlaceholder(Device device) {
        return device != null && StringUtil2.isEqual("-1", device.getUid());
    }

    /**
     * Hook methods with empty bodies; callers get results only by overriding them.
     */
    public void onPopupDismissed() {

    }

    public void onHubsSelected(List<Device> selectedHubs) {
    }

    public void onHubItemsReady(List<HMItem> hmItems, boolean countdown) {
    }

    /**
     * Unlike showHubPopupForFamily, this never opens the popup: the items go straight to
     * onHubItemsReady, and even a single hub gets the placeholder in front.
     */
    public void showHubListForFamily(String familyId, boolean selectionMode) {
        dismissPopup();
        List<HMItem> hmItems = loadFamilyHubItems(familyId);
        showHubItems(familyId, hmItems, selectionMode);
    }

    private void showHubItems(String familyId, List<HMItem> hmItems, boolean selectionMode) {
        MyLogger.ylog().d("Hub list.familyId:" + familyId + ",hmItems:" + hmItems);
        this.familyId = familyId;
        // For example, two hubs become three items, with the selected placeholder at index 0.
        if (CollectionUtil.isNotEmptyCollection(hmItems)) {
            HMItem item = createRandomItem();
            item.setSelected(true);
            hmItems.add(0, item);
            onHubItemsReady(hmItems, selectionMode);
        } else {
            onNoHubs(familyId);
        }
    }

    public void showHubPopupForFamily(String familyId) {
        dismissPopup();
        List<HMItem> hmItems = loadFamilyHubItems(familyId);
        showHubPopup(familyId, hmItems);
    }

    public void showLocalHubPopup(String familyId) {
        dismissPopup();
        List<HMItem> hmItems = loadLocalHubItems(familyId);
        showHubPopup(familyId, hmItems);
    }

    /**
     * Checks one given device instead of a popup selection. If that device is the placeholder,
     * getHubUids returns an empty list, and any online hub then satisfies hasOnlineHub.
     */
    public void queryDeviceHubStatus(String familyId, Device device) {
        this.familyId = familyId;
        BaseRequest2.stopRequests(this.hubChecker);
        this.hubChecker = new OnlineStatusRequest() {
            @Override
            protected void onOnlineStatusResult(int result, Map<String, Integer> hubMap) {
                // A result of 0 means the query succeeded; any other value is shown as an error
                // toast.
                if (result == 0) {
                    List<Device> selectedHubs = new ArrayList<>();
                    selectedHubs.add(device);
                    List<String> hubUids = getHubUids(selectedHubs);
                    if (hasOnlineHub(hubMap, hubUids)) {
                        onHubsSelected(selectedHubs);
                        dismissPopup();
                    } else {
                        ToastUtil.showToast(R.string.gateway_offline);
                    }
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        hubChecker.queryOnlineStatus(familyId);
    }

    private void showHubPopup(String familyId, List<HMItem> hmItems) {
        MyLogger.kLog().d("Hub list.familyId:" + familyId + ",hmItems:" + hmItems);
        this.familyId = familyId;
        if (CollectionUtil.isNotEmptyCollection(hmItems)) {
            // With two or more hubs the popup lets the user pick. With exactly one hub there is no
            // popup, and the placeholder device is reported rather than that hub.
            if (hmItems.size() > 1) {
                hubSelecting = true;
                initPopup();
                HMItem item = createRandomItem();
                item.setSelected(true);
                hmItems.add(0, item);
                listPopup.showListPopup(hmItems);
                // Stops a pending status query when the popup closes, so a late result is not
                // acted on.
                listPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        BaseRequest2.stopRequests(hubChecker);
                        if (hubSelecting) {
                            onPopupDismissed();
                        }
                    }
                });
            } else {
                List<Device> selectedHubs = new ArrayList<>();
                selectedHubs.add(createRandomDevice());
                onHubsSelected(selectedHubs);
            }
        } else {
            onNoHubs(familyId);
        }
    }

    public void onNoHubs(String familyId) {

    }

    /**
     * Returns true when any device in the list is the uid "-1" placeholder; an empty list gives
     * false.
     */
    protected boolean containsHub(List<Device> devices) {
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            for (Device device : devices) {
                if (isPlaceholder(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPopupShowing() {
        return listPopup != null && listPopup.isShowing();
    }

    /**
     * Runs from the Confirm button. The selected items are read when the result arrives, not when
     * the button is clicked.
     */
    private void queryHubStatus() {
        BaseRequest2.stopRequests(hubChecker);
        hubChecker = new OnlineStatusRequest() {
            @Override
            protected void onOnlineStatusResult(int result, Map<String, Integer> hubMap) {
                // If the popup was closed while the query ran, the result is only logged.
                if (isPopupShowing()) {
                    if (result == 0) {
                        List<Device> selectedHubs = getSelectedHubs();
                        List<String> hubUids = getHubUids(selectedHubs);
                        if (hasOnlineHub(hubMap, hubUids)) {
                            onHubsSelected(selectedHubs);
                            dismissPopup();
                        } else {
                            ToastUtil.showToast(R.string.gateway_offline);
                        }
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                } else {
                    MyLogger.kLog().w("Popup is dismiss,don't handle query hub online status result.");
                }
            }
        };
        hubChecker.queryOnlineStatus(familyId);
    }

    /**
     * Any exception thrown while dismissing is swallowed, so callers can dismiss without checking
     * state first.
     */
    private void dismissPopup() {
        if (listPopup != null && listPopup.isShowing()) {
            try {
                listPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true on the first hub whose status is 1, that is selected (or the selection is
     * empty), and that passes the product filter. Example: with {A:1, B:0}, selecting [B] gives
     * false, while an empty selection gives true through A.
     */
    private boolean hasOnlineHub(Map<String, Integer> hubMap, List<String> selectedHubUids) {
        if (CollectionUtil.isNotEmptyMap(hubMap)) {
            Set<String> hubUids = hubMap.keySet();
            for (String hubUid : hubUids) {
                Integer onlineStatus = hubMap.get(hubUid);
                if (onlineStatus == 1) {
                    if (CollectionUtil.isEmptyCollection(selectedHubUids) || selectedHubUids.contains(hubUid)) {
                        if (!productFilter || ProductManager.isCompatibleCode(hubUid)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private List<Device> getSelectedHubs() {
        List<HMItem> selectedItems = listPopup.getSelectedItems();
        return toDevices(selectedItems);
    }

    /**
     * Returns the uids of the given devices, dropping the placeholder. A list holding only the
     * placeholder therefore yields an empty list, which hasOnlineHub treats as "any hub".
     */
    public List<String> getHubUids(List<Device> selectedHubs) {
        List<String> hubUids = new ArrayList<>(selectedHubs.size());
        for (Device device : selectedHubs) {
            //过滤占位
            if (!isPlaceholder(device)) {
                hubUids.add(device.getUid());
            }
        }
        return hubUids;
    }

    /**
     * Configures the popup only once. The popup is not cancelable and stays open after an item is
     * picked, so Confirm can run the status check first.
     */
    private void initPopup() {
        if (listPopup == null) {
            listPopup = new ListPopup(activity) {
                @Override
                public void onPopupBackPressed() {
                    onPopupDismissed();
                }
            };
            String title = appContext.getString(R.string.add_zigbee_device_hub_list_popup_title);
            listPopup.setTitle(title);
            listPopup.setSingleSelect(true);
            listPopup.setDialogConfig(new DialogConfig().setButtonNumber(2).setCancelable(false)
                    .setDismissAfterSelect(false).setMultiSelection(true)).setMaxItemCount(5);
            listPopup.setLeftButtonText(appContext.getString(R.string.cancel)).setLeftButtonTextColor(appContext.getResources().getColor(R.color.font_common_black_4a4a4a)).setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLogger.kLog().d("Cancel select hub");
                    // hubSelecting is cleared before dismiss, so the dismiss listener does not
                    // call onPopupDismissed a second time after this handler does.
                    hubSelecting = false;
                    listPopup.clearSelectedItems();
                    listPopup.dismiss();
                    onPopupDismissed();
                }
            });
            String fontColor = AppSettingUtil.getFontColor();
            // Without a configured font color, the confirm button uses the cancel button's text color.
            int rightButtonTextColor = TextUtils.isEmpty(fontColor) ? appContext.getResources().getColor(R.color.font_common_black_4a4a4a) : Color.parseColor(fontColor);
            listPopup.setRightButtonText(appContext.getString(R.string.confirm)).setRightButtonTextColor(rightButtonTextColor).setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared so that the dismiss after a successful check does not report a
                    // cancellation through onPopupDismissed.
                    hubSelecting = false;
                    List<HMItem> selectedItems = listPopup.getSelectedItems();
                    MyLogger.kLog().d("Start to enable zigbee network.selectedItems:" + selectedItems);
                    queryHubStatus();
                }
            });
        }
    }

    /**
     * Builds the placeholder device that stands for "let the system choose"; its uid "-1" is what
     * isPlaceholder and getHubUids test.
     */
    private Device createRandomDevice() {
        Device device = new Device();
        device.setUid("-1");
        device.setDeviceName(appContext.getString(R.string.random));
        return device;
    }

    private HMItem createRandomItem() {
        return toHMItem(createRandomDevice());
    }

    private HMItem toHMItem(Device gateway) {
        HMItem item = new HMItem();
        item.setId(gateway.getUid());
        item.setTitle(DeviceIconUtil.getDisplayName(gateway));
        item.setDescribe(null);
        item.setObject(gateway);
        item.setSelected(false);
        // The placeholder always shows as online. Device type 114 uses the stored DeviceStatus and
        // counts as online when none is recorded; every other device uses OnlineCache.
        if ("-1".equals(gateway.getUid())) {//占位项
            item.setOnline(true);
        } else if (gateway.getDeviceType() == 114) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(gateway);
            item.setOnline(deviceStatus == null ? true : deviceStatus.isOnline());
        } else {
            item.setOnline(OnlineCache.isOnline(ViHomeProApp.getAppContext(), gateway.getUid()));
        }
        return item;
    }

    /**
     * Uses every titled device of the family, whereas loadLocalHubItems uses only devices
     * DeviceListManager reports as reachable.
     */
    private List<HMItem> loadFamilyHubItems(String familyId) {
        List<Device> gateways = DeviceListManager.getDeviceListWithTitles(familyId, false);
        List<Device> filteredGateways = new ArrayList<>();
        for (Device device : gateways) {
            if (!ProductManager.getInstance().isExcludedFromHubList(device)) {
                filteredGateways.add(device);
            }
        }
        return toItems(filteredGateways);
    }

    private List<HMItem> toItems(List<Device> gateways) {
        List<HMItem> items = new ArrayList<>();
        int size = gateways.size();
        for (int i = 0; i < size; i++) {
            items.add(toHMItem(gateways.get(i)));
        }
        return items;
    }

    private List<HMItem> loadLocalHubItems(String familyId) {
        List<Device> gateways = DeviceListManager.getReachableDevices(appContext, familyId);
        List<Device> filteredGateways = new ArrayList<>();
        for (Device device : gateways) {
            if (!ProductManager.getInstance().isExcludedFromHubList(device)) {
                filteredGateways.add(device);
            }
        }
        return toItems(filteredGateways);
    }

    /**
     * Items without an attached object are skipped, so the result can be shorter than the
     * selection.
     */
    private List<Device> toDevices(List<HMItem> items) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(items)) {
            for (HMItem item : items) {
                if (item.getObject() != null) {
                    devices.add((Device) item.getObject());
                }
            }
        }
        return devices;
    }

}
