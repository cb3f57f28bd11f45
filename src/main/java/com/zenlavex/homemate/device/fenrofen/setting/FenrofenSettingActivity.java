/*
 * Host screen for one settings fragment. onCreate reads the device, an isFromNvr flag and a
 * fragment type from the intent, then builds the matching fragment. It passes the device and flag
 * to it as arguments and adds it to the container with a back-stack entry. Unknown types end the
 * activity at once.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;

/**
 * 觅睿设备设置（合并多个fragment的设置页面，如：基本设置，SD存储，NVR存储等）
 */
public class FenrofenSettingActivity extends BaseFragmentActivity {

    public static final String START_FRAGMENT_TYPE_KEY = "start_fragment_type";
    public static final int TYPE_SD_CARD = 1; // SD卡
    public static final int TYPE_CAMERA_COMMON = 2; // 摄像机通用设置
    public static final int TYPE_HOUSEKEEPING = 3;
    public static final int TYPE_OTHER = 4;

    /**
     * TYPE_OTHER, the default -1 for a missing key and any other value return null.
     */
    private NewBaseFragment createFragment(int type) {
        switch (type) {
            case TYPE_SD_CARD:
                return new FenrofenSDCardSettingFragment();
            case TYPE_CAMERA_COMMON:
                return new FenrofenCameraCommonSettingFragment();
            case TYPE_HOUSEKEEPING:
                return new FenrofenHouseKeepingSettingFragment();
            default:
                return null;
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.activity_fenrofen_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Device device = (Device) intent.getSerializableExtra("device");
        boolean isFromNvr = intent.getBooleanExtra("isFromNvr", false);
        int fragmentType = intent.getIntExtra(START_FRAGMENT_TYPE_KEY, -1);
        Fragment fragment = createFragment(fragmentType);
        // The type is checked before the recreation test, so an intent with a bad type ends the
        // activity even when it is being recreated.
        if (fragment == null) {
            finish();
            return;
        }
        // On recreation the FragmentManager restores the earlier fragment; adding this freshly
        // built one as well would duplicate it, so it is discarded.
        if (savedInstanceState != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("isFromNvr", isFromNvr);
        fragment.setArguments(bundle);
        // The fragment's simple class name serves as both tag and back-stack name.
        getSupportFragmentManager()
                .beginTransaction()
                .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }
}
