/*
 * Screen that turns continuous dialogue on or off for the device passed in the "device" intent
 * extra. loadDialogueState shows the stored setting on the switch and installs the switch
 * listener. Flipping the switch calls sendDialogueSwitch. Q1 non-special devices send the setting
 * request directly. Other devices first go through musicListener.setOn, and its result callback
 * then sends the same request. Every failure path reloads the stored value, so the switch falls
 * back to what is saved.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.music.MusicPowerCommand;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * MixPad 连续对话界面
 */
public class MixPadContinuousDialogueActivity extends BaseActivity {
    /**
     * Stays null if the intent has no "device" extra; every action then becomes a no-op, and the
     * switch shows off.
     */
    private Device device;
    /**
     * Holds only the latest setting request, so an older request can be stopped before a new one
     * starts.
     */
    private DeviceSettingModel eventRequest;
    @BindView(R.id.civ_continuous_dialogue)
    CustomItemView civContinuousDialogue;
    @BindView(R.id.bar)
    NavigationBar bar;

    /**
     * Created in onCreate right after loadDialogueState; the non-Q1 branch of sendDialogueSwitch
     * needs it to be set.
     */
    private MusicPowerCommand musicListener;

    private void sendDialogueSwitch(boolean continuousDialogue) {
        if (device != null) {
            DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            // A device with no status record is treated as online, so only an explicit offline
            // status blocks the change.
            boolean isOnline = status == null || status.isOnline();
            if (!isOnline) {
                //设置状态前若设备离线提示用户
                ToastUtil.showErrorToast(142);
                // Reloading resets the switch to the stored value, which undoes the user's toggle.
                loadDialogueState();
                return;
            }
            bar.showLoadProgressBar();
            if (ProductManager.getInstance().isQ1NonSpecial(device)) {
                sendDialogueRequest(continuousDialogue ? 1 : 0);
            } else {
                musicListener.setOn(device.getUid(), continuousDialogue ? 1 : 0);
            }
        }
    }

    private void loadDialogueState() {
        int mode = 0;
        if (device != null) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "continuous_dialogue");
            if (deviceSetting != null) {
                try {
                    // A non-numeric stored value is logged and leaves mode at 0, so the switch
                    // shows off.
                    mode = Integer.valueOf(deviceSetting.getParamValue());
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                MyLogger.kLog().w("deviceSetting is null,could not get continuous Dialogue." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query continuous Dialogue.");
        }
        // Any non-zero value counts as on; for example, a stored "2" also checks the switch.
        boolean b = mode != 0;
        civContinuousDialogue.setRightCheck(b);
        // The listener is installed again on every reload, so it stays attached after a failure
        // resets the switch.
        civContinuousDialogue.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean on) {
                sendDialogueSwitch(on);
            }
        });
    }

    private void initMusicListener() {
        musicListener = new MusicPowerCommand() {
            @Override
            public void onSetOnResult(int musicType, int errorCode, int on) {
                super.onSetOnResult(musicType, errorCode, on);
                if (errorCode == 0) {
                    // On success, the echoed on value is forwarded to the server, so the setting
                    // is saved only after the device accepted it.
                    sendDialogueRequest(on);
                } else {
                    // The progress bar shown in sendDialogueSwitch is hidden here, because no
                    // server request follows on this path.
                    bar.cancelLoadProgressBar(true);
                    ToastUtil.showMessage(getResources().getString(R.string.voice_initing));
                    loadDialogueState();
                }
            }
        };
    }

    /**
     * 请求网络
     *
     * @param continuousDialogue
     */
    private void sendDialogueRequest(int continuousDialogue) {
        if (device != null) {
            DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            boolean isOnline = status == null || status.isOnline();
            if (!isOnline) {
                //设置状态前若设备离线提示用户
                ToastUtil.showErrorToast(142);
                bar.cancelLoadProgressBar(true);
                loadDialogueState();
                return;
            }
            bar.showLoadProgressBar();
            // Stopping the previous request first means only the newest toggle can report back and
            // change the switch.
            BaseRequest2.stopRequests(eventRequest);
            eventRequest = new DeviceSettingModel(mAppContext);
            eventRequest.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    bar.cancelLoadProgressBar(true);
                    // The finished request is stopped so it sends no further callbacks.
                    BaseRequest2.stopRequests(eventRequest);
                    if (event.isSuccess()) {
                        //设置成功
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                        // On failure, the switch is restored to the locally stored setting.
                        loadDialogueState();
                    }
                }
            });
            eventRequest.setContinuousDialogue(device.getUid(), userName, device.getDeviceId(), continuousDialogue);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_continuous_dialogue);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("device")) {
            device = (Device) intent.getSerializableExtra("device");
        }
        bar = (NavigationBar) findViewById(R.id.bar);
        loadDialogueState();
        initMusicListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending request so its callback does not touch views after the screen is
        // destroyed.
        BaseRequest2.stopRequests(eventRequest);
    }
}
