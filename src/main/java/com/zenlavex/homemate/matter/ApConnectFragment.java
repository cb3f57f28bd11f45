/*
 * Screen where the user confirms the Wi-Fi network a device should join and types its password,
 * after which the SSID and password are handed on through CredentialsCallback. onResume reads the
 * current connection, asks WifiHelper whether the network is open, pre-fills the SSID and any
 * password stored in WifiPasswordPrefs, and registers a WifiStateReceiver that onPause
 * unregisters. Edits to the password run updateButtonState, which checks the radio band on an IO
 * thread and enables the next button only for a 2.4 GHz or dual-band link while GPS is on. The
 * next button checks password length, runtime permissions and Bluetooth state before
 * sendCredentials builds a WiFi NetworkCredentialsParcelable. A missing precondition opens one of
 * seven two-button CustomizeDialog prompts, each held in its own field so a second copy is not
 * stacked while one is showing.
 */
package com.zenlavex.homemate.matter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiNetworkHelper;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.matter.NetworkCredentialsParcelable;

import app.ble.protocol.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click handler, with ButterKnife routing the bound views to onClick, and as the
 * Dexter multi-permission listener passed in requestLocationPermissions.
 */
public class ApConnectFragment extends NewBaseFragment implements View.OnClickListener, MultiplePermissionsListener {

    public static final String TAG = "ApConnectFragment";

