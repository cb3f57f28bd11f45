/*
 * Controls a color light through a color wheel, a brightness bar, a white bar and five preset
 * colors, all sharing one RGBData that holds both HSL and RGB forms. Wheel and bar callbacks
 * update RGBData and then pass lightness, saturation and hue to sendBrightness with a persist
 * flag. That flag is false while the wheel is dragged and true on its final color. Stored status
 * is read back into the HSL array and the widgets on view creation and on control timeout. An
 * optional row mirrors the RGB values.
 */
package com.zenlavex.homemate.device.light;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RGBData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.sharedPreferences.DevicePrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.view.custom.RGBColorView;

public class RgbLightFragment extends BaseLightFragment implements RGBColorView.OnColorChangedListener, RgbFiveColorView.OnFiveColorClickListener {

    private DeviceStatusDao rgbDao;
    private DeviceStatus deviceStatus;
    private BrightnessChangeListener brightnessListener;
    private WhiteChangeListener whiteListener;
    private RGBColorView colorView;
    private SeekBar brightnessBar;
    private SeekBar whiteBar;

    private RelativeLayout digitColorLayout;
    private TextView redText;
    private TextView greenText;
    private TextView blueText;
    private TextView colorText;
    private RgbFiveColorView fiveColorView;
    private LinearLayout whiteLightLayout;
    private int hue;        //色调H
    private int saturation; //饱和度S
    private int lightness;  //亮度
    private RGBData rgbData;
    /**
     * HSL scratch array: index 0 is hue, 1 saturation, 2 lightness; only these three slots are
     * written here.
     */
    private int[] hslArr = new int[4];
    /**
     * Whether the numeric RGB row is shown; it is read per user on resume and checked before every
     * digit update.
     */
    private boolean show;
    /**
     * Brightness carried over when a new color is picked; the bar path raises it to at least 5.
     */
    private int currentBrightness; //当前亮度

    @Override
    protected void onControlTimeout() {
        MyLogger.jLog().d();
        // Status comes from the DAO singleton created in initDataObjects, so that must run first.
        deviceStatus = rgbDao.getStatusByDeviceId(deviceId);
        if (deviceStatus != null) {
            onStateChanged(deviceStatus.getValue1());
            // Status value4, value3 and value2 fill hue, saturation and lightness, in that order.
            hslArr[0] = deviceStatus.getValue4();
            hslArr[1] = deviceStatus.getValue3();
            hslArr[2] = deviceStatus.getValue2();

            rgbData.setHsl(hslArr);
            currentBrightness = rgbData.getBrightness();
            brightnessBar.setProgress(currentBrightness);
            // The white bar always starts at 0 here; its position is not read from status.
            whiteBar.setProgress(0);
            colorView.colorViewUpdate(rgbData);
        }
        // Runs even without status, so the RGB row still reflects current data.
        updateRgbText();
    }

    @Override
    protected void onStateChanged(int switchValue) {
        super.onStateChanged(switchValue);
        // Power value 0 enables all color controls; any other value disables them.
        boolean controlEnable = switchValue == 0;
        colorView.setEnabled(controlEnable);
        brightnessBar.setEnabled(controlEnable);
        whiteBar.setEnabled(controlEnable);
        fiveColorView.setEnable(controlEnable);
    }

