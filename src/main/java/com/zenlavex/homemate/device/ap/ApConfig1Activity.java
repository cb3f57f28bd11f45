/*
 * Runs the "get the device ready" screen of the add-device flow. On create it fills the title, tip
 * text and illustration, either from a stored per-language step record when a QR code arrived, or
 * from a long chain of add-device schemes. Some schemes require a confirmation checkbox before the
 * next button is enabled. Pressing next checks that location service is on and location permission
 * is granted, then opens the Wi-Fi config screen or the AP search screen. The "switch/r40w2z"
 * scheme instead steps through three stages by relaunching the flow with a step extra.
 */
package com.zenlavex.homemate.device.ap;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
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
import com.karumi.dexter.listener.DexterError;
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
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.ap.qrcode.WifiConfigActivity;
import com.zenlavex.homemate.image.DisplayImageOptions;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.image.ImageScaleType;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeTabView;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import app.theme.ThemeDrawables;

/**
 * 配网——开机提示界面
 */

public class ApConfig1Activity extends BaseActivity {

	private static final String TAG = ApConfig1Activity.class.getName();

	/**
	 * Request codes that onActivityResult uses to tell whether the user came back from the
	 * location-source settings page or the Wi-Fi settings page.
	 */
	private static final int REQUEST_LOCATION_SETTINGS = 1;
	private static final int REQUEST_WIFI_SETTINGS = 2;
	/**
	 * Each step constant has two uses: it is a stage of the staged "switch/r40w2z" flow (sent as
	 * the "north_america_switch_add_step" extra) and a tab index for setupClotheshorseView.
	 */
	public final static int STEP_START = 0;
	public final static int STEP_SECOND = 1;
	public final static int STEP_THIRD = 2;
	/**
	 * The frame animation that many schemes start on deviceImage; onDestroy stops it.
	 */
	private AnimationDrawable animDrawable;
	/**
	 * Optional device from the "ble_device" extra; startSearch forwards it only when it is
	 * non-null.
	 */
	private Device bleDevice;
	private ImageManager imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * The device name shown in the title and forwarded to later screens. It is the first '@'
	 * segment of the step info in the QR branch, or the "deviceTypeName" extra (with "" as
	 * fallback) otherwise.
	 */
	private String deviceTypeName;
	/**
	 * Set to "" when the extra is missing, so the many equals() checks in this class never run on
	 * null.
	 */
	private String addDeviceScheme;
	/**
	 * When non-null, onCreate takes its texts and image from the database record keyed by this QR
	 * code id, and the scheme-specific setup is skipped.
	 */
	private QRCode qrCode;
	private String ssid, password;

	private AppProductType productType;
	/**
	 * From the "from_scanned_result" extra; it decides whether the clotheshorse screen preselects
	 * a remote.
	 */
	private boolean fromScannedResult = false;
	/**
	 * Current stage of the staged flow: 0, 1 or 2. It defaults to 0 when the extra is absent.
	 */
	private int northAmericaSwitchAddStep = 0;

	// 以下为view标记-------------------------------------------------------------
	private NavigationBar navigationBar;
	private TextView tipTextView;
	/**
	 * Underlined link; tapping it opens the add-tip dialog.
	 */
	private TextView linkTextView;
	private TextView readyTextView;
	/**
	 * Secondary action that is shown only by the staged "switch/r40w2z" scheme.
	 */
	private TextView skipTextView;
	private Button nextButton;
	private ImageView deviceImage;
	/**
	 * Holds the confirmation checkbox; schemes that show it also start with the next button
	 * disabled.
	 */
	private LinearLayout checkLayout;
	private RelativeLayout remoteSelectLayout;
	private CheckBox checkBox;
	/**
	 * GIF used by some schemes; onDestroy stops it.
	 */
	private GifDrawable gifDrawable;

	private WifiManager wifiManager;
	private TimingCountdownTabView remoteSelectTab;
	private ThreeTabView threeTabView;
	// 权限监听
	private MultiplePermissionsHandler permissionHelper;
	/**
	 * Together with the next flag, makes the granted and denied handling run at most once for each
	 * press of next; next() resets both.
	 */
	private boolean locationPermissionRequested;
	private boolean locationPermissionDenyHandled;

	/**
	 * If a WifiHelper exists and reports that Wi-Fi is not enabling, the user is asked to turn
	 * Wi-Fi on. Otherwise the search starts right away with the current SSID recorded as the
	 * network to return to.
	 */
	private void checkWifiAndSearch() {
		if (apHelper != null && !apHelper.isWifiEnabling()) {
			showWifiEnableDialog(apHelper);
		} else {
			startSearch(getOldSsid(apHelper));
		}
	}

