/*
 * Wi-Fi credentials step of a device network setup flow. The network comes from the intent as a
 * ScanResult parcel when "parameter" is 0, otherwise as an EntityWifi, and a later pick from
 * TdSelectWifiActivity replaces it. fillWifiInfo shows the SSID, stores the minimum password
 * length on the name view's tag (5 for WEP, 8 otherwise), and either disables the password field
 * or enables it, pre-filling any saved password. The next button checks the input and forwards the
 * incoming intent, extended with the credentials, to TdBindActivity. A layout listener scrolls the
 * form up a little when the keyboard appears.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;

/**
 * Description :一个配网界面的输入wifi名称和密码的界面
 */
public class TdConfig4Activity extends BaseActivity implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener {

    private static final String CLASS_NAME = "com.zenlavex.homemate.device.thirdDevice.ap.TdConfig4Activity";
    private static final int REQUEST_SELECT_WIFI = 1;
    private static final int MSG_SHOW_WIFI_LIST = 6;


    private View contentView;
    private TextView wifiNameText;
    private EditTextWithCompound passwordEdit;
    private ImageView pwdToggleImage;

    /**
     * Last SSID filled in; it is also sent as the checked entry when the network list is opened.
     */
    private String ssid;//wifiName
    /**
     * Set by fillWifiInfo; "WEP" lowers the minimum password length to 5, and the value is
     * forwarded to the bind step.
     */
    private String securityType;
    /**
     * Set when the keyboard is detected so the form scrolls once per showing; cleared when the gap
     * below the frame returns to its baseline.
     */
    boolean keyboardShown;

