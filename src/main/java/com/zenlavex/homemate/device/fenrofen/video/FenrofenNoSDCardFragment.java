/*
 * Shows the screen for a camera with no SD card, with a button that opens the cloud service
 * activity. `createContentView` inflates and binds the layout only when no root view exists yet.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity;

/**
 * 摄像机无SD卡界面
 */
public class FenrofenNoSDCardFragment extends NewBaseFragment {
    @BindView(R.id.btn_buy_cloud_service)
    Button btn_buy_cloud_service;

    @Override
    protected View createContentView() {
        // When `this.rootView` is already set it is returned as is, so inflation, binding and
        // `setData` run only on the first call.
        View rootView = this.rootView;
        if (rootView == null) {
            // The layout is inflated with a null parent.
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_no_sdcard, null);
            ButterKnife.bind(this, rootView);
            setData(getArguments());
        }
        return rootView;
    }

    @OnClick(R.id.btn_buy_cloud_service)
    public void buyCloudService() {
        // The cloud service activity is started with a bare intent that carries no extras.
        startActivity(new Intent(getActivity(), FenrofenCloudServerActivity.class));
    }
}
