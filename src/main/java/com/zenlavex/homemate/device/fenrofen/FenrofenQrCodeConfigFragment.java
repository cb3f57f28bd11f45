/*
 * Shows animated instructions for scanning a QR code with the camera and passes the setup values
 * on to ScanQrCodeFragment. createContentView inflates and binds the layout once, then
 * loadArguments reads the Wi-Fi name, password, type name, product type and scheme from the
 * fragment arguments and sets up the navigation bar. From onCreate to onDestroy the fragment is
 * registered with FenrofenReportDispatcher, and each successful add-device report is parsed and
 * appended to reportDevices. The next button writes the held values and the collected reports back
 * into the same arguments Bundle and starts the scan screen. The bar's right button opens
 * FenrofenHelpFragment.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.fenrofen.FenrofenAddDeviceReport;
import com.zenlavex.fenrofen.FenrofenReportDispatcher;
import com.zenlavex.fenrofen.device.AddDeviceReportInfo;
import com.zenlavex.fenrofen.device.FenrofenReportDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FenrofenQrCodeConfigFragment extends BaseFenrofenFragment implements FenrofenAddDeviceReport {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.nextButton)
    Button nextButton;

    @BindView(R.id.iv_camera_icon)
    ImageView iv_camera_icon;

    @BindView(R.id.iv_anim1)
    ImageView iv_anim1;

    @BindView(R.id.iv_anim2)
    ImageView iv_anim2;

    /**
     * Country code handed to the scan screen; nothing in this class changes it from this initial
     * value.
     */
    private String countryCode = "CN";

    private String deviceTypeName;
    private String ssid;
    private String password;
    private AppProductType productType;
    private String addDeviceScheme;
    private String fenrofenTokenKey;
    /**
     * Bundle shared with the next screen: createContentView sets it to getArguments() or a new
     * Bundle, and nextStep writes into it before handing it on. Any other keys it already holds
     * are therefore passed along too.
     */
    private Bundle arguments;

    /**
     * Reports from successful add-device callbacks, in arrival order; nextStep passes this list as
     * one Serializable value.
     */
    private List<FenrofenReportDevice> reportDevices = new ArrayList<>();

    /**
     * Reads the setup values only when a Bundle is present; password defaults to an empty string,
     * while the other keys are null when absent. The title is the add label followed by
     * deviceTypeName.
     */
    private void loadArguments() {
        if (arguments != null) {
            ssid = arguments.getString("ssid");
            password = arguments.getString("password", "");
            deviceTypeName = arguments.getString("deviceTypeName");
            productType = (AppProductType) arguments.getSerializable("productType");
            addDeviceScheme = arguments.getString("add_device_scheme");
        }
        String add = getString(R.string.add);
        navigationBar.setCenterTitleText(add + deviceTypeName);
        navigationBar.setRightTextColor(getResources().getColor(R.color.color_4A4A4A));
        navigationBar.setRightTextVisibility(View.VISIBLE);
        navigationBar.setRightBarLayoutVisibility(View.VISIBLE);

        // Runs after productType and addDeviceScheme have been read from the Bundle, so it
        // receives the loaded values.
        DeviceAddHelper.setupManualView((BaseFragmentActivity) getActivity(), productType, addDeviceScheme);
    }

    @Override
    protected View createContentView() {
        // rootView is reused when already set, so inflation, binding and argument loading run only
        // when it is null.
        View v = rootView;
        if (v == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getHostActivity());
            v = layoutInflater.inflate(R.layout.fragment_fenrofen_qrcode_config, null);
            ButterKnife.bind(this, v);
            DeviceAddHelper.setupManualView((BaseFragmentActivity) getActivity(), productType, addDeviceScheme);

            // An empty Bundle stands in when the fragment has no arguments, so loadArguments and
            // nextStep always have a Bundle to read and write.
            arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            loadArguments();
        }
        return v;
    }

    /**
     * Copies every held value, including the reports gathered up to this click, into the shared
     * Bundle under fixed string keys, then starts the scan screen with it.
     */
    @OnClick(R.id.nextButton)
    public void nextStep() {
        arguments.putString("deviceTypeName", deviceTypeName);
        arguments.putSerializable("productType", productType);
        arguments.putString("add_device_scheme", addDeviceScheme);
        arguments.putString("ssid", ssid);
        arguments.putString("password", password);
        arguments.putString("fenrofen_token_key", fenrofenTokenKey);
        arguments.putString("countryCode", countryCode);
        // The cast depends on reportDevices being an ArrayList, which implements Serializable.
        arguments.putSerializable("fenrofen_report_device_key", (Serializable) reportDevices);

        ScanQrCodeFragment fragment = new ScanQrCodeFragment();
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        FenrofenHelpFragment fenrofenHelpFragment = new FenrofenHelpFragment();
        startFragment(fenrofenHelpFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's whole life, not only while it is visible;
        // onDestroy removes the same instance.
        FenrofenReportDispatcher.getInstance().addAddDeviceReport(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FenrofenReportDispatcher.getInstance().removeAddDeviceReport(this);
    }

    /**
     * Gson maps the JSON onto AddDeviceReportInfo and only its data part is kept; reports that
     * parse to null or carry no data are dropped. Malformed JSON makes Gson throw
     * JsonSyntaxException, which is not caught here.
     */
    @Override
    public void addDeviceSuccess(String jsonData) {
        Gson gson = new Gson();
        AddDeviceReportInfo addDeviceReportInfo = gson.fromJson(jsonData, AddDeviceReportInfo.class);
        if (addDeviceReportInfo != null && addDeviceReportInfo.getData() != null) {
            reportDevices.add(addDeviceReportInfo.getData());
        }
    }

    @Override
    public void addDeviceFailed(String jsonData) {}

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs after the view exists, so the bound ImageViews can be used.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(CommonUtil2.isRtlLanguage()){
            // mirror the tip icon horizontally for right-to-left languages
            Bitmap resultBitmap = BitmapUtil.decodeResourceScaled(getActivity(), R.drawable.add_device_jumu_scan_qr_tip_ic, -1.0F, 1.0F);
            iv_camera_icon.setImageBitmap(resultBitmap);
            iv_anim1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        iv_anim1.setImageResource(R.drawable.add_device_jumu_scan_qr_code_anim2);
        // getDrawable returns the drawable just set; the resource must be an animation-list for
        // this cast to succeed, and start() runs its frames.
        AnimationDrawable animationDrawable1 = (AnimationDrawable) iv_anim1.getDrawable();
        animationDrawable1.start();

        iv_anim2.setImageResource(R.drawable.add_device_jumu_scan_qr_code_anim1);
        AnimationDrawable animationDrawable2 = (AnimationDrawable) iv_anim2.getDrawable();
        animationDrawable2.start();
    }
}
