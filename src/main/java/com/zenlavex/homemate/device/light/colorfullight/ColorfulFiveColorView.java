/*
 * A row of five round colour presets for one device. setData or updateData take the live colour
 * state (ARGB pixel colour, hue, duty cycle, temperature, value4 and mode). refreshColors then
 * paints each dot from the colour stored in DeviceStatePrefs under the device id, the position 1
 * to 5 and the mode, and writes built-in defaults when nothing is stored. A tap reads that
 * position's stored values back and hands them to the ColorClickListener; a long press, unless
 * locked, stores the current live state into that position. setData must be called first so the
 * temperature view is present for temperature-mode defaults.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.view.custom.ColorfulLightTemperatureView;
import com.zenlavex.homemate.view.custom.RoundImageView;

/**
 * 彩光灯 5个彩色圆点
 */

public class ColorfulFiveColorView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener{

    /**
     * 第一个圆点
     */
    private RoundImageView colorView1;
    /**
     * 第二个圆点
     */
    private RoundImageView colorView2;

    /**
     * 第三个圆点
     */
    private RoundImageView colorView3;

    /**
     * 第四个圆点
     */
    private RoundImageView colorView4;

    /**
     * 第五个圆点
     */
    private RoundImageView colorView5;
    /**
     * Holds the five dots; it is made visible on bind and enabled or disabled together with them
     * in setEnable.
     */
    private LinearLayout colorContainer;
    /**
     * 设备id
     */
    private String deviceId;
    private Context context;
    /**
     * Last data passed to updateData; a null update keeps the previous live values and mode.
     */
    private ColorfulLightData colorData;
    private ColorfulLightTemperatureView temperatureView;

    /**
     * ARGB colour of the live state; this is what a long press stores and paints onto a dot.
     */
    private int pixelColor;
    /**
     * 颜色模式：0 彩色，1 色温
     */
    private int colorMode;
    /**
     * Hue of the live state, stored by a long press in colour mode.
     */
    private int savedColorValue;
    /**
     * Duty cycle of the live state, stored with the hue in colour mode.
     */
    private int savedValue2;
    /**
     * Colour temperature of the live state, stored by a long press in temperature mode.
     */
    private int savedTemperature;
    /**
     * Stored alongside the temperature by a long press in temperature mode.
     */
    private int savedValue4;
    /**
     * When true, long presses change nothing; taps still send presets.
     */
    private boolean isLocked;

