/*
 * Guides the user through adding a third-party AP-mode device and then starts the hotspot search.
 * onCreate reads the scheme, step number, QR code, product type and optional Bluetooth device from
 * the intent, then fills in the title and background image. The next button stays disabled until
 * the check box is ticked. Pressing it either walks the "switch/r40w2z" scheme through numbered
 * steps by relaunching screens from DeviceAddHelper, or calls next(), which requires location
 * services and then requests location permission through Dexter. A grant runs checkWifiAndSearch,
 * which makes sure Wi-Fi is on and opens TdConfigSearchActivity; returns from the location and
 * Wi-Fi settings screens re-enter this same chain.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.DisplayImageOptions;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.image.ImageScaleType;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeTabView;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import pl.droidsonroids.gif.GifDrawable;
import app.theme.ThemeDrawables;

/**
 * Screen state is read once in onCreate; later clicks and permission callbacks only read the
 * fields and pass them on as intent extras.
 */
public class TdConfigActivity extends BaseActivity {

    private static final String TAG = TdConfigActivity.class.getName();
    /**
     * The two request codes must differ so that onActivityResult can tell a return from location
     * settings apart from a return from Wi-Fi settings.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 1;
    private static final int REQUEST_WIFI_SETTINGS = 2;
    private NavigationBar navigationBar;
    private ImageView backgroundImageView;
    private Button nextButton;
    private TextView titleTextView;
    private TextView helpTextView;
    private LinearLayout checkLayout;
    private TextView hintTextView;
    private TextView nextStepTextView;
    private RelativeLayout remoteSelectLayout;
    private CheckBox checkBox;
    private WifiManager wifiManager;
    /**
     * Created in onCreate; it supplies the Wi-Fi enabled check in checkWifiAndSearch and
     * onActivityResult, and the dialog uses it to turn Wi-Fi on.
     */
    private WifiHelper apConnector;
    /**
     * Taken from the first "@" segment of the QR code's step text, or from the "deviceTypeName"
     * extra, and forwarded to every screen started from here.
     */
    private String deviceTypeName;
    private QRCode qrCode;
    /**
     * Never null after onCreate, because a missing extra becomes "", so the equals checks in
     * onClick and showAddTipDialog always have a string to compare.
     */
    private String addDeviceScheme;
    private DisplayImageOptions displayOptions;
    private AnimationDrawable animationDrawable;
    private ImageManager imageLoader;
    private AppProductType productType;

    private TimingCountdownTabView countdownTabView;
    private ThreeTabView threeTabView;
    //从扫描得到二维码的界面调到下一步的开关
    private boolean fromScannedResult = false;
    /**
     * Replaced on each permission request, so every Dexter check gets a fresh handler.
     */
    private MultiplePermissionsHandler permissionListener;
    /**
     * Reset before each request and set by the first grant, so repeated grant callbacks start the
     * search only once.
     */
    private boolean locationPermissionGranted;
    /**
     * Reset in next(); it keeps the permanently-denied dialog to a single showing per request.
     */
    private boolean permissionDeniedDialogShown;
    /**
     * Both dialog fields are kept so that an older instance can be dismissed before a new one
     * replaces it.
     */
    private CustomizeDialog locationSettingsDialog;
    private CustomizeDialog appSettingsDialog;
    /**
     * Read from the "north_america_switch_add_step" extra, default 0; it is compared with the
     * three step constants below to decide what the next button and tipTextView4 do.
     */
    private int addStep = 0;
    /**
     * The values 0, 1 and 2 are also sent as that same extra to the following screen, which tells
     * it which step it is on.
     */
    private int STEP_FIRST = 0;
    private int STEP_SECOND = 1;
    private int STEP_THIRD = 2;

    private GifDrawable gifDrawable;

    /**
     * Optional; it is only passed to the search screen when the intent carried one.
     */
    private Device bleDevice;

    /**
     * 检查WiFi并启动搜索
     */
    private void checkWifiAndSearch() {
        // Without a helper the Wi-Fi state cannot be checked, so the search starts straight away.
        if (apConnector == null) {
            startSearchActivity(getOldSsid(apConnector));
            return;
        }

        // When Wi-Fi is off, the search starts only from the dialog's button or after returning
        // from Wi-Fi settings, not from here.
        if (!apConnector.isWifiEnabling()) {
            showWifiDisabledDialog(apConnector);
            return;
        }

        startSearchActivity(getOldSsid(apConnector));
    }

