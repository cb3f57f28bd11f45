/*
 * Runs the Wi-Fi search step of AP setup: it rescans until the device's default SSID shows up,
 * then opens TdConfig4Activity with the scan results. onCreate posts MSG_CHECK_WIFI after one
 * second, and the handler calls searchWifi only while WLAN is on. searchWifi scans on a pool
 * thread and removes the default SSID entry from scanResults. On a match it passes the rest to
 * scanFilter, picks the 2.4 GHz network named by the "oldSSID" extra and moves on. Otherwise it
 * reposts through the handler until retryCount reaches MAX_RETRY_COUNT, then shows the empty
 * layout; the re-search button restarts the cycle.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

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
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AP配置，搜索页面
 *
 */

public class TdConfigSearchActivity extends BaseActivity  {

    private WifiHelper wifiManager;
    private RelativeLayout searchLayout;
    private RelativeLayout errorLayout;
    private Button reSearchButton;
    private NavigationBar titleBar;
    private ImageView wifiIcon;
    private Animation rotateAnimation;

    /**
     * Counts scans in the current search cycle; incremented on the pool thread and reset to 0 in
     * onCreate and by the re-search button.
     */
    private int retryCount;
    /**
     * Gets the scan list without the device's own AP and builds the list passed on to the next
     * page.
     */
    private WifiListManager scanFilter;
    private Device bleDevice;
    private String defaultSsid; // 默认的ssid

    /**
     * WiFi扫描结果
     */
    private List<ScanResult> scanResults = new ArrayList<>();

