/*
 * Shows the product found by a scanned code and, when next is tapped, picks which add-device flow
 * to start. onResume reads the scan extras into fields and calls init, which loads the picture,
 * name and maker and wires the button. The button handler turns the device type into a
 * "category/name" scheme through SCHEME_MAP, the numeric code lookup or the local product tables,
 * then routes by that scheme and addType. A special scan instead logs in to the music service and
 * binds through chained helper listeners, with messageHandler carrying errors and a delayed bind
 * step back to this screen.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.DeviceQrCodeInfo;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.v2.ZigbeeDeviceAddV2Activity;
import com.zenlavex.homemate.device.fenrofen.FenrofenAddActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig1Activity;
import com.zenlavex.homemate.device.sweeper.ledong.LdSweeperItemClickEvent;
import com.zenlavex.homemate.device.thirdDevice.ap.TdConfigActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.HopeMusicUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import app.ble.protocol.BluetoothHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备信息页
 */
public class DeviceScannedResultActivity extends BaseActivity {
    private static final int MODE_DEFAULT = 0;
    private static final int ADD_MODE_SCAN = 1;
    private static final int ADD_MODE_ZIGBEE = 2;

    /**
     * Kept across taps: the button handler only overwrites it when it has to derive the kind
     * itself, so a value set on one tap (1 from a "_1" suffix, say) still holds on a later tap
     * unless rewritten.
     */
    private int addType = 3; //添加模式：0 - WiFi设备，1 - ZigBee设备，2 - 当前版本不支持，3 - 未确定

    private static final int MSG_ERROR = 1;
    private static final int MSG_BIND_DEVICE = 2;

    /**
     * Keyed by the trimmed device type and valued by a "category/name" scheme that DeviceAddHelper
     * and the routing below understand. Several keys share one scheme, e.g. "winplus1" and
     * "winplus2" both give "switch/switchDefault". The map is static, rebuilt in every onCreate,
     * and read in both the button handler and onActivityResult.
     */
    private static HashMap<String, String> SCHEME_MAP;

    /**
     * Set only on a normal scan (isSpecial false) from the "QRCode" extra. Its type, picture URL,
     * id and number drive the non-special path, and it is forwarded to the next screen for WiFi
     * and ZigBee adds.
     */
    private QRCode qrCode;
    private DeviceLanguageDao deviceLanguageDao;
    /**
     * Localized record found in initDao; its product name is passed on as "deviceTypeName" to
     * whichever add screen is started.
     */
    private DeviceLanguage deviceLanguage;

    private DeviceDescDao deviceDescDao;
    private DeviceDesc deviceDesc;

    private NavigationBar navigationBar;

    private ImageView productImageView;
    private TextView productNameTextView;
    private TextView companyNameTextView;

    private Button nextButton;

    /**
     * Read from the "isSpecial" extra in onResume; when true the screen works from hopeQrCode and
     * model instead of a QRCode object.
     */
    private boolean isSpecial;
    private String hopeQrCode;
    private String model;
    private String mac;

    /**
     * Set by the button handler just before showLoginDialog, which copies both into the login
     * intent: loginIntent 2 with entry "COCO" for WiFi devices, 0 with "ViHome" otherwise.
     */
    private String loginEntry;
    private int loginIntent = 0;
    /**
     * Trimmed device type from the last tap; onActivityResult also reads it to choose the scheme
     * after Bluetooth is switched on.
     */
    private String mType;

    /**
     * Created lazily in three places (the t1 route, the Bluetooth dialog and onActivityResult), so
     * whichever runs first supplies the instance.
     */
    private BluetoothHelper bleManager;
    /**
     * Built once in onCreate and used only for the "sound/soundAispeaker" scheme, whose result
     * comes back through onBindResult.
     */
    private DeviceBindRequest bindCallback;
    private HopeMusicHelper hopeMusicHelper;

