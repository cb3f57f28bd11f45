/*
 * Runs a ZXing camera preview inside NewDeviceAddActivity, decodes QR codes and routes each
 * decoded text to the next screen or to a QR handler. onResume and onHiddenChanged call reScanQr,
 * which either opens the camera at once through initCamera2 or registers a SurfaceHolder callback
 * so surfaceCreated opens it later. initCamera2 creates a ScanCodeFragmentHandler that reports
 * decoded codes to handleDecode, and onPause tears the camera and handler down through release.
 * handleDecode sorts the text by URI query type, product type, known URLs, supported code ids,
 * HOPE ids, family ids and finally a 32-character Velravik path. It stores scanResult, qrCode,
 * deviceQrCodeInfo, includeDevice, model, hopeQrCode and isSpecial in fields that
 * scanResultOperate, the Velravik callbacks and onResultReturn read later. The camera permission
 * is requested through Dexter with this fragment as its listener.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import app.callback.ExtendedResultListener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.zxing.client.android.AmbientLightManager;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.ScanCodeFragmentHandler;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.common.QrCodeHandler;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.launch.EggsActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.core.qrcode.QrCodeParser;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.QRCodeDao;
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
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyAdressActivity;
import com.zenlavex.homemate.user.family.FamilyQrCodeHandler;
import com.zenlavex.homemate.user.family.MixPadBindHelper;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.HopeMusicUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Dexter permission listener, preview surface callback and network result
 * listener, so all three kinds of callbacks share the fields below.
 */
public class ScanCodeFragment extends Fragment implements MultiplePermissionsListener, SurfaceHolder.Callback, ExtendedResultListener {
    private static final String logTag = "ScanCodeFragment, ";
    /**
     * Created in onViewCreated and shared with the viewfinder, the ambient light manager and the
     * scan handler; release closes its driver on every pause.
     */
    private CameraManager cameraManager;
    /**
     * Non-null only from a successful initCamera2 until release sets it back to null, so
     * getHandler returns null outside that window.
     */
    private ScanCodeFragmentHandler scanHandler;
    private ViewfinderView viewfinderView;
    /**
     * Holds the latest decoded result; reScanQr and dismissDialogAndRestartPreview clear it.
     */
    private Result lastResult;
    /**
     * True while the preview surface exists; reScanQr uses it to choose between opening the camera
     * now and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    private static final int REQUEST_CODE_ADD = 1;
    /**
     * Kept across scans and replaced only when a different handler class is needed, so a MixPad or
     * family handler built for one scan is reused by later scans.
     */
    private QrCodeHandler qrCodeHandler;
    private NavigationBar navigationBar;
    private TextView cameraOpenFailedTip;
    private RelativeLayout containerLayout;
    private SurfaceHolder surfaceHolder;
    private QRCodeDao qrCodeDao;
    /**
     * Set by the database lookups in handleDecode and read by scanResultOperate and the family
     * handler call.
     */
    private QRCode qrCode;
    /**
     * Built only for codes that QrCodeParser reports as supported; other scans leave the field as
     * it was.
     */
    private DeviceQrCodeInfo deviceQrCodeInfo;

    /**
     * Read from the arguments; when true, reScanQr shows the family join hint in the viewfinder.
     */
    private boolean isQrJoinFamily;
    private String scanResult;//扫描结果

    private int statusBarHeight; //默认顶部间距
    private int topPadding; //顶部间距
    /**
     * True when a HOPE special id was found or a QRCode row matched the code number;
     * scanResultOperate uses it to choose between the result list and the manual add page.
     */
    private boolean includeDevice;

    private String velravikQrcodeScanKey; //大拿扫码方式

    /**
     * Reset to an empty string at the start of each decode and given a fixed value only on the
     * special HOPE path.
     */
    private String model;

    private String hopeQrCode;//音乐二维码
    private boolean isSpecial;//是否为特殊音乐设备

    private boolean isDataMigration; // 是否从其它品牌扫码添加设备
    private boolean permissionPending = false;

    private VelravikScanCallback velravikScanListener; // 加载大拿登录网络请求结果
    private VelravikScanPresenter velravikAuthHelper; // 大拿事务类
    /**
     * Read from the arguments and passed to each MixPadQrCodeHandler this fragment builds.
     */
    private Device bleDevice; // 蓝牙设备
    private View rootView;

    /**
     * Created on the first family album scan and reused afterwards; when its dialog closes it
     * restarts scanning.
     */
    private MixPadBindHelper familyHandler;

