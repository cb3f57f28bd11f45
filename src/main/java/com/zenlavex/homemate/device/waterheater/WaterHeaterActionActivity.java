/*
 * Screen for setting up a water heater action: the user picks a mode and, for most modes, a
 * temperature, and the choice is written into the inherited command and value1 to value4 fields.
 * Incoming actions, device status and action changes all go through applyAction, which decodes
 * mode and slider progress, redraws the selection and, for received actions only, copies the
 * values. Clicks and slider drags encode the other way. 19999013 devices keep the mode as the
 * whole of value2 and the temperature in tenths in the low 16 bits of value4. Other devices pack
 * the mode into the low 4 bits of value2 and temperature times step into its upper 16 bits.
 */
package com.zenlavex.homemate.device.waterheater;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.SeekBarWithText;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 热水器
 */
public class WaterHeaterActionActivity extends BaseActionActivity {
    /**
     * Five mode options, and the selected one carries a tinted check icon at its end. For 19999013
     * devices, close, shower, bathtub, kitchen and four season map to modes 0, 1, 4, 3 and 2. For
     * other devices, close means the "off" command and the other four map to modes 0 to 3.
     */
    private TextView closeView;
    private TextView showerView;
    private TextView bathtubView;
    private TextView kitchenView;
    private TextView fourSeasonView;
    private SeekBarWithText temperatureSeekBar;
    private LinearLayout temperatureLayout;
    /**
     * Set only by applyAction and onClick; dragging the slider writes value2 or value4 but leaves
     * progress unchanged, so onClick judges the last decoded or defaulted temperature.
     */
    private int mode;
    private int progress;

    private void findViews() {
        closeView = (TextView) findViewById(R.id.item_water_heater_action_close);
        showerView = (TextView) findViewById(R.id.item_water_heater_action_shower);
        bathtubView = (TextView) findViewById(R.id.item_water_heater_action_bathtub);
        kitchenView = (TextView) findViewById(R.id.item_water_heater_action_kitchen);
        fourSeasonView = (TextView) findViewById(R.id.item_water_heater_action_four_season);
        temperatureLayout = (LinearLayout) findViewById(R.id.ll_temperature);
        temperatureSeekBar = (SeekBarWithText) findViewById(R.id.textSeekBar);

        closeView.setOnClickListener(this);
        showerView.setOnClickListener(this);
        bathtubView.setOnClickListener(this);
        kitchenView.setOnClickListener(this);
        fourSeasonView.setOnClickListener(this);

        // This range is replaced by 30 to 60 when updateModeLabels runs at the end of findViews.
        temperatureSeekBar.setMinAndMax(35, 65);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only drags by the user pass; setProgress calls from updateProgress stop here, so
                // decoding an action never rewrites the values to send.
                if (!b) {
                    return;
                }
                // Moving the slider by hand switches the action to combine control.
                command = "combine control";
                value1 = 0;
                if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
                    // Temperature is stored in tenths: dragging to 45 writes 450 into the low 16
                    // bits of value4, leaving the upper bits as they are.
                    value4 = StringUtil2.setBits(value4, i * 10, 0, 16);
                } else {
                    // Other devices store slider times step in the upper 16 bits of value2. The mode
                    // bits stay as they are.
                    value2 = StringUtil2.setBits(value2, i * WaterHeaterUtils.getStepValue(WaterHeaterActionActivity.this.device), 16, 16);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        updateModeLabels();
    }

