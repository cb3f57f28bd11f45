/*
 * Guides the user through resetting a camera and collects the country needed by the next add step.
 * The arguments set the title, the device picture and the tip text, and the next button stays
 * disabled until the check box is ticked. On first creation and on each next click,
 * checkLocationPermission checks permissions and then GPS. Only a check from the next click that
 * passes both starts LocationService and sets waitingForLocation. The resulting
 * LocationResultEvent is turned into a country code, and saveCountryCode maps it to a phone code
 * before FenrofenAddSecondActivity is opened with a start_fragment_type chosen from the outcome
 * and connectType.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.matter.DeviceStateChecker;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import region.RegionHelper;

/**
 * Reset guide for a camera. It shows a picture and tip for the chosen connection type, then checks
 * location permission and GPS, looks up the country, and opens FenrofenAddSecondActivity.
 */
public class FenrofenResetGuideFragment extends BaseFenrofenFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.blueGrayImageView)
    ImageView blueGrayImageView;

    @BindView(R.id.tipTextView1)
    TextView tipTextView1;

    @BindView(R.id.nextButton)
    Button nextButton;

    @BindView(R.id.check_box)
    CheckBox check_box;

    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final int REQUEST_CODE_SETTINGS = 2;

    private String deviceTypeName;
    private AppProductType productType;
    private String addDeviceScheme;
    /**
     * 1 when the lan layout was tapped on the previous screen, 0 for the wire layout or when the
     * key is absent; it selects the picture, the tip and start_fragment_type.
     */
    private int connectType;
    // true while a location lookup started by this screen is pending
    private boolean waitingForLocation = false;

    private boolean locationFlag;
    /**
     * Each dialog field holds the latest instance so its callbacks can dismiss it and a repeated
     * check while it is showing does not open a second one.
     */
    private CustomizeDialog locationPermissionDialog;

    private CustomizeDialog locationServiceDialog;

    private CustomizeDialog preciseLocationDialog;

    /**
     * All of this, including disabling next, happens only when a Bundle was passed.
     */
    private void loadArguments(Bundle arguments) {
        if (arguments != null) {
            deviceTypeName = arguments.getString("deviceTypeName");
            productType = (AppProductType) arguments.getSerializable("productType");
            addDeviceScheme = arguments.getString("add_device_scheme");
            connectType = arguments.getInt("connect_type_key", 0);

            String add = getString(R.string.add);
            navigationBar.setCenterTitleText(add + deviceTypeName);

            int resId = FenrofenModelUtils.getDeviceImageRes(addDeviceScheme, connectType);
            // Only this scheme loads its resource as an animated GIF; if GifDrawable cannot read
            // it, the same resource is set as a plain image instead.
            if("camera/NVR108P".equals(addDeviceScheme)){
                try {
                    GifDrawable mGifDrawable = new GifDrawable(getResources(), resId);
                    mGifDrawable.setSpeed(1.0f);//默认速度
                    blueGrayImageView.setImageDrawable(mGifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                    blueGrayImageView.setImageResource(resId);
                }
            }else{
                blueGrayImageView.setImageResource(resId);
            }

            String tipText = FenrofenModelUtils.getResetTips(ViHomeProApp.getAppContext(), addDeviceScheme, connectType);
            tipTextView1.setText(tipText);

            // Starts disabled; the listener from initListener enables it while the check box is
            // checked.
            nextButton.setEnabled(false);
        }
    }

    /**
     * autoCheck true (from onCreate) shows only the dialogs that are needed; false (from the next
     * click) also starts locating when both permissions are granted and GPS is on. Example: on a
     * non-EMUI device with fine granted but coarse denied, the permission dialog is shown and
     * nothing else happens.
     */
    private void checkLocationPermission(boolean autoCheck) {
        int resultFine = ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int resultCoarse = ContextCompat.checkSelfPermission(mAppContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        // EMUI devices take their own path: when DeviceStateChecker reports approximate location,
        // a denied fine permission gets the permission dialog and a granted one gets the
        // precise-location dialog, and neither branch goes on to the GPS check.
        if (RomUtils.isEmuiRom()) {
            MyLogger.ylog().i("QQQ-----------------华为手机，精确位置权限是--true表示没开，false表示开启---- " + DeviceStateChecker.hasApproximateLocationPermission(mAppContext));
            if (DeviceStateChecker.hasApproximateLocationPermission(mAppContext)) {
                if(resultFine == PackageManager.PERMISSION_DENIED) {
                    MyLogger.ylog().i("QQQ------------------华为手机，位置权限关闭---- ");
                    showLocationPermissionDialog();
                }else {
                    MyLogger.ylog().i("QQQ------------------华为手机，展示精确位置------ ");
                    showPreciseLocationDialog();
                }
            } else {
                if(resultFine == PackageManager.PERMISSION_GRANTED && resultCoarse == PackageManager.PERMISSION_GRANTED){
                    checkLocationService(autoCheck);
                    MyLogger.ylog().i("QQQ-----------华为手机这两个权限都被授权-不做处理------ ");
                }else{
                    showLocationPermissionDialog();
                    MyLogger.ylog().i("QQQ------------华为手机未开启位置权限-2个权限，没被授权------ ");
                }
            }
        }else{
            if(resultFine == PackageManager.PERMISSION_GRANTED && resultCoarse == PackageManager.PERMISSION_GRANTED){
                checkLocationService(autoCheck);
                return;
            }
            showLocationPermissionDialog();
            MyLogger.ylog().i("QQQ--------else--高版本其他手机----这里可以执行需要模糊位置权限的操作-------- ");
        }
    }

    /**
     * GPS has to be on before any lookup; when it is off, the service dialog is shown even for the
     * automatic check.
     */
    private void checkLocationService(boolean autoCheck){
        boolean isGpsEnabled = isGpsEnabled(requireActivity());
        if (!isGpsEnabled ) {
            showLocationServiceDialog();
            return;
        }
        // the automatic check on creation does not start locating
        if(autoCheck) {
            return;
        }
        startLocating();
    }

    /**
     * Only the GPS provider is checked; other location providers being on does not count.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * One tap both raises the system permission prompt for fine location and opens the app details
     * settings page.
     */
    private void requestLocationPermission(){
        locationPermissionDialog.dismiss();
        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_CODE_SETTINGS);
        LocationPermissionUtils.openAppDetailsSettings(mAppContext);
    }

    /**
     * MIUI devices are sent to the app details page instead of the system location settings.
     */
    private void openLocationSettings() {
        locationServiceDialog.dismiss();
        if(RomUtils.isMiuiRom(mAppContext)){
            LocationPermissionUtils.openAppDetailsSettings(mAppContext);
        }else{
            PermissionSettingsUtil.openLocationSettings(requireActivity());
        }
    }

    private void requestPreciseLocation(){
        preciseLocationDialog.dismiss();
        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, 3);
        LocationPermissionUtils.openAppDetailsSettings(mAppContext);
    }

    /**
     * waitingForLocation is raised before the service starts, so the result event, which
     * onEventMainThread drops unless the flag is set, is accepted; the dialog shown here is closed
     * there by dismissDialog.
     */
    private void startLocationRequest() {
        showDialogNow(null);
        waitingForLocation = true;
        Activity activity = getActivity();
        ServiceLauncher.startServiceByClass(activity, LocationService.class);
    }

    private void showLocationPermissionDialog(){
        // A new dialog is built unless the previous one is still showing, so repeated checks do
        // not stack dialogs.
        if (locationPermissionDialog == null || !locationPermissionDialog.isShowing()) {
            locationPermissionDialog = new CustomizeDialog(requireActivity());
            String title = getString(R.string.enable_location_permission);
            locationPermissionDialog.setDialogTitleText(title);
            String tipStr = String.format(Locale.ENGLISH, getString(R.string.camera_request_location_permisson_tips),  getString(R.string.app_name));
            // The first listener only closes the dialog; the second goes on to
            // requestLocationPermission.
            locationPermissionDialog.showTwoBtnCustomDialog(tipStr, getString(R.string.to_turn_on), new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    locationPermissionDialog.dismiss();
                }
            }, () -> {
                requestLocationPermission();
            });
            MyLogger.ylog().i("QQQ--------------showDialog---位置权限-- ");
        }
    }

    private void showLocationServiceDialog(){
        if (locationServiceDialog == null || !locationServiceDialog.isShowing()) {
            locationServiceDialog = new CustomizeDialog(requireActivity());
            String title = getString(R.string.enable_location_service);
            locationServiceDialog.setDialogTitleText(title);
            String tipStr = getString(R.string.camera_request_location_service_tips);
            locationServiceDialog.showTwoBtnCustomDialog(tipStr, getString(R.string.to_turn_on), new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    locationServiceDialog.dismiss();
                }
            }, () -> {
                openLocationSettings();
            });
        }
    }

    private void showPreciseLocationDialog(){
        if (preciseLocationDialog == null || !preciseLocationDialog.isShowing()) {
            preciseLocationDialog = new CustomizeDialog(requireActivity());
            String title = getString(R.string.enable_location_permission);
            preciseLocationDialog.setDialogTitleText(title);
            String tipStr = getString(R.string.please_connect_wifi_tips_5);
            preciseLocationDialog.showTwoBtnCustomDialog(tipStr, getString(R.string.to_turn_on), new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    preciseLocationDialog.dismiss();
                }
            }, () -> {
                requestPreciseLocation();
            });
            MyLogger.ylog().i("QQQ--------------showDialog---精确位置权限-- ");
        }
    }

    /**
     * An empty code falls back to RegionHelper's region code, then the upper-cased code is looked
     * up in the phone-code map. Example: a code with an entry saves both values for familyId and
     * opens the add screen through navigateToAddSecond; a code with no entry, or an empty map,
     * saves nothing and opens it with start_fragment_type 3.
     */
    private void saveCountryCode(String countryCode) {
        Map<String, String> phoneCodes = PhoneCodeLoader.getPhoneCodes();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = RegionHelper.getRegionCode(ViHomeProApp.getAppContext());
        }
        String phoneCode = "";
        if(CollectionUtils.isNotEmptyMap(phoneCodes)){
            phoneCode = phoneCodes.get(countryCode.toUpperCase());
        }
        MyLogger.wlog().i("手机系统国家码信息：countryCode=" + countryCode + "; phoneCode=" + phoneCode);

        if(!TextUtils.isEmpty(phoneCode) && !TextUtils.isEmpty(countryCode)){
            FenrofenUtils.saveCountrySimpleDesc(familyId, countryCode);
            FenrofenUtils.saveCountryCode(familyId, phoneCode);
            navigateToAddSecond();
        }else{
            Intent intent = new Intent(getActivity(), FenrofenAddSecondActivity.class);
            intent.putExtra("deviceTypeName", deviceTypeName);
            intent.putExtra("productType", productType);
            intent.putExtra("add_device_scheme", addDeviceScheme);
            intent.putExtra("connect_type_key", connectType);
            // Here start_fragment_type is 3 whatever connectType is.
            intent.putExtra("start_fragment_type", 3);
            startActivity(intent);
        }
    }

    private void startLocating() {
        locationFlag = false;
        startLocationRequest();
    }

    /**
     * The next button's enabled state follows the check box exactly.
     */
    private void initListener() {
        check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        // rootView is reused when set, so binding, argument loading and the listener setup run
        // only when it is null.
        View v = rootView;
        if (v == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getHostActivity());
            v = layoutInflater.inflate(R.layout.fragment_fenrofen_camera_reset, null);
            ButterKnife.bind(this, v);
            loadArguments(getArguments());
            initListener();
        }

        return v;
    }

    /**
     * Passes the four values as received plus start_fragment_type: 2 when connectType is 1,
     * otherwise 1; for example the wire choice (0) gives 1.
     */
    public void navigateToAddSecond() {
        Intent intent = new Intent(getActivity(), FenrofenAddSecondActivity.class);
        intent.putExtra("deviceTypeName", deviceTypeName);
        intent.putExtra("productType", productType);
        intent.putExtra("add_device_scheme", addDeviceScheme);
        intent.putExtra("connect_type_key", connectType);
        if(connectType == 1){
            intent.putExtra("start_fragment_type", 2);
        }else{
            intent.putExtra("start_fragment_type", 1);
        }
        startActivity(intent);
    }

    @OnClick(R.id.nextButton)
    public void nextClick() {
        // false lets a check that passes go on to locating.
        checkLocationPermission(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws when a subscriber is registered twice or has no event
        // methods; such failures are logged here instead of crashing the screen.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // The automatic check runs only on a fresh creation, not when the fragment is recreated
        // from saved state.
        if (savedInstanceState == null) {
            // 自动检查权限
            checkLocationPermission(true);
        }
    }

    /**
     * EventBus delivers each LocationResultEvent here on the main thread. Events that arrive when
     * this screen started no lookup are ignored, and the flag is cleared so only the first result
     * after a request is used.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if(!waitingForLocation){
            return;
        }
        waitingForLocation = false;

        if(event != null){
            String country = event.getCountry();
            if(!TextUtils.isEmpty(country)){
                // The test is whether the literal contains country, so that name, or any part of
                // it, maps to CN; every other non-empty value is only upper-cased.
                if("中国" .contains(country)){
                    country = "CN";
                }else{
                    country = country.toUpperCase();
                }
            }else{
                // An empty country makes saveCountryCode fall back to the device region.
                country = "";
            }
            saveCountryCode(country);
        }
        // The dialog from startLocationRequest is dismissed even when event is null.
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering stops EventBus from delivering events to a destroyed fragment;
            // failures are logged as for register.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
