/*
 * Lets the user pick which hub of a family to use, with an extra auto-select entry whose uid is
 * "-1". A family with no hubs goes to onFamilyNoHubs, and one hub goes straight to onSelectedHubs
 * with the auto-select device. Two or more hubs open a single-select list popup with auto-select
 * preselected at the top. Confirming starts a family-wide online-status query, and its result is
 * used only while the popup is still showing; an online hub that qualifies leads to onSelectedHubs
 * and dismissal. The three callback methods are empty here, so outcomes reach only a subclass that
 * overrides them.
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
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.gateway.QueryHubOnlineStatus;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.HubUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.dialog.DialogConfig;
import com.zenlavex.homemate.view.popup.ListPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectDesignatedHubsPresenter {
    /**
     * Created on the first multi-hub show and reused for every later show.
     */
    private ListPopup mHubListPopup;
    /**
     * Family of the most recent list; the online query started on confirm uses it.
     */
    private String mFamilyId;
    private Context mContext;
    private BaseActivity mActivity;
    /**
     * When true, an online hub also has to pass ProductManager's T1 check before it counts.
     */
    private boolean isSupportT1Lock = false;
    /**
     * Created lazily on the first confirm and reused; each popup dismissal stops its pending
     * requests.
     */
    private QueryHubOnlineStatus mQueryHubOnlineStatus;
    /**
     * True while the popup is open and no button has been pressed; the dismiss listener reports a
     * cancel only while it is still true.
     */
    private boolean isBackPress = false;

    public SelectDesignatedHubsPresenter(BaseActivity activity) {
        this.mActivity = activity;
        // The application context supplies strings and resources, while the activity itself is
        // needed to build the popup.
        this.mContext = activity.getApplicationContext();
    }

    public void setSupportT1Lock(boolean supportT1Lock) {
        isSupportT1Lock = supportT1Lock;
    }

    private void dismissPopup() {
        // Any exception thrown by dismiss is swallowed and never reaches the caller.
        if (mHubListPopup != null && mHubListPopup.isShowing()) {
            try {
                mHubListPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as checkHubs, but the candidates come from getHubAndMixPadWithoutNXP.
     */
    public void checkHubsWithoutNXP(String familyId) {
        dismissPopup();
        List<HMItem> hmItems;
        hmItems = getItemsWithoutNXP(familyId);
        showSelectHubPopup(familyId, hmItems);
    }

    /**
     * Closes any open popup first, so a repeated call starts with a freshly built list.
     */
    public void checkHubs(String familyId) {
        dismissPopup();
        List<HMItem> hmItems;
        hmItems = getItems(familyId);
        showSelectHubPopup(familyId, hmItems);
    }

    private void showSelectHubPopup(String familyId, List<HMItem> hmItems) {
        MyLogger.kLog().d("Hub list.familyId:" + familyId + ",hmItems:" + hmItems);
        mFamilyId = familyId;
        if (CollectionUtils.isNotEmpty(hmItems)) {
            // The size check counts only real hubs, before the auto-select item is added, so two
            // hubs give a three-row popup.
            if (hmItems.size() > 1) {
                // Set before showing, so that closing the popup by any route other than the two
                // buttons is reported as a cancel.
                isBackPress = true;
                initListPopup();
                HMItem hmItem = getAutoSelectHubItem();
                hmItem.setSelected(true);
                // A new auto-select item is built on every show and inserted first, already
                // selected.
                hmItems.add(0, hmItem);
                mHubListPopup.showListPopup(hmItems);
                mHubListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Any running online-status query is stopped on every dismissal, including
                        // the one after a successful confirm.
                        BaseRequest.stopRequests(mQueryHubOnlineStatus);
                        if (isBackPress) {
                            onCancel();
                        }
                    }
                });
            } else {
                // With exactly one hub, the placeholder device with uid "-1" is reported instead
                // of that hub, and neither the popup nor the online check runs.
                List<Device> devices = new ArrayList<>();
                devices.add(getAutoSelectHubDevice());
                onSelectedHubs(devices);
            }
        } else {
            onFamilyNoHubs(familyId);
        }
    }

    private List<HMItem> getItems(String familyId) {
        List<Device> devices = HubUtil.getHubAndMixPad(familyId, false);
        List<HMItem> hmItems = getItems(devices);
        return hmItems;
    }

    private List<HMItem> getItemsWithoutNXP(String familyId) {
        List<Device> devices = HubUtil.getHubAndMixPadWithoutNXP(mContext, familyId);
        List<HMItem> hmItems = getItems(devices);
        return hmItems;
    }

    /**
     * Maps each device, in order, to an unselected item in a new mutable list, which
     * showSelectHubPopup then inserts into.
     */
    private List<HMItem> getItems(List<Device> devices) {
        List<HMItem> hmItems = new ArrayList<>();
        HMItem hmItem;
        int size = devices.size();
        Device device;
        for (int i = 0; i < size; i++) {
            device = devices.get(i);
            hmItem = getHMItem(device);
            hmItems.add(hmItem);
        }
        return hmItems;
    }

    private HMItem getHMItem(Device device) {
        HMItem hmItem = new HMItem();
        hmItem.setId(device.getUid());
        hmItem.setTitle(DeviceTool.getHubItemName(device));
        hmItem.setDescribe(null);
        // The device travels as the item's object so that getHubsFromHmItems can recover it from
        // the selection.
        hmItem.setObject(device);
        hmItem.setSelected(false);
        return hmItem;
    }

    private void initListPopup() {
        // Styling and listeners are attached only once; later shows reuse the same popup and the
        // same listeners.
        if (mHubListPopup == null) {
            mHubListPopup = new ListPopup(mActivity) {
                @Override
                public void onPopupBackPressed() {
                    // A back press reports a cancel directly, without clearing isBackPress.
                    onCancel();
                }
            };
            mHubListPopup.setTitle(mContext.getString(R.string.add_zigbee_device_hub_list_popup_title));
            mHubListPopup.setSingleSelect(true);
            // Two buttons, not cancelable, and the popup stays open after a row is picked, so the
            // choice takes effect through the confirm button.
            mHubListPopup.setDialogConfig(new DialogConfig().setButtonNumber(2).
                    setCancelable(false)
                    .setDismissAfterSelect(false)
                    .setMultiSelection(true)).setMaxItemCount(5);
            mHubListPopup.setLeftButtonText(mContext.getString(R.string.cancel))
                    .setLeftButtonTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a))
                    .setLeftButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyLogger.kLog().d("Cancel select hub");
                            // Cleared before dismiss so the dismiss listener adds no cancel;
                            // onCancel is then called once explicitly below.
                            isBackPress = false;
                            // Clearing the selection leaves nothing behind for the next show,
                            // which preselects a new auto-select item.
                            mHubListPopup.clearSelectedItems();
                            mHubListPopup.dismiss();
                            onCancel();
                        }
                    });
            // A non-empty font color must be in a format Color.parseColor accepts, since that call
            // throws on anything else.
            String fontColor = AppSettingUtil.getFontColor();
            // Without an app font color, the confirm button uses the cancel button's text color.
            int confirmColor = TextUtils.isEmpty(fontColor) ? mContext.getResources().getColor(R.color.font_common_black_4a4a4a) : Color.parseColor(fontColor);
            mHubListPopup.setRightButtonText(mContext.getString(R.string.confirm))
                    .setRightButtonTextColor(confirmColor)
                    .setRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cleared so that the dismissal after a successful check is not
                            // reported as a cancel; the popup stays open while the query runs.
                            isBackPress = false;
                            List<HMItem> selectedItems = mHubListPopup.getSelectedItems();
                            MyLogger.kLog().d("Start to enable zigbee network.selectedItems:" + selectedItems);
                            checkHubOnline();
                        }
                    });
        }
    }

    /**
     * 获取当前已选网关
     *
     * @return
     */
    private List<Device> getSelectedDevices() {
        // Read when the query result arrives, not when confirm was pressed, so the selection at
        // that moment is what gets checked.
        List<HMItem> selectedItems = mHubListPopup.getSelectedItems();
        List<Device> hubs = getHubsFromHmItems(selectedItems);
        return hubs;
    }

    private void checkHubOnline() {
        if (mQueryHubOnlineStatus == null) {
            mQueryHubOnlineStatus = new QueryHubOnlineStatus() {
                @Override
                protected void onQueryHubOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    // A result that arrives after the popup has closed is dropped, so a late reply
                    // after a cancel does nothing.
                    if (isPopupShowing()) {
                        // Zero means the query succeeded; any other code is shown through
                        // ToastUtil.toastError.
                        if (result == 0) {
                            List<Device> devices = getSelectedDevices();
                            // The auto-select placeholder adds no uid, so choosing it leaves the
                            // list empty and any online hub that qualifies is accepted.
                            List<String> hubUids = getHubUids(devices);
                            if (isHubOnline(hubOnlineStatuses, hubUids)) {
                                // The selection is reported before dismissal, and isBackPress is
                                // already false, so the dismiss listener adds no cancel.
                                onSelectedHubs(devices);
                                dismissPopup();
                            } else {
                                ToastUtil.showToast(R.string.gateway_offline);
                            }
                        } else {
                            ToastUtil.toastError(result);
                        }
                    } else {
                        MyLogger.kLog().w("Popup is dismiss,don't handle query hub online status result.");
                    }
                }
            };
        }
        // The query covers the whole family, not just the chosen hubs; isHubOnline filters the
        // result.
        mQueryHubOnlineStatus.queryHubOnlineStatus(mFamilyId);
    }

    /**
     * Returns true at the first entry with status 1 whose uid is in hubUids (any uid if hubUids is
     * empty) and that passes the T1 check when isSupportT1Lock is set. Example: hubUids [A] with
     * statuses {A:0, B:1} gives false, while an empty hubUids with the same map gives true through
     * B. A null or empty map gives false.
     */
    private boolean isHubOnline(Map<String, Integer> hubOnlineStatuses, List<String> hubUids) {
        if (CollectionUtils.isNotEmpty(hubOnlineStatuses)) {
            Set<Map.Entry<String, Integer>> entrySet = hubOnlineStatuses.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                String uid = entry.getKey();
                int online = entry.getValue();
                if (online == 1) {
                    if (CollectionUtils.isEmpty(hubUids) || hubUids.contains(uid)) {
                        if (!isSupportT1Lock) {
                            return true;
                        } else {
                            if (ProductManager.isHubSupprotT1(uid)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isPopupShowing() {
        boolean isShowing = mHubListPopup != null && mHubListPopup.isShowing();
        return isShowing;
    }

    /**
     * Items without an attached object are skipped; a null or empty list gives an empty list.
     */
    private List<Device> getHubsFromHmItems(List<HMItem> hmItems) {
        List<Device> devices = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(hmItems)) {
            for (HMItem hmItem : hmItems) {
                if (hmItem.getObject() != null) {
                    devices.add((Device) hmItem.getObject());
                }
            }
        }
        return devices;
    }

    /**
     * True if any device in the list is the auto-select placeholder; a null or empty list gives
     * false.
     */
    protected boolean isAutoSelectHub(List<Device> devices) {
        boolean isAutoSelectHub = false;
        if (CollectionUtils.isNotEmpty(devices)) {
            for (Device device : devices) {
                if (isAutoSelectHub(device)) {
                    isAutoSelectHub = true;
                    break;
                }
            }
        }
        return isAutoSelectHub;
    }

    protected List<String> getHubUids(List<Device> devices) {
        List<String> uids = new ArrayList<>(devices.size());
        for (Device device : devices) {
            // The placeholder is left out so that only real hub uids are matched against the
            // online statuses.
            if (!isAutoSelectHub(device)) {
                uids.add(device.getUid());
            }
        }
        return uids;
    }

    public boolean isAutoSelectHub(Device device) {
        // The placeholder is recognised by the uid "-1" alone.
        return device != null && StringUtil.isEqual("-1", device.getUid());
    }

    private HMItem getAutoSelectHubItem() {
        return getHMItem(getAutoSelectHubDevice());
    }

    /**
     * The placeholder device carries only the uid "-1" and a localized name.
     */
    private Device getAutoSelectHubDevice() {
        Device device = new Device();
        device.setUid("-1");
        device.setDeviceName(mContext.getString(R.string.add_zigbee_device_auto_select_hub));
        return device;
    }

    /**
     * Receives either the devices behind the popup's checked items, or a single placeholder device
     * when the family has exactly one hub.
     */
    public void onSelectedHubs(List<Device> devices) {

    }

    /**
     * Called when the family yields no candidate hubs.
     */
    public void onFamilyNoHubs(String familyId) {
    }

    /**
     * Called from the cancel button, from a back press, and from a dismissal that happens while
     * isBackPress is still true.
     */
    public void onCancel(){

    }
}
