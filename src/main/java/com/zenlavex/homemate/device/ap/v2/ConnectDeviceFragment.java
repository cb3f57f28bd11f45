/*
 * Drives the phone-side search for a device's own access point during AP-mode setup, then collects
 * the home Wi-Fi name and password. onActivityCreated shows step 0 and starts the radar animation,
 * which arms CountdownHandler. On every fourth tick the handler scans on a pool thread via
 * startWifiScan. That scan either finds the device SSID, removes it from the results and moves to
 * steps 1 and 2, or re-arms the handler, or posts MSG_SHOW_ERROR after 15 scans. setCheckedWifi
 * applies the chosen network and tags tvWifiSelected with the minimum password length; Next then
 * leads, directly or through a tips screen, to goToApBindPage, which hands SSID, password and
 * security type to ApBindFragment.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ap.ApConfig1TipsActivity;
import com.zenlavex.homemate.device.ap.ApSelectWifiActivity;
import com.zenlavex.homemate.device.ap.WifiListManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectDeviceFragment extends BaseApConnectFragment {
    /**
     * Message codes and request codes share one numbering; only MSG_* values are sent to
     * CountdownHandler and only REQUEST_* values are handled in onActivityResult.
     */
    private static final int MSG_POLL_WIFI = 1;
    private static final int MSG_SHOW_ERROR = 2;
    private static final int REQUEST_SELECT_WIFI = 3;
    private static final int MSG_OPEN_WIFI_LIST = 6;
    private static final int REQUEST_TIPS = 7;
    /**
     * retryCount counts scans, not seconds; 15 scans taken every fourth tick span at least 60
     * ticks, matching COUNTDOWN_SECONDS.
     */
    private static final int MAX_SCAN_ATTEMPTS = 15;
    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Drives the one-second tick, scan scheduling, the error screen and the delayed opening of the
     * Wi-Fi picker; emptied in onDestroy.
     */
    private CountdownHandler countdownHandler;

    private WifiHelper apWifiHelper;
    private WifiListManager apDeviceHelper;
    /**
     * SSID of the device's own access point, set in onCreate; scan results are matched against it
     * by substring.
     */
    private String defaultSsid;
    /**
     * Remembered home network from the "oldSSID" argument; preferred as the selection when a
     * result not classed as 5 GHz carries exactly this name.
     */
    private String oldSsid;
    /**
     * Network currently shown in tvWifiSelected; passed to ApSelectWifiActivity as the preselected
     * entry.
     */
    private String checkedSsid;

    //重试次数
    private int retryCount;
    /**
     * Replaced on the pool thread by startWifiScan and read afterwards on the UI thread by
     * findScanResultBySsid.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Seconds left, reset to 60 by startRadarAnimation; the UI shows 60 minus this value as
     * elapsed time.
     */
    private int countdown = 0;
    /**
     * Set by setCheckedWifi; "WEP" lowers the minimum password length to 5, and the value is
     * passed on to ApBindFragment.
     */
    private String securityType;
    /**
     * True when the selected network is open; the length tip is then hidden and the password field
     * disabled.
     */
    boolean passwordDisabled;
    private String pendingPassword;
    /**
     * 产品类型
     */
    protected AppProductType productType2;

    /**
     * 在子线程 依次扫描wifi列表 如果扫描15次都找不到默认ssid,直接显示连接失败
     */
    private void startWifiScan() {
        // The scan runs off the UI thread, and its outcome decides what is posted next, so the
        // handler does not re-arm itself on scan ticks.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Counts every scan including the first; btnRetry resets it to 0.
                retryCount++;
                // 搜索周围wifi列表信息
                scanResults = apWifiHelper.startScanAndGetResults();
                // 从wifi列表中查看是否包含默认ssid, 如果包含停止尝试
                // 并处理wifi列表
                if (tryRemoveScanResult(defaultSsid)) {
                    MyLogger.ylog().i("发现wifi: " + defaultSsid);
                    apDeviceHelper.updateScanResults(scanResults);
                    // UI work must run on the main thread; step 1 is shown and then replaced by
                    // step 2 inside chooseScanResult.
                    requireActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            switchStep(1);

                                                            chooseScanResult(findScanResultBySsid(oldSsid));
                                                        }
                                                    }
                    );
                    // Returning without posting MSG_POLL_WIFI ends the polling loop.
                    return;
                }
                // The fifteenth scan without a match stops polling and shows the error; earlier
                // misses re-arm the one-second tick.
                if (retryCount >= MAX_SCAN_ATTEMPTS) {
                    MyLogger.ylog().i("wifi 列表没有默认的ssid：" + defaultSsid);
                    // Any pending tick is dropped so no further scan follows the error screen.
                    countdownHandler.removeMessages(MSG_POLL_WIFI);
                    countdownHandler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else {
                    MyLogger.ylog().i("尝试刷新查询手机wifi列表是否有默认ssid：" + defaultSsid);
                    countdownHandler.sendEmptyMessageDelayed(MSG_POLL_WIFI, 1000);
                }
            }
        });
    }

    // 查询wifi列表,如果包含配置设备的ssid 返回true并从wifi列表中删除
    private boolean tryRemoveScanResult(String removeResultSsid) {
        // The joined SSID list is logged before the empty checks, so an empty scan still logs a
        // line.
        StringBuilder stringBuilder = new StringBuilder();
        for (ScanResult scanResult : scanResults) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(scanResult.SSID);
        }
        MyLogger.ylog().i("run: " + stringBuilder.toString());
        //遍历扫描的wifi列表，找到我们想连接的ssid
        if (CollectionUtil.isEmptyCollection(scanResults) || StringUtil2.isEmpty(removeResultSsid)) {
            return false;
        }

        Iterator<ScanResult> iterator = scanResults.iterator();
        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            // Substring match: a target of "AP_" also matches "AP_1A2B"; only the first matching
            // result is removed.
            if (scanResult.SSID.equals(removeResultSsid) ||
                    scanResult.SSID.contains(removeResultSsid)) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    private ScanResult findScanResultBySsid(String ssid) {
        if (CollectionUtil.isEmptyCollection(scanResults) || StringUtil2.isEmpty(ssid)) {
            return null;
        }

        for (ScanResult scanResult : scanResults) {
            // Results classed as 5 GHz are skipped, so a remembered network seen only on 5 GHz
            // yields null and chooseScanResult falls back to the list.
            if (WifiListManager.isFiveGhz(scanResult)) continue;
            if (scanResult.SSID.equals(ssid)) {
                return scanResult;
            }
        }

        return null;
    }

    @Override
    public void onWifiPasswordChanged(Editable s) {
        super.onWifiPasswordChanged(s);
        int flag = View.GONE;
        int length = s.length();
        // The tag is an Integer only after setCheckedWifi has run. Example: with a WEP tag of 5,
        // four typed characters show the tip and disable Next.
        int minLength = (tvWifiSelected.getTag() instanceof Integer ?
                (int) tvWifiSelected.getTag() : 8);
        // The tip and the Next button follow the minimum tagged in setCheckedWifi, or 8 when none
        // is set. No minimum applies while input is disabled for an open network.
        if (passwordDisabled || length >= minLength) {
        } else {
            flag = View.VISIBLE;
        }
        tvWifiPwdLengthTips.setVisibility(flag);
        btnNext.setEnabled(flag != View.VISIBLE);
    }

    @Override
    public void startRadarAnimation() {
        super.startRadarAnimation();
        // First tick comes after one second, making countdown 59 and showing "1s".
        countdown = COUNTDOWN_SECONDS;
        countdownHandler.sendEmptyMessageDelayed(MSG_POLL_WIFI, 1 * 1000);
    }

    /**
     * 选择要配网的wifi：优先使用手机连接过的wifi，否则从wifi列表中取
     */
    private void chooseScanResult(ScanResult scanResult) {
        //手机连接的wifi直接解析选择
        ArrayList<Object> wifiListData = apDeviceHelper.getWifiListData(1);
        // With no remembered match, the entry at index 1 is used, so at least two entries are
        // needed; index 0 is never chosen here, and the entry is cast to ScanResult.
        if (scanResult == null) {
            if (wifiListData != null && wifiListData.size() >= 2) {
                ScanResult data = (ScanResult) wifiListData.get(1);

                MyLogger.ylog().i("从列表里面拿wifi ssid=" + data.SSID);
                checkedSsid = data.SSID;
                setCheckedWifi(data);
            }
        } else {
            MyLogger.ylog().i("使用手机连接成功过的wifi ssid=" + scanResult.SSID);
            checkedSsid = scanResult.SSID;
            setCheckedWifi(scanResult);
        }
        // MSG_OPEN_WIFI_LIST reads the list from the arguments under "wifiList", so the picker
        // opens only after this has run.
        if (wifiListData != null && getArguments() != null) {
            getArguments().putSerializable("wifiList", wifiListData);
        }

        // Step 2 is shown even when nothing was selected, leaving tvWifiSelected as it was.
        switchStep(2);
    }

    private void goToApBindPage(String oldSSID, String pwd) {
        MyLogger.ylog().i("goToApBindActivity: " + requireActivity());
        // These bundle keys are what ApBindFragment receives; bleDevice is added only when
        // present.
        ApBindFragment apBindFragment = new ApBindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("oldSSID", oldSSID);
        bundle.putString("password", pwd);
        bundle.putString("securityType", securityType);
        bundle.putString("default_ssid", defaultSsid);
        bundle.putString("deviceTypeName", deviceTypeName);
        if (bleDevice != null) {
            bundle.putSerializable("ble_device", bleDevice);
        }
        apBindFragment.setArguments(bundle);
        startFragment(apBindFragment);

        // This fragment is removed after the next one is started; allowing state loss lets the
        // commit go through even after the activity has saved its state.
        requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addDeviceNum.setText(R.string.connectting_ap_device);
        addDeviceNum.setGravity(Gravity.CENTER);

        // Step 0 is the search view; startRadarAnimation arms the first tick.
        switchStep(0);
        startRadarAnimation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.ylog().i("onActivityResult: ");
        if (requestCode == REQUEST_SELECT_WIFI && data != null) {
            // The picker returns the network as a Parcelable when parameter is 0 and as a
            // Serializable when 1; other values are ignored.
            int parameter = data.getIntExtra("parameter", 0);
            if (parameter == 0) {
                Object parcelableExtra = data.getParcelableExtra("wifi");
                if (parcelableExtra != null) {
                    setCheckedWifi(parcelableExtra);
                }
            } else if (parameter == 1) {
                Object serializableExtra = data.getSerializableExtra("wifi");
                if (serializableExtra != null) {
                    setCheckedWifi(serializableExtra);
                }
            }
        } else if (requestCode == REQUEST_TIPS) {
            // resultCode 1 from the tips screen continues to binding with the current field
            // values; any other result acts like the Previous button.
            if (resultCode == 1) {
                goToApBindPage(tvWifiSelected.getText().toString(), editInputWifiPwd.getText().toString());
            } else {
                onClick(btnPrevious);
            }
        }
    }

    private void setCheckedWifi(Object entityWifi) {
        // Reset first; for a non-null object of any other type, checkedSsid and securityType keep
        // their previous values and password input stays enabled.
        passwordDisabled = false;
        MyLogger.ylog().i("setCheckedWifi: " + entityWifi);
        if (entityWifi != null) {
            if (entityWifi instanceof ScanResult) {
                ScanResult wifi = (ScanResult) entityWifi;
                checkedSsid = wifi.SSID;
                securityType = WifiHelper.getAuthType(wifi);
                passwordDisabled = !WifiHelper.isSecured(wifi) ;
            } else if (entityWifi instanceof EntityWifi) {
                EntityWifi wifi = (EntityWifi) entityWifi;
                checkedSsid = wifi.getSsid();
                securityType = WifiHelper.getAuthTypeOf(wifi);
                passwordDisabled = WifiHelper.isOpenNetwork(wifi);
            }
            // WEP密码最少5位，其他最少8位
            tvWifiSelected.setTag("WEP".equals(securityType) ? 5 : 8);
            tvWifiSelected.setText(checkedSsid);
            if (passwordDisabled) {
                disablePasswordInput();
            } else {
                // Secured networks get back the password saved for this SSID, if any.
                restoreSavedPassword(checkedSsid);
            }
        }
    }

    /**
     * A saved password is shown masked, with long-press and extract UI off; with none saved, the
     * field is cleared, unmasked and given a Done action. In both cases the visibility checkbox
     * ends unchecked.
     */
    private void restoreSavedPassword(String ssid) {
        editInputWifiPwd.setEnabled(true);
        editInputWifiPwd.setHint(R.string.ap_config_wifi_password_hint);
        editInputWifiPwd.showDeleteDrawable();
        // 取出上次配网时输入的密码回显
        String pwd = WifiPasswordPrefs.getWifiPassword(requireContext(),
                ssid);
        if (!TextUtils.isEmpty(pwd)) {
            editInputWifiPwd.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            editInputWifiPwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editInputWifiPwd.setLongClickable(false);
            editInputWifiPwd.setIntactText(pwd);
        } else {
            editInputWifiPwd.setTransformationMethod(null);
            editInputWifiPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editInputWifiPwd.setLongClickable(true);
            editInputWifiPwd.setText("");
        }
        cbPwdVisibility.setChecked(false);
    }

    /**
     * Disabling the field also makes btnNext skip its password checks, since they test isEnabled.
     */
    private void disablePasswordInput() {
        editInputWifiPwd.setHint(R.string.ap_config_wifi_password_disable_hint);
        editInputWifiPwd.setText("");
        editInputWifiPwd.setEnabled(false);
        editInputWifiPwd.hideDeleteDrawable();
    }

    @Override
    public boolean onBackPressed() {
        stopRadarAnimation();
        return super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // Retry clears retryCount and the timer text and returns to step 0;
            // startRadarAnimation resets countdown to 60.
            case R.id.btnRetry:
                //点击重试，直接再来一遍配置
                tvConnectCountdown.setText("0s");
                retryCount = 0;
                switchStep(0);
                startRadarAnimation();
                break;
            case R.id.tvToSelectWifi: {
                hideKeyBoard();
                // The picker opens 300 ms later through the handler, after the keyboard has been
                // asked to hide.
                countdownHandler.sendEmptyMessageDelayed(MSG_OPEN_WIFI_LIST, 300);
            }
            break;
            case R.id.btnNext:
                String inputSsid = tvWifiSelected.getText().toString();
                String inputPwd = editInputWifiPwd.getText().toString();
                // Same minimum as onWifiPasswordChanged: 5 for WEP, otherwise 8.
                int minPwdSize = (tvWifiSelected.getTag() instanceof Integer ?
                        (int) tvWifiSelected.getTag() : 8);
                if (TextUtils.isEmpty(inputSsid)) {
                    ToastUtil.showToast(R.string.ap_config_ssid_empty);
                    return;
                }
                // Checks apply only while the field is enabled, so an open network passes with an
                // empty password.
                if (editInputWifiPwd.isEnabled()) {
                    if (TextUtils.isEmpty(inputPwd) || inputPwd.length() < minPwdSize) {
                        if (TextUtils.isEmpty(inputPwd)) {
                            ToastUtil.showToast(R.string.wifi_password_not_null);
                        } else if (inputPwd.length() < minPwdSize) {
                            ToastUtil.showToast(R.string.ap_config_check_psw_length);
                        }
                        return;
                    }
                }
                // With target SDK 29 or higher, ApConfig1TipsActivity is shown first for the
                // device SSID; its result returns under REQUEST_TIPS.
                if (AppUtils.isTargetSdk29Plus()) {
                    Intent intent = new Intent(requireActivity(), ApConfig1TipsActivity.class);
                    intent.putExtra("request_wifi_ssid", defaultSsid);
                    intent.putExtra("deviceNameTitle", getString(R.string.automatic_connect_fail));
                    intent.putExtra("add_device_scheme", addDeviceScheme);
                    startActivityForResult(intent, REQUEST_TIPS);
                } else {
                    goToApBindPage(tvWifiSelected.getText().toString(), editInputWifiPwd.getText().toString());
                }

                break;
            case R.id.tvLargeNotFound:
                showProblemList(productType2, deviceTypeName);
                break;
            case R.id.tvNoIdeas:
                try {
                    Map<String, Object> map = new HashMap<>();
                    // With no models for the product, the generic device-management problem page
                    // opens with the current family id or an empty one; otherwise the add-device
                    // problem page gets the model list. Any exception, a null productType2
                    // included, is only printed.
                    if (ProductManager.getModelsList(productType2.getProductNameId(), productType2.getViewUrl()).size() == 0) {
                        map.put("title", "");
                        if (TextUtils.isEmpty(FamilyHelper.getCurrentFamilyId())) {
                            map.put("familyId", "");
                        } else {
                            map.put("familyId", FamilyHelper.getCurrentFamilyId());

                        }
                        map.put("model", "APPCommonProblemDeviceManage");
                    } else {
                        map.put("title", deviceTypeName);
                        map.put("modelList", ProductManager.getModelsList(productType2.getProductNameId(), productType2.getViewUrl()));
                        map.put("model", "APPAddDeviceProblem");
                    }
                    ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "ProblemListPage", map, -1);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnCancel:
            case R.id.btnPrevious:
                // Cancel and Previous both stop the animation, run this fragment's back handling
                // and then the activity's.
                stopRadarAnimation();
                onBackPressed();
                requireActivity().onBackPressed();
                break;
        }
    }

    private void showWeakSignalDialog() {
        new CustomizeDialog(requireActivity()).showSingleKnowBtnDialog(this.getString(R.string.ap_config_wifi_weak_sinal));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to ApConstants.DEFAULT_SSID and is replaced for one scheme and brand pairing.
        defaultSsid = ApConstants.DEFAULT_SSID;
        if (addDeviceScheme.equals("socket/coco") && AppConstants.brandNameMutable.equals("ZhiJia365")) {
            defaultSsid = "alink_ZENLAVEX";
        }
        retryCount = 0;
        apWifiHelper = new WifiHelper(mAppContext);
        apDeviceHelper = new WifiListManager();
        // Read from the host activity's intent; used only by the two problem-list buttons.
        productType2 = (AppProductType) getActivity().getIntent().getSerializableExtra("productType");
        // Created here, before onActivityCreated starts the countdown.
        countdownHandler = new CountdownHandler(new WeakReference<>(this));
        if (getArguments() != null) {
            oldSsid = getArguments().getString("oldSSID", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the tick loop and any delayed picker launch once
        // the fragment is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 轮询消息的handler
     */
    static class CountdownHandler extends Handler {
        /**
         * Holds the fragment weakly so queued messages do not keep it alive; a message is dropped
         * once the fragment has been collected.
         */
        WeakReference<ConnectDeviceFragment> activityRef;

        public CountdownHandler(WeakReference<ConnectDeviceFragment> weakReference) {
            activityRef = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_POLL_WIFI:
                    // 创建新线程读取周围的wifi是否包含上次配置的ssid
                    // 如果规定时间内没有读取到相应的ssid,提示失败
                    activityRef.get().countdown--;
                    MyLogger.ylog().i("handleMessage: " +
                            (60 - activityRef.get().countdown) + "s");
                    activityRef.get().tvConnectCountdown.setText((COUNTDOWN_SECONDS - activityRef.get().countdown) + "s");
                    // 每4秒 检查wifi是否打开并扫描一次
                    if (activityRef.get().countdown % 4 == 0) {
                        if (activityRef.get().apWifiHelper.isWifiEnabling()) {
                            activityRef.get().startWifiScan();
                        } else {
                            MyLogger.ylog().i("wifi 没有打开");
                            activityRef.get().showConnectError();
                        }
                    } else {
                        sendEmptyMessageDelayed(MSG_POLL_WIFI, 1000);
                    }
                    break;
                case MSG_SHOW_ERROR:
                    activityRef.get().stopRadarAnimation();
                    activityRef.get().showConnectError();
                    break;
                case MSG_OPEN_WIFI_LIST:
                    if (activityRef.get() != null) {
                        Bundle bundle = activityRef.get().getArguments();
                        if (bundle != null) {
                            // The list exists only after chooseScanResult stored it; until then
                            // tapping to select Wi-Fi does nothing.
                            Serializable wifilist = bundle.getSerializable("wifiList");
                            if (wifilist != null) {
                                Intent intent = new Intent(activityRef.get().requireActivity(), ApSelectWifiActivity.class);
                                intent.putExtra("checkedWifi", activityRef.get().checkedSsid);
                                intent.putExtra("wifiList", wifilist);
                                activityRef.get().startActivityForResult(intent, REQUEST_SELECT_WIFI);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 显示连接错误，
     */
    private void showConnectError() {
        // Reached both on scan timeout and when Wi-Fi is off; btnRetry leads back to step 0.
        stopRadarAnimation();
        layoutSearch.setVisibility(View.GONE);
        layoutInput.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

}
