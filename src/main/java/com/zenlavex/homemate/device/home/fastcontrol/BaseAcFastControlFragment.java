/*
 * Builds the shared quick-control view for air conditioners and gives subclasses helpers to fill
 * it. onCreateDialog inflates the layout, binds every view in initViews and routes clicks to the
 * fragment's onClick. onResume then calls the subclass's refreshUi each time the dialog comes
 * back. The temperature ruler and picker helpers build their label lists, select the set point
 * and, when the user settles on a value, pass an integer in Celsius to the subclass's
 * applyTemperature, while updatePowerState switches the background, status row and temperature
 * controls together.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.RulerWheel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class ,which extend MagicCubeFastControlFragment is to provide the infrastructure for subclasses
 * to realize fast control ui of air conditioners more easily by encapsulation of various views
 */

public abstract class BaseAcFastControlFragment extends MagicCubeFastControlFragment {
    protected TextView powerText;
    protected TextView powerBgText;
    protected RelativeLayout windLevelLayout;
    protected TextView windSpeedText;

    protected TextView windSpeedBgText;
    protected TextView windDirectionBgText;
    protected TextView modeText;
    protected TextView modeBgText;
    protected TextView windDirectionText;
    protected ImageView modeIcon;
    protected ImageView windSpeedIcon;
    protected ImageView windDirectionIcon;
    protected LinearLayout statusParentLayout;
    protected LinearLayout statusLayout;
    protected RulerWheel tempRulerWheel;
    protected HorizontalView tempPicker;
    protected TextView tempText;
    private ImageView moreButton;
    protected TextView curTempText;
    /**
     * Power state shared with the subclass, which sets it from the device status and passes it to
     * updatePowerState.
     */
    protected boolean powerOn;

    private void setStatusLayoutVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the status row's space, so the layout does not shift
        // when power changes.
        statusLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setupTemperaturePicker(int min, int max, int setTem, int currentTem) {
        setupTemperaturePickerWithUnit(min, max, setTem, currentTem, "");
    }