    /**
     * Sent with the fine-location request from showLocationPermissionDialog;
     * onRequestPermissionsResult reacts to this code and no other.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 2;  // 定位权限
    /**
     * onActivityResult compares against this code and reopens the Bluetooth dialog when the result
     * is not RESULT_OK.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ENABLE = 5;

    /**
     * Shows the connected SSID, which is what sendCredentials sends; when its tag holds an
     * Integer, onClick uses that value as the minimum password length.
     */
    @BindView(R.id.tvWifiSelected)
    AppCompatTextView editTextName;
    /**
     * Its text is what sendCredentials sends as the password, and it is saved in and restored from
     * the instance-state Bundle.
     */
    @BindView(R.id.editInputWifiPwd)
    EditTextWithCompound editTextPwd;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.btnNext)
    TextView completedButton;
    /**
     * Length warning: hidden while the field is empty, shown in red by onClick when the password
     * is too short.
     */
    @BindView(R.id.tvWifiPwdLengthTips)
    TextView tvWifiPwdLengthTips;
    //不支持5g的提示
    @BindView(R.id.tvWifiPwdLengthTips2)
    TextView tvWifiPwdLengthTips2;

    /**
     * Its height is set to zero or restored by the layout-change listener on layoutInput and
     * reapplied in onResume.
     */
    @BindView(R.id.layoutIvWifiInput)
    ConstraintLayout layoutIvWifiInput;

    @BindView(R.id.layoutInput)
    View layoutInput;

    @BindView(R.id.dividerSecond)
    View dividerSecond;

    /**
     * Measured height of layoutIvWifiInput, captured the first time layoutInput changes between
     * two nonzero heights; stays zero until then, and onResume only restores it when positive.
     */
    int wifiInputHeight;

    /**
     * Unquoted SSID of the last completed connection seen in onResume, used as the key for the
     * stored password.
     */
    String connectedSsid;

    @BindView(R.id.tvToSelectWifi)
    TextView tvToSelectWifi;

    @BindView(R.id.tvInputWifiTips)
    TextView tvInputWifiTips;

    @BindView(R.id.cbPwdVisibility)
    CheckBox cbPwdVisibility;

    /**
     * Set in onResume from WifiHelper.isCurrentNetworkOpen; false until the first onResume, so
     * length checks are skipped before that.
     */
    private boolean passwordRequired = false;
    /**
     * True when the current SSID is non-empty and not the "<unknown ssid>" placeholder; on ROMs
     * other than EMUI the select-Wi-Fi click needs it before handleReconnectRequest runs.
     */
    private boolean ssidValid = false;
    /**
     * Password read back from the saved Bundle in onActivityCreated.
     */
    private String savedPassword = "";
    /**
     * The password TextWatcher ignores edits until onResume has seen a completed connection with a
     * readable SSID.
     */
    private boolean connectedWifiFound = false;
    /**
     * SSID whose password the field currently holds; onResume compares it with the new SSID to
     * decide whether typed text is kept.
     */
    private String lastSsid = "";  // 存储上一个 SSID
    /**
     * Once the reconnect dialog has been answered by either button, handleReconnectRequest opens
     * the Wi-Fi picker directly instead of showing the dialog again.
     */
    private boolean reconnectRequested = false;
    private boolean passwordVisible = false;  // 初始状态为隐藏


    /**
     * Set only by newInstance and held in a plain field, not in the arguments Bundle;
     * sendCredentials does nothing while it is null.
     */
    private CredentialsCallback listener;

    // Dialog fields
    private CustomizeDialog locationPermissionDialog;  // 位置权限弹窗
    private CustomizeDialog wifiScanDialog;  // wifi关闭的弹窗
    private CustomizeDialog locationServiceDialog;  // 定位服务弹窗
    private CustomizeDialog nearbyDevicesDialog;  // 附近的设备弹窗
    private CustomizeDialog bleDialog;  //蓝牙弹窗
    private CustomizeDialog preciseLocationDialog;  //精确位置弹窗
    private CustomizeDialog reconnectDialog;  //重新连接wifi弹窗

    /**
     * A new receiver is created and registered on each onResume and unregistered in onPause, so it
     * only receives broadcasts while the fragment is resumed.
     */
    private WifiStateReceiver wifiStateReceiver;


    /**
     * The positive button both requests ACCESS_FINE_LOCATION and opens the app details settings
     * page, so the permission can be granted either from the system prompt or from settings.
     */
    private void showLocationPermissionDialog() {
        // Returns while the previous dialog is still showing, so repeated triggers do not stack
        // copies; a dismissed dialog is replaced by a fresh instance below.
        if (null != locationPermissionDialog && locationPermissionDialog.isShowing()) {
            return;
        }
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // method must be called while it is attached; the same holds for every dialog builder
        // here.
        locationPermissionDialog = new CustomizeDialog(requireActivity());
        locationPermissionDialog.setDialogTitleText(getString(R.string.please_connect_wifi_tips_4));

        locationPermissionDialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi_tips_5), getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationPermissionDialog.dismiss();
            }
        }, () -> {
            locationPermissionDialog.dismiss();
            //获取权限
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
            LocationPermissionUtils.openAppDetailsSettings(mAppContext);
        });
        MyLogger.ylog().i("QQQ--------------showDialog---\u4f4d\u7f6e\u6743\u9650-- ");
    }

    //弹窗提醒打开WiFi
    private void showWifiScanDialog() {
        if (null != wifiScanDialog && wifiScanDialog.isShowing()) {
            return;
        }
        wifiScanDialog = new CustomizeDialog(requireActivity());
        wifiScanDialog.setDialogTitleText(getString(R.string.please_connect_wifi_tips_3));

        wifiScanDialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi_tips_9), getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                wifiScanDialog.dismiss();
            }
        }, () -> {
            wifiScanDialog.dismiss();
            LocationPermissionUtils.openAppDetailsSettings(mAppContext);
        });
    }

    /**
     * Shown wherever isGpsEnabled reports false: from openWifiSettings, from the select-Wi-Fi
     * click and from onPermissionsChecked.
     */
    private void showLocationServiceDialog() {
        if (null != locationServiceDialog && locationServiceDialog.isShowing()) {
            return;
        }
        locationServiceDialog = new CustomizeDialog(requireActivity());
        locationServiceDialog.setDialogTitleText(getString(R.string.please_connect_wifi_tips_4));

        locationServiceDialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi_tips_7), getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationServiceDialog.dismiss();
            }
        }, () -> {
            locationServiceDialog.dismiss();
            // On ROMs where RomUtils.isMiuiRom is true the app details page is opened and the
            // method returns; every other ROM goes to the system location settings through
            // PermissionSettingsUtil.
            if (RomUtils.isMiuiRom(mAppContext)) {
                LocationPermissionUtils.openAppDetailsSettings(mAppContext);
                return;
            }
            PermissionSettingsUtil.openLocationSettings(requireActivity());
        });
        MyLogger.ylog().i("QQQ--------------showDialog---\u5b9a\u4f4d\u670d\u52a1\u6743\u9650-- ");
    }

    /**
     * Shown when Bluetooth or nearby-Wi-Fi runtime permissions are missing, either from the next
     * button or from onPermissionsChecked; the positive button only opens app settings.
     */
    private void showNearbyDevicesDialog() {
        if (null != nearbyDevicesDialog && nearbyDevicesDialog.isShowing()) {
            return;
        }
        nearbyDevicesDialog = new CustomizeDialog(requireActivity());
        nearbyDevicesDialog.setDialogTitleText(getString(R.string.please_connect_wifi_tips_8));

        nearbyDevicesDialog.showTwoBtnCustomDialog(getString(R.string.permission_bluetooth), getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                nearbyDevicesDialog.dismiss();
            }
        }, () -> {
            nearbyDevicesDialog.dismiss();
            LocationPermissionUtils.openAppDetailsSettings(mAppContext);
        });
        MyLogger.ylog().i("ABC--------------showDialog---\u9644\u8fd1\u7684\u8bbe\u5907\u6743\u9650-- ");
    }


    //蓝牙关闭弹窗
    private BluetoothHelper bleHelper;

    /**
     * Opened by startBluetoothSetup when QuicklyConnectBleManager reports Bluetooth off, and again
     * by onActivityResult when the enable request is cancelled.
     */
    private void showBleDisabledDialog() {
        if (null != bleDialog && bleDialog.isShowing()) {
            return;
        }
        bleDialog = new CustomizeDialog(requireActivity());
        bleDialog.setDialogTitleText(getString(R.string.ble_not_open));

        bleDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                bleDialog.dismiss();
            }
        }, () -> {
            bleDialog.dismiss();
            if (bleHelper == null) {
                bleHelper = new BluetoothHelper();
            }
            bleHelper.enableBluetooth(requireActivity());
        });
    }


    /**
     * Shown on EMUI when hasApproximateLocationPermission is true but fine location is not denied.
     */
    private void showPreciseLocationDialog() {
        if (null != preciseLocationDialog && preciseLocationDialog.isShowing()) {
            return;
        }
        preciseLocationDialog = new CustomizeDialog(requireActivity());
        preciseLocationDialog.setDialogTitleText(getString(R.string.please_connect_wifi_tips_4));

        preciseLocationDialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi_tips_6), getString(R.string.to_turn_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                preciseLocationDialog.dismiss();
            }
        }, () -> {
            preciseLocationDialog.dismiss();
            //获取权限
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
            LocationPermissionUtils.openAppDetailsSettings(mAppContext);

        });

        MyLogger.ylog().i("QQQ--------------showDialog---\u7cbe\u786e\u4f4d\u7f6e\u6743\u9650-- ");
    }

    //重新连接wifi弹窗
    private void showReconnectWifiDialog() {
        if (null != reconnectDialog && reconnectDialog.isShowing()) {
            return;
        }
        reconnectDialog = new CustomizeDialog(requireActivity());
        reconnectDialog.setDialogTitleText(getString(R.string.connect_wifi_tips3));

        reconnectDialog.showTwoBtnCustomDialog(
                getString(R.string.please_connect_wifi_tips), // 提示信息
                getString(R.string.ap_config_reconnect_go),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Even cancelling marks the request, so the next select-Wi-Fi tap skips
                        // this dialog and goes straight to openWifiSettings.
                        reconnectRequested = true;
                        reconnectDialog.dismiss();
                    }
                },
                () -> {
                    reconnectRequested = true;
                    reconnectDialog.dismiss();
                    openWifiSettings();
                }
        );
    }

    /**
     * Shows the reconnect dialog the first time and opens the Wi-Fi picker on later calls,
     * depending on reconnectRequested.
     */
    private void handleReconnectRequest() {
        if (reconnectRequested) {
            openWifiSettings();
        } else {
            showReconnectWifiDialog();
        }
    }


    /**
     * The band check runs on Schedulers.io because it reads connection info and scan results;
     * views are updated back on the main thread. An exception in the check reaches the empty
     * onError, so the views keep their previous state.
     */
    private void updateButtonState() {
        Observable.just(false)
                .observeOn(Schedulers.io())  // 在子线程执行
                .map(isChecked -> checkWifiBandSupported(isChecked))  // 处理 Wi-Fi 频段检测
                .observeOn(AndroidSchedulers.mainThread())  // 切换回主线程
                .subscribe(new Subscriber<Boolean>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                               }

                               @Override
                               public void onNext(Boolean isOfflineVersion) {
                                   boolean locationEnabled;
                                   // True here means checkWifiBandSupported found no usable 2.4
                                   // GHz link, so the band warning is shown.
                                   if (isOfflineVersion) {
                                       tvWifiPwdLengthTips2.setVisibility(View.VISIBLE);
                                   } else {
                                       tvWifiPwdLengthTips2.setVisibility(View.GONE);
                                   }
                                   // A secured network with an empty field keeps the button
                                   // disabled and hides the length tip. Otherwise the button needs
                                   // both a usable band and GPS on. Example: a 5180 MHz link with
                                   // no same-SSID 2.4 GHz scan entry yields true, so the button
                                   // stays disabled even with GPS on.
                                   if (editTextPwd.getText().toString().isEmpty() && passwordRequired) {
                                       tvWifiPwdLengthTips.setVisibility(View.GONE);
                                       completedButton.setEnabled(false);
                                   } else {
                                       locationEnabled = isGpsEnabled(mAppContext);
                                       completedButton.setEnabled(!isOfflineVersion && locationEnabled);
                                   }
                               }
                           }
                );
    }


    /**
     * The system Wi-Fi picker is opened only while GPS location is on; otherwise the
     * location-service dialog is shown instead.
     */
    private void openWifiSettings() {
        if (!isGpsEnabled(requireActivity())) {
            showLocationServiceDialog();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        startActivity(intent);
    }


    /**
     * Checks only the GPS provider, so a device with only network-based location enabled counts as
     * off everywhere this is used.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * The SSID and scan list go into the arguments Bundle; the list is stored with
     * putSerializable, so its elements must be serializable when the Bundle is written. The
     * callback is set directly on the instance.
     */
    public static ApConnectFragment newInstance(String ssid, ArrayList<Object> wifiScanResults, CredentialsCallback listener) {
        Bundle args = new Bundle();
        args.putString("checkedWifi", ssid);
        args.putSerializable("wifiList", wifiScanResults);
        ApConnectFragment fragment = new ApConnectFragment();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 重置输入状态
     */
    private void resetInputState() {
        completedButton.setEnabled(false);
        tvWifiPwdLengthTips.setVisibility(View.GONE);
        tvWifiPwdLengthTips2.setVisibility(View.GONE);
        // setText(null) fires the password TextWatcher, which acts only while Wi-Fi is on and
        // connectedWifiFound is true.
        editTextPwd.setText(null);
        cbPwdVisibility.setVisibility(View.GONE);
        editTextPwd.setVisibility(View.GONE);
        dividerSecond.setVisibility(View.GONE);
    }

    /**
     * 通过回调发送wifi凭证
     */
    private void sendCredentials(String ssid) {
        if (listener != null) {
            NetworkCredentialsParcelable networkCredentials = NetworkCredentialsParcelable.Companion.forWiFi(
                    new NetworkCredentialsParcelable.WiFiCredentials(ssid, editTextPwd.getText().toString()));
            listener.onCredentialsReady(networkCredentials);
        }
    }

    @Override
    protected View createContentView() {
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_matter_select_wifi, null, false);
            ButterKnife.bind(this, contentView);
            // 设置背景透明
            editTextPwd.setLoginBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The button starts enabled only if both fields already hold text and Wi-Fi is on;
            // onResume and the TextWatcher recompute it later.
            boolean isWifiNameEmpty = TextUtils.isEmpty(editTextName.getText().toString());
            boolean isWifiPwdEmpty = TextUtils.isEmpty(editTextPwd.getText().toString());
            boolean isWifiOn = LocationPermissionUtils.isWifiEnabled(mAppContext);
            completedButton.setEnabled(!isWifiNameEmpty && !isWifiPwdEmpty && isWifiOn);

            // When the visible input row changes between two nonzero heights, layoutIvWifiInput is
            // collapsed to zero if the row shrank and restored if it grew. Example: a change from
            // 600 to 350 px sets it to 0, and a change back to 600 restores the height captured
            // earlier.
            layoutInput.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (layoutInput.getVisibility() == View.VISIBLE) {
                    int height = bottom - top;
                    int oldHeight = oldBottom - oldTop;
                    if (height != 0 && oldHeight != 0 && height != oldHeight) {
                        // Captured once, before the first collapse, so the stored value is the
                        // full height rather than zero.
                        if (wifiInputHeight == 0) {
                            wifiInputHeight = layoutIvWifiInput.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams layoutParams = layoutIvWifiInput.getLayoutParams();
                        layoutParams.height = height > oldHeight ? wifiInputHeight : 0;
                        layoutIvWifiInput.setLayoutParams(layoutParams);
                    }
                }
            });

            editTextPwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Edits are ignored until Wi-Fi is on and onResume has found a readable
                    // connected SSID.
                    if (DeviceStateChecker.isWifiEnabled(mAppContext) && connectedWifiFound) {
                        // On a secured network an empty field disables the button at once without
                        // the background band check; any other text re-runs updateButtonState.
                        if (passwordRequired) {
                            if (TextUtils.isEmpty(editable.toString())) {
                                tvWifiPwdLengthTips.setVisibility(View.GONE);
                                completedButton.setEnabled(false);
                            } else {
                                updateButtonState();
                            }
                        } else {
                            // For an open network the field is hidden again, and the band check
                            // alone decides the button.
                            editTextPwd.setVisibility(View.GONE);
                            updateButtonState();
                        }
                    }
                }
            });
            // The checkbox state is read inside togglePasswordVisibility, so the isChecked
            // argument is not needed here.
            cbPwdVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> togglePasswordVisibility());
        }
        return contentView;
    }


    //检查wi-fi是否可用或双频带（双频路由器）
    private Boolean checkWifiBandSupported(Boolean isChecked) {
        final WifiInfo connectionInfo = WifiHelper.getConnectionInfo2();

        boolean is24Ghz = false;
        boolean is5Ghz = false;
        int frequency = connectionInfo.getFrequency();
        if (frequency >= 2400 && frequency < 2500) {
            is24Ghz = true;
        }
        if (frequency >= 5000 && frequency < 6000) {
            is5Ghz = true;
        }


        // 连接的是5G时，在扫描结果中查找同名SSID的2.4GHz信号，判断是否为双频路由器
        if (is5Ghz) {
            // The scan is consulted only for 5 GHz links; a missing WifiManager or an empty result
            // list falls through to the final return, which is true for 5 GHz.
            WifiManager wifiManager = WifiNetworkHelper.getWifiManager(mAppContext);
            if (wifiManager != null) {
                List<ScanResult> results = wifiManager.getScanResults();
                if (!results.isEmpty()) {
                    for (ScanResult result : results) {
                        // Scans for an entry with the same SSID; the first match at 2.4 GHz ends
                        // the loop.
                        if (result.SSID.equals(WifiHelper.getCurrentSsid())) {
                            // 如果这个 AP 属于同一个网络（你当前连接的 SSID）
                            int freq = result.frequency;
                            if (freq >= 2400 && freq <= 2500) {
                                // 发现其中有一个是 2.4GHz，说明这是一个双频路由器
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return !is24Ghz;
    }


    /**
     * No rationale UI is shown; the token is cancelled so Dexter ends the current request, and the
     * permission argument is only logged through the flow.
     */
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        if (null != token) { //需要先取消掉本次请求，然后再次请求
            token.cancelPermissionRequest();
            MyLogger.ylog().d("ApConnectFragmentshowPermissionRationale-> 再次请求权限.");
        } else {
            MyLogger.ylog().d("ApConnectFragmentshowPermissionRationale-> token is null.");
        }
    }

    /**
     * Bound by ButterKnife to the next button and the select-Wi-Fi link; super.onClick runs first
     * for the base class.
     */
    @Override
    @OnClick({R.id.btnNext, R.id.tvToSelectWifi})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                try {
                    String wifiname = editTextName.getText().toString();

                    // SSID and password checks apply only to secured networks; an open network
                    // goes straight to the permission checks.
                    if (passwordRequired) {
                        String password = editTextPwd.getText().toString();
                        // Default minimum is 8, replaced by an Integer tag on the SSID view.
                        // Example: tag 10 with an 8-character password fails, and the red length
                        // tip is shown.
                        int minPasswordLength = 8;
                        Object tag = editTextName.getTag();
                        if (tag instanceof Integer) {
                            minPasswordLength = ((Integer) tag).intValue();
                        }

                        if (TextUtils.isEmpty(wifiname)) {
                            ToastUtil.showToast(R.string.ap_config_ssid_empty);
                            return;
                        }
                        // A disabled password field skips the length check entirely.
                        if (editTextPwd.isEnabled() && ((TextUtils.isEmpty(password) || password.length() < minPasswordLength) && (TextUtils.isEmpty(password) || password.length() < minPasswordLength))) {
                            tvWifiPwdLengthTips.setVisibility(View.VISIBLE);
                            tvWifiPwdLengthTips.setTextColor(0xFFFF0000);
                            tvWifiPwdLengthTips2.setVisibility(View.GONE);
                            return;
                        }
                    }


                    // Android 13 and later require NEARBY_WIFI_DEVICES, Android 12 requires the
                    // Bluetooth runtime permissions, and earlier versions pass; either missing
                    // case opens the same nearby-devices dialog.
                    boolean hasPermission = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        hasPermission = hasNearbyWifiPermission();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        hasPermission = hasBluetoothPermissions();
                    }

                    if (!hasPermission) {
                        showNearbyDevicesDialog();
                        return;
                    }
                    // Runs only after every check above passed; it may still stop at the Bluetooth
                    // dialog.
                    startBluetoothSetup();
                } catch (Exception e) {
                    MyLogger.ylog().i("---- D1--配网---Exception----" + e);
                }
                break;

            case R.id.tvToSelectWifi:  // 选择wifi按钮
                //没有开启位置服务
                if (!isGpsEnabled(requireActivity())) {
                    showLocationServiceDialog();
                } else {
                    //wifi未打开
                    if (!DeviceStateChecker.isWifiEnabled(mAppContext)) {
                        // 提示重新连接wifi
                        showReconnectWifiDialog();
                        return;
                    }

                    // checkSelfPermission returns 0 for PERMISSION_GRANTED and -1 for
                    // PERMISSION_DENIED, and the comparisons below use these raw values.
                    int fineLocation = ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION);
                    int coarseLocation = ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                    //华为手机
                    if (RomUtils.isEmuiRom()) {
                        MyLogger.ylog().i("QQQ-----------------华为手机，精确位置权限是--true表示没开，false表示开启---- " + DeviceStateChecker.hasApproximateLocationPermission(mAppContext));
                        //开启模糊位置
                        if (DeviceStateChecker.hasApproximateLocationPermission(mAppContext)) {
                            //有精确定位权限access_fine_location=false
                            if (fineLocation == -1) {
                                MyLogger.ylog().i("QQQ------------------华为手机，位置权限关闭---- ");
                                showLocationPermissionDialog();
                            } else {
                                //打开了精确位置权限
                                MyLogger.ylog().i("QQQ------------------华为手机，展示精确位置------ ");
                                showPreciseLocationDialog();
                            }
                            return;
                        }

                        //1 开启了位置权限access_fine_location
                        //2 开启了位置权限access_coarse_location
                        if (fineLocation == 0 && coarseLocation == 0) {
                            handleReconnectRequest();
                            MyLogger.ylog().i("QQQ-----------华为手机这两个权限都被授权-不做处理------ ");
                        } else {
                            //其他权限不被授权
                            showLocationPermissionDialog();
                            MyLogger.ylog().i("QQQ------------华为手机未开启位置权限-2个权限，没被授权------ ");
                        }
                    } else {
                        //除了华为以外的其他手机，
                        if (fineLocation == 0 && coarseLocation == 0) {
                            // 两个位置权限都已授予
                            if (ssidValid) {
                                handleReconnectRequest();
                            } else {
                                showLocationPermissionDialog();
                            }
                        } else {
                            showLocationPermissionDialog();
                            MyLogger.ylog().i("QQQ--------else--高版本其他手机----这里可以执行需要模糊位置权限的操作-------- ");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three Bluetooth runtime permissions (scan, advertise, connect) must be granted on
     * Android 12 and later; below Android 12 they do not exist, so the method returns true.
     */
    public boolean hasBluetoothPermissions() {
        // Android 12 以下直接返回 true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }

        // Android 12 以上
        return ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_ADVERTISE
        ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), "android.permission.BLUETOOTH_ADVERTISE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Android 13 and later only; earlier versions return true because the permission does not
     * exist there.
     */
    public boolean hasNearbyWifiPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Pre-Android 13 doesn't have this permission
            return true;
        }

        // Check for NEARBY_WIFI_DEVICES permission on Android 13+
        return ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 蓝牙已开启时发送wifi凭证，否则提示打开蓝牙
     */
    private void startBluetoothSetup() {
        MyLogger.ylog().d("ApConnectFragment初始化蓝牙相关.");
        boolean ret = QuicklyConnectBleManager.getInstance().isBleEnabled();
        if (!ret) {
            showBleDisabledDialog();
            return;
        }
        sendCredentials(editTextName.getText().toString());
    }


    //恢复布局可见性
    @Override
    public void onViewStateRestored(@androidx.annotation.NonNull Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            int layoutIvWifiInputVisibility = savedInstanceState.getInt("layoutIvWifiInputVisibility");
            layoutIvWifiInput.setVisibility(layoutIvWifiInputVisibility);
            MyLogger.ylog().i("ABC---------------onViewStateRestored------------- ");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigationBar.setCenterTitleText(getString(R.string.add_ap_step_3));
        navigationBar.setLeftImage(R.drawable.nav_back_black_n);

        if (savedInstanceState != null) {
            savedPassword = savedInstanceState.getString("password"); // 获取保存的密码
            editTextPwd.setText(savedPassword); // 恢复密码
        }
    }

    /**
     * Driven by the checkbox listener set in createContentView.
     */
    public void togglePasswordVisibility() {
        if (cbPwdVisibility.isChecked()) {
            // 显示密码
            editTextPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 隐藏密码
            editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 确保光标位于文本末尾
        EditTextWithCompound editTextPwd1 = editTextPwd;
        // Moving the selection to the end keeps the cursor after the last character once the
        // transformation method changes.
        editTextPwd1.setSelection(editTextPwd1.getText().toString().length());
    }

    // 更新 UI，显示只有 2.4GHz WiFi 的信息
    public void show24GhzWifiUI() {
        try {
            // 显示WiFi信息
            layoutIvWifiInput.setVisibility(View.VISIBLE);
            tvWifiPwdLengthTips2.setVisibility(View.GONE);
            MyLogger.ylog().i("ABC---------------2.4GHz WiFi------------- ");
        } catch (Exception e) {
            MyLogger.ylog().i("ABC---------update24gUI------ " + e.toString());
        }
    }

    // 更新 UI，显示 不支持5g WiFi的信息
    public void show5GhzWifiUI() {
        try {
            // 显示WiFi信息
            layoutIvWifiInput.setVisibility(View.VISIBLE);
            //禁用按钮
            completedButton.setEnabled(false);
            //5g信号提醒
            tvWifiPwdLengthTips2.setVisibility(View.VISIBLE);
            MyLogger.ylog().i("ABC---------------5G wifi------------- ");
        } catch (Exception e) {
            MyLogger.ylog().i("ABC---------update5gUI------ " + e.toString());
        }
    }

    // 更新 UI，显示双频 WiFi 的信息
    public void showDualBandWifiUI() {
        try {
            // 显示WiFi信息
            layoutIvWifiInput.setVisibility(View.VISIBLE);
            WifiInfo info = WifiHelper.getConnectionInfo2();
            int frequency = info.getFrequency();
            boolean is5Ghz = false;
            if (frequency >= 5000 && frequency < 6000) {
                is5Ghz = true;
            }
            //获取到了wifi的name
            if (!TextUtils.isEmpty(info.getSSID())) {
                // "<unknown ssid>" is the placeholder Android returns when the SSID cannot be
                // read, so the button is disabled.
                if (info.getSSID().equals("<unknown ssid>")) {
                    tvWifiPwdLengthTips2.setVisibility(View.GONE);
                    //禁用按钮
                    completedButton.setEnabled(false);
                    return;
                }
            }
            //双频WiFi -5G -没有输入密码
            if (!passwordRequired && is5Ghz) {
                //位置服务权限
                if (!DeviceStateChecker.isLocationEnabled(context)) {
                    tvWifiPwdLengthTips2.setVisibility(View.GONE);
                } else {
                    //5g信号提醒
                    tvWifiPwdLengthTips2.setVisibility(View.VISIBLE);
                    //禁用按钮
                    completedButton.setEnabled(false);
                }
                MyLogger.ylog().i("ABC---------------双频WiFi---[5G 没密码]---------- ");
                return;
            }
            tvWifiPwdLengthTips2.setVisibility(View.GONE);
            MyLogger.ylog().i("ABC---------------双频WiFi------------- ");
        } catch (Exception e) {
            MyLogger.ylog().i("ABC---------updateDoubleWifiUI------ " + e.toString());
        }
    }

    public void showConnectedWifiUI() {
        try {
            // 更新UI指示
            tvToSelectWifi.setText(getString(R.string.change_other_wifi));
            WifiInfo info = WifiHelper.getConnectionInfo2();
            // getSSID wraps readable names in double quotes, so they are stripped before display
            // and comparison.
            String ssid = info.getSSID().replaceAll("\"", "");
            //没有开启位置服务
            if (!isGpsEnabled(requireActivity())) {
                editTextName.setHint(getString(R.string.please_connect_wifi_tips2));
                editTextName.setText(null);//清空wifi
            } else {
                if (!TextUtils.isEmpty(ssid) && !ssid.equals("<unknown ssid>")) {
                    ssidValid = true;
                } else {
                    ssidValid = false;
                }
                editTextName.setText(ssid);
            }
            // 显示WiFi信息
            layoutIvWifiInput.setVisibility(View.VISIBLE);
            MyLogger.ylog().i("ABC---------------updateWifiConnectUI----------- ");
        } catch (Exception e) {
            MyLogger.ylog().i("ABC----error-----updateWifiConnectUI------ " + e.toString());
        }
    }

    /**
     * Clears both fields and disables the button; clearing the password also fires the
     * TextWatcher.
     */
    public void showWifiNotConnectedUI() {
        try {
            // 更新UI，提示用户未连接Wi-Fi
            tvToSelectWifi.setText(getString(R.string.connect_wifi_tips3));
            editTextName.setHint(getString(R.string.please_connect_wifi_tips2));
            editTextName.setText(null);//清空wifi
            layoutIvWifiInput.setVisibility(View.VISIBLE);
            tvWifiPwdLengthTips2.setVisibility(View.GONE);
            editTextPwd.setText(null);//清空pwd
            completedButton.setEnabled(false);

            MyLogger.ylog().i("ABC--------------updateWifiNotConnectUI------------ ");
        } catch (Exception e) {
            MyLogger.ylog().i("ABC-----error----updateWifiNotConnectUI------ " + e.toString());
        }
    }


    /**
     * Dexter checks every permission from LocationPermissionUtils.getAllPermissions and reports
     * back to onPermissionsChecked and onPermissionRationaleShouldBeShown on this fragment.
     */
    public void requestLocationPermissions() {
        Dexter.withActivity(requireActivity())
                .withPermissions(LocationPermissionUtils.getAllPermissions())
                .withListener(this)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(
            List<PermissionRequest> permissions, PermissionToken token) {
        // The same token is passed for each request, so the first call cancels the whole Dexter
        // request.
        for (PermissionRequest permission : permissions) {
            showPermissionRationale(permission, token);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        //权限拒绝
        if (report.getDeniedPermissionResponses().size() > 0) {
            for (PermissionDeniedResponse deniedResponse : report.getDeniedPermissionResponses()) {
                int index = -1;
                String permissionName = deniedResponse.getPermissionName();
                switch (permissionName) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        index = 7;
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        index = 6;
                        break;
                    case Manifest.permission.NEARBY_WIFI_DEVICES:
                        index = 5;
                        break;
                    case Manifest.permission.BLUETOOTH_ADMIN:
                        index = 4;
                        break;
                    case Manifest.permission.BLUETOOTH:
                        index = 3;
                        break;
                    case Manifest.permission.BLUETOOTH_CONNECT:
                        index = 2;
                        break;
                    case Manifest.permission.BLUETOOTH_ADVERTISE:
                        index = 1;
                        break;
                    case Manifest.permission.BLUETOOTH_SCAN:
                        index = 0;
                        break;
                }
                // 根据索引处理
                if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4) {
                    // 蓝牙相关权限不在这里处理
                } else if (index == 5) {
                    showNearbyDevicesDialog();
                    return;
                } else {
                    //定位服务没打开
                    showLocationServiceDialog();
                    MyLogger.ylog().i("QQQ---------111-----showDialog---定位服务弹窗-- ");
                    return;
                }
            }
        } else {
            //没有开启定位服务
            if (!isGpsEnabled(requireActivity())) {
                showLocationServiceDialog();
                MyLogger.ylog().i("QQQ---------222-----showDialog---定位服务弹窗-- ");
                return;
            }
            if (!hasBluetoothPermissions() || !hasNearbyWifiPermission()) {
                showNearbyDevicesDialog();
            }
            return;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            //回调请求结果
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showLocationPermissionDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //恢复布局大小
        if (wifiInputHeight > 0) {
            new Handler().postDelayed(() -> {
                ViewGroup.LayoutParams layoutParams2 = layoutIvWifiInput.getLayoutParams();
                layoutParams2.height = wifiInputHeight;
                layoutIvWifiInput.setLayoutParams(layoutParams2);

            }, 500);
        }

        //wifi信息
        final WifiInfo info = WifiHelper.getConnectionInfo2();

        //添加监听wifi状态
        wifiStateReceiver = new WifiStateReceiver(mAppContext, this);
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // From Android O a flags argument is passed to registerReceiver; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().registerReceiver(wifiStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(wifiStateReceiver, intentFilter);
        }

        //wifi加密
        WifiHelper wifiHelper = new WifiHelper(mAppContext);
        // Recomputed on every resume, so returning from the Wi-Fi picker on another network
        // updates whether the password row appears.
        boolean open = wifiHelper.isCurrentNetworkOpen();
        if (open) {
            // 当前无需密码
            passwordRequired = false;
        } else {
            // 当前需要填写密码
            passwordRequired = true;
        }

        //wifi已开启
        if (DeviceStateChecker.isWifiEnabled(mAppContext)) {
            //wifi加密
            if (passwordRequired) {
                cbPwdVisibility.setVisibility(View.VISIBLE);
                editTextPwd.setVisibility(View.VISIBLE);
                dividerSecond.setVisibility(View.VISIBLE);
            } else {
                cbPwdVisibility.setVisibility(View.GONE);
                editTextPwd.setVisibility(View.GONE);
                dividerSecond.setVisibility(View.GONE);
                tvWifiPwdLengthTips.setVisibility(View.GONE);
            }
            // Only a COMPLETED supplicant state refreshes the SSID and password; other states
            // leave the previous values in place.
            if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                String ssid = info.getSSID().replaceAll("\"", "");
                if (!TextUtils.isEmpty(ssid) && !ssid.equals("<unknown ssid>")) {
                    ssidValid = true;
                    connectedSsid = ssid;
                    connectedWifiFound = true;
                    //获取已保存的该wifi密码
                    String saveWifiPassword = WifiPasswordPrefs.getWifiPassword(requireContext(), connectedSsid);
                    editTextName.setText(ssid);
                    //如果连接上了wifi并且密码框不为空
                    if (!editTextPwd.getText().toString().equals("")) {
                        //还是连接的同一个wifi，保留正在输入的密码
                        if (ssid.equals(lastSsid)) {
                            // Setting the same text again fires the TextWatcher, so the button
                            // state is recomputed for the current connection.
                            editTextPwd.setText(editTextPwd.getText().toString());
                        } else {
                            //2 如果连接其他wifi，判断有没保存密码，有密码就展示，没密码密码就赋值为空
                            String wifiPassword = saveWifiPassword != null ? saveWifiPassword : "";
                            editTextPwd.setText(wifiPassword);
                        }
                        // Keeps the cursor after the last character once the text is replaced.
                        editTextPwd.setSelection(editTextPwd.getText().length());
                        // lastSsid records the SSID whose password the field now holds.
                        lastSsid = ssid;
                    } else {
                        // 3 密码框为空时填入已保存的密码
                        editTextPwd.setText(saveWifiPassword);
                        lastSsid = ssid;
                    }
                } else {
                    // An unreadable SSID resets the row and stops the TextWatcher from reacting
                    // until a readable connection is seen.
                    ssidValid = false;
                    // 重置UI状态
                    resetInputState();
                    connectedWifiFound = false;
                }
            }
        } else {
            //关闭wifi
            resetInputState();
        }
    }


    /**
     * wifi凭证回调
     */
    public interface CredentialsCallback {
        void onCredentialsReady(NetworkCredentialsParcelable credentials);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutIvWifiInputVisibility", layoutIvWifiInput.getVisibility());
        // 保存密码到 Bundle 中
        outState.putString("password", editTextPwd.getText().toString());
        MyLogger.ylog().i("ABC---------------onSaveInstanceState------------- ");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BLUETOOTH_ENABLE) {
            // RESULT_OK 表示用户同意启用蓝牙
            if (resultCode == Activity.RESULT_OK) {
                MyLogger.ylog().i("ABC--------------用户已启用蓝牙");
            } else {
                // RESULT_CANCELED 表示用户拒绝或取消
                MyLogger.ylog().i("ABC--------------用户取消了启用蓝牙");
                showBleDisabledDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wifiStateReceiver != null) {
            requireActivity().unregisterReceiver(wifiStateReceiver);
        }


    }
}
