/*
 * Control screen for a sound strip device. The device comes from the launching intent's "device"
 * extra. Each button builds a small JSON object that nests one setting under a top-level property
 * name and sends it with DeviceControlCommands.sendProperty, passing an empty string as the second
 * argument. Commands cover on/off, brightness percent, left or right installation direction, and
 * the music and screen modes under screenColorTopic. Each tap creates its own command object,
 * whose result callback only logs the error code. A JSONException is printed and that command is
 * not sent.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSoundStripActivity2 extends BaseControlActivity {

    @BindView(R.id.ed_brightness)
    EditText ed_brightness;
    @BindView(R.id.tv_brightness_confirm)
    TextView tv_brightness_confirm;

    @BindView(R.id.tv_open)
    TextView tv_open;

    @BindView(R.id.tv_close)
    TextView tv_close;

    //模式
    @BindView(R.id.tv_taste_mode1)
    TextView tv_taste_mode1;
    @BindView(R.id.tv_taste_mode2)
    TextView tv_taste_mode2;
    @BindView(R.id.tv_taste_mode3)
    TextView tv_taste_mode3;
    @BindView(R.id.tv_taste_mode4)
    TextView tv_taste_mode4;
    @BindView(R.id.tv_taste_mode5)
    TextView tv_taste_mode5;
    @BindView(R.id.tv_taste_mode6)
    TextView tv_taste_mode6;
    @BindView(R.id.tv_taste_mode7)
    TextView tv_taste_mode7;
    @BindView(R.id.tv_taste_mode8)
    TextView tv_taste_mode8;
    @BindView(R.id.tv_taste_mode9)
    TextView tv_taste_mode9;
    @BindView(R.id.tv_taste_mode10)
    TextView tv_taste_mode10;
    @BindView(R.id.tv_taste_mode11)
    TextView tv_taste_mode11;
    @BindView(R.id.tv_taste_mode12)
    TextView tv_taste_mode12;

    //安装设置
    @BindView(R.id.tv_left)
    TextView tv_left;

    @BindView(R.id.tv_right)
    TextView tv_right;


    //音乐模式
    @BindView(R.id.tv_video_mode_electronic_music)
    TextView tv_video_mode_electronic_music;
    @BindView(R.id.tv_video_mode_listen_song)
    TextView tv_video_mode_listen_song;


    //屏幕模式
    @BindView(R.id.tv_video_mode_spectrum)
    TextView tv_video_mode_spectrum;
    @BindView(R.id.tv_video_mode_high)
    TextView tv_video_mode_high;
    @BindView(R.id.tv_video_mode_normal)
    TextView tv_video_mode_normal;
    @BindView(R.id.tv_video_mode_low)
    TextView tv_video_mode_low;
    private static final String TAG = "SoundStripActivity, ";

    /**
     * Target of every command. It is set in onCreate from the "device" extra.
     */
    private Device device;

    /**
     * Trims the edit text and parses it as an integer. Empty or non-numeric input returns without
     * sending, and the number is not range-checked here. For example, input " 40 " sends
     * {"brightness":{"percent":40}}.
     */
    @OnClick(R.id.tv_brightness_confirm)
    public void confirmAdjustBrightness() {
        int percent;
        try {
            percent = Integer.parseInt(ed_brightness.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // The callback runs when the control result arrives and only logs its error code. Nothing
        // is shown on screen.
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "亮度百分比设置结果: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject brightnessJson = new JSONObject();
            brightnessJson.put("percent", percent);

            JSONObject propertyJson = new JSONObject();
            propertyJson.put("brightness", brightnessJson);
            deviceControlCommands.sendProperty(device, "", propertyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"onoff":{"status":"on"}}.
     */
    @OnClick(R.id.tv_open)
    public void open() {

        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "open light ret: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject statusJson = new JSONObject();
            statusJson.put("status", "on");

            JSONObject propertyJson = new JSONObject();
            propertyJson.put("onoff", statusJson);
            deviceControlCommands.sendProperty(device, "", propertyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same message as open, but with status "off".
     */
    @OnClick(R.id.tv_close)
    public void close() {
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "close light ret: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject statusJson = new JSONObject();
            statusJson.put("status", "off");


            JSONObject propertyJson = new JSONObject();
            propertyJson.put("onoff", statusJson);
            deviceControlCommands.sendProperty(device, "", propertyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"installation":{"leftRightDirection":"left"}}. Here propertyJson is the inner object
     * and installConfigJson the outer one, the reverse of the naming in the other commands.
     */
    @OnClick(R.id.tv_left)
    public void left() {
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "安装配置服务设置结果, 左边 " + controlResult.errorCode);
            }
        };

        try {
            JSONObject propertyJson = new JSONObject();
            propertyJson.put("leftRightDirection", "left");


            JSONObject installConfigJson = new JSONObject();
            installConfigJson.put("installation", propertyJson);
            deviceControlCommands.sendProperty(device, "", installConfigJson);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Same as left, but with the value "right".
     */
    @OnClick(R.id.tv_right)
    public void right() {
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "安装配置服务设置结果, 右边 " + controlResult.errorCode);
            }
        };

        try {
            JSONObject propertyJson = new JSONObject();
            propertyJson.put("leftRightDirection", "right");


            JSONObject installConfigJson = new JSONObject();
            installConfigJson.put("installation", propertyJson);
            deviceControlCommands.sendProperty(device, "", installConfigJson);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Shared by the six music and screen mode buttons. It wraps one key/value pair under
     * screenColorTopic. For example, ("screenMode", "spectrum") sends
     * {"screenColorTopic":{"screenMode":"spectrum"}}. The callback captures value, so the log
     * shows which setting the result belongs to.
     */
    private void sendScreenColorSetting(String propertyKey, String value) {
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + value + " ,模式设置结果: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject modeJson = new JSONObject();
            modeJson.put(propertyKey, value);

            JSONObject propertyJson = new JSONObject();
            propertyJson.put("screenColorTopic", modeJson);
            deviceControlCommands.sendProperty(device, "", propertyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two music mode buttons use the musicMode key, with the values electricMusic and
     * listenMusic.
     */
    @OnClick(R.id.tv_video_mode_electronic_music)
    public void videoModeElectronicMusic() {
        sendScreenColorSetting("musicMode", "electricMusic");
    }

    @OnClick(R.id.tv_video_mode_listen_song)
    public void videoModeListenSong() {
        sendScreenColorSetting("musicMode", "listenMusic");
    }

    /**
     * The screen mode buttons use the screenMode key. Spectrum sends "spectrum", and high, normal
     * and low map to strongDebounce, mediumDebounce and weakDebounce.
     */
    @OnClick(R.id.tv_video_mode_spectrum)
    public void videoModeSpectrum() {
        sendScreenColorSetting("screenMode", "spectrum");
    }

    @OnClick(R.id.tv_video_mode_high)
    public void videoModeHigh() {
        sendScreenColorSetting("screenMode", "strongDebounce");
    }

    @OnClick(R.id.tv_video_mode_normal)
    public void videoModeNormal() {
        sendScreenColorSetting("screenMode", "mediumDebounce");
    }

    @OnClick(R.id.tv_video_mode_low)
    public void videoModeLow() {
        sendScreenColorSetting("screenMode", "weakDebounce");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_strip);
        // Binds every view field and click handler before any tap can reach the methods above.
        ButterKnife.bind(this);
        Intent intent = new Intent();
        // The cast throws a ClassCastException if the extra holds something other than a Device.
        device = (Device) getIntent().getSerializableExtra("device");

    }
}
