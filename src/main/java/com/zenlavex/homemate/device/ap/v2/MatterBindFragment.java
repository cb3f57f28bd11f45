/*
 * Shows the network name passed as "oldSSID" and offers two paths: confirming opens quick-connect
 * adding flagged as Matter, and resetting opens the reset guide with this fragment's arguments
 * forwarded. The product id from "pid", read in onViewCreated, lets gotoReset add an add-device
 * scheme taken from the stored device description.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.ap.xo.ResetDeviceGuideFragment;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.AddingQuickConnectDeviceActivity;
import com.zenlavex.homemate.schemejump.SchemeJumpHelper;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MatterBindFragment extends NewBaseFragment {

    @Override
    protected View createContentView() {
        // Inflated and bound only once; later calls reuse rootView, so the bound fields keep
        // pointing at the same views.
        if (rootView == null) {
            View view = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_matter_connect, null, false);
            rootView = view;
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.tv_network_name)
    TextView tv_network_name;
    @BindView(R.id.btn_make_sure_used)
    AppCompatTextView btn_make_sure_used;
    @BindView(R.id.tv_go_to_reset)
    AppCompatTextView tv_go_to_reset;

    @OnClick(R.id.btn_make_sure_used)
    public void gotoQuickConnect() {
        Intent intent = new Intent();
        intent.putExtra(AddingQuickConnectDeviceActivity.ADDED_BY_MATTER_EXTRA, true);
        // Opens the quick-connect screen with the Matter flag and finishes the current activity.
        ActivityNavigator.startIntentAndFinish(getActivity(), AddingQuickConnectDeviceActivity.class, intent);
    }

    @OnClick(R.id.tv_go_to_reset)
    public void gotoReset() {
        Intent intent = new Intent(getActivity(), XoQuickBindResetActivity.class);
        // The reset activity receives all of this fragment's arguments, with add_fragment naming
        // the guide fragment to show.
        getArguments().putString("add_fragment", ResetDeviceGuideFragment.class.getName());
        // A scheme is added only when productId is set, a stored description exists and its type
        // maps to a non-empty scheme; otherwise any existing add_device_scheme argument is
        // forwarded unchanged.
        if (!TextUtils.isEmpty(productId)){
            DeviceDescDao descDao = new DeviceDescDao();
            DeviceDesc deviceDesc = descDao.getDeviceDescByModel(productId);
            if (deviceDesc != null) {
                String type = deviceDesc.getType();
                SchemeJumpHelper schemeJumpHelper = new SchemeJumpHelper(getActivity());
                String scheme = schemeJumpHelper.getScheme(type);
                if (!TextUtils.isEmpty(scheme)) {
                    getArguments().putString("add_device_scheme", scheme);
                }
            }
        }
        intent.putExtras(getArguments());
        startActivity(intent);
    }

    /**
     * Missing arguments become empty strings, so gotoReset skips the scheme lookup when no "pid"
     * was passed.
     */
    private String defaultValue = "";
    private String productId = "";
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String oldSSID = getArguments().getString("oldSSID", defaultValue);
        productId = getArguments().getString("pid", defaultValue);
        tv_network_name.setText(oldSSID);
    }
}
