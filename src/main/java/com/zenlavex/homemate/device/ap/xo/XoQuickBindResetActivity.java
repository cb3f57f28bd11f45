/*
 * Hosts the reset guide flow. On a fresh start, onCreate picks the first fragment: either one
 * named in the launching intent or a default chosen by scheme. It hands that fragment the intent's
 * device extras as arguments and adds it over the window content. Fragments are tagged and named
 * on the back stack by their simple class name, which onNewIntent relies on. A later intent either
 * shows ResetDeviceGuideFragment, reusing a tagged instance if one exists, or pops back to the
 * TipsStepOneFragment entry.
 */
package com.zenlavex.homemate.device.ap.xo;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.util.DeviceAddHelper;

/**
 * 重置引导流程的宿主页，按传入参数加载首个引导 Fragment。
 */
public class XoQuickBindResetActivity extends BaseFragmentActivity {
    private static final String TAG = "XoQuickBindResetActivity";
    private AppProductType productType;
    private String addDeviceScheme;
    private QRCode qrCode;
    private boolean fromScannedResult;
    private String deviceTypeName;

    @Override
    protected int getContainerId() {
        // Fragments go straight into the window's content view rather than into a container from a
        // layout.
        return android.R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, -1);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        productType = (AppProductType) getIntent().getSerializableExtra("productType");
        addDeviceScheme = getIntent().getStringExtra("add_device_scheme");
        qrCode = (QRCode) getIntent().getSerializableExtra("QRCode");
        fromScannedResult = getIntent().getBooleanExtra("from_scanned_result", false);
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        String mac = getIntent().getStringExtra("mac");
        String className = getIntent().getStringExtra("add_fragment");
        Fragment fragment = null;
        // Optional fragment class passed by name from the caller
        if (!TextUtils.isEmpty(className)) {
            try {
                // The class is loaded without running its static initializers, and it is
                // instantiated only if it extends Fragment. Any failure, such as an unknown name
                // or no accessible no-argument constructor, is printed and leaves fragment null.
                Class<?> fragmentClass = Class.forName(className, false, getClassLoader());
                if (Fragment.class.isAssignableFrom(fragmentClass)) {
                    fragment = (Fragment) fragmentClass.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) {
            // Fallback: lamp schemes get NewTipsStepOneFragment, and every other scheme gets
            // TipsStepOneFragment.
            if (DeviceAddHelper.isLampScheme(addDeviceScheme)) {
                fragment = new NewTipsStepOneFragment();
            } else {
                fragment = new TipsStepOneFragment();
            }
        }
        // These keys match the ones the step fragments read, for example add_device_scheme and
        // deviceTypeName in TipsStepThreeFragment. Missing extras are stored as null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("QRCode", qrCode);
        bundle.putSerializable("productType", productType);
        bundle.putString("add_device_scheme", addDeviceScheme);
        bundle.putString("deviceTypeName", deviceTypeName);
        bundle.putBoolean("from_scanned_result", fromScannedResult);

        // language is not taken from the intent.
        bundle.putString("language", language);
        bundle.putString("mac", mac);

        fragment.setArguments(bundle);

        // After recreation the fragment manager restores the earlier fragments itself, so the
        // instance built above is not added and is dropped.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra("add_fragment");
        if (!TextUtils.isEmpty(tag)) {
            // The intent carries the full class name, but the lookup uses the simple name, which
            // is the form of tag that onCreate adds fragments under.
            if (TextUtils.equals(tag, ResetDeviceGuideFragment.class.getName())) {
                ResetDeviceGuideFragment resetGuideFragment = (ResetDeviceGuideFragment) getSupportFragmentManager().findFragmentByTag(ResetDeviceGuideFragment.class.getSimpleName());
                if (resetGuideFragment != null) {
                    startFragment(resetGuideFragment);
                } else {
                    resetGuideFragment = new ResetDeviceGuideFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("add_device_scheme", addDeviceScheme);
                    bundle.putString("deviceTypeName", deviceTypeName);
                    // Only a newly created guide fragment gets these arguments, including
                    // is_from_matter set to true; a reused one keeps its own.
                    bundle.putBoolean("is_from_matter", true);
                    resetGuideFragment.setArguments(bundle);
                    startFragment(resetGuideFragment);
                }
            }
        } else {
            // Without a target fragment, return to the first step if it is on the back stack
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(TipsStepOneFragment.class.getSimpleName()) != null) {
                // Flag 0 pops every entry above the TipsStepOneFragment entry and keeps that
                // entry. If that name was never added, for instance when NewTipsStepOneFragment
                // came first, the lookup finds nothing and nothing is popped.
                fragmentManager.popBackStackImmediate(TipsStepOneFragment.class.getSimpleName(), 0);
            }
        }

    }
}
