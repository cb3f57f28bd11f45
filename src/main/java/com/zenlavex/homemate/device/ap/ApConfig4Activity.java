/*
 * Shows the Wi-Fi network picked for device setup, collects its password and passes both on to
 * ApBindActivity. The network comes in the launching intent as a ScanResult or an EntityWifi.
 * showWifi reads the SSID and auth type from either one. It stores the minimum password length (5
 * for WEP, 8 otherwise) as the tag of the name view, then enables or disables the password field.
 * Tapping the name opens ApSelectWifiActivity with the intent's "wifiList", and the network it
 * returns goes back through showWifi. The start button checks the SSID, and the password against
 * that tag, before gotoBindActivity forwards everything and closes this screen.
 */
package com.zenlavex.homemate.device.ap;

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
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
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
 * 选择wifi并输入wifi密码。
 */
public class ApConfig4Activity extends BaseActivity
        implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener {

    private static final String TAG = ApConfig4Activity.class.getName();
    /**
     * Request code for the network picker, matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_WIFI = 1;
    /**
     * Opens the picker; onClick sends it 300 ms after hiding the keyboard rather than starting the
     * picker at once.
     */
    private static final int MSG_SHOW_WIFI_LIST = 6;
    private View rootView;
    /**
     * 用于显示wifiname和选择wifi
     */
    private TextView wifiNameView;
    /**
     * 输入密码
     */
    private EditTextWithCompound passwordEdit;

    /**
     * SSID of the network showWifi last accepted; it is sent to the picker as "checkedWifi" so the
     * picker can mark the current choice.
     */
    private String ssid;
    /**
     * Auth type from WifiHelper; the value "WEP" lowers the minimum password length to 5, and the
     * value is forwarded to the bind screen.
     */
    private String securityType;

    /**
     * 密码显示隐藏切换
     */
    private ImageView pwdShowHideImage;

    /**
     * Set to "" in onCreate when the extra is missing, so the bind screen never gets a null here.
     */
    private String deviceTypeName;
    private Device bleDevice;

    /**
     * Created during activity construction, so it runs on the main thread. If the launching intent
     * has no "wifiList" extra, the message does nothing and no picker opens.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_WIFI_LIST:
                    Serializable serializable = getIntent().getSerializableExtra("wifiList");
                    if (serializable != null) {
                        Intent intent = new Intent(ApConfig4Activity.this, ApSelectWifiActivity.class);
                        intent.putExtra("checkedWifi", ssid);
                        intent.putExtra("wifiList", serializable);
                        startActivityForResult(intent, REQUEST_SELECT_WIFI);
                    }
                    break;
            }
        }
    };


    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Reuses the intent that started this screen, so every extra it already carried (for example
     * "add_device_scheme" and "wifiList") also reaches ApBindActivity. finish() takes this screen
     * off the back stack.
     */
    private void gotoBindActivity(String ssid, String password) {
        Intent intent = getIntent();
        intent.setClass(this, ApBindActivity.class);
        intent.putExtra("oldSSID", ssid);
        intent.putExtra("password", password);
        intent.putExtra("securityType", securityType);
        // Reads and writes the same intent object, so this writes back the value that was already
        // there.
        intent.putExtra("default_ssid", getIntent().getStringExtra("default_ssid"));
        intent.putExtra("deviceTypeName", deviceTypeName);
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        startActivity(intent);
        finish();
    }

    /**
     * A null argument leaves the screen as it was, so the name view keeps its "searching" hint. An
     * object of any other type keeps the previous ssid and securityType but still redraws the
     * views with them.
     */
    private void showWifi(Object object) {
        if (object != null) {
            boolean disablePassWord = false;
            if (object instanceof ScanResult) {
                ScanResult checked = (ScanResult) object;
                ssid = checked.SSID;
                securityType = WifiHelper.getAuthType(checked);
                disablePassWord = !WifiHelper.isSecured(checked);
            } else if (object instanceof EntityWifi) {
                EntityWifi checked = (EntityWifi) object;
                ssid = checked.getSsid();
                securityType = WifiHelper.getAuthTypeOf(checked);
                disablePassWord = WifiHelper.isOpenNetwork(checked);
            }
            // For example, "WEP" gives 5, while any other type or null gives 8. onClick reads this
            // value back from the tag.
            int passwordMinlength = "WEP".equals(securityType) ? 5 : 8;
            wifiNameView.setTag(passwordMinlength);
            wifiNameView.setText(ssid);
            if (disablePassWord) { //如果选中的wifi是无密码的
                disablePasswordInput();
            } else {
                setupPasswordField(ssid);
            }
        }
    }

    /**
     * 配置密码输入框
     */
    private void setupPasswordField(String ssid) {
        passwordEdit.setEnabled(true);
        passwordEdit.setHint(R.string.ap_config_wifi_password_hint);
        passwordEdit.showDeleteDrawable();

        // Looks the saved password up by SSID, so a network seen before gets its previous password
        // back.
        String password = WifiPasswordPrefs.getWifiPassword(this, ssid);//获取上次密码
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            passwordEdit.setLongClickable(false);
            pwdShowHideImage.setImageResource(R.drawable.add_open);
            pwdShowHideImage.setVisibility(View.VISIBLE);
            // onIntactClear below resets the field to the same unmasked state that the else branch
            // sets.
            passwordEdit.setIntactText(password);
        } else {
            passwordEdit.setTransformationMethod(null);
            passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passwordEdit.setLongClickable(true);
            pwdShowHideImage.setImageResource(R.drawable.add_close);
            pwdShowHideImage.setVisibility(View.VISIBLE);
            passwordEdit.setText("");
        }

        // 强制重置样式
        passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    /**
     * 禁用密码输入
     */
    private void disablePasswordInput() {
        passwordEdit.setHint(R.string.ap_config_wifi_password_disable_hint);
        passwordEdit.setText("");
        passwordEdit.setEnabled(false);
        passwordEdit.hideDeleteDrawable();
        pwdShowHideImage.setVisibility(View.GONE);
    }


    /**
     * Needs the content view already set, because it looks up views and reads the network extras
     * from the intent.
     */
    private void init() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        wifiNameView = (TextView) findViewById(R.id.wifiNameTextView);
        wifiNameView.setHint(R.string.ap_config_searching);
        wifiNameView.setOnClickListener(this);
        passwordEdit = (EditTextWithCompound) findViewById(R.id.wifiPwdEditText);
        passwordEdit.setRightfulBackgroundDrawable(null);
        passwordEdit.setOnInputListener(this);
        passwordEdit.setOnIntactClearListener(this);
        passwordEdit.isNeedFilter(false);
        passwordEdit.setNeedRestrict(false);
        // 64 characters is the longest WPA key, a 64-digit hex key; longer input is cut off as it
        // is typed.
        InputFilter[] lengthFilter = {new InputFilter.LengthFilter(64)};
        passwordEdit.setFilters(lengthFilter);
        pwdShowHideImage = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdShowHideImage.setOnClickListener(this);
        Button configStartButton = (Button) findViewById(R.id.configStartButton);
        configStartButton.setOnClickListener(this);
        // A parameter of 0, or a missing one, reads "ScanResult"; any other value reads
        // "EntityWifi". ApConfigSearchActivity sends 0.
        int parameter = getIntent().getIntExtra("parameter", 0);
        Object wifi;
        if (parameter == 0) {
            wifi = getIntent().getParcelableExtra("ScanResult");
        } else {
            wifi = getIntent().getSerializableExtra("EntityWifi");
        }
        // If the chosen extra is absent, null is passed and the name view keeps its hint.
        showWifi(wifi);

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Smallest gap seen below the visible frame, e.g. a navigation bar, taken as no keyboard.
            private int baseInset = Integer.MAX_VALUE;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);
                View rootView = window.getDecorView().getRootView();
                // The full height of the window, compared below with the bottom of the visible
                // frame.
                int screenHeight = rootView.getHeight();
                // The keyboard height is the gap below the visible frame beyond the smallest gap
                // seen so far. Any positive value means the keyboard covers part of the window.
                int keypadHeight = screenHeight - r.bottom;
                // For example, if the first layout leaves a 126 px gap for a navigation bar,
                // baseInset becomes 126. A later gap of 900 px with the keyboard open then gives
                // 774.
                if (keypadHeight < baseInset) {
                    baseInset = keypadHeight;
                }
                keypadHeight -= baseInset;

                // keyboardShown makes the scroll happen once per keyboard opening. It resets only
                // when the computed height falls back to exactly 0.
                if (keypadHeight > 0 && !keyboardShown) {
                    // 键盘弹出
                    keyboardShown = true;
                    // Posted with no delay, so the scroll runs after the current layout pass
                    // finishes.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Converts 20 dp to pixels, for example 60 px at a density of 3, then
                            // scrolls the form up by that amount.
                            int dy = CommonUtil2.dpToPxRounded(ApConfig4Activity.this, 20.0F);
                            scrollView.smoothScrollBy(0, dy);
                        }
                    }, 0);
                } else if (keypadHeight == 0) {
                    keyboardShown = false;
                }
            }
        };
        passwordEdit.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Written only by the layout listener in init.
     */
    boolean keyboardShown;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_WIFI:
                if (data != null) {
                    int parameter = data.getIntExtra("parameter", 0);
                    if (parameter == 0) {
                        Parcelable parcelable = data.getParcelableExtra("wifi");
                        if (parcelable != null) {
                            showWifi(parcelable);
                        }
                    } else if (parameter == 1) {
                        Serializable serializable = data.getSerializableExtra("wifi");
                        if (serializable != null) {
                            showWifi(serializable);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // The navigation bar's left button behaves like the system back key.
        onBackPressed();
    }

    @Override
    public void onClearText(EditTextWithCompound editTextWithCompound) {
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.wifiNameTextView) {
            hideKeyboard(passwordEdit);
            handler.sendEmptyMessageDelayed(MSG_SHOW_WIFI_LIST, 300);

        } else if (i == R.id.configStartButton) {
            // The SSID is read from the displayed text, which showWifi keeps equal to the ssid
            // field. It is empty when no network has been shown yet.
            String ssid = wifiNameView.getText().toString();
            String password = passwordEdit.getText().toString();
            Object tag = wifiNameView.getTag();
            // Falls back to 8 if no tag was set, which happens when showWifi never got a network.
            int pwdLength = 8;
            if (tag instanceof Integer) {
                pwdLength = (int) tag;
            }
            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.showToast(R.string.ap_config_ssid_empty);
                return;
            }
            // For example, on a WEP network (tag 5), "abcd" shows the length toast and "abcde"
            // passes. A disabled field skips both checks.
            if (passwordEdit.isEnabled() && (TextUtils.isEmpty(password) || password.length() < pwdLength)) {
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(R.string.wifi_password_not_null);
                } else if (password.length() < pwdLength) {
                    ToastUtil.showToast(R.string.ap_config_check_psw_length);
                }
                return;
            }
            gotoBindActivity(ssid, password);
        } else if (i == R.id.pwdShowHideImageView) {
            // Saves the cursor position before swapping the transformation method and restores it
            // afterwards. A position of 0 is not restored.
            int selectionStart = passwordEdit.getSelectionStart();
            TransformationMethod method = passwordEdit.getTransformationMethod();
            // Masked text switches to plain with add_close; plain text switches to masked with
            // add_open.
            if (method instanceof PasswordTransformationMethod) {
                passwordEdit.setTransformationMethod(null);
                pwdShowHideImage.setImageResource(R.drawable.add_close);
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdShowHideImage.setImageResource(R.drawable.add_open);
            }
            passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            if (selectionStart > 0) {
                passwordEdit.setSelection(selectionStart);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated and kept in rootView before init() runs, since init looks up its views.
        rootView = View.inflate(this, R.layout.ap_config4_activity, null);
        setContentView(rootView);
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // Must run after setContentView and after the extras above are read.
        init();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.match_net_tip));

    }

    @Override
    protected void onDestroy() {
        // Drops any picker-opening message still waiting, so no activity is started after this one
        // is destroyed.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onIntactClear() {
        passwordEdit.setTransformationMethod(null);
        passwordEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordEdit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);//强制设置样式
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setLongClickable(true);
        pwdShowHideImage.setImageResource(R.drawable.add_close);
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightful(EditTextWithCompound editTextWithCompound) {
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editTextWithCompound) {
        pwdShowHideImage.setVisibility(View.VISIBLE);
    }

}
