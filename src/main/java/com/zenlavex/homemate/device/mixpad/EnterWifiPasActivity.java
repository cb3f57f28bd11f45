/*
 * Asks for the Wi-Fi password of one network and forwards it to the next setup step. onCreate
 * reads the network, scan list and device extras. It sets the minimum length to 8, or 5 for WEP,
 * then disables input for open networks or pre-fills a saved password. It shows an error dialog
 * when an errorCode is passed and otherwise focuses the field with the keyboard. A text listener
 * enables Next only at the minimum length. On Next, the same length rule is checked again before
 * the credentials go to ChangeNetResultActivity when deviceType is "2", or to
 * MixpadDAddDeviceActivity otherwise.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.tencent.wxop.stat.StatService;

import java.io.Serializable;
import java.util.List;

public class EnterWifiPasActivity extends BaseActivity {


    @BindView(R.id.tv_cancle)
    AppCompatTextView tv_cancle;   //取消
    @BindView(R.id.tv_done)
    AppCompatTextView tv_done; //下一步
    @BindView(R.id.tv_wifiname)
    AppCompatTextView tv_wifiname;
    @BindView(R.id.et_password)
    EditTextWithCompound et_password;
    private InputMethodManager inputMethodManager;
    /**
     * Last text seen by the change listener; the Next handler reads the field directly through a
     * local of the same name.
     */
    private String password;
    private EntityWifi wifi;
    List<EntityWifi> wifiList;
    private String bleMac = "";
    private String uid;
    private String deviceType;


    /**
     * Code 4 shows the incorrect-password message with the SSID; any other nonzero code shows the
     * generic retry message. Dismissing the dialog refocuses the field and raises the keyboard.
     */
    private void showConnectErrorDialog(int errorCode) {

        String errorMsg;
        if (errorCode == 4) {
            errorMsg = String.format(getString(R.string.incorrect_pas), wifi.getSsid());
        } else {
            errorMsg = getString(R.string.connection_fail_try_agin);
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.isTitleShow(false);
        dialog.showSingleBtnDialog(errorMsg, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                et_password.requestFocus();
                inputMethodManager.showSoftInput(et_password, 0);
            }
        });
        dialog.setMultipleBtnText(getString(R.string.ok));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                String ssid = wifi.getSsid();
                String password = et_password.getText().toString();
                MyLogger.hzqLog().d("btnNext-> ssid: " + ssid);
                // The same minimum as in onCreate: 8 characters, or 5 for WEP. For example,
                // "abcde" passes on a WEP network but would be rejected on any other.
                int len = 8;
                //这个Wifi加密方式为WEP，初始化长度为5
                if ("WEP".equals(WifiHelper.getAuthTypeOf(wifi))) {
                    len = 5;
                }
                if (TextUtils.isEmpty(ssid)) {
                    ToastUtil.showToast(R.string.ap_config_ssid_empty);
                    return;
                }
                //判断只读输入框状态
                if (!et_password.isEnabled() || (!TextUtils.isEmpty(password) && password.length() >= len)) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                                .getWindowToken(), 0);
                    }

                    setResult(RESULT_OK);

                    Intent intent = new Intent();
                    // These keys match the extras ChangeNetResultActivity.onCreate reads,
                    // including the auth type and the scan list passed through again.
                    intent.putExtra("oldSSID", ssid);
                    intent.putExtra("password", password);
                    intent.putExtra("auth", wifi.getAuth());
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("ble_mac", bleMac);
                    intent.putExtra("uid", uid);
                    intent.putExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS, (Serializable) wifiList);
                    intent.putExtra("entityWiFis", wifi);

                    // deviceType "2" goes to the result screen that pushes the new network to an
                    // existing device; any other value goes to the add-device flow. Either way
                    // this screen is finished.
                    if (StringUtil2.isEqual(deviceType, "2")) {
                        ActivityNavigator.startIntentAndFinish(this, ChangeNetResultActivity.class, intent);
                    } else {
                        ActivityNavigator.startIntentAndFinish(this, MixpadDAddDeviceActivity.class, intent);
                    }
                } else {
                    StatService.trackCustomKVEvent(mAppContext,
                            getString(R.string.MTAClick_AddCoCo_WiFi_CheckPwdLength), null);
                    // Tells the user whether the password is empty or too short. Both cases are
                    // counted first with one analytics event.
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(R.string.wifi_password_not_null);
                    } else if (password.length() < len) {
                        ToastUtil.showToast(R.string.ap_config_check_psw_length);
                    }
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_wifi_pas);
        ButterKnife.bind(this);
        wifi = (EntityWifi) getIntent().getSerializableExtra("entityWiFis");
        wifiList = (List<EntityWifi>) getIntent().getSerializableExtra(ApConfigV2Activity.EXTRA_KEY_WIFI_ITEMS);
        bleMac = getIntent().getStringExtra("ble_mac");
        uid = getIntent().getStringExtra("uid");

        deviceType = getIntent().getStringExtra("deviceType");

        // 0, the default, means no error. A nonzero value comes from ChangeNetResultActivity after
        // a failure, abnormal setup or timeout.
        int errorCode = getIntent().getIntExtra("errorCode", 0);
        StatusBarHelper.setStatusBarColorAndDark(this, Color.TRANSPARENT, false);
        inputMethodManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        tv_wifiname.setText(String.format(getString(R.string.enter_pasword_title), wifi.getSsid()));
        tv_cancle.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        // Input is capped at 32 characters.
        et_password.setMaxLength(32);
        et_password.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.white_corner_bg));
        //默认长度8
        int passwordLength = 8;
        //这个Wifi加密方式为WEP，初始化长度为5
        if ("WEP".equals(WifiHelper.getAuthTypeOf(wifi))) {
            passwordLength = 5;
        }
        final int minLength = passwordLength;
        et_password.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
                // Keeps Next greyed and disabled below the minimum length.
                if (password.length() >= minLength) {
                    tv_done.setTextColor(getResources().getColor(R.color.color_000000));
                    tv_done.setEnabled(true);
                } else {
                    tv_done.setTextColor(getResources().getColor(R.color.gray));
                    tv_done.setEnabled(false);
                }
            }
        });
        if (WifiHelper.isOpenNetwork(wifi)) {
            disablePasswordInput();
        } else {
            //恢复之前输入的密码
            restorePassword(wifi.getSsid());
            // Moves the cursor to the end of any restored password.
            et_password.setSelection(et_password.length());
        }
        // With an error the dialog takes over and the delayed keyboard call is skipped; the
        // dialog's button raises the keyboard instead.
        if (errorCode != 0) {
            showConnectErrorDialog(errorCode);
            return;
        }
        // Focus and keyboard are delayed by 500 ms after setup.
        et_password.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_password.requestFocus();
                inputMethodManager.showSoftInput(et_password, 0);
            }
        }, 500);


    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * 恢复密码
     *
     * @param ssid Wi-Fi SSID
     */
    private void restorePassword(String ssid) {
        // Only called for networks with a password.
        et_password.setEnabled(true);
        et_password.setHint(R.string.ap_config_wifi_password_hint);
        et_password.showDeleteDrawable();
        //从本地获取之前输入的密码，若能查找到有效的密码则设置
        String wifiPassword = WifiPasswordPrefs.getWifiPassword(this, ssid);
        // A saved password is masked and enables Next right away. With none, the transformation is
        // cleared so typed text shows in plain form.
        if (!TextUtils.isEmpty(wifiPassword)) {
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et_password.setIntactText(wifiPassword);
            tv_done.setTextColor(getResources().getColor(R.color.color_000000));
            tv_done.setEnabled(true);
        } else {
            et_password.setTransformationMethod(null);
        }
    }

    /**
     * 禁用密码输入框
     */
    private void disablePasswordInput() {
        // Clears any text and enables Next, since an open network needs no password.
        et_password.setHint(R.string.ap_config_wifi_password_disable_hint);
        et_password.setText("");
        et_password.setEnabled(false);
        et_password.hideDeleteDrawable();
        tv_done.setTextColor(getResources().getColor(R.color.color_000000));
        tv_done.setEnabled(true);
    }
}
