/*
 * Drives the color-temperature tab of the colorful light screen. Incoming values with value3 above
 * 100 update the brightness ruler, the temperature view and the five-color strip, and gestures are
 * sent through the inherited helper as color temperature commands. setUpDevice binds helper and
 * subscribes it to property reports, initListener wires the widgets and the brightness row's touch
 * handler, and releaseListeners undoes both. onViewCreated registers once, onShow registers again
 * on later showings, and onHide saves the device or action temperature before releasing.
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
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.view.custom.ColorfulLightTemperatureView;
import com.zenlavex.homemate.view.custom.RoundImageView;
import com.zenlavex.homemate.view.custom.rulerview.RulerView;

/**
 * 色温Fragment
 */
public class ColorfulTemperatureLightFragment extends BaseColorfulFragment implements ColorfulLightContract.View2, RulerView.OnRulerViewScrollListener,
        View.OnTouchListener, ColorfulLightTemperatureView.OnCenterSwitchClickListener, ColorfulLightTemperatureView.OnColorTemperatureChangeListener, ColorfulFiveColorView.ColorClickListener {
    /**
     * Tab position and type code for color temperature. It is compared in onConfirmResult and
     * matches the stored selected position 1.
     */
    private static final int TYPE_TEMPERATURE = 1;
    private ColorfulLightTemperatureView temperatureView;
    private ColorfulFiveColorView fiveColorView;

    private LinearLayout brightnessLayout;
    private RulerView rulerView;
    private RoundImageView currentColorImage;
    private TextView brightnessText;
    private TextView previewText;
    /**
     * Temperature, value4 and derived color shared with the strip. It is replaced on every
     * setUpDevice call.
     */
    private ColorfulLightData colorState;
    //记录有无添加过监听
    private boolean listenerAttached = false;
    /**
     * Brightness percent as text, read from the ruler each time setUpDevice runs.
     */
    private String cachedValue;

    /**
     * 设置设备
     */
    private void setUpDevice() {
        colorState = new ColorfulLightData();
        MyLogger.sLog().d("初始化*********");
        // Binds helper to the device with the temperature type before the property-report
        // subscription below.
        helper.controlDevice(device, action, TYPE_TEMPERATURE, isAction);
        cachedValue = String.valueOf(rulerView.getCurrentValue());
        temperatureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(helper);
        MyLogger.sLog().d("注册：" + helper);
        // Shows the ruler value at registration time, before any theme data has moved the ruler.
        brightnessText.setText(String.format(getString(R.string.action_level), cachedValue) + "%");

    }

    /**
     * 初始化Views
     */
    private void initViews(View root) {
        rulerView = root.findViewById(R.id.rulerView);
        currentColorImage = root.findViewById(R.id.iv_current_color);
        temperatureView = root.findViewById(R.id.colorfulLightTemperatureView);
        fiveColorView = root.findViewById(R.id.colorfulFiveColorView);
        brightnessText = root.findViewById(R.id.tv_brightness);
        previewText = root.findViewById(R.id.tv_preview);
        brightnessLayout = root.findViewById(R.id.ll_brightness);
        // The preview label is shown only while an action is being edited.
        if (isAction) {
            previewText.setVisibility(View.VISIBLE);
        } else {
            previewText.setVisibility(View.GONE);
        }
    }

    /**
     * 释放Listener
     */
    private void releaseListeners() {
        // The null checks let this run before initViews or after teardown. It is called from
        // onDestroyView, onDestroy and onHide, so it can run more than once.
        if (rulerView != null) {
            rulerView.setScrollingListener(null);
        }
        if (temperatureView != null) {
            temperatureView.setOnCenterSwitchClickListener(null);
            temperatureView.setOnColorTemperatureChangeListener(null);
        }
        if (fiveColorView != null) {
            fiveColorView.setOnClickFiveColorListener(null);
        }
        if (brightnessLayout != null) {
            brightnessLayout.setOnTouchListener(null);
        }

        // Pairs with registerNewPropertyReport2 in setUpDevice.
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(helper);
        MyLogger.sLog().d("反注册：" + helper);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rulerView.setScrollingListener(this);
        temperatureView.setOnCenterSwitchClickListener(this);
        temperatureView.setOnColorTemperatureChangeListener(this);
        fiveColorView.setOnClickFiveColorListener(this);
        // Here the touch handler sits on the brightness row itself and is cleared again in
        // releaseListeners.
        brightnessLayout.setOnTouchListener(this);
    }


    /**
     * 初始化主题数据
     */
    public void applyValues(final int value, int value2, int value3, int value4, int value5) {
        MyLogger.sLog().d("isAdd:" + isAdded() + "value3:" + value3 + "value4:" + value4);
        // Ignores calls while the fragment is detached.
        if (!isAdded()) return;
        // Device brightness of 120 is 100 percent on the ruler. For example, value2 = 90 gives 90
        // * 100 / 120 = 75.
        rulerView.setCurrentValue((int) Math.round(value2 * 100 / 120d));
        brightnessText.setText(String.format(getString(R.string.action_level),
                "" + rulerView.getCurrentValue()) + "%");
        // Temperature values are those with value3 above 100 and value5 of 0. initData runs
        // directly here with true as its last argument, while onThemeChanged passes false.
        if (value3 > 100 && value5 == 0) {
            temperatureView.initData(value, value2, value3, value4, true, true);
            temperatureView.setIsAction(isAction);
        }
    }

    @Override
    public void onColorSelected(ColorfulLightData colorData) {
        // Applies a preset from the strip. It sends brightness with the preset's temperature and
        // value4, using true as the last flag, then redraws locally through applyValues.
        int value3 = colorData.getTemperature();
        int value4 = colorData.getValue4();
        helper.setThemeColors("color temperature", (int) Math.round(rulerView.getCurrentValue() * 120 / 100d), value3, value4, 0, true);
        applyValues(0, (int) Math.round(rulerView.getCurrentValue() * 120 / 100d), value3, value4, 0);
    }

    @Override
    public void onThemeChanged(int value, int value2, int value3, int value4, int value5, boolean isCached) {
        MyLogger.sLog().d("isAdd:" + isAdded() + "value3:" + value3 + "value4:" + value4);
        if (!isAdded()) return;
        // In action mode, only non-cached updates reach the widgets. The background refresh below
        // runs either way.
        if (!isAction || !isCached) {
            rulerView.setCurrentValue((int) Math.round(value2 * 100 / 120d));
            brightnessText.setText(String.format(getString(R.string.action_level),
                    "" + rulerView.getCurrentValue()) + "%");
            if (value3 > 100 && value5 == 0) {
                temperatureView.initData(value, value2, value3, value4, true, false);
                temperatureView.setIsAction(isAction);
                // Records the temperature, value4 and the view's derived color in colorState. The
                // view itself goes to the strip through setData, while onColorTemperatureChange
                // uses updateData.
                colorState.setTemperature(value3);
                colorState.setType(TYPE_TEMPERATURE);
                colorState.setColor(temperatureView.getTemperatureColor());
                colorState.setValue4(value4);
                fiveColorView.setData(device.getDeviceId(), colorState, temperatureView, isAction);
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
     * 中心按钮点击
     */
    @Override
    public void onCenterClick() {
        // Leaves all handling to helper.reloadTheme.
        helper.reloadTheme();
    }

    @Override
    public void onChanged(RulerView ruler, Object oldValue, Object newValue) {
        brightnessText.setText(String.format(getString(R.string.action_level),
                String.valueOf(newValue)) + "%");
        // Sends brightness while the ruler moves, with 1 as the second argument;
        // onScrollingFinished uses 0 for the final value.
        helper.setSaturation((int) Math.round(ruler.getCurrentValue() * 120 / 100d), 1);
    }

    @Override
    public void onChangedShow(RulerView ruler, Object oldValue, Object newValue) {
        brightnessText.setText(String.format(getString(R.string.action_level),
                String.valueOf(newValue)) + "%");
        // Unlike the RGB tab, this also refreshes the swatch while the ruler moves.
        currentColorImage.setBackgroundColor(temperatureView.getTemperatureColor());
    }

    /**
     * 色温改变
     */
    @Override
    public void onColorTemperatureChange(int value3, int value4, int value5) {
        // Every temperature change sends the current brightness together with the new temperature,
        // value4 and value5, using false as the last flag where onColorSelected passes true.
        helper.setThemeColors("color temperature",
                (int) Math.round(rulerView.getCurrentValue() * 120 / 100d), value3, value4, value5, false);
        colorState.setColor(temperatureView.getTemperatureColor());
        colorState.setTemperature(value3);
        colorState.setValue4(value4);
        fiveColorView.updateData(device.getDeviceId(), colorState, isAction);
        currentColorImage.setBackgroundColor(temperatureView.getTemperatureColor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_colorful_temperature_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases listeners and the subscription, then drops the view and helper. onBackResult
        // checks helper for null because of this.
        releaseListeners();
        temperatureView.release();
        temperatureView = null;
        helper = null;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLogger.sLog().d();
        releaseListeners();
    }


    @Override
    public void onScrollingFinished(RulerView ruler) {
        // Sends the final brightness with 0 as the second argument. A ruler value of 40 gives 40 *
        // 120 / 100 = 48.
        helper.setSaturation((int) Math.round(ruler.getCurrentValue() * 120 / 100d), 0);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Keeps the parent of the brightness row from intercepting between down and up or cancel.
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
        // Returns false so the touched view still handles the event itself.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // listenerAttached limits this first registration to once per instance.
        if (!listenerAttached) {
            MyLogger.sLog().d();
            listenerAttached = true;
            setUpDevice();
            initListener();
            if (isAction && device != null) {
                selectedIndex = DeviceStatePrefs.getCurrentPosition(getActivity(), device.getDeviceId());
                // A stored position of 1 means this tab was selected. The cast assumes that action
                // mode always runs inside ColorfulLightActionActivity.
                if (selectedIndex == 1) {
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
        // Only a confirm on this tab applies. It stops control and copies the view's temperature,
        // value4, on/off state and converted brightness into the action, then sets the command.
        if (position == TYPE_TEMPERATURE) {
            helper.stopControl();
            //把当前Action的属性设置进去
            if (isAction && action != null) {
                action.setValue1((int) temperatureView.getOnOff());
                action.setValue2((int) Math.round(rulerView.getCurrentValue() * 120 / 100d));
                action.setValue3(temperatureView.getColorTemperature());
                action.setValue4(temperatureView.getValue4());
                action.setThemeId("");
                action.setCommand("color temperature");
            }
        }
    }

    @Override
    public void onControlResult(int status) {

    }

    @Override
    public void onShow() {
        // Registers again only after onViewCreated. Here listeners are wired before setUpDevice,
        // and the selected-position check below runs whether or not registration happened.
        if (listenerAttached) {
            initListener();
            setUpDevice();
        }
        if (isAction && device != null) {
            selectedIndex = DeviceStatePrefs.getCurrentPosition(getActivity(), device.getDeviceId());
            if (selectedIndex == 1) {
                ((ColorfulLightActionActivity) getActivity()).setRightEnabled(true);
                helper.resumeRefresh();
                DeviceStatePrefs.setThemeSelected(getActivity(), device.getDeviceId(), false);
            }
        }
    }

    @Override
    public void onHide() {
        // The device temperature is saved only when the stored status holds a temperature (value3
        // above 100) and its alarmType is 0.
        if (device != null && temperatureView != null) {
            Action deviceAction = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceAction != null && deviceAction.getValue3() > 100 && deviceAction.getAlarmType() == 0) {
                ColorfulThemeHelper.saveTemperatureFromDevice(getActivity(), device);
            }
        }
        // In action mode, writes the widget values into the action and saves them, using the same
        // mapping as onConfirmResult.
        if (isAction && action != null) {
            action.setValue1((int) temperatureView.getOnOff());
            action.setValue2((int) Math.round(rulerView.getCurrentValue() * 120 / 100d));
            action.setValue3(temperatureView.getColorTemperature());
            action.setValue4(temperatureView.getValue4());
            MyLogger.sLog().d("mAction:" + action);
            ColorfulThemeHelper.saveTemperatureFromAction(getActivity(), action);
        }
        // Released last, so the saves above still see the live views and helper.
        releaseListeners();
    }

    @Override
    public void onScrollingStarted(RulerView ruler) {

    }

}
