/*
 * Shows four connection types for a control box and, when one is tapped, opens brand selection for
 * the device passed in the fragment arguments. createContentView builds the view once: setData
 * reads the device, then the four rows are wired to onClick. onClick turns the tapped row into a
 * numeric type and passes it, with the device, to SelectBrandActivity.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ConnectTypeFragment extends NewBaseFragment {
    @BindView(R.id.navigationBar)
    NavigationBar bar;
    @BindView(R.id.ll_type_ac)
    LinearLayout llAc;
    @BindView(R.id.ll_type_fresh_air)
    LinearLayout llFreshAir;
    @BindView(R.id.ll_type_floor_heat)
    LinearLayout llFloorHeat;
    @BindView(R.id.ll_type_heater)
    LinearLayout llHeater;

    @Override
    protected View createContentView() {
        // Reuses the cached root view, so only the first call inflates, binds and sets listeners.
        View rootView = this.rootView;
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_connect_type_config, null);
            ButterKnife.bind(this, rootView);
            setData(getArguments());
            // setData must run before this check because it fills device from the arguments.
            // Without a device the host activity is closed and the rows get no listeners.
            if (device == null) {
                MyLogger.wlog().e("device is null");
                getActivity().finish();
                return rootView;
            }
            initView();
        }
        return rootView;
    }

    private void initView() {
        bar.setCenterTitleText(String.format(getString(R.string.control_box_config), device.getDeviceName()));
        llAc.setOnClickListener(this);
        llFreshAir.setOnClickListener(this);
        llFloorHeat.setOnClickListener(this);
        llHeater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays 0 for any id not listed, such as views handled in super.onClick, and then nothing
        // is started. The codes follow this switch, not the layout order: heater is 3 and floor
        // heating is 4.
        int type = 0;
        switch (v.getId()) {
            case R.id.ll_type_ac:
                type = 1;
                break;
            case R.id.ll_type_fresh_air:
                type = 2;
                break;
            case R.id.ll_type_heater:
                type = 3;
                break;
            case R.id.ll_type_floor_heat:
                type = 4;
                break;
        }
        MyLogger.wlog().i("选择的连接类型：" + type);
        if (type > 0) {
            Intent intent = new Intent(getActivity(), SelectBrandActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("connect_type_key", type);
            startActivity(intent);
        }
    }
}
