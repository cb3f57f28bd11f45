/*
 * Control screen for one clothes airer. Four buttons send up, stop, down or a lighting toggle
 * through the device API. A text line and the lighting button's selected state show the last known
 * status. The status is first read from the local status store, then replaced by each matching
 * report from the shared status reporter. The activity registers with that reporter in onCreate
 * and leaves it in onDestroy, while device, uid and deviceId come from the base control activity.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.ClotheShorseStatusListener;
import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 晾衣架控制页: up, stop, down and lighting for a (non-RF) clothes airer. The shown state follows
 * the stored status and each status report for this device. Opened from the home panel with
 * "device" and "is_home_click".
 */
public class ClotheShorseActivity extends BaseControlActivity implements ClotheShorseStatusListener {
    private TextView motorStateView;
    private TextView lightingView;
    private ClotheShorseStatus status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device nothing can be shown or controlled, so the screen closes before any
        // layout or listener is set.
        if (device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clothe_shorse);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The title is set only when the layout has a navigation bar.
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        motorStateView = (TextView) findViewById(R.id.tv_motor_state);
        lightingView = (TextView) findViewById(R.id.tv_clotheshorse_lighting);
        findViewById(R.id.tv_clotheshorse_up).setOnClickListener(this);
        findViewById(R.id.tv_clotheshorse_stop).setOnClickListener(this);
        findViewById(R.id.tv_clotheshorse_down).setOnClickListener(this);
        lightingView.setOnClickListener(this);

        // The cached status gives an initial display before any report arrives; it may be null.
        status = new ClotheShorseStatusDao().getByDeviceId(deviceId);
        refreshStatus();
        // Registered last, so a report cannot reach refreshStatus before the views are found.
        ClotheShorseStatusReporter.getInstance(this).registerStatusListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_clotheshorse_up) {
            sendControl("up", null);
        } else if (id == R.id.tv_clotheshorse_stop) {
            sendControl("stop", null);
        } else if (id == R.id.tv_clotheshorse_down) {
            sendControl("down", null);
        } else if (id == R.id.tv_clotheshorse_lighting) {
            // The toggle is worked out from the last known status: "on" sends "off", and anything
            // else, including no status, sends "on".
            boolean lightOn = status != null && "on".equals(status.getLightingState());
            sendControl(null, lightOn ? "off" : "on");
        } else {
            // Other ids fall through to the base activity's click handling.
            super.onClick(v);
        }
    }

    /**
     * motorCtrl is the first control value (up/down/stop), lightingCtrl the second (on/off).
     */
    private void sendControl(String motorCtrl, String lightingCtrl) {
        // Only the first two control values are set; the remaining five are passed as null.
        DeviceApi.startClotheshorseOperation(UserAccountPreferences.getLastLoginUserName(this),
                uid, deviceId, motorCtrl, lightingCtrl, null, null, null, null, null,
                new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // Results arriving after the screen has closed are dropped.
                        if (!isFinishingOrDestroyed()) {
                            DeviceTypeUtil2.handleEventResult(event);
                        }
                    }
                });
    }

    @Override
    public void onStatusReport(ClotheShorseStatus clotheShorseStatus) {
        // Reports for other devices are ignored, and device ids compare case-insensitively.
        if (clotheShorseStatus == null || deviceId == null || !deviceId.equalsIgnoreCase(clotheShorseStatus.getDeviceId())) {
            return;
        }
        // Stored even when the screen is finishing, so the next lighting toggle uses the latest
        // state.
        status = clotheShorseStatus;
        if (!isFinishingOrDestroyed()) {
            refreshStatus();
        }
    }

    private void refreshStatus() {
        if (status == null) {
            motorStateView.setText("");
            lightingView.setSelected(false);
            return;
        }
        // Example: motor state "up" with position 40 shows as "up 40%".
        motorStateView.setText(status.getMotorState() + " " + status.getMotorPosition() + "%");
        lightingView.setSelected("on".equals(status.getLightingState()));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no report reaches the views after destroy.
        ClotheShorseStatusReporter.getInstance(this).unregisterStatusListener(this);
        super.onDestroy();
    }
}
