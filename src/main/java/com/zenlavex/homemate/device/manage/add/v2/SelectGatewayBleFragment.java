/*
 * Walks the user through assigning each Zigbee device found over BLE quick-connect to a Zigbee hub
 * of the current family. When the activity is created, it starts loading the family's hubs into
 * the adapter and collects the connected Zigbee devices into gateways. From then on, position and
 * currentGateway track which device is being assigned. Each Next press binds the current device,
 * or every remaining one when the checkbox is ticked, to a hub the user chose or to one picked in
 * best mode. Once position passes the last device, the listener receives the family id, the mode
 * and the candidate hub ids.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ap.v2.BaseApAddFragment;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectManager;
import com.zenlavex.homemate.device.manage.add.v2.adapter.GatewayAdapter;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙网关
 */
public class SelectGatewayBleFragment extends NewBaseFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.layoutProgress)
    View layoutProgress;
    @BindView(R.id.tvGatewayNoFound)
    AppCompatTextView tvNoFoundTips;
    @BindView(R.id.tvDeviceGateway)
    AppCompatTextView tvDeviceGateway;
    @BindView(R.id.btnNext)
    AppCompatTextView btnNext;
    @BindView(R.id.btnPrevious)
    AppCompatTextView btnPrevious;
    @BindView(R.id.rvGateways)
    RecyclerView gatewayListView;

    @BindView(R.id.checkboxIdo)
    CheckBox checkBox;

    /**
     * Shows the hub rows and is replaced wholesale whenever the hub search reports results; a row
     * with id "-1" is treated as the best-mode choice.
     */
    private GatewayAdapter gatewayAdapter;
    /**
     * Receives onComplete once position passes the last device, or when the user skips in the
     * offline dialog.
     */
    GatewaySelectListener listener;
    /**
     * Device being assigned now; selectGateway sets it, and the bind-all branch of goNext leaves
     * it on the last device.
     */
    DeviceQuicklyInfo currentGateway;
    /**
     * Index into gateways of the device being assigned; a value of gateways.size() means every
     * device has been bound.
     */
    int position = 0;
    /**
     * Zigbee devices taken from the BLE connected list, filled once in onActivityCreated.
     */
    List<DeviceQuicklyInfo> gateways = new ArrayList<>();

    /**
     * Last hub row the user tapped; until a tap it is null, which goNext handles the same as the
     * "-1" row.
     */
    private HMItem selectedItem;
    /**
     * Built lazily by the first loadGateways call and reused after that.
     */
    private ZigBeeHubPopupManager searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses rootView when it already exists, so inflation, ButterKnife binding and listener setup
     * run only the first time.
     */
    @Override
    protected View createContentView() {
        View parentView = rootView;
        if (parentView == null) {
            parentView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_select_gateway, null, false);
            ButterKnife.bind(this, parentView);
            String title = StringUtils.getString(R.string.select_zigbee_gateway);
            navigationBar.setCenterTitleText(title);

            // Starts with the progress layout hidden and the per-device tip and apply-to-all
            // checkbox shown; Previous is never offered on this screen.
            layoutProgress.setVisibility(View.GONE);
            tvDeviceGateway.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);

            btnNext.setOnClickListener(this);
            btnPrevious.setVisibility(View.GONE);

            tvNoFoundTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            // Taps go to onClick, which opens TipsDialog.
            tvNoFoundTips.setOnClickListener(this);
            checkBox.setChecked(false);

            gatewayAdapter = new GatewayAdapter();
            gatewayListView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            gatewayListView.setAdapter(gatewayAdapter);
            gatewayAdapter.setRandomDeviceName(StringUtils.getString(R.string.auto_select_zigbee_gateway_item));
            // Tapping a row records it and enables Next; the checkbox label switches to the
            // best-gateway wording only when the "-1" row is tapped.
            gatewayAdapter.setOnGatewaySelectedListener((adapter, position1, item) -> {
                selectedItem = item;
                btnNext.setEnabled(true);
                if ("-1".equals(selectedItem.getId())) {
                    checkBox.setText(R.string.auto_select_zigbee_best_gateway);
                } else {
                    checkBox.setText(R.string.auto_select_zigbee_gateway);
                }
            });
        }

        return parentView;
    }

    /**
     * Binds devices only if at least one non-"-1" hub in the list is online. The loop returns on
     * the first such hub, so that hub only opens the gate and its own id is not used.
     */
    private void goNext() {
        MyLogger.ylog().i("goNext: ");
        // Without a network nothing is bound and position does not move.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return;
        }

        List<HMItem> items = gatewayAdapter.items;

        for (HMItem item : items) {
            if (!"-1".equals(item.getId()) && item.isOnline()) {
                boolean useBestMode = false;
                // Best mode applies when no row was tapped or when the "-1" row was tapped.
                if (selectedItem == null || "-1".equals(selectedItem.getId())) {
                    useBestMode = true;
                }
                List<String> seletecdHubs = new ArrayList<>();
                if (useBestMode) {
                    // Candidates are the online items for which DeviceDao2 holds a latest device
                    // record of type 114 under the item's id; this loop does not skip the "-1"
                    // row.
                    for (HMItem item1 : items) {
                        Device latestByUidType = DeviceDao2.getInstance().findLatestByUidType(item1.getId(), 114);
                        if (latestByUidType != null && item1.isOnline()) {
                            seletecdHubs.add(item1.getId());
                        }
                    }
                } else {
                    if (selectedItem != null) {
                        seletecdHubs.add(selectedItem.getId());
                    }
                }
                String bestGatewayUuid;
                // Prefers the hub that QuicklyConnectBleManager reports for the current device's
                // BLE MAC. For example, with candidates [A, B] and a reported C, or no report at
                // all, the result is A.
                if (useBestMode) {
                    bestGatewayUuid = QuicklyConnectBleManager.getInstance().getBestGatewayUuid(currentGateway.getBleMac());
                    if (TextUtils.isEmpty(bestGatewayUuid)) {
                        bestGatewayUuid = seletecdHubs.get(0);
                    } else {
                        if (!seletecdHubs.contains(bestGatewayUuid)) {
                            bestGatewayUuid = seletecdHubs.get(0);
                        }
                    }
                } else {
                    bestGatewayUuid = seletecdHubs.get(0);
                }

                // Ticked: the same hub is bound to every device from position to the end, and
                // position jumps to gateways.size(). Unticked: only the current device is bound
                // and the next one is shown. With 3 devices and position 2 unticked, device 2 is
                // bound, position becomes 3, selectGateway(3) returns at once, and the check below
                // completes.
                if (checkBox.isChecked()) {
                    for (int i = position; i < gateways.size(); i++) {
                        currentGateway = gateways.get(i);
                        QuicklyConnectManager.getInstance().bindBleDeviceToGateway(currentGateway.getBleMac(), bestGatewayUuid);
                    }
                    position = gateways.size();
                } else {
                    QuicklyConnectManager.getInstance().bindBleDeviceToGateway(currentGateway.getBleMac(), bestGatewayUuid);
                    selectGateway(++position);
                }

                // Until position passes the last device, the fragment stays open for the next
                // device.
                if (position >= gateways.size() && listener != null) {
                    listener.onComplete(familyId, useBestMode, seletecdHubs);
                }
                return;
            }
        }

        // No online hub found: if any connected device is not Zigbee, the user may skip binding
        // through the offline dialog; otherwise only a toast is shown.
        List<DeviceQuicklyInfo> connectedDeviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();
        for (DeviceQuicklyInfo deviceQuicklyInfo : connectedDeviceList) {
            if (!deviceQuicklyInfo.isZigbeeDevice()) {
                showGatewayOfflineDialog();
                return;
            }
        }
        ToastUtil.showToast(R.string.gateway_offline);
    }

    /**
     * The first call only builds the search manager, while later calls also show the progress
     * dialog first. Results arrive through the callbacks below, and refreshAll is passed straight
     * to the search.
     */
    private void loadGateways(boolean refreshAll) {
        if (searchTask == null) {
            searchTask = new ZigBeeHubPopupManager((BaseActivity) requireActivity()) {
                @Override
                public void onNoHubs(String family) {
                    // With no hubs only the dialog closes, and the list keeps its old rows.
                    dismissDialog();
                }

                @Override
                public void onHubsSelected(List<Device> hubs) {
                    super.onHubsSelected(hubs);
                }

                @Override
                public void onHubItemsReady(List<HMItem> hubItems, boolean hasActiveHub) {
                    super.onHubItemsReady(hubItems, hasActiveHub);
                    // Enables Next even before any row is tapped, because goNext then falls back
                    // to best mode.
                    gatewayAdapter.items.clear();
                    gatewayAdapter.items.addAll(hubItems);
                    btnNext.setEnabled(true);
                    gatewayAdapter.notifyDataSetChanged();
                    dismissDialog();
                }
            };
        } else {
            showDialog();
        }

        searchTask.showHubListForFamily(familyId, refreshAll);
    }

    /**
     * Moves to the device at index and ignores out-of-range indexes, which leaves position as the
     * caller set it. The checkbox is unticked each time, so apply-to-all has to be chosen again
     * for each device.
     */
    private void selectGateway(int index) {
        if (index >= gateways.size()) return;
        checkBox.setChecked(false);
        position = index;
        currentGateway = gateways.get(index);
        // With a single device the apply-to-all checkbox is pointless and is hidden, and the
        // adapter's random-device name is replaced.
        if (gateways.size() == 1) {
            tvDeviceGateway.setText(R.string.new_zigbee_add_single_tips);
            gatewayAdapter.setRandomDeviceName(StringUtils.getString(R.string.random_device));

            checkBox.setVisibility(View.GONE);
        } else {
            tvDeviceGateway.setText(getString(R.string.set_zigbee_gateway, currentGateway.getDevName()));
        }
    }

    public void setGatewayListener(GatewaySelectListener gatewayListener) {
        this.listener = gatewayListener;
    }


    /**
     * The action button opens ManuallyAddSecondActivity with the result of getProductType, which
     * may be null.
     */
    public void showZigbeeFailedDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(requireContext());
        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content),
                getString(R.string.device_add_zigbee_failed),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(requireActivity(), ManuallyAddSecondActivity.class);
                        intent.putExtra("productType", getProductType());
                        startActivity(intent);
                    }

                });
    }

    /**
     * Looks up the product type by its icon file in the current language, then retries with the
     * English code; returns null if both lookups miss.
     */
    private AppProductType getProductType() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 2, "device_120_infrared_host.png");
        if (appProductType == null) {
            appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_120_infrared_host.png");
        }
        return appProductType;
    }

    /**
     * The skip button ends selection with best mode set and an empty hub list, so the listener
     * gets no candidate hubs.
     */
    public void showGatewayOfflineDialog() {

        final CustomizeDialog dialog = new CustomizeDialog(requireContext());
        dialog.setDialogTitleText(getString(R.string.tip));
        dialog.showTwoBtnCustomDialog(getString(R.string.all_gateway_offline_tips),
                getString(R.string.dialog_btn_skip),
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (listener != null) {
                            ArrayList<String> selected = new ArrayList<>();
                            listener.onComplete(familyId, true, selected);
                        }
                    }

                });
    }

    /**
     * Without a network, the hub load and device collection are skipped, so gateways stays empty
     * and currentGateway stays null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return;
        }

        loadGateways(false);
        // The Zigbee device list is read only here, so devices that connect later are not picked
        // up.
        List<DeviceQuicklyInfo> connectedDeviceList = QuicklyConnectBleManager.getInstance().getConnectedDeviceList();

        for (DeviceQuicklyInfo deviceQuicklyInfo : connectedDeviceList) {
            if (deviceQuicklyInfo.isZigbeeDevice()) {
                gateways.add(deviceQuicklyInfo);
            }
        }

        // Shows the first device; with an empty list this does nothing.
        selectGateway(0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                goNext();
                break;
            case R.id.tvGatewayNoFound:
                // Each tap shows a new TipsDialog, hosted by the child fragment manager.
                TipsDialog gatewayNoFoundDialog = new TipsDialog();
                gatewayNoFoundDialog.show(getChildFragmentManager(), TipsDialog.class.getSimpleName());
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.ylog().i("onDestroy: " + SelectGatewayBleFragment.class.getSimpleName());
        // Closes any progress dialog that loadGateways left open.
        dismissDialog();
    }

    /**
     * 设备添加提示弹框
     */
    public static class TipsDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View parentView = View.inflate(getActivity(), R.layout.dialog_add_device_no_found_tips, null);
            TextView tvTips = parentView.findViewById(R.id.tvTitle);
            String string = StringUtils.getString(R.string.gateway_no_found_tips_title);
            // Shows the title string without its last character.
            tvTips.setText(string.substring(0, string.length() - 1));
            TextView tvContentTips = parentView.findViewById(R.id.tvTips);
            // LinkMovementMethod is what lets the ClickableSpan set in setupTipsView receive taps.
            tvContentTips.setMovementMethod(LinkMovementMethod.getInstance());
            Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
            dialog.setContentView(parentView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The fragment acts as its own dismiss listener, so DialogFragment state follows the
            // dialog.
            dialog.setOnDismissListener(this);

            setupTipsView(parentView);
            SkinManager.applySkin(parentView, true);

            return dialog;
        }

        /**
         * 初始化提示内容
         */
        void setupTipsView(View parentView) {
            parentView.findViewById(R.id.btnIKnown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView tvContentTips = parentView.findViewById(R.id.tvTips);
            // setClickSpan applies to the last appended part, so only the feedback phrase opens
            // help and feedback, not the leading content text.
            SpanUtils spanUtils = new SpanUtils()
                    .append(StringUtils.getString(R.string.gateway_no_found_tips_content))
                    .append(StringUtils.getString(R.string.gateway_no_found_tips_feedback))
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            MyLogger.ylog().i("onClick: ");
                            BaseApAddFragment.openHelpAndFeedback(requireContext());
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // super keeps the default link drawing; only the color is overridden
                            // with a fixed value.
                            ds.setColor(Color.parseColor("#FBA11E"));
                        }
                    });

            tvContentTips.setText(spanUtils.create());
        }
    }

    /**
     * 选择网关的回调
     */
    public interface GatewaySelectListener {

        /**
         * bestMode is true when automatic choice was used; selected holds the candidate hub ids,
         * one id when chosen by hand or none after skipping.
         */
        void onComplete(String familyId, boolean bestMode, List<String> selected);
    }
}
