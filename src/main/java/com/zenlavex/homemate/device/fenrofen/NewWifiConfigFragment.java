/*
 * Collects the Wi-Fi name and password with a form that follows the phone's current network.
 * createContentView inflates and binds the view once, reads the arguments and wires the text
 * listeners. Each onResume re-reads the connected SSID. An open network disables the password
 * field, and a password saved for that SSID is filled in masked. Text callbacks enable or disable
 * the next button. onConfigStart checks the input and shows a confirm dialog, and confirming
 * passes the values on in the argument bundle. The callbacks from EditTextWithCompound switch the
 * password field between masked and plain and keep the eye icon shown.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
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
import butterknife.OnClick;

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

/**
 * Collects the SSID and password of the phone's Wi-Fi. It forwards them, with its own arguments,
 * to FenrofenQrCodeConfigFragment.
 */
public class NewWifiConfigFragment extends NewBaseFragment implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener,
        EditTextWithCompound.OnTextChangeListener {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_support_2point4_wifi)
    TextView tv_support_2point4_wifi;
    @BindView(R.id.wifiNameEditText)
    EditTextWithCompound wifiNameEditText;
    @BindView(R.id.tv_change_network)
    TextView tv_change_network;
    @BindView(R.id.wifiPwdEditText)
    EditTextWithCompound wifiPwdEditText;
    @BindView(R.id.pwdShowHideImageView)
    ImageView pwdShowHideImageView;
    @BindView(R.id.next_step)
    Button nextStep;

    /**
     * Null until onResume finds Wi-Fi connected; afterTextChanged checks for null before asking
     * whether the network is open.
     */
    private WifiHelper apHelper;//这里的ssid是手机自身的所连接的wifi
    /**
     * Set from the system in onResume and again from the edit text in onConfigStart, so the value
     * forwarded is whatever the user left in the field.
     */
    private String ssid;
    private String password;
    private AppProductType productType;
    private String deviceTypeName;
    private String addDeviceScheme;

    @Override
    protected View createContentView() {
        // When rootView is non-null the existing view is returned, and binding, argument reading
        // and init are all skipped.
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_new_wifi_config, null);
            ButterKnife.bind(this, contentView);
            // Runs after ButterKnife.bind because readArguments writes to navigationBar and
            // tv_support_2point4_wifi.
            readArguments(getArguments());
            init();
        }
        return contentView;
    }

    private void hideKeyboard(EditText v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @OnClick(R.id.tv_change_network)
    public void onChangeNetwork() {
        hideKeyboard(wifiPwdEditText);
        Intent intent = new Intent();
        // Opens the system Wi-Fi picker; when the user returns, onResume reads the newly connected
        // SSID again.
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(intent);
    }

    @OnClick(R.id.pwdShowHideImageView)
    public void onShowHidePw() {
        // The caret position is read before the transformation swap and restored at the end, so
        // toggling does not move the caret.
        int selection = wifiPwdEditText.getSelectionStart();
        // A PasswordTransformationMethod means the text is masked, so this branch reveals it and
        // shows the open-eye icon.
        if ((wifiPwdEditText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            wifiPwdEditText.setTransformationMethod(null);
            pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_open);
        } else {
            wifiPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_close);
        }
        // Gravity and alignment are applied again after each swap, as onResume and onIntactClear
        // also do.
        wifiPwdEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        wifiPwdEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        wifiPwdEditText.setSelection(selection);
    }


    @OnClick(R.id.next_step)
    public void onConfigStart() {

        ssid = wifiNameEditText.getText().toString();
        password = wifiPwdEditText.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.showToast(R.string.ap_config_ssid_empty);
            return;
        }
        // The length rule holds only while the field is enabled, and onResume disables it for open
        // networks, so those pass with an empty password. For example, "" shows the not-null toast
        // and "abc1234" (7 chars) shows the length toast.
        if (wifiPwdEditText.isEnabled()) {//都需要密码，而且都在8位以上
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
    }

    private void showConfirmDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        // The prompt shows both the SSID and the password as entered, so the user can check them
        // before they are sent on.
        String tip = String.format(getString(R.string.ssid_pwd_confirm_tips), ssid, password);
        dialog.showTwoBtnCustomDialog(tip, ButtonTextStyle.CONFIRM_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The fragment's own argument bundle is reused, so every incoming key passes
                // through; the five keys below replace any entries with the same name. A null
                // bundle is replaced with a new empty one.
                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("ssid", ssid);
                bundle.putString("password", password);
                bundle.putString("deviceTypeName", deviceTypeName);
                bundle.putSerializable("productType", productType);
                bundle.putString("add_device_scheme", addDeviceScheme);
                FenrofenQrCodeConfigFragment fragment = new FenrofenQrCodeConfigFragment();
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
    }

    private void readArguments(Bundle bundle) {
        // With no arguments, the title, the scheme and the 2.4 GHz hint keep their defaults.
        if (null == bundle) {
            return;
        }
        deviceTypeName = bundle.getString("deviceTypeName");
        productType = (AppProductType) bundle.getSerializable("productType");
        addDeviceScheme = bundle.getString("add_device_scheme");
        String navigationStr = getString(R.string.add) + deviceTypeName;
        navigationBar.setCenterTitleText(navigationStr);

        // Only these two schemes show the 2.4 GHz note; for others the view keeps the visibility
        // set in the layout.
        if ("camera/dabai".equals(addDeviceScheme) || "camera/jumu_s3".equals(addDeviceScheme)) {
            tv_support_2point4_wifi.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; when the phone is not on Wi-Fi it shows the prompt and leaves the
        // fields as they were.
        if (!checkWifiConnected()) {
            return;
        }

        apHelper = new WifiHelper(mAppContext);
        ssid = WifiHelper.getCurrentSsid();
        wifiNameEditText.setText(ssid);
        // getCurrentSsid may return null, so the caret then goes to 0 rather than to the text
        // length.
        wifiNameEditText.setSelection(ssid == null ? 0 : ssid.length());

        // On an open network the password is cleared and disabled and the eye icon is hidden; next
        // is enabled because no password is needed.
        if (apHelper.isCurrentNetworkOpen()) {//开放式
            wifiPwdEditText.setHint(R.string.ap_config_wifi_password_disable_hint);
            wifiPwdEditText.setText("");
            wifiPwdEditText.setEnabled(false);
            pwdShowHideImageView.setVisibility(View.GONE);
            nextStep.setEnabled(true);
        } else {
            wifiPwdEditText.setEnabled(true);
            wifiPwdEditText.setHint(R.string.ap_config_wifi_password_hint);
            // Saved passwords are looked up by the current SSID.
            String localPassword = WifiPasswordPrefs.getWifiPassword(getActivity(), ssid);
            if (!TextUtils.isEmpty(localPassword)) {//通过配网保存的密码
                // A saved password is masked, opens no full-screen input editor and allows no long
                // press, so the stored value is neither shown nor offered for copying.
                wifiPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                wifiPwdEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                wifiPwdEditText.setLongClickable(false);
                pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_close);
                pwdShowHideImageView.setVisibility(View.VISIBLE);
                wifiPwdEditText.setIntactText(localPassword);
                nextStep.setEnabled(true);
            } else {
                // With no saved password the field starts empty in plain text with a Done action,
                // and next stays disabled until afterTextChanged sees text.
                wifiPwdEditText.setTransformationMethod(null);
                wifiPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                wifiPwdEditText.setLongClickable(true);
                pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_open);
                pwdShowHideImageView.setVisibility(View.VISIBLE);
                wifiPwdEditText.setText("");
                nextStep.setEnabled(false);
            }
            wifiPwdEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            wifiPwdEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    private boolean checkWifiConnected() {
        if (!NetworkUtil.isWifiConnected(mAppContext)) { //没有连接上某个wifi
            final CustomizeDialog dialog = new CustomizeDialog(getActivity());
            // The first button only dismisses. The second opens Wi-Fi settings, and any exception
            // from startActivity is caught and logged so it does not crash the screen.
            dialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi), getString(R.string.ap_config_reconnect_go), new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            try {
                                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                                startActivity(wifiSettingsIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }
                    });
            // Returning false makes onResume skip the refresh of the SSID and password.
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This local ssid and the password below shadow the fields, which are left unchanged here.
        String ssid = wifiNameEditText.getText().toString();
        // On an open network only the SSID decides the button state. A null apHelper falls through
        // to the rule that needs both values.
        if (apHelper != null && apHelper.isCurrentNetworkOpen()) {
            if (TextUtils.isEmpty(ssid)) {
                nextStep.setEnabled(false);
            } else {
                nextStep.setEnabled(true);
            }
            return;
        }
        String password = wifiPwdEditText.getText().toString();
        // Only emptiness is checked here, and the 8-character minimum is checked in onConfigStart.
        // For "abc" the button is enabled, and a tap shows the length toast.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            nextStep.setEnabled(false);
        } else {
            nextStep.setEnabled(true);
        }
    }


    @Override
    public void onClearText(EditTextWithCompound view) {
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    private void init() {
        // Both fields report text changes to afterTextChanged; only the password field gets the
        // input and intact-clear listeners.
        wifiNameEditText.setRightfulBackgroundDrawable(null);
        wifiPwdEditText.setOnInputListener(this);
        wifiPwdEditText.setOnIntactClearListener(this);
        wifiPwdEditText.setRightfulBackgroundDrawable(null);
        wifiPwdEditText.isNeedFilter(false);
        wifiPwdEditText.setNeedRestrict(false);
        wifiNameEditText.setOnTextChangeListener(this);
        wifiPwdEditText.setOnTextChangeListener(this);
    }

    @Override
    public void onIntactClear() {
        wifiPwdEditText.setTransformationMethod(null);
        wifiPwdEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        wifiPwdEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        wifiPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        wifiPwdEditText.setLongClickable(true);

        pwdShowHideImageView.setImageResource(R.drawable.icon_eyes_open);
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightful(EditTextWithCompound view) {
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound view) {
        pwdShowHideImageView.setVisibility(View.VISIBLE);
    }

}
