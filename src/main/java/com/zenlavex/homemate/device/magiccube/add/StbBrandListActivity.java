/*
 * Lets the user choose a TV operator for a set-top box based on a province, city and area.
 * onCreate asks for location permissions through Dexter. If they are granted, a one-shot location
 * lookup starts. If they are denied, MSG_LOAD_CITY is posted with whatever area is already stored.
 * onLocationSelected, which the activity implements as the provider's listener and passes into
 * AreaSelectPopup, stores the three names and posts MSG_LOAD_CITY. The handler resolves them to a
 * City with KookongSDK.getCity, then loadOperators fetches the operators for that city and lists
 * their names. resolvedAreaId carries the resolved area into onSaveDataReady.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.ThemeDrawables;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.karumi.dexter.Dexter;
import com.seldeno.app.data.City;
import com.seldeno.app.data.SpList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AlloneSaveData;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.model.location.LocationProvider;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.AreaSelectPopup;

import java.util.ArrayList;
import java.util.List;

public class StbBrandListActivity extends BaseRemoteDataActivity implements LocationProvider.LocationListener2 {

    private TextView dataTipView;
    private ListView brandListView;
    private TextView noDataTipView;
    private TextView areaTextView;

    /**
     * province, city and area are set only by onLocationSelected and stay null until then.
     */
    private String province;
    private String city;
    private String area;
    private static final int MSG_LOAD_CITY = 1;
    /**
     * Stays 0 until loadOperators runs; onSaveDataReady ignores values of 0 or less.
     */
    private int resolvedAreaId;
    private AreaSelectPopup areaSelectPopup;
    private View mainView;
    private MultiplePermissionsHandler permissionListener;
    private LocationProvider locationProvider;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_CITY) {
                // If any part of the location is missing, for example when permission was denied
                // before an area was picked, the dialog is closed and the no-data tip shown
                // instead of querying.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
                    dismissDialog();
                    noDataTipView.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                    // The three names are joined with no separators.
                    areaTextView.setText(province + city + area);
                    KookongSDK.getCity(province, city, area, new IRequestResult<City>() {

                        @Override
                        public void onSuccess(String msg, City data) {
                            // A null City is treated as "no data" and shows the tip; only onFail
                            // shows the error toast.
                            if (data != null) {
                                loadOperators(data.cityId, data.areaId);
                            } else {
                                dismissDialog();
                                noDataTipView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            dismissDialog();
                            ToastUtil.showToast(R.string.allone_error_data_tip);
                        }
                    });
                }
            }
            return false;
        }
    });

    /**
     * areaId is kept in resolvedAreaId so onSaveDataReady can store it. The click listener below also
     * captures cityId and areaId.
     */
    private void loadOperators(final int cityId, final int areaId) {
        // Stored before the request is made, so the area id is kept for onSaveDataReady even if
        // the operator lookup then fails.
        this.resolvedAreaId = areaId;
        KookongSDK.getOperaters(cityId, new IRequestResult<SpList>() {
            @Override
            public void onSuccess(String msg, SpList ret) {
                dismissDialog();
                mainView.setVisibility(View.VISIBLE);
                final List<SpList.Sp> spList = ret.spList;
                List<String> names = new ArrayList<>();
                for (int i = 0; i < spList.size(); i++) {
                    names.add(spList.get(i).spName);
                    MyLogger.jLog().d(
                            "The sp is " + spList.get(i).spName);
                }
                dataTipView.setVisibility(View.VISIBLE);
                noDataTipView.setVisibility(View.GONE);
                // The names are built in spList order, so a clicked position indexes straight back
                // into spList.
                brandListView.setAdapter(new StbTextAdapter(names));
                brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        SpList.Sp sp = spList.get(position);
                        // Operators of type 1 open IPTVListActivity, carrying the operator, area,
                        // city, device and device type 32. Every other type calls fetchRemoteIds
                        // directly with the operator and cityId.
                        if (sp.type == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("spData", sp);
                            intent.putExtra("areaId", areaId);
                            intent.putExtra("cityId", cityId);
                            intent.putExtra("device", device);
                            intent.putExtra("deviceType", 32);
                            ActivityNavigator.startActivityWithIntent(
                                    StbBrandListActivity.this,
                                    IPTVListActivity.class, intent);
                        } else {
                            fetchRemoteIds(false,
                                    1, 0, sp, cityId, null);
                        }
                    }

                });
            }

            @Override
            public void onFail(Integer code, String msg) {
                dismissDialog();
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_brand_list);
        isShouldFinish = true;
        noDataTipView = (TextView) findViewById(R.id.stbNoDataTip);
        dataTipView = (TextView) findViewById(R.id.stbDataTip);

        areaTextView = (TextView) findViewById(R.id.areaText);
        // Clicks on the area label go to this activity's onClick, which opens the area popup.
        areaTextView.setOnClickListener(this);

        // Runs after areaTextView is assigned because it styles that view and skips styling when
        // the view is null.
        updateAreaTextStyle();

        brandListView = (ListView) findViewById(R.id.stbList);
        mainView = findViewById(R.id.mainView);
        // The onLocationChanged override is empty; the activity receives results through
        // setLocationListener instead.
        locationProvider = new LocationProvider(mAppContext) {
            @Override
            public void onLocationChanged(String province, String city, String area,
                                          double longitude, double latitude, int coordType) {
            }

        };
        locationProvider.setLocationListener(this);
        // A non-continuous provider makes a single location request.
        locationProvider.setContinuous(false);
        permissionListener = new MultiplePermissionsHandler(
                this, "", "");
        // permissionListener was built with this activity and handles the permission outcome.
        Dexter.withActivity(this).
                withPermissions(LocationPermissionUtils.getLocationPermissions()).
                withListener(permissionListener).
                withErrorListener(new PermissionErrorLogger()).check();
    }

    @Override
    protected void onSaveDataReady(AlloneSaveData saveData) {
        // The superclass handles the save data first, and then the area id is replaced.
        super.onSaveDataReady(saveData);
        // Only an area resolved by loadOperators (resolvedAreaId > 0) replaces the saved area id. Until
        // then the saved value is kept.
        if (saveData != null && resolvedAreaId > 0) {
            MyLogger.hlog().e("areaId:::" + saveData.getAreaId() + "," + resolvedAreaId);
            saveData.setAreaId(resolvedAreaId);
        }
    }

    private void updateAreaTextStyle() {
        // Any exception, such as a malformed color string passed to Color.parseColor, is printed
        // and the label keeps its default style.
        try {
            String fontColor = AppSettingUtil.getFontColor();
            if (!StringUtil2.isEmpty(fontColor) && areaTextView != null) {
                areaTextView.setTextColor(Color.parseColor(fontColor));
                Drawable drawableLeft = ThemeDrawables.getInstance().getTopicDrawable(
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.pic_location));
                // Bounds must be set by hand because setCompoundDrawablesRelative draws each
                // drawable at the bounds it already has.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                Drawable drawableRight = ThemeDrawables.getInstance().getTopicDrawable(
                        ContextCompat.getDrawable(getApplicationContext(), R.drawable.pic_location_arrow));
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                areaTextView.setCompoundDrawablesRelative(drawableLeft, null, drawableRight, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        if (locationProvider != null) {
            // The progress dialog is shown before location starts; the handler's branches dismiss
            // it later.
            showDialog();
            locationProvider.startLocation();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        // A denial still posts MSG_LOAD_CITY. With no area chosen yet, this ends in the no-data
        // tip.
        handler.sendEmptyMessage(MSG_LOAD_CITY);
    }

    @Override
    public void onLocationSelected(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        // The query runs from the handler rather than inline in this callback.
        handler.sendEmptyMessage(MSG_LOAD_CITY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.areaText:
                // A new popup is built on each click and opens with the currently stored province,
                // city and area.
                areaSelectPopup = new AreaSelectPopup(this, this);
                areaSelectPopup.show(province, city, area);
                break;
        }
    }
}
