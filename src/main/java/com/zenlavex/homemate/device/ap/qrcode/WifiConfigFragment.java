/*
 * Collects the SSID and password of the phone's current Wi-Fi network and passes them on to the
 * scan-tips step. On each resume it checks that Wi-Fi is connected, fills in the SSID and sets up
 * the password field for an open network, a saved password or an empty one. Text listeners keep
 * the Next button in step with the fields, and tapping Next validates the input and asks for
 * confirmation. After confirmation it hands both values, together with the device arguments it
 * received, to ScanTipsFragment by replacing itself in WifiConfigActivity.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class WifiConfigFragment extends NewBaseFragment implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener, EditTextWithCompound.OnTextChangeListener {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_support_2point4_wifi)
    TextView tv_support_2point4_wifi;
    @BindView(R.id.wifiNameEditText)
    EditTextWithCompound wifiNameEditText;
    @BindView(R.id.tvChangeNetwork)
    TextView tvChangeNetwork;
    @BindView(R.id.wifiPwdEditText)
    EditTextWithCompound wifiPwdEditText;
    @BindView(R.id.pwdShowHideImageView)
    ImageView pwdShowHideImageView;
    @BindView(R.id.nextStep)
    Button nextStep;

    private String deviceTypeName;
    private AppProductType productType;
    private String addDeviceScheme;

    /**
     * Both values are reread from the inputs when Next is tapped, and they are the ones forwarded
     * to the next step.
     */
    private String ssid;
    private String password;
    /**
     * Stays null until the first resume that finds Wi-Fi connected; afterTextChanged ignores edits
     * while it is null.
     */
    private WifiHelper wifiHelper;
    private Unbinder unbinder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceTypeName = bundle.getString("deviceTypeName");
            productType = (AppProductType) bundle.getSerializable("productType");
            addDeviceScheme = bundle.getString("add_device_scheme");
        }
    }

    @Override
    protected View createContentView() {
        // The view is inflated and bound only once, so a fragment that gets its view rebuilt
        // reuses the same root and bindings.
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(requireActivity());
            rootView = inflater.inflate(R.layout.activity_wifi_config, null);
            ButterKnife.bind(this, rootView);

        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after createContentView, so the bound views are non-null here.
        initView();
    }

    private void initView() {
        String addBtn = getString(R.string.add);
        navigationBar.setCenterTitleText(addBtn + deviceTypeName);
        wifiNameEditText.setRightfulBackgroundDrawable(null);
        wifiPwdEditText.setOnInputListener(this);
        wifiPwdEditText.setOnIntactClearListener(this);
        wifiPwdEditText.setRightfulBackgroundDrawable(null);

        // Filtering and restriction are turned off for the password, so any characters a Wi-Fi
        // password may hold are accepted as typed.
        wifiPwdEditText.isNeedFilter(false);
        wifiPwdEditText.setNeedRestrict(false);
        wifiNameEditText.setOnTextChangeListener(this);
        wifiPwdEditText.setOnTextChangeListener(this);
        pwdShowHideImageView.setOnClickListener(this);
        tvChangeNetwork.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.nextStep) { // 下一步
            ssid = wifiNameEditText.getText().toString();
            password = wifiPwdEditText.getText().toString();

            if (TextUtils.isEmpty(ssid)) {
                ToastUtil.showToast(R.string.ap_config_ssid_empty);
                return;
            }

            // The password field is disabled only for an open network, so only secured networks
            // get the password checks. Example: "abc123" is not empty but has 6 characters, so it
            // shows the length toast and stops.
            if (wifiPwdEditText.isEnabled()) {
                if (TextUtils.isEmpty(password) || password.length() < 8) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(R.string.wifi_password_not_null);
                    } else if (password.length() < 8) {
                        ToastUtil.showToast(R.string.ap_config_check_psw_length);
                    }
                    return;
                }
            }

            showConfirmDialog();

        } else if (id == R.id.pwdShowHideImageView) { // 密码显示隐藏
            // The caret position is captured first and restored after the transformation method is
            // swapped, so toggling visibility keeps the cursor where the user left it.
            int position = wifiPwdEditText.getSelectionStart();
            if (wifiPwdEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                wifiPwdEditText.setTransformationMethod(null);
                pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_open);
            } else {
                wifiPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_close);
            }
            wifiPwdEditText.setSelection(position);

        } else if (id == R.id.tvChangeNetwork) {
            // The keyboard is hidden before the system Wi-Fi picker is opened.
            hideKeyboard(wifiPwdEditText);
            Intent intent = new Intent();
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        }
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showConfirmDialog() {
        CustomizeDialog dialog = new CustomizeDialog(requireActivity());
        dialog.setDialogTitleText(getString(R.string.tip));

        // The confirmation text is filled with the SSID and password as they were when Next was
        // tapped.
        String text = String.format(getString(R.string.ssid_pwd_confirm_tips), ssid, password);
        // The first button has no listener, and only the second one dismisses the dialog and moves
        // on.
        dialog.showTwoBtnCustomDialog(text, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{null, () -> {
            dialog.dismiss();
            proceedToScanTips();
        }});
    }

    private void proceedToScanTips() {
        ScanTipsFragment scanTipsFragment = new ScanTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("password", password);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putSerializable("productType", productType);
        bundle.putString("add_device_scheme", addDeviceScheme);
        scanTipsFragment.setArguments(bundle);

        // The cast requires this fragment to be hosted by WifiConfigActivity; any other host
        // throws ClassCastException.
        WifiConfigActivity activity = (WifiConfigActivity) requireActivity();
        activity.replaceFragment(scanTipsFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back from the system Wi-Fi screens refreshes
        // the SSID and password state. When Wi-Fi is not connected, the fields keep whatever they
        // held before.
        if (!checkWifiConnected()) {
            return;
        }

        // wifiHelper is assigned before the fields are set, so the afterTextChanged calls those
        // setText calls fire already see it. The explicit setEnabled calls further down then
        // decide the final state of Next.
        wifiHelper = new WifiHelper(mAppContext);
        ssid = WifiHelper.getCurrentSsid();
        wifiNameEditText.setText(ssid);
        // Moves the caret to the end of the SSID, or to 0 when no SSID was returned.
        wifiNameEditText.setSelection(ssid == null ? 0 : ssid.length());
        if (wifiHelper.isCurrentNetworkOpen()) {
            wifiPwdEditText.setHint(R.string.ap_config_wifi_password_disable_hint);
            wifiPwdEditText.setText("");
            // The field is disabled for an open network, and onClick uses that to skip the
            // password checks.
            wifiPwdEditText.setEnabled(false);
            pwdShowHideImageView.setVisibility(View.GONE);
            nextStep.setEnabled(true);
        } else {
            wifiPwdEditText.setEnabled(true);
            wifiPwdEditText.setHint(R.string.ap_config_wifi_password_hint);
            wifiPwdEditText.requestFocus();
            // A password stored for this SSID is shown masked, with long-press and the full-screen
            // extract editor turned off, and Next is enabled at once.
            String savedPassword = WifiPasswordPrefs.getWifiPassword(mAppContext, ssid);
            if (!TextUtils.isEmpty(savedPassword)) {
                wifiPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                wifiPwdEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                wifiPwdEditText.setLongClickable(false);
                pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_close);
                pwdShowHideImageView.setVisibility(View.VISIBLE);
                wifiPwdEditText.setIntactText(savedPassword);
                nextStep.setEnabled(true);
            } else {
                wifiPwdEditText.setTransformationMethod(null);
                wifiPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                wifiPwdEditText.setLongClickable(true);
                pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_open);
                pwdShowHideImageView.setVisibility(View.VISIBLE);
                wifiPwdEditText.setText("");
                nextStep.setEnabled(false);
            }
        }
    }

    /**
     * Returns false and shows a dialog offering to open the Wi-Fi settings when the phone is not
     * on Wi-Fi; onResume then skips all field setup.
     */
    private boolean checkWifiConnected() {
        if (!NetworkUtil.isWifiConnected(mAppContext)) {
            CustomizeDialog dialog = new CustomizeDialog(requireActivity());
            dialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi), getString(R.string.ap_config_reconnect_go), new OnBtnClickL[]{
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, () -> openWifiSettings(dialog)});
            return false;
        }

        return true;
    }

    private void openWifiSettings(CustomizeDialog dialog) {
        dialog.dismiss();
        // Starting the settings activity can throw, for example when no activity handles the
        // action; the error is only logged, and the dialog has already been dismissed.
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onClearText(EditTextWithCompound editTextWithCompound) {
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editTextWithCompound) {
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightful(EditTextWithCompound editTextWithCompound) {
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntactClear() {
        wifiPwdEditText.setTransformationMethod(null);
        wifiPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        wifiPwdEditText.setLongClickable(true);
        pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_open);
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (wifiHelper == null) {
            return;
        }

        // This reads the text on screen, which can differ from the ssid field until Next is
        // tapped.
        String ssid = wifiNameEditText.getText().toString();
        if (wifiHelper.isCurrentNetworkOpen()) {
            if (TextUtils.isEmpty(ssid)) {
                nextStep.setEnabled(false);
            } else {
                nextStep.setEnabled(true);
            }
        } else {
            String password = wifiPwdEditText.getText().toString();
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                nextStep.setEnabled(false);
            } else {
                nextStep.setEnabled(true);
            }
        }
    }

}
