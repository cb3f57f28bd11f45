/*
 * Second activity of the add flow. It hosts one fragment chosen by the start_fragment_type extra
 * and forwards the device type name, product type, scheme and connect type to it as arguments. A
 * missing intent closes the activity.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;

/**
 * 觅睿摄像头添加流程的第二个界面
 */
public class FenrofenAddSecondActivity extends BaseFragmentActivity {
    /**
     * Callers put one of the three type values below under this key. Any other value, or none,
     * opens the country selection.
     */
    public static final String FRAGMENT_TYPE_KEY = "start_fragment_type";
    public static final int FRAGMENT_TYPE_NEW_WIFI = 1;
    public static final int FRAGMENT_TYPE_WIRED_SEARCH = 2;
    public static final int FRAGMENT_TYPE_SELECT_COUNTRY = 3;

    @Override
    protected int getContainerId() {
        return R.id.activity_fenrofen_add_second;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String deviceTypeName = intent.getStringExtra("deviceTypeName");
            AppProductType productType = (AppProductType) intent.getSerializableExtra("productType");
            String addDeviceScheme = intent.getStringExtra("add_device_scheme");
            // Defaults to connect type 1 when the caller sets none.
            int connectType = intent.getIntExtra("connect_type_key", 1);
            int fragmentType = intent.getIntExtra(FRAGMENT_TYPE_KEY, FRAGMENT_TYPE_SELECT_COUNTRY);
            // The fragment and its bundle are built on every creation, but they are only added
            // when there is no saved state. A restored fragment keeps the arguments it had.
            Fragment baseFragment;
            if (fragmentType == FRAGMENT_TYPE_NEW_WIFI) {
                baseFragment = new NewWifiConfigFragment();
            } else if (fragmentType == FRAGMENT_TYPE_WIRED_SEARCH) {
                baseFragment = new FenrofenWiredSearchFragment();
            } else {
                // Covers FRAGMENT_TYPE_SELECT_COUNTRY and any unknown value.
                baseFragment = new SelectCountryFragment();
            }

            Bundle bundle = new Bundle();
            bundle.putString("deviceTypeName", deviceTypeName);
            bundle.putSerializable("productType", productType);
            bundle.putString("add_device_scheme", addDeviceScheme);
            // Always written, so the fragment sees 1 even when the caller omitted it.
            bundle.putInt("connect_type_key", connectType);
            baseFragment.setArguments(bundle);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(getContainerId(), baseFragment, baseFragment.getClass().getSimpleName()).addToBackStack(baseFragment.getClass().getSimpleName()).commit();
            }
        } else {
            finish();
        }
    }

}