    private static final int MSG_CHECK_WIFI = 1;
    private static final int MSG_SHOW_EMPTY = 2;
    private static final int MAX_RETRY_COUNT = 15;
    /**
     * Runs on the main thread, so the background scan posts here to touch views or schedule the
     * next attempt.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_WIFI: {

                    // When WLAN is off no scan is made and the layout asking the user to turn it
                    // on is shown at once.
                    if (wifiManager.isWifiEnabling()) {
                        searchWifi();
                    } else {
                        MyLogger.wulog().i("wifi 没有打开");
                        // 显示页面要求打开WLAN
                        showEmptyState();
                    }
                }
                break;
                case MSG_SHOW_EMPTY:
                    stopIconAnimation();
                    showEmptyState();
                    break;
            }
        }
    };


    /**
     * 搜索wifi，如果有默认的ssid,就跳下一步
     */
    private void searchWifi() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                // Counted before the check, so scans run at most 15 times: the first leaves the
                // count at 1, and the fifteenth (count 15) falls through to the empty state. That
                // is 14 gaps of 4 s after the first one-second delay.
                retryCount++;
                // 刷新wifi列表，如果列表中有默认的ssid，就可以走下一步
                scanResults = wifiManager.startScanAndGetResults();
                // Removing the device AP first keeps it out of the list that scanFilter and the
                // next page show for choosing a home network.
                boolean isFound = removeMatchingResults(defaultSsid);
                if (isFound) {
                    scanFilter.updateScanResults(scanResults);
                    String oldSsid = getIntent().getStringExtra("oldSSID");
                    // Null when the extra is missing or no 2.4 GHz entry has that exact name;
                    // startConfigActivity then tries a fallback.
                    ScanResult target = findScanResult(oldSsid);
                    startConfigActivity(target);
                } else {
                    if (retryCount < MAX_RETRY_COUNT) {
                        MyLogger.wulog().i("尝试刷新查询手机wifi列表是否有默认ssid" + defaultSsid);
                        // Read into a local because onDestroy sets the field to null, so a scan
                        // that ends after the page closes posts nothing.
                        Handler currentHandler = handler;
                        if (currentHandler != null) {
                            currentHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 4000);
                        }
                    } else {
                        MyLogger.wulog().i("wifi 列表没有默认的ssid" + defaultSsid);
                        Handler currentHandler = handler;
                        if (currentHandler != null) {
                            currentHandler.sendEmptyMessage(MSG_SHOW_EMPTY);
                        }
                    }
                }

            }
        });
    }


    /**
     * find 配置wifi
     *
     * @param ssid ssid
     * @return 配置的ssid
     */
    private ScanResult findScanResult(String ssid) {
        ScanResult target = null;
        if (!CollectionUtil.isEmpty(scanResults) && !StringUtil2.isEmpty(ssid)) {
            for (ScanResult temScanResult : scanResults) {
                if (!WifiListManager.isFiveGhz(temScanResult) &&  temScanResult.SSID.equals(ssid)) {
                    target = temScanResult;
                    break;
                }
            }
        }
        return target;
    }


    /**
     * 跳转到下一个page
     *
     * @param targetScanResult 选择的ScanResult
     */
    private void startConfigActivity(ScanResult targetScanResult) {

        ArrayList<Object> wifiList = scanFilter.buildWifiList(1);
        // The list is only used as a fallback when no target was found and it has at least two
        // items. For example, with a null target and three items, the item at index 1 is cast to
        // ScanResult and used. Otherwise the target is passed on as is, even if null.
        if (targetScanResult != null || wifiList == null || wifiList.size() < 2) {
            MyLogger.wulog().i("使用手机连接成功的wifi ssid=" + (targetScanResult == null ? null : targetScanResult.SSID));
        } else {
            targetScanResult = (ScanResult) wifiList.get(1);
            MyLogger.wulog().i("从列表里面拿wifi ssid=" + targetScanResult.SSID);
        }
        Intent intent = new Intent(TdConfigSearchActivity.this, TdConfig4Activity.class);
        // The extra name "wifiList" also carries the full list built above, not just the chosen
        // entry.
        intent.putExtra("parameter", 0);
        intent.putExtra("ScanResult", targetScanResult);
        intent.putExtra("default_ssid", defaultSsid);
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
     * 删除匹配结果
     *
     * @return 是否删除了匹配的结果
     */
    private boolean removeMatchingResults(String defaultSsid) {
        boolean removed = false;
        if (!CollectionUtil.isEmpty(scanResults) && !StringUtil2.isEmpty(defaultSsid)) {
            for (Iterator<ScanResult> iterator = scanResults.iterator(); iterator.hasNext(); ) {
                ScanResult scanResult = iterator.next();
                if (scanResult.SSID.equals(defaultSsid) || scanResult.SSID.contains(defaultSsid)) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * 显示没有检测到wifi的布局，要求打开wifi
     */
    private void showEmptyState() {
        // Swaps the searching layout for the error layout and changes the title; the icon
        // animation is left to the caller.
        errorLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        titleBar.setCenterTitleText(getString(R.string.ap_config_empty));
    }


    /**
     * 开始转动的动画
     */
    private void startIconAnimation() {
        // rotateAnimation is loaded in onCreate only after the first check is posted, so this null
        // check covers a call made before it exists.
        if (wifiIcon != null && rotateAnimation != null) {
            wifiIcon.setVisibility(View.VISIBLE);
            wifiIcon.startAnimation(rotateAnimation);
        }
    }


    /**
     * 停止转动
     */
    private void stopIconAnimation() {
        if (wifiIcon != null) {
            wifiIcon.setVisibility(View.GONE);
            wifiIcon.clearAnimation();
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btnReSearch) {
            // Resets the count so the new search gets its full 15 scans. The layouts and title are
            // switched back to the searching state before the first check, which runs one second
            // later.
            retryCount = 0;
            startIconAnimation();
            titleBar.setCenterTitleText(getString(R.string.searching_title));
            errorLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ap_config_search);

        Intent intent = getIntent();

        String addDeviceScheme = intent.getStringExtra("add_device_scheme");
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        // The constant, not an intent extra, decides which AP the scan waits for.
        defaultSsid = ApConstants.DEFAULT_SSID;
        retryCount = 0;

        wifiManager = new WifiHelper(mAppContext);
        scanFilter = new WifiListManager();

        titleBar = (NavigationBar) findViewById(R.id.nb);
        searchLayout = (RelativeLayout) findViewById(R.id.llSearchLayout);
        errorLayout = (RelativeLayout) findViewById(R.id.llErrorLayout);
        reSearchButton = (Button) findViewById(R.id.btnReSearch);
        wifiIcon = (ImageView) findViewById(R.id.ivIconWifi);
        handler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 1000);
        reSearchButton.setOnClickListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        startIconAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears pending checks, then nulls the field so a background scan that is still
            // running sees no handler and posts nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
