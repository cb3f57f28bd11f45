/*
 * Runs a pairing screen that sends a router's Wi-Fi details to a device through the shared
 * ApConfigManager, waits for the phone to return to an outside network, then binds the device
 * through PhilipsBindController. ApConfigManager reports progress through the listener callbacks:
 * onSocketError marks the Wi-Fi details as sent and starts a 20-second reconnect countdown, and
 * onWifiMessage supplies the third-party device id. onNetChanged runs when NetChangeHelper reports
 * a change and again after the Wi-Fi settings screen returns; it decides when to send that id, and
 * each send restarts a 60-second countdown. Timers, failure dialogs and bind results all pass
 * through one Handler, and onDestroy empties its queue and detaches from ApConfigManager.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApCodecUtils;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.thirdDevice.philips.PhilipsBindController;
import com.zenlavex.homemate.device.thirdDevice.philips.PhilipsConstants;
import com.zenlavex.homemate.device.thirdDevice.philips.PhilipsDeviceInfo;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusQuery;
import com.zenlavex.homemate.sharedPreferences.DeviceModelPrefs;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import executor2.ThreadPoolManager;
import app.theme.ThemeDrawables;
import util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TdBindActivity extends BaseActivity implements NetChangeHelper.NetChangeListener, ApConfigManager.ApConfigListener {

    private static final String TAG = "com.zenlavex.homemate.device.thirdDevice.ap.TdBindActivity";
    /**
     * Request codes (1 and 3) are matched only in onActivityResult, and message codes (1, 2 and 4
     * to 9) only in handleMessage, so the value 1 shared by REQUEST_CODE_WIFI_SETTINGS and
     * MSG_COUNTDOWN does not clash.
     */
    private static final int REQUEST_CODE_WIFI_SETTINGS = 1;
    private static final int MSG_COUNTDOWN = 1;
    private static final int MSG_RECONNECT_COUNTDOWN = 2;
    private static final int REQUEST_CODE_CONFIG_TIPS = 3;
    private static final int MSG_SEND_FAIL = 4;
    private static final int MSG_QUERY_BIND_STATUS = 5;
    private static final int MSG_SOCKET_FAIL = 6;
    private static final int MSG_CHECK_RESULT = 7;
    private static final int MSG_BIND_SUCCESS = 8;
    private static final int MSG_BIND_FAIL = 9;
    static int maxRetryCount = 3;
    private NavigationBar navigationBar;
    /**
     * 连接中显示的图片
     */
    private ImageView pointImageView;
    /**
     * 数字倒计时
     */
    private TextView countDownTextView;
    private NetChangeHelper netChangeHelper;
    private String oldSsid;
    private String password;
    /**
     * 当前添加的设备的信息
     */
    private PhilipsDeviceInfo deviceInfo;
    /**
     * 获取第三方设备id成功后，把第三方设备id传入给PhilipsBindController.bind
     */
    private String thirdPartyDeviceId;
    /**
     * 倒计时剩余秒数
     */
    private int countdownTime = 60;
    /**
     * Seconds left before the reconnect-Wi-Fi dialog is shown; reset to 20 each time a reconnect
     * countdown starts.
     */
    private int reconnectCountdown = 20;
    private int retryCount;
    private TextView tipsTextView;
    private TextView stepTipTextView;
    private String deviceTypeName;
    private String addDeviceScheme;
    private boolean isDeviceIdFailed;
    /**
     * 正在旋转显示的图标动画
     */
    private Animation rotateAnimation;
    /**
     * 完成按钮
     */
    private Button finishButton;
    private BindStatusQuery bindStatusQuery;
    /**
     * 默认的ssid
     */
    private String defaultSsid;
    /**
     * 选择的wifi,路由器的Ssid
     */
    private String routerSsid;
    /**
     * 选择的wifi,路由器密码
     */
    private String routerPassword;
    /**
     * 选择的wifi加密方式
     */
    private String securityType;
    /**
     * Shared singleton that drives the device connection; set to null once released, so later uses
     * check it for null first.
     */
    private ApConfigManager apConfigManager;
    /**
     * 重连外网wifi弹窗
     */
    private CustomizeDialog reconnectWifiDialog;
    /**
     * 手机没有外网弹窗
     */
    private CustomizeDialog phoneNetErrorDialog;
    /**
     * 失败的弹窗
     */
    private CustomizeDialog deviceNetErrorDialog;
    /**
     * Set by onSocketError; until it is true, onNetChanged ignores outside-network connections
     * because the device does not yet have the router details.
     */
    private boolean isWifiInfoSent;
    /**
     * 当前蓝牙连接设备，如果有的话，此值有值
     */
    private Device bleDevice;
    /**
     * Becomes true once the device id is being sent for binding; after that onNetChanged does
     * nothing more and showReconnectWifiDialog returns at once.
     */
    private boolean isRequesting = false;
    private boolean isBindSuccess = false;
    private boolean isBindFail = false;
    private com.zenlavex.homemate.device.thirdDevice.philips.PhilipsBindController philipsBindController;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN: {
                    MyLogger.wulog().i("countdownTime:" + countdownTime);
                    // Ticks once per second, counting down before it checks. Starting from 60, the
                    // first message shows 59 and a later one shows 0; the next message takes the
                    // value to -1, which stops the chain and starts the socket check, about 60
                    // seconds after the start.
                    countdownTime--;
                    if (countdownTime >= 0) {
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);//倒计时显示数字
                        countDownTextView.setVisibility(View.VISIBLE);
                        countDownTextView.setText(countdownTime + getString(R.string.time_second));
                    } else {
                        hidePointAnimation();//转停圆圈图
                        checkSocketConnection();//看是否有socket断开失败，告诉用户
                    }
                }
                break;
                case MSG_RECONNECT_COUNTDOWN: {
                    // Same tick pattern as MSG_COUNTDOWN: from 20 it reaches -1 on the 21st
                    // message, about 20 seconds after the start, and then asks the user to
                    // reconnect by hand.
                    reconnectCountdown--;
                    if (reconnectCountdown >= 0) {
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT_COUNTDOWN, 1000);
                    } else {
                        hidePointAnimation();
                        showReconnectWifiDialog();
                    }
                }
                break;

                case MSG_SEND_FAIL:
                    if (!isFinishingOrDestroyed()) {
                        CustomizeDialog dialog = new CustomizeDialog(TdBindActivity.this);
                        final CustomizeDialog customizeDialog = dialog;
                        customizeDialog.setDialogTitleText(getString(R.string.send_msg_fail_title));
                        customizeDialog.showSingleBtnDialog(getString(R.string.send_msg_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                customizeDialog.dismiss();
                                finish();
                            }
                        });
                    }
                    break;
                case MSG_QUERY_BIND_STATUS:
                    // countdownTime is also a liveness guard: onDestroy sets it to 0, and an
                    // expired countdown leaves it at -1, so no query starts after either.
                    if (countdownTime > 0) {
                        List<String> deviceIds = new ArrayList<>();
                        deviceIds.add(deviceInfo.getMac());
                        bindStatusQuery.queryBindStatus(deviceIds);
                    }
                    break;
                case MSG_SOCKET_FAIL:
                    if (!isFinishingOrDestroyed()) {
                        hidePointAnimation();
                        CustomizeDialog dialog = new CustomizeDialog(TdBindActivity.this);
                        final CustomizeDialog customizeDialog = dialog;
                        customizeDialog.showSingleBtnDialog(getString(R.string.send_msg_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                customizeDialog.dismiss();
                                finish();
                            }
                        });
                    }
                    break;
                case MSG_CHECK_RESULT://弹窗显示
                    // arg1 comes from checkSocketConnection: 0 means the server socket is
                    // connected, so the phone has network and the device is blamed; any other
                    // value means the phone itself has no server connection.
                    int errorCode = msg.arg1;
                    if (errorCode == 0) {
                        // Clears the saved password for this router SSID, so the next attempt does
                        // not reuse it.
                        WifiPasswordPrefs.saveWifiPassword(mAppContext, routerSsid, "");
                        deviceNetErrorDialog = new CustomizeDialog(TdBindActivity.this);
                        deviceNetErrorDialog.setDialogTitleText(getString(R.string.device_net_error));
                        deviceNetErrorDialog.showSingleBtnDialog(getString(R.string.device_net_error_tip), false, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                deviceNetErrorDialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        showPhoneNetErrorDialog();
                    }
                    break;
                case MSG_BIND_SUCCESS://跳转到设备设置页面
                    // Clears all pending countdowns and failure messages so none of them fires
                    // after leaving this screen.
                    removeCallbacksAndMessages(null);
                    // Reuses the launching intent so its extras are carried to
                    // DeviceSettingActivity; msg.obj must be a Device, which is given the device
                    // MAC as its uid.
                    Intent intent = getIntent();
                    intent.setClass(TdBindActivity.this, DeviceSettingActivity.class);
                    String gatewayId = deviceInfo.getMac();
                    GatewayDao.getInstance().getByUid(gatewayId);
                    Device deviceFromServer = (Device) msg.obj;
                    deviceFromServer.setUid(deviceInfo.getMac());
                    intent.putExtra("deviceTypeName", deviceTypeName);
                    intent.putExtra("device", deviceFromServer);
                    startActivity(intent);
                    finish();
                    break;
                case MSG_BIND_FAIL:
                    // Stops all timers and switches to the final failure layout: the navigation
                    // bar and step tip are hidden, the server error text for arg1 is shown, and
                    // the finish button (which opens MainActivity) appears.
                    removeCallbacksAndMessages(null);
                    stepTipTextView.setVisibility(View.GONE);
                    navigationBar.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                    hidePointAnimation();
                    countDownTextView.setVisibility(View.GONE);
                    int errorState = msg.arg1;
                    tipsTextView.setText(ErrorMessages.getServerErrorMessage(mContext, errorState));
                    break;
            }
        }
    };

    /**
     * Both the view and the animation are created in init, so calls made before init do nothing.
     */
    private void showPointAnimation() {
        if (pointImageView != null && rotateAnimation != null) {
            pointImageView.setVisibility(View.VISIBLE);
            pointImageView.startAnimation(rotateAnimation);
        }
    }

    private void hidePointAnimation() {
        if (pointImageView != null) {
            pointImageView.setVisibility(View.GONE);
            pointImageView.clearAnimation();
        }
    }

    /**
     * 检查服务器socket是否连接
     * 结果通过handler显示
     */
    private void checkSocketConnection() {
        // The server connection is checked on a pool thread, and the result is passed back as
        // MSG_CHECK_RESULT so the dialog is built on the handler's thread.
        MyLogger.wulog().i("timeout");
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                boolean socketError;
                socketError = !SocketConnectionManager.getInstance().isServerConnected();
                Message message = handler.obtainMessage(MSG_CHECK_RESULT);
                // A disconnected socket is mapped to a non-zero code and a connected one to 0,
                // which is the only distinction MSG_CHECK_RESULT makes.
                message.arg1 = socketError ? 10258 : 0;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 隐藏对话框
     */
    private void dismissDialogs() {
        // Dismissing can throw if the dialog's window is already gone, so errors are logged and
        // never propagated to the caller.
        try {
            if (reconnectWifiDialog != null && reconnectWifiDialog.isShowing()) {
                reconnectWifiDialog.dismiss();
            }
            if (phoneNetErrorDialog != null && phoneNetErrorDialog.isShowing()) {
                phoneNetErrorDialog.dismiss();
            }
            if (deviceNetErrorDialog != null && deviceNetErrorDialog.isShowing()) {
                deviceNetErrorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 将第三方设备id发送出去绑定
     */
    private void sendDeviceIdToPhilips() {
        // With no device id yet, nothing is sent and the countdown is left as it is.
        if (thirdPartyDeviceId == null) {
            return;
        }
        if (philipsBindController != null) {
            JSONObject sendDeviceIdJson = new JSONObject();
            try {
                // The payload is a single field, {"thirdPartyDeviceId": id}, sent together with
                // the brand prefix.
                sendDeviceIdJson.put("thirdPartyDeviceId", thirdPartyDeviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            philipsBindController.bind(PhilipsConstants.brandPrefix, sendDeviceIdJson);
        }
        // removeMessages comes before the new tick so that only one chain is counting; two chains
        // would each decrement countdownTime and halve the 60 seconds.
        countdownTime = 60;
        handler.removeMessages(MSG_COUNTDOWN);
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    private String getDeviceName() {
        String deviceName;
        // Returns the localized default name of the device model, falling back to the product
        // name, or "" when the model has no description or language row.
        String deviceModelId = deviceInfo != null ? deviceInfo.getModelId() : "";
        // The model id is cached against the MAC only when both values are non-empty.
        if (!StringUtil2.isEmpty(deviceInfo.getMac()) && !StringUtil2.isEmpty(deviceModelId)) {
            //按mac缓存设备的modelId
            DeviceModelPrefs.saveDeviceModelId(ViHomeApplication.getAppContext(), deviceInfo.getMac(), deviceInfo.getModelId());
        }
        DeviceDesc desc = new DeviceDescDao().getDeviceDescByModel(deviceModelId);
        if (desc != null) {
            DeviceLanguageDao languageDao = new DeviceLanguageDao();
            String language = CommonUtil2.getLanguageCode(mAppContext);
            DeviceLanguage deviceLanguage = languageDao.findByDataAndLanguage(desc.getDeviceDescId(), language);
            if (deviceLanguage == null) {
                // When there is no row for the phone's language, the row for the Chinese code is
                // used, so a phone set to an unsupported language still gets a name.
                deviceLanguage = languageDao.findByDataAndLanguage(desc.getDeviceDescId(), CommonUtil2.getChineseCode());
            }
            if (deviceLanguage != null) {
                deviceName = deviceLanguage.getDefaultName();
                if (deviceName == null) {
                    deviceName = deviceLanguage.getProductName();
                }
                return deviceName;
            }
        }
        return "";
    }

    /**
     * 不支持的Wi-Fi
     *
     * @param wifiList 设备返回的wifi列表
     */
    private void showWifiInvalidDialog(final ArrayList<Object> wifiList) {
        // The device's Wi-Fi list is handed to TdConfig4Activity so the user can choose another
        // network, and this screen then finishes.
        hidePointAnimation();
        MyLogger.wulog().i("检测到设备返回的wifi列表没有指定的wifi");
        final com.zenlavex.homemate.view.custom.dialog.CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.wifi_invalide));
        dialog.showSingleBtnDialog(getString(R.string.ap_reset_wifi), ButtonTextStyle.GO_SET_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                EntityWifi entityWifi = null;
                // Only the element at index 1 is used as the preselected network, and only if the
                // list has at least two items and that item is an EntityWifi; otherwise null is
                // passed.
                if (wifiList.size() >= 2) {
                    Object obj = wifiList.get(1);
                    if (obj instanceof EntityWifi) {
                        entityWifi = (EntityWifi) obj;
                    }
                }
                Intent intent = new Intent(TdBindActivity.this, TdConfig4Activity.class);
                intent.putExtra("parameter", 1);
                intent.putExtra("EntityWifi", entityWifi);
                intent.putExtra("default_ssid", defaultSsid);
                intent.putExtra("wifiList", wifiList);
                intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
                intent.putExtra("deviceTypeName", getIntent().getStringExtra("deviceTypeName"));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 展示设备，获取产品名
     */
    private void showDeviceTips(PhilipsDeviceInfo mDeviceInfo) {
        deviceInfo = mDeviceInfo;
        // The tip text is the format string with the model name filled in; it is "" when
        // getDeviceName finds no name.
        stepTipTextView.setText(String.format(getString(R.string.ap_bind_device_tips), getDeviceName()));

    }

    /**
     * 需要手动重连外网
     */
    private void showReconnectWifiDialog() {
        // Once binding is under way, a late reconnect countdown must not interrupt it with a
        // dialog.
        if (isRequesting) {
            //当前正在请求联网中
            return;
        }
        // Any earlier instance is dismissed before the field is replaced, so a dialog is never
        // left on screen without a reference.
        if (reconnectWifiDialog != null && reconnectWifiDialog.isShowing()) {
            reconnectWifiDialog.dismiss();
        }
        reconnectWifiDialog = new CustomizeDialog(TdBindActivity.this);
        // The message names the earlier SSID in quotes. The first button gives up and closes the
        // screen; the second opens the system Wi-Fi settings.
        reconnectWifiDialog.showTwoBtnCustomDialog(getString(R.string.ap_config_reconnect_wifi) + ApCodecUtils.quote(oldSsid), getString(R.string.ap_config_reconnect_go),
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        reconnectWifiDialog.dismiss();
                        finish();
                    }

                }, new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        netChangeHelper.removeListener(TdBindActivity.this);//这里只是不接受网络变化监听，后续onResume要回复，否则走不到onNetChanged()
                        // 跳到网络设置界面
                        reconnectWifiDialog.dismiss();
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivityForResult(intent, REQUEST_CODE_WIFI_SETTINGS);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }

                        // All handler messages are dropped while the user is in settings, so no
                        // countdown ends in the background; onActivityResult restarts both
                        // countdowns.
                        hidePointAnimation();
                        handler.removeCallbacksAndMessages(null);
                    }
                });
    }

    private void showPhoneNetErrorDialog() {
        // Dismisses the previous dialog first so repeated socket-check results do not stack
        // dialogs.
        if (phoneNetErrorDialog != null && phoneNetErrorDialog.isShowing()) {
            phoneNetErrorDialog.dismiss();
        }
        phoneNetErrorDialog = new CustomizeDialog(this);
        phoneNetErrorDialog.setTitle(R.string.phone_net_error);
        phoneNetErrorDialog.showSingleBtnDialog(getString(R.string.phone_net_error_tip), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                phoneNetErrorDialog.dismiss();
                finish();
            }

        });
    }

    @Override
    public void onDeviceFail() {
        MyLogger.wulog().i("创建socket 失败了");
        // removeMessages before sendEmptyMessage collapses a burst of failure callbacks into one
        // pending MSG_SOCKET_FAIL, so only one failure dialog is built.
        if (handler != null) {
            handler.removeMessages(MSG_SOCKET_FAIL);
            handler.sendEmptyMessage(MSG_SOCKET_FAIL);
        }
    }

    @Override
    public void onWifiScanFail() {
        MyLogger.wulog().i("自动连接热点失败，跳转到手动页面");
        // Falls back to a manual connection screen; its RESULT_FIRST_USER result makes
        // onActivityResult retry connectWifi.
        Intent intent = new Intent(this, TdConfigTipsActivity.class);
        intent.putExtra("deviceNameTitle", getString(R.string.automatic_connect_fail));
        intent.putExtra("add_device_scheme", getIntent().getStringExtra("add_device_scheme"));
        intent.putExtra("default_ssid", defaultSsid);
        startActivityForResult(intent, REQUEST_CODE_CONFIG_TIPS);
    }

    @Override
    public void onWifiMessage(String deviceId) {
        // Stores the id and tries to bind at once; the id is kept so onNetChanged can send it
        // again once the phone is back on an outside network.
        thirdPartyDeviceId = deviceId;
        System.out.println("=====================deviceId " + thirdPartyDeviceId);
        sendDeviceIdToPhilips();
    }

    @Override
    public void onWifiListUpdated(ArrayList<Object> wifiList) {
        showWifiInvalidDialog(wifiList);
    }

    @Override
    public void onSocketError() {
        // Marks the Wi-Fi details as delivered and starts the 20-second reconnect countdown,
        // unless a tick is already queued, so repeated callbacks do not start a second chain.
        isWifiInfoSent = true;
        if (handler.hasMessages(MSG_RECONNECT_COUNTDOWN)) {
            MyLogger.wulog().i("绑定页面已经有重连外网WiFi倒计时了");
        } else {
            MyLogger.wulog().i("wifi 和密码发送给设备成功");
            reconnectCountdown = 20;
            handler.sendEmptyMessage(MSG_RECONNECT_COUNTDOWN);
        }
    }

    @Override
    public void onConnected3() {
    }

    @Override
    public void onSendFailed() {
        hidePointAnimation();
        // The animation is stopped here, and the dialog itself is built in MSG_SEND_FAIL, which
        // finishes the screen when its button is pressed.
        handler.sendEmptyMessage(MSG_SEND_FAIL);
    }

    @Override
    public void onException() {
        MyLogger.wulog().i("socket 断开连接了");
        if (handler != null) {
            handler.removeMessages(MSG_SOCKET_FAIL);
            handler.sendEmptyMessage(MSG_SOCKET_FAIL);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER from the manual tips screen means the user joined the device network
        // by hand, so the connection is retried with the same default SSID.
        if (requestCode == REQUEST_CODE_CONFIG_TIPS && resultCode == RESULT_FIRST_USER) {
            MyLogger.wulog().i("手动连接成功wifi后，再进行后续步骤");
            if (apConfigManager != null) {
                apConfigManager.connectWifi(true, defaultSsid);
            } else {
                MyLogger.wulog().i("apConfigManager is null");
            }
        } else if (requestCode == REQUEST_CODE_WIFI_SETTINGS) {
            MyLogger.wulog().i("手动连接外网");
            showPointAnimation();
            reconnectCountdown = 20;
            // 150 seconds are allowed when the device id is already known and only the bind is
            // left, and 60 seconds when the id is still awaited.
            if (thirdPartyDeviceId != null) {
                countdownTime = 150;
            } else {
                countdownTime = 60;
            }
            // Any leftover ticks are removed before restarting, so each countdown has a single
            // chain.
            handler.removeMessages(MSG_COUNTDOWN);
            handler.removeMessages(MSG_RECONNECT_COUNTDOWN);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            handler.sendEmptyMessage(MSG_RECONNECT_COUNTDOWN);
            // Called directly because the listener was removed before opening settings and is
            // added back only in onResume, which comes after this callback.
            onNetChanged();
        } else {
            // Any other result, including backing out of the manual tips screen, ends the pairing.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.countDownTextView:
                // Family models open a reset-tip screen, with is_s2 telling it which of the two
                // variants to show; other models get the help dialog.
                if (ProductManager.getInstance().isFamilyModel(deviceInfo.getModelId())) {
                    // S1和S2需要展示不同的弹窗
                    boolean isS2 = ProductManager.getInstance().isType107Flag6(deviceInfo.getModelId());
                    Intent intent = new Intent(this, TdResetTipActivity.class);
                    intent.putExtra("is_s2", isS2);
                    startActivity(intent);
                } else {
                    showHelpDialog();
                }
                break;

            case R.id.finishButton:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during pairing, which can take several minutes of countdowns.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.td_bind_wifi_activity);
        navigationBar = findViewById(R.id.navigationBar);
        bindStatusQuery = new BindStatusQuery(mContext);
        // The controller reports bind results through this activity's handler, which is where
        // MSG_BIND_SUCCESS and MSG_BIND_FAIL are handled.
        philipsBindController = new PhilipsBindController(handler);
        Intent intent = getIntent();
        routerSsid = intent.getStringExtra("oldSSID");
        routerPassword = intent.getStringExtra("password");
        securityType = intent.getStringExtra("securityType");
        defaultSsid = intent.getStringExtra("default_ssid");
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        bleDevice = (Device) intent.getSerializableExtra("ble_device");
        // Null extras become "" so later string use and intent forwarding never see null.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        init();
    }

    private void init() {
        stepTipTextView = findViewById(R.id.tvStepTip);
        pointImageView = findViewById(R.id.pointImageView);
        // A linear interpolator keeps the rotation at constant speed instead of easing at each
        // turn.
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        Intent intent = getIntent();
        oldSsid = intent.getStringExtra("oldSSID");
        password = intent.getStringExtra("password");
        countDownTextView = findViewById(R.id.countDownTextView);
        countDownTextView.setClickable(false);
        tipsTextView = findViewById(R.id.tipsTextView);
        finishButton = (Button) findViewById(R.id.finishButton);
        finishButton.setOnClickListener(this);

        netChangeHelper = NetChangeHelper.getInstance(mAppContext);
        showPointAnimation();
        apConfigManager = ApConfigManager.getInstance();
        // The listener and Wi-Fi details are set before connectWifi, so callbacks from the
        // connection attempt reach this activity with the router details already known.
        apConfigManager.setConfigListener(this);
        apConfigManager.setWifiInfo(routerSsid, routerPassword, securityType);
        apConfigManager.connectWifi(true, defaultSsid);
    }

    @Override
    protected void onDestroy() {
        hidePointAnimation();
        // Zeroing countdownTime prevents any bind-status query that is still queued from running;
        // the queue is then cleared.
        countdownTime = 0;
        handler.removeCallbacksAndMessages(null);
        if (netChangeHelper != null) {
            netChangeHelper.removeListener(this);
        }
        if (apConfigManager != null) {
            // The listener is detached before release because ApConfigManager is a singleton that
            // could otherwise call back into a destroyed activity.
            apConfigManager.setConfigListener(null);
            apConfigManager.release();
            apConfigManager = null;
        }
        philipsBindController = null;
        super.onDestroy();
        System.gc();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so it cannot interrupt pairing; every other
        // key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onNetChanged() {
        if (!isFinishingOrDestroyed()) {
            NetworkInfo info = NetworkUtils2.getNetworkInfo(mAppContext);
            MyLogger.wulog().d("networkInfo:" + info + ",isRequesting:" + isRequesting);
            // Acts only on a connected network, and only before binding has started.
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                if (!isRequesting) {
                    //绑定页面发现连上的外网wifi
                    String hotSpotName = apConfigManager != null ? apConfigManager.getHotspotName() : "";
                    // A non-empty hotspot name that differs from defaultSsid is taken to mean the
                    // phone has left the device network for an outside network.
                    if (!StringUtil2.isEmpty(hotSpotName) && (defaultSsid == null || !defaultSsid.equals(hotSpotName))) {
                        MyLogger.wulog().i("手机连接成功外网");
                        if (isWifiInfoSent) {
                            handler.removeMessages(MSG_RECONNECT_COUNTDOWN);
                            dismissDialogs();
                            if (thirdPartyDeviceId != null) {
                                //获取第三方设备ID成功了
                                apConfigManager.resetScan();
                                apConfigManager.release();
                                apConfigManager = null;
                                isRequesting = true;
                                sendDeviceIdToPhilips();
                            } else {
                                //还没有获取到第三方设备ID
                                countdownTime = 60;
                                handler.removeMessages(MSG_COUNTDOWN);
                                handler.sendEmptyMessage(MSG_COUNTDOWN);
                            }
                        } else {
                            //如果还没有发送wifi和密码给设备
                            MyLogger.wulog().i("还没有发送给设备WiFi和密码");
                        }
                    } else {
                        MyLogger.wulog().i("监听到网络变化，但是当前连接的非外网wifi");
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        netChangeHelper.addListener(this);
    }

    @Override
    public void onDeviceAdded(PhilipsDeviceInfo deviceInfo) {
        // The callback may come from another thread, so the view update is posted to the handler's
        // thread.
        handler.post(() -> showDeviceTips(deviceInfo));
    }

    /**
     * 显示帮助对话框
     */
    public void showHelpDialog() {
        // Content is set on the window after show(), because an AlertDialog installs its own
        // layout during show and would replace content set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -100;
        dialog.show();

        window.setContentView(R.layout.add_sensor_dialog);

        // Alarm hosts replace the generic layout with one whose image is an AnimationDrawable,
        // which is started so the tip animates.
        if (deviceInfo != null && ProductManager.getInstance().isAlarmHost(deviceInfo.getModelId())) {
            window.setContentView(R.layout.add_alarm_host_dialog);
            ImageView tipImageView = window.findViewById(R.id.tipImageView);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) tipImageView.getDrawable();
            mAnimationDrawable.start();
        }

        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        // The themed button background and text colour are applied only when a topic colour is
        // set; otherwise the layout's default styling stays.
        if (!TextUtils.isEmpty(topicColor)) {
            Drawable drawableBg = ThemeDrawables.getInstance().getTopicCircleBackground(mContext);
            nextButton.setBackgroundDrawable(drawableBg);
            nextButton.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mContext));
        }

        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
