/*
 * Hosts the camera monitor screen. `onCreate` turns on SDK debug logging when the SDK is already
 * initialized, and otherwise initializes it. It then makes sure the media directory exists and
 * copies the intent's device, NVR flag and optional camera and NVR parameters into a `Bundle`.
 * That bundle goes to either the NVR camera list fragment or the real-time monitor fragment, which
 * is added to the container. `onDestroy` turns SDK debug off and sets the library log level back
 * to 3, however `onCreate` went.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.NvrNeutralParams;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenNvrConnectCameraListFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.dormelin.ppsplayer.fenrofenLog;

/**
 * 摄像机界面
 */
public class FenrofenCameraMonitorActivity extends BaseFragmentActivity {
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    protected int getContainerId() {
        return R.id.activity_fenrofen_monitor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug logging is switched on only when the helper reports the SDK initialized and debug
        // is off. In every other case, including an initialized SDK that already has debug on,
        // `init(getApplication(), true)` is called.
        if (FenrofenSdkHelper.getInstance().isSdkInitialized() && !FenrofenSdk.getInstance().isDebug()) {
            FenrofenSdk.getInstance().setDebug(true);
            fenrofenLog.createlibrarylog();
            fenrofenLog.getInstance().setlevel(0);
        } else {
            FenrofenSdkHelper.getInstance().init(getApplication(), true);
        }
        // The media directory is created before any fragment is attached, so fragments can write
        // into it.
        FenrofenUtils.ensureDirExists(FenrofenUtils.getMediaDir());

        Intent intent = getIntent();
        // Each missing extra comes back as null. A null `device` is still put into the bundle and
        // leads to the real-time monitor fragment below.
        Device device = (Device) intent.getSerializableExtra("device");
        NvrNeutralParams cameraInfoDTO = (NvrNeutralParams) intent.getSerializableExtra("fenrofen_nvr_params");
        boolean isFromNvr = intent.getBooleanExtra("isFromNvr", false);
        CameraInfo cameraInfo = (CameraInfo) intent.getSerializableExtra("fenrofen_camerainfo");
        MyLogger.hzqLog().d("device: " + device);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("device", device);
        mBundle.putBoolean("isFromNvr", isFromNvr);
        // The camera info and NVR parameters are added only when present, so the fragment sees
        // those keys missing rather than mapped to null.
        if (cameraInfo != null) {
            mBundle.putSerializable("fenrofen_camerainfo", cameraInfo);
        }
        if (cameraInfoDTO != null) {
            mBundle.putSerializable("fenrofen_nvr_params", cameraInfoDTO);
        }
        Fragment rootFragment = null;
        // 162: NVR设备
        if (device != null && device.getDeviceType() == 162) {
            rootFragment = new FenrofenNvrConnectCameraListFragment();
        } else
            rootFragment = new FenrofenRealTimeMonitorFragment();
        rootFragment.setArguments(mBundle);
        // On recreation the fragment manager restores the fragment it already holds, so a new one
        // is added only on first creation. The fragment built above is dropped in that case.
        if (savedInstanceState == null) {
            // The fragment's simple class name serves as both its tag and its back-stack entry
            // name.
            getSupportFragmentManager().beginTransaction().add(getContainerId(), rootFragment, rootFragment.getClass().getSimpleName())
                    .addToBackStack(rootFragment.getClass().getSimpleName()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FenrofenSdk.getInstance().setDebug(false);
        fenrofenLog.getInstance().setlevel(3);
    }
}