    /**
     * 获取旧SSID
     */
    private String getOldSsid(WifiHelper apConnector) {
        // The empty string is the result whenever no connection info exists or the SSID fails any
        // of the conditions below.
        String ssid = "";

        // The current SSID is read only when connection info is available.
        if (WifiHelper.getConnectionInfo2() != null) {
            ssid = WifiHelper.getCurrentSsid();
            // 已登录且当前不是配网热点时才返回旧SSID
            if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()
                    && !StringUtil2.isEmpty(ssid)
                    && !ssid.contains("alink_ZENLAVEX")
                    && !ssid.contains(ApConstants.AP_SSID)) {
                // Example: logged in and connected to "HomeNet", so "HomeNet" is returned;
                // connected to "alink_ZENLAVEX_01", or to an SSID containing ApConstants.AP_SSID,
                // so "" is returned.
                Log.d(TAG, "Need save oldSSID:" + ssid);
                return ssid;
            } else {
                // Cleared so that a device hotspot name, or an SSID seen while logged out, is
                // never passed on as the old network.
                ssid = "";
            }
        }

        return ssid;
    }

    /**
     * 启动搜索Activity
     */
    private void startSearchActivity(String oldSsid) {
        // The AP socket is closed and the scan is reset first, so the search screen begins without
        // the previous session's connection or scan state.
        ApSocketClient.getInstance().close();
        ApConfigManager.getInstance().resetScan();

        Intent intent = new Intent(this, TdConfigSearchActivity.class);
        // oldSSID is "" when Wi-Fi was just turned on or when the phone was on a device hotspot.
        intent.putExtra("oldSSID", oldSsid);
        intent.putExtra("add_device_scheme", addDeviceScheme);

        // 传递蓝牙设备对象
        if (bleDevice != null) {
            // Added only when present, so the search screen gets no "ble_device" extra for
            // ordinary additions.
            intent.putExtra("ble_device", bleDevice);
        }

        intent.putExtra("deviceTypeName", deviceTypeName);
        startActivity(intent);
    }

    private void initDisplayOptions() {
        // Built once from initImageResources, which onCreate calls before setContentView.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.launch_logo)         //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.launch_logo)       //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.launch_logo)            //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)                            //设置下载的图片是否缓存在内存中
                .delayBeforeLoading(1000)//加载时间太短时看上去图片没有明显变化
                .cacheOnDisk(true)                               //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                        //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)             //设置图片的解码类型
                .build();                                        //构建完成
    }

    private void initImageLoader() {
        imageLoader = ImageManager.getInstance();
    }

    private void initImageResources() {
        initImageLoader();
        initDisplayOptions();
    }

    private void openWifiSettings() {
        try {
            Intent intent = new Intent();
            // Targets the system Wi-Fi settings screen by explicit component name; if the device
            // lacks it, the exception is caught and the user stays on this screen.
            intent.setClassName("com.android.settings",
                    "com.android.settings.Settings$WifiSettingsActivity");
            // Started for a result so that onActivityResult can begin the search if Wi-Fi is on
            // when the user comes back.
            startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void showWifiDisabledDialog(final WifiHelper apConnector) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.phone_wifi_invalide_tip));
        // The first listener slot is null, so only the second button has an action attached here.
        dialog.showTwoBtnCustomDialog(getString(R.string.open_wifi_power_tip), getString(R.string.magnetic_on), new OnBtnClickL[]{
                null,
                new OnBtnClickL() {//提交
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();

                        // If Wi-Fi can be enabled directly, the search starts at once with an
                        // empty old SSID; otherwise the settings screen is opened and
                        // onActivityResult continues the flow.
                        if (apConnector.setWifiEnabled(true)) {
                            startSearchActivity("");
                            return;
                        }

                        openWifiSettings();
                    }
                }});
    }

    /**
     * 显示定位权限被拒绝的Dialog
     */
    private void showLocationPermissionDeniedDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_title));
        dialog.showTwoBtnCustomDialog(getString(R.string.permission_location), ButtonTextStyle.GO_OPEN, new OnBtnClickL[]{
                null,
                new OnBtnClickL() {//提交
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        //跳转到应用详情页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI opens this app's details page; it is not started for a
                        // result, so after coming back the user must press next again.
                        intent.setData(Uri.fromParts("package", TdConfigActivity.this.getApplicationContext().getPackageName(), null));
                        TdConfigActivity.this.startActivity(intent);
                    }
                }});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tipTextView2:
                showAddTipDialog();
                break;
            case R.id.cb_check:
                // The next button's enabled state mirrors the check box; onCreate starts it
                // disabled.
                if (checkBox.isChecked()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                break;
            case R.id.nextButton:
                // Only the "switch/r40w2z" scheme goes through the stepped flow; every other
                // scheme goes straight to the location and permission chain.
                if (addDeviceScheme.equals("switch/r40w2z")) {
                    goNextStep();
                } else {
                    next();
                }
                break;
            case R.id.tipTextView4:
                // tipTextView4 acts only for "switch/r40w2z": step 0 shows the tip dialog, step 1
                // opens the next screen marked as step 2, and step 2 does nothing.
                if (addDeviceScheme.equals("switch/r40w2z")) {
                    if (addStep == STEP_FIRST) {
                        showAddTipDialog();
                    } else if (addStep == STEP_SECOND) {
                        Intent nextIntent = DeviceAddHelper.getNextIntent(this, addDeviceScheme);
                        // getNextIntent can return null, and in that case no screen is started.
                        if (nextIntent != null) {
                            nextIntent.putExtra("deviceTypeName", deviceTypeName);
                            nextIntent.putExtra("productType", productType);
                            nextIntent.putExtra("add_device_scheme", addDeviceScheme);
                            nextIntent.putExtra("activity_from", TdConfigActivity.class.getSimpleName());
                            nextIntent.putExtra("north_america_switch_add_step", STEP_THIRD);
                            startActivity(nextIntent);
                        }
                    }
                }

                break;
        }

    }

    private void showAddTipDialog() {
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.x = 0;// dialog position
        // Moves the dialog 100 pixels up from its default position.
        layout.y = -100;
        dialog.show();
        // The content is set after show() so that it replaces the layout the AlertDialog installs
        // when it is shown.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView addSensorImageView = (ImageView) window.findViewById(R.id.imageView);
        TextView addSensorTipTextView = (TextView) window.findViewById(R.id.tipTextView1);
        // The alarm host scheme swaps in its own layout and starts that layout's frame animation;
        // "switch/r40w2z" reuses the sensor layout with its own picture and text.
        if (addDeviceScheme.equals("host/alarmHost")) {
            window.setContentView(R.layout.add_alarm_host_dialog);
            ((AnimationDrawable) ((ImageView) window.findViewById(R.id.tipImageView)).getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/r40w2z")) {
            addSensorImageView.setImageResource(R.drawable.pic_r40w2z_bg_add2);
            addSensorTipTextView.setText(getResources().getString(R.string.porch_light_no_install_tips));
        }

        String topicColor = AppSettingUtil.getTopicColor();
        // This local button belongs to the dialog and shadows the activity's next button.
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        // Theme colors are applied only when a topic color is configured; otherwise the layout's
        // own button style remains.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mContext));
            nextButton.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void goNextStep() {
        // Example: arriving with step 0 opens the next screen with step 1; arriving with step 1 or
        // 2 runs next(); any other value does nothing.
        if (addStep == STEP_FIRST) {
            Intent nextIntent = DeviceAddHelper.getNextIntent(this, addDeviceScheme);
            if (nextIntent != null) {
                nextIntent.putExtra("deviceTypeName", deviceTypeName);
                nextIntent.putExtra("productType", productType);
                nextIntent.putExtra("add_device_scheme", addDeviceScheme);
                nextIntent.putExtra("activity_from", TdConfigActivity.class.getSimpleName());
                nextIntent.putExtra("north_america_switch_add_step", STEP_SECOND);

                startActivity(nextIntent);
            }
        } else if (addStep == STEP_SECOND || addStep == STEP_THIRD) {
            next();
        }
    }

    /**
     * 下一步
     */
    public void next() {
        // 先检查GPS是否开启
        try {
            // Either provider being on is enough to continue; only when both GPS and network
            // location are off is the settings dialog shown and the request skipped.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                MyLogger.wulog().i("手机定位服务器未打开");
                showLocationSettingsDialog();
                return;
            }
        } catch (Exception e) {
            // A failure while querying providers is only printed, and the permission request below
            // still runs.
            e.printStackTrace();
        }

        // GPS已开启，重置权限状态并请求
        locationPermissionGranted = false;
        // Both flags are cleared so that this request can trigger the search once and can show the
        // denied dialog once.
        permissionDeniedDialogShown = false;

        permissionListener = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");

        // The handler built above receives Dexter's results; the search itself only starts from
        // showPermissionGranted.
        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    protected void showLocationSettingsDialog() {
        // Any dialog still on screen is dismissed first, so repeated presses never stack two of
        // them.
        if (locationSettingsDialog != null) {
            locationSettingsDialog.dismiss();
            locationSettingsDialog = null;
        }
        locationSettingsDialog = new CustomizeDialog(this);
        locationSettingsDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationSettingsDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_turn_on));
        locationSettingsDialog.setMultipleBtnTextColor(
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationSettingsDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationSettingsDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationSettingsDialog.dismiss();
                //跳转到系统位置服务设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started with REQUEST_LOCATION_SETTINGS so that onActivityResult can rerun the
                // permission check after the user returns.
                startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
            }
        });
    }

    protected void showAppSettingsDialog() {
        // Uses the same replace-then-show pattern as the location dialog; its confirm button opens
        // the app permission screen without requesting a result.
        if (appSettingsDialog != null) {
            appSettingsDialog.dismiss();
            appSettingsDialog = null;
        }
        appSettingsDialog = new CustomizeDialog(this);
        appSettingsDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        appSettingsDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_turn_on));
        appSettingsDialog.setMultipleBtnTextColor(
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        appSettingsDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                appSettingsDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                appSettingsDialog.dismiss();
                //跳转到应用权限管理页面
                PermissionSettingsUtil.openAppPermissionSettings(TdConfigActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the frame animation before the reference is dropped.
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        animationDrawable = null;
        super.onDestroy();
        // The GIF is stopped after the base class has finished its own teardown.
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Display options are prepared before the layout is inflated.
        initImageResources();
        setContentView(R.layout.third_ap_config_activity);
        apConnector = new WifiHelper(mAppContext);
        
        // 获取蓝牙设备对象
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        backgroundImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        titleTextView = (TextView) findViewById(R.id.tipTextView1);
        helpTextView = (TextView) findViewById(R.id.tipTextView2);
        // The underline makes the help text read as a link that opens the tip dialog.
        helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpTextView.setOnClickListener(this);
        hintTextView = (TextView) findViewById(R.id.tipTextView3);
        nextStepTextView = (TextView) findViewById(R.id.tipTextView4);
        nextStepTextView.setOnClickListener(this);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        remoteSelectLayout = (RelativeLayout) findViewById(R.id.rl_remote_select);
        checkBox = (CheckBox) findViewById(R.id.cb_check);
        checkBox.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // Stays disabled until the check box is ticked; see onClick.
        nextButton.setEnabled(false);

        Intent intent = getIntent();
        productType = (AppProductType) intent.getSerializableExtra("productType");

        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        if (addDeviceScheme == null) {
            // A missing scheme becomes "" so that every later equals check simply fails to match.
            addDeviceScheme = "";
        }
        // Defaults to 0, which is STEP_FIRST.
        addStep = intent.getIntExtra("north_america_switch_add_step", 0);
        qrCode = (QRCode) intent.getSerializableExtra("QRCode");
        fromScannedResult = intent.getBooleanExtra("from_scanned_result", false);
        if (qrCode != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            // Looks up the device text in the phone's language and falls back to the Chinese
            // entry.
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode(mAppContext));
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
            }
            if (deviceLanguage != null) {
                String info = deviceLanguage.getStepInfo();
                // Empty step text on a QR type containing "_" triggers a retry with the Chinese
                // entry; the old text is kept when that lookup finds nothing.
                if (TextUtils.isEmpty(info) && !TextUtils.isEmpty(qrCode.getType()) && qrCode.getType().contains("_")) {
                    deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
                    info = deviceLanguage != null ? deviceLanguage.getStepInfo() : info;
                }
                // Example: "Smart Plug@Hold the button" gives the name "Smart Plug"; null or empty
                // text gives "". When no language row exists at all, deviceTypeName stays null and
                // the title is left unset.
                String[] infos = (info == null ? "" : info).split("@");
                deviceTypeName = infos[0];

                if (CommonUtil2.isGerman()) {
                    // German puts the device name before the word for add; other languages put it
                    // after.
                    navigationBar.setCenterTitleText(deviceTypeName + " " + getString(R.string.add));//德文的名称+添加作为标题
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);//其他语种添加+名称作为标题
                }
            }
        } else {
            // Without a QR code the name comes from the extra, and Korean joins German in putting
            // the name first.
            deviceTypeName = getIntent().getStringExtra("deviceTypeName");
            if (deviceTypeName == null) {
                deviceTypeName = "";
            }
            if (CommonUtil2.isGerman() || CommonUtil2.isKorean()) {
                navigationBar.setCenterTitleText(deviceTypeName + " " + getString(R.string.add));
            } else {
                navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
            }
        }

        // Four Philips schemes replace the title, and sometimes the hint, plus the background
        // picture; every other scheme keeps the layout's defaults.
        if (addDeviceScheme.equals("water/Philips_ADD6811")) {
            titleTextView.setText(getString(R.string.philips_add6811_add_tip));
            hintTextView.setText(getString(R.string.philip_light_tip));
            backgroundImageView.setImageResource(R.drawable.bg_philips_add);
        } else if (addDeviceScheme.equals("water/Philips_AUT3036")) {
            titleTextView.setText(getString(R.string.philips_aut3036_add_tip));
            backgroundImageView.setImageResource(R.drawable.bg_philips_aut);
        } else if (addDeviceScheme.equals("water/Philips_WP4234")) {
            titleTextView.setText(getString(R.string.philips_wp4234_add_tip));
            backgroundImageView.setImageResource(R.drawable.bg_philips_wp);
        } else if (addDeviceScheme.equals("water_heater/Philips_AWH6201")) {
            titleTextView.setText(getString(R.string.philip_awh6201_add_tip));
            backgroundImageView.setImageResource(R.drawable.philips_rsq);
        }

        Drawable ani = backgroundImageView.getDrawable();
        // Started only when the background is a frame animation, such as one defined in the
        // layout.
        if (ani instanceof AnimationDrawable) {
            ((AnimationDrawable) ani).start();
        }

        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        // Brand settings are looked up in the phone's language, with English as the fallback.
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }
        if (appSettingLanguage != null) {
            if (productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
                // Example: source URL S, brand B, level 2 and icon "Plug.png" give S +
                // "B/list/2/Plug.png", and the whole URL is lowercased before loading, replacing
                // any background set above.
                String url = appSettingLanguage.getSourceUrl()
                        + AppConstants.brandNameMutable + "/list/" + productType.getLevel() + "/"
                        + productType.getDetailIconUrl();
                ImageManager.getInstance().displayImage(url.toLowerCase(), backgroundImageView);
            }
        }

        DeviceAddHelper.setupManualView(this, productType, addDeviceScheme);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        // The navigation bar's left button behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // 从定位设置页面返回
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // On return only the GPS provider is tested; if it is on, the permission request is
            // rerun here without going back through next().
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGpsEnabled) {
                // GPS已开启，重新执行权限检查流程
                locationPermissionGranted = false;
                permissionListener = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
                Dexter.withActivity(this)
                        .withPermissions(LocationPermissionUtils.getLocationPermissions())
                        .withListener(permissionListener)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
            } else {
                // Location is still off, so only a log entry is made and the user stays on this
                // screen.
                MyLogger.wulog().i("从设置页面回来，手机定位服务器还是未打开");
            }
        }  else if (requestCode == REQUEST_WIFI_SETTINGS) {
            // 从WiFi设置页面返回
            if (apConnector != null && apConnector.isWifiEnabling()) {
                // Wi-Fi was turned on in settings, so the search starts with an empty old SSID.
                startSearchActivity("");
            }
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        // 永久拒绝时提示一次
        if (!permissionDeniedDialogShown && isPermanentlyDenied) {
            // Only a permanent denial shows the dialog, and only the first one in each request.
            permissionDeniedDialogShown = true;
            showLocationPermissionDeniedDialog();
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        // 权限授予成功后，检查 WiFi 并启动搜索
        // 使用标志避免多次回调导致重复启动
        if (!StringUtil2.isEmpty(permission) && !locationPermissionGranted) {
            // If the handler reports two granted permissions, the first sets the flag and starts
            // the Wi-Fi check, and the second sees the flag and returns.
            locationPermissionGranted = true;
            checkWifiAndSearch();
        }
    }
}
