/*
 * Pairs a Wi-Fi device through its hotspot. It hands the chosen network's SSID, password and
 * security type to ApConfigManager, waits for the phone to join a network other than defaultSsid,
 * then binds the device to the account and opens its settings page. One WifiBindHandler paces the
 * flow: its messages run three countdowns (hotspot connect, phone reconnect, bind) and turn
 * failure reports into an error page. Alarm-host models bind through GatewayBindController; other
 * devices unbind and then bind through DeviceUnbindListener and DeviceBindListener, which reach
 * this fragment's flags through package-level static accessors. Before binding, an online check
 * and a bind-status query decide whether the device already belongs to this or another family; if
 * so, ApBindTipsFragment is shown instead. In quick-connect mode none of this runs, and the
 * fragment only collects the SSID and password for the quick-connect activities.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.om.DeviceSettingKey;
import com.zenlavex.homemate.device.ap.ApConfig1TipsActivity;
import com.zenlavex.homemate.device.ap.ApConfigManager;
import com.zenlavex.homemate.device.ap.ApSelectWifiActivity;
import com.zenlavex.homemate.device.ap.ResetTipActivity;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.lock.LockTimeZoneSetting;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ManuallyFragment;
import com.zenlavex.homemate.device.manage.add.quickconnect.AddingQuickConnectDeviceActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ChangeNetQuickConnectDeviceActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceOnlineChecker;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.gateway.GatewayBindController;
import com.zenlavex.homemate.model.gateway.HubUpgradeListener;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.tencent.wxop.stat.StatService;

import com.zenlavex.homemate.api.listener.EventDataListener;
import util.NetworkUtils2;
import app.theme.ThemeDrawables;
import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ApBindFragment extends BaseApConnectFragment
		implements NetChangeHelper.NetChangeListener, BindStatusQuery.BindStatusCallback,
		ApConfigManager.ApConfigListener {
	/**************************消息 Start**************************/
	/**
	 * 倒计时
	 */
	private static final int MSG_COUNTDOWN = 1;
	/**
	 * 手机连接外网倒计时
	 */
	private static final int MSG_CONNECT_COUNTDOWN = 2;

	/**
	 * 查询绑定状态
	 */
	private static final int MSG_QUERY_BIND = 5;

	/**
	 * Posted by both socket failure callbacks, which each remove any queued copy first, so
	 * back-to-back failures queue only one error page.
	 */
	private static final int MSG_SOCKET_FAIL = 6;

	/**
	 * arg1 carries the server-connection result from onDeviceTimeout: 0 when the socket was
	 * connected, 10258 otherwise.
	 */
	private static final int MSG_DEVICE_TIMEOUT = 7;

	private static final int MSG_SEND_FAIL = 4;

	/**
	 * One-second display tick while ApConfigManager connects to the hotspot; it only updates the
	 * elapsed-time text and raises no error when it runs out.
	 */
	private static final int MSG_CONNECT_AP = 8;

	/**
	 * Opens ApSelectWifiActivity; it is posted 300 ms after the keyboard is hidden.
	 */
	private static final int MSG_SELECT_WIFI = 9;

	/**************************消息 End**************************/

	/**************************请求码 Start**************************/
	private static final int REQUEST_MANUAL_CONNECT = 1;

	/**
	 * On result code 1 the bind countdown restarts; any other result goes back to the reset step.
	 */
	private static final int REQUEST_WIFI_TIPS = 3;

	/**
	 * The result carries a "parameter" extra that decides how the "wifi" extra is read.
	 */
	private static final int REQUEST_SELECT_WIFI = 10;

	/**************************请求码 End**************************/

	/**************************倒数数值 Start**************************/
	private static final int CONNECT_AP_TIMEOUT = 120;

	/**
	 * 绑定的超时时长
	 */
	private static final int BIND_TIMEOUT = 60;

	/**
	 * 连接外网wifi超时
	 */
	private static final int CONNECT_TIMEOUT = 20;

	/**************************倒数数值 End**************************/

	/**
	 * 连接ap热点倒计时
	 */
	private int connectApCountdown = CONNECT_AP_TIMEOUT;
	/**
	 * 倒计时秒数
	 */
	private int countdownSeconds = BIND_TIMEOUT;
	/**
	 * 本次绑定倒计时的起始秒数
	 */
	private int bindCountdownStart = BIND_TIMEOUT;
	/**
	 * 连接外网wifi倒计时
	 */
	private int connectCountdown = CONNECT_TIMEOUT;
	/**
	 * Remaining retries for the alarm-host bind after failure results 109, 117 or 27. It is
	 * static, so one value is shared by all instances, and each startBindAlarm call resets it to
	 * 3.
	 */
	static int bindRetryCount = 3;
	private static final String TAG = "com.zenlavex.homemate.device.ap.v2.ApBindFragment";
	private Device bleDevice2;
	private boolean isAlarmHost;
	/**
	 * Set by onDeviceFound; the bind and status-query steps use its MAC as the device uid.
	 */
	private EntityDevice entityDevice;
	private String deviceTypeName2;
	/**
	 * Never null after onActivityCreated, which maps it to deviceTypeCode.
	 */
	private String addDeviceScheme;
	/**
	 * Set once onNetChanged starts binding and never cleared, so later network changes cannot
	 * start a second bind.
	 */
	private boolean isRequesting = false;
	/**
	 * Sent as a decimal string with each bind; it stays 0 for schemes not listed in
	 * onActivityCreated.
	 */
	private int deviceTypeCode;

	private CustomizeDialog wifiSettingDialog;
	private CustomizeDialog deviceDialog;
	private CustomizeDialog tipDialog;
	/**
	 * Set when the online check reports the device online; it stops further online checks.
	 */
	private boolean deviceBound;
	/**
	 * Set true after a successful bind so that later bind callbacks return early; the unbind
	 * listener resets it to false just before it binds.
	 */
	private boolean bindCancelled = false;
	/**
	 * oldSsid and password come from the arguments and are saved for that SSID in
	 * WifiPasswordPrefs once the device is online or bound.
	 */
	private String oldSsid;
	private String password;
	/**
	 * Passed to ApConfigManager.connect. onNetChanged only proceeds once the current SSID is
	 * non-empty and differs from this value.
	 */
	private String defaultSsid;
	/**
	 * Created lazily by startApConnect and set to null whenever it is released, so null means it
	 * has not started or has already been released.
	 */
	private ApConfigManager apConnectManager;
	/**
	 * Guards the unbind-then-bind step: once true, bindDevice and further unbind results do
	 * nothing; a bind result of 27 clears it.
	 */
	private boolean unbinding = false;
	/**
	 * Created in onCreate, before any lifecycle method that posts to it.
	 */
	private WifiBindHandler handler;
	private NetChangeHelper netChangeHelper;
	/**
	 * Only created outside quick-connect mode; checkDeviceOnline skips the check while it is null.
	 */
	private DeviceOnlineChecker onlineChecker;

	/**
	 * Runs all countdowns and error transitions on the main thread, where it is created in
	 * onCreate. It holds the fragment through a WeakReference and drops every message once the
	 * fragment has been collected.
	 */
	static class WifiBindHandler extends Handler {
		WeakReference<ApBindFragment> activityRef;

		public WifiBindHandler(final WeakReference<ApBindFragment> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ApBindFragment activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case MSG_COUNTDOWN:
						// While isAlarmHost is set, the countdown is abandoned. All pending
						// messages are cleared, and a non-cancellable dialog sends the user to
						// NewDeviceAddActivity on tab 1 with the scan-code error flag set.
						if (isAlarmHostFlag(activity)) {
							removeCallbacksAndMessages(null);
							final CustomizeDialog dialog = new CustomizeDialog(activity.requireActivity());
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.showSingleBtnDialog(StringUtils.getString(R.string.please_use_telecom_app_bind_device),
									ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
										@Override
										public void onBtnClick() {
											dialog.dismiss();
											final Intent intent = new Intent();
											intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1);
											ManuallyFragment.isShowScanCodeErrorDialog = true;
											ActivityNavigator.startActivityWithIntent(activityRef.get().requireActivity(),
													NewDeviceAddActivity.class, intent);
										}
									});
							return;
						}
						MyLogger.ylog().i("countdownTime:" + getCountdownSeconds(activity));
						// Fires only when countdownSeconds is exactly 50, which is 10 seconds into
						// a 60-second bind. If the tips activity is started, the countdown stops
						// here without re-posting, and onActivityResult restarts it.
						if (getCountdownSeconds(activity) < BIND_TIMEOUT && BIND_TIMEOUT - getCountdownSeconds(activity) == 10) {
							if (tryShowAutoConnectFailFlag(activity)) {
								break;
							}
						}
						// The value is decremented before the test. A start of 60 therefore gives
						// 60 re-posting ticks for the values 60 down to 1, and the tick that reads
						// 0 ends in onDeviceTimeout.
						int second = getCountdownSeconds(activity);
						setCountdownSeconds(activity, second - 1);
						if (second > 0) {
							// Shows elapsed seconds as the start minus the new value, e.g. 60 - 59
							// shows "1s".
							activity.tvConnectCountdown.setText((activity.bindCountdownStart - getCountdownSeconds(activity)) + "s");
							// The online check itself only fires on every other tick; see
							// checkDeviceOnline.
							checkDeviceOnlineFor(activity);
							sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
						} else {
							activity.tvConnectCountdown.setText("");
							activity.stopRadarAnimation();
							onDeviceTimeoutFor(activity);
						}
						break;
					case MSG_CONNECT_COUNTDOWN:
						MyLogger.ylog().i("handleMessage: CONNECT -> " + getConnectCountdown(activity));
						// Follows the same pattern over CONNECT_TIMEOUT. Each tick also calls
						// onNetChanged, so the network is polled every second alongside the
						// listener callbacks. When the count reaches 0 without a bind starting,
						// the phone-network error page is shown.
						int second1 = getConnectCountdown(activity);
						setConnectCountdown(activity, second1 - 1);
						if (second1 > 0) {
							activity.tvConnectCountdown
									.setText((CONNECT_TIMEOUT - getConnectCountdown(activity)) + "s");
							sendEmptyMessageDelayed(MSG_CONNECT_COUNTDOWN, 1000);
							activity.onNetChanged();
						} else {
							activity.tvConnectCountdown.setText("");
							activity.stopRadarAnimation();
							showGoToWifiSettingFor(activity);
						}
						break;
					case MSG_SEND_FAIL:
						showErrorPageFor(activity, StringUtils.getString(R.string.wifi_config_send_fail),
								StringUtils.getString(R.string.ap_bind_wifi_send_error_tips));
						break;
					// Retry target for bind-status queries that ended in 10258 or 10322. It is
					// skipped once the bind countdown has reached 0, which stopAllWork also
					// forces.
					case MSG_QUERY_BIND:
						if (getCountdownSeconds(activity) > 0) {
							final List<String> macs = new ArrayList<>();
							macs.add(getEntityDevice(activity).getMac());
							getHubStatusQuery(activity).queryBindStatus(macs);
						}
						break;
					case MSG_SOCKET_FAIL:
						activity.stopRadarAnimation();
						showErrorPageFor(activity, StringUtils.getString(R.string.device_net_error),
								StringUtils.getString(R.string.ap_bind_wifi_device_offline_tips));
						break;
					case MSG_DEVICE_TIMEOUT:
						final int code = msg.arg1;
						// When the socket was connected at timeout, the saved password for the
						// SSID is cleared and the retry button is tagged 0 before the error page
						// is shown.
						if (code == 0) {
							WifiPasswordPrefs.saveWifiPassword(ViHomeProApp.getAppContext(), getWifiSsid(activity), "");
							activity.btnRetry.setTag(0);
						}
						showErrorPageFor(activity, StringUtils.getString(R.string.device_net_error),
								StringUtils.getString(R.string.ap_bind_wifi_device_offline_tips));
						break;
					case MSG_CONNECT_AP:
						MyLogger.ylog().i("connectApTime:" + getConnectApCountdown(activity));
						final int connectApSecond = getConnectApCountdown(activity);
						setConnectApCountdown(activity, connectApSecond - 1);
						if (connectApSecond > 0) {
							activity.tvConnectCountdown
									.setText((CONNECT_AP_TIMEOUT - getConnectApCountdown(activity)) + "s");
							sendEmptyMessageDelayed(MSG_CONNECT_AP, 1000);
						} else {
							activity.tvConnectCountdown.setText("");
						}
						break;
					case MSG_SELECT_WIFI:
						// The scanned network list arrives through the fragment arguments; if none
						// is present, nothing opens. The choice comes back under
						// REQUEST_SELECT_WIFI.
						final Serializable wifiListObj = activity.getArguments().getSerializable(
								ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS);
						if (wifiListObj == null) {
							break;
						}
						@SuppressWarnings("unchecked") final List<Object> wifiList = (List<Object>) wifiListObj;
						final Intent selectWifiIntent = new Intent(activity.requireActivity(), ApSelectWifiActivity.class);
						selectWifiIntent.putExtra("checkedWifi", getCheckedWifiSsid(activity));
						selectWifiIntent.putExtra("wifiList", (Serializable) wifiList);
						selectWifiIntent.putExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, isQuickConnectFlag(activity));
						activity.startActivityForResult(selectWifiIntent, REQUEST_SELECT_WIFI);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * These package-level static accessors let the nested handler and the bind, unbind and retry
	 * classes in this package read and write the fragment's private state or call its private
	 * methods. Each one only reads, writes or forwards.
	 */
	static boolean isAlarmHostFlag(final ApBindFragment activity) {
		return activity.isAlarmHost;
	}

	static boolean tryShowAutoConnectFailFlag(final ApBindFragment activity) {
		return activity.showAutoConnectFailTips();
	}

	static void onDeviceTimeoutFor(final ApBindFragment activity) {
		activity.onDeviceTimeout();
	}

	static BindStatusQuery getHubStatusQuery(final ApBindFragment activity) {
		return activity.hubBindStatusQuery;
	}

	static String getWifiSsid(final ApBindFragment activity) {
		return activity.wifiSsid;
	}

	static String getCheckedWifiSsid(final ApBindFragment activity) {
		return activity.checkedWifiSsid;
	}

	static boolean isQuickConnectFlag(final ApBindFragment activity) {
		return activity.isQuickConnect;
	}

	static Device getBleDevice(final ApBindFragment activity) {
		return activity.bleDevice2;
	}

	/**
	 * Forwards the failure code to queryHubBind, which picks a tip or an error dialog from it.
	 */
	static void showBindErrorFor(final ApBindFragment activity, final int code) {
		activity.queryHubBind(code);
	}

	static void gotoTipsFor(final ApBindFragment activity, final String msg) {
		activity.gotoTips(msg);
	}

	static void showErrorPageFor(final ApBindFragment activity, final String a, final String b) {
		activity.showErrorPage(a, b);
	}

	static void showGoToWifiSettingFor(final ApBindFragment activity) {
		activity.showGoToWifiSetting();
	}

	static void checkDeviceOnlineFor(final ApBindFragment activity) {
		activity.checkDeviceOnline();
	}

	/**
	 * Starts the unbind-then-bind sequence through bindDevice.
	 */
	static void retryBindFor(final ApBindFragment activity) {
		activity.bindDevice();
	}

	static void startBindAlarmFor(final ApBindFragment activity) {
		activity.startBindAlarm();
	}

	static android.content.Context getAppContext(final ApBindFragment activity) {
		return activity.mAppContext;
	}

	static boolean isUnbinding(final ApBindFragment activity) {
		return activity.unbinding;
	}

	static int getConnectApCountdown(final ApBindFragment activity) {
		return activity.connectApCountdown;
	}

	static void setConnectApCountdown(final ApBindFragment activity, final int connectApCountdown) {
		activity.connectApCountdown = connectApCountdown;
	}

	static EntityDevice getEntityDevice(final ApBindFragment activity) {
		return activity.entityDevice;
	}

	static int getCountdownSeconds(final ApBindFragment activity) {
		return activity.countdownSeconds;
	}

	static void setCountdownSeconds(final ApBindFragment activity, final int countdownSeconds) {
		activity.countdownSeconds = countdownSeconds;
	}

	static int getConnectCountdown(final ApBindFragment activity) {
		return activity.connectCountdown;
	}

	static void setConnectCountdown(final ApBindFragment activity, final int connectCountdown) {
		activity.connectCountdown = connectCountdown;
	}

	static WifiBindHandler getHandler(final ApBindFragment activity) {
		return activity.handler;
	}

	static DeviceBindRequest getBindCallback(final ApBindFragment activity) {
		return activity.bindCallback;
	}

	static void setUnbinding(final ApBindFragment activity, final boolean unbinding) {
		activity.unbinding = unbinding;
	}

	static String getOldSsid(final ApBindFragment activity) {
		return activity.oldSsid;
	}

	static String getPassword(final ApBindFragment activity) {
		return activity.password;
	}

	static boolean isBindCancelled(final ApBindFragment activity) {
		return activity.bindCancelled;
	}

	static void setBindCancelled(final ApBindFragment activity, final boolean bindCancelled) {
		activity.bindCancelled = bindCancelled;
	}

	static void setBindError(final ApBindFragment activity, final boolean bindError) {
		activity.bindError = bindError;
	}

	static DeviceUnbindRequest getUnbindCallback(final ApBindFragment activity) {
		return activity.unbindCallback;
	}

	static GatewayBindController getHubAddHelper(final ApBindFragment activity) {
		return activity.gatewayBindController;
	}

	static String getBoundFamilyName(final ApBindFragment activity) {
		return activity.boundFamilyName;
	}

	static void setBoundFamilyName(final ApBindFragment activity, final String boundFamilyName) {
		activity.boundFamilyName = boundFamilyName;
	}

	static int getDeviceTypeCode(final ApBindFragment activity) {
		return activity.deviceTypeCode;
	}

	static void setDeviceBound(final ApBindFragment activity, final boolean deviceBound) {
		activity.deviceBound = deviceBound;
	}

	static void openDeviceSettingFor(final ApBindFragment activity, final Device device) {
		activity.openDeviceSetting(device);
	}

	/**
	 * The SSID shown in the input step; it is set from the arguments in quick-connect mode or by
	 * setCheckedWifi.
	 */
	private String checkedWifiSsid;
	private String checkedWifiSecurity;
	/**
	 * Only an EntityWifi selection sets it; a ScanResult selection keeps the previous value.
	 * btnFinish passes it on as the "auth" extra.
	 */
	private String checkedWifiAuth;
	/**
	 * Set by onConnectSuccess; onNetChanged will not start binding before it is set.
	 */
	private boolean sendWifiDone;
	/**
	 * Name of another family of the current user that already holds the device. Once it is set,
	 * queryHubBindStatus shows the other-family tip ahead of any error code.
	 */
	private String boundFamilyName;
	/**
	 * True for open networks; the password box is then disabled and btnFinish skips the length
	 * check.
	 */
	boolean passwordDisabled;
	private DeviceBindRequest bindCallback;
	private DeviceUnbindRequest unbindCallback;
	/**
	 * 是否是快速连接进入
	 */
	private boolean isQuickConnect = false;
	private GatewayBindController gatewayBindController;
	/**
	 * 是否手动切换过wifi，区别于直接重试
	 */
	private boolean wifiSwitchedManually;
	private String checkedWifiSsidTemp;
	/**
	 * Code from the device's set-Wi-Fi result; it is cached with the lock uid in SmartLockCache
	 * when the time zone is synced.
	 */
	private String deviceCode;
	/**
	 * Status query whose callback is this fragment; queryHubBindStatus uses a separate query with
	 * its own callback.
	 */
	private BindStatusQuery hubBindStatusQuery;
	private boolean bindError;
	private String securityType;
	private String wifiSsid;
	/**
	 * Tip text held back while the fragment is not resumed; onResume replays it.
	 */
	private String pendingTips = null;
	private String wifiPassword;

	/**
	 * Starts the hotspot flow. It reads the same argument keys as onActivityCreated into oldSsid
	 * and password, which are the values saved per SSID on success.
	 */
	private void init() {
		oldSsid = getArguments().getString("oldSSID");
		password = getArguments().getString("password");
		startRadarAnimation();
		startApConnect();
	}

	/**
	 * The manager is a shared singleton whose listener and config are set only on first use. Each
	 * call restarts the 120-second display countdown before connecting with defaultSsid.
	 */
	private void startApConnect() {
		if (apConnectManager == null) {
			apConnectManager = ApConfigManager.getInstance();
			apConnectManager.setListener(this);
			apConnectManager.setConfig(wifiSsid, wifiPassword, securityType);
		}
		connectApCountdown = CONNECT_AP_TIMEOUT;
		handler.sendEmptyMessage(MSG_CONNECT_AP);
		apConnectManager.connect(true, defaultSsid);
	}

	/**
	 * Returns false while no device has been found, so no online check runs before onDeviceFound.
	 */
	private boolean isNonAlarmDevice() {
		if (entityDevice != null) {
			return !ProductManager.getInstance().isAlarmHostModel(entityDevice.getModelId());
		}
		return false;
	}

	/**
	 * Called on each bind tick, and the even-value test halves the rate: a 60-second countdown
	 * issues about 30 checks. Checks stop once a positive result sets deviceBound.
	 */
	private void checkDeviceOnline() {
		if (isNonAlarmDevice()) {
			if (!deviceBound && countdownSeconds % 2 == 0 && onlineChecker != null) {
				MyLogger.ylog().i("开始检测设备是否在线");
				onlineChecker.checkOnline(entityDevice.getMac());
			}
		} else {
			MyLogger.ylog().d("entityDevice:" + entityDevice);
		}
	}

	private void showGoToWifiSetting() {
		MyLogger.ylog().i("showGoToWifiSetting: " + isRequesting);
		if (wifiSettingDialog != null && wifiSettingDialog.isShowing()) {
			wifiSettingDialog.dismiss();
		}
		showErrorPage(StringUtils.getString(R.string.phone_net_error),
				StringUtils.getString(R.string.ap_bind_wifi_phone_offline_tips));
	}

	/**
	 * Swaps the search and input layouts for the error layout, using the title and tip text passed
	 * in, after stopping the radar animation. Queued handler messages are left in place.
	 */
	private void showErrorPage(final String x, final String y) {
		stopRadarAnimation();
		errorStepAdapter.showError();
		rvErrorSteps.setVisibility(View.VISIBLE);
		tvDeviceConnectFailTitle.setText(x);
		tvDeviceConnectFailTips.setText(y);
		tvNoIdeas.setText(R.string.ap_connect_fail);
		layoutSearch.setVisibility(View.GONE);
		layoutInput.setVisibility(View.GONE);
		layoutError.setVisibility(View.VISIBLE);
	}

	/**
	 * When the fragment is not resumed, the message is only stored and onResume replays it.
	 * Otherwise the tips fragment replaces the whole content view and receives the tip text, the
	 * device and the values from setData.
	 */
	private void gotoTips(final String msg) {
		if (!isResumed()) {
			pendingTips = msg;
			return;
		}
		pendingTips = null;
		MyLogger.ylog().i("gotoTipsFragment: " + msg + "," + entityDevice);
		final Bundle bundle = new Bundle();
		setData(bundle);
		Fragment fragment = new ApBindTipsFragment();
		bundle.putString("tips", msg);
		bundle.putSerializable("entityDevice", entityDevice);
		fragment.setArguments(bundle);
		requireActivity().getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment, ApBindTipsFragment.class.getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * For devices that need a time-zone sync, the lock uid and deviceCode are cached, and the
	 * phone's offsets are sent in seconds as a JSON TIME_ZONE setting; e.g. UTC+8 gives a
	 * ZONE_OFFSET of 28800000 ms, sent as 28800. The settings fragment is then added on top of the
	 * container with the saved arguments, the type name and the device.
	 */
	private void openDeviceSetting(final Device device) {
		MyLogger.ylog().i("goToDeviceSetting: " + new Gson().toJson(device) + "," + deviceCode);
		if (device != null && ProductManager.getInstance().needSyncTimeZone(device)) {
			SmartLockCache.getInstance().saveUid(device.getUid());
			SmartLockCache.getInstance().saveSecurityCode(deviceCode, device.getUid());
			final DeviceSettingModel settingModel = new DeviceSettingModel(requireActivity());
			settingModel.setEventDataListener(new EventDataListener() {
				@Override
				public void onResultReturn(BaseEvent event) {
				}
			});
			final LockTimeZoneSetting timeZoneSetting = new LockTimeZoneSetting();
			final Calendar calendar = Calendar.getInstance();
			timeZoneSetting.setZoneOffset(calendar.get(Calendar.ZONE_OFFSET) / 1000);
			timeZoneSetting.setDstOffset(calendar.get(Calendar.DST_OFFSET) / 1000);
			settingModel.sendRequest(device.getUid(), userName, device.getDeviceId(), DeviceSettingKey.TIME_ZONE.getKey(),
					DeviceSetting.getParamType(DeviceSetting.ParmType.JSON), new Gson().toJson(timeZoneSetting), false, null, false);
		}
		// Everything is stopped before the settings page is added, so no handler tick or hotspot
		// callback reaches this fragment afterwards.
		stopRadarAnimation();
		stopAllWork();
		final Fragment fragment = new ApDeviceSettingFragment();
		final Bundle bundle = new Bundle();
		saveArguments(bundle);
		bundle.putString("deviceTypeName", deviceTypeName2);
		bundle.putSerializable("device", device);
		fragment.setArguments(bundle);
		requireActivity().getSupportFragmentManager().beginTransaction()
				.add(((ApConfigV2Activity) requireActivity()).getContainerId(), fragment,
						ApDeviceSettingFragment.class.getSimpleName()).commitAllowingStateLoss();
		FlutterFamilyReporter.reportFamilyDataReload();
	}

	/**
	 * Starts the automatic-connect-failed tips activity only on target SDK 29 or later, and only
	 * if the user has not already come back from it with result 1. The return value tells the bind
	 * tick whether to stop.
	 */
	private boolean showAutoConnectFailTips() {
		if (wifiSwitchedManually) {
			return false;
		}
		if (AppUtils.isTargetSdk29Plus()) {
			final Intent intent = new Intent(requireActivity(), ApConfig1TipsActivity.class);
			intent.putExtra("request_wifi_ssid", wifiSsid);
			intent.putExtra("deviceNameTitle", getString(R.string.automatic_connect_fail));
			intent.putExtra("add_device_scheme", addDeviceScheme);
			startActivityForResult(intent, REQUEST_WIFI_TIPS);
			return true;
		}
		return false;
	}

	/**
	 * Shows the device-offline page at once, then checks the server socket on a pool thread. The
	 * result comes back through MSG_DEVICE_TIMEOUT, which shows the same page again after handling
	 * the code.
	 */
	private void onDeviceTimeout() {
		MyLogger.ylog().i("timeout");
		showErrorPage(StringUtils.getString(R.string.device_net_error),
				StringUtils.getString(R.string.ap_bind_wifi_device_offline_tips));
		ThreadPoolManager.getInstance().submitPool4(new Runnable() {
			@Override
			public void run() {
				final boolean connected = SocketConnectionManager.getInstance().isServerConnected();
				final Message msg = getHandler(ApBindFragment.this).obtainMessage(MSG_DEVICE_TIMEOUT);
				msg.arg1 = connected ? 0 : 10258;
				getHandler(ApBindFragment.this).sendMessage(msg);
			}
		});
	}

	/**
	 * A saved password is shown masked, with long-press turned off; without one, the box is empty
	 * and shows plain text. In quick-connect mode the visibility toggle is hidden when a password
	 * was saved. The toggle always ends unchecked.
	 */
	private void fillWifiPassword(final String ssid) {
		editInputWifiPwd.setEnabled(true);
		editInputWifiPwd.setHint(R.string.ap_config_wifi_password_hint);
		editInputWifiPwd.showDeleteDrawable();
		final String savedPassword = WifiPasswordPrefs.getWifiPassword(requireContext(), ssid);
		if (!TextUtils.isEmpty(savedPassword)) {
			if (isQuickConnect) {
				cbPwdVisibility.setVisibility(View.GONE);
			} else {
				cbPwdVisibility.setVisibility(View.VISIBLE);
			}
			editInputWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			editInputWifiPwd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			editInputWifiPwd.setLongClickable(false);
			editInputWifiPwd.setIntactText(savedPassword);
		} else {
			editInputWifiPwd.setTransformationMethod(null);
			editInputWifiPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editInputWifiPwd.setLongClickable(true);
			editInputWifiPwd.setText("");
			cbPwdVisibility.setVisibility(View.VISIBLE);
		}
		cbPwdVisibility.setChecked(false);
	}

	/**
	 * Used for open networks; btnFinish skips the length check while the box is disabled.
	 */
	private void disablePasswordInput() {
		editInputWifiPwd.setHint(R.string.ap_config_wifi_password_disable_hint);
		editInputWifiPwd.setText("");
		editInputWifiPwd.setEnabled(false);
		editInputWifiPwd.hideDeleteDrawable();
	}

	/**
	 * Accepts a ScanResult or an EntityWifi. passwordDisabled is reset first so that a previously
	 * chosen open network does not carry over.
	 */
	private void setCheckedWifi(final Object wifiInfo) {
		passwordDisabled = false;
		MyLogger.ylog().i("setCheckedWifi: " + wifiInfo);
		if (wifiInfo != null) {
			if (wifiInfo instanceof ScanResult) {
				final ScanResult scanResult = (ScanResult) wifiInfo;
				checkedWifiSsid = scanResult.SSID;
				checkedWifiSecurity = WifiHelper.getAuthType(scanResult);
				passwordDisabled = !WifiHelper.isSecured(scanResult);
			} else if (wifiInfo instanceof EntityWifi) {
				final EntityWifi entityWifi = (EntityWifi) wifiInfo;
				checkedWifiSsid = entityWifi.getSsid();
				checkedWifiSecurity = WifiHelper.getAuthTypeOf(entityWifi);
				checkedWifiAuth = entityWifi.getAuth();
				passwordDisabled = WifiHelper.isOpenNetwork(entityWifi);
			}
			// 记录密码最短长度，WEP为5位，其余为8位
			tvWifiSelected.setTag(Integer.valueOf("WEP".equals(checkedWifiSecurity) ? 5 : 8));
			tvWifiSelected.setText(checkedWifiSsid);
			// Open networks stop here with the box disabled; secured ones get the saved password
			// for the SSID, if there is one.
			if (passwordDisabled) {
				disablePasswordInput();
				return;
			}
			fillWifiPassword(checkedWifiSsid);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Manual connection returned: move to step 5, reset both countdowns and start the bind
		// countdown (150 s for alarm-host models, otherwise 60), then check the network once
		// straight away.
		if (requestCode == REQUEST_MANUAL_CONNECT) {
			//手动连接wifi返回
			switchStep(5);
			MyLogger.ylog().i("手动连接外网");
			startRadarAnimation();
			connectCountdown = CONNECT_TIMEOUT;
			if (entityDevice != null && ProductManager.getInstance().isAlarmHostModel(entityDevice.getModelId())) {
				countdownSeconds = 150;
			} else {
				countdownSeconds = BIND_TIMEOUT;
			}
			bindCountdownStart = countdownSeconds;
			handler.sendEmptyMessage(MSG_COUNTDOWN);
			handler.removeMessages(MSG_CONNECT_COUNTDOWN);
			onNetChanged();
		} else if (requestCode == REQUEST_WIFI_TIPS) {
			// Result 1 sets the flag, so showAutoConnectFailTips returns false from now on, and
			// the bind countdown restarts from 60.
			if (resultCode == 1) {
				wifiSwitchedManually = true;
				countdownSeconds = BIND_TIMEOUT;
				bindCountdownStart = countdownSeconds;
				handler.sendEmptyMessage(MSG_COUNTDOWN);
			} else {
				returnToReset();
			}
		} else if (requestCode == REQUEST_SELECT_WIFI && data != null) {
			final int type = data.getIntExtra("parameter", 0);
			final Object wifiInfo;
			// Type 0 reads the network as a Parcelable and type 1 as a Serializable; other types
			// are ignored.
			switch (type) {
				case 0:
					wifiInfo = data.getParcelableExtra("wifi");
					if (wifiInfo != null) {
						setCheckedWifi(wifiInfo);
					}
					break;
				case 1:
					wifiInfo = data.getSerializableExtra("wifi");
					if (wifiInfo != null) {
						setCheckedWifi(wifiInfo);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Starts binding at most once. It needs a connected network, no bind already under way, a
	 * current SSID that is non-empty and not defaultSsid, and the Wi-Fi settings already sent.
	 * Both NetChangeHelper and every reconnect tick call it.
	 */
	@Override
	public void onNetChanged() {
		MyLogger.ylog().i("onNetChanged: ");
		NetworkInfo networkInfo = NetworkUtils2.getNetworkInfo(mAppContext);
		MyLogger.ylog().d("networkInfo:" + networkInfo + ",isRequesting:" + isRequesting);
		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && !isRequesting) {
			String currentSSID = "";
			// Without a hotspot manager the SSID stays empty, so nothing starts after the manager
			// has been released.
			if (apConnectManager != null) {
				currentSSID = apConnectManager.getCurrentSsid();
			}
			if (!StringUtil2.isEmpty(currentSSID) && (defaultSsid == null || !defaultSsid.equals(currentSSID))) {
				MyLogger.ylog().i("手机连接成功外网");
				if (!sendWifiDone) {
					MyLogger.ylog().i("还没有发送给设备WiFi和密码");
					return;
				}
				switchStep(5);
				handler.removeMessages(MSG_CONNECT_COUNTDOWN);
				// The hotspot manager is released before binding, and later calls see it as null.
				apConnectManager.resetWifiList();
				apConnectManager.release();
				apConnectManager = null;
				//再进行绑定
				isRequesting = true;
				dismissDialogs();
				tryBindDevice();
				return;
			}
			MyLogger.ylog().i("监听到网络变化，但是当前连接的非外网wifi");
		}
	}

	/**
	 * Stops the hotspot tick and any running bind tick, then starts the bind countdown: 60 s, or
	 * 150 s for alarm-host models, which also start GatewayBindController after 3 s. Other devices
	 * are bound later, from the online check and the bind-status query. If no device has been
	 * found, no countdown starts.
	 */
	private void tryBindDevice() {
		MyLogger.ylog().i("tryBindDevice: ");
		handler.removeMessages(MSG_CONNECT_AP);
		handler.removeMessages(MSG_COUNTDOWN);
		final EntityDevice entityDevice = getEntityDevice(this);
		if (entityDevice != null) {
			countdownSeconds = BIND_TIMEOUT;
			String modelId = entityDevice.getModelId();
			if (ProductManager.getInstance().isAlarmHostModel(modelId)) {
				countdownSeconds = 150;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startBindAlarmFor(ApBindFragment.this);
					}
				}, 3 * 1000);
			}
			bindCountdownStart = countdownSeconds;
			handler.sendEmptyMessage(MSG_COUNTDOWN);
		}
	}

	/**
	 * Errors from dismissal are logged and swallowed so that they cannot stop the bind that
	 * follows.
	 */
	private void dismissDialogs() {
		try {
			if (wifiSettingDialog != null && wifiSettingDialog.isShowing()) {
				wifiSettingDialog.dismiss();
			}
			if (deviceDialog != null && deviceDialog.isShowing()) {
				deviceDialog.dismiss();
			}
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
	}

	/**
	 * Reads all flow arguments and picks the mode. Quick-connect shows only the SSID and password
	 * input, while the normal mode starts the hotspot flow at once.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hubBindStatusQuery = new BindStatusQuery(mAppContext);
		hubBindStatusQuery.setCallback(this);
		wifiSsid = getArguments().getString("oldSSID");
		wifiPassword = getArguments().getString("password");
		securityType = getArguments().getString("securityType");
		defaultSsid = getArguments().getString("default_ssid");
		addDeviceScheme = getArguments().getString("add_device_scheme");
		isQuickConnect = getArguments().getBoolean(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, false);
		bleDevice2 = (Device) getArguments().getSerializable("ble_device");
		// Defaulted to empty so that the scheme comparisons below cannot throw.
		if (addDeviceScheme == null) {
			addDeviceScheme = "";
		}
		deviceTypeName2 = getArguments().getString("deviceTypeName");
		if (deviceTypeName2 == null) {
			deviceTypeName2 = "";
		}
		netChangeHelper = NetChangeHelper.getInstance(mAppContext);
		if (isQuickConnect) {
			checkedWifiSsid = wifiSsid;
			tvWifiSelected.setText(checkedWifiSsid);
			fillWifiPassword(wifiSsid);
			switchStep(6);
			navigationBar.setCenterTitleText(getString(R.string.add_ap_step_3));
			navigationBar.setLeftImage(R.drawable.nav_back_black_n);
			tvInputWifiTips.setText(getString(R.string.quick_connect_setup_wifi_type_tips));
			navigationBar.setBarLeftListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QuicklyConnectBleManager.getInstance().release();
					getActivity().finish();
				}
			});
		} else {
			switchStep(3);
			tvLargeNotFound.setVisibility(View.VISIBLE);
			init();
			initOnlineChecker();
			// Socket schemes give 43, hanger schemes give 52 and host/alarmHost gives 113; any
			// other scheme keeps 0.
			if (addDeviceScheme.equals("socket/coco") || addDeviceScheme.equals("socket/yidong")
					|| addDeviceScheme.equals("socket/yidong_wfg3")
					|| addDeviceScheme.equals("socket/s20c") || addDeviceScheme.equals("socket/s30")
					|| addDeviceScheme.equals("socket/lincoln")) {
				deviceTypeCode = 43;
			} else if (addDeviceScheme.equals("hanger/zicheng") || addDeviceScheme.equals("hanger/aoke")
					|| addDeviceScheme.equals("hanger/liangba") || addDeviceScheme.equals("hanger/mairun") ||
					addDeviceScheme.equals("hanger/banghe") || addDeviceScheme.equals("hanger/yushun") ||
					addDeviceScheme.equals("hanger/zenlavex") ||
					addDeviceScheme.equals("hanger/zenlavex_ly20w") || addDeviceScheme.equals("hanger/zenlavex_a20")
					|| addDeviceScheme.equals("hanger/zenlavex_ly30w")) {
				deviceTypeCode = 52;
			} else if (addDeviceScheme.equals("host/alarmHost")) {
				deviceTypeCode = 113;
			}
			rvSteps.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * A successful online result (result 0, online 1) marks the device as bound, saves the
	 * password for the SSID, sets its status online and posts a view event. The bind-status query
	 * then decides whether to bind.
	 */
	private void initOnlineChecker() {
		onlineChecker = new DeviceOnlineChecker() {
			@Override
			public void onOnlineResult(final int result, final int online) {
				if (result == 0 && online == 1) {
					setDeviceBound(ApBindFragment.this, true);
					WifiPasswordPrefs.saveWifiPassword(mAppContext, getOldSsid(ApBindFragment.this), getPassword(ApBindFragment.this));
					DeviceStatusDao.getInstance().updateOnlineByUid(getEntityDevice(ApBindFragment.this).getMac(), 1);
					ViewEvent.postViewEvent("device");
					final List<String> macs = new ArrayList<>();
					macs.add(getEntityDevice(ApBindFragment.this).getMac());
					getHubStatusQuery(ApBindFragment.this).queryBindStatus(macs);
				}
			}
		};
	}

	/**
	 * Called when the alarm-host bind gives up; the failure code picks the message once the status
	 * query has answered.
	 */
	private void queryHubBind(final int code) {
		final List<String> macs = new ArrayList<>();
		macs.add(entityDevice.getMac());
		queryHubBindStatus(macs, code);
	}

	/**
	 * Outcomes are checked in order. First comes another family of the current user, including a
	 * name left in boundFamilyName by an earlier query. Then code 117 shows the already-bound tip,
	 * and 27 the added-by-another-account tip. Last, any server message for the code appears in a
	 * dialog whose button finishes the activity. If none applies, nothing is shown.
	 */
	private void queryHubBindStatus(final List<String> macs, final int code) {
		final BindStatusQuery hubStatusQuery = new BindStatusQuery(mAppContext);
		hubStatusQuery.setCallback(new BindStatusQuery.BindStatusCallback() {
			@SuppressLint("StringFormatInvalid")
			@Override
			public void onQueryHubBindStatus(final int result, final List<HubBindStatus> binds) {
				// Only the first status entry is considered.
				if (result == 0 && binds != null && binds.size() > 0) {
					final String userId = binds.get(0).getUserId();
					final String familyId = binds.get(0).getFamilyId();
					final String currentUserId = UserAccountPreferences.getCurrentUserId(mAppContext);
					final String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
					MyLogger.ylog().d("userId:" + userId + ",currentUserId:" + currentUserId);
					if (!StringUtil2.isEmpty(userId) && userId.equals(currentUserId)) {
						if (!StringUtil2.isEmpty(familyId) && !familyId.equals(currentFamilyId)) {
							final Family boundFamily = FamilyDao.getInstance().getByFamilyId(familyId);
							if (boundFamily != null) {
								setBoundFamilyName(ApBindFragment.this, boundFamily.getFamilyName());
							}
						}
					}
				}
				MyLogger.ylog().i("onQueryHubBindStatus: " + getBoundFamilyName(ApBindFragment.this) + ",errorCode: " + code);
				if (!StringUtil2.isEmpty(getBoundFamilyName(ApBindFragment.this))) {
					gotoTipsFor(ApBindFragment.this, String.format(StringUtils.getString(R.string.binded_other_family),
							getBoundFamilyName(ApBindFragment.this)));
					return;
				}
				if (code == 117) {
					gotoTipsFor(ApBindFragment.this, StringUtils.getString(R.string.device_binded));
					return;
				}
				if (code == 27) {
					gotoTipsFor(ApBindFragment.this, StringUtils.getString(R.string.add_hub_added_by_other_account));
					return;
				}
				final String errorMessage = ErrorMessages.getServerErrorMessage(mAppContext, code);
				if (errorMessage != null) {
					final CustomizeDialog dialog = new CustomizeDialog(requireActivity());
					dialog.setTitle(errorMessage);
					dialog.showSingleBtnDialog(getString(R.string.phone_net_error_tip), ButtonTextStyle.KNOW_BTN,
							new OnBtnClickL() {
								@Override
								public void onBtnClick() {
									dialog.dismiss();
									requireActivity().finish();
								}
							});
				}
			}
		});
		hubStatusQuery.queryBindStatus(macs);
	}

	/**
	 * Binds an alarm host through GatewayBindController, using the device MAC as uid, and resets
	 * bindRetryCount to 3 on each run. The listener's two callbacks carry the failure and success
	 * outcomes.
	 */
	private void startBindAlarm() {
		bindRetryCount = 3;
		MyLogger.commLog().e("startBindAlarm()");
		if (gatewayBindController == null) {
			gatewayBindController = new GatewayBindController(mAppContext);
		}
		gatewayBindController.setListener(new HubUpgradeListener() {
			@Override
			public void onUpgradeRequired(final String uid, final int result) {
				MyLogger.commLog().e("onAddHubFail()-uid = " + uid + " result = " + result);
				setBindError(ApBindFragment.this, DeviceTypeUtil.isSpecialType8(result));
				if (isBindCancelled(ApBindFragment.this)) {
					return;
				}
				// For results 109, 117 and 27, the first three failures are retried and the fourth
				// ends the flow. The count goes 3 -> 2 -> 1 -> 0 across three retries; with 0 the
				// handler is cleared and the bind error is shown. Other results are retried
				// without using up the count.
				if ((result == 109 || result == 117 || result == 27) && bindRetryCount == 0) {
					getHandler(ApBindFragment.this).removeCallbacksAndMessages(null);
					navigationBar.setVisibility(View.GONE);
					stopRadarAnimation();
					showBindErrorFor(ApBindFragment.this, result);
					return;
				}
				if (result == 109 || result == 117 || result == 27) {
					if (bindRetryCount >= 0) {
						--bindRetryCount;
					}
				}
				// Retries every 3 s, but only while the bind countdown is still running;
				// stopAllWork sets it to zero.
				if (getCountdownSeconds(ApBindFragment.this) > 0) {
					getHandler(ApBindFragment.this).postDelayed(new Runnable() {
						@Override
						public void run() {
							MyLogger.commLog().e("onAddHubFail()-继续绑定uid = " + getEntityDevice(ApBindFragment.this).getMac());
							final AddHubBean addHub = new AddHubBean();
							addHub.setUid(getEntityDevice(ApBindFragment.this).getMac());
							getHubAddHelper(ApBindFragment.this).bindHub(addHub, true, NewDeviceAddActivity.bindSource, addHub.isMinHub());
						}
					}, 3000);
				}
			}

			@Override
			public void onUpgradeFinished(final String uid) {
				MyLogger.commLog().e("onAddHubSuccess()-uid = " + uid);
				if (isBindCancelled(ApBindFragment.this)) {
					return;
				}
				WifiPasswordPrefs.saveWifiPassword(mAppContext, getOldSsid(ApBindFragment.this), getPassword(ApBindFragment.this));
				// Marks the flow done so that duplicate success callbacks return early.
				setBindCancelled(ApBindFragment.this, true);
				UserAccountPreferences.saveLoginStatus(mAppContext, UserAccountPreferences.getLastLoginUserName(mAppContext), 0);
				// When the flow started with a BLE device, the app returns to that device instead
				// of the settings page. If its UART link is up it goes straight to
				// BleDeviceConfig2Activity, otherwise through CommonBleConnectActivity, which is
				// told to open that screen after connecting. All other activities except
				// MainActivity and SmartLockActivity are closed.
				if (getBleDevice(ApBindFragment.this) != null) {
					if (UartBleManager.getInstance().isConnected(getBleDevice(ApBindFragment.this).getBlueExtAddr())) {
						ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
						ActivityNavigator.startDeviceActivity(requireActivity(), BleDeviceConfig2Activity.class, getBleDevice(ApBindFragment.this));
					} else {
						final Intent intent = new Intent();
						intent.putExtra("device", getBleDevice(ApBindFragment.this));
						intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
						ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(), SmartLockActivity.class.getName());
						ActivityNavigator.startActivityWithIntent(requireActivity(), CommonBleConnectActivity.class, intent);
					}
					requireActivity().finish();
					return;
				}
				// Otherwise a Device is built from the stored gateway record, with type 113, for
				// the settings page.
				final Gateway gateway = GatewayDao.getInstance().getByUid(getEntityDevice(ApBindFragment.this).getMac());
				final Device device = new Device();
				device.setUid(getEntityDevice(ApBindFragment.this).getMac());
				device.setModel(gateway.getModel());
				device.setDeviceName(gateway.getHomeName());
				device.setDeviceType(113);
				openDeviceSettingFor(ApBindFragment.this, device);
			}
		});
		if (entityDevice != null) {
			final AddHubBean addHub = new AddHubBean();
			addHub.setUid(entityDevice.getMac());
			gatewayBindController.bindHub(addHub, true, NewDeviceAddActivity.bindSource, addHub.isMinHub());
		} else {
			MyLogger.commLog().e("startBindAlarm()-entityDevice is null.");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Retry and cancel both stop all work and go back to the reset step.
			case R.id.btnRetry:
			case R.id.btnCancel:
				returnToReset();
				break;
			case R.id.btnFinish:
				// Quick-connect submit. It requires an SSID and, while the box is enabled, a
				// password of at least the tagged length (8 if there is no tag); e.g. WEP accepts
				// 5 characters, while a 7-character WPA password is rejected. The values then go
				// to the change-network or the adding activity, depending on the quick-connect
				// mode.
				final String oldSsid = tvWifiSelected.getText().toString();
				final String password = editInputWifiPwd.getText().toString();
				MyLogger.hzqLog().d("btnNext-> ssid: " + oldSsid + ", password length: " + password.length());
				final Object passwordDigitsObj = tvWifiSelected.getTag();
				final int passwordDigits = passwordDigitsObj instanceof Integer ? (int) passwordDigitsObj : 8;
				if (TextUtils.isEmpty(oldSsid)) {//判断当前Wi-Fi名为空
					ToastUtil.showToast(R.string.ap_config_ssid_empty);
					return;
				}
				// 密码不满足条件时不调整页面
				if (editInputWifiPwd.isEnabled()) {
					if (TextUtils.isEmpty(password) || password.length() < passwordDigits) {//判断当前Wi-Fi密码为空或过短
						StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_CheckPwdLength), null);
						if (TextUtils.isEmpty(password)) {
							ToastUtil.showToast(R.string.wifi_password_not_null);
						} else if (password.length() < passwordDigits) {
							ToastUtil.showToast(R.string.ap_config_check_psw_length);
						}
						return;
					}
				}
				final Intent intent = new Intent();
				intent.putExtra("oldSSID", oldSsid);
				intent.putExtra("password", password);
				intent.putExtra("auth", checkedWifiAuth);
				// The ble_devices argument is forwarded in its string form when present.
				if (getArguments() != null && getArguments().get("ble_devices") != null) {
					intent.putExtra("ble_devices", getArguments().get("ble_devices").toString());
				}
				if (QuicklyConnectBleManager.getInstance().getConnectMode() == QuicklyConnectBleManager.MODE_CHANGE_NET) {// 修改外网
					ActivityNavigator.startIntentAndFinish(getActivity(), ChangeNetQuickConnectDeviceActivity.class, intent);
				} else {
					ActivityNavigator.startIntentAndFinish(getActivity(), AddingQuickConnectDeviceActivity.class, intent);
				}
				break;
			case R.id.countDownTextView:
				// Models that support the reset tip open ResetTipActivity with their three model
				// flags; other models get the guide dialog.
				if (ProductManager.getInstance().supportsResetTip(entityDevice.getModelId())) {
					boolean s2 = ProductManager.getInstance().isS2(entityDevice.getModelId());
					boolean p20 = ProductManager.getInstance().isP20(entityDevice.getModelId());
					boolean olock = ProductManager.getInstance().isOlock(entityDevice.getModelId());
					Intent resetTipIntent = new Intent(requireActivity(), ResetTipActivity.class);
					resetTipIntent.putExtra("is_s2", s2);
					resetTipIntent.putExtra("is_p20", p20);
					resetTipIntent.putExtra("is_olock", olock);
					startActivity(resetTipIntent);
				} else {
					showAddDeviceGuide();
				}
				break;
			case R.id.finishButton:
				startActivity(new Intent(requireActivity(), MainActivity.class));
				requireActivity().finish();
				break;
			case R.id.tvLargeNotFound://遇到问题
			case R.id.tvNoIdeas:
				showProblemList(productType, deviceTypeName2);
				break;
			case R.id.tvToSelectWifi://选择wifi
				// The keyboard is hidden first, and the selection screen opens 300 ms later
				// through MSG_SELECT_WIFI.
				hideKeyBoard();
				handler.sendEmptyMessageDelayed(MSG_SELECT_WIFI, 300);
				break;
			default:
				break;
		}
	}

	/**
	 * The window content is set after show(). Alarm-host models replace the default layout with
	 * one whose image runs its animation. The button takes theme colours only when a topic color
	 * is set, and it just closes the dialog.
	 */
	public void showAddDeviceGuide() {
		final Dialog dialog = new AlertDialog.Builder(requireActivity()).create();
		dialog.setCancelable(true);
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = -100;
		dialog.show();
		window.setContentView(R.layout.add_sensor_dialog);
		if (entityDevice != null && ProductManager.getInstance().isAlarmHostModel(entityDevice.getModelId())) {
			window.setContentView(R.layout.add_alarm_host_dialog);
			final AnimationDrawable tipAnimation;
			final ImageView tipImageView = (ImageView) window.findViewById(R.id.tipImageView);
			tipAnimation = (AnimationDrawable) tipImageView.getDrawable();
			tipAnimation.start();
		}
		final String topicColor = AppSettingUtil.getTopicColor();
		final Button button = (Button) window.findViewById(R.id.nextButton);// 确定
		if (!TextUtils.isEmpty(topicColor)) {
			button.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mAppContext));
			button.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mAppContext));
		}
		window.findViewById(R.id.nextButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Called once the device has received the network settings. The hotspot tick stops and the
	 * 20-second reconnect countdown starts, unless it or the bind countdown is already queued, so
	 * a repeated result does not restart anything.
	 */
	@Override
	public void onWifiSetResult(final EntitySetWifiResult result) {//发送完成
		MyLogger.ylog().i("startCountDownConnect: " + new Gson().toJson(result));
		if (result != null) {
			deviceCode = result.getCode();
		}
		handler.removeMessages(MSG_CONNECT_AP);
		if (!handler.hasMessages(MSG_CONNECT_COUNTDOWN) && !handler.hasMessages(MSG_COUNTDOWN)) {
			MyLogger.ylog().i("wifi 和密码发送给设备成功");
			connectCountdown = CONNECT_TIMEOUT;
			handler.sendEmptyMessage(MSG_CONNECT_COUNTDOWN);
		} else {
			MyLogger.ylog().i("绑定页面已经有重连外网WiFi倒计时了");
		}
	}

	/**
	 * Stores the found device. Four fixed model IDs set isAlarmHost, which makes the next bind
	 * tick show a dialog instead of binding.
	 */
	@Override
	public void onDeviceFound(EntityDevice device) {
		this.entityDevice = device;
		MyLogger.ylog().i("getEntityDevice: " + new Gson().toJson(device));
		switchStep(4);
		if (device != null && ("e61abdb0e9734630ade0c192e2c07793".equals(device.getModelId())
				|| "ae47e663763d4abd91e518a7eb9453f6".equals(device.getModelId())
				|| "7ff75925cf3c4ed2beeabca61cb556a5".equals(device.getModelId())
				|| "1e405d3061cc41789b7284ccb66fb770".equals(device.getModelId()))) {
			isAlarmHost = true;
		}
	}

	/**
	 * Answer to the status query started after the device came online. If the device is bound to
	 * the current family, the already-bound tip is shown. Otherwise, for reset-tip models, an
	 * empty userId means unbound and anything else shows the other-family or other-account tip;
	 * for other models binding always goes ahead. Binding starts 3 s later through bindDevice.
	 */
	@Override
	public void onQueryHubBindStatus(int result, List<HubBindStatus> statuses) {
		if (result == 0) {
			if (statuses != null && statuses.size() > 0) {
				boolean isBind = false;
				final String userId = statuses.get(0).getUserId();
				final String familyId = statuses.get(0).getFamilyId();
				final String currentUserId = UserAccountPreferences.getCurrentUserId(mAppContext);
				final String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
				MyLogger.ylog().d("userId:" + userId
						+ ",currentUserId:" + currentUserId);
				MyLogger.ylog().d("familyId:" + familyId
						+ ",currentFamilyId:" + currentFamilyId);
				if (statuses.get(0) != null) {
					if (familyId != null && familyId.equals(currentFamilyId)) {//绑定本家庭了
						handler.removeMessages(MSG_COUNTDOWN);
						stopRadarAnimation();
						gotoTips(StringUtils.getString(R.string.device_binded));
					} else {
						if (ProductManager.getInstance().supportsResetTip(entityDevice.getModelId())) {
							if (!StringUtil2.isEmpty(userId) && userId.equals(currentUserId)) {//同个账号
								if (!StringUtil2.isEmpty(familyId) && !familyId.equals(currentFamilyId)) {//绑定其他家庭了
									Family bindedFamily = FamilyDao.getInstance().getByFamilyId(familyId);
									if (bindedFamily != null) {
										boundFamilyName = bindedFamily.getFamilyName();
									}
								}
							}
							if (StringUtil2.isEmpty(userId)) {//未绑定
								isBind = true;
							} else {
								MyLogger.ylog().i("onQueryHubBindStatus: isNeedBind => false");
								if (!StringUtil2.isEmpty(boundFamilyName)) {
									handler.removeMessages(MSG_COUNTDOWN);
									stopRadarAnimation();
									gotoTips(String.format(StringUtils.getString(R.string.binded_other_family), boundFamilyName));
								} else {
									handler.removeMessages(MSG_COUNTDOWN);
									stopRadarAnimation();
									gotoTips(StringUtils.getString(R.string.add_hub_added_by_other_account));
								}
							}
						} else {
							isBind = true;
						}
						MyLogger.ylog().i("onQueryHubBindStatus: need bind: " + isBind);
						if (isBind) {
							//没绑定自动进行绑定
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									retryBindFor(ApBindFragment.this);
								}
							}, 3 * 1000);
						}
					}
				}
			}
		} else {
			// Codes 10258 and 10322 retry the query every 2 s through MSG_QUERY_BIND. Any other
			// error only shows a toast, and binding does not start.
			if (result == 10258 || result == 10322) {
				if (handler != null) {
					MyLogger.ylog().i("查询绑定状态超时，重新尝试");
					handler.removeMessages(MSG_QUERY_BIND);
					handler.sendEmptyMessageDelayed(MSG_QUERY_BIND, 2000);
				}
			} else {
				ToastUtil.showErrorToast(result);
			}
		}
	}

	@Override
	public void onConnected2() {

	}

	@Override
	public void onScanTimeout() {
		MyLogger.ylog().i("自动连接热点、发送wifi配置失败");
		showErrorPage(StringUtils.getString(R.string.wifi_config_send_fail),
				StringUtils.getString(R.string.ap_bind_wifi_send_error_tips));
	}

	@Override
	public void onApConnectFail() {
		MyLogger.ylog().i("创建socket 失败了");
		// Both socket failures lead to the same device-offline page.
		if (handler != null) {
			handler.removeMessages(MSG_SOCKET_FAIL);
			handler.sendEmptyMessage(MSG_SOCKET_FAIL);
		}
	}

	@Override
	public void onWifiConfigFail() {
		MyLogger.ylog().i("socket 断开连接了");
		if (handler != null) {
			handler.removeMessages(MSG_SOCKET_FAIL);
			handler.sendEmptyMessage(MSG_SOCKET_FAIL);
		}
	}

	/**
	 * The list itself is not used here; its arrival only shows the phone-network error page.
	 */
	@Override
	public void onWifiListReady(ArrayList<Object> wifiList) {
		showErrorPage(StringUtils.getString(R.string.phone_net_error),
				StringUtils.getString(R.string.ap_bind_wifi_phone_offline_tips));
	}

	/**
	 * Always unbinds the MAC first, and DeviceUnbindListener starts the actual bind once the
	 * unbind succeeds. Fresh listener objects are created on each call. Nothing happens while no
	 * device has been found or after an unbind has already succeeded.
	 */
	private void bindDevice() {
		final EntityDevice entityDevice = getEntityDevice(this);
		if (entityDevice == null || unbinding) {
			MyLogger.commLog().e("startBind()-entityDevice is null.");
			return;
		}
		bindCallback = new DeviceBindListener(this);
		unbindCallback = new DeviceUnbindListener(this);
		unbindCallback.unBind(mAppContext, entityDevice.getMac());
	}

	@Override
	public void onConnectSuccess() {
		switchStep(4);
		// Lets onNetChanged start binding once the phone is back on another network.
		sendWifiDone = true;
	}

	@Override
	public void onSendFail2() {
		stopRadarAnimation();
		handler.sendEmptyMessage(MSG_SEND_FAIL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new WifiBindHandler(new WeakReference<>(this));
	}

	/**
	 * Stops every countdown and callback before the fragment goes away, then requests garbage
	 * collection.
	 */
	@Override
	public void onDestroy() {
		stopRadarAnimation();
		stopAllWork();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is added on every resume and removed only by stopAllWork. A tip stored
		// while paused is shown now.
		netChangeHelper.addListener(this);
		if (!TextUtils.isEmpty(pendingTips)) {
			gotoTips(pendingTips);
		}
	}

	/**
	 * Setting countdownSeconds to zero stops every retry path that checks it (bind, unbind, hub
	 * bind and status query). The hotspot listener is cleared before release so that it reports
	 * nothing more.
	 */
	private void stopAllWork() {
		countdownSeconds = 0;
		handler.removeCallbacksAndMessages(null);
		if (netChangeHelper != null) {
			netChangeHelper.removeListener(this);
		}
		if (bindCallback != null) {
			bindCallback.stopBind();
		}
		if (gatewayBindController != null) {
			gatewayBindController.cancelBind();
		}
		if (apConnectManager != null) {
			apConnectManager.setListener(null);
			apConnectManager.release();
			apConnectManager = null;
		}
	}

	/**
	 * Goes back to the ResetApDeviceFragment if the fragment manager still holds one, removing
	 * this fragment; otherwise it closes the activity.
	 */
	private void returnToReset() {
		stopRadarAnimation();
		stopAllWork();
		final Fragment fragmentByTag = requireActivity().getSupportFragmentManager()
				.findFragmentByTag(ResetApDeviceFragment.class
						.getSimpleName());
		if (fragmentByTag instanceof ResetApDeviceFragment) {
			requireActivity().getSupportFragmentManager().beginTransaction()
					.remove(ApBindFragment.this)
					.replace(((ApConfigV2Activity) requireActivity()).getContainerId(), fragmentByTag,
							fragmentByTag.getClass().getSimpleName()).commitAllowingStateLoss();
		} else {
			requireActivity().finish();
		}

	}

	@Override
	public boolean onBackPressed() {
		return true;
	}
}
