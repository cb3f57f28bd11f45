/*
 * Runs the scan step of adding a device. It hosts a child scanner fragment, requests camera
 * permission and sends each decoded text to the page, dialog or network query that handles it.
 * onViewCreated reads the arguments, binds the views and adds the scanner, and onResume, onPause
 * and onHiddenChanged switch scanning on and off. In embedded mode a result is posted on the event
 * bus and the activity closes. Otherwise handleDecode tests the text in order: tip codes,
 * payloads, account and login codes, URI query parameters, MixPad types, fixed and own-format
 * codes, then barcodes. Fields such as qrCode, model, isInclude and isSpecial carry one decode's
 * outcome into the asynchronous callbacks that fall back to scanResultOperate.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import app.callback.ExtendedResultListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.QrCodeHandler;
import com.zenlavex.homemate.common.launch.EggsActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.core.qrcode.QrCodeParser;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.QRCodeDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.DeviceQrCodeInfo;
import com.zenlavex.homemate.device.velravik.VelravikAccountUtils;
import com.zenlavex.homemate.device.velravik.VelravikCameraTypeActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanCallback;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanPresenter;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.device.manage.add.DeviceScannedResultActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.mixpad.MixPadQrCodeHandler;
import com.zenlavex.homemate.device.mixpad.MixpadDConectWifiActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ScanCodeEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.AccountWrittenOffTipActivity;
import com.zenlavex.homemate.user.family.FamilyAdressActivity;
import com.zenlavex.homemate.user.family.MixPadBindHelper;
import com.zenlavex.homemate.user.family.FamilyQrCodeHandler;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CameraChecker;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.HopeMusicUtils;
import com.zenlavex.homemate.util.QrCodeConstants;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ExtendedResultListener so that the token request started in handleDecode replies
 * through onResultReturn. The host must be NewDeviceAddActivity, because the dialog helpers and
 * several handlers cast getActivity() to it.
 */
public class ScanCode2Fragment extends Fragment implements ExtendedResultListener {
    public static final String TAG = "ScanCode2Fragment";
    public static final String KEY_SCAN_SOURCE = "scan_source";
    /**
     * The only scanConfig value that updateScanTips checks for; any other value gets the general
     * all-codes tip.
     */
    public static final String HVAC_CONFIG = "hvac_config";
    /**
     * Message code for the delayed low-version tip; the handler ignores every other code.
     */
    private static final int MSG_SHOW_VERSION_TIP = 1;

    private View rootView;
    private RelativeLayout containerLayout;
    private View scanLineView;
    private TextView scanTipsText;
    private TextView scanGuideText;
    private BeepManager beepManager;
    private NavigationBar navigationBar;
    private TextView cameraFailedTipText;
    private QRCodeDao qrCodeDao;
    /**
     * Code record found for the latest decode, or null when nothing matched. It is sent to
     * DeviceScannedResultActivity together with deviceQrCodeInfo.
     */
    private QRCode qrCode;
    /**
     * Assigned only in the own-format branch of handleDecode, so a later decode of another kind
     * leaves the previous value in place.
     */
    private DeviceQrCodeInfo deviceQrCodeInfo;
    /**
     * Read from the arguments. When VelravikDeviceUtils.isKnownQrValue accepts it, a result is
     * taken as a camera id for that mode; when it is null, a 32-character result starts the token
     * path instead.
     */
    private String velravikScanKey;

    /** 是否在加家庭页面扫描二维码 */
    private boolean isQrJoinFamily;

    /**
     * Raw text of the latest decode. The login reply and the camera success callback read it after
     * their requests return.
     */
    private String scanResult;
    /**
     * isInclude, model, hopeQrCode and isSpecial hold the outcome of the latest decode. The
     * failure callbacks pass them to scanResultOperate with whatever values they have when the
     * reply arrives.
     */
    private boolean isInclude;
    private String model;
    private String hopeQrCode;

    private boolean isSpecial;

    /**
     * 是否是数据转移扫
     */
    private boolean isDataMigration;

    /**
     * 是否是嵌入方式
     */
    private boolean isEmbedded = false;

    /**
     * 扫码类型，二维码or条形码
     */
    private int scanType;

    /**
     * 扫码config, 目前仅支持“hvac_config”标识空调tips文字
     */
    private String scanConfig;

    /**
     * Child scanner, added once by addScanFragment; permission and lifecycle changes turn its
     * scanning on and off through setScanEnabled.
     */
    private WechatScanCodeFragment scanFragment;
    private VelravikScanCallback velravikScanCallback;

    /**
     * Rebuilt on every decode that reaches initVelravikScan, so onResultReturn uses the presenter
     * made for the latest scan.
     */
    private VelravikScanPresenter velravikScanPresenter;
    private QrCodeHandler qrCodeHandler;

    /**
     * Created on the first type-4 scan that carries a uuid, then reused for later ones.
     */
    private MixPadBindHelper mixPadBindHelper;

    /**
     * Device taken from the arguments and handed to MixPadQrCodeHandler; it is null when the key
     * is absent.
     */
    private Device bleDevice;

