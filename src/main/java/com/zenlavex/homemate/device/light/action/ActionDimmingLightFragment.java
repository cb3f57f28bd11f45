/*
 * Edits a dimming-light scene action through a slider: slider percent is shown as a label, turned
 * into a device level in value2 with the "move to level" command, and for actionType 12 the chosen
 * percent is sent as the device's lowest-brightness property. onCreate sets the product flags,
 * onViewCreated picks a dimmer controller and reads min brightness and current level, then builds
 * views and listeners. applyAction maps a loaded or previewed level back onto the slider, and
 * onDestroy asks the controller to resume status for some action types.
 */
package com.zenlavex.homemate.device.light.action;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightBarTouchHandler;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.DimerLightBar;
import com.zenlavex.homemate.view.popup.DimmingBarPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDimmingLightFragment extends BaseLightActionFragment {
    private TextView dimmerText;
    private DimerLightBar dimerLightBar;
    /**
     * Slider percent last shown; onBarRightClick sends it as the lowest-brightness value.
     */
    private volatile int progress;
    private TextView minBrightnessTips;
    /**
     * Set in checkProductType for controller-type products; those skip applyAction in
     * onActionLoaded and get currentAction applied in initViews instead.
     */
    private boolean isSpecialProduct = false;
    /**
     * Set for virtual-light products; toDeviceLevel passes its negation to convertPercent.
     */
    private boolean useLinearScale = false;
    /**
     * Created in onViewCreated, so it stays null until then; every use is null-checked.
     */
    private DimmingBarPopup.IDimmerBarController dimmerController;
    private TextView confirmView;
    private boolean isPowerOn;
    /**
     * Percent used as the action level for the two special product types; set only in
     * onViewCreated.
     */
    private int currentLevel = 0;
    /**
     * Percent sent for actionType 12 on those products: the stored value capped at 99, or 15 when
     * the set flag is off.
     */
    private int minBrightness = 0;

    @Override
    protected void onStatusLoaded(DeviceStatus status) {
        // Loaded status goes through the same level-to-slider mapping as an action.
        applyAction(status);
    }

    @Override
    protected void onActionLoaded(Action action) {
        super.onActionLoaded(action);
        // Controller-type products take currentAction later, in initViews.
        if (!isSpecialProduct) {
            applyAction(action);
        }
    }

    private void applyAction(Action action) {
        MyLogger.commLog().d("setAction()-action:" + action);
        command = "move to level";
        value2 = action.getValue2();
        Log.d("lightdev", "value2= " + value2);
        int finalValue2 = 0;
        // For these two product types the level comes from percents read in onViewCreated, not
        // from the action's value2; for actionType 12 the minimum is also sent at once with
        // sendCmd and delay both false.
        if (ProductManager.isType300Sub403(device) || ProductManager.isType502Sub1061(device)) { // 根据产品决定动作的档位值
            if (actionType == 12) {
                finalValue2 = DeviceDescUtils.percentToLevel(minBrightness);
                value2 = finalValue2;
                sendBrightness(finalValue2, false, false);
            } else {
                finalValue2 = DeviceDescUtils.percentToLevel(currentLevel);
            }
        } else {
            finalValue2 = value2;
            // Other products get a floor of level 5: a value2 of 3 becomes 5, while 40 stays 40.
            if (value2 < 5 && finalValue2 < 5) {
                finalValue2 = 5;
            }
        }
        value2 = finalValue2;
        Log.d("lightdev", "value2 第二次= " + value2);
        // value1 is reset to 0, matching what previewAction sets for "move to level".
        value1 = 0;
        // The final level is mapped back to a percent so the bar and label show the same value.
        progress = DeviceIconUtil.levelToProgress(value2);
        Log.d("lightdev", "progress= " + progress + "---- " + value2);
        dimerLightBar.setProgress(progress);
        showPercentText(progress);
    }

    @Override
    protected void handleControlMessage(Message msg) {
        // arg1 carries a level; it is converted to a percent before the controller receives it.
        int value1 = msg.arg1;
        msg.getData().getInt("delayTime", 0);
        value1 = DeviceIconUtil.levelToProgress(value1);
        if (dimmerController != null) {
            dimmerController.controlBrightness(value1);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        dimmerText = (TextView) rootView.findViewById(R.id.tv_dimer);
        minBrightnessTips = (TextView) rootView.findViewById(R.id.tv_tips_minbriess);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        dimerLightBar = (DimerLightBar) rootView.findViewById(R.id.dimerLightBar);

        MyLogger.hzqLog().d("ActionDimmingLightFragment ->  bindActionType: " + actionType);
        // actionType 12 sets the lowest brightness: the tip and confirm button are shown, the
        // bottom bar is hidden, and the slider is capped at 99 to match the cap on minBrightness.
        if (actionType == 12) {
            minBrightnessTips.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            dimerLightBar.setMaxProgress(99);
        } else {
            minBrightnessTips.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Regular.ttf");
            if (typeface != null) {
                dimmerText.setTypeface(typeface);
            } else {
                MyLogger.kLog().w("获取不到Oswald-Regular.ttf文件，无法显示字体样式");
            }
        }
        setBoldText(dimmerText, true);

        // Views now exist, so the action deferred in onActionLoaded can be drawn.
        if (isSpecialProduct && currentAction != null) {// 针对特殊产品
            applyAction(currentAction);
        }
    }

    private void initListener() {
        LightBarListener lightBarListener = new LightBarListener();
        dimerLightBar.setLightBarListener(lightBarListener);

        // The confirm button takes the same path as the bar's right button.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarRightClick(v);
            }
        });
    }

    @Override
    public void onBarRightClick(View rightView) {
        // Builds a nested object: the lowest-brightness key maps to an object holding the slider
        // percent and a set flag of "on". A JSONException is only printed, and the object is still
        // sent.
        JSONObject state = new JSONObject();
        JSONObject minBrightnessState = new JSONObject();
        try {
            minBrightnessState.put(ObjectModelPropertyMap.brightnessLowestBright.getValueName(), progress);
            minBrightnessState.put(ObjectModelPropertyMap.brightnessLowestBrightSetFlag.getValueName(), "on");
            state.put(ObjectModelPropertyMap.brightnessLowestBright.getKey(), minBrightnessState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        deviceControl.sendProperty(device, state);
    }

    /** 根据产品类型设置标志 */
    private void checkProductType() {
        ProductManager.getInstance();
        // Controller type wins; the virtual-light check runs only when the device is not a
        // controller.
        if (ProductManager.isControllerType(device)) {
            isSpecialProduct = true;
        } else if (ProductManager.isVirtualLightType(device)) {
            useLinearScale = true;
        }
    }

    @Override
    protected void previewAction(Action action) {
        // The command and value1 are normalized before both the local slider update and the base
        // preview.
        if (action != null) {
            action.setCommand("move to level");
            action.setValue1(0);
        }
        applyAction(action);
        super.previewAction(action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_color_temperature_light, container, false);
    }

    private class LightBarListener extends LightBarTouchHandler {

        @Override
        public void callBackSeekBar(int progress) {
            // Label and stored percent follow the slider, then the percent becomes a device level.
            showPercentText(progress);
            setProgress(progress);
            /* 转换下档位值 */
            value2 = toDeviceLevel(device, progress);
            // The same level-5 floor as applyAction, skipped for the two special product types.
            if (value2 < 5 && !(ProductManager.isType300Sub403(device) || ProductManager.isType502Sub1061(device))) {
                value2 = 5;
            }
            command = "move to level";
        }

        @Override
        public void callBackIsMoving(boolean isMoving) {
        }

        @Override
        public void callBackControl(int value1, boolean sendCmd, boolean delay) {
            // The slider percent is converted to a level before sending; sendCmd and delay pass
            // through unchanged.
            int nValue = toDeviceLevel(device, value1);// 要发送的亮度值(档位)
            sendBrightness(nValue, sendCmd, delay);
        }

        @Override
        public void callBackCancelControl() {
        }
    }

    private int toDeviceLevel(Device device, int progress) {
        int value1 = 0;
        // Range sub-devices use DeviceIconUtil.percentToLevel; others use convertPercent, where
        // the flag is true unless useLinearScale is set.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            value1 = DeviceIconUtil.percentToLevel(progress);
        } else {
            value1 = DeviceDescUtils.convertPercent(progress, !useLinearScale);
        }
        return value1;
    }

    private void setProgress(int progress) {
        this.progress = progress;
    }

    private void showPercentText(int progress) {
        // A percent of 0 or less is shown as 1%; only the label changes, not the field.
        if (progress <= 0) {
            progress = 1;
        }
        StringBuilder percentText = new StringBuilder(String.valueOf(progress)).append("%");
        SpannableString spannableString = new SpannableString(percentText.toString());
        // The digits get a 24dp size span and the "%" a 16dp one: for 45, "45" covers 0–2 and "%"
        // covers 2–3.
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, percentText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dimmerText.setText(spannableString);
    }

    private void sendBrightness(int nValue, boolean sendCmd, boolean delay) {
        sendSingleValueDelayed(nValue, sendCmd, delay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags set here are read later by onActionLoaded, initViews and toDeviceLevel.
        checkProductType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only range sub-devices editing actionType 12 get the setMinBrightness controller.
        if (ProductManager.isSubDeviceRangeDevice(device) && actionType == 12) {
            dimmerController = DimmingBarPopup.IDimmerBarController.Factory.create(device,
                    DimmingBarPopup.IDimmerBarController.Type.setMinBrightness);
        } else {
            dimmerController = DimmingBarPopup.IDimmerBarController.Factory.create(device,
                    DimmingBarPopup.IDimmerBarController.Type.none);
        }
        if (ProductManager.isType300Sub403(device) || ProductManager.isType502Sub1061(device)) {
            if (actionType == 12) {// 最低开档值
                isPowerOn = ObjectModelPropertyMap.brightnessLowestBrightSetFlag.isOn(deviceId);
                if (isPowerOn) {
                    minBrightness = ObjectModelPropertyMap.brightnessLowestBright.getObjectValue(deviceId);
                    // Capped at 99, the slider maximum set in initViews for this action type.
                    if (minBrightness > 99) {
                        minBrightness = 99;
                    }
                } else {
                    minBrightness = 15;
                }
            }
            // An existing "move to level" action gives the start percent from its value2;
            // otherwise the stored brightness percent is used.
            if (currentAction != null && StringUtil2.isEqual(currentAction.getCommand(), "move to level")) {
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    currentLevel = DeviceIconUtil.getRangeBrightnessPercent(currentAction.getValue2());
                } else {
                    currentLevel = DeviceIconUtil.levelToProgress(currentAction.getValue2());
                }
            } else {
                currentLevel = ObjectModelPropertyMap.brightnessPercent.getObjectValue(deviceId);
            }
        }
        // Must follow the reads above, because initViews may call applyAction, which uses
        // minBrightness and currentLevel. initListener comes after it because it needs the views
        // that initViews finds.
        initViews(view); // 初始化view
        initListener(); // 初始化监听
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int actionType = this.actionType;
        // For action types 12, 1 and 0, the controller is asked to resume the device's status, if
        // one was created.
        if (actionType == 12
                || actionType == 1
                || actionType == 0) {
            if (dimmerController != null) {
                dimmerController.resumeStatus();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom bar's visibility is applied again on resume, by the same rule as in
        // initViews.
        if (actionType == 12) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
    }
}