    @Override
    public void onColorSelected(String hsv) {
        applyHslString(hsv);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        colorView = rootView.findViewById(R.id.colorView);

        brightnessBar = rootView.findViewById(R.id.seekBarLight);
        whiteBar = rootView.findViewById(R.id.wLightSeekBarLight);

        redText = rootView.findViewById(R.id.redTextView);
        greenText = rootView.findViewById(R.id.greenTextView);
        blueText = rootView.findViewById(R.id.blueTextView);
        colorText = rootView.findViewById(R.id.currentColorTextView);
        fiveColorView = rootView.findViewById(R.id.rgbFiveColorView);
        digitColorLayout = rootView.findViewById(R.id.digitColorRelativeLayout);
        whiteLightLayout = rootView.findViewById(R.id.ll_w_light);

        // Device type 116 also shows the white light bar.
        if (device != null && device.getDeviceType() == 116) {
            whiteLightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final color from the wheel: sent with persist true, then the drag flag is cleared.
     */
    @Override
    public void onColorAim(int color) {
        setRgbAndRefresh(color, true);
        updateRgbText();
        isMoving = false;
    }

    /**
     * While the wheel is dragged, each color is sent with persist false and isMoving is set.
     */
    @Override
    public void onColorChanged(int color) {
        MyLogger.commLog().d("onColorChanged()-color:" + color);
        isMoving = true;
        setRgbAndRefresh(color, false);
    }

    /**
     * Preview only: updates RGBData, the digits and the preset view without sending anything.
     */
    @Override
    public void onColorShow(int color) {
        rgbData.setRgb(color);
        updateRgbText();
        fiveColorView.setmRGBData(rgbData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_rgb_light, container, false);
    }

    @Override
    public void onDestroy() {
        if (colorView != null) {
            colorView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        show = DevicePrefs.isColorFlagSet(appContext, UserAccountPreferences.getCurrentUserId(appContext));
        digitColorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        updateRgbText();
        fiveColorView.setmRGBData(rgbData);
    }

    @Override
    public void onStartColorChanged() {
        isMoving = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views come before the listeners, and the data objects before the listeners and the
        // status load, which uses rgbDao and rgbData.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initFiveColorView();
        initDataObjects();
        initListener();
        onControlTimeout();
    }

    /**
     * Brightness below 5 is raised to 5 before the HSL is resent, so 3 sends 5 and 40 sends 40.
     */
    protected void onBrightnessChanged(int progress, boolean persist) {
        int v = progress;
        if (progress < 5) {
            v = 5;
        }
        rgbData.setBrightness(v);
        currentBrightness = v;
        applyHsl(persist);
    }

    /**
     * The white bar's progress replaces saturation in the sent values, while hue and lightness
     * come from RGBData, which is left unchanged.
     */
    protected void onSaturationChanged(int progress, boolean persist) {
        lightness = rgbData.getHsl()[2];
        saturation = progress;
        hue = rgbData.getHsl()[0];
        sendBrightness(lightness, saturation, hue, persist);
    }

    /**
     * Live preview while the brightness bar moves, with the same minimum of 5; nothing is sent.
     */
    private void updateDigitsFromProgress(int progress) {
        //设置成具体三通道值 rgb
        int rgb[];
        if (show) {
            if (progress < 5) {
                progress = 5;
            }
            rgb = rgbData.getRgbWithBrightness(progress);
            redText.setText(String.valueOf(rgb[0]));
            greenText.setText(String.valueOf(rgb[1]));
            blueText.setText(String.valueOf(rgb[2]));
            colorText.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        }
    }

    /**
     * Refreshes the hue, saturation and lightness fields from RGBData and sends them.
     */
    private void applyHsl(boolean persist) {
        //更新颜色值
        lightness = rgbData.getHsl()[2];
        saturation = rgbData.getHsl()[1];
        hue = rgbData.getHsl()[0];
        sendBrightness(lightness, saturation, hue, persist);
    }

    /**
     * Expects at least three underscore-separated fields in hue_saturation_lightness order; fewer
     * throws an index exception.
     */
    private void applyHslString(String hslv) {
        String[] hsvList = hslv.split("_");
        hslArr[0] = ConvertUtils.toInteger(hsvList[0]);
        hslArr[1] = ConvertUtils.toInteger(hsvList[1]);
        hslArr[2] = ConvertUtils.toInteger(hsvList[2]);
        rgbData.setHsl(hslArr);
        // 更新当前rgb值
        int v = currentBrightness;
        // The previous brightness is kept for the new color, raised to at least 5.
        if (currentBrightness < 5) {
            v = 5;
        }
        rgbData.setBrightness(v);
        updateRgbText();
        // 更新亮度条
        brightnessBar.setProgress(rgbData.getBrightness());
        colorView.colorViewUpdate(rgbData);
        // Sends the resulting color without persisting, then starts the refresh timer.
        setRgbAndRefresh(Color.rgb(rgbData.getRgb()[0], rgbData.getRgb()[1], rgbData.getRgb()[2]), false);
        startRefreshTimer();
    }

    /**
     * Must run after initDataObjects, or null listeners would be set on the bars.
     */
    private void initListener() {
        brightnessBar.setOnSeekBarChangeListener(brightnessListener);
        whiteBar.setOnSeekBarChangeListener(whiteListener);
        colorView.setOnColorChangedListener(this);
    }

    /**
     * Sets the RGB form, then sends RGBData's HSL values.
     */
    private void setRgbAndRefresh(int rgb, boolean persist) {
        rgbData.setRgb(rgb);
        applyHsl(persist);
    }

    private void initDataObjects() {
        // 初始化工具类
        brightnessListener = new BrightnessChangeListener();
        whiteListener = new WhiteChangeListener();
        rgbDao = DeviceStatusDao.getInstance();
        rgbData = new RGBData();
    }

    /**
     * Keys the preset colors by device id and loads them.
     */
    private void initFiveColorView() {
        fiveColorView.setKey(deviceId, false);
        fiveColorView.setOnClickFiveColorListener(this);
        fiveColorView.refreshColors();
    }

    private void updateRgbText() {
        if (show) {
            redText.setText(String.valueOf(rgbData.getRgbWithBrightness()[0]));
            greenText.setText(String.valueOf(rgbData.getRgbWithBrightness()[1]));
            blueText.setText(String.valueOf(rgbData.getRgbWithBrightness()[2]));
            colorText.setBackgroundColor(Color.rgb(rgbData.getRgbWithBrightness()[0], rgbData.getRgbWithBrightness()[1], rgbData.getRgbWithBrightness()[2]));
        }
    }


    private class BrightnessChangeListener extends SeekBarCallback {

        @Override
        public void sendProgress(int progress, boolean persist) {
            onBrightnessChanged(progress, persist);
        }

        @Override
        public void updateProgressUi(SeekBar seekBar) {
            updateDigitsFromProgress(seekBar.getProgress());
        }
    }

    private class WhiteChangeListener extends SeekBarCallback {

        @Override
        public void sendProgress(int progress, boolean persist) {
            onSaturationChanged(progress, persist);
        }

        /**
         * No live preview for the white bar.
         */
        @Override
        public void updateProgressUi(SeekBar seekBar) {
        }
    }
}