    private Device bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.td_config4_activity, null);
        setContentView(contentView);
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        // Defaulted before init so that goToBind never forwards a null type name.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // init looks up views, so it must follow setContentView.
        init();
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.match_net_tip));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending list-opening message so that no activity is started after this one is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void goToBind(String oldSSID, String pwd) {
        // Reuses the incoming intent so every extra from earlier steps, such as "parameter" and
        // "wifiList", also reaches TdBindActivity; finish removes this screen from the back stack.
        final Intent intent = getIntent();
        intent.setClass(this, TdBindActivity.class);
        intent.putExtra("oldSSID", oldSSID);
        intent.putExtra("password", pwd);
        intent.putExtra("securityType", securityType);
        intent.putExtra("default_ssid", getIntent().getStringExtra("default_ssid"));
        intent.putExtra("deviceTypeName", deviceTypeName);
        // ble_device is re-put only when present; the reused intent already carries whatever came
        // in.
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        startActivity(intent);
        finish();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_WIFI_LIST:
                    // The list comes from this activity's own intent; without it, tapping the name
                    // does nothing.
                    Serializable data = getIntent().getSerializableExtra("wifiList");
                    if (data != null) {
                        Intent intent = new Intent(TdConfig4Activity.this, TdSelectWifiActivity.class);
                        intent.putExtra("checkedWifi", ssid);
                        intent.putExtra("wifiList", data);
                        startActivityForResult(intent, REQUEST_SELECT_WIFI);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private String deviceTypeName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any returned data is used. "parameter" 0 reads a
        // Parcelable, 1 reads a Serializable, and any other value is ignored.
        if (requestCode == REQUEST_SELECT_WIFI && data != null) {
            int parameter = data.getIntExtra("parameter", 0);
            if (parameter == 0) {
                Parcelable p = data.getParcelableExtra("wifi");
                if (p != null) {
                    fillWifiInfo(p);
                }
            } else {
                if (parameter == 1) {
                    Serializable s = data.getSerializableExtra("wifi");
                    if (s != null) {
                        fillWifiInfo(s);
                    }
                }
            }
        }
    }

    private void fillWifiInfo(Object wifi) {
        // A null argument changes nothing on screen, so the name keeps its searching hint.
        boolean needPsw = false;
        if (wifi != null) {
            if (wifi instanceof ScanResult) {
                ScanResult scanResult = (ScanResult) wifi;
                ssid = scanResult.SSID;
                securityType = WifiHelper.getAuthType(scanResult);
                needPsw = WifiHelper.isSecured(scanResult);
            } else if (wifi instanceof EntityWifi) {
                EntityWifi entityWifi = (EntityWifi) wifi;
                ssid = entityWifi.getSsid();
                securityType = WifiHelper.getAuthTypeOf(entityWifi);
                String auth = entityWifi.getAuth();
                String enc = entityWifi.getEnc();
                // For example, auth "OPEN" with enc "NONE" needs no password, auth "OPEN" with enc
                // "WEP" needs one, and null auth and enc need none.
                if ((auth != null && !auth.equals("OPEN")) || (enc != null && !enc.equals("NONE"))) {
                    needPsw = true;
                }
            } else {
                // An object of any other type keeps the previous ssid and securityType but still
                // requires a password.
                needPsw = true;
            }
            // onClick reads this tag as the minimum password length.
            if ("WEP".equals(securityType)) {
                wifiNameText.setTag(5);//WEP密码最少5位，其余最少8位
            } else {
                wifiNameText.setTag(8);
            }
            wifiNameText.setText(ssid);
            if (!needPsw) {
                disablePasswordField();
            } else {
                setupPasswordField(ssid);
            }
        }
    }

    private void setupPasswordField(String ssid) {
        passwordEdit.setEnabled(true);
        passwordEdit.setHint(R.string.ap_config_wifi_password_hint);
        passwordEdit.showDeleteDrawable();

        // Auto fill the password if available
        final String passwordOfWiFi = WifiPasswordPrefs.getWifiPassword(this, ssid);
        if (!TextUtils.isEmpty(passwordOfWiFi)) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            passwordEdit.setLongClickable(false);
            pwdToggleImage.setImageResource(R.drawable.add_open);
            pwdToggleImage.setVisibility(View.VISIBLE);
            passwordEdit.setIntactText(passwordOfWiFi);
        } else {
            passwordEdit.setTransformationMethod(null);
            passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passwordEdit.setLongClickable(true);
            pwdToggleImage.setImageResource(R.drawable.add_close);
            pwdToggleImage.setVisibility(View.VISIBLE);
            passwordEdit.setText("");
        }
        passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    private void disablePasswordField() {
        // onClick treats a disabled field as meaning no password is needed and skips the password
        // checks.
        passwordEdit.setHint(R.string.ap_config_wifi_password_disable_hint);
        passwordEdit.setText("");
        passwordEdit.setEnabled(false);
        passwordEdit.hideDeleteDrawable();
        pwdToggleImage.setVisibility(View.GONE);
    }

    private void init() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        wifiNameText = findViewById(R.id.wifiNameTextView);
        wifiNameText.setHint(R.string.ap_config_searching);
        wifiNameText.setOnClickListener(this);

        passwordEdit = (EditTextWithCompound) findViewById(R.id.wifiPwdEditText);
        passwordEdit.setRightfulBackgroundDrawable(null);
        passwordEdit.setOnInputListener(this);
        passwordEdit.setOnIntactClearListener(this);
        passwordEdit.isNeedFilter(false);
        passwordEdit.setNeedRestrict(false);
        // Input is capped at 64 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        pwdToggleImage = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdToggleImage.setOnClickListener(this);

        Button nextButton = (Button) findViewById(R.id.configStartButton);
        nextButton.setOnClickListener(this);

        //Fill WiFi information
        final Intent it = getIntent();
        int parameter = it.getIntExtra("parameter", 0);
        final Object wifi;
        // The same "parameter" convention as onActivityResult: 0 means a ScanResult parcel,
        // anything else an EntityWifi.
        if (parameter == 0) {
            wifi = it.getParcelableExtra("ScanResult");
        } else {
            wifi = it.getSerializableExtra("EntityWifi");
        }
        fillWifiInfo(wifi);
        passwordEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Smallest gap seen below the visible frame, e.g. a navigation bar, taken as no keyboard.
            private int baseInset = Integer.MAX_VALUE;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // Treats the gap between the visible frame bottom and the root height, beyond the
                // smallest gap seen so far, as the keyboard. For example, a root of 2000 px with a
                // frame bottom at 1200 px and no navigation bar gives 800 px.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // The smallest gap seen becomes the no-keyboard baseline. For example, a first gap
                // of 120 px from a navigation bar sets it to 120, and a later gap of 920 px then
                // counts as 800 px of keyboard.
                if (heightDifference < baseInset) {
                    baseInset = heightDifference;
                }
                heightDifference -= baseInset;
                // Scrolls by 20 dp only on the change from hidden to shown; posting runs the
                // scroll after the current layout pass.
                if (heightDifference > 0 && !keyboardShown) {
                    keyboardShown = true;
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, CommonUtil2.dpToPxRounded(TdConfig4Activity.this, 20));
                        }
                    }, 0);
                } else {
                    // The flag resets only when the gap is exactly back at the baseline.
                    if (heightDifference == 0) {
                        keyboardShown = false;
                    }
                }
            }
        });
    }


    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.configStartButton:
                String name = wifiNameText.getText().toString();
                String pwd = passwordEdit.getText().toString();
                Object tag = wifiNameText.getTag();
                // Falls back to 8 when no numeric tag was set, i.e. when fillWifiInfo was never
                // given a network.
                int psdLength = 8;
                if (tag instanceof Integer) {
                    psdLength = (int) tag;
                }
                // Checks run in order: empty name, then (only when the field is enabled) empty
                // password, then too short. For example, with WEP's 5, "abcd" gets the length
                // toast and "abcde" proceeds.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(R.string.ap_config_ssid_empty);
                    return;
                }
                if (!passwordEdit.isEnabled()) {
                    goToBind(name, pwd);
                } else {
                    if (TextUtils.isEmpty(pwd) || pwd.length() < psdLength) {
                        if (TextUtils.isEmpty(pwd)) {
                            ToastUtil.showToast(R.string.wifi_password_not_null);
                            return;
                        }
                        if (pwd.length() < psdLength) {
                            ToastUtil.showToast(R.string.ap_config_check_psw_length);
                            return;
                        }
                    } else {
                        goToBind(name, pwd);
                    }
                }
                break;
            case R.id.pwdShowHideImageView:
                // The cursor position is kept across the mask toggle and restored only when it is
                // past the start.
                final int selection = passwordEdit.getSelectionStart();
                // A masked field becomes plain with the add_close icon, and a plain one becomes
                // masked with add_open, matching setupPasswordField's pairing.
                if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordEdit.setTransformationMethod(null);
                    pwdToggleImage.setImageResource(R.drawable.add_close);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdToggleImage.setImageResource(R.drawable.add_open);
                }
                passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                if (selection > 0) {
                    passwordEdit.setSelection(selection);
                }
                break;
            case R.id.wifiNameTextView:
                // The keyboard is hidden first, and the list opens 300 ms later through the
                // handler.
                hideKeyboard(passwordEdit);
                handler.sendEmptyMessageDelayed(MSG_SHOW_WIFI_LIST, 300);
                break;
            default:
                break;
        }
    }


    @Override
    public void onIntactClear() {
        // Returns the field to the same plain-text, editable state that setupPasswordField uses
        // when no password is saved.
        passwordEdit.setTransformationMethod(null);
        passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setLongClickable(true);
        pwdToggleImage.setImageResource(R.drawable.add_close);
        pwdToggleImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

}