    protected void setupTemperaturePickerWithUnit(int min, int max, int setTem, int currentTem, String givenUnit) {
        String unit;
        // An empty givenUnit falls back to the default temperature unit string.
        if (StringUtil2.isEmpty(givenUnit)) {
            unit = getString(R.string.conditioner_temperature_unit);
        } else {
            unit = givenUnit;
        }
        // Labels run from min to max inclusive, as Celsius integers or, when isSensorUnit returns
        // false, each converted with ConvertUtil.celsiusToFahrenheit.
        List<String> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            if(SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit), getString(R.string.conditioner_temperature_unit))){//℃
                values.add(i + "");
            } else{//℉
                values.add(ConvertUtil.celsiusToFahrenheit(i)+"");
            }
        }
        String selectedTem;
        // The set point is converted the same way so indexOf can find it among the labels; a set
        // point outside min..max gives −1.
        if(SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit), getString(R.string.conditioner_temperature_unit))){//℃
            selectedTem = setTem + "";
        } else{//℉
            selectedTem = ConvertUtil.celsiusToFahrenheit(setTem) + "";
        }
        tempPicker.setData(values, values.indexOf(selectedTem));
        tempPicker.setSelectedValue(selectedTem);

        tempPicker.setTemperatureUnit(unit);

        // tempText shows currentTem at first and switches to the chosen value once the user
        // selects one.
        tempText.setText(currentTem + unit);
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTem + unit);
        final String unitSnapshot = unit;
        tempPicker.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                try {
                    if (position < values.size() && position >= 0) {
                        String temStr = values.get(position);
                        // A label Integer.parseInt rejects throws NumberFormatException, an
                        // IllegalArgumentException, so that selection is dropped without sending.
                        int settemperature = Integer.parseInt(temStr);
                        MyLogger.wulog().d("set tem=" + temStr);
                        tempText.setText(settemperature + unitSnapshot);
                        // A Fahrenheit selection is converted back with fahrenheitToCelsius, so
                        // applyTemperature gets Celsius in both branches.
                        if(SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit), getString(R.string.conditioner_temperature_unit))){//℃
                            applyTemperature(settemperature);
                        } else{//℉
                            applyTemperature(ConvertUtil.fahrenheitToCelsius(settemperature));
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
    }


    protected void setupTemperatureRuler(int minTem, int maxTem, int setTem, int currentTem) {
        MyLogger.kLog().d("minTem:" + minTem + ",maxTem:" + maxTem);
        final List<String> values = new ArrayList<>();
        // Each whole degree below maxTem is followed by .1 to .9 and maxTem is added last, so
        // 10..30 yields 20 × 10 + 1 = 201 entries, with "10.5" at index 5.
        for (int start = minTem; start < maxTem; start++) {
            values.add(start + "");
            for (int i = 1; i < 10; i++) {
                values.add(start + "." + i);
            }
        }
        values.add(maxTem + "");
        tempRulerWheel.setData(values);
        tempRulerWheel.setSelectedValue(setTem + "");
        tempText.setText(currentTem + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTem + getString(R.string.conditioner_temperature_unit));
        tempRulerWheel.setScrollingListener(new RulerWheel.OnWheelScrollListener<String>() {
            @Override
            public void onScrollingFinished(RulerWheel id) {
                // Any exception while mapping the index or applying the value is caught and
                // logged; the snapped whole-degree value is shown and sent, and curTempText keeps
                // the indoor reading.
                try {
                    int value = id.getValue();
                    int temperature = ConvertUtil.parseRoundedInt(values.get(value));
                    tempRulerWheel.setSelectedValue(temperature + "");
                    tempText.setText(temperature + getString(R.string.conditioner_temperature_unit));
                    curTempText.setText(getString(R.string.current_indoor_temperature) + currentTem + getString(R.string.conditioner_temperature_unit));
                    applyTemperature(temperature);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }

            @Override
            public void onScrollingStarted(RulerWheel id) {

            }

            @Override
            public void onChanged(RulerWheel id, String oldValue, String newValue) {

            }
        });
    }

    /**
     * Receives the set point as whole Celsius degrees from both helpers; the subclass stores and
     * sends it.
     */
    public abstract void applyTemperature(int settemperature);

    protected void initViews(View view) {
        // nameView, iconView, timerView and setupView are inherited fields; this must run before
        // any update or setup method, since those all use the views bound here.
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        timerView = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        timerView.setOnClickListener(this);
        setupView = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        moreButton = (ImageView) view.findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
        tempRulerWheel = (RulerWheel) view.findViewById(R.id.rw_magicCube_Ac);
        statusParentLayout = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_ac_status_parent);
        statusLayout = (LinearLayout) view.findViewById(R.id.ll_fast_control_magic_cube_ac_status);
        tempText = (TextView) view.findViewById(R.id.tv_temp);
        curTempText = (TextView) view.findViewById(R.id.tv_cur_temp);
        modeIcon = (ImageView) view.findViewById(R.id.iv_acMode);
        windSpeedIcon = (ImageView) view.findViewById(R.id.iv_acWindSpeed);
        windDirectionIcon = (ImageView) view.findViewById(R.id.iv_acWindDirection);
        powerText = (TextView) view.findViewById(R.id.ll_air_conditioner_power);
        powerBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_power_bg);
        windLevelLayout = (RelativeLayout) view.findViewById(R.id.rl_wind_level);
        modeText = (TextView) view.findViewById(R.id.ll_air_conditioner_model);
        modeBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_model_bg);
        windSpeedText = (TextView) view.findViewById(R.id.ll_air_conditioner_windSpeed);
        windSpeedBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_windSpeed_bg);
        windDirectionText = (TextView) view.findViewById(R.id.ll_air_conditioner_wind_direction);
        windDirectionBgText = (TextView) view.findViewById(R.id.ll_air_conditioner_wind_direction_bg);
        tempPicker = (HorizontalView) view.findViewById(R.id.pickViewTemp);
        tempPicker.setVoice(true, 4);
        tempPicker.setDataLimit(2, 2, 5);
        tempPicker.setTextWidth(CommonUtil2.dpToPxRounded(ViHomeApplication.getContext(), 60.0F));
        // Clicks are taken by the four background views, not their labels, and by the top and
        // bottom areas, all handled in the fragment's onClick.
        powerBgText.setOnClickListener(this);
        modeBgText.setOnClickListener(this);
        windSpeedBgText.setOnClickListener(this);
        windDirectionBgText.setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        view.findViewById(R.id.view_top).setOnClickListener(this);

        if (!FamilyHelper.isCurrentUserAdmin()) {//非管理员,不显示设置按钮
            setupView.setVisibility(View.GONE);
        }
    }

    protected void updatePowerBackground(boolean off) {
        // Takes an off flag, the inverse of updatePowerState's, and unlike it leaves the
        // temperature controls untouched.
        statusParentLayout.setBackgroundResource(off ? R.drawable.pic_air_condition_off : R.drawable.pic_air_condition_on);
        setStatusLayoutVisible(!off);
    }

    protected void updatePowerState(boolean on) {
        // Keeps the background, status row and both temperature controls in step with one flag.
        statusParentLayout.setBackgroundResource(on ? R.drawable.pic_air_condition_on : R.drawable.pic_air_condition_off);
        tempRulerWheel.setEnabled(on);
        tempPicker.setEnable(on);
        setStatusLayoutVisible(on);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are bound before createDialog wraps them and before onResume's refreshUi runs.
        View view = View.inflate(getActivity(), R.layout.fragment_ac_fast_control, null);
        initViews(view);
        return createDialog(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, so coming back from another screen shows fresh state.
        refreshUi();
    }

    /**
     * The subclass loads the status and redraws all views here; it is called from onResume after
     * the views exist.
     */
    public abstract void refreshUi();
}