    /**
     * Optional "deviceQrCodeInfo" extra. Its uid feeds the speaker bind, and its model and uid
     * fill the one-entry unbind list attached to the next intent.
     */
    private DeviceQrCodeInfo qrCodeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The scheme table is built before any tap because the click handler and onActivityResult
        // call SCHEME_MAP.get without checking that the map exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        initSchemeMap();
        initBindCallback();
    }

    /**
     * Runs from onResume after the extras are read, so isSpecial, model and qrCode are already
     * set. Every resume reloads the picture and replaces the click listener.
     */
    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.scan_qr_code_result));
        productImageView = (ImageView) findViewById(R.id.productImageView);
        productNameTextView = (TextView) findViewById(R.id.productNameTextView);
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        // The maker line stays visible only when AppUtils.isZhiJiaBuild() is true and the QRCode
        // type is not exactly "sweepingRobot".
        if (!AppUtils.isZhiJiaBuild() || isSweepingRobot()) {
            companyNameTextView.setVisibility(View.GONE);
        }
        nextButton = (Button) findViewById(R.id.nextButton);
        String productImage = "";


        // A special scan takes its picture from the model's device description, a normal one from
        // the QRCode. When neither is found, productImage keeps its initial value.
        if (isSpecial) {
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(model);
            if (deviceDesc != null) {
                productImage = deviceDesc.getPicUrl();
            }
        } else {
            if (qrCode != null) {
                productImage = qrCode.getPicUrl();
            }
        }

        // The progress dialog opened when loading starts is closed by each of the three end
        // callbacks. The image view is made visible only when a bitmap actually arrives.
        ImageManager.getInstance().displayWithListener(productImage, productImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showDialogNow(null, getString(R.string.loading0));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                dismissDialog();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                dismissDialog();
                productImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissDialog();
            }
        });

        // Only fills the name and maker views. For a special scan it needs deviceDescDao, which
        // onResume creates before calling init.
        initDao();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Special music scan: the code counts as already added when it equals a bound id
                // of the current family or contains one. Only when neither holds, and a network is
                // available, does the login-and-bind chain start; both "already added" cases end
                // at the exists toast.
                if (isSpecial && !StringUtil2.isEmpty(hopeQrCode)) {
                    List<String> deviceIds = FamilyHelper.getCurrentFamilyBindIds();
                    if (!deviceIds.contains(hopeQrCode)) {
                        if (!matchesFamilyMember(deviceIds, hopeQrCode)) {
                            if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                                ToastUtil.showErrorToast(10319);
                                return;
                            }
                            startHopeMusicLogin(hopeQrCode);
                            return;
                        }
                    }
                    ToastUtil.showToast(R.string.add_ys_device_exist);
                    return;
                }
                // A normal scan takes its type from the QRCode, a special one from the model's
                // device description, using a fresh DeviceDescDao. If neither source gives a type,
                // mType keeps its value from an earlier tap.
                if (qrCode != null) {
                    mType = qrCode.getType();
                } else if (isSpecial) {
                    DeviceDesc desc = new DeviceDescDao().getDeviceDescByModel(model);
                    if (desc != null) {
                        mType = desc.getType();
                    }
                }
                // Trimming is needed because SCHEME_MAP keys hold no spaces, so " coco " would
                // otherwise miss "socket/coco".
                if (!TextUtils.isEmpty(mType)) {
                    mType = mType.trim();
                }
                String scheme = SCHEME_MAP.get(mType);
                MyLogger.ylog().i("onClick: ==========================mType " + mType + " scheme " + scheme
                        + " mQRCode " + (qrCode == null ? "null" : qrCode.toString()));
                MyLogger.wulog().i("scheme:" + scheme);
                MyLogger.wulog().i("mType=" + mType);
                // The plain mixpad types map to the generic default, so the QRCode number picks
                // the exact model: number 428 gives "mixpad/mixpadC". Any failure here, such as no
                // QRCode or a non-numeric number, is caught and the mapped scheme is kept. An
                // unlisted number yields an empty scheme, which reaches ZigbeeDeviceAddV2Activity
                // when the add is not treated as WiFi.
                if (("mixpad".equals(mType) || "mixpadDefault".equals(mType))
                        && (scheme == null || scheme.equals("mixpad/mixpadDefault"))) {
                    try {
                        scheme = getMixpadSchemeByCode(Integer.valueOf(qrCode.getQrCodeNo()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Login status 0 and -1 both count as signed in. Any other value stops the flow at
                // the login dialog before any routing.
                String userName = UserAccountPreferences.getUserName(ViHomeProApp.getAppContext());
                int loginStatus = UserAccountPreferences.getLoginStatus(ViHomeProApp.getAppContext(), userName);
                if (loginStatus != 0 && loginStatus != -1) {
                    // 未登录：根据设备类型决定登录入口
                    if (scheme == null && addType == 0
                            || scheme != null && DeviceAddHelper.isWifiDeviceScheme(scheme)) {
                        // Because && binds tighter than ||, the COCO entry is chosen in two cases:
                        // no scheme was mapped and addType is already 0, or the mapped scheme is a
                        // WiFi scheme according to DeviceAddHelper.
                        loginIntent = 2;
                        loginEntry = "COCO";
                    } else {
                        loginIntent = 0;
                        loginEntry = "ViHome";
                    }
                    showLoginDialog();
                } else {
                    if (scheme == null) {
                        // Without a type no source below can give a scheme.
                        if (mType == null) {
                            showUpdateVersionDialog();
                            return;
                        }
                        // Any type containing "sweepingRobot" is handed off by posting an event
                        // with the QRCode number. The navigation bar progress is shown, then this
                        // screen finishes.
                        if (mType.contains("sweepingRobot")) {
                            if (navigationBar != null) {
                                navigationBar.showLoadProgressBar();
                            }
                            LdSweeperItemClickEvent event = new LdSweeperItemClickEvent("ldSweeper_net_match", null,
                                    qrCode.getQrCodeNo());
                            EventBus.getDefault().post(event);
                            finish();
                            return;
                        }
                        // A suffix decides the kind without a lookup: "lamp_0" sets addType 0
                        // (WiFi) and "lamp_1" sets 1 (ZigBee). Scheme stays null in both cases.
                        if (mType.endsWith("_0")) {
                            addType = 0;
                        } else if (mType.endsWith("_1")) {
                            addType = 1;
                        } else {
                            // Other types first query the local product table by type and current
                            // language. If DeviceAddHelper can build a screen for that product, it
                            // starts at once and nothing below runs.
                            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
                            AppProductType appProductType = appProductTypeDao.findByType(mType,
                                    CommonUtil2.getLanguageCode(mAppContext));
                            Intent productIntent = DeviceAddHelper.getNextIntentByProductType(
                                    DeviceScannedResultActivity.this, appProductType);
                            if (productIntent != null) {
                                startActivity(productIntent);
                                return;
                            }
                            // Next the view URL ending in "/" plus the type is searched and turned
                            // into a scheme. The device description's WiFi flag then sets addType:
                            // an empty scheme means 2 (unsupported), flag 1 means 0, any other
                            // flag except -1 means 1, and -1 leaves addType as it was.
                            String viewUrl = appProductTypeDao.findViewUrl("%/" + mType);
                            if (!TextUtils.isEmpty(viewUrl)) {
                                scheme = DeviceAddHelper.getSchemeFromViewUrl(viewUrl);
                            }
                            int wifiFlag = new DeviceDescDao().getWifiFlag(mType);
                            MyLogger.kLog()
                                    .d("\u672c\u5730\u4ee3\u7801\u6ca1\u6709\u914d\u7f6escheme\uff0c\u67e5\u8be2deviceDesc\u786e\u8ba4\u8bbe\u5907\u7c7b\u578bwifiFlag="
                                    + wifiFlag + ",viewUrl=" + viewUrl + ",scheme=" + scheme);
                            if (TextUtils.isEmpty(scheme)) {
                                addType = 2;
                            } else if (wifiFlag != -1) {
                                if (wifiFlag == 1) {
                                    addType = 0;
                                } else {
                                    addType = 1;
                                }
                            }
                        }
                    }
                    // Unsupported (2) shows the update dialog, whose button finishes this screen.
                    if (addType == 2) {
                        showUpdateVersionDialog();
                        return;
                    }
                    Intent intent;
                    // Routing splits on WiFi. A non-WiFi addType with a missing or non-WiFi scheme
                    // goes through the specific cases below. Otherwise the WiFi branch builds the
                    // intent from the scheme; addType 0 always goes there, even with a null
                    // scheme.
                    if (addType != 0 && (scheme == null || !DeviceAddHelper.isWifiDeviceScheme(scheme))) {
                        // This scheme uses the Bluetooth quick-connect flow in mode 3. The target
                        // MAC comes from this screen's own launch intent, and the return skips the
                        // shared extras added further down.
                        if (!TextUtils.isEmpty(scheme) && scheme.equals("mixpad/mixpadDefy")) {
                            QuicklyConnectBleManager.getInstance()
                                    .setMode(QuicklyConnectBleManager.MODE_3);
                            Intent animIntent = new Intent();
                            animIntent.putExtra("extra_key_target_mac",
                                    getIntent().getStringExtra("extra_key_target_mac"));
                            animIntent.putExtra("extra_key_add_mode", 3);
                            ActivityNavigator.startActivityWithIntent(DeviceScannedResultActivity.this,
                                    ConnectDeviceAnimActivity.class, animIntent);
                            return;
                        }
                        // "camera/xiaoou" and the three pan-tilt schemes open their own pairing
                        // screens. "camera/jumu" and "camera/dabai" skip this whole block and
                        // reach the final else with FenrofenAddActivity.
                        if (scheme != null && scheme.equals("camera/xiaoou")) {
                            intent = new Intent(DeviceScannedResultActivity.this, YsAdd1Activity.class);
                        } else if (scheme != null && (scheme.equals("camera/yuntai")
                                || scheme.equals("camera/sc30pt") || scheme.equals("camera/sc32pt"))) {
                            intent = new Intent(DeviceScannedResultActivity.this, VelravikMatchActivity.class);
                        } else if (!StringUtil2.isEqual(scheme, "camera/jumu")
                                && !StringUtil2.isEqual(scheme, "camera/dabai")) {
                            if (scheme != null && scheme.equals("host/hostDefault")) {
                                intent = new Intent(DeviceScannedResultActivity.this, AddVicenterTipActivity.class);
                                intent.putExtra("IsFromScan", true);
                            } else if (isSensorScheme(scheme)) {
                                intent = new Intent(DeviceScannedResultActivity.this,
                                        ZigBeeSensorDeviceAddActivity.class);
                            } else if (!TextUtils.isEmpty(scheme) && "smartlock/t1".equals(scheme)) {
                                // The lock screen starts only when Bluetooth is supported and
                                // switched on. If it is off, the dialog lets the user enable it,
                                // and onActivityResult then continues to the same screen.
                                intent = new Intent(DeviceScannedResultActivity.this, BleDeviceConfig1Activity.class);
                                if (bleManager == null) {
                                    bleManager = new BluetoothHelper();
                                }
                                if (!bleManager.isBleSupported()) {
                                    DialogHelper.showBleNotSupportedDialog(DeviceScannedResultActivity.this);
                                    return;
                                }
                                if (!bleManager.isAdapterEnabled()) {
                                    showBleNotOpenDialog();
                                    return;
                                }
                            } else if (scheme != null && scheme.equals("host/alarmHost")) {
                                intent = DeviceAddHelper.getNextIntent(DeviceScannedResultActivity.this, scheme);
                            } else {
                                // The speaker is bound here rather than through another screen. A
                                // progress dialog is shown, then bindCallback.bind is called with
                                // the uid from qrCodeInfo and NewDeviceAddActivity's static extra
                                // data; onBindResult closes the dialog and reports the outcome.
                                if (scheme != null && scheme.equals("sound/soundAispeaker")) {
                                    if (bindCallback != null) {
                                        showDialog();
                                        bindCallback.bind(DeviceScannedResultActivity.this, qrCodeInfo.getUid(),
                                                NewDeviceAddActivity.bindExtraData);
                                        return;
                                    }
                                    MyLogger.wulog().i("deviceBind is null");
                                    return;
                                }
                                // These four water schemes open the config screen with the QRCode
                                // and scheme. The return means none of the shared extras below are
                                // added.
                                if (scheme != null && (scheme.equals("water_heater/Philips_AWH6201")
                                        || scheme.equals("water/Philips_WP4234")
                                        || scheme.equals("water/Philips_AUT3036")
                                        || scheme.equals("water/Philips_ADD6811"))) {
                                    Intent configIntent = new Intent(DeviceScannedResultActivity.this,
                                            TdConfigActivity.class);
                                    configIntent.putExtra("from_scanned_result", true);
                                    configIntent.putExtra("QRCode", qrCode);
                                    configIntent.putExtra("QRCode", qrCode);
                                    configIntent.putExtra("add_device_scheme", scheme);
                                    startActivity(configIntent);
                                    return;
                                }
                                // This light scheme needs at least one entry in
                                // DeviceListManager.getSupportedDevices(). With an empty list the
                                // mesh dialog is shown instead, and it can open the mixpad add
                                // flow.
                                if (scheme != null && scheme.equals("light/Cseries")) {
                                    if (DeviceListManager.getSupportedDevices().size() == 0) {
                                        showMixpadMeshDialog();
                                        return;
                                    }
                                    intent = DeviceAddHelper.getNextIntent(DeviceScannedResultActivity.this, scheme);
                                } else {
                                    // With no scheme the generic ZigBee add screen is used. The
                                    // QRCode is attached only for addType 1, and a "mac" extra
                                    // received by this screen is passed on unchanged.
                                    if (TextUtils.isEmpty(scheme)) {
                                        intent = new Intent(DeviceScannedResultActivity.this,
                                                ZigbeeDeviceAddV2Activity.class);
                                    } else {
                                        intent = DeviceAddHelper.getNextIntent(DeviceScannedResultActivity.this, scheme);
                                    }
                                    if (addType == 1) {
                                        intent.putExtra("QRCode", qrCode);
                                    }
                                    String targetMac = getIntent().getStringExtra("mac");
                                    if (!TextUtils.isEmpty(targetMac)) {
                                        intent.putExtra("mac", targetMac);
                                    }
                                }
                            }
                        } else {
                            intent = new Intent(DeviceScannedResultActivity.this, FenrofenAddActivity.class);
                        }
                    } else {
                        // The QRCode is added only when addType is exactly 0, so a WiFi scheme
                        // reached with addType 3 from a mapped scheme goes without it.
                        intent = DeviceAddHelper.getNextIntent(DeviceScannedResultActivity.this, scheme);
                        intent.putExtra("from_scanned_result", true);
                        if (addType == 0) {
                            intent.putExtra("QRCode", qrCode);
                        }
                    }
                    // Shared extras for every route that did not return above: the scheme when
                    // non-empty, the localized product name, and under "device" a one-item
                    // DeviceQueryUnbind list built from qrCodeInfo's model and uid.
                    if (!TextUtils.isEmpty(scheme)) {
                        intent.putExtra("add_device_scheme", scheme);
                    }
                    if (deviceLanguage != null) {
                        intent.putExtra("deviceTypeName", deviceLanguage.getProductName());
                    }
                    if (qrCodeInfo != null) {
                        DeviceQueryUnbind unbind = new DeviceQueryUnbind();
                        unbind.setModel(qrCodeInfo.getModel());
                        unbind.setUid(qrCodeInfo.getUid());
                        ArrayList<DeviceQueryUnbind> unbindList = new ArrayList<>();
                        unbindList.add(unbind);
                        intent.putExtra("device", unbindList);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Looks up the localized record by QRCode id for a normal scan, or by the model's description
     * id for a special one. It falls back from the device language to the Chinese code when
     * nothing is found; with no record at all the views are left untouched.
     */
    private void initDao() {
        if (qrCode != null && !isSpecial) {
            deviceLanguageDao = new DeviceLanguageDao();

            deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode(mAppContext));
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
            }

            if (deviceLanguage != null) {
                productNameTextView.setText(deviceLanguage.getProductName());
                companyNameTextView.setText(deviceLanguage.getManufacturer());
            }
        } else if (isSpecial) {
            deviceLanguageDao = new DeviceLanguageDao();
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(model);
            if (deviceDesc != null) {
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getLanguageCode(mAppContext));
                if (deviceLanguage == null) {
                    deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getChineseCode());
                }

                if (deviceLanguage != null) {
                    productNameTextView.setText(deviceLanguage.getProductName());
                    companyNameTextView.setText(deviceLanguage.getManufacturer());
                }
            }
        }
    }

    /**
     * Rebuilt in full on every call. Because the field is static, every instance shares one table
     * and a later onCreate replaces it with an equal one. HashMap lookups are case-sensitive, so
     * "AirMaster" and "airmaster" are different keys.
     */
    private static void initSchemeMap() {
        SCHEME_MAP = new HashMap<>();
        SCHEME_MAP.put("coco", "socket/coco");
        SCHEME_MAP.put("host", "host/hostDefault");
        SCHEME_MAP.put("motionsensor", "sensor/motionsensor");
        SCHEME_MAP.put("motionlight", "sensor/motionlight");
        SCHEME_MAP.put("doorsensor", "sensor/doorsensor");
        SCHEME_MAP.put("socket", "socket/otheroutlet");
        SCHEME_MAP.put("switch", "switch/switchDefault");
        SCHEME_MAP.put("t1", "smartlock/t1");
        SCHEME_MAP.put("controlbox", "controlbox/controlboxDefault");
        SCHEME_MAP.put("remotecontrol", "remote/remotecontrol");
        SCHEME_MAP.put("zigbeeallone", "remote/zigbeeallone");
        SCHEME_MAP.put("smartlock", "smartlock/lockDefault");
        SCHEME_MAP.put("curtainmotor", "curtainmotor/zigebee");
        SCHEME_MAP.put("s20c", "socket/s20c");
        SCHEME_MAP.put("s30", "socket/s30");
        SCHEME_MAP.put("aokeclothes", "hanger/aoke");
        SCHEME_MAP.put("oujiaclothes", "hanger/zicheng");
        SCHEME_MAP.put("liangbaclothes", "hanger/liangba");
        SCHEME_MAP.put("mairunclothes", "hanger/mairun");
        SCHEME_MAP.put("banghe", "hanger/banghe");
        SCHEME_MAP.put("feidiaolincoln", "socket/lincoln");
        SCHEME_MAP.put("yidongsocket", "socket/yidong");
        SCHEME_MAP.put("winplus2", "switch/switchDefault");
        SCHEME_MAP.put("winplus1", "switch/switchDefault");
        SCHEME_MAP.put("light", "light/lightDefault");
        SCHEME_MAP.put("allone2", "remote/xiaofang");
        SCHEME_MAP.put("allone3", "remote/allone3");
        SCHEME_MAP.put("rfallone", "remote/rfallone");
        SCHEME_MAP.put("xiaoou", "camera/xiaoou");
        SCHEME_MAP.put("yuntai", "camera/yuntai");
        SCHEME_MAP.put("sc30pt", "camera/sc30pt");
        SCHEME_MAP.put("sc32pt", "camera/sc32pt");
        SCHEME_MAP.put("jumu", "camera/jumu");
        SCHEME_MAP.put("dabai", "camera/dabai");

        SCHEME_MAP.put("hmburn", "sensor/hmburn");
        SCHEME_MAP.put("hmwater", "sensor/hmwater");
        SCHEME_MAP.put("hmtemp", "sensor/hmtemp");
        SCHEME_MAP.put("hmsmoke", "sensor/hmsmoke");
        SCHEME_MAP.put("hmco", "sensor/hmco");
        SCHEME_MAP.put("hmbutton", "sensor/hmbutton");

        SCHEME_MAP.put("feidiaosocket", "socket/xiaoe");
        SCHEME_MAP.put("co", "sensor/co");

        SCHEME_MAP.put("hcho", "sensor/hcho");

        SCHEME_MAP.put("distbox", "distbox/distboxDefault");
        SCHEME_MAP.put("b25", "socket/b25_aus");
        SCHEME_MAP.put("s31", "socket/s31_us");
        SCHEME_MAP.put("zfcstrip", "socket/zfcstrip");
        SCHEME_MAP.put("sensormodule", "sensor/sensormodule");
        SCHEME_MAP.put("water_p", "water/water_purification");

        SCHEME_MAP.put("water_q", "water/water_purification");

        SCHEME_MAP.put("yushun", "hanger/yushun");
        SCHEME_MAP.put("single_switch", "switch/insert_module_relay");

        SCHEME_MAP.put("wifi_curtain_motor", "curtainmotor/wifi");
        SCHEME_MAP.put("orb_wifi", "curtainmotor/orb_wifi");

        SCHEME_MAP.put("alarmHub", "host/alarmHost");
        SCHEME_MAP.put("alarmHost", "host/alarmHost");

        SCHEME_MAP.put("zenlavex", "hanger/zenlavex");
        SCHEME_MAP.put("zenlavex_ly20w", "hanger/zenlavex_ly20w");
        SCHEME_MAP.put("zenlavex_ly30w", "hanger/zenlavex_ly30w");
        SCHEME_MAP.put("zenlavex_a20", "hanger/zenlavex_a20");

        SCHEME_MAP.put("wifiledlight", "light/wifiledlight");
        SCHEME_MAP.put("soundAispeaker", "sound/soundAispeaker");

        SCHEME_MAP.put("dimmer_model", "light/dimmer_model");
        SCHEME_MAP.put("AirMaster_pro", "hvac/AirMaster_pro");

        SCHEME_MAP.put("c1", "smartlock/c1");
        SCHEME_MAP.put("h1", "smartlock/h1");
        SCHEME_MAP.put("s2", "smartlock/s2");
        SCHEME_MAP.put("p20", "smartlock/p20");
        SCHEME_MAP.put("v10", "smartlock/v10");
        SCHEME_MAP.put("olock", "smartlock/olock");
        SCHEME_MAP.put("airmonitor", "sensor/airmonitor");

        SCHEME_MAP.put("r21w2z", "switch/r21w2z");

        SCHEME_MAP.put("mixswitch", "switch/mixswitch");
        SCHEME_MAP.put("mixswitchBach", "switch/mixswitchBach");
        SCHEME_MAP.put("mixswitchDefy", "switch/mixswitchDefy");

        SCHEME_MAP.put("doorsensor2", "sensor/doorsensor2");
        SCHEME_MAP.put("doorsensor_SM11", "sensor/doorsensor_SM11");//开闭传感器
        SCHEME_MAP.put("doorsensor_SM20", "sensor/doorsensor_SM20");//开闭传感器2

        SCHEME_MAP.put("hmsmoke2", "sensor/hmsmoke2");
        SCHEME_MAP.put("motionsensor2", "sensor/motionsensor2");

        SCHEME_MAP.put("hmburn2", "sensor/hmburn2");
        SCHEME_MAP.put("hmwater2", "sensor/hmwater2");
        SCHEME_MAP.put("hmtemp2", "sensor/hmtemp2");
        SCHEME_MAP.put("hmbutton2", "sensor/hmbutton2");

        SCHEME_MAP.put("r30w3z", "switch/r30w3z");
        SCHEME_MAP.put("r30w3z_mg21", "switch/r30w3z_mg21");

        SCHEME_MAP.put("downlight", "light/downlight");
        // "mixpad" maps to the generic default. The button handler replaces that with a model
        // scheme from getMixpadSchemeByCode when the QRCode number parses.
        SCHEME_MAP.put("mixpad", "mixpad/mixpadDefault");
        SCHEME_MAP.put("mixpadS", "mixpad/mixpadS");
        SCHEME_MAP.put("mixpadE", "mixpad/mixpadE");
        SCHEME_MAP.put("mixpadMini", "mixpad/mixpadMini");
        SCHEME_MAP.put("mixpadC", "mixpad/mixpadC");
        SCHEME_MAP.put("mixpadGenie", "mixpad/mixpadGenie");
        SCHEME_MAP.put("mixpadX", "mixpad/mixpadX");
        SCHEME_MAP.put("mixpadXC", "mixpad/mixpadXC");
        SCHEME_MAP.put("mixmirror", "mirror/mixmirror");
        SCHEME_MAP.put("mixpadDefy", "mixpad/mixpadDefy");

        SCHEME_MAP.put("AirMaster", "hvac/AirMaster");
        SCHEME_MAP.put("r40w2z", "switch/r40w2z");
        SCHEME_MAP.put("switch_elves", "switch/elves");
        SCHEME_MAP.put("switch_elves2", "switch/elves2");
        SCHEME_MAP.put("hmburn3", "sensor/hmburn3");
        SCHEME_MAP.put("airmonitor_zigbee", "sensor/airmonitor_zigbee");
        SCHEME_MAP.put("siheng", "hvac/siheng");
        SCHEME_MAP.put("Freshair", "hvac/Freshair");
        SCHEME_MAP.put("485box", "hvac/485box");
        SCHEME_MAP.put("AUPU", "BathHeater/AUPU");

        // These four keys produce the schemes the click handler routes to TdConfigActivity.
        SCHEME_MAP.put("Philips_ADD6811", "water/Philips_ADD6811");
        SCHEME_MAP.put("Philips_AUT3036", "water/Philips_AUT3036");
        SCHEME_MAP.put("Philips_WP4234", "water/Philips_WP4234");
        SCHEME_MAP.put("Philips_AWH6201", "water_heater/Philips_AWH6201");
        SCHEME_MAP.put("ZENLAVEX_h1", "BathHeater/ZENLAVEX_h1");
        SCHEME_MAP.put("ZENLAVEX_DYW26501", "BathHeater/ZENLAVEX_DYW26501");


        SCHEME_MAP.put("hmburn_SG21", "sensor/hmburn_SG21");
        SCHEME_MAP.put("hmburn_SG30", "sensor/hmburn_SG30");
        SCHEME_MAP.put("hmburn_SG31", "sensor/hmburn_SG31");

        SCHEME_MAP.put("motionsensor_sn11", "sensor/motionsensor_sn11");
        SCHEME_MAP.put("motionsensor_sn20", "sensor/motionsensor_sn20");
        SCHEME_MAP.put("zenlavex_youth", "hanger/zenlavex_youth");
        SCHEME_MAP.put("zenlavex_deluxe", "hanger/zenlavex_deluxe");
        SCHEME_MAP.put("zenlavex_privilege", "hanger/zenlavex_privilege");

        SCHEME_MAP.put("spartan_hotdry", "hanger/spartan_hotdry");
        SCHEME_MAP.put("spartan_wind", "hanger/spartan_wind");
        SCHEME_MAP.put("spartan_big", "hanger/spartan_big");

        SCHEME_MAP.put("hmsmoke_SF21", "sensor/hmsmoke_SF21");
        SCHEME_MAP.put("hmsmoke_SF30", "sensor/hmsmoke_SF30");
        SCHEME_MAP.put("hmwater_SW21", "sensor/hmwater_SW21");
        SCHEME_MAP.put("hmwater_SW30", "sensor/hmwater_SW30");
        SCHEME_MAP.put("hmtemp_ST21", "sensor/hmtemp_ST21");
        SCHEME_MAP.put("hmtemp_ST30", "sensor/hmtemp_ST30");
        SCHEME_MAP.put("hmbutton_SE21", "sensor/hmbutton_SE21");
        SCHEME_MAP.put("hmbutton_SE30", "sensor/hmbutton_SE30");

        SCHEME_MAP.put("QSeries2", "light/QSeries2");

        SCHEME_MAP.put("livingexist", "sensor/livingexist");

        SCHEME_MAP.put("sound_strip", "light/sound_strip");

        SCHEME_MAP.put("dream", "curtainmotor/dream");
        SCHEME_MAP.put("dream2", "curtainmotor/dream2");

        SCHEME_MAP.put("smartcurtain", "curtainmotor/smartcurtain");

        SCHEME_MAP.put("zigbee_ledlight", "light/zigbeeLight");

        SCHEME_MAP.put("smart_wifi_switch_matter", "switch/smart_wifi_switch_matter");
        SCHEME_MAP.put("smart_wifi_dimmer_switch_matter", "switch/smart_wifi_dimmer_switch_matter");
    }

    /**
     * Only defers to BaseActivity; the next button uses its own listener set in init.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result is acted on only if the adapter is now on. The lock scheme is then replaced
        // by the mapped scheme of mType when one exists, so mType "t1" keeps "smartlock/t1".
        // Unlike the click route, no QRCode or unbind list is attached.
        switch (requestCode) {
            case 2001:
                if (resultCode == RESULT_OK) {//成功打开了蓝牙
                    if (bleManager == null) {
                        bleManager = new BluetoothHelper();
                    }
                    if (bleManager.isAdapterEnabled()) {
                        Intent nextIntent = DeviceAddHelper.getNextIntent(this, "smartlock/t1");
                        nextIntent.putExtra("add_device_scheme", "smartlock/t1");
                        String scheme = SCHEME_MAP.get(mType);
                        if (!TextUtils.isEmpty(scheme)) {
                            nextIntent.putExtra("add_device_scheme", scheme);
                        }

                        if (deviceLanguage != null) {
                            nextIntent.putExtra("deviceTypeName", deviceLanguage.getProductName());
                        }

                        startActivity(nextIntent);
                    } else {
                        MyLogger.hlog().i("蓝牙未连接");
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped, including a bind step still waiting out its one-second
        // delay. The listeners on the helper from getInstance are cleared so its callbacks no
        // longer reach this screen.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (hopeMusicHelper != null) {
            hopeMusicHelper.setLoginHopeServerListener(null);
            hopeMusicHelper.setAddHopeMusciListener(null);
            hopeMusicHelper.setBindHopeMusicListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Extras are reread on every resume. A failed cast is only logged, so init still runs
            // with whatever fields were set before the failure.
            isSpecial = getIntent().getBooleanExtra("isSpecial", false);
            if (isSpecial) {
                hopeQrCode = getIntent().getStringExtra("hopeQrCode");
                model = getIntent().getStringExtra("model");
                mac = getIntent().getStringExtra("mac");
                deviceDescDao = new DeviceDescDao();
            } else {
                qrCode = (QRCode) getIntent().getSerializableExtra("QRCode");
            }
            qrCodeInfo = (DeviceQrCodeInfo) getIntent().getSerializableExtra("deviceQrCodeInfo");

        } catch (Exception e) {
            MyLogger.kLog().w(e);
        }
        MyLogger.kLog().d("model:" + model + ",isSpecial:" + isSpecial + ",hopeQrCode:" + hopeQrCode);
        MyLogger.kLog().d("mQRCode:" + qrCode);
        MyLogger.kLog().d("mDeviceQrCodeInfo:" + qrCodeInfo);
        init();
    }

    /**
     * The first button has no action. The second closes the dialog and opens the add flow for the
     * product found by openMixpadAdd.
     */
    private void showMixpadMeshDialog() {
        CustomizeDialog customDialog = new CustomizeDialog(mContext);
        customDialog.setDialogTitleText(getString(R.string.tips));
        customDialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_ne_mesh_mixpad),
                getString(R.string.go_to_add), new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customDialog.dismiss();
                        openMixpadAdd();
                    }
                }});
    }

    /**
     * Finds the product type whose small icon is "device_mixpad_s_120.png" for the current brand
     * and app version with argument 2. It searches the device language first, then the English
     * code; if both miss, nothing happens.
     */
    private void openMixpadAdd() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        String languageCode = CommonUtil2.getLanguageCode(mAppContext);
        String brandName = AppConstants.brandNameMutable;
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(brandName, languageCode, AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        if (appProductType == null) {
            appProductType = appProductTypeDao.findBySmallIconUrl(brandName, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, "device_mixpad_s_120.png");
        }
        if (appProductType != null) {
            Intent addIntent = new Intent(this, DeviceAddTwoPageActivity.class);
            addIntent.putExtra("productType", appProductType);
            startActivity(addIntent);
        }
    }

    /**
     * The left button only closes the dialog. The right one asks BluetoothHelper to enable the
     * adapter from this activity, whose result onActivityResult handles.
     */
    private void showBleNotOpenDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.ble_not_open));
        dialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.scene_action_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (bleManager == null) {
                            bleManager = new BluetoothHelper();
                        }
                        bleManager.enableBluetooth(DeviceScannedResultActivity.this);
                    }
                }
        );
    }


    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates the
     * activity. Listener callbacks post here to show errors and to run the delayed bind step.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String errorText;
            switch (msg.what) {
                // Closes the progress dialog and shows the error text carried in obj.
                case MSG_ERROR:
                    errorText = (String) msg.obj;
                    dismissDialog();
                    ToastUtil.showMessage(errorText);
                    break;
                // obj is the string array built in loginSuccess. It goes to the helper's
                // bindDevice, which leads on to bindDeviceSuccess and startBind.
                case MSG_BIND_DEVICE:
                    String[] data = (String[]) msg.obj;
                    if (data != null) {
                        hopeMusicHelper.bindDevice(data);
                    }
                    break;
            }
        }
    };

    /**
     * True only for the nine listed sensor schemes. Null and every other scheme give false:
     * "sensor/hmco" is true, "sensor/hmburn" is false.
     */
    private boolean isSensorScheme(String scheme) {
        if (scheme != null) {
            switch (scheme) {
                case "sensor/hmwater2":
                case "sensor/hmtemp":
                case "sensor/hmbutton2":
                case "sensor/hmsmoke":
                case "sensor/hmtemp2":
                case "sensor/hmwater":
                case "sensor/hmco":
                case "sensor/hmbutton":
                case "sensor/hmsmoke2":
                    return true;
            }
        }
        return false;
    }

    /**
     * Maps a QRCode number to a model scheme. Several numbers share a scheme, e.g. 484 and 813
     * both give "mixpad/mixpadS", and any unlisted number returns the empty string. Some results,
     * such as "mixpad/mixpad7", are not values in SCHEME_MAP and can only come from this lookup.
     */
    public static String getMixpadSchemeByCode(int code) {
        String result = "";
        switch (code) {
            case 185:
            case 431:
                result = "mixpad/mixpadDefault";
                break;
            case 428:
            case 429:
                result = "mixpad/mixpadC";
                break;
            case 353:
            case 396:
            case 430:
            case 436:
            case 484:
            case 485:
            case 486:
            case 487:
            case 488:
            case 500:
            case 813:
                result = "mixpad/mixpadS";
                break;
            case 421:
            case 457:
            case 489:
            case 490:
            case 521:
                result = "mixpad/mixpadE";
                break;
            case 385:
            case 433:
            case 473:
            case 478:
            case 550:
                result = "mixpad/mixpadMini";
                break;
            case 523:
                result = "mixpad/mixpadGenie";
                break;
            case 516:
            case 551:
                result = "mixpad/mixpadX";
                break;
            case 783:
            case 784:
                result = "mixpad/mixpadXC";
                break;
            case 701:
                result = "mirror/mixmirror";
                break;
            case 718:
                result = "mixpad/mixpad7";
                break;
            case 753:
                result = "mixpad/mixpad7Ultra";
                break;
            case 780:
                result = "mixpad/mixpadDefy";
                break;
            case 890:
                result = "mixpad/mixpadGauss";
                break;
        }
        return result;
    }


    /**
     * Only the "sound/soundAispeaker" route calls bind with this callback, so each result arrives
     * after the progress dialog shown there.
     */
    private void initBindCallback() {
        bindCallback = new DeviceBindRequest() {
            @Override
            public void onBindResult(String deviceId, long requestId, int resultCode, UserGatewayBind bind) {
                super.onBindResult(deviceId, requestId, resultCode, bind);
                dismissDialog();
                // On success the devices stored under the id are queried, and the first entry
                // opens in the settings screen with the background-music type name.
                if (resultCode == 0) {//绑定成功
                    ToastUtil.showToast(R.string.music_bind_success);
                    List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(deviceId);
                    Device device = deviceList.get(0);
                    Intent intent = new Intent(DeviceScannedResultActivity.this, DeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("deviceTypeName", getString(R.string.device_add_back_music));
                    startActivity(intent);
                } else if (resultCode == 27 && null != bind) {
                    String bindedId = bind.getUserId();
                    String useId = UserAccountPreferences.getCurrentUserId(DeviceScannedResultActivity.this);
                    if (null != bindedId && null != useId && bindedId.equals(useId)) {//音乐是当前用户绑定的，添加提示不同信息
                        ToastUtil.showToast(R.string.add_ys_device_exist);
                    } else {
                        ToastUtil.showErrorToast(resultCode);
                    }
                } else {
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        };
    }

    /**
     * Substring test, not equality: with ids ["ab12"], the code "xx-ab12-yy" matches, so a code
     * that embeds a bound id counts as already added.
     */
    private boolean matchesFamilyMember(List<String> deviceIds, String hopeQrCode) {
        for (String val : deviceIds) {
            if (hopeQrCode.contains(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match, unlike the button handler, which treats any type containing "sweepingRobot" as
     * a sweeper.
     */
    private boolean isSweepingRobot() {
        return qrCode != null && "sweepingRobot".equals(qrCode.getType());
    }

    /**
     * All three helper listeners are registered before the dialog shows and login starts, because
     * login success leads straight into the chain. The chain runs: login, then delayed bindDevice
     * via messageHandler, then startBind with the returned serial and password, then
     * addDeviceSuccess opens settings. A failure at any stage is posted as MSG_ERROR.
     */
    private void startHopeMusicLogin(final String hopeQrCode) {
        if (hopeMusicHelper == null) {
            hopeMusicHelper = HopeMusicHelper.getInstance();
        }
        hopeMusicHelper.setLoginHopeServerListener(new HopeMusicHelper.LoginHopeServerListener() {
            @Override
            public void loginFail(String errorText) {
                dismissDialog();
                Message msg = new Message();
                msg.obj = errorText;
                msg.what = MSG_ERROR;
                messageHandler.sendMessage(msg);
            }

            //登录成功后调用绑定接口
            @Override
            public void loginSuccess() {
                // Login may finish after this screen is gone; in that case nothing is scheduled.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // The first two strings must both be non-empty. The bind is then posted with a
                // one-second delay, and any bind still pending is removed first, so repeated login
                // successes leave only one.
                String[] data = HopeMusicUtils.bindDevice(hopeQrCode);
                if (!StringUtil2.isEmpty(data[0]) && !StringUtil2.isEmpty(data[1])) {
                    Message msg = new Message();
                    msg.what = MSG_BIND_DEVICE;
                    msg.obj = data;
                    messageHandler.removeMessages(MSG_BIND_DEVICE);
                    messageHandler.sendMessageDelayed(msg, 1000);
                }
            }

            // No action is taken here or in versionLow, so the progress dialog stays as it is in
            // those cases.
            @Override
            public void netError() {

            }

        });
        hopeMusicHelper.setAddHopeMusciListener(new HopeMusicHelper.AddHopeMusciListener() {
            @Override
            public void addDeviceSuccess(String deviceId) {
                dismissDialog();
                ToastUtil.showToast(R.string.music_bind_success);
                List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(deviceId);
                Device device = deviceList.get(0);
                Intent intent = new Intent(DeviceScannedResultActivity.this, DeviceSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("deviceTypeName", getString(R.string.device_add_back_music));
                startActivity(intent);
            }

            @Override
            public void addDeviceFail() {
                Message msg = new Message();
                msg.obj = getString(R.string.binging_fail);
                msg.what = MSG_ERROR;
                messageHandler.sendMessage(msg);
            }
        });
        hopeMusicHelper.setBindHopeMusicListener(new HopeMusicHelper.BindHopeMusicListener() {
            @Override
            public void bindDeviceSuccess(String serialId, String pwd) {
                // The serial and password from the bind step go straight to startBind, which ends
                // in addDeviceSuccess or addDeviceFail.
                hopeMusicHelper.startBind(serialId, pwd);
            }

            @Override
            public void bindDeviceFail(String errorText) {
                Message msg = new Message();
                msg.obj = errorText;
                msg.what = MSG_ERROR;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void versionLow() {

            }
        });
        showDialogNow();
        hopeMusicHelper.loginHopeServer();//先登录瘾果服务器，成功后再绑定设备
    }

    /**
     * Its single button closes the dialog and finishes this screen, so an unsupported device ends
     * the scan flow here.
     */
    public void showUpdateVersionDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);

        dialog.showSingleBtnDialog(getString(R.string.update_version_tips)
                , ButtonTextStyle.KNOW_BTN
                , new OnBtnClickL[]{new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        finish();
                    }
                }}
        );
    }

    /**
     * The first button has no action. The second opens LoginActivity with loginEntry and
     * loginIntent, which the button handler sets just before calling this, so both reflect the
     * device just tapped.
     */
    public void showLoginDialog() {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login)
                , new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        Intent intent = new Intent(DeviceScannedResultActivity.this, LoginActivity.class);
                        intent.putExtra("login_entry", loginEntry);
                        intent.putExtra("loginIntent", loginIntent);
                        startActivity(intent);
                    }
                }
                });
    }
}
