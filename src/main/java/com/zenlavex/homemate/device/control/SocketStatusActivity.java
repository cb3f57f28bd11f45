package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 插座开关控制界面
 * <p>
 * The page of the sockets and switches with a plain on/off status (types 1, 2, 10, 29, 43, 102,
 * 501: COCO, S20c, S31): the status's value1 0 is on, any other value off. The button sends "on"
 * or "off"; the timing and countdown entries open {@link TimingCountdownActivity}, the title bar's
 * right button the settings (mode, energy statistics). Extra: "device".
 */
public class SocketStatusActivity extends BaseControlActivity implements OnClickListener {
    private NavigationBar navigationBar;
    private View contentView;
    private ImageView onOffImageView;
    private TextView stateText;

    /**
     * True while the stored status reads on (value1 0).
     */
    private boolean isOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_status);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        contentView = findViewById(R.id.rl_content_ll);
        onOffImageView = (ImageView) findViewById(R.id.onOffImageView);
        stateText = (TextView) findViewById(R.id.tv_socket_state);
        onOffImageView.setOnClickListener(this);
        findViewById(R.id.llTime).setOnClickListener(this);
        findViewById(R.id.llCountView).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    private void refreshState() {
        // The page closes when its device is gone from the database.
        Device currentDevice = device == null ? null : DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        if (currentDevice == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(currentDevice.getDeviceName());
        updateSwitchView(DeviceStatusDao.getInstance().getDeviceStatus(deviceId));
    }

    /**
     * Shows the status: the theme colour (green without one) when on, the dark colour when off.
     */
    private void updateSwitchView(DeviceStatus deviceStatus) {
        isOn = deviceStatus != null && deviceStatus.isOpen();
        int color;
        if (isOn) {
            String topicColor = AppSettingUtil.getTopicColor();
            color = TextUtils.isEmpty(topicColor) ? getResources().getColor(R.color.green) : Color.parseColor(topicColor);
            onOffImageView.setImageResource(R.drawable.bt_switch_open_normal);
            stateText.setText(R.string.device_on);
        } else {
            color = getResources().getColor(R.color.socket_close_dark);
            onOffImageView.setImageResource(R.drawable.bt_switch_close);
            stateText.setText(R.string.device_off);
        }
        contentView.setBackgroundColor(color);
        navigationBar.setRightImage(R.drawable.btn_navbar_setting_white);
        // The settings icon is shown only to admins.
        navigationBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);
        onOffImageView.setClickable(true);
        StatusBarHelper.setStatusBarColorAndDark(this, color, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.onOffImageView:
                sendSwitchCommand();
                break;
            case R.id.llTime:
                openTimingCountdown(0);
                break;
            case R.id.llCountView:
                openTimingCountdown(1);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void openTimingCountdown(int latestType) {
        Intent intent = new Intent(this, TimingCountdownActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("latestType", latestType);
        startActivity(intent);
    }

    /**
     * 发送开关控制: the opposite of the shown status. Without a network nothing is sent.
     */
    private void sendSwitchCommand() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showErrorToast(10319);
            return;
        }
        // The button waits for the result before it takes another press.
        onOffImageView.setClickable(false);
        navigationBar.showLoadProgressBar();
        SoundPlayer.getInstance().playSwitchSound(3);
        if (isOn) {
            controlApi.off(uid, deviceId);
        } else {
            controlApi.on(uid, deviceId);
        }
    }

    @Override
    protected void onControlFinished(BaseControlDevice.ControlResult result) {
        navigationBar.cancelLoadProgressBar();
        onOffImageView.setClickable(true);
        super.onControlFinished(result);
    }

    @Override
    protected void onDeviceStatusChanged(DeviceStatus deviceStatus) {
        updateSwitchView(deviceStatus);
    }
}
