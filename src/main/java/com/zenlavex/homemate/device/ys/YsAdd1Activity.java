/*
 * Drives the first step of adding a camera: it shows model-specific instructions chosen by the
 * add_device_scheme extra. On Next, it either opens the QR scanner or checks preconditions and
 * moves on. onCreate reads the scheme and display name, binds views, fills them in init and hands
 * the optional productType to DeviceAddHelper for the manual view. For a known model, Next runs
 * checkAccountBindings, which needs Wi-Fi, a usable login and a bound phone or email, before
 * startAddDeviceNext forwards the launching intent to YsAdd4Activity; each failed check shows its
 * own dialog and stops the flow.
 */
package com.zenlavex.homemate.device.ys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;

/**
 * 第一页
 */
public class YsAdd1Activity extends BaseActivity {
    private ImageView blueGrayImageView;
    private TextView tipTextView1;
    private TextView tipTextView2;
    private Button nextButton;
    private NavigationBar navigationBar;

    /**
     * Scheme from the launching intent, never null after onCreate; it selects the model's texts
     * and images in VelravikDeviceUtils.
     */
    private String addDeviceScheme;
    /**
     * Device id passed in by the caller for known models and forwarded unchanged to the next step.
     */
    private String velravikDeviceId;
    private String deviceTypeName;//设备类型名称，用于显示
    /**
     * Filled by checkAccountBindings from the stored account, and empty when no account is found.
     */
    private String userEmail;
    private String userPhone;

    /**
     * Checks run in order and the first failure stops the rest: Wi-Fi, then login status, then a
     * bound phone or email.
     */
    private boolean checkAccountBindings() {
        if (!checkWifiConnected()) {
            return false;
        }
        int status = UserAccountPreferences.getLoginStatus(this, userName);
        // Only login status 0 or -1 passes; any other value offers a login instead.
        if (status != 0 && status != -1) {
            showLoginDialog();
            return false;
        }
        Account account = AccountDao.getInstance()
                .findByPhoneEmailOrUserId(userName);
        if (account == null) {
            userPhone = "";
        } else {
            userPhone = account.getPhone();
        }
        if (account == null) {
            userEmail = "";
        } else {
            userEmail = account.getEmail();
        }
        // With no stored account both values become empty, so this dialog is shown; an account
        // with only a phone passes.
        if ((TextUtils.isEmpty(userPhone) && TextUtils.isEmpty(userEmail))) {
            CustomizeDialog customizeDialog = new CustomizeDialog(this);
            customizeDialog.showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
            return false;
        }
        return true;
    }

    private void startAddDeviceNext() {
        // Reuses the launching intent, so every incoming extra, including add_device_scheme and
        // productType, travels on to YsAdd4Activity; deviceTypeName is replaced by the model name
        // derived from the scheme.
        Intent intent = getIntent();
        intent.putExtra("deviceTypeName", VelravikDeviceUtils.getModelName(this, addDeviceScheme));
        if (!TextUtils.isEmpty(velravikDeviceId)) {
            intent.putExtra("velravik_camera_deviceid_key", velravikDeviceId);
        }

        intent.setClass(this, YsAdd4Activity.class);
        startActivity(intent);
    }

    /**
     * 判断当前是否已经连接WiFi
     *
     * @return true 已经连接WiFi
     */
    private boolean checkWifiConnected() {
        // Returns false at once while the dialog stays open, so the user must tap Next again after
        // connecting.
        if (!NetworkUtil.isWifiConnected(mAppContext)) {
            final CustomizeDialog dialog = new CustomizeDialog(YsAdd1Activity.this);
            dialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi), getString(R.string.ap_config_reconnect_go),
                    new OnBtnClickL() { // left button listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();

                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // Opening the system Wi-Fi settings throws when no activity handles
                            // that action, so the error is logged and the dialog just closes.
                            try {
                                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                                startActivity(wifiSettingsIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }

                        }
                    });
            return false;
        }
        return true;

    }

    //提示弹窗
    private void showTipDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -100;
        dialog.show();

        // The custom layout is set after show because an AlertDialog builds its own content when
        // first shown, which would replace content set earlier.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView imageView = (ImageView) window.findViewById(R.id.imageView);
        // Both the image and the reset text come from the scheme, so each known model shows its
        // own reset guide.
        imageView.setImageResource(VelravikDeviceUtils.getBackgroundBackRes(addDeviceScheme));
        ((TextView) window.findViewById(R.id.tipTextView1)).setText(getString(VelravikDeviceUtils.getResetTipRes(addDeviceScheme)));
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        // When a theme colour is set, it restyles the button background and text; otherwise the
        // layout defaults stay.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mContext));
            nextButton.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void findViews() {
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) findViewById(R.id.tipTextView2);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    private void init() {
        blueGrayImageView.setImageResource(R.drawable.bg_yingshi_picture);
        nextButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mContext));
        }
        if (VelravikDeviceUtils.isKnownModel(addDeviceScheme)) {
            tipTextView1.setText(VelravikDeviceUtils.getAddTipsRes(addDeviceScheme));
            // The scheme is trimmed before comparing, so surrounding spaces still match; this
            // model shows no voice-prompt link.
            if (addDeviceScheme != null && "camera/sc32pt".equals(addDeviceScheme.trim())) {
                tipTextView2.setVisibility(View.GONE);
            } else {
                tipTextView2.setVisibility(View.VISIBLE);
                // Shown as underlined link text; tapping it opens showTipDialog through onClick.
                tipTextView2.setText(Html.fromHtml("<u>" + VelravikDeviceUtils.getVoicePromptTip(mAppContext, addDeviceScheme) + "</u>"));
                tipTextView2.setOnClickListener(this);
            }

            nextButton.setText(VelravikDeviceUtils.getVoicePromptButtonRes(addDeviceScheme));
            blueGrayImageView.setImageResource(VelravikDeviceUtils.getBackgroundRes(addDeviceScheme));
            Intent intent = getIntent();
            // The device id is read only for known models, so it stays null otherwise and
            // startAddDeviceNext leaves it out.
            velravikDeviceId = intent.getStringExtra("velravik_camera_deviceid_key");
        } else {
            // Unknown schemes get generic text, and Next opens the scanner instead.
            tipTextView1.setText(R.string.add_ys_device_tips);
            nextButton.setText(R.string.add_ys_device_scan);
        }
        String deviceTypeText = getString(R.string.add);
        // The title is the localised add text joined directly to the passed type name, which may
        // be empty.
        navigationBar.setCenterTitleText(deviceTypeText + deviceTypeName);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // The base class click handling runs first for every view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                if (!VelravikDeviceUtils.isKnownModel(addDeviceScheme)) {//如果是未知（萤石）设备，跳转扫码
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivity(intent);
                    return;
                }
                boolean ret = checkAccountBindings();
                if (ret) {
                    startAddDeviceNext();
                }
                break;
            case R.id.tipTextView2:
                showTipDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ys1);
        Intent intent = getIntent();
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // Null extras become empty strings, so later calls and the title never receive null.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        findViews();
        init();
        AppProductType appProductType = null;
        // productType is used only when present and of type AppProductType; anything else leaves
        // it null.
        if (intent.hasExtra("productType")) {
            Serializable serializableExtra = intent.getSerializableExtra("productType");
            if (serializableExtra != null && serializableExtra instanceof AppProductType) {
                appProductType = (AppProductType) serializableExtra;
            }
        }
        DeviceAddHelper.setupManualView(this, appProductType, addDeviceScheme);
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
     * Adding a camera needs a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Tells the login screen which activity opened it.
                    intent.putExtra("login_entry", YsAdd1Activity.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
