/*
 * Waits for the device's setup hotspot to show up in the phone's Wi-Fi scan, then opens
 * ApConfig4Activity. MSG_SEARCH is sent one second after create. If Wi-Fi is on, scanWifi runs a
 * scan on a pool thread. A match for defaultSsid is taken out of the list, the rest goes to
 * WifiListManager, and the network named by the "oldSSID" extra is preselected. Without a match
 * the scan repeats every 4 s until 15 scans are done, then the error layout offers a re-search
 * that starts the count from zero.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApConfigSearchActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private RelativeLayout searchLayout;
    private RelativeLayout errorLayout;
    private Button reSearchButton;
    private static final int MSG_SEARCH = 1;
    private static final int MSG_SEARCH_FAILED = 2;
    private WifiListManager wifiScanHelper;
    private WifiHelper wifiHelper;
    /**
     * The first scan runs at about 1 s and each later one 4 s after the last finishes. The
     * fifteenth therefore starts at roughly 1 + 14 × 4 = 57 s, plus the time the scans take.
     */
    private static final int MAX_RETRY_COUNT = 15;
    /**
     * Incremented on the pool thread and reset to 0 on create and on re-search.
     */
    private int retryCount;
    /**
     * Replaced by each scan. The matched hotspot entry is removed from it before it is used for
     * preselection.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private String defaultSsid;
    private ImageView wifiIcon;
    private Animation rotateAnimation;
    private Device bleDevice;
    /**
     * MSG_SEARCH scans only while Wi-Fi is enabled and shows the error layout otherwise.
     * MSG_SEARCH_FAILED stops the animation and shows the error layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    if (wifiHelper.isWifiEnabling()) {
                        // 刷新手机wifi列表..
                        scanWifi();
                    } else {
                        MyLogger.wulog().i("wifi 没有打开");
                        showErrorLayout();
                    }
                    break;
                case MSG_SEARCH_FAILED:
                    stopSearchAnimation();
                    showErrorLayout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on a pool thread and ends in one of three ways: open the next screen, schedule another
     * scan, or report failure.
     */
    private void scanWifi() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                retryCount++;
                scanResults = wifiHelper.startScanAndGetResults();
                // Finds and removes the hotspot entry in one step, so it is not offered later as
                // the home network.
                if (removeScanResult(defaultSsid)) {
                    wifiScanHelper.updateScanResults(scanResults);
                    // Network named by the launching intent; a null or empty name means nothing is
                    // preselected.
                    String oldSSID = getIntent().getStringExtra("oldSSID");
                    ScanResult scanResult = findScanResult(oldSSID);
                    gotoConfigActivity(scanResult);
                } else if (retryCount < MAX_RETRY_COUNT) {
                    MyLogger.wulog().i("尝试刷新查询手机wifi列表是否有默认ssid: " + defaultSsid);
                    // Copied into a local because onDestroy sets handler to null on the main
                    // thread; the copy cannot change between the check and the send.
                    Handler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessageDelayed(MSG_SEARCH, 4000);
                    }
                } else {
                    MyLogger.wulog().i("wifi 列表没有默认的ssid: " + defaultSsid);
                    Handler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessage(MSG_SEARCH_FAILED);
                    }
                }
            }
        });

    }


    /**
     * Returns the first entry whose SSID exactly equals oldSSID, skipping the entries
     * WifiListManager.isFiveGhz flags. Returns null for an empty list, an empty name, or when only
     * flagged entries match.
     */
    private ScanResult findScanResult(String oldSSID) {
        if (CollectionUtil.isEmptyCollection(scanResults) || StringUtil2.isEmpty(oldSSID)) {
            return null;
        }
        for (ScanResult scanResult : scanResults) {
            if (!WifiListManager.isFiveGhz(scanResult) && scanResult.SSID.equals(oldSSID)) {
                return scanResult;
            }
        }
        return null;
    }

    /**
     * With no match and fewer than two list entries, null is sent, and ApConfig4Activity then
     * keeps its "searching" hint.
     */
    private void gotoConfigActivity(ScanResult scanResult) {
        ArrayList<Object> wifiList = wifiScanHelper.getWifiListData(1);
        // 默认选择第二个wifi
        if (scanResult == null && wifiList != null && wifiList.size() >= 2) {
            scanResult = (ScanResult) wifiList.get(1);
            MyLogger.wulog().i("从列表里面拿wifi ssid=" + scanResult.SSID);
        } else if (scanResult != null) {
            MyLogger.wulog().i("使用手机连接成功的wifi ssid=" + scanResult.SSID);
        }
        Intent intent = new Intent(ApConfigSearchActivity.this, ApConfig4Activity.class);
        // Parameter 0 tells ApConfig4Activity to read the "ScanResult" extra.
        intent.putExtra("parameter", 0);
        intent.putExtra("ScanResult", scanResult);
        intent.putExtra("default_ssid", defaultSsid);
        // ApConfig4Activity passes this list to the network picker.
        intent.putExtra("wifiList", wifiList);
        intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
        intent.putExtra("deviceTypeName", getIntent().getStringExtra("deviceTypeName"));
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Matches when the SSID contains defaultSsid, which also covers equality. For example, "AP"
     * matches both "AP" and "AP_12". Only the first match is removed.
     */
    private boolean removeScanResult(String defaultSsid) {
        if (CollectionUtil.isEmptyCollection(scanResults) || StringUtil2.isEmpty(defaultSsid)) {
            return false;
        }
        for (Iterator<ScanResult> iterator = scanResults.iterator(); iterator.hasNext(); ) {
            ScanResult scanResult = iterator.next();
            //默认ssid
            if (scanResult.SSID.equals(defaultSsid) || scanResult.SSID.contains(defaultSsid)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        navigationBar.setCenterTitleText(getString(R.string.ap_config_empty));
    }

    private void startSearchAnimation() {
        if (wifiIcon != null && rotateAnimation != null) {
            wifiIcon.setVisibility(View.VISIBLE);
            wifiIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopSearchAnimation() {
        if (wifiIcon != null) {
            wifiIcon.setVisibility(View.GONE);
            wifiIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnReSearch:
                // Resetting the counter gives each re-search the full 15 scans.
                retryCount = 0;
                startSearchAnimation();
                navigationBar.setCenterTitleText(getString(R.string.searching_title));
                errorLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_SEARCH, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config_search);
        String deviceType = getIntent().getStringExtra("add_device_scheme");
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        // Starts from ApConstants.DEFAULT_SSID and is replaced only for the "socket/coco" scheme
        // under one brand setting.
        defaultSsid = ApConstants.DEFAULT_SSID;
        // The launching intent must carry "add_device_scheme"; if it is missing, this call throws.
        if (deviceType.equals("socket/coco") && AppConstants.brandNameMutable.equals("ZhiJia365")){
            defaultSsid = "alink_ZENLAVEX";
        }
        retryCount = 0;
        wifiHelper = new WifiHelper(mAppContext);
        wifiScanHelper = new WifiListManager();

        navigationBar = (NavigationBar) findViewById(R.id.nb);
        searchLayout = (RelativeLayout) findViewById(R.id.llSearchLayout);
        errorLayout = (RelativeLayout) findViewById(R.id.llErrorLayout);
        reSearchButton = (Button) findViewById(R.id.btnReSearch);
        wifiIcon = (ImageView) findViewById(R.id.ivIconWifi);
        // The first search starts 1 s after create, the same delay that re-search uses.
        handler.sendEmptyMessageDelayed(MSG_SEARCH, 1000);
        reSearchButton.setOnClickListener(this);
        // Loaded before startSearchAnimation, which does nothing while rotateAnimation is still
        // null.
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        startSearchAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Setting handler to null makes the pool thread's null checks stop posting messages
            // after the activity is destroyed.
            handler = null;
        }
    }
}