    /**
     * A non-zero value1 is read as mode 0. For 19999013 devices this selects Close; for other
     * devices updateModeSelection shows Close only when command is "off".
     */
    private int getModeFromAction(Action action) {
        // With no action, mode 0 is used: Close for 19999013 devices and Shower for the others
        // unless command is "off".
        if (action == null) {
            return 0;
        }
        if (action.getValue1() != 0) {
            return 0;
        }
        // 19999013 devices hold the mode as the whole value2; other devices have it decoded by
        // parseModeBits.
        if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
            return action.getValue2();
        }
        return WaterHeaterUtils.parseModeBits(action.getValue2());
    }

    private int getProgressFromAction(int mode, Action action) {
        // No action to read from, so the slider falls back to the mode's default temperature.
        if (action == null) {
            return WaterHeaterUtils.getDefaultTemperatureForMode(mode);
        }
        // Unlike the write in the slider listener, this read divides value4 by the device's step
        // value, not by 10.
        if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
            return action.getValue4() / WaterHeaterUtils.getStepValue(WaterHeaterActionActivity.this.device);
        }
        // The upper 16 bits of value2 hold temperature times step; for example, with a step of 10
        // a stored 450 gives progress 45.
        return StringUtil2.getBits(action.getValue2(), 16, 16) / WaterHeaterUtils.getStepValue(WaterHeaterActionActivity.this.device);
    }

    /**
     * Only a user-set action (userControl true) is copied into value2, value3 and value4.
     * Status and remote updates refresh the UI but leave the values to be sent untouched.
     */
    private void applyAction(Action action, boolean userControl) {
        // Mode is decoded first because both the progress default and the slider maximum set in
        // updateModeSelection depend on it.
        mode = getModeFromAction(action);
        // For other devices updateModeSelection reads command, and here it still sees the command
        // from before this call; command is set only further down, and only when userControl is
        // true.
        updateModeSelection(mode);
        progress = getProgressFromAction(mode, action);
        updateProgress(progress);
        if (userControl) {
            value2 = action.getValue2();
            value3 = action.getValue3();
            if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
                // For 19999013 devices, value4 is passed through parseCurTemperatureForDevice
                // instead of being copied as it is.
                value4 = WaterHeaterUtils.parseCurTemperatureForDevice(WaterHeaterActionActivity.this.device, action.getValue4());
            } else {
                value4 = action.getValue4();
            }
            // command is kept in step with the action's value1 value.
            if (action.getValue1() == 1) {
                command = "off";
                value1 = 1;
            } else {
                command = "combine control";
                value1 = 0;
            }
        }
    }

    private void updateModeLabels() {
        // this sub-device type uses other mode names
        if (WaterHeaterActionActivity.this.device.getSubDeviceType() == 147) {
            showerView.setText(R.string.smart);
            bathtubView.setText(R.string.energy_conservation);
            kitchenView.setText(R.string.water_heater_mode_fast_hot);
            fourSeasonView.setText(R.string.water_heater_mode_gu_dian);
        }
        // Applies to every device, not only sub-device type 147.
        temperatureSeekBar.setMinAndMax(30, 60);
    }

    private void clearDrawable(TextView view) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    private void updateModeSelection(int mode) {
        // All check icons are cleared first so that only the one set below remains.
        clearDrawable(closeView);
        clearDrawable(showerView);
        clearDrawable(bathtubView);
        clearDrawable(kitchenView);
        clearDrawable(fourSeasonView);

        boolean showTemperature = true;
        if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
            switch (mode) {
                case 1:
                    setSelectedDrawable(showerView);
                    temperatureSeekBar.setMinAndMax(35, 65);
                    break;
                case 2:
                    showTemperature = false;
                    setSelectedDrawable(fourSeasonView);
                    break;
                case 4:
                    setSelectedDrawable(bathtubView);
                    temperatureSeekBar.setMinAndMax(35, 65);
                    break;
                case 3:
                    setSelectedDrawable(kitchenView);
                    // Kitchen on 19999013 devices has a narrower range, 35 to 45, than shower and
                    // bathtub, 35 to 65.
                    temperatureSeekBar.setMinAndMax(35, 45);
                    break;
                default:
                    showTemperature = false;
                    setSelectedDrawable(closeView);
                    break;
            }
        } else {
            // For other devices the "off" command decides Close, whatever the mode number.
            if (TextUtils.equals("off", command)) {
                showTemperature = false;
                setSelectedDrawable(closeView);
            } else {
                switch (mode) {
                    case 0:
                        setSelectedDrawable(showerView);
                        break;
                    case 1:
                        setSelectedDrawable(bathtubView);
                        break;
                    case 2:
                        setSelectedDrawable(kitchenView);
                        break;
                    case 3:
                        setSelectedDrawable(fourSeasonView);
                        break;
                    // A mode outside 0 to 3 leaves no option marked and hides the temperature row.
                    default:
                        showTemperature = false;
                        break;
                }
            }
        }
        // The maximum comes from the device and mode and is set after the switch in every branch,
        // so it overrides any maximum passed to setMinAndMax above.
        temperatureSeekBar.setMax(WaterHeaterUtils.getMaxTemperature(WaterHeaterActionActivity.this.device, mode));
        if (showTemperature) {
            temperatureLayout.setVisibility(View.VISIBLE);
        } else {
            temperatureLayout.setVisibility(View.GONE);
        }
    }

    private void updateProgress(int progress) {
        temperatureSeekBar.setProgress(progress);
    }

    private void setSelectedDrawable(TextView view) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                ThemeDrawables.getInstance()
                        .getTopicTintedDrawable(mContext, R.drawable.icon_choice), null);
    }

    @Override
    protected void onActionReceived(Action action) {
        super.onActionReceived(action);
        // Of the three update paths, only this one passes userControl true, so only a received
        // action overwrites the values to send.
        applyAction(action, true);
    }

    @Override
    protected void onStatusReceived(DeviceStatus deviceStatus) {
        super.onStatusReceived(deviceStatus);
        // The status is turned into an action with the intent's "bindActionType" extra, 0 when
        // absent.
        Action action = DeviceUtil.getStatusAction(WaterHeaterActionActivity.this.device, deviceStatus, getIntent().getIntExtra("bindActionType", 0), null);
        applyAction(action, false);
    }

    @Override
    protected void onActionChanged(Action action) {
        super.onActionChanged(action);
        applyAction(action, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click starts from combine control with value1 0; only the close branch below
        // changes this to "off" with value1 1.
        command = "combine control";
        value1 = 0;
        if (v == closeView) {
            mode = 0;
            command = "off";
            value1 = 1;
        } else if (v == showerView) {
            if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
                mode = 1;
            } else {
                mode = 0;
            }
        } else if (v == bathtubView) {
            if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
                mode = 4;
            } else {
                mode = 1;
            }
        } else if (v == kitchenView) {
            if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
                mode = 3;
            } else {
                mode = 2;
            }
        } else if (v == fourSeasonView) {
            if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
                mode = 2;
            } else {
                mode = 3;
            }
        }
        updateModeSelection(mode);
        // 19999013 devices send the mode alone in value2. A temperature outside the new mode's range
        // is replaced by that mode's default and written in tenths into the low 16 bits.
        if (ProductManager.isType19999013(WaterHeaterActionActivity.this.device)) {
            value2 = mode;
            // If the kept progress does not fit the new mode, for example 60 when kitchen is
            // picked on a 19999013 device, it is replaced by the mode's default, and value4 and
            // the slider are updated to match.
            if (!WaterHeaterUtils.isTemperatureValid(mode, progress)) {
                progress = WaterHeaterUtils.getDefaultTemperatureForMode(mode);
                value4 = StringUtil2.setBits(value4, progress * 10, 0, 16);
                updateProgress(progress);
            }
        } else {
            // Temperature is written only when progress is still unset or zero; a positive
            // progress leaves the upper bits of value2 as they are.
            if (progress <= 0) {
                progress = WaterHeaterUtils.getDefaultTemperatureForMode(mode);
                value2 = StringUtil2.setBits(value2, progress * WaterHeaterUtils.getStepValue(WaterHeaterActionActivity.this.device), 16, 16);
            }
            // Only the low 4 bits change: picking kitchen (mode 2) sets them to 2 and keeps the
            // temperature bits above.
            value2 = StringUtil2.setBits(value2, mode, 0, 4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up views in it and wires their
        // listeners.
        setContentView(R.layout.activity_water_heater_action);
        findViews();
    }
}
