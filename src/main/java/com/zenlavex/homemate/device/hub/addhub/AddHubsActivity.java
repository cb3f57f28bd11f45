/*
 * Runs the hub pairing screen. An AddHubPresenter reads the launch intent and drives the view
 * through AddHubViewContract callbacks. These toggle the loading header, the not-found panel, the
 * bottom bar and the hub list. A ZigBeeAddFlow, built at the end of onCreate, does the ZigBee
 * networking after the user picks hubs in a popup opened from the add-device button. When a
 * "ble_device" extra was given, a successful add either moves on to BLE configuration or asks
 * whether to add another hub. onDestroy cancels the presenter's pending add and stops the flow.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.hub.ZigBeeAddFlow;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * 添加网关界面
 */
public class AddHubsActivity extends BaseActivity implements AddHubContract.AddHubViewContract, ProgressDialogFragment.OnCancelClickListener {

    /**
     * Only REQUEST_CODE_DEVICE is compared in onActivityResult, where it triggers a hub name
     * refresh.
     */
    public static final int REQUEST_CODE_DEVICE = 1;
    public static final int REQUEST_CODE_HUB = 2;
    public static final int REQUEST_CODE_CONFIRM = 666;

    /**
     * Kept so an earlier reset dialog can be dismissed before a new one is shown.
     */
    private HubResetDialog resetDialog;
    private LinearLayout topLayout;
    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private LinearLayout notFoundLayout;
    private View headerView;
    private View bottomLine;
    private View footerView;
    private ListView hubListView;
    private AddHubAdapter hubAdapter;
    private TextView gobackHomeView;
    private TextView addDeviceView;
    /**
     * Read from the "ble_device" extra; when it is non-null, the bottom bar is hidden on resume
     * and showAddSuccess takes its navigation path.
     */
    private Device bleDevice;
    private AddHubPresenter presenter;
    private ZigBeeAddFlow hubController;
    /**
     * Assigned only in onHubsSelected, and passed along when devices rather than hubs are added.
     */
    private Device selectedDevice;

    /**
     * The activity's own cancel callback does nothing; each progress dialog that needs cancel
     * handling passes its own listener.
     */
    @Override
    public void onCancelClick(View view) {

    }

