/*
 * Builds and shows a pairing QR code from the SSID and password in the arguments, then hands off
 * to the auto-add step. On view creation it sets the window to full brightness. It then either
 * logs out the Fenrofen account tied to the current family or goes straight to
 * presenter.requestLoginInfo. onLoginResult fetches a token, and that token feeds createQrCode.
 * Device reports delivered through addDeviceSuccess collect in reportDevices, and nextStep
 * forwards them with the token and country code, while onPause puts back the brightness captured
 * in onCreate.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICreateQRCodeCallback;
import com.fenrofen.sdk.callback.IGetTokenCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.fenrofen.FenrofenAddDeviceReport;
import com.zenlavex.fenrofen.FenrofenReportDispatcher;
import com.zenlavex.fenrofen.device.AddDeviceReportInfo;
import com.zenlavex.fenrofen.device.FenrofenReportDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫码配网界面
 */
public class ScanQrCodeFragment extends BaseFenrofenFragment implements FenrofenAddDeviceReport {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrCode;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.check_box)
    CheckBox check_box;
    private Unbinder unbinder;
    private String deviceTypeName;
    private AppProductType productType;
    private String addDeviceScheme;
    private String fenrofenToken;
    private String ssid, password;
    /**
     * Window brightness fraction read in onCreate, before onViewCreated overrides it, so onPause
     * can put the earlier value back.
     */
    private float originalBrightness;
    private Bundle arguments;
    /**
     * Default used until onLoginResult replaces it with the account's country code; nextStep
     * forwards whichever value is current at that moment.
     */
    private String countryCode = "CN";
    private List<FenrofenReportDevice> reportDevices = new ArrayList<>(); //绑定成功的设备集合

    /**
     * Shared failure path for login and token errors: shows the error toast for the given code and
     * closes the progress dialog opened before the login request.
     */
    private void showToastAndDismiss(int code) {
        ToastUtil.showErrorToast(code);
        dismissDialog();
    }

    /**
     * 获取当前界面的亮度值，用于界面退出后恢复原来亮度
     */
    private float getWindowBrightness() {
        // screenBrightness is a 0..1 fraction, or negative when the window does not override the
        // system brightness.
        float brightness = getActivity().getWindow().getAttributes().screenBrightness;
        return brightness;
    }

    /**
     * 获取meari token
     */
    private void fetchFenrofenToken() {
        // Runs only after a successful login; the token string is kept for nextStep and passed
        // straight to createQrCode, so the QR code is built only once a token exists.
        FenrofenUser.getInstance().getToken(new IGetTokenCallback() {
            @Override
            public void onError(int i, String s) {
                showToastAndDismiss(1);
            }

            @Override
            public void onSuccess(String s, int i, int i1) {
                fenrofenToken = s;
                createQrCode(s);
            }
        });
    }

    /**
     * 设置当前界面的亮度值
     */
    private void setWindowBrightness(float value) {
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        // Callers pass a 0..255 scale, which multiplying by 1/255 turns into the window's 0..1
        // fraction, e.g. 255 gives 1.0 and 127.5 gives 0.5; a saved negative value scaled by 255
        // and back stays negative, keeping system brightness.
        attributes.screenBrightness = value * (1f / 255f);
        getActivity().getWindow().setAttributes(attributes);
    }

    /**
     * 退出觅睿账号
     */
    private void logoutFenrofenAccount() {
        showDialog();
        // Both callbacks clear the stored user info, disconnect the MQTT service and then request
        // login info, so a fresh login follows whether or not logout succeeded; the dialog shown
        // here stays up until the QR code or an error arrives.
        FenrofenUser.getInstance().logout(new ILogoutCallback() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "退出觅睿账号失败 i=" + i + ",s=" + s);
                FenrofenUser.getInstance().removeUserInfo();
                FenrofenUser.getInstance().disConnectMqttService();
                presenter.requestLoginInfo();
            }

            @Override
            public void onSuccess(int i) {
                Log.i(TAG, "退出觅睿账号成功,i=" + i);
                FenrofenUser.getInstance().removeUserInfo();
                FenrofenUser.getInstance().disConnectMqttService();
                presenter.requestLoginInfo();
            }
        });
    }

    private void initView() {
        // Password falls back to an empty string, so an open network still gets a QR code; the
        // other keys are null when absent.
        ssid = arguments.getString("ssid");
        password = arguments.getString("password", "");
        deviceTypeName = arguments.getString("deviceTypeName");
        productType = (AppProductType) arguments.getSerializable("productType");
        addDeviceScheme = arguments.getString("add_device_scheme");
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
        navigationBar.setRightTextColor(getResources().getColor(R.color.color_4A4A4A));
        navigationBar.setRightTextVisibility(View.VISIBLE);
        navigationBar.setRightBarLayoutVisibility(View.VISIBLE);
    }

    @Override
    protected View createContentView() {
        // Inflation, presenter setup and argument capture happen only on the first call; later
        // calls reuse rootView and only rebind, because onDestroyView unbinds every time.
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_scan_qr_code, null);
            rootView = view;
            initPresenter();
            arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * 生成二维码
     */
    public void createQrCode(String token) {
        // Only onSuccess is handled; isFragmentWork drops a bitmap that arrives after the fragment
        // stopped working, and the null check covers a view already cleared by unbind.
        FenrofenUser.getInstance().createQRCode(ssid, password, token, new ICreateQRCodeCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (isFragmentWork()) {
                    dismissDialog();
                    if (ivQrCode != null) {
                        ivQrCode.setImageBitmap(bitmap);
                    }
                }
            }
        }, false);
    }

    @OnCheckedChanged(R.id.check_box)
    public void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        // Next is usable only while the box is checked, and its background and text color follow
        // the same state.
        btnNext.setEnabled(isChecked);
        if (isChecked) {
            //使能
            btnNext.setBackgroundResource(R.drawable.btn_circle_yellow_normal);
            btnNext.setTextColor(ContextCompat.getColor(context, R.color.yellow_line_color));
        } else {
            //失能
            btnNext.setBackgroundResource(R.drawable.btn_circle_gray_normal);
            btnNext.setTextColor(ContextCompat.getColor(context, R.color.color_C8C8C8));
        }
    }

    @Override
    public void addDeviceSuccess(String s) {
        Gson gson = new Gson();
        // Each report's JSON becomes an AddDeviceReportInfo; a null result or missing data is
        // dropped, and every other report is appended with no duplicate check.
        AddDeviceReportInfo info = gson.fromJson(s, AddDeviceReportInfo.class);
        if (info != null && info.getData() != null) {
            reportDevices.add(info.getData());
        }
    }

    @Override
    public void addDeviceFailed(String s) {

    }

    @OnClick(R.id.btn_next)
    public void nextStep() {
        // Writes into the same bundle this fragment received, so the keys passed in plus the
        // values gathered here all reach FenrofenAutoAddFragment.
        arguments.putString("deviceTypeName", deviceTypeName);
        arguments.putSerializable("productType", productType);
        arguments.putString("add_device_scheme", addDeviceScheme);
        arguments.putString("ssid", ssid);
        arguments.putString("password", password);
        arguments.putString("fenrofen_token_key", fenrofenToken);
        arguments.putString("countryCode", countryCode);
        // The cast holds because reportDevices is an ArrayList. fenrofenToken is still null if Next
        // is pressed before the token arrives.
        arguments.putSerializable("fenrofen_report_device_key", (Serializable) reportDevices);
        FenrofenAutoAddFragment fragment = new FenrofenAutoAddFragment();
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // The right bar text opens the help page on top of this one.
        startFragment(new FenrofenHelpFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onViewCreated raises brightness, so it holds the value in force when the
        // fragment was created.
        originalBrightness = getWindowBrightness();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops add-device reports from reaching this fragment once it is destroyed.
        FenrofenReportDispatcher.getInstance().removeAddDeviceReport(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        // originalBrightness is a 0..1 fraction; scaling by 255 matches setWindowBrightness, which
        // divides it back, e.g. 0.4 becomes 102 and then 0.4 again.
        setWindowBrightness(originalBrightness * 255f);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 255 maps to 1.0, full brightness, while the QR code is on screen; onPause restores the
        // earlier value.
        setWindowBrightness(255f);
        initView();
        DeviceAddHelper.setupManualView((BaseFragmentActivity) getActivity(), productType, addDeviceScheme);
        // If the Fenrofen session belongs to the current family it is logged out first and the
        // logout callback requests login info; otherwise login info is requested directly, and
        // onLoginResult continues either way.
        if (FenrofenUtils.isCurrentUser(FamilyHelper.getCurrentFamilyId())) {
            logoutFenrofenAccount();
        } else {
            showDialog();
            presenter.requestLoginInfo();
        }
    }

    @Override
    public void onLoginResult(int i, String s, UserInfo userInfo) {
        super.onLoginResult(i, s, userInfo);
        // A null userInfo ends the flow with an error toast for code i; otherwise the account's
        // country code is kept and the token request starts.
        if (userInfo != null) {
            countryCode = userInfo.getCountryCode();
            fetchFenrofenToken();
        } else {
            showToastAndDismiss(i);
        }
    }
}
