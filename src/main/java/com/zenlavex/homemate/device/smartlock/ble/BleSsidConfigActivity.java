/*
 * Lets the user pick a Wi-Fi network from scan reports that a smart lock sends over BLE, and sends
 * the chosen network's sequence number and password back to the lock. onCreate reads the device,
 * records the phone's current SSID, sends a SimpleBleRequest and schedules a fallback check. On a
 * successful result the scan listener is registered and each incoming report is merged into
 * scanReports. A report whose SSID matches the phone's network is selected automatically;
 * otherwise the fallback picks the first entry. The start button checks signal strength and
 * password, then sends the configuration through a StringBleRequest, and on success opens
 * BleDeviceConfig2Activity.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.ble.BleReportDispatcher;
import com.zenlavex.homemate.ble.SimpleBleRequest;
import com.zenlavex.homemate.ble.StringBleRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.ble.listener.OnScanSsidReportListener;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.util.SmartLockBleManager;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PopupWindowUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtils;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁wifi配置
 */
public class BleSsidConfigActivity extends BaseBleConnectActivity implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener {
    /**
     * Set in onCreate; init registers the click listener through its own local reference to the
     * same view id.
     */
    private Button startButton;
    private TextView wifiNameText;
    private EditTextWithCompound passwordEdit;
    private WifiScanAdapter wifiListAdapter;
    private PopupWindow wifiListPopup;
    /**
     * Null until a network is chosen. While it is null, incoming reports may auto-select, and the
     * start button refuses to send.
     */
    private ScanSsidReport selectedReport;
    private String title;
    /**
     * 手机当前连接的路由器ssid。
     */
    private String currentSsid;

    /**
     * Compared with ScanSsidReport.getRssi(); a network below 25 triggers the weak-signal dialog.
     */
    private static final int WEAK_RSSI_THRESHOLD = 25;
    /**
     * Becomes true once the weak-signal dialog has been shown, and nothing here resets it. After
     * that the start button no longer stops for weak signal.
     */
    private boolean weakSignalWarned = false;
    /**
     * Used twice: as the delay before the MSG_CHECK_WIFI fallback, and as the debounce window for
     * the popup's refresh button.
     */
    private static final int CLICK_INTERVAL_MS = 10000;
    /**
     * Armed after each successful BLE request. Only a report arriving within this window cancels
     * it.
     */
    private static final int CONNECT_TIMEOUT_MS = 90000;
    private static final int MSG_TIMEOUT = 0x11;
    private static final int MSG_CHECK_WIFI = 0x03;
    private static final int MSG_DISMISS_DIALOG = 0x05;

    private View rootView;

