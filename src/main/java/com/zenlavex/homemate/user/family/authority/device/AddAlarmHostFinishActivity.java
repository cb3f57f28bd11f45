/*
 * Shows the screen that follows adding a device: a product-specific picture and two buttons, one
 * to finish and one to add ZigBee sub-devices. The add path runs from the button click through
 * searchDevices, where ZigBeeHubPopupManager finds hubs. The chosen hubs drive the open calls of
 * the DeviceSearchRequest built in initAddProcessor. Its onOpenSuccess launches AddZigBeeActivity
 * for a result, and any such result returns to MainActivity. When no hub is found, a dialog offers
 * manual adding instead. The callbacks share mixpadDevice and the static
 * AddZigBeeActivity.isGatewayNetworing flag.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.theme.ThemeDrawables;

import java.util.List;

public class AddAlarmHostFinishActivity extends BaseActivity{

    /**
     * One request code serves both the ZigBee add screen and the manual add screen, so
     * onActivityResult handles both the same way.
     */
    private static final int addZigbeeRequestCode = 1;

    private ImageView backgroundImageView;
    private TextView tipTextView;
    private Button finishButton;

    private Button addZigbeeButton;

    /**
     * Read from the "device" intent extra and may be null; onCreate then leaves the layout's
     * default picture and tip text unchanged.
     */
    private Device device;
    /**
     * Set only during hub selection, when containsHub is false and the list holds exactly one hub
     * with a mixpad model prefix or device type 581. onOpenSuccess then forwards it to
     * AddZigBeeActivity.
     */
    private Device mixpadDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_host_finish);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran), true);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        backgroundImageView = findViewById(R.id.blueGrayImageView);
        tipTextView = findViewById(R.id.tipTextView1);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        addZigbeeButton = findViewById(R.id.btn_add_zigbee_device);
        addZigbeeButton.setOnClickListener(this);
        // Tints the finish button's selector drawable with the colour #4a4a4a.
        finishButton.setBackgroundDrawable(ThemeDrawables.getInstance().
                applyColorFilter("#4a4a4a", getResources().getDrawable(R.drawable.btn_custom_remote_control_selector)));
        // Must run before any click, because the hub callbacks in searchDevices call addProcessor.
        // It also captures familyId at construction time.
        initAddProcessor();
        if (null != device) {
            // The checks run in order and the first match wins. A device that passes an earlier
            // specific check never reaches the generic mixpad-prefix branch. If no branch matches,
            // the layout's default picture stays, though the tip text is still replaced.
            if (ProductManager.getInstance().isType114Z2(device) || ProductManager.getInstance().isType114Flag16(device)
                    || ProductManager.getInstance().isModelS2(device) || ProductManager.getInstance().isX2Model(device) ||
                    device.getSubDeviceType() == 1088) {
                backgroundImageView.setImageResource(R.drawable.bg_mixpad_mini);
            } else if (ProductManager.getInstance().isType114V3(device)) {
                backgroundImageView.setImageResource(R.drawable.bg_mixpad_x);
            } else if (ProductManager.getInstance().isType114Wifi(device)) {
                backgroundImageView.setImageResource(R.drawable.bg_mirror_add_zigbee);
            } else if (ProductManager.getInstance().isJ2Device(device)){
                backgroundImageView.setImageResource(R.drawable.bg_mixpad_air_add_zigbee);
            } else if(ProductManager.getInstance().isZ1Model(device)){
                backgroundImageView.setImageResource(R.drawable.bg_mixpad7_add_zigbee);
            } else if (ProductManager.getInstance().isH2Device(device)) {
                backgroundImageView.setImageResource(R.drawable.bg_mixpad7_ultra_add_zigbee);
            } else if (ProductManager.getInstance().isModelH2(device) || ProductManager.getInstance().isModelK2Device(device)){
                backgroundImageView.setImageResource(R.drawable.bg_mixpad_gauss);
            } else if (ProductManager.isMixpadPrefix(device.getModel())) {
                backgroundImageView.setImageResource(R.drawable.bg_mixpad);
            } else if (ProductManager.getInstance().isV1Model(device)){
                backgroundImageView.setImageResource(R.drawable.bg_mixpad10_add_zigbee);
            }
            tipTextView.setText(getResources().getString(R.string.add_device_to_mixpad_tips));
        }
    }

    private void searchDevices() {
        // Anonymous subclass whose two callbacks decide the outcome: no hubs leads to the
        // manual-add dialog, and selected hubs lead to opening the search.
        ZigBeeHubPopupManager zigBeeHubPopupManager = new ZigBeeHubPopupManager(this) {
            @Override
            public void onNoHubs(String familyId) {
                showAddZigbeeFailedDialog();
            }

            @Override
            public void onHubsSelected(List<Device> hubs) {
                // The progress dialog appears before the open request. Cancelling it stops waiting
                // for the result and closes the request.
                showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        addProcessor.stopProcessResult();
                        addProcessor.close();
                    }
                });
                // Remembers a single mixpad-like hub so the ZigBee add screen can start with that
                // hub preselected.
                if (!containsHub(hubs)) {
                    if (null != hubs && hubs.size() == 1 && (ProductManager.isMixpadPrefix(hubs.get(0).getModel()) ||
                            hubs.get(0).getDeviceType() == 581)) {
                        mixpadDevice = hubs.get(0);
                    }
                }
                // A mixpad-prefixed device always opens the search across the selected hubs' uids.
                // Any other device opens by uid when containsHub reports the hub is present, and
                // opens the list otherwise.
                if (ProductManager.isMixpadPrefix(device.getModel())) {
                    addProcessor.openDeviceList(AddAlarmHostFinishActivity.this.familyId, getHubUids(hubs));
                } else {
                    if (containsHub(hubs)) {
                        addProcessor.openDeviceByUid(AddAlarmHostFinishActivity.this.familyId, true);
                    } else {
                        addProcessor.openDeviceList(AddAlarmHostFinishActivity.this.familyId, getHubUids(hubs));
                    }
                }
            }
        };
        // Devices of type 114 or M4 query the hub status for this one device. All others show the
        // hub popup for the whole family.
        if (ProductManager.getInstance().isType114OrM4(device)) {
            zigBeeHubPopupManager.queryDeviceHubStatus(familyId, device);
        } else {
            zigBeeHubPopupManager.showHubPopupForFamily(familyId);
        }
    }

    private DeviceSearchRequest addProcessor;

    /**
     * The callbacks keep AddZigBeeActivity.isGatewayNetworing in step with the search. It becomes
     * true only on a successful open, and false on a failure or a successful close.
     */
    private void initAddProcessor() {
        addProcessor = new DeviceSearchRequest(mContext, familyId) {
            @Override
            public void onFailure(int errorCode) {
                AddZigBeeActivity.isGatewayNetworing = false;
                dismissDialog();
                // The error code from the request is passed directly to the toast helper.
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.isGatewayNetworing = false;
            }

            @Override
            public void onOpenSuccess() {
                dismissDialog();
                AddZigBeeActivity.isGatewayNetworing = true;
                Intent intent = new Intent(AddAlarmHostFinishActivity.this.mContext, AddZigBeeActivity.class);
                intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                intent.putExtra("deviceTypeName", 2);
                if (null != mixpadDevice) {
                    intent.putExtra("selected_mixpad", mixpadDevice);
                    intent.putExtra("is_from_add_mixpad", true);
                }
                // The returned result goes to onActivityResult under addZigbeeRequestCode.
                startActivityForResult(intent, addZigbeeRequestCode);
            }
        };
    }

    private void showAddZigbeeFailedDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
        // The first button gets a null listener. Only the second button does work: it closes the
        // dialog and starts the manual add screen.
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content), getString(R.string.device_add_zigbee_failed), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ManuallyAddSecondActivity.class);
                intent.putExtra("productType", queryProductType());
                startActivityForResult(intent, addZigbeeRequestCode);
            }
        });
    }

    /**
     * Looks up the product type by brand, app language, version code, channel 2 and a fixed
     * small-icon name. If neither the current language nor English has an entry, it returns null,
     * and that null is placed in the intent.
     */
    private AppProductType queryProductType() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        String brandName = AppConstants.brandNameMutable;
        String language = CommonUtil2.getLanguageCode(mAppContext);
        int version = AppUtils.getVersionCode(mAppContext);
        int channelId = 2;
        String smallIconUrl = "device_120_infrared_host.png";
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(brandName, language, version, channelId, smallIconUrl);
        if (appProductType == null) {
            // Fall back to the English entry when none exists for the current language
            appProductType = appProductTypeDao.findBySmallIconUrl(brandName, CommonUtil2.getEnglishCode(), version, channelId, smallIconUrl);
        }
        return appProductType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. Success and cancellation both return to MainActivity and
        // close this screen.
        if (requestCode == addZigbeeRequestCode) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_zigbee_device:
                // When offline, shows error toast 10319 and skips the hub search entirely.
                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showErrorToast(10319);
                    return;
                }
                searchDevices();
                break;
            case R.id.btn_finish:
                // For type 114/M4 devices, or type 581 with subtype 1088, the device is saved as
                // the current family's selected mixpad. The Flutter mixpad main page is opened,
                // and every activity except MainActivity is finished. Any other device just
                // returns to MainActivity.
                if (ProductManager.getInstance().isType114OrM4(device) || ProductManager.getInstance().isType581Sub1088(device)) {
                    DeviceStatusPrefs.setSelectedMixpad(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
                    FlutterBoostRouter.getInstance().openMixPadMain(device);
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }
}
