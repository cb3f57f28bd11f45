/*
 * Shows a scan-tips screen, with an image and scrollable text, before the QR code step. It then
 * hands its arguments on unchanged to ScanQrCodeFragment. onCreate copies the arguments into
 * fields, createContentView inflates and binds once, and onActivityCreated fills the views using
 * the scheme. Next packs the same five values under the same keys into a new Bundle.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ScanTipsFragment extends NewBaseFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.ivScanTips)
    ImageView ivScanTips;
    @BindView(R.id.tvScanTips)
    TextView tvScanTips;
    @BindView(R.id.nextButton)
    TextView nextButton;

    // 用于跳转下一页面时使用的
    String ssid;
    String password;
    String deviceTypeName;
    AppProductType productType;
    String schemeName;

    @Override
    protected View createContentView() {
        if (rootView == null) {
            // Inflation and binding happen only while rootView is null, so the views are reused
            // when the view is created again.
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_device_qrcode_scan_tips, null);
            ButterKnife.bind(this, rootView);
            nextButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
        tvScanTips.setText(getResources().getString(R.string.p20_add_tips_2));
        tvScanTips.setMovementMethod(ScrollingMovementMethod.getInstance());
        // schemeName must be non-null because equals is called on it. Only the p20 and v10 schemes
        // get a specific image; any other scheme keeps the image the layout sets.
        if (schemeName.equals("smartlock/p20")) {
            ivScanTips.setImageResource(R.drawable.p20_scan_tips);
        } else if (schemeName.equals("smartlock/v10")) {
            ivScanTips.setImageResource(R.drawable.v10_scan_tips);
        }
        Drawable background = ivScanTips.getDrawable();
        // A frame-animation drawable is started here and stopped in onDestroyView.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.nextButton:
                // These keys must match the ones ScanQrCodeFragment.readArguments reads.
                ScanQrCodeFragment fragment = new ScanQrCodeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid);
                bundle.putString("password", password);
                bundle.putString("deviceTypeName", deviceTypeName);
                bundle.putSerializable("productType", productType);
                bundle.putString("add_device_scheme", schemeName);
                fragment.setArguments(bundle);
                ((WifiConfigActivity)requireActivity()).startFragment(fragment);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ssid = bundle.getString("ssid");
            password = bundle.getString("password");
            deviceTypeName = bundle.getString("deviceTypeName");
            productType = (AppProductType) bundle.getSerializable("productType");
            schemeName = bundle.getString("add_device_scheme");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the frame animation that onActivityCreated started.
        Drawable background = ivScanTips.getDrawable();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
    }

}