    /**
     * Receives scan reports only while registered. Registration happens after a successful
     * SimpleBleRequest result and ends on timeout, on config success or in onDestroy.
     */
    private OnScanSsidReportListener scanReportListener = new OnScanSsidReportListener() {

        @Override
        public void onPropertyReport(ScanSsidReport report) {
            // Any report cancels the pending timeout, and nothing here arms it again, so the toast
            // fires only when no report at all arrives within 90 s.
            timeoutHandler.removeMessages(MSG_TIMEOUT);
            MyLogger.hlog().d("收到热点主动上报report:" + report + ",currentSsid:" + currentSsid);
            // The list is merged first so that notifyDataSetChanged shows the deduplicated
            // entries.
            addScanReport(report);
            //实时更新wifi列表
            if (wifiListAdapter != null) {
                wifiListAdapter.notifyDataSetChanged();
            }
            // Once a network is chosen, later reports only refresh the list and never change the
            // selection.
            if (selectedReport != null) {
                return;
            }
            // Auto-selects the phone's own network. It also drops the pending fallback check so
            // that the check cannot change the hint afterwards.
            if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(report.getSsid())) {
                selectReport(report);
                timeoutHandler.removeMessages(MSG_CHECK_WIFI);
                return;
            }
        }
    };
    private Device device;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleReportDispatcher.getInstance().unregisterListener(scanReportListener);
        if (wifiConfigurator != null) {
            wifiConfigurator.stopRequest();
            wifiConfigurator = null;
        }
        if (bleConnector != null) {
            bleConnector.stopRequest();
            bleConnector = null;
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    @Override
    protected void onConnectFailed() {
        // Closes the progress dialog before the base class handles the failure.
        dismissDialog();
        super.onConnectFailed();
    }

    @Override
    protected void onDeviceFound() {
        super.onDeviceFound();
        showDialog();
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.startDeviceActivityWithMain(this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the Wi-Fi list popup is shown anchored to it.
        rootView = View.inflate(this, R.layout.ap_config4_activity, null);
        setContentView(rootView);
        // The device supplies the BLE address used for every connect and connected check.
        device = (Device) getIntent().getSerializableExtra("device");
        title = getString(R.string.title_config_alarm_hub);
        // init must run before the start button is looked up, since it wires click listeners and
        // creates the list and adapter.
        init();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(title);
        startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setText(getString(R.string.btn_start_connect));
        new WifiHelper(mAppContext);
        // Captured once here; the scan listener compares each report's SSID against it for
        // auto-selection.
        currentSsid = WifiUtils.getCurrentSsid(mAppContext);
        startBleConnect();
        // If no matching network has been selected within 10 s, the fallback in timeoutHandler
        // runs.
        timeoutHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, CLICK_INTERVAL_MS);
    }

    private SimpleBleRequest bleConnector;

    /**
     * The request object and its listener are created once and reused, so each call just sends
     * again. On code 0 the scan listener is registered and the 90 s timeout is re-armed, with any
     * earlier copy removed first so only one is pending. Any other code shows a BLE error toast.
     */
    private void startBleConnect() {
        if (bleConnector == null) {
            bleConnector = new SimpleBleRequest();
            bleConnector.setListener(new SimpleBleRequest.ResultListener() {
                @Override
                public void onResult(int code) {
                    dismissDialog();
                    if (code == 0) {
                        BleReportDispatcher.getInstance().registerListener(scanReportListener);
                        timeoutHandler.removeMessages(MSG_TIMEOUT);
                        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, CONNECT_TIMEOUT_MS);
                    } else {
                        ToastUtil.showBleError(FailType.BLE, code);
                    }
                }
            });
        }
        bleConnector.sendRequest();
    }

    private void init() {
        // Wires the name field, the password field and the show/hide icon, and builds the popup
        // adapter over a fresh scanReports list.
        wifiNameText = (TextView) findViewById(R.id.wifiNameTextView);
        wifiNameText.setHint(R.string.ap_config_searching);
        wifiNameText.setOnClickListener(this);
        passwordEdit = (EditTextWithCompound) findViewById(R.id.wifiPwdEditText);
        passwordEdit.setRightfulBackgroundDrawable(null);
        passwordEdit.setOnInputListener(this);
        passwordEdit.setOnIntactClearListener(this);
        // Turns off the custom field's input filtering and restriction so that any password
        // characters can be typed.
        passwordEdit.isNeedFilter(false);
        passwordEdit.setNeedRestrict(false);
        pwdShowHideImage = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdShowHideImage.setOnClickListener(this);
        Button startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setOnClickListener(this);
        scanReports = new ArrayList<>();
        wifiListAdapter = new WifiScanAdapter(getApplicationContext(), scanReports, R.layout.ap_wifi_item);
    }

    private ImageView pwdShowHideImage;

    /**
     * Shows the chosen SSID and prepares the password field. When getEnc() is 1, the field is
     * cleared and disabled and the toggle is hidden; the start button treats a disabled field as
     * needing no password. In every other case a password stored for this SSID is loaded masked
     * via setIntactText, or the field starts empty and visible.
     */
    private void selectReport(ScanSsidReport report) {
        selectedReport = report;
        String ssid = report.getSsid();
        wifiListAdapter.setSelectedSsid(ssid);
        wifiNameText.setText(ssid);
        if (1 == report.getEnc()) {
            passwordEdit.setHint(R.string.ap_config_wifi_password_disable_hint);
            passwordEdit.setText("");
            passwordEdit.setEnabled(false);
            passwordEdit.hideDeleteDrawable();
            pwdShowHideImage.setVisibility(View.GONE);
        } else {
            passwordEdit.setEnabled(true);
            passwordEdit.setHint(R.string.ap_config_wifi_password_hint);
            passwordEdit.showDeleteDrawable();
            // Looked up per SSID, so switching networks loads that network's own saved password.
            String oldPassword = WifiPasswordPrefs.getWifiPassword(this, ssid);//从本地存储取出之前存的密码
            if (!TextUtils.isEmpty(oldPassword)) {
                //设置密码输入框显示内容样式
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // A saved password is shown masked with long-click off, so it cannot be copied out
                // of the field.
                passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                passwordEdit.setLongClickable(false);
                pwdShowHideImage.setImageResource(R.drawable.add_open);
                pwdShowHideImage.setVisibility(View.VISIBLE);
                //输入框设置密码
                passwordEdit.setIntactText(oldPassword);
            } else {//没有密码
                // With no saved password the field starts in plain text, matching the closed-eye
                // icon set below.
                passwordEdit.setTransformationMethod(null);
                passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                passwordEdit.setLongClickable(true);
                pwdShowHideImage.setImageResource(R.drawable.add_close);
                pwdShowHideImage.setVisibility(View.VISIBLE);
                passwordEdit.setText("");
            }
            passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    /**
     * Merges one report into scanReports so that each sequence number and each SSID occupies at
     * most one slot. ssidReport and seqReport end up as the last entries matching the incoming
     * SSID and seq. Example: the list is [A seq1, B seq2] and B seq1 arrives. seqReport is A and
     * ssidReport is B, and their SSIDs differ, so slot 0 becomes B seq1 and the old B is removed,
     * leaving [B seq1].
     */
    private void addScanReport(ScanSsidReport scanSsidReport) {
        if (scanReports == null) {
            scanReports = new ArrayList<>();
        }
        ScanSsidReport ssidReport = null;
        ScanSsidReport seqReport = null;
        for (ScanSsidReport report : scanReports) {
            // Assumes every stored report has a non-null SSID, since equals is called on it.
            if (report.getSsid().equals(scanSsidReport.getSsid())) {
                ssidReport = report;
            }
            if (report.getSeq() == scanSsidReport.getSeq()) {
                seqReport = report;
            }
        }
        // A matching seq always wins its slot; the three branches differ only in whether a second
        // entry holding the same SSID must also be removed.
        if (seqReport != null) {
            if (ssidReport == null) {
                MyLogger.hlog().i("序列号相同，ssid不同");
                scanReports.set(scanReports.indexOf(seqReport), scanSsidReport);
            } else if (ssidReport.getSsid().equals(seqReport.getSsid())) {
                MyLogger.hlog().i("序列号相同，ssid相同，同一个");
                scanReports.set(scanReports.indexOf(seqReport), scanSsidReport);
            } else {
                MyLogger.hlog().i("序列号相同，ssid相同，不是同一个");
                scanReports.set(scanReports.indexOf(seqReport), scanSsidReport);
                scanReports.remove(ssidReport);
            }
        } else {
            // With no seq match, a new SSID is appended, while a known SSID is refreshed in place
            // so its list position stays the same.
            if (ssidReport == null) {
                MyLogger.hlog().i("序列号不同，ssid不同");
                scanReports.add(scanSsidReport);
            } else {
                MyLogger.hlog().i("序列号不同，ssid相同");
                scanReports.set(scanReports.indexOf(ssidReport), scanSsidReport);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wifiNameTextView:
                showWifiListPopup();
                break;

            case R.id.pwdShowHideImageView:
                //密码是否可见
                int selectionStart = passwordEdit.getSelectionStart();//记录光标
                // The icon tracks the state: add_open while masked, add_close while visible.
                if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {//不可见
                    passwordEdit.setTransformationMethod(null);
                    pwdShowHideImage.setImageResource(R.drawable.add_close);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdShowHideImage.setImageResource(R.drawable.add_open);
                }
                if (selectionStart > 0) {
                    passwordEdit.setSelection(selectionStart);//设置光标
                }
                passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;

            case R.id.configStartButton:
                // On the first press with a weak selected network, the press only shows the
                // dialog. The dialog sets the flag, so the next press goes through.
                if (!weakSignalWarned && selectedReport != null && selectedReport.getRssi() < WEAK_RSSI_THRESHOLD) {
                    showWeakSignalDialog();
                    return;
                }
                String ssid = wifiNameText.getText().toString();
                final String password = passwordEdit.getText().toString();
                // Both the displayed SSID and a selected report are required, because what gets
                // sent is the report's seq and not the text.
                if (TextUtils.isEmpty(ssid) || selectedReport == null) {
                    ToastUtil.showToast(R.string.ap_config_ssid_empty);
                    return;
                }
                // 无需密码的wifi直接配置，否则密码至少8位
                if (!passwordEdit.isEnabled() || !TextUtils.isEmpty(password) && password.length() >= 8) {
                    // When already connected, the config is sent at once behind a progress dialog.
                    // Otherwise the lock is connected first and the callback sends the same seq
                    // and password.
                    if (UartBleManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                        showDialog();
                        sendWifiConfig(selectedReport.getSeq(), password);
                    } else {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void execute() {
                                sendWifiConfig(selectedReport.getSeq(), password);
                            }
                        });
                    }
                } else {
                    // Picks the message: empty password first, then too short.
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(R.string.wifi_password_not_null);
                    } else if (password.length() < 8) {
                        ToastUtil.showToast(R.string.ap_config_check_psw_length);
                    }
                }
                break;

            default:
                break;
        }
    }

    private StringBleRequest wifiConfigurator;

    /**
     * One StringBleRequest is reused. stopRequest cancels any earlier send before the listener is
     * replaced and a new send starts.
     */
    private void sendWifiConfig(int seq, final String password) {
        if (wifiConfigurator == null) {
            wifiConfigurator = new StringBleRequest();
        }
        wifiConfigurator.stopRequest();
        wifiConfigurator.setListener(new StringBleRequest.StringResultListener() {

            @Override
            public void onResult(int code) {
                dismissDialog();
                // On success the password and old SSID go to the next screen, and scan reports
                // stop being received. This activity stays open underneath.
                if (code == 0) {
                    Intent intent = new Intent(BleSsidConfigActivity.this, BleDeviceConfig2Activity.class);
                    intent.putExtra("set_wifi_ssid", true);
                    intent.putExtra("oldSSID", selectedReport.getSsid());
                    intent.putExtra("password", password);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    BleReportDispatcher.getInstance().unregisterListener(scanReportListener);
                } else {
                    ToastUtil.showBleError(FailType.BLE, code);
                }
            }
        });
        wifiConfigurator.sendRequest(seq, password);
    }

    private void showWeakSignalDialog() {
        // The flag is set before the dialog opens, so a warning from the list also skips the start
        // button's own warning.
        weakSignalWarned = true;
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleKnowBtnDialog(getString(R.string.ap_config_wifi_weak_sinal));
    }

    @Override
    public void onClearText(EditTextWithCompound edit) {
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntactClear() {
        passwordEdit.setTransformationMethod(null);
        passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setLongClickable(true);
        pwdShowHideImage.setImageResource(R.drawable.add_close);
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightful(EditTextWithCompound edit) {
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound edit) {
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    /**
     * The popup is built once and reused on later opens, which keeps its listeners and adapter.
     */
    private void showWifiListPopup() {
        if (wifiListPopup == null) {
            View view = View.inflate(this, R.layout.ap_wifi_list, null);
            NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar_wifi_list);
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiListPopup.dismiss();
                }
            });
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh is ignored when pressed again within 10 s.
                    if (ClickUtil.isFastClickWithin(CLICK_INTERVAL_MS)) {
                        MyLogger.hlog().d("频繁点击了,不处理");
                        return;
                    }
                    // Old entries are cleared before the request is sent again. selectedReport is
                    // kept, so auto-selection does not run again.
                    if (scanReports != null) {
                        scanReports.clear();
                        wifiListAdapter.notifyDataSetChanged();
                    }
                    // Re-sending the request re-registers the scan listener and re-arms the 90 s
                    // timeout, connecting first if the link is down.
                    if (UartBleManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                        showDialogNow();
                        startBleConnect();
                    } else {
                        connectBleDeviceWithCallback(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
                            @Override
                            public void execute() {
                                startBleConnect();
                            }
                        });
                    }
                }
            });
            ListView listView = (ListView) view.findViewById(R.id.wifiListView);
            listView.setAdapter(wifiListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A manual pick cancels the pending fallback so that it cannot override the
                    // user's choice.
                    timeoutHandler.removeMessages(MSG_CHECK_WIFI);
                    ScanSsidReport report = wifiListAdapter.getItem(position);
                    selectReport(report);
                    // A weak pick keeps the popup open behind the warning dialog; a normal pick
                    // closes it.
                    if (report.getRssi() < WEAK_RSSI_THRESHOLD) {
                        showWeakSignalDialog();
                    } else {
                        wifiListPopup.dismiss();
                    }
                }
            });
            wifiListPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopupWindowUtil.initPopupAnimation(wifiListPopup, getResources().getDrawable(R.color.transparent), 1);
        }
        // Shown full-screen at the top-left of the activity's root view.
        wifiListPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    private List<ScanSsidReport> scanReports;

    /**
     * Created while the activity object is constructed, so its messages run on that thread's
     * looper.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMEOUT:
                    // On timeout, further scan reports are ignored until a refresh sends the
                    // request again; the list keeps its entries.
                    BleReportDispatcher.getInstance().unregisterListener(scanReportListener);
                    ToastUtil.showMessage(getString(R.string.TIMEOUT));
                    break;

                case MSG_CHECK_WIFI:
                    // Fallback: when nothing is selected and reports exist, the first one is
                    // taken. Otherwise only the name field's hint changes, which shows only while
                    // no SSID text is set.
                    if (selectedReport == null && !CollectionUtils.isEmptyCollection(scanReports)) {
                        selectReport(scanReports.get(0));
                    } else {
                        wifiNameText.setHint(R.string.ap_config_check_wifi_hint);
                    }
                    break;

                case MSG_DISMISS_DIALOG:
                    dismissDialog();
                    break;
            }
        }
    };
}
