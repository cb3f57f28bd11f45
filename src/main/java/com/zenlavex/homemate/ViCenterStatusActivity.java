/*
 * Shows a status summary for a hub device: it loads every device under the current main uid and
 * counts how many have a stored status marked online, writing the total and online counts into two
 * text views. The Device passed in the "device" intent extra is kept so that onResume can rename
 * it from the gateway's home name and the right navigation button can hand it to
 * DeviceSettingActivity. initView must run before the counts are written, because it binds the
 * text views they go into.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.view.NavigationCocoBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViCenterStatusActivity extends BaseActivity implements NavigationCocoBar.OnRightClickListener {

    private static final String TAG = ViCenterStatusActivity.class.getSimpleName();
    private NavigationCocoBar navigationBar;
    private ImageView statusImageView;
    private TextView onlineCountTextView;
    private TextView deviceCountTextView;
    private TextView offlineTextView;//离线提示
    private GatewayDao mGatewayDao;
    private DeviceDao mDeviceDao;
    private Device device;
    private List<Device> devices = new ArrayList<>();
    private DeviceStatusDao mDeviceStatusDao;
    private int onLineCount;//在线设备数
    private int totalCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vicenter_status_activity);
        mGatewayDao = GatewayDao.getInstance();
        mDeviceDao = DeviceDao.getInstance();
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        // The extra is kept only when it is a Device; otherwise device stays null.
        Serializable serializable = getIntent().getSerializableExtra("device");
        if (serializable != null && serializable instanceof Device) {
            device = (Device) serializable;
        }
        // Binds the views and the right-click listener; the setText calls below depend on this
        // having run first.
        initView();

        devices = mDeviceDao.getAllDevices(currentMainUid);
        totalCount = devices.size();
        deviceCountTextView.setText(String.valueOf(totalCount));
        // The counts are taken once, at creation; onResume does not recount, so they reflect
        // stored status at the moment the screen opened.
        onLineCount=0;
        for (Device device : devices
                ) {
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            DeviceStatus deviceStatus;
            // Devices for which isIrDevice holds have their status looked up by extended address
            // instead of device id.
            if (DeviceTool.isIrDevice(uid, deviceId)) {
                deviceStatus = mDeviceStatusDao.selIrDeviceStatus(uid, device.getExtAddr());
            } else {
                deviceStatus = mDeviceStatusDao.selDeviceStatus(uid, deviceId);
            }
            // A device with no stored status adds to the total but not to the online count; for
            // example 5 devices with 3 online, 1 offline and 1 missing show 5 and 3.
            if (deviceStatus != null) {
                if (deviceStatus.getOnline() == 1) {//在线
                    onLineCount++;
                }
            }
        }
        onlineCountTextView.setText(String.valueOf(onLineCount));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Gateway gateway = mGatewayDao.selGatewayByUid(currentMainUid);
        if (gateway != null) {
            String deviceName = gateway.getHomeName();
            // A gateway whose home name is exactly "home" is shown under the fixed name
            // "ViCenter-300".
            if (deviceName.equals("home")) {
                deviceName = "ViCenter-300";
            }
            // Renaming the held device means the Device forwarded by onRightClick carries the name
            // shown in the title.
            device.setDeviceName(deviceName);
            navigationBar.setCenterText(deviceName);
        }
    }

    private void initView() {
        navigationBar = (NavigationCocoBar) findViewById(R.id.navigationBar);
        statusImageView = (ImageView) findViewById(R.id.statusImageView);
        onlineCountTextView = (TextView) findViewById(R.id.onlineCountTextView);
        deviceCountTextView = (TextView) findViewById(R.id.deviceCountTextView);
        offlineTextView = (TextView) findViewById(R.id.offlineTextView);
        navigationBar.setOnRightClickListener(this);
    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("device",device);
        startActivity(intent);

    }
}