    /**
     * Delayed tips are posted here with the target activity caught at scan time. onDestroy drops
     * any that are still pending, unless the activity is finishing and the tip is meant for the
     * previous activity.
     */
    private Handler handler = new Handler() {
        // Builds the dialog on the activity stored in msg.obj rather than on this fragment's host,
        // because the host has already been finished when the message is posted.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VERSION_TIP: {
                    // instanceof is false for null, so a message without an activity shows
                    // nothing.
                    if (msg.obj != null && msg.obj instanceof Activity) {
                        Activity topActivity = (Activity) msg.obj;
                        CustomizeDialog dialog = new CustomizeDialog(topActivity);
                        dialog.setDialogTitleText(topActivity.getString(R.string.hope_ver_low));
                        dialog.showSingleKnowBtnDialog(topActivity.getString(R.string.hope_ver_tip), true);
                        break;
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Set to false on the first checkPermission call and never set back in this class, so the
     * Dexter request runs at most once per fragment instance.
     */
    private boolean canRequestPermission = true;

    /**
     * Loads the scan-line animation with the application context and runs it on the line view, so
     * initView must have bound scanLineView first.
     */
    private void startScanAnimation() {
        Animation animation = AnimationUtils.loadAnimation(ViHomeProApp.getAppContext(), R.anim.scaning_animation);
        scanLineView.startAnimation(animation);
    }

    /**
     * Closes the loading dialog, then opens the tip page with the account stored under the current
     * user id.
     */
    private void toAccountWrittenOffTip() {
        dismissDialog();
        AccountDao accountDao = AccountDao.getInstance();
        String userId = UserAccountPreferences.getUserId(requireActivity());
        Account account = accountDao.selectAccount(userId);
        Intent intent = new Intent(requireActivity(), AccountWrittenOffTipActivity.class);
        intent.putExtra("account", account);
        startActivity(intent);
    }

    /**
     * Opens NewDeviceAddActivity at tab index 1. The static flag is set before the start, so it is
     * already set when the new page is created.
     */
    private void toManualAdd() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1);
        // 跳转手动添加
        ManuallyFragment.isShowScanCodeErrorDialog = true;
        ActivityNavigator.startActivityWithIntent(getActivity(), NewDeviceAddActivity.class, intent);
    }

    /**
     * Missing keys fall back to false or null. With no arguments bundle at all, the four fields
     * keep their defaults.
     */
    private void readArguments() {
        if (getArguments() != null) {
            isDataMigration = getArguments().getBoolean("is_data_migration", false);
            isQrJoinFamily = getArguments().getBoolean("isQrJoinFamily", false);
            bleDevice = (Device) getArguments().getSerializable("ble_device");
            velravikScanKey = getArguments().getString("velravik_qrcode_scan_key");
        }
    }

    /**
     * The callback pair is built first because the presenter takes it in its constructor. The
     * presenter also receives scanResult, isInclude, model, hopeQrCode and isSpecial as they stand
     * at this moment.
     */
    private void initVelravikScan() {
        velravikScanCallback = new VelravikScanCallback() {
            @Override
            public void velravikScanFail() {
                // On Velravik failure the scan falls back to the normal result page or manual add,
                // using the current field values.
                scanResultOperate(isInclude, model, hopeQrCode, isSpecial);
            }

            @Override
            public void velravikScanSuccess() {
                dismissDialog();
                // With a scan key, the result page gets both the key and the scanned id; without
                // one, the camera type page gets only the id. Both paths close this screen.
                if (velravikScanKey != null) {
                    Intent intent = new Intent(getActivity(), VelravikScanResultActivity.class);
                    intent.putExtra("velravik_qrcode_scan_key", velravikScanKey);
                    intent.putExtra("velravik_camera_deviceid_key", scanResult);
                    startActivity(intent);
                    finishActivity();
                } else {
                    Intent intent = new Intent(getActivity(), VelravikCameraTypeActivity.class);
                    intent.putExtra("velravik_camera_deviceid_key", scanResult);
                    startActivity(intent);
                    finishActivity();
                }
            }
        };
        velravikScanPresenter = new VelravikScanPresenter(scanResult, isInclude, model, hopeQrCode, isSpecial, velravikScanCallback);
    }

    /**
     * Used by the tip dialog's button. Scanning stays paused while a tip is shown and restarts
     * only here, which calls checkPermission if the camera permission is missing.
     */
    private void dismissTipAndResumeScan(CustomizeDialog dialog) {
        dialog.dismiss();
        setScanEnabled(true);
    }