    /**
     * An anonymous popup manager lists the family's hubs; choosing them shows a cancellable
     * progress dialog, then starts either a hub add or a device add on hubController.
     */
    private void startZigbeeNetworking() {
        new ZigBeeHubPopupManager(AddHubsActivity.this) {

            @Override
            public void onNoHubs(String familyId) {
                super.onNoHubs(familyId);
                MyLogger.kLog().w("No hub at family " + familyId);
            }

            @Override
            public void onHubsSelected(List<Device> deviceList) {
                // The dialog goes up before either start call so the user can cancel, which stops
                // the flow through cancelProcessing.
                AddHubsActivity.this.showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {

                    @Override
                    public void onCancelClick(View view) {
                        hubController.cancelProcessing();
                    }
                });

                // 仅选中一个非hub设备时记录该设备
                if (!containsHub(deviceList) && deviceList != null && deviceList.size() == 1
                        && ProductManager.isMixpadPrefix(deviceList.get(0).getModel())) {
                    selectedDevice = deviceList.get(0);
                }

                // If the selection contains a hub, the hub-add path runs; otherwise devices are
                // added through the uids of the selected entries plus any recorded device.
                if (containsHub(deviceList)) {
                    hubController.startAdd(null);
                } else {
                    hubController.startAddDevice(getHubUids(deviceList), selectedDevice, null);
                }
            }
        }.showHubPopupForFamily(familyId);
    }

    private void initHubController() {
        // Builds the flow from the inherited familyId; it is shared by the networking popup, the
        // cancel handler and onDestroy.
        hubController = new ZigBeeAddFlow(this, familyId);
    }

    private void showInfoDialog(String content) {
        MyLogger.kLog().d("content:" + content);
        // Empty content closes the activity instead of showing an empty dialog.
        if (TextUtils.isEmpty(content)) {
            MyLogger.kLog().e("InnfoPushMsg is null");
            finish();
            return;
        }
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleKnowBtnDialog(content);
    }

    /**
     * Does nothing but log when the activity is finishing or destroyed, so no dialog is attached
     * to a dead window.
     */
    private void showResetDialog(String content, final int deviceType) {
        MyLogger.kLog().d("deviceType:" + deviceType);
        if (!isFinishingOrDestroyed()) {
            if (resetDialog != null) {
                resetDialog.dismissSafely();
            }
            resetDialog = new HubResetDialog();
            resetDialog.setTitle(getString(R.string.vicenter_add_reset_title));
            resetDialog.setContent(content);
            Bundle bundle = new Bundle();
            bundle.putBoolean("resetDialog", true);

            boolean showResetImage = false;
            // The image is shown only for type 44, which showHelpDialog passes for hubs that are
            // not mini hubs; type 45 hides it.
            if (deviceType == 44) {
                showResetImage = true;
            }
            resetDialog.setImageVisibility(showResetImage ? View.VISIBLE : View.GONE);
            resetDialog.show(getSupportFragmentManager(), "");
        } else {
            MyLogger.kLog().w("Activity is destroyed.");
        }
    }


    /**
     * Hiding the loading header also switches the background to white, and showing it again does
     * not restore the old background.
     */
    @Override
    public void setLoadingVisible(boolean show) {
        MyLogger.kLog().d("show:" + show);
        topLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            rootLayout.setBackgroundResource(R.drawable.common_view_bg_white_ffffff);
        }
    }


    /**
     * State 0 puts up a progress dialog; any other value dismisses it.
     */
    @Override
    public void showStateCode(int state) {
        boolean showDialog;
        showDialog = state == 0;
        MyLogger.kLog().d("showDialog:" + showDialog);
        if (showDialog) {
            showDialogNow();
            // Cancelling this dialog asks the presenter to reset the hub states.
            showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {

                @Override
                public void onCancelClick(View view) {
                    presenter.resetHubStates();
                }
            });
        } else {
            dismissDialog();
        }
    }

    @Override
    public void setNoNewHubsVisible(boolean show) {
        MyLogger.kLog().d("show:" + show);
        notFoundLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a one-button dialog with the upgrade tip rather than a toast; the uid is only logged.
     */
    @Override
    public void showToast(String uid) {
        MyLogger.kLog().d(uid + " is old hub,need to upgrade.");
        if (isFinishingOrDestroyed()) {
            return;
        }
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        String contnet = getString(R.string.add_hub_upgrade_tip);
        customizeDialog.showSingleKnowBtnDialog(contnet);
    }

    /**
     * The add-device button is always shown; the go-home button and its divider appear only when
     * the flag is true.
     */
    @Override
    public void setBoundHubsVisible(boolean isShowGotoMainView) {
        MyLogger.kLog().d("Show bottom view.isShowGotoMainView:" + isShowGotoMainView);
        bottomLayout.setVisibility(View.VISIBLE);
        gobackHomeView.setVisibility(isShowGotoMainView ? View.VISIBLE : View.GONE);
        addDeviceView.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(isShowGotoMainView ? View.VISIBLE : View.GONE);
    }


    /**
     * Despite its name, this only hides the bottom bar.
     */
    @Override
    public void showHubList() {
        MyLogger.kLog().d("Hide bottom view");
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showHelpDialog(AddHubBean addHubBean) {
        MyLogger.kLog().d("addHubBean:" + addHubBean);
        String content1 = "";
        String content2 = "";
        int deviceType = 0;
        // A hub that is not a mini hub gets type 44 and the vih texts, and a mini hub gets 45 and
        // the hub texts; the two texts are joined by a blank line.
        if (!addHubBean.isMinHub()) {
            deviceType = 44;
            content1 = getString(R.string.vicenter_add_reset_vih_tip1);
            content2 = getString(R.string.vicenter_add_reset_vih);
        } else {
            deviceType = 45;
            content1 = getString(R.string.vicenter_add_reset_hub_tip1);
            content2 = getString(R.string.vicenter_add_reset_hub);
        }
        String content = content1 + "\n\n" + content2;
        showResetDialog(content, deviceType);
    }

    @Override
    public void showAddFailure(String uid, int errorCode) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Codes 68, 112 and 113 get an explanatory dialog, for example 112 shows
        // BIND_HUB_REJECTED_EXIST_MINIHUB; any other code falls back to an error toast.
        if (errorCode == 68 || errorCode == 112 || errorCode == 113) {
            String content = null;
            switch (errorCode) {
                case 68:
                    content = getString(R.string.add_hub_upgrade_tip);
                    break;
                case 112:
                    content = getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                    break;
                case 113:
                    content = getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                    break;
            }
            showInfoDialog(content);
        } else {
            ToastUtil.showErrorToast(errorCode);
        }
    }

    @Override
    public void showAddSuccess(String uid) {
        // With no BLE device this method does nothing, so both the BLE hand-off and the
        // add-another-hub dialog need the "ble_device" extra.
        if (bleDevice != null) {
            showHubList();
            if (ProductManager.isCompatibleCode(uid)) {
                // If the BLE link is already up, the config screen opens directly; otherwise the
                // connect screen opens with the config screen's class name under
                // "type_to_when_connect".
                boolean connected = UartBleManager.getInstance().isConnected(bleDevice.getBlueExtAddr());
                if (connected) {
                    // Every screen except the main and smart lock screens is closed before the
                    // next one starts.
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                    ActivityNavigator.startDeviceActivity(this, BleDeviceConfig2Activity.class, bleDevice);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("device", bleDevice);
                    intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                    ActivityNavigator.startActivityWithIntent(this, CommonBleConnectActivity.class, intent);
                }
                // The two earlier add-flow screens are closed as well, then this one finishes.
                ActivityStackManager.getInstance().finishActivitiesByNames(DeviceAddTwoPageActivity.class.getName(),
                        AddVicenterTipActivity.class.getName());
                finish();
            } else {
                final CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MyLogger.hlog().v("点击了重新设置按钮：");
                    }
                });
                // Not cancelable, so the user must choose: "finish" closes everything except the
                // main and smart lock screens, and the other button only dismisses the dialog and
                // stays here to add another hub.
                customizeDialog.setCancelable(false);
                customizeDialog.setMultipleBtnText(getString(R.string.finish), getString(R.string.dialog_button_add_new_hub));
                // The inherited fontColor is applied to both buttons only when it parses as a
                // valid color.
                if (StringUtil2.isValidColor(fontColor)) {
                    int color = Color.parseColor(fontColor);
                    customizeDialog.btnTextColor(new int[]{color, color});
                }
                customizeDialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_add_new_hub), 2, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        //关闭其他的所有界面
                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
                        AddHubsActivity.this.finish();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void showHubs(List<AddHubBean> addHubBeans) {
        MyLogger.kLog().i("addHubBeans:" + addHubBeans);
        // The adapter is created on the first call; header and footer dividers are added only if
        // that first list is non-empty, and later calls just swap the data.
        if (hubAdapter == null) {
            hubListView = findViewById(R.id.lv_hub_list);
            if (CollectionUtils.isNotEmptyCollection(addHubBeans)) {
                headerView = View.inflate(this, R.layout.layout_all_line_normal, null);
                footerView = View.inflate(this, R.layout.layout_all_line_normal, null);
                hubListView.addHeaderView(headerView, null, false);
                hubListView.addFooterView(footerView, null, false);
            }
            hubAdapter = new AddHubAdapter(presenter, addHubBeans);
            hubListView.setAdapter(hubAdapter);
        } else {
            hubAdapter.setHubs(addHubBeans);
        }
        // An empty list removes the dividers; the try block logs any failure from these removals
        // instead of letting it escape.
        if (CollectionUtils.isEmptyCollection(addHubBeans)) {
            try {
                hubListView.removeHeaderView(headerView);
                hubListView.removeFooterView(footerView);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A device screen's result carrying a "device" extra updates that hub's name in the
        // adapter, matched by uid.
        if (requestCode == REQUEST_CODE_DEVICE) {
            if (data != null && data.hasExtra("device")) {
                Device device = (Device) data.getSerializableExtra("device");
                MyLogger.kLog().d("device:" + device);
                if (device != null) {
                    hubAdapter.updateHubName(device.getUid(), device.getDeviceName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Going home starts MainActivity without finishing this screen.
        if (i == R.id.tv_goback_home) {
            MyLogger.kLog().d("回首页");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        } else if (i == R.id.tv_add_device) {
            MyLogger.kLog().d("zigbee 设备组网");
            startZigbeeNetworking();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hub);
        rootLayout = findViewById(R.id.rl_parent);
        bottomLayout = findViewById(R.id.ll_bottom);
        topLayout = findViewById(R.id.ll_top);
        notFoundLayout = findViewById(R.id.ll_hub_not_found);

        gobackHomeView = findViewById(R.id.tv_goback_home);
        addDeviceView = findViewById(R.id.tv_add_device);
        bottomLine = findViewById(R.id.view_bottom_line);
        gobackHomeView.setOnClickListener(this);
        addDeviceView.setOnClickListener(this);

        // 持续组网按钮改变文字
        String addDeviceScheme = getIntent().getStringExtra("add_device_scheme");
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (!TextUtils.isEmpty(addDeviceScheme) && !TextUtils.isEmpty(deviceTypeName)) {
            try {
                // The button text changes only when both extras are present and the scheme is not
                // "host/hostDefault"; the device type name is formatted into the string, and any
                // failure is logged.
                if (!addDeviceScheme.equals("host/hostDefault")) {
                    String addDeviceName = String.format(getString(R.string.add_hub_contine_add_zigbee_device), deviceTypeName);
                    addDeviceView.setText(addDeviceName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        // Views are bound above before the presenter is built and given the intent, so any view
        // callback it makes finds those fields set.
        presenter = new AddHubPresenter(this, this);
        presenter.initFromIntent(getIntent());

        initHubController();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are null-checked, since they are only assigned once onCreate has run that
        // far.
        if (presenter != null) {
            presenter.cancelAddHub();
        }
        if (hubController != null) {
            hubController.stopProcessing();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In BLE mode the bottom bar is hidden again on every resume.
        if (bleDevice != null) {
            showHubList();
        }
    }
}
