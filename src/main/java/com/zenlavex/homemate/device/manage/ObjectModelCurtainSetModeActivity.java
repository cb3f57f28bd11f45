/*
 * Lets the user edit one curtain mode's name, open percentage and optional blade angle, then sends
 * them to the device as a mode configuration command and closes once the device answers. The
 * starting device, name, mode type, percent and angle arrive as Intent extras in initData, and
 * initView copies them into the views. The seek bar and switch callbacks keep the percent and
 * angle fields current. The navigation bar's right button reads those fields into a JSON command
 * that a lazily created DeviceControlCommands sends. For percent and angle, -1 means no value was
 * supplied.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.indicatorseekbar.IndicatorSeekBar;
import com.zenlavex.homemate.view.custom.indicatorseekbar.OnSeekChangeListener;
import com.zenlavex.homemate.view.custom.indicatorseekbar.SeekParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectModelCurtainSetModeActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener, OnSeekChangeListener {
    public static final String KEY_MODE_NAME = "key_mode_name";
    public static final String KEY_MODE_TYPE = "key_mode_type";
    public static final String KEY_PERCENT = "key_percent";
    public static final String KEY_ANGLE = "key_angle";


    //顶部导航栏
    @BindView(R.id.navigationCocoBar)
    NavigationBar navigationCocoBar;
    //模式名称输入框
    @BindView(R.id.frequentlyModeName)
    EditTextWithCompound frequentlyModeName;

    private Device device;
    private String modeName;
    private String modeType;
    private int percent;
    private int angle;
    @BindView(R.id.indicator_seek_bar_progress)
    IndicatorSeekBar indicator_seek_bar_progress;
    @BindView(R.id.sb_set_blade_angle)
    SwitchButton sb_set_blade_angle;
    @BindView(R.id.indicator_seek_bar_angle)
    IndicatorSeekBar indicator_seek_bar;
    @BindView(R.id.ll_set_blade_angle)
    LinearLayout ll_set_blade_angle;


    /**
     * Both int extras default to -1 when absent, so -1 later means that no value was supplied.
     */
    private void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
        modeName = getIntent().getStringExtra(KEY_MODE_NAME);
        modeType = getIntent().getStringExtra(KEY_MODE_TYPE);
        percent = getIntent().getIntExtra(KEY_PERCENT, -1);
        angle = getIntent().getIntExtra(KEY_ANGLE, -1);
    }

    private void initView() {
        sb_set_blade_angle.setOnSwitchButtonOnOffListener(this);
        indicator_seek_bar.setOnSeekChangeListener(this);
        indicator_seek_bar_progress.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Percent is also re-read from this bar on submit, so this only keeps the field
                // current between drags.
                percent = seekBar.getProgress();
            }
        });
        frequentlyModeName = findViewById(R.id.frequentlyModeName);
        frequentlyModeName.setMaxLength(32);
        frequentlyModeName.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        navigationCocoBar.setCenterTitleText(modeName);
        frequentlyModeName.setText(modeName);
        // When a name exists, it reads back the text the field holds and puts the cursor after its
        // last character.
        if (!StringUtil2.isEmpty(modeName)) {
            modeName = frequentlyModeName.getText().toString();
            frequentlyModeName.setSelection(modeName.length());
        }

        ll_set_blade_angle.setVisibility(View.VISIBLE);
        // A missing angle (-1) starts with the switch off and the angle bar hidden, while any
        // angle of 0 or more starts with the switch on and the bar at that value.
        if (angle == -1) {
            sb_set_blade_angle.setIsOn(false);
            indicator_seek_bar.setVisibility(View.GONE);
        } else if (angle >= 0) {
            sb_set_blade_angle.setIsOn(true);
            indicator_seek_bar.setProgress(angle);
        } else {
            sb_set_blade_angle.setIsOn(false);
            indicator_seek_bar.setProgress(angle);
        }
        // A missing percent becomes 0, so the command never sends -1.
        if (percent == -1) {
            percent = 0;
            indicator_seek_bar_progress.setProgress(0);
        } else {
            indicator_seek_bar_progress.setProgress(percent);
        }
    }

    /**
     * Submits the mode: an empty name shows a toast and sends nothing, otherwise it shows a dialog
     * and sends the built command.
     */
    @Override
    public void onBarRightClick(View v) {
        String name = frequentlyModeName.getText().toString();
        if (StringUtil2.isEmpty(name)) {
            ToastUtil.showToastWithDuration(R.string.frequently_mode_name_null_error, 0);
            return;
        }
        // Created once and reused on later clicks, and its result closes the screen whether or not
        // the device reports an error.
        if (controlListener == null) {
            controlListener = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    // The reply may arrive after the screen is already closing, so it skips the UI
                    // updates in that case.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    dismissDialog();
                    int resultCode = result.errorCode;
                    // Only a non-zero error code shows an error toast, and finish() runs in both
                    // cases.
                    if (resultCode != 0) {
                        ToastUtil.showErrorToast(resultCode);
                    }
                    finish();
                }
            };
        }
        showDialog();
        percent = indicator_seek_bar_progress.getProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("server", ServerRequestBuilder.curtainType);
            object.put("name", "modeConfig");

            JSONObject arg = new JSONObject();
            arg.put("name", name);
            arg.put("mode", modeType);
            arg.put("percent", percent);
            // The angle is sent only while the switch is on and an angle has been set, so turning
            // the switch off leaves the stored angle out of the command.
            if (indicator_seek_bar != null && sb_set_blade_angle.isOn()) {
                if (angle != -1) {
                    arg.put("angle", angle);
                }
            }

            object.put("arg", arg);
            controlListener.sendCmdEvent(device, "\u7a97\u5e18\u6a21\u5f0f\u914d\u7f6e", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private DeviceControlCommands controlListener;

    /**
     * Views must be bound before initView uses them, and initData must fill the fields that
     * initView reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obj_model_curtain_set_mode);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        indicator_seek_bar_progress.setPressed(true);
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
        int progress = seekParams.getProgress();
        if (progress == 180) {
            progress = 170;
        }
        angle = progress;
        MyLogger.hzqLog().d("dream curtain angle: " + angle);
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
        if (isOn) {
            if (angle == -1) {
                angle = 90;
            }
            indicator_seek_bar.setProgress(angle);
            indicator_seek_bar.setVisibility(View.VISIBLE);
        } else {
            if (angle != -1) {
                indicator_seek_bar.setProgress(angle);
            }
            indicator_seek_bar.setVisibility(View.GONE);
        }
    }
}
