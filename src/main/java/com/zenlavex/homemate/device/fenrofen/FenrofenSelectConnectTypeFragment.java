/*
 * Lets the user pick how the camera connects before the reset guide. The title comes from the
 * arguments, and each of the two layouts opens FenrofenResetGuideFragment with a different
 * connect_type_key: 1 for the lan layout and 0 for the wire layout.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class FenrofenSelectConnectTypeFragment extends BaseFenrofenFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.layout_connect_lan)
    LinearLayout layout_connect_lan;

    @BindView(R.id.layout_connect_wire)
    LinearLayout layout_connect_wire;

    private String deviceTypeName;
    private AppProductType productType;
    private String addDeviceScheme;

    /**
     * Reads the values only when a Bundle was passed; without one the fields stay null and the
     * title is not set.
     */
    private void loadArguments(Bundle arguments) {
        if (arguments != null) {
            deviceTypeName = arguments.getString("deviceTypeName");
            productType = (AppProductType) arguments.getSerializable("productType");
            addDeviceScheme = arguments.getString("add_device_scheme");

            String add = getString(R.string.add);
            navigationBar.setCenterTitleText(add + deviceTypeName);
        }
    }

    @Override
    protected View createContentView() {
        // rootView is reused when set, so inflation, binding and argument loading run only when it
        // is null.
        View v = rootView;
        if (v == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getHostActivity());
            v = layoutInflater.inflate(R.layout.fragment_fenrofen_select_connect_type, null);
            ButterKnife.bind(this, v);
            loadArguments(getArguments());
        }
        return v;
    }

    @OnClick(R.id.layout_connect_lan)
    public void onConnectLanClick() {
        navigateToResetGuide(1);
    }

    @OnClick(R.id.layout_connect_wire)
    public void onConnectWireClick() {
        navigateToResetGuide(0);
    }

    /**
     * Reuses this fragment's own arguments Bundle, or a new one when there is none, so any other
     * keys it holds travel on to the reset guide. connect_status becomes connect_type_key, which
     * the reset guide reads with a default of 0.
     */
    private void navigateToResetGuide(int connect_status) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putSerializable("productType", productType);
        bundle.putString("add_device_scheme", addDeviceScheme);
        bundle.putInt("connect_type_key", connect_status);

        FenrofenResetGuideFragment fenrofenResetGuideFragment = new FenrofenResetGuideFragment();
        fenrofenResetGuideFragment.setArguments(bundle);
        startFragment(fenrofenResetGuideFragment);
    }
}