    /**
     * The bundle is empty, so unless the caller puts values in it, readArguments leaves every
     * field at its default.
     */
    public static ScanCode2Fragment newInstance() {
        ScanCode2Fragment fragment = new ScanCode2Fragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parameters shadow the fields of the same name, and callers pass those fields. An
     * included code opens DeviceScannedResultActivity without closing this screen; anything else
     * goes to manual add. Nothing happens while the fragment is detached.
     */
    private void scanResultOperate(boolean isInclude, String model, String hopeQrCode, boolean isSpecial) {
        MyLogger.hzqLog().e("scanResultOperate-> isInclude:  " + isInclude + ", model: " + model + ",hopeQrCode: " + hopeQrCode + ", isSpecial: " + isSpecial);
        if (getActivity() != null) {
            if (isInclude) {
                dismissDialog();
                Intent intent = new Intent(getActivity(), DeviceScannedResultActivity.class);
                intent.putExtra("QRCode", qrCode);
                intent.putExtra("deviceQrCodeInfo", deviceQrCodeInfo);
                intent.putExtra("model", model);
                intent.putExtra("hopeQrCode", hopeQrCode);
                intent.putExtra("isSpecial", isSpecial);
                startActivity(intent);
            } else {
                toManualAdd();
            }
        }
    }

    /**
     * 检查相机权限
     */
    public void checkPermission() {
        // Guarded by canRequestPermission, so every call after the first returns at once.
        if (!canRequestPermission) return;

        canRequestPermission = false;

        MyLogger.hzqLog().d("ScanCode2Fragment checkPermission" );
        Dexter.withActivity(requireActivity())
                .withPermission("android.permission.CAMERA")
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        MyLogger.hzqLog().d("ScanCode2Fragment checkPermission，还没有相机权限");
                        // 相机权限被拒绝，提示用户去设置中开启
                        if (scanFragment != null) {
                            // Scanning stops before the settings prompt appears, so no frames are
                            // decoded while the permission is denied.
                            scanFragment.setScanEnabled(false);
                        }
                        showCameraPermissionDialog();
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        MyLogger.hzqLog().d("ScanCode2Fragment checkPermission，已申请到相机权限");
                        if (scanFragment != null) {
                            scanFragment.setScanEnabled(true);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        showPermissionRationale(permission, token);
                    }
                }).withErrorListener(new PermissionErrorLogger() {
                    // A Dexter error is logged by the base listener and then shown as the same
                    // settings prompt as a denial.
                    @Override
                    public void onError(DexterError error) {
                        super.onError(error);
                        showCameraPermissionDialog();
                    }
                }).check();
    }

    /**
     * Assumes the fragment is attached; getActivity() is not checked for null here.
     */
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * 处理扫描添加设备后返回的结果
     */
    public void handleDecode(String result) {
        // Per-scan state is reset first so that an earlier special code cannot pass its flag or
        // model to this one. hopeQrCode is reset later, just before the fixed-code and barcode
        // checks.
        isSpecial = false;
        model = "";
        scanResult = result;

        // The loading dialog goes up before any check, and each branch that opens a page or a tip
        // dismisses it.
        showDialogNow(null, getString(R.string.loading1));
        MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回,  result: " + result);
        // An empty scan goes straight to manual add.
        if (TextUtils.isEmpty(result)) {
            toManualAdd();
            return;
        }
        // A nonzero getJdcType shows a tip and stops here; the scanner restarts only when that tip
        // is dismissed.
        boolean jumped = showJdcTipIfNeeded(result);
        if (jumped) {
            return;
        }
        // A payload that handleMatterPayload accepts is handled there, and nothing further runs.
        if (ActivityNavigator.handleMatterPayload(requireActivity(), result)) {
            dismissDialog();
            return;
        }
        if (result.equals(QrCodeConstants.WRITTEN_OFF_CODE)
                || result.equals(QrCodeConstants.WRITTEN_OFF_CODE_ALT)) {
            // 注销账号二维码
            toAccountWrittenOffTip();
            return;
        } else if (result.contains("qrLogin365")) {
            String token = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            ChannelTokenRequest request = new ChannelTokenRequest(token);
            request.request(new HttpCallBack<MagicToken>() {
                @Override
                public void onSuccess(HttpResult<MagicToken> httpResult) {
                    MagicToken magicToken = httpResult.getData();
                    String accessToken = magicToken.getAccess_token();
                    try {
                        String content = scanResult;
                        JSONObject json = new JSONObject(content);
                        // Only an object with a qrLogin365 member that holds a token opens the
                        // login page. The route gets the adjusted server domain, the app access
                        // token and the scanned token.
                        if (json.has("qrLogin365")) {
                            json = json.getJSONObject("qrLogin365");
                            if (json.has("token")) {
                                String qrCodeToken = json.getString("token");
                                Map<String, Object> params = new HashMap<>();
                                params.put("domain", ServerUrls.adjustUrlForServer("https://app.example/"));
                                params.put("accessToken", accessToken);
                                params.put("qrToken", qrCodeToken);
                                // The page opens through FlutterBoost with request code 1111 and
                                // opaque set, and this screen closes right after.
                                FlutterBoostRouteOptions routeOptions = new FlutterBoostRouteOptions.Builder().pageName("HMQRCodeLoginPage").arguments(params).requestCode(1111).opaque(true).build();
                                FlutterBoost.instance().open(routeOptions);
                                dismissDialog();
                                finishActivity();
                            }
                        }
                    } catch (JSONException e) {
                        // Text that contains the marker but is not valid JSON ends with error
                        // toast 1.
                        e.printStackTrace();
                        dismissDialog();
                        ToastUtil.toastError(1);
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    dismissDialog();
                    ToastUtil.toastError(errorCode);
                }
            });
            return;
        }
        // Parsed once; the URI branches and the MixPad branch below both test it.
        int deviceNo = QrCodeParser.getQrCodeId(result);
        MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回, qrCodeId：" + deviceNo);
        // Stays empty unless the URI carries a mac parameter.
        String relMac = "";
        try {
            Uri uri = Uri.parse(result);
            if (uri != null) {
                String mac = uri.getQueryParameter("mac");
                final String uuid = uri.getQueryParameter("uuid");
                final String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(mac)) {
                    // mac 倒序拼接
                    String[] tmp = mac.split(":");
                    // Example: mac=AA:BB:CC gives relMac CCBBAA, with the separators dropped.
                    for (int i = tmp.length - 1; i >= 0; --i) {
                        relMac += tmp[i];
                    }
                }
                // Type 1 or 2 opens a connect flow here, except for ids 890, 780 and 2004. Those
                // skip this block, and if their type is a MixPad type they are routed by the id
                // check further down.
                if (deviceNo != 890 && deviceNo != 780 && deviceNo != 2004
                        && (StringUtil2.isEqual(type, String.valueOf(1)) || StringUtil2.isEqual(type, String.valueOf(2)))) {
                    // Id 521 goes to MixpadDConectWifiActivity for either type and carries the mac
                    // as scanned, not reversed.
                    if (deviceNo == 521) {
                        Intent intent = new Intent(getActivity(), MixpadDConectWifiActivity.class);
                        intent.putExtra("ble_mac", mac);
                        intent.putExtra("uid", uuid);
                        intent.putExtra("deviceType", type);
                        startActivity(intent);
                        finishActivity();
                        return;
                    } else if (StringUtil2.isEqual(type, String.valueOf(1))) {
                        // The ternary yields MODE_BLE here, since this branch already requires
                        // type 1. In these intents, add mode 3 goes with BLE and add mode 2 with
                        // Wi-Fi.
                        QuicklyConnectBleManager.getInstance().setConnectMode(StringUtil2.isEqual(type, String.valueOf(1)) ? QuicklyConnectBleManager.MODE_BLE : QuicklyConnectBleManager.MODE_WIFI);

                        Intent intent = new Intent();
                        intent.putExtra("extra_key_target_mac", relMac);
                        intent.putExtra("extra_key_add_mode", 3);
                        // isNormalAdd is a static flag on NewDeviceAddActivity; it is set to false
                        // before the connect page starts.
                        NewDeviceAddActivity.isNormalAdd = false;
                        ActivityNavigator.startIntentAndFinish(getActivity(), ConnectDeviceAnimActivity.class, intent);
                        return;
                    } else if (StringUtil2.isEqual(type, String.valueOf(2))) {
                        // Ids 811 and 880 with type 2 use the same Wi-Fi page as id 521. Other
                        // type-2 ids use quick connect in Wi-Fi mode with the reversed mac.
                        if (deviceNo == 811 || deviceNo == 880) {
                            Intent intent = new Intent(getActivity(), MixpadDConectWifiActivity.class);
                            intent.putExtra("ble_mac", mac);
                            intent.putExtra("uid", uuid);
                            intent.putExtra("deviceType", type);
                            startActivity(intent);
                            finishActivity();
                            return;
                        } else {
                            QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.MODE_WIFI);

                            Intent intent = new Intent();
                            intent.putExtra("extra_key_target_mac", relMac);
                            intent.putExtra("extra_key_add_mode", 2);
                            NewDeviceAddActivity.isNormalAdd = false;
                            ActivityNavigator.startIntentAndFinish(getActivity(), ConnectDeviceAnimActivity.class, intent);
                            return;
                        }
                    }
                } else if (StringUtil2.isEqual(type, String.valueOf(3))) {
                    // Type 3 asks the server for the bind status of the hub named by uuid, and the
                    // callback closes the screen. Without a uuid there is nothing to query, so the
                    // screen closes at once.
                    if (StringUtil2.isEmpty(uuid)) {
                        finishActivity();
                        return;
                    }
                    // The query needs an activity, and its callback uses this fragment's fields
                    // and views.
                    BindStatusQuery bindStatusQuery = new BindStatusQuery(getActivity());
                    bindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
                        @Override
                        public void onQueryHubBindStatus(int errorCode, List<HubBindStatus> hubBindStatusList) {
                            FragmentActivity activity = getActivity();
                            // The reply can arrive after the user has left. A missing or finishing
                            // activity ends the callback without any UI work.
                            if (activity == null || (activity instanceof BaseActivity && ((BaseActivity) activity).isFinishingOrDestroyed())) {
                                return;
                            }
                            if (errorCode == 0 && hubBindStatusList != null && !hubBindStatusList.isEmpty()) {
                                MyLogger.commLog().i("onQueryHubBindStatus HubBindStatus:" + hubBindStatusList.get(0).toString() + " hubBindStatuses Size:" + hubBindStatusList.size());
                                HubBindStatus hubBindStatus = hubBindStatusList.get(0);
                                // Only bind status 0 or 1 is checked for access. Status 0, or
                                // status 1 with no user id but a family id, gives accountNotLogin.
                                // Otherwise the current user must have user type 0 for that family
                                // in the local table, or the reason is accountDifferent. Any other
                                // status goes straight on to the address page.
                                if (hubBindStatus.getBindStatus() == 0 || hubBindStatus.getBindStatus() == 1) {
                                    Map<String, Object> params = new HashMap<>();
                                    // 根据绑定状态确定失败原因
                                    String errorReason = hubBindStatus.getBindStatus() == 0 || (TextUtils.isEmpty(hubBindStatus.getUserId()) && !TextUtils.isEmpty(hubBindStatus.getFamilyId())) ? "accountNotLogin" : "";
                                    if (TextUtils.isEmpty(errorReason)) {
                                        String appUserId = UserAccountPreferences.getUserId(ViHomeProApp.getAppContext());
                                        Family family = FamilyDao.getInstance().selectFamily(appUserId, hubBindStatus.getFamilyId());
                                        if (family != null && family.getUserType() == 0) {
                                            MyLogger.wlog().i("当前账号是MixPad所属家庭的管理员，还是有权限设置家庭位置");
                                        } else {
                                            errorReason = "accountDifferent";
                                        }
                                    }
                                    // A reason opens the failure page with it and closes this
                                    // screen, skipping the address page.
                                    if (!TextUtils.isEmpty(errorReason)) {
                                        params.put("reason", errorReason);
                                        ActivityTool.openPage(activity, "HmMixpadLocateFamilyFailedPage", params, -1);
                                        dismissDialog();
                                        finishActivity();
                                        return;
                                    }
                                }

                                // The address page needs a Family. If the local table lacks it, a
                                // bare object holding only the id is sent. A hub with no family id
                                // shows error toast 1.
                                String familyId = hubBindStatus.getFamilyId();
                                if (StringUtil2.isNotEmpty(familyId)) {
                                    Family family = FamilyDao.getInstance().selectFamilyById(familyId);
                                    if (family == null) {
                                        family = new Family();
                                        family.setFamilyId(familyId);
                                    }

                                    Intent intent = new Intent(getActivity(), FamilyAdressActivity.class);
                                    intent.putExtra("uid", uuid);
                                    intent.putExtra("from", 2);
                                    intent.putExtra("family", family);
                                    intent.putExtra("deviceType", type);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.toastError(1);
                                }
                            } else {
                                // errorCode 0 with an empty or null list is reported as error 1,
                                // so this toast never shows code 0.
                                ToastUtil.toastError(errorCode == 0 ? 1 : errorCode);
                            }
                            // Reached on every path that does not return early, so the screen
                            // closes after the address page or the toast.
                            finishActivity();
                        }
                    });
                    // The query takes a list, and only this hub's uuid is sent.
                    List<String> mixPadDeviceIds = new ArrayList<>();
                    mixPadDeviceIds.add(uuid);
                    bindStatusQuery.queryBindStatus(mixPadDeviceIds);
                    return;
                } else if (StringUtil2.isEqual(type, String.valueOf(4))) {
                    MyLogger.commLog().i("扫描的是家庭相册二维码");

                    // Type 4 needs a uuid; without one the code falls through to the type parsing
                    // below.
                    if (!TextUtils.isEmpty(uuid)) {
                        dismissDialog();
                        if (mixPadBindHelper == null) {
                            // Built once per fragment and reused for later scans; the cast
                            // requires the host to be NewDeviceAddActivity.
                            mixPadBindHelper = new MixPadBindHelper((NewDeviceAddActivity) getActivity()) {
                                @Override
                                public void onDismissDialog() {
                                    super.onDismissDialog();
                                    MyLogger.ylog().i("onDismissDialog: ");
                                }
                            };
                        }
                        mixPadBindHelper.queryHubStatus(uuid);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the URI is logged, and the text is then parsed by type
            // below as if no query parameter had matched.
            e.printStackTrace();
        }

        // A MixPad type ends handling in this block in every case.
        String typeQrCode = QrCodeParser.getType(result);
        MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回, type：" + typeQrCode + ", relMac: " + relMac);
        if (QrCodeParser.isMixPadType(typeQrCode)) {
            // The three ids left out of the early connect block are routed here by their type
            // parameter. Type 2 gives Wi-Fi mode with add mode 2, type 1 gives BLE with add mode
            // 3, and anything else goes to MixPadQrCodeHandler.
            if (deviceNo == 780 || deviceNo == 2004 || deviceNo == 890) {
                String type1 = Uri.parse(result).getQueryParameter("type");
                if (StringUtil2.isEqual(type1, String.valueOf(2))) {
                    QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.MODE_WIFI);
                    Intent intent = new Intent();
                    intent.putExtra("extra_key_target_mac", relMac);
                    intent.putExtra("extra_key_add_mode", 2);
                    NewDeviceAddActivity.isNormalAdd = false;
                    ActivityNavigator.startIntentAndFinish(getActivity(), ConnectDeviceAnimActivity.class, intent);
                } else if (StringUtil2.isEqual(type1, String.valueOf(1))) {
                    QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.MODE_BLE);
                    Intent intent = new Intent();
                    intent.putExtra("extra_key_target_mac", relMac);
                    intent.putExtra("extra_key_add_mode", 3);
                    NewDeviceAddActivity.isNormalAdd = false;
                    ActivityNavigator.startIntentAndFinish(getActivity(), ConnectDeviceAnimActivity.class, intent);
                } else {
                    if (!(qrCodeHandler instanceof MixPadQrCodeHandler)) {
                        qrCodeHandler = new MixPadQrCodeHandler((NewDeviceAddActivity) getActivity(), bleDevice, isDataMigration);
                    }
                    // A zero or negative id falls back to record 185, so the handler gets a lookup
                    // even when no id was parsed.
                    qrCode = qrCodeDao.findByQrCodeNo(deviceNo <= 0 ? 185 : deviceNo);
                    qrCodeHandler.handleQrCode(qrCode, result);
                }
                return;
            }
            // The handler is created once per fragment and kept. A handler of the other kind,
            // MixPad or family, is replaced before it is used for a later scan.
            if (!(qrCodeHandler instanceof MixPadQrCodeHandler)) {
                qrCodeHandler = new MixPadQrCodeHandler((NewDeviceAddActivity) getActivity(), bleDevice, isDataMigration);
            }
            qrCode = qrCodeDao.findByQrCodeNo(deviceNo <= 0 ? 185 : deviceNo);
            qrCodeHandler.handleQrCode(qrCode, result);
            return;
        } else if (result.startsWith("http://devices.example/MyDeviceAdd.aspx")) {
            // Links that start with this device-add page prefix are sent to manual add.
            toManualAdd();
            return;
        }
        hopeQrCode = "";
        int qrCodeNo;
        // Exact match only; it opens EggsActivity and leaves this screen open.
        if (result.equals(QrCodeConstants.EGGS_CODE)) {
            Intent intent = new Intent(getActivity(), EggsActivity.class);
            dismissDialog();
            startActivity(intent);
            return;
        }
        // Three fixed codes all map to record 1.
        if (result.equals(QrCodeConstants.PRESET_DEVICE_CODE)
                || result.equals(QrCodeConstants.PRESET_DEVICE_CODE_ALT)
                || result.equals(QrCodeConstants.PRESET_DEVICE_CODE_LEGACY)) {
            qrCodeNo = 1;
        } else if (QrCodeParser.isZenlavexQrCode(result)) {
            // Own-format codes get a fresh DeviceQrCodeInfo, and its id comes from getQrCodeId
            // read again as text.
            String text = QrCodeParser.getQrCodeId(result) + "";
            MyLogger.hzqLog().d("handleDecode-> id=" + text);
            deviceQrCodeInfo = new DeviceQrCodeInfo();
            if (StringUtil2.isNumeric(text)) {
                qrCodeNo = Integer.parseInt(text);
                MyLogger.hzqLog().d("handleDecode-> number id, qrCodeNo: " + qrCodeNo);
            } else {
                // If the text is not numeric, the part before the first & is parsed, so 12&x gives
                // 12. A parse error is logged and leaves qrCodeNo at 0, which skips the table
                // lookup later.
                qrCodeNo = 0;
                try {
                    qrCodeNo = Integer.parseInt(text.split("&")[0]);
                    MyLogger.hzqLog().d("handleDecode-> not number id, qrCodeNo: " + qrCodeNo);
                } catch (NumberFormatException e) {
                    MyLogger.hzqLog().e("handleDecode-> code content parse error:  " + e.getMessage());
                }
            }

            // An encrypted content parameter is decoded to bytes, decrypted and read as UTF-8. Any
            // failure is only logged, so the info object keeps its id but gets no content.
            Map<String, String> map = StringUtil2.parseUrlParams(result);
            if (map.containsKey("content")) {
                byte[] e = StringUtil2.decodeBytes(map.get("content"));
                try {
                    byte[] bytes = AesHelper2.decrypt(e, null, true);
                    String content = new String(bytes, "UTF-8");
                    deviceQrCodeInfo.setContent(content);
                } catch (DecryptException e1) {
                    MyLogger.kLog().e(e1);
                } catch (UnsupportedEncodingException e1) {
                    MyLogger.kLog().e(e1);
                } catch (Exception e1) {
                    MyLogger.kLog().e(e1);
                }
            }
            deviceQrCodeInfo.setQrCodeId(qrCodeNo);
        } else if (!StringUtil2.isEmpty(result)) {//处理非空字符串（非码类型）
            // The barcode is the text after the last '='. With no '=', lastIndexOf returns -1 and
            // the whole text is used; for a?b=c=XY the barcode is XY.
            int index = result.lastIndexOf("=");
            String barCode = result.substring(index + 1);
            // Barcodes containing this marker take the special path. The code is kept in
            // hopeQrCode, isSpecial is set, and qrCodeNo becomes 0, so no table lookup runs.
            if (barCode.contains("HOPE")) {
                hopeQrCode = barCode;
                isSpecial = true;
                String[] hopeData = HopeMusicUtils.bindDevice(barCode);
                // If either of the first two fields parsed from the HOPE code is empty, a version
                // tip is posted to the previous activity after 800 ms and this screen closes.
                if (StringUtil2.isEmpty(hopeData[0]) || StringUtil2.isEmpty(hopeData[1])) {
                    //当前APP版本较低，延迟提示用户
                    Activity topActivity = ActivityStackManager.getInstance().getPreviousActivity();
                    // If the stack has no previous activity, nothing is posted, but the screen
                    // still closes.
                    if (topActivity != null) {
                        Message msg = handler.obtainMessage(MSG_SHOW_VERSION_TIP);
                        msg.obj = topActivity;
                        handler.sendMessageDelayed(msg, 800);
                    }
                    finishActivity();
                    return;
                }
                qrCodeNo = 0;
            } else if ("OEM_LuxDomo".equals(AppConstants.brandNameMutable)) {
                // When the brand constant in AppConstants matches, a numeric barcode is mapped
                // through mapQrCodeNo and a non-numeric one gives 0.
                if (StringUtil2.isNumeric(barCode)) {
                    int qrCodeNo1 = Integer.parseInt(barCode);
                    MyLogger.commLog().e("qrCodeNo is:****************************************" + qrCodeNo1);
                    qrCodeNo1 = mapQrCodeNo(qrCodeNo1);
                    qrCodeNo = qrCodeNo1;
                    MyLogger.commLog().e("映射后qrCodeNo is:****************************************" + qrCodeNo1);
                } else {
                    qrCodeNo = 0;
                }
            } else {
                // Family codes go to FamilyQrCodeHandler, which replaces a kept MixPad handler,
                // and handling ends here.
                if (FamilyManager.isFamilyQrCode(result)) {//添加家庭成员
                    MyLogger.kLog().d("Family qr code");
                    if (!(qrCodeHandler instanceof FamilyQrCodeHandler)) {
                        qrCodeHandler = new FamilyQrCodeHandler((NewDeviceAddActivity) getActivity());
                    }
                    qrCodeHandler.handleQrCode(qrCode, result);
                    return;
                }
                qrCodeNo = 0;
            }
        } else {
            qrCodeNo = 0;
        }

        // qrCode is cleared before the lookup so that a miss leaves it null. Special codes count
        // as included with a fixed model and no lookup. Other codes are included only when
        // qrCodeNo is nonzero and the table has a row for it.
        isInclude = false;
        qrCode = null;
        if (isSpecial) {
            isInclude = true;
            model = "6103cb9215e34ed5a19d224ec13ab9cb";
        } else {
            MyLogger.hzqLog().d("handleDecode-> qrCodeNo: " + qrCodeNo);
            if (qrCodeNo != 0) {
                qrCode = qrCodeDao.findByQrCodeNo(qrCodeNo);
                MyLogger.hzqLog().d("handleDecode-> 是否查询到扫码信息: " + qrCode);
            }
        }
        if (qrCode != null) {
            isInclude = true;
        }
        // The presenter is rebuilt with this decode's values before any branch below can start a
        // request that needs it.
        initVelravikScan();
        if (qrCodeNo == 20) {
            //小欧摄像机
            Intent intent = new Intent(getActivity(), VelravikAddFirstLevelPageActivity.class);
            intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
            intent.putExtra("velravik_camera_deviceid_key", scanResult);
            startActivity(intent);
            finishActivity();
        } else {
            // In Velravik scan mode only a 32-character result is taken as a camera id. Anything
            // else shows a tip and leaves this screen open.
            if (VelravikDeviceUtils.isKnownQrValue(velravikScanKey)) {
                dismissDialog();
                if (result.length() == 32) {
                    Intent intent = new Intent(getActivity(), VelravikScanResultActivity.class);
                    intent.putExtra("velravik_qrcode_scan_key", velravikScanKey);
                    intent.putExtra("velravik_camera_deviceid_key", result);
                    startActivity(intent);
                    finishActivity();
                } else {
                    CustomizeDialog tipDialog = new CustomizeDialog(getActivity());
                    tipDialog.showSingleKnowBtnDialog(getString(R.string.velravik_please_scan_camera_qrcode));
                }
            } else {
                MyLogger.wulog().i("velravikScan=" + velravikScanKey + "result.length()" + result.length());
                // With no scan key, a 32-character result is taken as a camera id. Accounts bound
                // to a phone or email fetch a Velravik token, and the reply comes back in
                // onResultReturn.
                if (velravikScanKey == null && result.length() == 32) {
                    String appUserId = UserAccountPreferences.getUserId(getActivity());
                    // hasBoundContact chooses the path. When true, VelravikSdkManager is
                    // initialized with the application and a token is requested for the current
                    // family; when false, the camera type page opens directly.
                    if (VelravikAccountUtils.hasBoundContact(appUserId)) {
                        MyLogger.wlog().i("--VelravikBindTool.isBindPhoneOrEmail--");
                        VelravikSdkManager.getInstance().init(getActivity().getApplication());
                        //获取大拿账号token
                        DeviceApi.startVelravikLogin(FamilyHelper.getCurrentFamilyId(), null, this);
                    } else {
                        MyLogger.wlog().i("跳转到选择大拿摄像头类型页面");
                        Intent intent = new Intent(getActivity(), VelravikCameraTypeActivity.class);
                        intent.putExtra("velravik_camera_deviceid_key", result);
                        dismissDialog();
                        startActivity(intent);
                        finishActivity();
                    }
                } else {
                    // Every other result goes to scanResultOperate, which opens the result page
                    // when isInclude is true and manual add otherwise.
                    scanResultOperate(isInclude, model, hopeQrCode, isSpecial);
                }
            }
        }
    }

    /**
     * 将条码编号映射为设备二维码编号
     *
     * @param qrCodeNo
     * @return
     */
    private int mapQrCodeNo(int qrCodeNo) {
        // Barcode numbers 2, 3, 4, 6, 8, 9, 10 and 97 map to 24, 95, 96, 156, 25, 154, 155 and
        // 141. Any other number is returned unchanged, so 8 gives 25 and 7 gives 7.
        switch (qrCodeNo) {
            case 8:
                qrCodeNo = 25;
                break;
            case 4:
                qrCodeNo = 96;
                break;
            case 3:
                qrCodeNo = 95;
                break;
            case 9:
                qrCodeNo = 154;
                break;
            case 10:
                qrCodeNo = 155;
                break;
            case 2:
                qrCodeNo = 24;
                break;
            case 6:
                qrCodeNo = 156;
                break;
            case 97:
                qrCodeNo = 141;
                break;
            default:
                break;
        }
        return qrCodeNo;
    }

    /**
     * Call before onViewCreated for full effect. addScanFragment reads scanType once and initView
     * reads isEmbedded once, while updateScanTips reads all three values on every onResume.
     */
    public void setScanConfig(boolean isEmbedded, int scanType, String config) {
        this.isEmbedded = isEmbedded;
        this.scanType = scanType;
        this.scanConfig = config;
    }

    /**
     * The user left the scan page without a result: in embedded mode the page waiting for the
     * code gets a ScanCodeEvent without one.
     */
    public void notifyScanCodeEvent() {
        if (isEmbedded) {
            EventBus.getDefault().post(new ScanCodeEvent());
        }
    }

    public void handleActivityResult(int rc, Intent data) {
    }

    /**
     * Does nothing until initView has bound the container.
     */
    public void setContainerVisibility(int visibility) {
        if (containerLayout != null) {
            containerLayout.setVisibility(visibility);
        }
    }

    /**
     * 扫码开关
     *
     * @param enable true-开启扫码，false-关闭扫码
     */
    private void setScanEnabled(boolean enable) {
        // Enabling without the camera permission goes through checkPermission, which does nothing
        // after its first call. Disabling only touches the child scanner.
        if (enable) {
            if (!PermissionUtil.hasPermission(requireActivity(), "android.permission.CAMERA")) {
                checkPermission();
            } else if (scanFragment != null) {
                scanFragment.setScanEnabled(true);
            }
        } else {
            if (scanFragment != null) {
                scanFragment.setScanEnabled(false);
            }
        }
    }

    /**
     * 需要提示的二维码弹出提示框
     *
     * @return true-已弹出提示
     */
    private boolean showJdcTipIfNeeded(String barcodeFormat) {
        // The local scanResult shadows the field and holds the getJdcType value: 0 means no tip, 1
        // picks the add-device text, and any other value picks the configure text. The loading
        // dialog closes before the tip appears.
        int scanResult = QrCodeParser.getJdcType(barcodeFormat);
        if (scanResult == 0) {
            return false;
        }
        dismissDialog();
        CustomizeDialog dialog = new CustomizeDialog(requireActivity());
        dialog.setDialogTitleText(getString(R.string.tips));
        dialog.showSingleBtnDialog(
                getString(scanResult == 1 ? R.string.jdc_app_add_device_tip : R.string.jdc_app_configure_tip),
                true,
                ButtonTextStyle.KNOW_BTN,
                new OnBtnClickL[]{() -> dismissTipAndResumeScan(dialog)}
        );
        return true;
    }

    /**
     * The first button has no handler. The second opens this app's system settings page, where the
     * camera permission can be granted.
     */
    private void showCameraPermissionDialog() {
        CustomizeDialog cameraDialog = new CustomizeDialog(getContext());
        cameraDialog.setDialogTitleText(getString(R.string.camera_permission_title));
        cameraDialog.showTwoBtnCustomDialog(getString(R.string.permission_camera), ButtonTextStyle.GO_OPEN,
                new OnBtnClickL[]{null,
                        () -> {
                            cameraDialog.dismiss();
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", ViHomeProApp.getInstance().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                });
    }

    /**
     * With a token, the request is cancelled instead of continued, so no system prompt follows
     * this step; a null token is only logged.
     */
    public void showPermissionRationale(PermissionRequest request, PermissionToken token) {
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d("ScanCode2FragmentshowPermissionRationale-> 再次请求权限.");
            return;
        }
        MyLogger.hzqLog().d("ScanCode2FragmentshowPermissionRationale-> token is null.");
    }

    /**
     * Only the first call creates and adds the scanner. Later calls do nothing unless onDestroy
     * has cleared the field.
     */
    public void addScanFragment() {
        if (scanFragment == null) {
            scanFragment = WechatScanCodeFragment.newInstance();
            scanFragment.setScanType(scanType);
            scanFragment.setScanResultListener(new WechatScanCodeFragment.ScanResultListener() {
                @Override
                public void onScanResult(Result result) {
                    if (result != null) {
                        String resultText = result.getText();
                        // Embedded mode returns the raw text through the event bus and closes the
                        // host at once, skipping handleDecode. Null results are ignored.
                        if (isEmbedded) {
                            EventBus.getDefault().post(new ScanCodeEvent(resultText));
                            requireActivity().finish();
                        } else {
                            handleDecode(resultText);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // commitAllowingStateLoss lets the add go through even after the state has been saved;
            // the back-stack entry uses the class's simple name as its tag.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.wechatFrameLayout, scanFragment, scanFragment.getClass().getSimpleName())
                    .addToBackStack(scanFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
            startScanAnimation();
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void updateScanTips() {
        // Join-family mode overrides scanType. Otherwise, 1 shows the barcode tip; 2 shows the
        // all-codes tip, or with the HVAC config the air-conditioner tip plus a visible guide
        // line; any other value shows the QR tip.
        if (isQrJoinFamily) {
            scanTipsText.setText(R.string.family_detail_qr_tip);
        } else {
            if (scanType == 1) {
                scanTipsText.setText(R.string.qr_scanning_barcode_tip);
            } else if (scanType == 2) {
                if (scanConfig != null && HVAC_CONFIG.equals(scanConfig)) {
                    scanTipsText.setText(R.string.Localizable_IntegratedAC_ScanQRCode);
                    scanGuideText.setText(R.string.Localizable_IntegratedAC_QRCodeLocation);
                    scanGuideText.setVisibility(View.VISIBLE);
                } else {
                    scanTipsText.setText(R.string.qr_scanning_all_tip);
                }
            } else {
                scanTipsText.setText(R.string.qr_scanning_tip);
            }
        }
        if (!CameraChecker.isCameraAvailable()) {
            cameraFailedTipText.setText(String.format(getString(R.string.qr_open_camera_failed_tip), getString(R.string.app_name)));
        }
        // Reads the beep preferences again so that changes made while away apply on return.
        beepManager.updatePrefs();
    }

    /**
     * Casts to NewDeviceAddActivity, so any other host throws ClassCastException; nothing happens
     * while the fragment is detached.
     */
    public void dismissDialog() {
        if (getActivity() != null) {
            ((NewDeviceAddActivity) getActivity()).dismissDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scancode_wechat, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending version tips are removed so none is shown for a destroyed fragment, unless the
        // activity is finishing and the tip is meant for the previous activity.
        super.onDestroy();
        if (handler != null && (getActivity() == null || !getActivity().isFinishing())) {
            handler.removeCallbacksAndMessages(null);
        }
        // Dropping the reference means a later addScanFragment on this instance would create a new
        // scanner.
        scanFragment = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLogger.hzqLog().d("ScanCode2Fragment onHiddenChanged, hidden: " + hidden);
        // Hiding pauses scanning. Showing again resets the status bar to transparent and resumes
        // scanning through the permission check.
        if (hidden) {
            setScanEnabled(false);
        } else {
            BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.transparent));
            setScanEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLogger.hzqLog().d("ScanCode2Fragment onPause");
        // Scanning stops whenever the fragment pauses, and onResume restarts it unless the
        // fragment is hidden.
        setScanEnabled(false);
    }

    /**
     * This is the reply to getVelravikToken. A success event is cast to VelravikGetTokenEvent, and
     * login starts only with a token and secret. A failure falls back to the normal result
     * handling.
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        MyLogger.wulog().i("baseEvent.isSuccess()=" + baseEvent.isSuccess());
        if (baseEvent.isSuccess()) {
            VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) baseEvent;
            VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();
            if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                velravikScanPresenter.login3(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
            }
        } else {
            // A failed token request falls back using the fields saved by the decode that started
            // it.
            scanResultOperate(isInclude, model, hopeQrCode, isSpecial);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.hzqLog().d("ScanCode2Fragment,onResume,isHidden: " + isHidden());
        // updateScanTips needs the views and beepManager from onViewCreated, which the lifecycle
        // runs before onResume.
        updateScanTips();
        if (!isHidden()) {
            setScanEnabled(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before addScanFragment because it starts the scan-line animation on
        // scanLineView.
        beepManager = new BeepManager(getActivity());
        qrCodeDao = new QRCodeDao();
        readArguments();
        initView();
        addScanFragment();
    }

    private void initView() {
        cameraFailedTipText = rootView.findViewById(R.id.cameraOpenFailedTip);
        containerLayout = rootView.findViewById(R.id.rl_container);
        scanLineView = rootView.findViewById(R.id.iv_scan_line);
        scanTipsText = rootView.findViewById(R.id.tv_scan_tips);
        scanGuideText = rootView.findViewById(R.id.tv_scan_guide);
        navigationBar = rootView.findViewById(R.id.navigationBar);
        // The right icon is hidden in every mode, and embedded mode also blanks the title.
        navigationBar.getRightImageView().setVisibility(View.INVISIBLE);
        if (isEmbedded) {
            navigationBar.setCenterTitleText("");
        }
        BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.transparent));
    }

    /**
     * Delegates to the host's dialog, so showing and dismissing both go through
     * NewDeviceAddActivity.
     */
    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener cancelClickListener, String message) {
        ((NewDeviceAddActivity) getActivity()).showDialogNow(
                cancelClickListener, message);
    }
}
