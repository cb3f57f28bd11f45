package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * P2P摄像头 (the company's own camera, camera info type 0, or a camera with no camera info): the
 * camera of the "device" extra, titled with its name. No P2P player is bundled with the app, so
 * the screen says that the camera's video failed to load.
 */
public class CameraActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private TextView tipTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_camera);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(device.getDeviceName());
        CameraInfo cameraInfo = new CameraInfoDao().selCameraInfoByDeviceId(device.getUid());
        MyLogger.kLog().d("P2P camera " + device.getUid() + ",cameraInfo:" + cameraInfo);
        tipTextView.setText(R.string.camera_video_load_failed);
    }
}
