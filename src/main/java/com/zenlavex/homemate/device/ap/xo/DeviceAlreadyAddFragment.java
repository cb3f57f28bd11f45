/*
 * Screen for a device that is already added. It inflates its layout once and binds the views. The
 * reset link opens ResetDeviceGuideFragment with this fragment's own arguments. After the view is
 * created, the navigation bar gets top padding equal to the status bar height when StatusBarHelper
 * supports it, and zero otherwise.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DeviceAlreadyAddFragment extends BaseStepFragment {


    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.iv_already_add)
    ImageView iv_already_add;
    @BindView(R.id.tv_reset_device)
    TextView tv_reset_device;

    private int topInset;
    private int defaultTopPadding;

    @Override
    protected View createContentView() {
        // The inflated root is cached, so recreating the view reuses the same layout and binds
        // views only once. It is inflated with no parent because the base class decides where it
        // is attached.
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.device_already_add, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    @OnClick(R.id.tv_reset_device)
    public void onClick(View v) {
        ResetDeviceGuideFragment fragment = new ResetDeviceGuideFragment();
        // Forwards the same argument bundle, so values such as "mac" reach the reset guide
        // unchanged.
        fragment.setArguments(getArguments());
        startFragment(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Converting 0 dp gives a fallback padding of zero pixels.
        defaultTopPadding = CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), 0.0F);
        // For example, with support and a 24 px status bar the title bar gets 24 px of top padding
        // and its content sits below the status bar. Without support it gets 0.
        topInset = StatusBarHelper.isSupported() ? StatusBarHelper.getStatusBarHeight(ViHomeProApp.getStaticContext()) : defaultTopPadding;
        navigationBar.setPaddingRelative(0, topInset, 0, 0);
    }

}
