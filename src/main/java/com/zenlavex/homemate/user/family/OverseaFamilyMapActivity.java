/*
 * Shows where a family is located and saves that place back to the family record. On start it
 * reads the family's stored geofence JSON. If that JSON gives numeric latitude and longitude, the
 * point is turned into a place name with the platform Geocoder; otherwise a fix is requested from
 * the AMap location client. Each path ends in showAddress or showLocationFailed, which post to the
 * UI thread and enable or disable the navigation bar's right button. The location and positionJson
 * fields set along the way are what submitLocation sends in a ModifyFamily request, and the result
 * extra "status" is 0 after a successful save and 1 when the user backs out.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.Logger;
import com.zenlavex.homemate.common.lib.JsonParser;
import com.zenlavex.homemate.common.lib.BackgroundExecutor;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ErrorListener;
import com.zenlavex.homemate.model.family.ModifyFamily;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.user.family.model.GeoPoint;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

import region.RegionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外家庭位置地图页面.
 */
public class OverseaFamilyMapActivity extends BaseActivity implements AMapLocationListener {


    private NavigationBar navigationBar;
    private TextView positionText, relocationButton;

    /**
     * Created lazily by initLocationClient, reused for every relocation and released in onDestroy.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * The pending save request; it is stopped before a new one replaces it and when the activity
     * is destroyed.
     */
    private ModifyFamily requestCallback;

    private Family family;
    /**
     * Created on the first successful result and filled on the UI thread by showAddress with the
     * city and the coordinates as strings.
     */
    private HMAddress address;
    /**
     * The point that submitLocation sends; it is set from the stored geofence or from a successful
     * fix.
     */
    private GeoPoint location;
    /**
     * JSON with "city", "address" and an optional "country", built by reverseGeocode on a
     * background thread or by onLocationChanged; submitLocation does not send when it is empty.
     */
    private String positionJson;

    /**
     * The last successful fix, kept so its details can be uploaded on submit; a point from the
     * stored geofence does not set it.
     */
    private AMapLocation amapLocation;

