/*
 * Edits a stored action for a color-temperature light using two bars, one for brightness and one
 * for color temperature. Loaded actions and device status go through applyAction, which turns the
 * stored level and the mired or Kelvin value into the inherited command and value fields, then
 * refreshes labels and bars. Controller-type devices skip those callbacks and apply currentAction
 * once the views are bound. While a bar is dragged, callBackSeekBar updates level or colorTemp and
 * the labels, and callBackControl then sends those values, fast for some products and delayed for
 * others.
 */
package com.zenlavex.homemate.device.light.action;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightBarTouchHandler;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.ColorLightBar;
import com.zenlavex.homemate.view.custom.DimerLightBar;

import java.util.Map;

public class ActionColorLightFragment extends BaseLightActionFragment {

    private LinearLayout colorLayout;
    private LinearLayout dimerLayout;
    private TextView colorText;
    private TextView dimerText;

    private ColorLightBar colorBar;

    private DimerLightBar dimerBar;

    /**
     * Current Kelvin value and device level, updated by applied actions and bar drags and read
     * when commands are sent.
     */
    private volatile int colorTemp;
    private volatile int level;

    //色温值
    private volatile int colorTempValue;
    //亮度值
    private volatile int dimerProgress;

    /**
     * Per-device range in Kelvin under color_temperature_min_key and color_temperature_max_key.
     * initViews must load it before a bar moves or a mired value is converted.
     */
    private Map<String, Integer> colorTemperatureConfig;
    /**
     * Set once in onCreate. When true, loaded actions and status are ignored and currentAction is
     * applied after the views are bound.
     */
    private boolean isController = false;
    /**
     * 这俩是类似dimminglight了
     */
    private int brightnessPercent = 0;
    /**
     * Read only for one product type in onViewCreated. The lowest brightness is fetched only when
     * its flag is on and the action type is 12.
     */
    private boolean lowestBrightSetFlag;
    private int lowestBright = 0;
    private TextView tipsMinBrightness;
    private TextView confirmText;

    /**
     * 检查特定的开关*********************
     */
    private void checkSpecialProduct() {
        if (device == null)
            return;

        if (ProductManager.getInstance().isControllerType(device)) {
            isController = true;
        }
    }


    /**
     * 根据Action刷新色温和亮度
     *
     * @param action
     */
    private void applyAction(Action action) {
        // A null action leaves every field and view unchanged.
        if (action == null) {
            return;
        }
        colorTemp = action.getValue3();
        // Values below 2700 are treated as mired and converted to Kelvin within the configured
        // range, so value3 may hold either unit; for example 4000 stays 4000 K.
        if (colorTemp < 2700) {
            // 小于2700时为Mired值
            colorTemp = ColorUtils.miredToKelvinClamped(colorTemperatureConfig, colorTemp);
        }
        colorTempValue = colorTemp;
        level = action.getValue2();
        // The level never goes below 5; for example, a stored level of 3 is shown and sent as 5.
        if (level < 5) {
            level = 5;
        }

        // These inherited fields are what gets saved. Here value3 is always set to the mired form,
        // even when the input was in Kelvin.
        command = "color temperature";
        value1 = 0;
        value2 = level;
        value3 = ColorUtils.kelvinToMired(colorTemp);

        colorTempValue = colorTemp;
        dimerProgress = DeviceIconUtil.levelToProgress(level);

        //颜色Progress
        int colorProgress = ColorUtils.kelvinOffset(colorTemp);
        // update labels and bars
        showValueTexts(dimerProgress, colorTempValue);
        updateBars(dimerProgress, colorProgress);
    }

