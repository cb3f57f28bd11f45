/*
 * Drives the RGB tab of the colorful light screen. Device reports and theme data come in through
 * onThemeChanged and applyValues, which move the brightness ruler, the color wheel view and the
 * five-color strip. User gestures on those widgets go out as commands through the inherited
 * helper. registerDevice binds helper to the device and subscribes it to PropertyReportManager,
 * initListener then wires the widgets back to this fragment, and unregisterDevice undoes both.
 * onViewCreated registers the first time, onShow registers again on later showings, and onHide
 * saves state and unregisters; in action mode (isAction) the widget values are also written into
 * the inherited action.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.view.custom.ColorfulLightRGBView;
import com.zenlavex.homemate.view.custom.RoundImageView;
import com.zenlavex.homemate.view.custom.rulerview.RulerView;

/**
 * 彩灯RGB的fragment
 */
public class ColorfulRGBLightFragment extends BaseColorfulFragment implements ColorfulLightContract.View2, RulerView.OnRulerViewScrollListener,
        View.OnTouchListener, ColorfulLightRGBView.OnCenterSwitchClickListener, ColorfulLightRGBView.OnDutyCycleChangeListener, ColorfulLightRGBView.OnHueChangeListener,
        ColorfulFiveColorView.ColorClickListener, ColorfulLightActionActivity.ConfirmListener, ColorfulLightActionActivity.BackListener {
    /**
     * Tab position and type code for RGB: onConfirmResult compares the confirmed position with it,
     * colorState is tagged with it, and stored position 0 marks this tab as selected.
     */
    private static final int TYPE_RGB = 0;//RGB类型

    /**
     * Preset strip that receives colorState updates and reports picks through onColorSelected.
     */
    private ColorfulFiveColorView fiveColorView;

    private LinearLayout backgroundLayout;
    private TextView angleText;
    private TextView brightnessText;
    private TextView previewText;
    private RoundImageView currentColorImage;
    private LinearLayout brightnessLayout;
    private RulerView rulerView;
    private ColorfulLightRGBView rgbView;
    /**
     * Current hue, duty cycle and color handed to fiveColorView. A fresh instance is created on
     * every registerDevice call, so registration must run before any callback writes to it.
     */
    private ColorfulLightData colorState;
    //记录有无添加过监听
    private boolean listenerAttached = false;
    private String cachedValue;

    /**
     * 注册设备
     */
    private void registerDevice() {
        // Reset on each registration, so the strip data starts empty every time the tab is shown
        // again.
        colorState = new ColorfulLightData();
        // Binds helper to the device, the action and the RGB type before helper is subscribed to
        // property reports on the next line.
        helper.controlDevice(device, action, TYPE_RGB, isAction);
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(helper);
        MyLogger.sLog().d("注册：" + helper);
    }


    /**
     * 初始化view
     */
    private void initViews(View root) {
        backgroundLayout = root.findViewById(R.id.ll_bg);
        rulerView = root.findViewById(R.id.rulerView);
        angleText = root.findViewById(R.id.tv_angle);
        previewText = root.findViewById(R.id.tv_preview);
        brightnessText = root.findViewById(R.id.tv_brightness);
        rgbView = root.findViewById(R.id.colorfulLightRGBView);
        rgbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fiveColorView = root.findViewById(R.id.colorfulFiveColorView);
        currentColorImage = root.findViewById(R.id.iv_current_color);
        brightnessLayout = root.findViewById(R.id.ll_brightness);
        // The touch listener only manages parent interception (see onTouch) and returns false, so
        // the ruler still handles its own drag.
        rulerView.setOnTouchListener(this);
        // The preview label is shown only while an action is being edited.
        if (isAction) {
            previewText.setVisibility(View.VISIBLE);
        } else {
            previewText.setVisibility(View.GONE);
        }
    }

    /**
     * 释放监听
     */
    private void unregisterDevice() {
        // The null checks let this run before initViews or after the views are gone. It is called
        // from onDestroyView, onDestroy and onHide, so it can run more than once per instance.
        if (rulerView != null) {
            rulerView.setScrollingListener(null);
        }
        if (rgbView != null) {
            rgbView.setOnCenterSwitchClickListener(null);
            rgbView.setOnHueChangeListener(null);
            rgbView.setOnDutyCycleChangeListener(null);
        }
        if (fiveColorView != null) {
            fiveColorView.setOnClickFiveColorListener(null);
        }

        // Pairs with registerNewPropertyReport2 in registerDevice, so helper stops receiving
        // device reports.
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(helper);
        MyLogger.sLog().d("反注册：" + helper);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Must run after initViews, because every widget field is used here without a null check.
        rulerView.setScrollingListener(this);
        rgbView.setOnCenterSwitchClickListener(this);
        rgbView.setOnHueChangeListener(this);
        rgbView.setOnDutyCycleChangeListener(this);
        fiveColorView.setOnClickFiveColorListener(this);
    }

    /**
     * 根据value进行设置参数
     */
    public void applyValues(final int value1, final int value2, final int value3,
                            final int value4, int value5) {
        // Ignores calls while the fragment is detached, when getString and the views cannot be
        // used.
        if (!isAdded()) return;
        // Converts the device brightness scale, where 120 is full, to the ruler percent. For
        // example, value2 = 60 gives 60 * 100 / 120 = 50.
        rulerView.setCurrentValue((int) Math.round(value2 * 100 / 120d));
        brightnessText.setText(String.format(getString(R.string.action_level),
                "" + rulerView.getCurrentValue()) + "%");
        // Only values with value3 up to 100 and value5 of 0 belong to the RGB wheel. The
        // temperature tab takes value3 above 100.
        if (value3 <= 100 && value5 == 0) {
            // Posted, so initData runs later on the view's queue. By then onDestroy may have set
            // rgbView to null, which is why the Runnable checks it.
            rgbView.post(new Runnable() {
                @Override
                public void run() {
                    if (rgbView == null) return;
                    rgbView.initData(value1, value2, value3, value4, true);
                    rgbView.setIsAction(isAction);
                }
            });
        }
    }

    @Override
    public void onColorSelected(ColorfulLightData colorData) {
        // Sends the picked hue and duty cycle to the device, then redraws the local widgets from
        // the same data. Brightness is kept by converting the ruler percent back to the device
        // scale: 50 gives 50 * 120 / 100 = 60.
        helper.setColorValue("color control", colorData.getHue(), colorData.getDutyCycle(), 0);
        applyValues(0, (int) Math.round(rulerView.getCurrentValue() * 120 / 100d), colorData.getDutyCycle(), colorData.getHue(), 0);
    }

    @Override
    public void onThemeChanged(final int value1, final int value2, final int value3, final int value4, int value5, boolean isCached) {
        if (!isAdded()) return;
        // In action mode, only non-cached updates reach the widgets; outside action mode every
        // update does. The background image is refreshed in both cases.
        if (!isAction || !isCached) {
            rulerView.setCurrentValue((int) Math.round(value2 * 100 / 120d));
            brightnessText.setText(String.format(getString(R.string.action_level),
                    "" + rulerView.getCurrentValue()) + "%");
            MyLogger.sLog().d("value1:" + value1 + "value2:" + value2 + "value3:" + value3 + "value4:" + value4);
            if (value3 <= 100 && value5 == 0) {
                rgbView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rgbView == null) return;
                        rgbView.initData(value1, value2, value3, value4, true);
                        rgbView.setIsAction(isAction);
                    }
                });
                // Unlike applyValues, this also records the reported duty cycle and hue in
                // colorState, with a color derived by toArgbColor, and pushes the result to the
                // five-color strip.
                colorState.setDutyCycle(value3);
                colorState.setHue(value4);
                colorState.setType(TYPE_RGB);
                colorState.setColor(ColorfulThemeHelper.toArgbColor(value3, value4));
                fiveColorView.updateData(device.getDeviceId(), colorState, isAction);
            }
        }
        ColorfulThemeHelper.setThemeBackground(getActivity(), currentColorImage, device, isAction);
    }


    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * 中心开关单击事件
     */
    @Override
    public void onCenterClick() {
        // All handling is left to helper.reloadTheme; no local state changes.
        helper.reloadTheme();
    }

    /**
     * 滑动条的回调
     */
    @Override
    public void onChanged(RulerView ruler, Object oldValue, Object newValue) {
        brightnessText.setText(String.format(getString(R.string.action_level),
                String.valueOf(newValue)) + "%");
        // Sends brightness while the ruler moves, with 1 as the second argument, while
        // onScrollingFinished sends the final value with 0. A ruler value of 75 becomes 75 * 120 /
        // 100 = 90.
        helper.setSaturation((int) Math.round(ruler.getCurrentValue() * 120 / 100d), 1);
    }

    /**
     * 滑动条的回调,只更新显示
     */
    @Override
    public void onChangedShow(RulerView ruler, Object oldValue, Object newValue) {
        // Only the label changes here; no command reaches the device.
        brightnessText.setText(String.format(getString(R.string.action_level),
                String.valueOf(newValue)) + "%");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_colorful_rgb_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases listeners and the subscription even if onDestroyView already did. It then drops
        // the references that the posted Runnable and onBackResult check for null.
        unregisterDevice();
        rgbView.release();
        rgbView = null;
        helper = null;
        fiveColorView.resetListeners();
        fiveColorView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLogger.sLog().d();
        unregisterDevice();
    }

    /**
     * 设置角度
     */
    @Override
    public void onDutyCycleChange(int value, int value5) {
        helper.setAngle("color control", value, value5);
    }

    /**
     * 环动中调用实时设置
     */
    @Override
    public void onDutyCycleChangeSmooth(int value, int value5) {
        // Live preview while the duty-cycle ring is dragged. It updates the swatch, colorState and
        // the strip without sending a device command; the command goes out only through
        // onDutyCycleChange.
        currentColorImage.setBackgroundColor(rgbView.getDutyCycleColor());
        colorState.setDutyCycle(value);
        colorState.setColor(rgbView.getDutyCycleColor());
        fiveColorView.updateData(device.getDeviceId(), colorState, isAction);
    }

    /**
     * 改变颜色/速度
     */
    @Override
    public void onHueChange(int value, int value5) {
        // Unlike the smooth callback, this sends the new hue to the device through setSpeed before
        // updating colorState and the strip.
        helper.setSpeed("color control", value, value5);
        colorState.setHue(value);
        colorState.setColor(rgbView.getDutyCycleColor());
        fiveColorView.updateData(device.getDeviceId(), colorState, isAction);
    }

    /**
     * 滑动时实时显示当前颜色
     */
    @Override
    public void onHueChangeSmooth(int value, int value5, double hsbValue) {
        // Only the preview swatch follows the drag; no command is sent.
        currentColorImage.setBackgroundColor(rgbView.getDutyCycleColor());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 滑动结束
     */
    @Override
    public void onScrollingFinished(RulerView ruler) {
        // Rounded like onChanged. For example, 33% gives 39.6 rounded to 40.
        helper.setSaturation((int) Math.round(ruler.getCurrentValue() * 120 / 100d), 0);
    }

    /**
     * 滑动开始
     */
    @Override
    public void onScrollingStarted(RulerView ruler) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Stops the parent of the brightness row from intercepting between down and up or cancel,
        // so a drag that starts on the ruler stays with the ruler.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                brightnessLayout.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                brightnessLayout.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                brightnessLayout.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returns false so the event still reaches the ruler's own touch handling.
        return false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // listenerAttached makes this first registration happen once per instance; later showings
        // register again through onShow.
        if (!listenerAttached) {
            MyLogger.sLog().d();
            listenerAttached = true;
            registerDevice();
            initListener();
            if (isAction && device != null) {
                // A stored position of 0 means the RGB tab was selected. The cast assumes that in
                // action mode the host is always ColorfulLightActionActivity.
                selectedIndex = DeviceStatePrefs.getCurrentPosition(getActivity(), device.getDeviceId());
                if (selectedIndex == 0) {
                    ((ColorfulLightActionActivity) getActivity()).setRightEnabled(true);
                    helper.resumeRefresh();
                    DeviceStatePrefs.setThemeSelected(getActivity(), device.getDeviceId(), false);
                }
            }
        }

    }

    @Override
    public void onBackResult(int position) {
        // helper is null after onDestroy, hence the check.
        if (helper != null) {
            helper.stopControl();
        }
    }

    @Override
    public void onConfirmResult(int position) {
        // Only a confirm on the RGB tab applies. It stops control, then copies the wheel state and
        // brightness into the action, converting percent to the device scale: a ruler value of 75
        // gives 90.
        if (position == TYPE_RGB) {
            helper.stopControl();
            //把当前Action的属性设置进去
            if (isAction && action != null) {
                action.setValue1((int) rgbView.getOnOff());
                action.setValue2((int) Math.round(rulerView.getCurrentValue() * 120 / 100d));
                action.setValue3((int) rgbView.getDutyCycle());
                action.setValue4((int) rgbView.getHue());
                action.setThemeId("");
                action.setCommand("color control");
                // Called only after every field is set, so the listener receives the complete
                // action.
                actionListener.onActionChanged(action);
            }
        }
    }

    @Override
    public void onControlResult(int status) {

    }

    @Override
    public void onShow() {
        MyLogger.sLog().d();
        // Registers again only after onViewCreated has run, because registerDevice and
        // initListener need the views.
        if (listenerAttached) {
            registerDevice();
            initListener();
            if (isAction && device != null) {
                selectedIndex = DeviceStatePrefs.getCurrentPosition(getActivity(), device.getDeviceId());
                if (selectedIndex == 0) {
                    ((ColorfulLightActionActivity) getActivity()).setRightEnabled(true);
                    helper.resumeRefresh();
                    DeviceStatePrefs.setThemeSelected(getActivity(), device.getDeviceId(), false);
                }
            }
        }
    }

    @Override
    public void onHide() {
        // Saves the device's current color before the listeners are released.
        if (device != null && rgbView != null) {
            ColorfulThemeHelper.saveColorFromDevice(getActivity(), device);
        }
        // In action mode, also saves the widget values into the action using the same mapping as
        // onConfirmResult, without notifying actionListener.
        if (isAction && action != null) {
            action.setValue1((int) rgbView.getOnOff());
            action.setValue2((int) Math.round(rulerView.getCurrentValue() * 120 / 100d));
            action.setValue3((int) rgbView.getDutyCycle());
            action.setValue4((int) rgbView.getHue());
            MyLogger.sLog().d("mAction:" + action);
            ColorfulThemeHelper.saveColorFromAction(getActivity(), action);

        }
        unregisterDevice();
    }

}