    /**
     * Bound to the looper of the thread that builds the fragment; it lets the HOPE path show its
     * dialog after a delay, when this activity may already be finishing.
     */
    private Handler dialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 carrying an Activity is handled; the dialog is built on that
            // activity, not on this fragment's host.
            if (msg.what == 1 && msg.obj != null && msg.obj instanceof Activity) {
                Activity activity = (Activity) msg.obj;
                final CustomizeDialog dialog = new CustomizeDialog(activity);
                dialog.setDialogTitleText(activity.getString(R.string.hope_ver_low));
                dialog.showSingleKnowBtnDialog(activity.getString(R.string.hope_ver_tip), true);
            }
        }

    };

    /**
     * Sets no arguments bundle, so readArguments leaves every flag false and every key null.
     */
    public static ScanCodeFragment newInstance() {
        return new ScanCodeFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
        beepManager = new BeepManager(getActivity());
        ambientLightManager = new AmbientLightManager(getActivity());
        cameraManager = new CameraManager(getActivity());
        qrCodeDao = new QRCodeDao();
        readArguments();
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the view is kept in rootView so initView can find
        // child views.
        rootView = inflater.inflate(R.layout.fragment_scancode, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLogger.hzqLog().d("ScanCodeFragment,  onHiddenChanged, hidden: " + hidden);
        if (isHidden()) {
            if (cameraManager != null) {
                cameraManager.stopPreview();
            }
        } else {
            BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.transparent));
            if (!PermissionUtil.hasPermission(getActivity().getApplication(), Manifest.permission.CAMERA)) {
                permissionPending = true;
                requestCameraPermission();
            } else {
                reScanQr(true);
            }
        }
    }

    /**
     * Casts the host to NewDeviceAddActivity, so a different host makes this call throw
     * ClassCastException; showDialogNow below has the same requirement.
     */
    public void dismissDialog() {
        ((NewDeviceAddActivity) (getActivity())).dismissDialog();
    }

    /**
     * Ignored until initView has found the container view.
     */
    public void setContainerVisibility(int visibility) {
        if (containerLayout != null) {
            containerLayout.setVisibility(visibility);
        }
    }

    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content) {
        ((NewDeviceAddActivity) (getActivity())).showDialogNow(onCancelClickListener, content);
    }

    public Handler getHandler() {
        return scanHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Missing keys fall back to false or null, and an absent bundle leaves every field at its
     * default.
     */
    private void readArguments() {
        if (getArguments() != null) {
            isDataMigration = getArguments().getBoolean("is_data_migration", false);
            isQrJoinFamily = getArguments().getBoolean("isQrJoinFamily", false);
            bleDevice = (Device) getArguments().getSerializable("ble_device");
            velravikQrcodeScanKey = getArguments().getString("velravik_qrcode_scan_key");
        }
    }

    /**
     * Must run after rootView is inflated and after cameraManager exists, because the viewfinder
     * is given the camera manager here.
     */
    private void initView() {
        cameraOpenFailedTip = (TextView) rootView.findViewById(R.id.cameraOpenFailedTip);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
        viewfinderView.setVisibility(View.VISIBLE);
        viewfinderView.setCameraManager(cameraManager);
        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.getRightImageView().setVisibility(View.INVISIBLE);
        // The fallback spacing used when the status bar height cannot be read.
        statusBarHeight = CommonUtil2.dpToPxRounded(getActivity(), 0);
        if (StatusBarHelper.isSupported()) {
            topPadding = StatusBarHelper.getStatusBarHeight(getActivity());
        } else {
            topPadding = statusBarHeight;
        }
        // Pushes the navigation bar down by the status bar height so it is not drawn under the
        // transparent status bar.
        navigationBar.setPaddingRelative(0, topPadding, 0, 0);
    }

    @Override
    public void onResume() {
        MyLogger.hzqLog().d("ScanCodeFragment,  onResume");
        super.onResume();
        reScanQr(true);
    }

    @Override
    public void onDestroy() {
        // The timer is shut down for good here, unlike onPause, which only pauses it through
        // release.
        inactivityTimer.shutdown();
        super.onDestroy();
        // Drops any dialog message still pending when the fragment is destroyed, unless the
        // activity is finishing and the message is meant for the previous activity.
        if (dialogHandler != null && (getActivity() == null || !getActivity().isFinishing())) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        MyLogger.hzqLog().d("ScanCodeFragment,  onPause");
        release();
        super.onPause();
    }

    /**
     * Undoes what reScanQr and initCamera2 started; the handler is set to null so the next
     * initCamera2 builds a new one.
     */
    private void release() {
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        if (ambientLightManager != null) {
            ambientLightManager.stop();
        }
        cameraManager.closeDriver();
        // Without a surface the callback added by reScanQr is removed, so a late surfaceCreated
        // cannot open the camera while paused; with a surface it stays so surfaceDestroyed still
        // clears hasSurface.
        if (!hasSurface && surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Failure falls back to scanResultOperate with the current fields; success opens
     * VelravikScanResultActivity when a scan key was passed in, or VelravikCameraTypeActivity
     * otherwise, and finishes the host.
     */
    private void initVelravikCallback() {
        velravikScanListener = new VelravikScanCallback() {
            @Override
            public void velravikScanFail() {
                scanResultOperate(includeDevice, model, hopeQrCode, isSpecial);
            }

            @Override
            public void velravikScanSuccess() {
                dismissDialog();
                if (velravikQrcodeScanKey != null) {
                    Intent intent = new Intent(getActivity(), VelravikScanResultActivity.class);
                    intent.putExtra("velravik_qrcode_scan_key", velravikQrcodeScanKey);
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
        // The presenter is built from the field values at this moment, so it must be rebuilt on
        // each decode to see that scan's values.
        velravikAuthHelper = new VelravikScanPresenter(scanResult, includeDevice, model, hopeQrCode, isSpecial, velravikScanListener);
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Clears the last result, reloads beep settings and restarts the light sensor and inactivity
     * timer before touching the camera; isInit only controls whether a camera open failure shows
     * the tip.
     */
    public void reScanQr(boolean isInit) {
        MyLogger.hzqLog().d(logTag + " reScanQr, isInit: " + isInit);
        if (isQrJoinFamily) {
            viewfinderView.customTextTip(true, getString(R.string.family_detail_qr_tip));
        }
        // For non-English locales the failure tip is formatted with the app name.
        if (!CommonUtil2.isEnglish()) {
            String tip = String.format(getString(R.string.qr_open_camera_failed_tip), getString(R.string.app_name));
            cameraOpenFailedTip.setText(tip);
        }
        lastResult = null;
        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
        // With a surface the camera opens now; otherwise surfaceCreated will open it once the
        // callback added here fires.
        if (hasSurface) {
            initCamera2(surfaceHolder, isInit);
        } else if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
    }

    public void handleActivityResult(int resultCode, Intent data) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        MyLogger.ylog().i("surfaceCreated: ");
        // A null holder is only logged here; initCamera2 then throws IllegalStateException.
        if (surfaceHolder == null) {
            Log.e(logTag, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(surfaceHolder, true);
            if (!PermissionUtil.hasPermission(getActivity().getApplication(), Manifest.permission.CAMERA)) {
                requestCameraPermission();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        MyLogger.ylog().i("surfaceDestroyed: ");
        try {
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        MyLogger.ylog().i("surfaceChanged: ");
    }

    /**
     * Handles a decoded barcode.
     *
     * @param rawResult   The contents of the barcode.
     * @param barcode     unused
     * @param scaleFactor unused
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Per-scan flags are reset first so values from an earlier HOPE scan do not reach this
        // one.
        isSpecial = false;
        model = "";
        inactivityTimer.onActivity();
        lastResult = rawResult;
        scanResult = rawResult.getText();
        // The loading dialog is shown before sorting the text; later branches close it with
        // dismissDialog or leave by finishing the activity.
        showDialogNow(null, getString(R.string.loading1));
        MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回,  result: " + scanResult);
        // Empty text sends the user to the manual add page, which then shows the scan error
        // dialog.
        if (TextUtils.isEmpty(scanResult)) {
            openAddDevicePage();
        } else if (!showQrCodeTipIfNeeded(scanResult)) {
            int qrCodeId = QrCodeParser.parseQrCodeId(scanResult);
            MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回, qrCodeId：" + qrCodeId);
            String relMac = "";
            try {
                Uri uri = Uri.parse(scanResult);
                if (uri != null) {
                    String mac = uri.getQueryParameter("mac");
                    String uid = uri.getQueryParameter("uuid");
                    String type = uri.getQueryParameter("type");
                    // Reverses the colon-separated groups, for example mac AA:BB:CC gives relMac
                    // CCBBAA.
                    if (!TextUtils.isEmpty(mac)) {
                        String[] macArray = mac.split(":");
                        for (int i = (macArray.length - 1); i >= 0; i--) {
                            relMac = relMac + macArray[i];
                        }
                    }
                    MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回, mac：" + mac);
                    MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回, relMac：" + relMac);
                    // URI types 1 and 2 open the MixPad Wi-Fi page, except for qrCodeIds 780 and
                    // 2004, which reach the sub-device branch further down.
                    if ((qrCodeId != 780 && qrCodeId != 2004) &&
                            (StringUtil2.isSameValue(type, String.valueOf(1)) || StringUtil2.isSameValue(type, String.valueOf(2)))) {
                        Intent intent = new Intent(getActivity(), MixpadDConectWifiActivity.class);
                        intent.putExtra("ble_mac", mac);
                        intent.putExtra("uid", uid);
                        intent.putExtra("deviceType", type);
                        startActivity(intent);
                        finishActivity();
                        return;
                    } else if (StringUtil2.isSameValue(type, String.valueOf(3))) {//mixpad添加至已有家庭二维码
                        if (StringUtil2.isEmpty(uid)) {
                            finishActivity();
                            return;
                        }
                        final BindStatusQuery bindStatusQuery = new BindStatusQuery(getActivity());
                        bindStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
                            @Override
                            public void onQueryHubBindStatus(int result, List<HubBindStatus> hubStatuses) {
                                // Only result 0 with a list counts as success, and only the first
                                // status in the list is used.
                                if (result == 0 && hubStatuses != null) {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    MyLogger.commLog().i("onQueryHubBindStatus HubBindStatus:" + hubStatuses.get(0).toString() + " hubBindStatuses Size:" + hubStatuses.size());
                                    HubBindStatus hubBindStatus = hubStatuses.get(0);
                                    // Bind status 0 keeps reason accountNotLogin. Status 1 clears
                                    // the reason when a user id is set or the family id is empty;
                                    // for example status 1 with no user id and family f1 keeps
                                    // accountNotLogin. Other statuses skip this check.
                                    if (hubBindStatus.getBindStatus() == 0 || hubBindStatus.getBindStatus() == 1) {
                                        Map<String, Object> data = new HashMap<>();
                                        String reason = "accountNotLogin";
                                        if (hubBindStatus.getBindStatus() != 0 &&
                                                (!TextUtils.isEmpty(hubBindStatus.getUserId()) || TextUtils.isEmpty(hubBindStatus.getFamilyId()))) {
                                            reason = "";
                                        }
                                        // With the reason cleared, the current user must be an
                                        // admin (user type 0) of the hub's family held locally, or
                                        // the reason becomes accountDifferent.
                                        if (TextUtils.isEmpty(reason)) {
                                            String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
                                            String otherFamilyId = hubBindStatus.getFamilyId();
                                            Family family = FamilyDao.getInstance().getByUserAndFamilyId(userId, otherFamilyId);
                                            //如果是管理员账号
                                            if (family != null && family.getUserType() == 0) {
                                                MyLogger.wlog().i("当前账号是MixPad所属家庭的管理员，还是有权限设置家庭位置");
                                            } else {
                                                reason = "accountDifferent";
                                            }
                                        }

                                        // Any remaining reason opens the failure page with that
                                        // reason and finishes the host.
                                        if (!TextUtils.isEmpty(reason)) {
                                            data.put("reason", reason);
                                            ActivityTool.startPage(activity, "HmMixpadLocateFamilyFailedPage", data, -1);
                                            dismissDialog();
                                            finishActivity();
                                            return;
                                        }
                                    }
                                    // The family comes from the local database when present, or is
                                    // a new Family holding only the id.
                                    String qrFamilyId = hubBindStatus.getFamilyId();
                                    if (StringUtil2.isNotEmpty(qrFamilyId)) {
                                        Family qrFamily = FamilyDao.getInstance().getByFamilyId(qrFamilyId);
                                        if (qrFamily == null) {
                                            qrFamily = new Family();
                                            qrFamily.setFamilyId(qrFamilyId);
                                        }
                                        Intent intent = new Intent(getActivity(), FamilyAdressActivity.class);
                                        intent.putExtra("uid", uid);
                                        intent.putExtra("from", 2);
                                        intent.putExtra("family", qrFamily);
                                        intent.putExtra("deviceType", type);
                                        startActivity(intent);
                                    } else {
                                        // With no family id, error toast code 1 is shown and the
                                        // host still finishes below.
                                        ToastUtil.showErrorToast(1);
                                    }
                                } else {
                                    ToastUtil.showErrorToast(result);
                                }
                                // Reached on every path where the activity was still present, so
                                // the host closes whatever the query result.
                                finishActivity();
                            }
                        });
                        // The query carries a single device number, the uid from the URI.
                        List<String> deviceNos = new ArrayList<>();
                        deviceNos.add(uid);
                        bindStatusQuery.queryBindStatus(deviceNos);
                        return;
                    } else {
                        // A type 4 family album code with a uid is handed to MixPadBindHelper and
                        // stops here; without a uid it falls through.
                        if (StringUtil2.isSameValue(type,"4")){
                            MyLogger.commLog().i("扫描的是家庭相册二维码");
                            if (!TextUtils.isEmpty(uid)) {
                                dismissDialog();
                                if (familyHandler == null) {
                                    familyHandler = new MixPadBindHelper((NewDeviceAddActivity) getActivity()) {
                                        @Override
                                        public void onDismissDialog() {
                                            super.onDismissDialog();
                                            MyLogger.ylog().i("onDismissDialog: ");
                                            reScanQr(true);
                                        }
                                    };
                                }
                                familyHandler.queryHubStatus(uid);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String productType = QrCodeParser.getProductTypeByQrCode(scanResult);
            MyLogger.hzqLog().i("handleDecode-> 扫描添加设备返回, type：" + productType + ", relMac: " + relMac);
            if (QrCodeParser.isMixpadProduct(productType)) {//MixPad设备
                // For qrCodeIds 780 and 2004 the URI type picks the connect mode: type 2 uses
                // sub-device mode with add mode 2, type 1 uses Wi-Fi sub-device mode with add mode
                // 3.
                if ((qrCodeId == 780 || qrCodeId == 2004)) {//mixpad扫码添加子设备
                    if (StringUtil2.isSameValue(Uri.parse(scanResult).getQueryParameter("type"), String.valueOf(2))) {//类型为分配子设备二维码
                        QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.CONNECT_MODE_SUB_DEVICE);
                        Intent intent = new Intent();
                        intent.putExtra("extra_key_target_mac", relMac);
                        intent.putExtra("extra_key_add_mode", 2);
                        // ActivityNavigator starts the animation page with the reversed MAC and
                        // finishes this activity.
                        ActivityNavigator.startIntentAndFinish(getActivity(), ConnectDeviceAnimActivity.class, intent);
                    } else if (StringUtil2.isSameValue(Uri.parse(scanResult).getQueryParameter("type"), String.valueOf(1))) {//类型为分配wifi子设备二维码
                        QuicklyConnectBleManager.getInstance().setConnectMode(QuicklyConnectBleManager.CONNECT_MODE_WIFI_SUB_DEVICE);
                        Intent intent = new Intent();
                        intent.putExtra("extra_key_target_mac", relMac);
                        intent.putExtra("extra_key_add_mode", 3);
                        ActivityNavigator.startIntentAndFinish(getActivity(), ConnectDeviceAnimActivity.class, intent);
                    } else {
                        // Once created, qrCodeHandler is kept and reused by later scans while it
                        // is a MixPad handler.
                        if (!(qrCodeHandler instanceof MixPadQrCodeHandler)) {
                            qrCodeHandler = new MixPadQrCodeHandler((NewDeviceAddActivity) getActivity(), bleDevice, isDataMigration);
                        }
                        // A non-positive code id is replaced by 185 before the lookup, so the
                        // handler always gets a lookup for a positive number.
                        if (qrCodeId <= 0) {
                            qrCodeId = 185;
                        }
                        qrCode = qrCodeDao.findByQrCodeNo(qrCodeId);
                        qrCodeHandler.handleQrCode(qrCode, scanResult);
                    }
                } else {
                    // Other MixPad product codes take the same handler path as the fallback branch
                    // above.
                    if (!(qrCodeHandler instanceof MixPadQrCodeHandler)) {
                        qrCodeHandler = new MixPadQrCodeHandler((NewDeviceAddActivity) getActivity(), bleDevice, isDataMigration);
                    }
                    if (qrCodeId <= 0) {
                        qrCodeId = 185;
                    }
                    qrCode = qrCodeDao.findByQrCodeNo(qrCodeId);
                    qrCodeHandler.handleQrCode(qrCode, scanResult);
                }
            } else {
                // One fixed URL prefix goes straight to the manual add page.
                if (scanResult.startsWith("http://music.hopesmart.cn/MyDeviceAdd.aspx")) {
                    openAddDevicePage();
                    return;
                }
                hopeQrCode = "";
                // The software URL opens EggsActivity and closes the loading dialog; the host is
                // not finished.
                if (scanResult.equals(AppConstants.SOFTWARE_URL)) {
                    Intent intent = new Intent(getActivity(), EggsActivity.class);
                    dismissDialog();
                    startActivity(intent);
                    return;
                }
                int qrCodeNo = 0;
                if (scanResult.equals(AppConstants.ZHIJIA_DOWNLOAD_URL) || scanResult.equals(AppConstants.ALIYUN_DOWNLOAD_URL)
                        || scanResult.equals(AppConstants.ZHIJIA_DOWNLOAD_PAGE_URL)) {
                    qrCodeNo = 1;/* VIHOME_APP_DOWNLOAD_QRCODE_ID*/
                } else {
                    // Supported codes get a fresh DeviceQrCodeInfo; a non-numeric id uses the part
                    // before the first &, for example 12&x gives 12, and a parse failure gives 0.
                    if (QrCodeParser.isQrCodeSupported(scanResult)) {
                        String id = "" + QrCodeParser.parseQrCodeId(scanResult);
                        MyLogger.hzqLog().d("handleDecode-> id=" + id);
                        deviceQrCodeInfo = new DeviceQrCodeInfo();
                        if (StringUtil2.isNumeric(id)) {
                            qrCodeNo = Integer.parseInt(id);
                            MyLogger.hzqLog().d("handleDecode-> number id, qrCodeNo: " + qrCodeNo);
                        } else {
                            try {
                                String[] idSplits = id.split("&");
                                qrCodeNo = Integer.parseInt(idSplits[0]);
                                MyLogger.hzqLog().d("handleDecode-> not number id, qrCodeNo: " + qrCodeNo);
                            } catch (NumberFormatException e) {
                                MyLogger.hzqLog().e("handleDecode-> code content parse error:  " + e.getMessage());
                                qrCodeNo = 0;
                            }
                        }

                        // A content query parameter is read as hex, AES-decrypted and stored as
                        // UTF-8 text; any failure is logged and the content stays unset.
                        Map<String, String> queryParams = StringUtil2.parseQueryParams(scanResult);
                        if (queryParams.containsKey("content")) {
                            String content = queryParams.get("content");
                            //解密
                            byte[] encryptContent = StringUtil2.hexToBytes(content);
                            try {
                                byte[] decodeContent = AesHelper2.decrypt(encryptContent, null, true);
                                String content2 = new String(decodeContent, "UTF-8");
                                deviceQrCodeInfo.setContent(content2);
                            } catch (DecryptException e) {
                                MyLogger.kLog().e(e);
                            } catch (UnsupportedEncodingException e) {
                                MyLogger.kLog().e(e);
                            } catch (Exception e) {
                                MyLogger.kLog().e(e);
                            }
                        }
                        deviceQrCodeInfo.setQrCodeId(qrCodeNo);
                    } else {
                        if (!StringUtil2.isEmpty(scanResult)) {
                            // Takes the text after the last =, or the whole text when there is
                            // none, because lastIndexOf returns -1; for example a?id=HOPE1 gives
                            // HOPE1.
                            String id = scanResult.substring(scanResult.lastIndexOf("=") + 1);
                            if (id.contains("HOPE")) {
                                hopeQrCode = id;
                                isSpecial = true;
                                // Both song values must be non-empty; otherwise the low-version
                                // dialog is posted to the previous activity 800 ms later and this
                                // host finishes.
                                String[] song = HopeMusicUtils.bindDevice(hopeQrCode);
                                if (StringUtil2.isEmpty(song[0]) || StringUtil2.isEmpty(song[1])) {
                                    Activity previousActivity = ActivityStackManager.getInstance().getPreviousActivity();
                                    if (previousActivity != null) {
                                        Message message = dialogHandler.obtainMessage(1);
                                        message.obj = previousActivity;
                                        dialogHandler.sendMessageDelayed(message, 800);
                                    }
                                    finishActivity();
                                    return;
                                }
                            } else {
                                // For the OEM brand constant, a numeric id is translated with
                                // mapQrCodeNo; for example 97 becomes 141.
                                if ("OEM_LuxDomo".equals(com.zenlavex.homemate.data.AppConstants.BRAND_NAME)) {
                                    if (StringUtil2.isNumeric(id)) {
                                        int qrCodeNo2 = Integer.parseInt(id);
                                        MyLogger.commLog().e("qrCodeNo is:****************************************" + qrCodeNo2);
                                        qrCodeNo = mapQrCodeNo(qrCodeNo2);
                                        MyLogger.commLog().e("映射后qrCodeNo is:****************************************" + qrCodeNo);
                                    }
                                } else {
                                    // Family codes are handed to a FamilyQrCodeHandler and return
                                    // before any device or Velravik handling.
                                    if (FamilyHelper.hasFamilyId(scanResult)) {
                                        MyLogger.kLog().d("Family qr code");
                                        if (!(qrCodeHandler instanceof FamilyQrCodeHandler)) {
                                            qrCodeHandler = new FamilyQrCodeHandler((NewDeviceAddActivity) getActivity());
                                        }
                                        qrCodeHandler.handleQrCode(qrCode, scanResult);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // includeDevice is worked out again for this scan; the special HOPE path counts as
                // a device without a database lookup.
                includeDevice = false;
                if (isSpecial) {
                    includeDevice = true;
                    model = "6103cb9215e34ed5a19d224ec13ab9cb";
                } else {
                    MyLogger.hzqLog().d("handleDecode-> qrCodeNo: " + qrCodeNo);
                    // The previous row is dropped first so a code number of 0 leaves qrCode null.
                    qrCode = null;
                    if (qrCodeNo != 0) {//如果不为0，则去查询，是否支持设备
                        qrCode = qrCodeDao.findByQrCodeNo(qrCodeNo);
                        MyLogger.hzqLog().d("handleDecode-> 是否查询到扫码信息: " + qrCode);
                    }
                }
                if (qrCode != null) {
                    includeDevice = true;
                }

                // The presenter is built from the current scanResult, includeDevice, model,
                // hopeQrCode and isSpecial. It must be created before the Velravik login below,
                // because onResultReturn uses it.
                initVelravikCallback();
                // Code number 20 opens VelravikAddFirstLevelPageActivity with the raw text and
                // finishes the host.
                if (qrCodeNo == 20) {
                    Intent intent = new Intent(getActivity(), VelravikAddFirstLevelPageActivity.class);
                    intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
                    intent.putExtra("velravik_camera_deviceid_key", scanResult);
                    startActivity(intent);
                    finishActivity();
                    return;
                }
                // With a recognised scan key, only a 32-character result moves on; any other
                // length shows a dialog and the host stays open.
                if (VelravikDeviceUtils.isKnownQrValue(velravikQrcodeScanKey)) {
                    dismissDialog();
                    if (scanResult.length() == 32) {
                        Intent intent = new Intent(getActivity(), VelravikScanResultActivity.class);
                        intent.putExtra("velravik_qrcode_scan_key", velravikQrcodeScanKey);
                        intent.putExtra("velravik_camera_deviceid_key", scanResult);
                        startActivity(intent);
                        finishActivity();
                    } else {
                        new CustomizeDialog(getActivity()).showSingleKnowBtnDialog(getString(R.string.velravik_please_scan_camera_qrcode));
                    }
                } else {
                    MyLogger.wulog().i("velravikScan=" + (velravikQrcodeScanKey) + "result.length()" + scanResult.length());
                    // An unrecognised scan key, or a result that is not exactly 32 characters
                    // long, takes the normal result path. Only 32-character results with no key
                    // reach the Velravik login.
                    if (velravikQrcodeScanKey != null || scanResult.length() != 32) {
                        scanResultOperate(includeDevice,model,hopeQrCode,isSpecial);
                        return;
                    }
                    // A user with a bound contact starts the SDK and the login, whose result comes
                    // back through onResultReturn; other users pick a camera type directly.
                    if (VelravikAccountUtils.hasBoundContact(UserAccountPreferences.getCurrentUserId(getActivity()))) {
                        MyLogger.wlog().i("--VelravikBindTool.isBindPhoneOrEmail--");
                        VelravikSdkManager.getInstance().initSdk(getActivity().getApplication());
                        DeviceApi.startVelravikLogin(FamilyHelper.getCurrentFamilyId(), null, this);
                    } else {
                        MyLogger.wlog().i("跳转到选择大拿摄像头类型页面");

                        Intent intent = new Intent(getActivity(), VelravikCameraTypeActivity.class);
                        intent.putExtra("velravik_camera_deviceid_key", scanResult);
                        dismissDialog();
                        startActivity(intent);
                        finishActivity();
                    }
                }
            }
        }
    }

    /**
     * Finishes the host activity; callers return right after it.
     */
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Opens the add page on tab 1 and sets the static ManuallyFragment flag so that page shows the
     * scan error dialog; this activity is not finished here.
     */
    private void openAddDevicePage() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1);
        ManuallyFragment.isShowScanCodeErrorDialog = true;
        ActivityNavigator.startActivityWithIntent(getActivity(), NewDeviceAddActivity.class, intent);
    }

    /**
     * includeDevice, model, hopeQrCode and isSpecial come in as parameters, while qrCode and
     * deviceQrCodeInfo are read from the fields.
     */
    private void scanResultOperate(boolean includeDevice,String model,String hopeQrCode,boolean isSpecial) {
        MyLogger.hzqLog().e("scanResultOperate-> isInclude:  " + includeDevice + ", model: " + model+ ",hopeQrCode: " + hopeQrCode+ ", isSpecial: " + isSpecial);
        if (includeDevice) {//如果支持设备，跳转到支持设备列表
            dismissDialog();
            Intent intent = new Intent(getActivity(), DeviceScannedResultActivity.class);
            intent.putExtra("QRCode", qrCode);
            intent.putExtra("deviceQrCodeInfo", deviceQrCodeInfo);
            intent.putExtra("model", model);
            intent.putExtra("hopeQrCode", hopeQrCode);
            intent.putExtra("isSpecial", isSpecial);
            startActivity(intent);
        } else {
            openAddDevicePage();
        }
    }

    /**
     * Type 0 means no tip is needed; type 1 shows the add device tip and any other non-zero type
     * shows the configure tip, and closing it resumes scanning.
     */
    private boolean showQrCodeTipIfNeeded(String tipContent) {
        int type = QrCodeParser.getJdcQrType(tipContent);
        if (type == 0) {
            return false;
        }
        dismissDialog();
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        customizeDialog.setDialogTitleText(getString(R.string.tips));
        customizeDialog.showSingleBtnDialog(getString(type == 1 ? R.string.jdc_app_add_device_tip : R.string.jdc_app_configure_tip), true, ButtonTextStyle.KNOW_BTN, () -> {
            dismissDialogAndRestartPreview(customizeDialog);
        });
        return true;
    }

    /**
     * Clears the last result and restarts decoding only while the scan handler still exists.
     */
    private void dismissDialogAndRestartPreview(CustomizeDialog customizeDialog) {
        customizeDialog.dismiss();
        lastResult = null;
        if (scanHandler != null) {
            scanHandler.restartPreviewAndDecode();
        }
    }

    /**
     * An already open camera only restarts preview and decoding. IOException is only logged, while
     * RuntimeException shows the failure tip unless isInit is true.
     */
    private void initCamera2(SurfaceHolder surfaceHolder, boolean isInit) {
        MyLogger.hzqLog().d(logTag + "initCamera, isInit: " + isInit);
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            cameraManager.startPreview();
            scanHandler.restartPreviewAndDecode();
            MyLogger.hzqLog().d(logTag + "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);

            // One handler per open cycle; release sets it to null so reopening builds a new one.
            if (scanHandler == null) {
                scanHandler = new ScanCodeFragmentHandler(this, null, null, null, cameraManager);
                MyLogger.hzqLog().d(logTag+ "initCamera, ScanCodeFragmentHandler init ");
            }
            // A successful open hides a failure tip left by an earlier attempt.
            if (cameraOpenFailedTip.isShown()) {
                cameraOpenFailedTip.setVisibility(View.GONE);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.w(logTag, ioe);
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (!isInit) {
                cameraOpenFailedTip.setVisibility(View.VISIBLE);
            }
            MyLogger.hzqLog().d(logTag + "Unexpected error initializing camera");
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        MyLogger.hzqLog().d(logTag + "onPermissionsChecked-> 权限授予情况检测.");
        if (multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse response : multiplePermissionsReport.getDeniedPermissionResponses()) {
                reScanQr(false);
            }
        } else {
            reScanQr(true);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // No rationale is shown; each request's token is cancelled instead.
        for (PermissionRequest permissionRequest : list) {
            showPermissionRationale(permissionRequest, permissionToken);
        }
    }

    public void showPermissionRationale(PermissionRequest request, PermissionToken token) {
        if (token != null) {
            token.cancelPermissionRequest();
            MyLogger.hzqLog().d(logTag + "showPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.hzqLog().d(logTag + "showPermissionRationale-> token is null.");
        }
    }

    /**
     * The fragment receives the result through onPermissionsChecked, and Dexter errors go to
     * PermissionErrorLogger.
     */
    public void requestCameraPermission() {
        MyLogger.hzqLog().d(logTag +  " checkPermission");
        Dexter.withActivity(requireActivity())
                .withPermissions(Manifest.permission.CAMERA)
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    // OEM二维码编号映射为本应用的二维码编号
    private int mapQrCodeNo(int qrCodeNo) {
        // Numbers without a case pass through unchanged, for example 5 stays 5, while 3 becomes
        // 95.
        switch (qrCodeNo) {
            case 97:
                return 141;
            case 3:
                return 95;
            case 6:
                return 156;
            case 2:
                return 24;
            case 4:
                return 96;
            case 8:
                return 25;
            case 9:
                return 154;
            case 10:
                return 155;
            default:
                return qrCodeNo;
        }
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        MyLogger.wulog().i("baseEvent.isSuccess()=" + baseEvent.isSuccess());
        if (baseEvent.isSuccess()) {
            VelravikGetTokenBean body = ((VelravikGetTokenEvent) baseEvent).getVelravikGetTokenBean();
            if (body == null || body.getAccessToken() == null || body.getTokenSecret() == null) {
                return;
            } else {
                //执行下一步
                velravikAuthHelper.login3(body.getAccessToken(), body.getTokenSecret());
            }
        } else {
            scanResultOperate(includeDevice, model, hopeQrCode, isSpecial);
        }
    }
}