    /**
     * 数值后接单位，数值大字号、单位小字号
     */
    private SpannableString buildUnitText(int value, String unit) {
        StringBuilder builder = new StringBuilder(String.valueOf(value));
        builder.append(unit);
        SpannableString text = new SpannableString(builder.toString());
        // Example: value 45 with unit % gives 45%, with the digits at 24 dip and the % sign at 16
        // dip. The true argument makes the sizes density-independent.
        text.setSpan(new AbsoluteSizeSpan(24, true), 0, builder.length() - unit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(16, true), text.length() - unit.length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    /**
     * 展示亮度值和色温值
     *
     * @param dimerProgress
     */
    private void showValueTexts(int dimerProgress, int colorTempValue) {
        // Zero or negative brightness is shown as 1% on the label only; the stored level is
        // untouched.
        if (dimerProgress <= 0) {
            dimerProgress = 1;
        }
        SpannableString dimmingSpan = buildUnitText(dimerProgress, "%");
        dimerText.setText(dimmingSpan);
        SpannableString colorSpan = buildUnitText(colorTempValue, "K");
        colorText.setText(colorSpan);
    }


    /**
     * 更新亮度和色温进度条
     */
    private void updateBars(int dimerProgress, int colorProgress) {
        dimerBar.setProgress(dimerProgress);
        colorBar.setProgress(colorProgress);
    }

    // 进度值转色温值
    private int toColorTemperature(int colorProgess) {
        //色温值,Color temperature.
        return colorTemperatureConfig.get("color_temperature_min_key") + colorProgess;
    }

    /**
     * One listener per bar. lightBarView, compared by reference with colorBar, tells the callbacks
     * which bar moved.
     */
    private class LightBarListener extends LightBarTouchHandler {

        private View lightBarView;

        public LightBarListener(View view) {
            this.lightBarView = view;
        }

        /**
         * Ignores progress and sends the level and colorTemp last stored by callBackSeekBar, with
         * colorTemp converted to mired. Products matching isSub4 or isType38Flag2 use the fast
         * commands; others go through sendLevelValueDelayed.
         */
        @Override
        public void callBackControl(int progress, boolean isSeekBarChanged,
                                    boolean stopTrackingTouch) {
            //色温;Mired
            int temperature = ColorUtils.kelvinToMired(colorTemp);
            if (ProductManager.getInstance().isSub4(device) || ProductManager.getInstance().isType38Flag2(device)) {
                if (lightBarView == colorBar) {
                    //色温可以快速调节
                    postOrderCommand(level, temperature, isSeekBarChanged, stopTrackingTouch, "fast color temperature");
                } else {
                    postOrderCommand(level, temperature, isSeekBarChanged, stopTrackingTouch, "fast move to level");
                }
            } else {
                sendLevelValueDelayed(level, temperature, isSeekBarChanged, stopTrackingTouch);
            }
        }

        @Override
        public void callBackCancelControl() {

        }

        @Override
        public void callBackIsMoving(boolean isMoving) {

        }

        @Override
        public void callBackSeekBar(int progress) {

            if (lightBarView == colorBar) {
                // The color bar runs from 0 to max minus min, so the rounded progress plus the
                // minimum gives Kelvin; for example, a minimum of 2700 and progress 1300 give 4000
                // K.
                int progressHundreds = ColorUtils.roundToHundreds(progress);
                colorTemp = toColorTemperature(progressHundreds);

                colorTempValue = colorTemp;

                value3 = ColorUtils.kelvinToMired(colorTempValue);
            } else {
                // 计算亮度
                dimerProgress = progress;
                // Percent becomes a device level held at 5 or more, matching applyAction.
                level = DeviceIconUtil.percentToLevel(progress);
                if (level < 5) {
                    level = 5;
                }
                value2 = level;
            }


            // Both labels refresh on every drag step, using the stored value for the bar that did
            // not move.
            showValueTexts(dimerProgress, colorTempValue);
        }

    }


    @Override
    protected void onActionLoaded(Action action) {
        super.onActionLoaded(action);
        // Controllers skip this, because their values come from currentAction in initViews.
        if (!isController) {
            applyAction(action);
        }
    }

    @Override
    protected void onStatusLoaded(DeviceStatus status) {
        super.onStatusLoaded(status);
        if (!isController) {
            applyAction(status);
        }
    }

    @Override
    protected void previewAction(Action action) {
        // Forces the color temperature command with value1 set to 0, so a previewed action takes
        // the same form that applyAction writes.
        if (action != null) {
            action.setCommand("color temperature");
            action.setValue1(0);
        }
        applyAction(action);
        super.previewAction(action);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        colorLayout = (LinearLayout) rootView.findViewById(R.id.ll_color);
        dimerLayout = (LinearLayout) rootView.findViewById(R.id.ll_dimer);
        dimerText = (TextView) rootView.findViewById(R.id.tv_dimer);
        colorText = (TextView) rootView.findViewById(R.id.tv_color);
        dimerText = (TextView) rootView.findViewById(R.id.tv_dimer);
        tipsMinBrightness = rootView.findViewById(R.id.tv_tips_minbriess);
        confirmText = rootView.findViewById(R.id.tv_confirm);

        MyLogger.hzqLog().d("ActionDimmingLightFragment ->  bindActionType: " + actionType);
        // Action type 12 shows the minimum-brightness tip and the confirm text in place of the
        // general tips; onResume repeats the tipsText choice.
        if (12 == actionType) {
            tipsMinBrightness.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
        } else {
            tipsMinBrightness.setVisibility(View.GONE);
            confirmText.setVisibility(View.GONE);
            tipsText.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            // Both numeric labels use Oswald-Regular.ttf from the app assets. This is skipped
            // while the fragment has no activity.
            Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Regular.ttf");
            if (mTypeface != null) {
                dimerText.setTypeface(mTypeface);
                colorText.setTypeface(mTypeface);
            } else {
                MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(dimerText, true);
        setBoldText(colorText, true);

        //灯颜色（色温）配置信息
        colorTemperatureConfig = ColorUtils.deviceTemperatureConfig(device);
        colorBar = (ColorLightBar) rootView.findViewById(R.id.colorLightBar);
        colorBar.setMinProgress(0);
        // Progress is a Kelvin offset from the minimum; for example, a range of 2700 to 6500 gives
        // a bar of 0 to 3800.
        colorBar.setMaxProgress(colorTemperatureConfig.get("color_temperature_max_key") - colorTemperatureConfig.get("color_temperature_min_key"));
        dimerBar = (DimerLightBar) rootView.findViewById(R.id.dimerLightBar);

        colorLayout.setVisibility(View.VISIBLE);
        colorBar.setLightBarListener(new LightBarListener(colorBar));
        dimerBar.setLightBarListener(new LightBarListener(dimerBar));
        // Runs after the ranges and listeners are set, so the bars show the controller's current
        // action.
        if (isController) {
            applyAction(currentAction);
        }

    }

    /**********************
     * @Override 方法 **********************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are bound, because initViews and the loaded callbacks read
        // isController.
        checkSpecialProduct();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.activity_color_temperature_light, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (12 == actionType) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These brightness properties are read before initViews binds the views.
        if (ProductManager.isType300Sub403(device)) {
            // 初始配置状态
            if (12 == actionType) {
                lowestBrightSetFlag = ObjectModelPropertyMap.brightnessLowestBrightSetFlag.isOn(deviceId);
                if (lowestBrightSetFlag) {
                    lowestBright = ObjectModelPropertyMap.brightnessLowestBright.getObjectValue(deviceId);
                }
            }
            brightnessPercent = ObjectModelPropertyMap.brightnessPercent.getObjectValue(deviceId);
        }
        initViews(view);
    }

}