	/**
	 * 获取保存的原Wifi信息
	 *
	 * @return 保存的原Wifi, 未保存为空串
	 */
	private String getOldSsid(WifiHelper wifiHelper) {
		// Returns the current SSID only when there is connection info, a valid login, and the
		// phone is not on a device hotspot (alink_ZENLAVEX or the default AP SSID). Otherwise it
		// returns "". The value goes to the search screen as "oldSSID".
		if (WifiHelper.getConnectionInfo2() != null) {
			String currentSSID = WifiHelper.getCurrentSsid();
			// A logged-out session or a hotspot SSID yields "", so the search screen gets no
			// network to restore.
			if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()
					&& (!StringUtil2.isEmpty(currentSSID) && !currentSSID.contains("alink_ZENLAVEX") && !currentSSID.contains(ApConstants
					.DEFAULT_SSID))) {
				String oldSsid = currentSSID;
				Log.d(TAG, "Need save oldSSID:" + oldSsid);
				return oldSsid;
			}
		}
		return "";
	}

	/**
	 * Closes the shared AP socket client and releases the config manager before launching the
	 * search, so the new search does not start on a previous session's connection.
	 */
	private void startSearch(String oldSsid) {
		ApSocketClient.getInstance().close();
		ApConfigManager.getInstance().release();
		Intent intent = new Intent(ApConfig1Activity.this, ApConfigSearchActivity.class);
		// An empty string here means there is no network to switch back to after configuration.
		intent.putExtra("oldSSID", oldSsid);
		intent.putExtra("add_device_scheme", addDeviceScheme);
		if (bleDevice != null) {
			intent.putExtra("ble_device", bleDevice);
		}
		intent.putExtra("deviceTypeName", deviceTypeName);
		startActivity(intent);
	}

	/**
	 * Click dispatch for the views this activity registers itself on in onCreate: the link, the
	 * skip text, the checkbox and the next button.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.tipTextView2:
				showAddTipDialog();
				break;
			case R.id.cb_check:
				// The next button follows the confirmation checkbox; unchecking it disables the
				// button again.
				nextButton.setEnabled(checkBox.isChecked());
				break;
			case R.id.nextButton:
				// The staged scheme advances through goNextStep; every other scheme goes straight
				// to the location and permission checks in next().
				if (addDeviceScheme.equals("switch/r40w2z")) {
					goNextStep();
				} else {
					next();
				}
				break;
			case R.id.tipTextView4:
				if (addDeviceScheme.equals("switch/r40w2z")) {
					// Skip handling depends on the stage. At stage 0 it explains what to do
					// without an installed light. At stage 1 it jumps directly to stage 2 (reset),
					// skipping the breaker-flash stage. At stage 2 it does nothing.
					switch (northAmericaSwitchAddStep) {
						case STEP_START:
							showAddTipDialog();
							break;
						case STEP_SECOND:
							Intent intent = DeviceAddHelper.getNextIntent(this, addDeviceScheme);
							if (intent != null) {
								intent.putExtra("deviceTypeName", deviceTypeName);
								intent.putExtra("productType", productType);
								intent.putExtra("add_device_scheme", addDeviceScheme);
								intent.putExtra("activity_from", ApConfig1Activity.class.getSimpleName());
								// Passes STEP_THIRD so the next screen opens on the reset stage
								// instead of the breaker stage.
								intent.putExtra("north_america_switch_add_step", STEP_THIRD);
								startActivity(intent);
							}
							break;
						default:
					}
				}
				break;
			default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the QR branch below, which uses imageLoader and imageOptions.
		initImageHelpers();
		setContentView(R.layout.ap_config1_activity);

		// The WifiHelper is created here and later used by checkWifiAndSearch and by the Wi-Fi
		// settings return path.
		apHelper = new WifiHelper(mAppContext);
		bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		deviceImage = (ImageView) findViewById(R.id.blueGrayImageView);
		tipTextView = (TextView) findViewById(R.id.tipTextView1);
		linkTextView = (TextView) findViewById(R.id.tipTextView2);
		linkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		linkTextView.setOnClickListener(this);
		readyTextView = (TextView) findViewById(R.id.tipTextView3);
		skipTextView = (TextView) findViewById(R.id.tipTextView4);
		skipTextView.setOnClickListener(this);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        remoteSelectLayout = (RelativeLayout) findViewById(R.id.rl_remote_select);
		checkBox = (CheckBox) findViewById(R.id.cb_check);
		checkBox.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		Intent intent = getIntent();
		productType = (AppProductType) intent.getSerializableExtra("productType");
		addDeviceScheme = intent.getStringExtra("add_device_scheme");
		if (addDeviceScheme == null) {
			addDeviceScheme = "";
		}
		// Missing extra means STEP_START.
		northAmericaSwitchAddStep = intent.getIntExtra("north_america_switch_add_step", 0);
		qrCode = (QRCode) intent.getSerializableExtra("QRCode");
		fromScannedResult = intent.getBooleanExtra("from_scanned_result", false);
		ssid = intent.getStringExtra("ssid");
		password = intent.getStringExtra("password");
		// QR branch: looks up the step info for the phone's language first and falls back to the
		// Chinese record when there is none.
		if (qrCode != null) {
			DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
			DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode
					(mAppContext));
			if (deviceLanguage == null) {
				deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
			}
			if (deviceLanguage != null) {
				String stepInfo = deviceLanguage.getStepInfo();
				// An empty step info triggers a second Chinese lookup when the QR type contains
				// '_'.
				if (TextUtils.isEmpty(stepInfo)) {
					if (!TextUtils.isEmpty(qrCode.getType()) && qrCode.getType().contains("_")) {
						deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
						if (deviceLanguage != null) {
							stepInfo = deviceLanguage.getStepInfo();
						}
					}
				}
				if (stepInfo == null) {
					stepInfo = "";
				}
				// Step info has the form "name@imageUrl@tip". For example, "Plug@u@Hold button"
				// gives name "Plug", image "u" and tip "Hold button". "Plug@u" leaves the tip
				// null, so the layout's text stays. An empty string yields a single empty segment,
				// so the name becomes "" and there is no image URL.
				String[] infos = stepInfo.split("@");
				deviceTypeName = infos[0];
				String imageUrl = null;
				if (infos.length > 1) {
					imageUrl = infos[1];
				}
				String tip = null;
				if (infos.length > 2) {
					tip = infos[2];
				}
				if (tip != null) {
					tipTextView.setText(tip);
				}
				// In this branch only German puts the device name before the word "add"; the
				// scheme branch also does this for Korean.
				if (CommonUtil2.isGerman()) {
					navigationBar.setCenterTitleText(deviceTypeName + " " + getString(R.string.add));
				} else {
					navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
				}
				// While the image loads, the view is hidden and a loading dialog is shown. Every
				// outcome dismisses the dialog, but only success makes the image visible again.
				imageLoader.displayWithOptions(imageUrl, deviceImage, imageOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						deviceImage.setVisibility(View.INVISIBLE);
						showDialogNow(null, getString(R.string.loading0));
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
						dismissDialog();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						deviceImage.setVisibility(View.VISIBLE);
						dismissDialog();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						dismissDialog();
					}
				});
			}
		} else {
			// Scheme branch: each recognised scheme sets its own tip, image and animation; unknown
			// schemes keep the layout defaults.
			deviceTypeName = getIntent().getStringExtra("deviceTypeName");
			if (deviceTypeName == null) {
				deviceTypeName = "";
			}
			if (CommonUtil2.isGerman() || CommonUtil2.isKorean()) {
				navigationBar.setCenterTitleText(deviceTypeName + " " + getString(R.string.add));
			} else {
				navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
			}

			if (addDeviceScheme.equals("socket/coco")) {
				// Uses the drawable already in the layout. It must be an AnimationDrawable,
				// otherwise the cast throws ClassCastException.
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("hanger/liangba")) {
				tipTextView.setText(getString(R.string.liangba_clotheshorse_add_tip));
				deviceImage.setImageResource(R.drawable.bg_aoke_liangba);
			} else if (addDeviceScheme.equals("hanger/zicheng")
					|| addDeviceScheme.equals("hanger/banghe")
					|| addDeviceScheme.equals("hanger/mairun")) {
				// These three hanger schemes also get a two-tab remote picker that swaps the
				// image.
				initRemoteSelectTab();
				tipTextView.setText(getString(R.string.device_clotheshorse_add_tip_oujia));
			} else if (addDeviceScheme.equals("hanger/aoke")) {
				tipTextView.setText(getString(R.string.device_clotheshorse_add_aoke_tip));
				deviceImage.setImageResource(R.drawable.bg_aoke_liangyi);
			} else if (addDeviceScheme.equals("socket/s20c")) {
				tipTextView.setText(getString(R.string.device_add_s20c_text));
				deviceImage.setImageResource(R.drawable.bg_s20c1_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/s31_us")) {
				tipTextView.setText(getString(R.string.device_add_s20c_text));
				deviceImage.setImageResource(R.drawable.bg_s31_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/s30")) {
				tipTextView.setText(getString(R.string.device_add_s20c_text));
				deviceImage.setImageResource(R.drawable.bg_s30_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/s25_us") || addDeviceScheme.equals
					("socket/b25_eu") || addDeviceScheme.equals("socket/b25_uk") || addDeviceScheme
					.equals("socket/b25_aus")) {
				tipTextView.setText(getString(R.string.device_add_s20c_text));
				deviceImage.setImageResource(R.drawable.icon_bg_socket_s25_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/yidong")) {
				tipTextView.setText(getString(R.string.device_add_yidong_text));
				// The language field of the base activity chooses between two animations; only
				// "zh" gets the second one.
				if (!"zh".equals(language)) {
					deviceImage.setImageResource(R.drawable.icon_bg_socket_yd_anim);
				} else {
					deviceImage.setImageResource(R.drawable.icon_bg_yidong_anim);
				}
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/yidong_wfg3")) {
				tipTextView.setText(getString(R.string.device_add_yidong_text));
				deviceImage.setImageResource(R.drawable.icon_bg_yidong_wfg_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/lincoln")) {
				tipTextView.setText(getString(R.string.device_add_feidiao_text));
				deviceImage.setImageResource(R.drawable.icon_bg_feidiao_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("socket/xiaoe")) {
				tipTextView.setText(getString(R.string.device_add_feidiao_xiaoe_text));
				deviceImage.setImageResource(R.drawable.bg_feidiaoxiaoe);
			} else if (addDeviceScheme.equals("socket/zfcstrip")) {
				tipTextView.setText(getString(R.string.device_add_zfc_text));
				deviceImage.setImageResource(R.drawable.bg_zfcstrip);
			} else if (addDeviceScheme.equals("remote/xiaofang")) {
				tipTextView.setText(getString(R.string.device_add_xiaofang_tv_text));
				tipTextView.setGravity(Gravity.LEFT);
				deviceImage.setImageResource(R.drawable.icon_bg_xiaofang_tv_anim);

				// For English only, the image takes layout weight 2 so it fills more of the
				// screen.
				if (CommonUtil2.isEnglish()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
							(LinearLayout
									.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
							.MATCH_PARENT, 2.0f);
					deviceImage.setLayoutParams(params);
				}

				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("sensor/co") || addDeviceScheme.equals("sensor/hcho")) {
				tipTextView.setText(getString(R.string.device_add_add_co_formalin_tips));
				deviceImage.setImageResource(R.drawable.bg_formaldehyde_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("remote/rfallone")) {
				tipTextView.setText(getString(R.string.device_add_rf));
				deviceImage.setImageResource(R.drawable.bg_add_zigbee);
			} else if (addDeviceScheme.equals("curtainmotor/wifi")) {
				tipTextView.setText(getString(R.string.wifi_match_motor));
				deviceImage.setImageResource(R.drawable.bg_add_curtain_motor);
			} else if (addDeviceScheme.equals("water/water_purification")) {
				tipTextView.setText(getString(R.string.water_purification_add_tip));
				deviceImage.setImageResource(R.drawable.bg_water);
                // This scheme requires the confirmation checkbox before next can be pressed.
                checkLayout.setVisibility(View.VISIBLE);
                nextButton.setEnabled(false);
			} else if (addDeviceScheme.equals("hanger/yushun")) {
				tipTextView.setText(getString(R.string.add_yunshun_tip));
				deviceImage.setImageResource(R.drawable.bg_yushun_liangyi);
			} else if (addDeviceScheme.equals("hanger/zenlavex")) {
				int step;
				// A scanned entry opens on tab 1 with the second remote preselected; otherwise the
				// screen opens on tab 0.
				if (fromScannedResult) {
					step = ApConfig1Activity.STEP_SECOND;
					setupClotheshorseView(step, true, true);
				} else {
					step = ApConfig1Activity.STEP_START;
					setupClotheshorseView(step, false, true);
				}
			} else if (addDeviceScheme.equals("hanger/zenlavex_ly20w")) {
				// These variants pass isLiangba false, so when a scanned result opens tab 1 the
				// first remote is preselected.
				setupClotheshorseView(ApConfig1Activity.STEP_START, fromScannedResult, false);
			} else if (addDeviceScheme.equals("hanger/zenlavex_ly30w")) {
				setupClotheshorseView(ApConfig1Activity.STEP_THIRD, fromScannedResult, false);
			} else if (addDeviceScheme.equals("hanger/zenlavex_a20")) {
				setupClotheshorseView(ApConfig1Activity.STEP_SECOND, fromScannedResult, false);
			} else if (addDeviceScheme.equals("light/wifiledlight")) {
				tipTextView.setText(getString(R.string.device_add_colorful_light_text));
				// A GIF load failure is only logged; the image view keeps whatever it showed
				// before.
				try {
					gifDrawable = new GifDrawable(getResources(), R.drawable.colorful_light_anim);
					gifDrawable.setSpeed(1);
					deviceImage.setImageDrawable(gifDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (addDeviceScheme.equals("host/alarmHost")) {
				tipTextView.setText(getString(R.string.host_alarm_add_tips));
                // The help link is hidden for this scheme, so the add-tip dialog can't be opened
                // from here.
                linkTextView.setVisibility(View.GONE);
				deviceImage.setImageResource(R.drawable.bg_alarm_host_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
			} else if (addDeviceScheme.equals("remote/allone3")) {
				checkLayout.setVisibility(View.VISIBLE);
				tipTextView.setText(getString(R.string.device_add_allone3_tv_text));
				readyTextView.setText(R.string.device_add_allone3_ready_tips);
				deviceImage.setImageResource(R.drawable.icon_bg_allone3_tv_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
				nextButton.setEnabled(false);
			} else if (addDeviceScheme.equals("smartlock/c1")
					|| addDeviceScheme.equals("smartlock/s2")) {
				checkLayout.setVisibility(View.VISIBLE);
                tipTextView.setGravity(Gravity.LEFT);
				// Both texts are format strings filled with the lock-sound string.
				tipTextView.setText(getResources().getString(R.string.add_lock_c1_tip, getResources().getString(R.string.c1_lock_sound)));
				linkTextView.setVisibility(View.GONE);
				readyTextView.setText(getResources().getString(R.string.add_lock_c1_tip1, getResources().getString(R.string.c1_lock_sound)));
				nextButton.setEnabled(false);
				if (addDeviceScheme.equals("smartlock/s2")) {
					deviceImage.setImageResource(R.drawable.bg_add_t1);
				} else {
					deviceImage.setImageResource(R.drawable.bg_setting);
				}
			} else if(addDeviceScheme.equals("smartlock/p20") || addDeviceScheme.equals("smartlock/v10")){
				tipTextView.setGravity(Gravity.LEFT);
				tipTextView.setLineSpacing(1f, 1.5f);
				linkTextView.setVisibility(View.GONE);
				tipTextView.setText(getResources().getString(R.string.p20_add_tips));
					checkLayout.setVisibility(View.VISIBLE);
				// Unlike the other checkbox schemes, the enabled state copies the checkbox's
				// current value instead of being forced to false.
				nextButton.setEnabled(checkBox.isChecked());
				readyTextView.setText(getResources().getString(R.string.wifi_setting_started));
				if(addDeviceScheme.equals("smartlock/p20")){
					deviceImage.setImageResource(R.drawable.pic_add_smartlock_p20);
				}
				else if(addDeviceScheme.equals("smartlock/v10")){
					deviceImage.setImageResource(R.drawable.pic_add_v10);
				}
			} else if (addDeviceScheme.equals("sensor/airmonitor")) {
				checkLayout.setVisibility(View.VISIBLE);
				tipTextView.setGravity(Gravity.LEFT);
				tipTextView.setText(getResources().getString(R.string.add_airmonitor_tip));
				linkTextView.setVisibility(View.GONE);
				readyTextView.setText(getResources().getString(R.string.add_airmonitor_config_tip));
				deviceImage.setImageResource(R.drawable.icon_bg_airdetector_anim);
				animDrawable = (AnimationDrawable) deviceImage.getDrawable();
				animDrawable.start();
				nextButton.setEnabled(false);
			} else if (addDeviceScheme.equals("switch/r40w2z")) {
				// Each stage changes the tip, the texts of the skip and next controls, and the
				// image. Stage 2 also retitles the navigation bar and does not show the skip text
				// here.
				switch (northAmericaSwitchAddStep) {
					case STEP_START:
						tipTextView.setText(getString(R.string.porch_light_install_tips));
                        skipTextView.setVisibility(View.VISIBLE);
						skipTextView.setText(getResources().getString(R.string.porch_light_no_install));
						nextButton.setText(getResources().getString(R.string.porch_light_installed));
						deviceImage.setImageResource(R.drawable.pic_r40w2z_bg_add);
						break;
					case STEP_SECOND:
						tipTextView.setText(getString(R.string.porch_light_flash_tips));
						skipTextView.setVisibility(View.VISIBLE);
						skipTextView.setText(getResources().getString(R.string.porch_light_no_flash));
						nextButton.setText(getResources().getString(R.string.porch_light_flash));
						try {
                            gifDrawable = new GifDrawable(getResources(), R.drawable.gif_breaker);
                            gifDrawable.setSpeed(1);
                            deviceImage.setImageDrawable(gifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						break;
                    case STEP_THIRD:
                        tipTextView.setText(getString(R.string.light_r40w2z_add_dialog_pis));
                        navigationBar.setCenterTitleText(getResources().getString(R.string.porch_light_reset));
                        try {
                            gifDrawable = new GifDrawable(getResources(), R.drawable.gif_reset);
                            gifDrawable.setSpeed(1);
                            deviceImage.setImageDrawable(gifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
					default:
				}
			} else if (addDeviceScheme.equals("BathHeater/AUPU")) {
				tipTextView.setText(getString(R.string.bath_heater_aopu_add_tip));
				deviceImage.setImageResource(R.drawable.pic_bathheater_lead);
				checkLayout.setVisibility(View.VISIBLE);
				readyTextView.setText(R.string.listener_tip_sound);
				nextButton.setEnabled(false);
			}

			// Runs after the scheme-specific setup, so when the product type has a detail icon
			// this server image replaces the illustration. The language record falls back to
			// English when none exists for the phone's language.
			AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
			AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable,
					CommonUtil2.getLanguageCode(mAppContext));
			if (appSettingLanguage == null) {
				appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2
						.getEnglishCode());
			}
			if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.
					getDetailIconUrl())) {
				// For example, source "base/", brand "Brand", level 2 and icon "Icon.PNG" give
				// "base/Brand/list/2/Icon.PNG", which is lowercased to
				// "base/brand/list/2/icon.png".
				String imageUrl = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/list/"
						+ productType.getLevel() + "/" + productType.getDetailIconUrl();
				ImageManager.getInstance().displayImage(imageUrl.toLowerCase(), deviceImage);
			}
		}

		// Called last, so any view changes it makes come after the scheme setup above.
		DeviceAddHelper.setupManualView(this, productType, addDeviceScheme);
	}

	/**
	 * 设置衣架配网界面
	 */
	private void setupClotheshorseView(int step, boolean fromScannedResult, boolean isLiangba) {
		// Builds the three-tab clotheshorse screen. Tabs 0 and 2 show a single image with the
		// confirmation checkbox. Tab 1 shows two remote pictures that the user must pick from
		// before the tip and checkbox appear. The step parameter selects the starting tab.
		final LinearLayout clotheshorseLayout = (LinearLayout) findViewById(R.id.ll_clother);
		// 三栏切换布局
		final View linearLayout_thirdtab = (LinearLayout) findViewById(R.id.ll_three_tab);
		ImageView clotherhorse_remote1 = (ImageView) findViewById(R.id.iv_clotherhorse_remote1);
		ImageView clotherhorse_remote2 = (ImageView) findViewById(R.id.iv_clotherhorse_remote2);
		final CheckBox cb_check1 = (CheckBox) findViewById(R.id.cb_check1);
		final CheckBox cb_check2 = (CheckBox) findViewById(R.id.cb_check2);
		final ImageView iv_check1 = (ImageView) findViewById(R.id.iv_check1);
		final ImageView iv_check2 = (ImageView) findViewById(R.id.iv_check2);
		linearLayout_thirdtab.setVisibility(View.VISIBLE);
		// Picking a remote shows its checkmark and hides and unchecks the other one. When the
		// choice is new, the confirmation is cleared and next is disabled, so the user must
		// confirm again for the chosen remote.
		clotherhorse_remote1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
				cb_check1.setVisibility(View.VISIBLE);
				iv_check1.setVisibility(View.VISIBLE);
				cb_check2.setVisibility(View.GONE);
				iv_check2.setVisibility(View.GONE);
				cb_check2.setChecked(false);
				tipTextView.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
				if (!cb_check1.isChecked()) {
					cb_check1.setChecked(true);
					checkBox.setChecked(false);
					nextButton.setEnabled(false);
				}
				tipTextView.setText(getString(R.string.youth_version_clotheshorse_add_tips));
			}
		});
		clotherhorse_remote2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_check2.setVisibility(View.VISIBLE);
				iv_check2.setVisibility(View.VISIBLE);
				cb_check1.setVisibility(View.GONE);
				iv_check1.setVisibility(View.GONE);
				cb_check1.setChecked(false);
				tipTextView.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
				if (!cb_check2.isChecked()) {
					cb_check2.setChecked(true);
					checkBox.setChecked(false);
					nextButton.setEnabled(false);
				}
				tipTextView.setText(getString(R.string.liangba_clotheshorse_add_tip));
			}
		});
        threeTabView = (ThreeTabView) findViewById(R.id.view_three_tab);
        // Every tab change clears the confirmation and disables next, so a confirmation given for
        // one model never carries over to another.
        threeTabView.setOnTabSelectedListener(new ThreeTabView.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                switch (position) {
                    case 0:
						checkBox.setChecked(false);
						nextButton.setEnabled(false);
                        //youth
                        clotheshorseLayout.setVisibility(View.GONE);
						checkLayout.setVisibility(View.VISIBLE);
                        deviceImage.setVisibility(View.VISIBLE);
						tipTextView.setVisibility(View.VISIBLE);
                        deviceImage.setImageResource(R.drawable.bg_clotheshorse_young);
                        tipTextView.setText(getString(R.string.youth_version_clotheshorse_add_tips));
                        break;
                    case 1:
						checkBox.setChecked(false);
						nextButton.setEnabled(false);
                        //liangba
                        clotheshorseLayout.setVisibility(View.VISIBLE);
                        deviceImage.setVisibility(View.GONE);
						tipTextView.setVisibility(View.INVISIBLE);
						checkLayout.setVisibility(View.INVISIBLE);
						cb_check2.setVisibility(View.GONE);
						iv_check2.setVisibility(View.GONE);
						cb_check1.setVisibility(View.GONE);
						iv_check1.setVisibility(View.GONE);
                        break;
                    case 2:
                        //honour
						checkBox.setChecked(false);
						nextButton.setEnabled(false);
                        clotheshorseLayout.setVisibility(View.GONE);
						checkLayout.setVisibility(View.VISIBLE);
                        deviceImage.setVisibility(View.VISIBLE);
						tipTextView.setVisibility(View.VISIBLE);
                        deviceImage.setImageResource(R.drawable.bg_clotheshorse_honour);
                        tipTextView.setText(getString(R.string.youth_version_clotheshorse_add_tips));// 单个型号的提示信息文字一样
                        break;
                }
            }
        });
		threeTabView.setClotheShorseView(true);
		threeTabView.setSelectedPosition(step);
		threeTabView.setVisibility(View.VISIBLE);
        threeTabView.initName(getString(R.string.youth_version),getString(R.string.luxury_version), getString(R.string.honour_version));

		// MarginLayoutParams带有setMargins参数的才可用,LinearLayout.LayoutParams带有gravity参数的才可用
		MarginLayoutParams params = (LinearLayout.LayoutParams) tipTextView.getLayoutParams();
		params.topMargin = 0;
		tipTextView.setLayoutParams(params);
		readyTextView.setText(getResources().getString(R.string.clothe_shorse_ready));
		// Next always starts disabled on this screen, whatever the starting tab.
		nextButton.setEnabled(false);
        remoteSelectLayout.setVisibility(View.GONE);

		// Only the tab-1 start needs extra setup. From a scan, the remote chosen by isLiangba is
		// preselected with its tip. Otherwise tip and checkbox stay hidden until the user picks.
		if (step == STEP_SECOND) {
			if (fromScannedResult) {
				tipTextView.setVisibility(View.VISIBLE);
				checkLayout.setVisibility(View.VISIBLE);
				if (isLiangba) {
					cb_check2.setVisibility(View.VISIBLE);
					iv_check2.setVisibility(View.VISIBLE);
					cb_check1.setVisibility(View.GONE);
					iv_check1.setVisibility(View.GONE);
					cb_check2.setChecked(true);
					tipTextView.setText(getString(R.string.liangba_clotheshorse_add_tip));
				} else {
					cb_check2.setVisibility(View.GONE);
					iv_check2.setVisibility(View.GONE);
					cb_check1.setVisibility(View.VISIBLE);
					iv_check1.setVisibility(View.VISIBLE);
					cb_check1.setChecked(true);
					tipTextView.setText(getString(R.string.youth_version_clotheshorse_add_tips));
				}
			} else {
				tipTextView.setVisibility(View.INVISIBLE);
				checkLayout.setVisibility(View.INVISIBLE);
				cb_check2.setVisibility(View.GONE);
				iv_check2.setVisibility(View.GONE);
				cb_check1.setVisibility(View.GONE);
				iv_check1.setVisibility(View.GONE);
			}
		}
	}

	private void initImageHelpers() {
		initImageLoader();
		initImageOptions();
	}

	/**
	 * Placeholders for loading, empty URI and failure use the launch logo. Loading waits 1000 ms,
	 * caches on disk but not in memory, and decodes to RGB_565, which uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888.
	 */
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.launch_logo)
				.showImageForEmptyUri(R.drawable.launch_logo)
				.showImageOnFail(R.drawable.launch_logo)
				.cacheInMemory(false)
				.delayBeforeLoading(1000)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	private void initImageLoader() {
		imageLoader = ImageManager.getInstance();
	}

	/**
	 * 上下两栏选择遥控器
	 */
	private void initRemoteSelectTab() {
		// Two-tab remote picker: tab 0 and tab 1 each show a different remote image, and tab 0 is
		// selected first.
		remoteSelectTab = (TimingCountdownTabView) findViewById(R.id.remote_select);
		remoteSelectTab.setOnTabSelectedListener(new TimingCountdownTabView.OnTabSelectedListener() {

			@Override
			public void onTabSelected(int position) {
				switch (position) {
					case 0:
						deviceImage.setImageResource(R.drawable.bg_zicheng_c2);
						break;
					case 1:
						deviceImage.setImageResource(R.drawable.bg_zicheng_f2);
						break;
					default:
						break;

				}
			}
		});
        remoteSelectTab.setRemoteView(true);
        remoteSelectTab.setSelectedPosition(0);
        remoteSelectTab.setVisibility(View.VISIBLE);
        remoteSelectTab.initName(getString(R.string.device_clotheshorse_add_oujia_c),getString(R.string.device_clotheshorse_add_oujia_f));
	}

	private void openWifiSettingsPage() {
		try {
			Intent intent = new Intent();
			// Targets the system settings Wi-Fi screen by explicit component name. If that
			// activity does not exist, the error is only logged and the user stays on this screen.
			intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");

			// 跳转到有返回的页面
			startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showWifiEnableDialog(final WifiHelper apHelper) {
		final CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setDialogTitleText(getString(R.string.phone_wifi_invalide_tip));
		// The confirm button first tries to turn Wi-Fi on directly and starts a search with no
		// saved SSID, since there was no network to return to. If enabling fails, it opens the
		// Wi-Fi settings page and waits for its result. The other button has no listener.
		dialog.showTwoBtnCustomDialog(getString(R.string.open_wifi_power_tip), getString(R.string.magnetic_on), null, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				if (apHelper.setWifiEnabled(true)) {
					startSearch("");
				} else {
					openWifiSettingsPage();
				}
			}
		});
	}

	/**
	 * 更改定位权限弹框,前往设置页面进行开启
	 */
	private void showAppSettingsDialog() {
		// Opens this app's details page in system settings through a "package" URI, where the user
		// can grant location permission by hand; no result is awaited.
		final CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setDialogTitleText(getString(R.string.location_permission_title));
		dialog.showTwoBtnCustomDialog(getString(R.string.permission_location), ButtonTextStyle.GO_OPEN, null, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Used instead of the AP search for the "smartlock/p20" and "smartlock/v10" schemes once
	 * permission is granted.
	 */
	public void startWifiConfigActivity() {
		Intent intent = new Intent(ApConfig1Activity.this, WifiConfigActivity.class);
		intent.putExtra("deviceTypeName", deviceTypeName);
		intent.putExtra("productType", productType);
		intent.putExtra("add_device_scheme", addDeviceScheme);
		startActivity(intent);
	}

	/**
	 * 北美分段添加设备，下一步按钮逻辑
	 */
	public void goNextStep() {
		// At stage 0 the next screen is launched with stage 1. At stages 1 and 2 the location and
		// permission checks in next() run. For example, a launch with step 0 plus a tap on next
		// opens the breaker-flash stage.
		switch (northAmericaSwitchAddStep) {
			case STEP_START:
				Intent intent = DeviceAddHelper.getNextIntent(this, addDeviceScheme);
				if (intent != null) {
					intent.putExtra("deviceTypeName", deviceTypeName);
					intent.putExtra("productType", productType);
					intent.putExtra("add_device_scheme", addDeviceScheme);
					intent.putExtra("activity_from", ApConfig1Activity.class.getSimpleName());
					intent.putExtra("north_america_switch_add_step", STEP_SECOND);
					startActivity(intent);
				}
				break;
			case STEP_SECOND:
                 next();
				break;
            case STEP_THIRD:
                next();
                break;
			default:
				break;
		}
	}

    protected void showLocationServiceDialog() {
        // Dismisses any earlier dialog first so repeated presses don't stack them. Cancel just
        // closes the dialog; the other button opens location-source settings for a result.
        if (locationTipDialog != null) {
            locationTipDialog.dismiss();
            locationTipDialog = null;
        }
        locationTipDialog = new CustomizeDialog(this);
        locationTipDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationTipDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_turn_on));
        locationTipDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationTipDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationTipDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationTipDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
            }
        });
    }

	/**
	 * Gate order: location service first, then location permission. Either the GPS or the network
	 * provider counts as on. An exception from LocationManager is only logged, and the permission
	 * check still runs.
	 */
	public void next() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                MyLogger.wulog().i("手机定位服务未打开");
                showLocationServiceDialog();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the once-only guards so this press of next can handle a grant or denial.
        locationPermissionRequested = false;
        locationPermissionDenyHandled = false;
        permissionHelper = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
        // When permission is already held, no request is made and the granted callback is called
        // directly with the coarse-location permission.
        if (PermissionUtil.hasPermissions(ViHomeProApp.getAppContext(), LocationPermissionUtils.getLocationPermissions())) {
            showPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            Dexter.withActivity(this)
                    .withPermissions(LocationPermissionUtils.getLocationPermissions())
                    .withListener(permissionHelper)
                    .withErrorListener(new PermissionErrorLogger() {
                        @Override
                        public void onError(DexterError dexterError) {
                            super.onError(dexterError);
                            showAppSettingsDialog();
                        }
                    })
                    .check();
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from location settings checks only the GPS provider, unlike next(), which also
        // accepts the network provider. With GPS on, the permission request runs again.
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {//再次检查权限
                locationPermissionRequested = false;
                permissionHelper = new MultiplePermissionsHandler(this, getString(R.string.location_permission_no_get_tips), "");
                Dexter.withActivity(this)
                        .withPermissions(LocationPermissionUtils.getLocationPermissions())
                        .withListener(permissionHelper)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
            } else {
                MyLogger.wulog().i("从设置页面回来，手机定位服务器还是未打开");
            }
        } else if (requestCode == REQUEST_WIFI_SETTINGS) {
            // Returning from Wi-Fi settings starts a search only if Wi-Fi is now enabling;
            // otherwise the user stays here and can press next again.
            if (apHelper != null && apHelper.isWifiEnabling()) {
                startSearch("");
            }
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBarLeftClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops the frame animation before release and clears the reference; the GIF is stopped as
		// well.
		if (animDrawable != null) {
			animDrawable.stop();
		}
		animDrawable = null;
		super.onDestroy();
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The dialog for showLocationPermissionDialog is held in a field, like the service dialog
	 * below, so that an earlier one can be dismissed before a new one is shown.
	 */
	private CustomizeDialog locationSettingDialog;
	private CustomizeDialog locationTipDialog;
	/**
	 * Created in onCreate and used for the Wi-Fi enabled checks and the enable attempt.
	 */
	private WifiHelper apHelper;

	/**
	 * 更改定位权限弹框,弹框前往设置页面进行开启
	 */


	protected void showLocationPermissionDialog() {
		// Same dismiss-then-recreate pattern as the service dialog. The confirm button opens the
		// app permission settings through PermissionSettingsUtil instead of the location-source
		// page.
		if (locationSettingDialog != null) {
			locationSettingDialog.dismiss();
			locationSettingDialog = null;
		}
		locationSettingDialog = new CustomizeDialog(this);
		locationSettingDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
		locationSettingDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_turn_on));
		locationSettingDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
				AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
		locationSettingDialog.showMultipleBtnCustomDialog(getString(R.string.permission_location), true, false, 2, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				locationSettingDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				locationSettingDialog.dismiss();
				PermissionSettingsUtil.openAppPermissionSettings(ApConfig1Activity.this);
			}
		});
	}

	/**
	 * 展示添加辅助对话框
	 */
	public void showAddTipDialog() {
		// Positions the dialog 100 px above centre. The custom layout is set after show() so it
		// replaces the dialog's default content.
		final Dialog dialog = new AlertDialog.Builder(ApConfig1Activity.this).create();
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;// 显示dialog的屏幕位置的x坐标
		params.y = -100;// 显示dialog的屏幕位置的y坐标
		dialog.show();
		window.setContentView(R.layout.add_sensor_dialog);

		// These views come from the sensor layout. The alarm-host branch swaps in another layout
		// and does not use them.
		ImageView imageView = (ImageView) window.findViewById(R.id.imageView);
		TextView tipTextView = (TextView) window.findViewById(R.id.tipTextView1);
		if (addDeviceScheme.equals("host/alarmHost")) {
			window.setContentView(R.layout.add_alarm_host_dialog);
			ImageView tipImageView = (ImageView) window.findViewById(R.id.tipImageView);
			AnimationDrawable animationDrawable = (AnimationDrawable) tipImageView.getDrawable();
			animationDrawable.start();
		} else if (addDeviceScheme.equals("switch/r40w2z")) {
			imageView.setImageResource(R.drawable.pic_r40w2z_bg_add2);
			tipTextView.setText(getResources().getString(R.string.porch_light_no_install_tips));
		}

		// A theme colour, when set, restyles the dialog's confirm button with the theme background
		// and white text.
		String topicColor = AppSettingUtil.getTopicColor();
		Button button = (Button) window.findViewById(R.id.nextButton);
		if (!TextUtils.isEmpty(topicColor)) {
			button.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mContext));
			button.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mContext));
		}
		window.findViewById(R.id.nextButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

    @Override
    public void showPermissionDenied(String permission, boolean shouldShowRequest) {
        // Only the first denial for each press of next that reports shouldShowRequest shows the
        // settings dialog; other denials are ignored.
        if (!locationPermissionDenyHandled && shouldShowRequest) {
            locationPermissionDenyHandled = true;
            showAppSettingsDialog();
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        // Runs at most once for each press of next, and only for a non-empty permission name. The
        // two lock schemes go to the Wi-Fi config screen; all others go through the Wi-Fi check to
        // the AP search.
        if (!StringUtil2.isEmpty(permission) && !locationPermissionRequested) {
            locationPermissionRequested = true;
            if(addDeviceScheme.equals("smartlock/p20") || addDeviceScheme.equals("smartlock/v10")){
                startWifiConfigActivity();
            }
            else {
                checkWifiAndSearch();
            }
        }
    }
}
