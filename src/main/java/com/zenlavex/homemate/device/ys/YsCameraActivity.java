package com.zenlavex.homemate.device.ys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.ys.YsCameraUtil;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.CameraInitSDK;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 萤石摄像头 (Ys camera types -1, 1, 2): the camera of the "device" extra, titled with its name. Its
 * camera info (looked up by the device's uid, as the callers do) names the camera's serial; the
 * EZVIZ SDK is initialized if need be and asked for that camera. When the SDK finds no camera the
 * screen says that the video failed to load.
 */
public class YsCameraActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private TextView tipTextView;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_camera);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(device.getDeviceName());
        CameraInfo cameraInfo = new CameraInfoDao().selCameraInfoByDeviceId(device.getUid());
        if (cameraInfo == null || TextUtils.isEmpty(cameraInfo.getCameraUid())) {
            tipTextView.setText(R.string.camera_video_load_failed);
            return;
        }
        CameraInitSDK.getInstance().initEZOpenSDK(getApplication());
        loadCamera(cameraInfo.getCameraUid());
    }

    /**
     * Asks the EZVIZ SDK for the camera off the main thread (a cloud request).
     */
    private void loadCamera(final String serialNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EZCameraInfo ezCameraInfo = null;
                try {
                    ezCameraInfo = YsCameraUtil.getCameraInfoBySerial(serialNo);
                } catch (BaseException e) {
                    MyLogger.kLog().e(e);
                }
                final boolean found = ezCameraInfo != null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!found && !isFinishing()) {
                            tipTextView.setText(R.string.camera_video_load_failed);
                        }
                    }
                });
            }
        }).start();
    }
}
