/*
 * Lets the user control a sound-reactive light strip by turning user input into JSON property
 * commands for the current Device. ButterKnife binds the layout views and routes each annotated
 * button to one handler. Each handler builds a one-level nested JSONObject and passes it to a
 * fresh DeviceControlCommands, whose callback only logs the returned errorCode. The device comes
 * from the launching intent in onCreate, so it must be read before any button can send. The twelve
 * taste-mode views skip ButterKnife click binding and reach onClick instead, where their view tag
 * picks the fun mode.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits openDeviceSetting and an onClick(View) path from BaseControlActivity, and overrides
 * both below.
 */
public class SoundStripActivity extends BaseControlActivity {

    /**
     * The power buttons; open and close send the same "onoff" object and differ only in the
     * "status" value.
     */
    @BindView(R.id.tv_open)
    TextView tv_open;
    @BindView(R.id.tv_close)
    TextView tv_close;

    /**
     * Free-text brightness input, read and checked only when the confirm button is pressed.
     */
    @BindView(R.id.ed_brightness)
    EditText ed_brightness;
    @BindView(R.id.tv_brightness_confirm)
    TextView tv_brightness_confirm;

    /**
     * Hue, saturation and lightness inputs, all three of which must parse for a color command to
     * be sent.
     */
    @BindView(R.id.ed_h)
    EditText ed_h;
    @BindView(R.id.ed_s)
    EditText ed_s;
    @BindView(R.id.ed_l)
    EditText ed_l;
    @BindView(R.id.tv_color_confirm)
    TextView tv_color_confirm;

    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * Six preset buttons, each mapped by its handler to a fixed mode string and topic for
     * sendTopicProperty.
     */
    @BindView(R.id.tv_video_mode_low)
    TextView tv_video_mode_low;
    @BindView(R.id.tv_video_mode_normal)
    TextView tv_video_mode_normal;
    @BindView(R.id.tv_video_mode_high)
    TextView tv_video_mode_high;
    @BindView(R.id.tv_video_mode_spectrum)
    TextView tv_video_mode_spectrum;
    @BindView(R.id.tv_video_mode_electronic_music)
    TextView tv_video_mode_electronic_music;
    @BindView(R.id.tv_video_mode_listen_song)
    TextView tv_video_mode_listen_song;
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

    private static final String TAG = "SoundStripActivity, ";