    /**
     * Created once by initErrorListener; its error callback only logs.
     */
    private ErrorListener errorListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_family_map);

        navigationBar = (NavigationBar) findViewById(R.id.bar);
        // The progress bar stays up until the first lookup reports back, or until the offline
        // check below cancels it.
        navigationBar.showLoadProgressBar();
        navigationBar.setBarLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports status 1 before closing, the same as a back press.
                setResultStatus(1);
                finish();
            }
        });
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and nothing is submitted.
                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showToast(10319);
                    return;
                }
                navigationBar.showLoadProgressBar();
                submitLocation();

            }
        });

        // May be null; this is only logged, and the lookup below then falls through to
        // startLocating.
        family = (Family) getIntent().getSerializableExtra("family");
        positionText = (TextView) findViewById(R.id.tv_position);
        relocationButton = (TextView) findViewById(R.id.tv_family_relocation);
        if (family == null) {
            Logger.common().e("Family is null.");
        }
        relocationButton.setOnClickListener(this);

        // Posted, so the lookup runs on the UI thread after onCreate has returned.
        positionText.post(new Runnable() {
            @Override
            public void run() {
                boolean located = false;
                if (family != null) {
                    String geofence = family.getGeofence();
                    if (!TextUtils.isEmpty(geofence)) {
                        // The geofence is parsed with Gson; for example, latitude "31.2" and
                        // longitude "121.5" give GeoPoint(31.2, 121.5), while text that is not a
                        // number throws and falls through to startLocating.
                        HMAddress address = JsonParser.getInstance().getGson().fromJson(geofence, HMAddress.class);
                        if (address != null && !TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude())) {
                            try {
                                GeoPoint point = new GeoPoint(Double.valueOf(address.getLatitude()),
                                        Double.valueOf(address.getLongitude()));
                                location = point;
                                reverseGeocode(point);
                                located = true;
                                // The return ends run here, so the located check below is only
                                // reached when the stored geofence gave no usable point.
                                navigationBar.cancelLoadProgressBar();
                                return;
                            } catch (NumberFormatException e) {
                                Logger.common().exception(e);
                            } catch (Exception e) {
                                Logger.common().exception(e);
                            }
                        }
                    }
                }
                if (!located) {
                    startLocating();
                }
            }
        });
        // The offline toast does not stop the posted lookup, which still runs.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(10319);
            navigationBar.cancelLoadProgressBar();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports status 1, the same as the left button.
        setResultStatus(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Logger.common().info("Click " + v);
        switch (v.getId()) {
            // The relocation button is the only view handled here; it starts a new fix and ignores
            // the stored geofence.
            case R.id.tv_family_relocation:
                startLocating();
                break;
        }
    }


    /**
     * 提交位置信息到家庭信息.
     */
    private void submitLocation() {
        // Stopping the earlier request before replacing the callback means only the newest save
        // can close the page.
        BaseRequest.stopRequests(requestCallback);
        requestCallback = new ModifyFamily() {
            @Override
            public void onModifyFamilyResult(BaseEvent event) {
                // On success the page closes with status 0; on failure the event result is shown
                // and the page stays open so the user can retry.
                navigationBar.cancelLoadProgressBar(true);
                stopProcessResult();
                if (event.isSuccess()) {
                    setResultStatus(0);
                    finish();
                } else {
                    ToastUtil.showToast(event.getResult());
                }
            }
        };

        navigationBar.showLoadProgressBar();
        // This reads location and positionJson on a background thread, and both fields are written
        // on other threads.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // location is assigned in onLocationChanged on a successful fix, or from the stored
                // geofence.
                if (location == null) {
                    Logger.location().d("\u5b9a\u4f4d\u5730\u5740\u4e3a\u7a7a");
                    return;
                }
                // Copying to a local means both coordinates come from the same point even if
                // location is reassigned meanwhile.
                GeoPoint point = location;
                if (!TextUtils.isEmpty(positionJson)) {
                    // getGeofence takes latitude first, while the last two arguments of
                    // modifyPosition pass longitude before latitude.
                    requestCallback.modifyPosition(userId, family.getFamilyId(),
                            requestCallback.getGeofence("" + point.latitude, "" + point.longitude, 200),
                            positionJson, "" + point.longitude, "" + point.latitude);
                } else {
                    Logger.common().e("\u83b7\u53d6\u4e0d\u5230\u5730\u5740.positionJson:" + positionJson);
                    // showError hops to the UI thread to show code 1 and cancel the progress bar.
                    showError(1);
                }
            }
        });

        //上传定位信息
        if (amapLocation != null) {
            // Only a live fix is uploaded; this runs at once on the calling thread, whatever the
            // background save does.
            initErrorListener();
            String countryCode = RegionHelper.getCountryCode(mContext);
            errorListener.uploadLocation(countryCode, CommonUtil2.getLanguageCode(mContext),
                    "" + amapLocation.getLongitude(), "" + amapLocation.getLatitude(),
                    amapLocation.getCountry(), amapLocation.getProvince(), amapLocation.getCity(),
                    AppTool.getPhoneModel(), CommonUtil2.getOsVersion());
        }
    }

    /**
     * The result code is always RESULT_OK, so the caller tells the outcomes apart by the "status"
     * and "activityName" extras.
     */
    private void setResultStatus(int status) {
        Intent intent = new Intent();
        intent.putExtra("activityName", this.getClass().getSimpleName());
        intent.putExtra("status", status);
        setResult(RESULT_OK, intent);
    }


    /**
     * Safe to call from a background thread because the toast and progress update are posted to
     * the UI thread.
     */
    private void showError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(errorCode);
                navigationBar.cancelLoadProgressBar(true);
            }
        });

    }

    /**
     * 反地理编码.
     */
    private void reverseGeocode(final GeoPoint point) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFromLocation blocks, so it runs here on the executor; it uses the app
                    // locale and asks for at most one address.
                    Geocoder geocoder = new Geocoder(getApplicationContext(), LocaleUtil.getAppLocale(getApplicationContext()));
                    List<Address> list = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                    if (!CollectionUtil.isEmpty(list)) {
                        Address address = list.get(0);
                        String locality = address.getLocality();
                        // When there is no locality the thoroughfare is used, and the same value
                        // goes into both "city" and "address".
                        if (TextUtils.isEmpty(locality)) {
                            locality = address.getThoroughfare();
                        }
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("city", locality);
                            jsonObject.put("address", locality);
                            if (!TextUtils.isEmpty(address.getCountryCode())) {
                                jsonObject.put("country", address.getCountryCode());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This is stored even when locality is empty, because org.json drops a key
                        // whose value is null, giving "{}" or only "country"; showLocationFailed
                        // then disables submit.
                        positionJson = jsonObject.toString();
                        Logger.common().info("Geocoder locality:" + locality + ",address:" + address);
                        if (TextUtils.isEmpty(locality)) {
                            showLocationFailed();
                        } else {
                            showAddress(locality, locality, point.latitude, point.longitude);
                        }
                    } else {
                        Logger.location().d("geocoder.getFromLocation fail:" + point.latitude + "," + point.longitude);
                        showLocationFailed();
                    }
                } catch (Exception e) {
                    Logger.location().exception(e);
                    showLocationFailed();
                }
            }
        });
    }

    private void showLocationFailed() {
        // No UI update is posted once the activity is finishing or destroyed.
        if (!isFinishingOrDestroyed() && positionText != null) {
            positionText.post(new Runnable() {
                @Override
                public void run() {
                    setRightButtonEnabled(false);
                    positionText.setText(getString(R.string.tv_family_location_fail));
                    positionText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        }
    }


    /**
     * Both callers pass the same value as text and city.
     */
    private void showAddress(final String text, final String city, final double lat, final double longi) {
        if (!isFinishingOrDestroyed() && positionText != null) {
            positionText.post(new Runnable() {
                @Override
                public void run() {
                    positionText.setText(text);
                    positionText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_common_black_4a4a4a));
                    setRightButtonEnabled(true);
                    // The same HMAddress is reused and overwritten on each later success.
                    if (address == null) {
                        address = new HMAddress();
                    }
                    address.setCity(city);
                    address.setLatitude("" + lat);
                    address.setLongitude("" + longi);
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        }
    }


    private void initLocationClient() {
        // The client is configured once: high accuracy, address details requested and cached
        // positions disabled, so each request yields a fresh fix.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setLocationCacheEnable(false);
            locationClient.setLocationOption(locationOption);

        }
        // The listener is set again on every call because onLocationChanged unregisters it after
        // its first callback.
        locationClient.setLocationListener(this);
    }


    private void startLocating() {
        initLocationClient();
        navigationBar.showLoadProgressBar();
        // Submit stays disabled until showAddress reports a new result.
        setRightButtonEnabled(false);
        positionText.setText(getString(R.string.tv_family_in_location));
        positionText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_common_black_4a4a4a));

        locationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Logger.common().info("aMapLocation:" + aMapLocation);
        // Unregistering after the first callback means each startLocation call yields one handled
        // fix.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (aMapLocation != null) {
            // An error code of 0 means success; any other code is logged with its info and shown
            // as a failure.
            if (aMapLocation.getErrorCode() == 0) {
                amapLocation = aMapLocation;
                location = new GeoPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                String address = aMapLocation.getAddress();
                Logger.common().info("address:" + address);
                // The city from the fix is used directly when present; otherwise the same point
                // goes through the Geocoder, which fills positionJson from its own result.
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("city", aMapLocation.getCity());
                        jsonObject.put("address", aMapLocation.getCity());
                        if (!TextUtils.isEmpty(aMapLocation.getCountry())) {
                            jsonObject.put("country", aMapLocation.getCountry());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    positionJson = jsonObject.toString();
                    showAddress(aMapLocation.getCity(), aMapLocation.getCity(),
                            aMapLocation.getLatitude(), aMapLocation.getLongitude());
                } else {
                    reverseGeocode(location);
                }
                // The return skips the cancel below, because showAddress or reverseGeocode cancels
                // the progress bar itself.
                return;
            } else {
                String errorText = "\u5b9a\u4f4d\u5931\u8d25," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Logger.common().e(errorText);
                showLocationFailed();
            }

        }
        // Reached for a null location or a failed fix.
        navigationBar.cancelLoadProgressBar(true);
    }

    private void initErrorListener() {
        if (errorListener == null) {
            errorListener = new ErrorListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    Logger.common().info("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client is stopped before it is destroyed, so no callback
        // reaches a destroyed activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Stops any save still pending so its callback cannot finish or toast after destruction.
        BaseRequest.stopRequests(requestCallback);
    }

    private void setRightButtonEnabled(boolean enable) {
        navigationBar.getRightTextView().setEnabled(enable);
        // The enabled colour comes from the app setting string through Color.parseColor; the
        // disabled state uses a fixed resource colour instead.
        int themeColor = Color.parseColor(AppSettingUtil.getFontColor());
        if (!enable) {
            themeColor = ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi);
        }
        navigationBar.getRightTextView().setTextColor(themeColor);
    }
}
