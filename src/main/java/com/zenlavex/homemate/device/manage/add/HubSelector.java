/*
 * Lets the user pick a hub for a family and checks that the chosen hubs are online before
 * reporting them. showHubSelector builds list items from the supported devices. With two or more
 * items it shows a popup headed by a preselected random entry; with exactly one it checks status
 * straight away, using the random entry. A single reused OnlineStatusRequest serves both paths and
 * reads queryIncludesRandom to tell which one started it. A random choice stands for every
 * supported device, and outcomes go to the overridable hooks onHubsOnline, onHubSelectDismissed
 * and onHubListEmpty.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.dialog.DialogConfig;
import com.zenlavex.homemate.view.popup.ListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HubSelector {

    /**
     * Created on the first query and reused afterwards; the dismiss listener stops it when the
     * popup closes.
     */
    private OnlineStatusRequest statusRequest;
    /**
     * includeRandom of the latest queryHubStatus call, read by the reused statusRequest.
     */
    private boolean queryIncludesRandom;
    private ListPopup hubPopup;//选择Hub的popup
    private BaseActivity activity;
    private Context context;
    private String familyId;
    /**
     * True from opening the popup until Cancel or Confirm is pressed, so the dismiss listener can
     * tell a button close from any other close.
     */
    private boolean popupShowing = false;

    public HubSelector(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Picks one of three outcomes by item count: none calls onHubListEmpty, one queries status at
     * once, and more opens the popup. Example: hubs A and B give a popup listing random, A, B,
     * with random selected.
     */
    private void showHubList(String familyId, List<HMItem> hubItems) {
        MyLogger.kLog().d("Hub list.familyId:" + familyId + ",hmItems:" + hubItems);
        this.familyId = familyId;
        if (CollectionUtil.isNotEmptyCollection(hubItems)) {
            if (hubItems.size() > 1) {
                popupShowing = true;
                createHubPopup();
                HMItem randomHub = createRandomHMItem();
                randomHub.setSelected(true);
                // Index 0 puts the random entry at the top of the list, preselected.
                hubItems.add(0, randomHub);
                hubPopup.showListPopup(hubItems);
                hubPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Stops any status query still in flight once the popup closes.
                        BaseRequest2.stopRequests(statusRequest);
                        // The buttons clear the flag and notify by themselves
                        if (popupShowing) {
                            onHubSelectDismissed();
                        }
                    }
                });
            } else {
                // A single hub skips the popup; the query starts from the random entry, which
                // widens to all supported devices.
                queryHubStatus(true);
            }
        } else {
            onHubListEmpty(familyId);
        }
    }

    /**
     * Empty hook, called on Cancel, on back press, or on any dismissal not started from a button.
     */
    public void onHubSelectDismissed() {

    }

    /**
     * Empty hook, called when no supported devices were found.
     */
    public void onHubListEmpty(String familyId) {

    }

    /**
     * 查询Hub在线状态
     *
     * @param includeRandom 是否包含随机Hub
     */
    private void queryHubStatus(boolean includeRandom) {
        // Built once. The anonymous callback reads queryIncludesRandom and hubPopup when the
        // answer arrives, not when the request is created.
        if (statusRequest == null) {
            statusRequest = new OnlineStatusRequest() {
                @Override
                protected void onOnlineStatusResult(int errorCode, Map<String, Integer> resultPkgMap) {
                    // Answers are used only while the popup is up, or when the query came from the
                    // single-hub path, where no popup is shown.
                    if (isHubPopupShowing() || queryIncludesRandom) {
                        if (errorCode == 0) {
                            List<Device> onlineHubList = new ArrayList<>();
                            // The single-hub path starts from the random entry alone; the Confirm
                            // path uses the popup's checked items.
                            if(queryIncludesRandom){
                                Device randomHub = createRandomDevice();
                                onlineHubList.add(randomHub);
                            }else{
                                onlineHubList = getSelectedDevices();
                            }
                            List<Device> hubList = onlineHubList;
                            // Any random entry widens the set to every supported device. Example:
                            // a selection of [random] becomes [A, B].
                            if (containsRandomDevice(hubList)) {
                                hubList = DeviceListManager.getSupportedDevices();
                            }
                            // Uids of real supported hubs only; the random entry and unsupported
                            // devices are left out.
                            List<String> hubUids = filterSupportedUids(hubList);
                            Map<String, Integer> onlineStatus = new HashMap<>();
                            // Keeps only the status entries whose uid is in hubUids; an empty uid
                            // list keeps nothing.
                            Iterator<Map.Entry<String, Integer>> iterator = resultPkgMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Integer> next = iterator.next();
                                if (CollectionUtil.isNotEmptyCollection(hubUids) && hubUids.contains(next.getKey())) {
                                    onlineStatus.put(next.getKey(), next.getValue());
                                }
                            }
                            // After Confirm, popupShowing is already false, so the dismissal that
                            // follows success does not also call onHubSelectDismissed.
                            if (checkGatewayStatus(onlineStatus, hubUids)) {
                                onHubsOnline(hubList);
                                dismissHubPopup();
                            } else {
                                // The popup, if shown, stays open, so another choice can be
                                // confirmed.
                                ToastUtil.showToast(R.string.gateway_offline);
                            }
                        } else {
                            // A nonzero error code is shown as an error toast, and the popup is
                            // left open.
                            ToastUtil.showErrorToast(errorCode);
                        }
                    } else {
                        MyLogger.kLog().w("Popup is dismiss,don't handle query hub online status result.");
                    }
                }
            };
        }
        // Set before every query because the shared callback reads it on answer; a later call
        // overwrites it.
        queryIncludesRandom = includeRandom;
        statusRequest.queryOnlineStatus(familyId);
    }

    /**
     * Empty hook that receives the chosen hubs, or every supported device when random was chosen.
     */
    public void onHubsOnline(List<Device> hubs){

    }

    /**
     * Dismissing fires the dismiss listener, which stops the status request.
     */
    private void dismissHubPopup() {
        if (hubPopup != null && hubPopup.isShowing()) {
            try {
                hubPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes any open popup before rebuilding the list, so a repeated call starts fresh.
     */
    public void showHubSelector(String familyId) {
        dismissHubPopup();
        List<HMItem> hubItems = loadHubItems(familyId);
        showHubList(familyId,hubItems);
    }

    /**
     * 创建随机HubDevice
     */
    private Device createRandomDevice() {
        Device randomDevice = new Device();
        // The uid "-1" marks this entry; isRandomDevice and filterSupportedUids recognise it by
        // that value.
        randomDevice.setUid("-1");
        randomDevice.setDeviceName(context.getString(R.string.random));
        return randomDevice;
    }

    /**
     * 创建随机Hub
     */
    private HMItem createRandomHMItem() {
        return toHMItem(createRandomDevice());
    }

    /**
     * Device对象转HmItem对象,Device放在HmItem的object对象
     */
    private HMItem toHMItem(Device device) {
        HMItem listItem = new HMItem();
        listItem.setId(device.getUid());
        listItem.setTitle(DeviceIconUtil.getDisplayName(device));
        listItem.setDescribe(null);
        // The Device rides in the item's object, so toDevices can recover it from the popup's
        // selection.
        listItem.setObject(device);
        listItem.setSelected(false);
        return listItem;
    }

    /**
     * ListItem对象转Device对象,Device放在ListItem的Object对象
     */
    private List<Device> toDevices(List<HMItem> listItems) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(listItems)) {
            for (HMItem listItem : listItems) {
                // Items without an attached Device are skipped, so the result may be shorter than
                // the input; null or empty input gives an empty list.
                if (listItem.getObject() != null) {
                    devices.add((Device) listItem.getObject());
                }
            }
        }
        return devices;
    }

    private List<HMItem> loadHubItems(String familyId) {
        List<Device> devices = DeviceListManager.getSupportedDevices();
        List<HMItem> hmItems = toHMItems(devices);
        return hmItems;
    }

    /**
     * Keeps the device order, so the popup lists hubs in the manager's order.
     */
    private List<HMItem> toHMItems(List<Device> devices) {
        List<HMItem> listItems = new ArrayList<>();
        int size = devices.size();
        for (int i = 0; i < size; i++) {
            HMItem listItem = toHMItem(devices.get(i));
            listItems.add(listItem);
        }
        return listItems;
    }

    /**
     * Returns uids in input order; an empty or all-random list gives an empty list.
     */
    protected List<String> filterSupportedUids(List<Device> devices) {
        List<String> uids = new ArrayList<>(devices.size());
        for (Device device : devices) {
            if (!isRandomDevice(device) && ProductManager.getInstance().isSupportedHub(device)) {
                uids.add(device.getUid());
            }
        }
        return uids;
    }

    public boolean isRandomDevice(Device device) {
        // A null device counts as not random.
        return device != null && StringUtil2.isEqual("-1", device.getUid());
    }

    /**
     * 获取当前选中的Device
     */
    private List<Device> getSelectedDevices() {
        // Needs the popup to exist; it is only reached from Confirm, after createHubPopup has run.
        List<Device> selectedDevices = toDevices(hubPopup.getSelectedItems());
        return selectedDevices;
    }

    /**
     * devices是不是包含随机Hub
     */
    protected boolean containsRandomDevice(List<Device> devices) {
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            for (Device device : devices) {
                if (isRandomDevice(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the popup once; later calls reuse it together with its listeners, which read this
     * selector's fields.
     */
    private void createHubPopup() {
        if (hubPopup == null) {
            hubPopup = new ListPopup(activity) {

                @Override
                public void onPopupBackPressed() {
                    // A back press reports dismissal directly, whatever popupShowing holds.
                    onHubSelectDismissed();
                }
            };
            hubPopup.setTitle(context.getString(R.string.add_zigbee_device_hub_list_popup_title));
            hubPopup.setSingleSelect(true);
            hubPopup.setDialogConfig(new DialogConfig().setButtonNumber(2).setCancelable(false).setDismissAfterSelect(false).setMultiSelection(true))
                    .setMaxItemCount(5);

            hubPopup.setLeftButtonText(context.getString(R.string.cancel))
                    .setLeftButtonTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a))
                    .setLeftButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyLogger.kLog().d("Cancel select hub");
                            // Cleared before dismiss so the dismiss listener does not report a
                            // second time; the hook is called here instead.
                            popupShowing = false;
                            // Clears the checks so they do not carry over to the next showing of
                            // the reused popup.
                            hubPopup.clearSelectedItems();
                            hubPopup.dismiss();
                            onHubSelectDismissed();
                        }
                    });
            String fontColor = AppSettingUtil.getFontColor();
            // Without a configured font colour, the Confirm button takes the Cancel button's colour;
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            int confirmColor = TextUtils.isEmpty(fontColor) ? context.getResources().getColor(R.color.font_common_black_4a4a4a) : Color.parseColor(fontColor);
            hubPopup.setRightButtonText(context.getString(R.string.confirm))
                    .setRightButtonTextColor(confirmColor).setRightButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup stays open until the status answer comes back; it closes only if
                    // the chosen hubs pass checkGatewayStatus.
                    popupShowing = false;
                    List<HMItem> selectedItems = hubPopup.getSelectedItems();
                    MyLogger.kLog().d("Start to enable zigbee network.selectedItems:" + selectedItems);
                    // false makes the callback read the popup's checked items instead of the
                    // random entry.
                    queryHubStatus(false);
                }
            });
        }
    }


    /**
     * 检查在线状态
     *
     * @param onlineStatus key-设备Uid,value-在线状态
     */
    private boolean checkGatewayStatus(Map<String, Integer> onlineStatus, List<String> uids) {
        // An empty map gives false. Otherwise the result is true when no entry has status 0, or
        // when an entry with status 1 is in uids and LowSystemVersionUtil accepts its latest
        // stored device. Example: {A:1, B:0} gives false unless A passes the version check; {A:1,
        // B:1} gives true.
        boolean result = false;
        if (CollectionUtil.isNotEmptyMap(onlineStatus)) {
            boolean ethorGatwayOnline = false;
            Iterator<Map.Entry<String, Integer>> iterator = onlineStatus.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                String uid = next.getKey();
                int status = next.getValue();
                if (status == 0) {// 设备不在线
                    ethorGatwayOnline = true;
                }
                if (status == 1) {//在线
                    if (uids.contains(uid)) {//支持的网关
                        if (LowSystemVersionUtil.isLowSystemVersion(DeviceDao2.getInstance().findLatestSpecialDevice(uid))) {
                            result = true;
                            // Stopping at the first accepted hub leaves the result true, whatever
                            // later entries hold.
                            break;
                        }
                    }
                }
            }
            // With no status 0 seen, the answer is true even if no entry passed the version check.
            if (!ethorGatwayOnline) {
                result = true;
            }
        }
        return result;
    }

    /**
     * False before the popup is first built.
     */
    private boolean isHubPopupShowing() {
        return hubPopup != null && hubPopup.isShowing();
    }

}