    public ColorfulFiveColorView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with attach set to true, so the dots are found on this view itself by
        // bindViews.
        inflater.inflate(R.layout.view_colorful_five_color, this, true);
        bindViews();
    }

    private void bindViews() {
        colorView1 = (RoundImageView) findViewById(R.id.customColorImageView1);
        colorView2 = (RoundImageView) findViewById(R.id.customColorImageViewView2);
        colorView3 = (RoundImageView) findViewById(R.id.customColorImageView3);
        colorView4 = (RoundImageView) findViewById(R.id.customColorImageView4);
        colorView5 = (RoundImageView) findViewById(R.id.customColorImageView5);
        colorContainer = (LinearLayout) findViewById(R.id.customColorLinearLayout);
        colorContainer.setVisibility(VISIBLE);

        colorView1.setOnClickListener(this);
        colorView2.setOnClickListener(this);
        colorView3.setOnClickListener(this);
        colorView4.setOnClickListener(this);
        colorView5.setOnClickListener(this);

        colorView1.setOnLongClickListener(this);
        colorView2.setOnLongClickListener(this);
        colorView3.setOnLongClickListener(this);
        colorView4.setOnLongClickListener(this);
        colorView5.setOnLongClickListener(this);
    }

    /**
     * 读取本地保存的色块信息，并回调给监听者
     *
     * @param position 位置
     */
    private void sendPresetColor(int position) {
        // Only the fields this mode needs are filled: duty and hue in mode 0, temperature in any
        // other mode, and value4 is not read. In either case the ARGB colour is then read for the
        // same position and mode.
        ColorfulLightData colorfulLightData = new ColorfulLightData();
        if (colorMode == 0) {
                int duty = DeviceStatePrefs.getDuty(context, deviceId, position);
                int hue = DeviceStatePrefs.getHue(context, deviceId, position);
                colorfulLightData.setDutyCycle(duty);
                colorfulLightData.setHue(hue);
        } else {
            int color = DeviceStatePrefs.getTemperature(context, deviceId, position);
            colorfulLightData.setTemperature(color);
        }
        int color = DeviceStatePrefs.getColor(context, deviceId, position, colorMode);
        colorfulLightData.setColor(color);
        // With no listener set, a tap reads the prefs but has no further effect.
        if (clickListener != null) {
            clickListener.onColorSelected(colorfulLightData);
        }
    }

    /**
     * @param position 位置
     * @return 查询本地保存的颜色数据
     */
    private int getSavedColor(int position) {
        // A stored colour of 0 is taken to mean that no preset is saved for this position and
        // mode.
        int color = DeviceStatePrefs.getColor(context, deviceId, position, colorMode);
        //本地没有保存色块颜色时，写入默认色块
        if (color == 0 && colorMode == 0) {
            int hue = 0;
            switch (position) {
                case 1:
                    hue = 229;
                    break;
                case 2:
                    hue = 205;
                    break;
                case 3:
                    hue = 155;
                    break;
                case 4:
                    hue = 110;
                    break;
                case 5:
                    hue = 41;
                    break;
            }
            int dutyCycle = 20;
            int argbColor = ColorfulThemeHelper.toArgbColor(dutyCycle,hue);
            DeviceStatePrefs.setDuty(context, deviceId, position, dutyCycle);
            DeviceStatePrefs.setHue(context, deviceId, position, hue);
            return argbColor;
        } else if (color == 0 && colorMode == 1) {
            int temperature = 2200;
            switch (position) {
                case 1:
                    temperature = 2200;
                    break;
                case 2:
                    temperature = 2500;
                    break;
                case 3:
                    temperature = 4300;
                    break;
                case 4:
                    temperature = 6100;
                    break;
                case 5:
                    temperature = 6900;
                    break;
            }
            int colorWithTemperature = temperatureView.getTemperatureColor(temperature);
            DeviceStatePrefs.setTemperature(context, deviceId, position, temperature);
            int value4 = 0;
            DeviceStatePrefs.setValue4(context, deviceId, position, value4);
            return colorWithTemperature;
        } else {
            // Also reached for any mode other than 0 or 1, where the stored value is returned even
            // when it is 0.
            return color;
        }
    }

    public ColorfulFiveColorView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context, attrs);
    }

    public ColorfulFiveColorView(Context context, AttributeSet attrs, int i) {
        super(context,attrs,i);
        init(context, attrs);
    }

    /**
     * Keeps the temperature view used for temperature-mode defaults, then applies the data and
     * repaints.
     */
    public void setData(String deviceId, ColorfulLightData data, ColorfulLightTemperatureView temperatureView,boolean isLocked){
        this.temperatureView = temperatureView;
        updateData(deviceId,data,isLocked);
    }

    /**
     * Copies the live state from data into the fields that a long press stores, then repaints all
     * five dots from prefs. With null data only the device id and the lock flag change.
     */
    public void updateData(String deviceId, ColorfulLightData data, boolean isLocked){
        this.deviceId = deviceId;
        this.isLocked = isLocked;
        MyLogger.sLog().d("mColorfulLightData = "+ colorData);
        colorData = data;
        if (colorData != null) {
            pixelColor = colorData.getColor();
            savedColorValue = colorData.getHue();
            savedValue2 = colorData.getDutyCycle();
            savedTemperature = colorData.getTemperature();
            savedValue4 = colorData.getValue4();
            colorMode = colorData.getType();
        }
        refreshColors();
    }

    /**
     * Each getSavedColor call may write default values into prefs as a side effect.
     */
    public void refreshColors() {
        colorView1.setBackgroundColor(getSavedColor(1));
        colorView2.setBackgroundColor(getSavedColor(2));
        colorView3.setBackgroundColor(getSavedColor(3));
        colorView4.setBackgroundColor(getSavedColor(4));
        colorView5.setBackgroundColor(getSavedColor(5));
    }

    /**
     * Re-attaches this view as the click and long-click handler for each dot that has been bound.
     */
    public void resetListeners() {
        if (colorView1 != null) {
            colorView1.setOnClickListener(this);
            colorView1.setOnLongClickListener(this);
        }
        if (colorView2 != null) {
            colorView2.setOnClickListener(this);
            colorView2.setOnLongClickListener(this);
        }
        if (colorView3 != null) {
            colorView3.setOnClickListener(this);
            colorView3.setOnLongClickListener(this);
        }
        if (colorView4 != null) {
            colorView4.setOnClickListener(this);
            colorView4.setOnLongClickListener(this);
        }
        if (colorView5 != null) {
            colorView5.setOnClickListener(this);
            colorView5.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dot ids map to positions 1 to 5; any other id is ignored.
        switch (v.getId()) {
            case R.id.customColorImageViewView2:
                sendPresetColor(2);
                break;
            case R.id.customColorImageView1:
                sendPresetColor(1);
                break;
            case R.id.customColorImageView3:
                sendPresetColor(3);
                break;
            case R.id.customColorImageView4:
                sendPresetColor(4);
                break;
            case R.id.customColorImageView5:
                sendPresetColor(5);
                break;
        }
    }

    /**
     * 长按色块保存当前颜色
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.customColorImageViewView2:
                saveLongClickColor(2, colorView2);
                break;
            case R.id.customColorImageView1:
                saveLongClickColor(1, colorView1);
                break;
            case R.id.customColorImageView3:
                saveLongClickColor(3, colorView3);
                break;
            case R.id.customColorImageView4:
                saveLongClickColor(4, colorView4);
                break;
            case R.id.customColorImageView5:
                saveLongClickColor(5, colorView5);
                break;
        }
        // Always consumes the long press, locked or not, so Android does not also deliver a click
        // that would send a preset.
        return true;
    }

    /**
     * 保存颜色
     *
     * @param position 位置
     * @param view     点击控件
     */
    private void saveLongClickColor(int position, View view) {
        MyLogger.sLog().d("pixelColor = "+ pixelColor);
        if (!isLocked) {
            // The colour is stored under the current mode, so each dot keeps separate colour-mode
            // and temperature-mode presets.
            DeviceStatePrefs.setColor(context, deviceId, position, pixelColor, colorMode);
            view.setBackgroundColor(pixelColor);
            // Writes the same fields that sendPresetColor reads back for this mode, plus value4 in
            // temperature mode.
            if(colorMode == 0){
                DeviceStatePrefs.setDuty(context, deviceId, position, savedValue2);
                DeviceStatePrefs.setHue(context, deviceId, position, savedColorValue);
            } else {
                DeviceStatePrefs.setTemperature(context, deviceId, position, savedTemperature);
                DeviceStatePrefs.setValue4(context, deviceId, position, savedValue4);
            }
        }
    }

    /**
     * 设置是否可以点击
     *
     * @param enables 是否可以
     */
    public void setEnable(boolean enables) {
        colorContainer.setEnabled(enables);
        colorView1.setEnabled(enables);
        colorView2.setEnabled(enables);
        colorView3.setEnabled(enables);
        colorView4.setEnabled(enables);
        colorView5.setEnabled(enables);
    }

    public void setOnClickFiveColorListener(ColorClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 点击回调事件
     */
    public interface ColorClickListener {
        public void onColorSelected(ColorfulLightData colorfulLightData);
    }

    /**
     * Receives tap presets; it is null until setOnClickFiveColorListener is called.
     */
    private ColorClickListener clickListener;
}
