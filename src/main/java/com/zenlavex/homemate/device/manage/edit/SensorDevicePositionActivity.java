/*
 * Lets the user pick one of four placements (door, window, drawer, other) for a sensor device and
 * sends the choice through one of two request objects. init reads the Device from the intent,
 * ticks the row matching its current code and builds both requests. Each click ticks a row and
 * sends either a device type change or, for device type 93, a sub-device type change. Both
 * requests end in handleResult, which on success hands the updated device back with RESULT_OK and
 * closes the screen.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.callback.ResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.SubDeviceTypeSetRequest;
import com.zenlavex.homemate.util.ToastUtil;

public class SensorDevicePositionActivity extends BaseActivity implements ResultListener {

    private ImageView doorIcon, windowIcon, drawerIcon, otherIcon;
    private View doorOption, windowOption, drawerOption, otherOption;

    private Device device;
    /**
     * Its overridden result callback is where a device-type change reports back.
     */
    private ModifyDeviceTask deviceEditModel;//用于修改设备类型
    /**
     * Reports back through onResultReturn, since this activity registers itself as its listener.
     */
    private SubDeviceTypeSetRequest subDeviceEditModel;//用于设置子设备类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_device_position_activity);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // No null check follows, so the intent must carry a "device" extra or init fails at
        // getDeviceType.
        device = (Device) intent.getSerializableExtra("device");

        //用于判断是否有checked标志
        doorIcon = (ImageView) findViewById(R.id.doorSelcet);
        windowIcon = (ImageView) findViewById(R.id.windowSelcet);
        drawerIcon = (ImageView) findViewById(R.id.drawerSelcet);
        otherIcon = (ImageView) findViewById(R.id.otherSelcet);

        //设置选中标志图标
        doorIcon.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(this));
        windowIcon.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(this));
        drawerIcon.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(this));
        otherIcon.setImageDrawable(ThemeDrawables.getInstance().getDeviceChoiceIcon(this));

        //点击判断
        doorOption = findViewById(R.id.door);
        windowOption = findViewById(R.id.window);
        drawerOption = findViewById(R.id.drawer);
        otherOption = findViewById(R.id.other);
        doorOption.setOnClickListener(this);
        windowOption.setOnClickListener(this);
        drawerOption.setOnClickListener(this);
        otherOption.setOnClickListener(this);

        // For type 93 the placement is held in the sub-device type, otherwise in the device type
        // itself. Both use codes 46 to 49 for rows 1 to 4, so sub-device type 48 ticks the drawer
        // row. Any other code leaves the tick icons as the layout declares them.
        int deviceType = device.getDeviceType();
        if (deviceType == 93) {
            int subDeviceType = device.getSubDeviceType();
            switch (subDeviceType) {
                case 46:
                    showSelectedIcon(1);
                    break;
                case 47:
                    showSelectedIcon(2);
                    break;
                case 48:
                    showSelectedIcon(3);
                    break;
                case 49:
                    showSelectedIcon(4);
                    break;
            }
        } else {
            switch (deviceType) {
                case 46:
                    showSelectedIcon(1);
                    break;
                case 47:
                    showSelectedIcon(2);
                    break;
                case 48:
                    showSelectedIcon(3);
                    break;
                case 49:
                    showSelectedIcon(4);
                    break;
            }
        }
        initDeviceEditModel();//修改设备模型
        initSubDeviceEditModel();//设置子设备模型
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; the type check then picks which request is sent.
        super.onClick(v);
        int deviceType = device.getDeviceType();
        if (deviceType == 93) {//类型93的设备修改子设备类型
            onSubDeviceTypeClicked(v);
        } else {
            onDeviceTypeClicked(v);
        }
    }

    /**
     * 修改设备类型
     */
    private void onDeviceTypeClicked(View v) {
        // Default kept when the clicked id is none of the four rows: no icon changes, yet type 46
        // is still sent.
        int deviceType = 46;
        switch (v.getId()) {
            case R.id.door:
                showSelectedIcon(1);
                deviceType = 46;
                break;
            case R.id.window:
                showSelectedIcon(2);
                deviceType = 47;
                break;
            case R.id.drawer:
                showSelectedIcon(3);
                deviceType = 48;
                break;
            case R.id.other:
                showSelectedIcon(4);
                deviceType = 49;
                break;
        }
        showDialog();
        // The device is changed before the reply arrives, so the extra returned by handleResult
        // carries the new type.
        device.setDeviceType(deviceType);
        deviceEditModel.modifyDevice(device.getUid(), device.getUserName(), device.getDeviceName(), deviceType, device
                .getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
    }

    /**
     * 修改子设备类型
     */
    private void onSubDeviceTypeClicked(View v) {
        // Same mapping as onDeviceTypeClicked, but the code goes into the sub-device type and the
        // whole device is sent.
        int subDeviceType = 46;
        switch (v.getId()) {
            case R.id.door:
                showSelectedIcon(1);
                subDeviceType = 46;
                break;
            case R.id.window:
                showSelectedIcon(2);
                subDeviceType = 47;
                break;
            case R.id.drawer:
                showSelectedIcon(3);
                subDeviceType = 48;
                break;
            case R.id.other:
                showSelectedIcon(4);
                subDeviceType = 49;
                break;
        }
        if (device != null) {
            showDialog();
            device.setSubDeviceType(subDeviceType);//修改子设备类型
            subDeviceEditModel.setSubDeviceType(userName, device);
        }
    }

    /**
     * Shows only the tick for the given index; an index outside 1 to 4 hides all four.
     */
    private void showSelectedIcon(int selectedIndex) {
        doorIcon.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.GONE);
        windowIcon.setVisibility(selectedIndex == 2 ? View.VISIBLE : View.GONE);
        drawerIcon.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.GONE);
        otherIcon.setVisibility(selectedIndex == 4 ? View.VISIBLE : View.GONE);
    }

    private void initDeviceEditModel() {
        // handleResult runs inside the overridden result callback, after the parent's own
        // handling.
        deviceEditModel = new ModifyDeviceTask(this.mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long startTime, int result) {
                super.onModifyDeviceResult(uid, startTime, result);
                handleResult(result);
            }
        };
    }

    private void initSubDeviceEditModel() {
        subDeviceEditModel = new SubDeviceTypeSetRequest(this);
        subDeviceEditModel.setEventDataListener(this);
    }

    /**
     * Closes the progress dialog shown before the request, whatever the outcome. Result 0 hands
     * back the device and finishes, 10277 shows the TIMEOUT string, and any other code goes to the
     * shared error toast.
     */
    private void handleResult(int result) {
        dismissDialog();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
            finish();
        } else if (result == 10277) {
            ToastUtil.showMessage(getString(R.string.TIMEOUT));
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Sub-device requests end here and share the same result handling as device-type changes.
        handleResult(event.getResult());
    }
}