    /**
     * Set once in initDate and passed unchanged to every sendProperty call and to the settings
     * screen; it stays null if the intent has no "device" extra.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_strip);
        // Binding must come before initView, because the taste-mode fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        initDate();
        initView();
    }

    private void initDate() {
        Intent in = new Intent();
        // Cast from the Serializable extra; the key "device" matches the one openDeviceSetting
        // uses to pass the device onward.
        device = ((Device) getIntent().getSerializableExtra("device"));
    }

    private void initView() {
        // Registering the activity itself sends these clicks to the onClick override, not to a
        // debounced ButterKnife listener.
        tv_taste_mode1.setOnClickListener(this);
        tv_taste_mode2.setOnClickListener(this);
        tv_taste_mode3.setOnClickListener(this);
        tv_taste_mode4.setOnClickListener(this);
        tv_taste_mode5.setOnClickListener(this);
        tv_taste_mode6.setOnClickListener(this);
        tv_taste_mode7.setOnClickListener(this);
        tv_taste_mode8.setOnClickListener(this);
        tv_taste_mode9.setOnClickListener(this);
        tv_taste_mode10.setOnClickListener(this);
        tv_taste_mode11.setOnClickListener(this);
        tv_taste_mode12.setOnClickListener(this);
    }

    /**
     * 设置模式属性
     *
     * @param key   属性名
     * @param value 取值
     * @param topic 模式选项topic（screen、music、fun）
     */
    private void sendTopicProperty(String key, String value, String topic) {
        // Each call makes its own command object; the callback captures value so the log line can
        // name the mode whose errorCode it reports.
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + value + " ,模式设置结果: " + controlResult.errorCode);
            }
        };
        try {
            JSONObject params = new JSONObject();
            JSONObject innerObject = new JSONObject();
            innerObject.put("topic", topic);
            innerObject.put(key, value);
            // The pair is nested under "screenColorTopic", so videoModeLow sends
            // {"screenColorTopic":{"topic":"screen","screenMode":"weakDebounce"}}.
            params.put("screenColorTopic", innerObject);
            // The result arrives only through onControlDeviceResult, which logs it; no view is
            // updated on success or failure.
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @OnClick(R.id.tv_open)
    public void open() {
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "open light ret: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject params = new JSONObject();
            JSONObject innerObject = new JSONObject();
            // Produces {"onoff":{"status":"on"}}; close sends the same shape with "off".
            innerObject.put("status", "on");
            params.put("onoff", innerObject);
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @OnClick(R.id.tv_close)
    public void close() {
        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "close light ret: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject params = new JSONObject();
            JSONObject innerObject = new JSONObject();
            innerObject.put("status", "off");
            params.put("onoff", innerObject);
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @OnClick(R.id.tv_brightness_confirm)
    public void confirmAdjustBrightness() {
        // Empty or whitespace-only input shows a toast and returns before any command object is
        // made.
        if (TextUtils.isEmpty(ed_brightness.getText().toString().trim())) {
            ToastUtil.showMessage("请输入合法参数");
            return;
        }
        int brightness;
        try {
            // parseInt accepts signs, so "-5" passes, while "abc" or "99999999999" (beyond int
            // range) throws and shows the same toast.
            brightness = Integer.parseInt(ed_brightness.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showMessage("请输入合法参数");
            return;
        }

        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "亮度百分比设置结果: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject params = new JSONObject();
            JSONObject innerObject = new JSONObject();
            // The parsed number goes out unclamped; input " 42 " becomes
            // {"brightness":{"percent":42}}.
            innerObject.put("percent", brightness);
            params.put("brightness", innerObject);
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @OnClick(R.id.tv_color_confirm)
    public void confirmAdjustColor() {
        // All three fields are checked up front, so one blank field stops the command and nothing
        // partial is sent.
        if (TextUtils.isEmpty(ed_h.getText().toString().trim())
                || TextUtils.isEmpty(ed_s.getText().toString().trim())
                || TextUtils.isEmpty(ed_l.getText().toString().trim())) {
            ToastUtil.showMessage("请输入合法参数");
            return;
        }
        int h;
        int s;
        int l;
        try {
            // The three parses share one try block, so if any one field fails, the method shows
            // the toast and sends nothing.
            h = Integer.parseInt(ed_h.getText().toString().trim());
            s = Integer.parseInt(ed_s.getText().toString().trim());
            l = Integer.parseInt(ed_l.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showMessage("请输入合法参数");
            return;
        }

        DeviceControlCommands deviceControlCommands = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                MyLogger.hzqLog().d(TAG + "颜色控制设置结果: " + controlResult.errorCode);
            }
        };

        try {
            JSONObject params = new JSONObject();
            JSONObject values = new JSONObject();
            // For inputs 120, 50 and 40 the payload is {"color":{"H":120,"S":50,"L":40}}, with no
            // range checks on any part.
            values.put("H", h);
            values.put("S", s);
            values.put("L", l);
            // 最外层，color的物模型定义是object
            params.put("color", values);
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void openDeviceSetting() {
        // Forwards the same Device under the "device" key, so the settings screen reads it the way
        // initDate does.
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 灯带放置在电视机左侧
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
            JSONObject params = new JSONObject();
            JSONObject values = new JSONObject();
            // Produces {"installation":{"leftRightDirection":"left"}}; right() differs only in the
            // value "right".
            values.put("leftRightDirection", "left");
            params.put("installation", values);
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 灯带放置在电视机右侧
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
            JSONObject params = new JSONObject();
            JSONObject values = new JSONObject();
            values.put("leftRightDirection", "right");
            params.put("installation", values);
            deviceControlCommands.sendProperty(device, "", params);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view with a non-blank tag counts as a taste mode, and the tag's string form
        // is sent as the funMode value under topic "fun".
        Object tag = v.getTag();
        if (tag != null && !TextUtils.isEmpty(tag.toString())) {
            sendTopicProperty("funMode", tag.toString(), "fun");
        }
        // Runs after the send and for views without a tag too, so the base class still handles its
        // own clicks.
        super.onClick(v);
    }

    @OnClick(R.id.tv_video_mode_low)
    public void videoModeLow() {
        // The three screen presets differ only in the screenMode value, all under topic "screen".
        sendTopicProperty("screenMode", "weakDebounce", "screen");
    }

    @OnClick(R.id.tv_video_mode_normal)
    public void videoModeNormal() {
        sendTopicProperty("screenMode", "mediumDebounce", "screen");
    }

    @OnClick(R.id.tv_video_mode_high)
    public void videoModeHigh() {
        sendTopicProperty("screenMode", "strongDebounce", "screen");
    }

    @OnClick(R.id.tv_video_mode_spectrum)
    public void videoModeSpectrum() {
        // Unlike the other screenMode presets, this one sends topic "music"; the two handlers
        // below send musicMode instead.
        sendTopicProperty("screenMode", "spectrum", "music");
    }

    @OnClick(R.id.tv_video_mode_electronic_music)
    public void videoModeElectronicMusic() {
        sendTopicProperty("musicMode", "electricMusic", "music");
    }

    @OnClick(R.id.tv_video_mode_listen_song)
    public void videoModeListenSong() {
        sendTopicProperty("musicMode", "listenMusic", "music");
    }

}
