/*
 * Lets the user choose an On action with a target temperature or an Off action for a heating
 * device, and hands the built Action back to the calling screen. onCreate marks the current choice
 * from the inherited action through updateInitialState. Tapping On opens a SinglePopup of
 * temperature labels, with a preselected value taken from the existing action or from device
 * properties; picking a value builds a new Action. Tapping Off builds the Off Action at once.
 * Device types 300 and 508 get a "set property" command with a JSON payload, while other types get
 * plain "temperature setting" or "off" commands.
 */
package com.zenlavex.homemate.device.action;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.zenlavex.homemate.view.popup.SinglePopup;

import org.json.JSONException;
import org.json.JSONObject;

import app.theme.ThemeDrawables;

public class FloorHeatActionActivity extends BaseActionActivity {

    private TextView onTextView;
    private TextView offTextView;
    private SinglePopup singlePopup;
    private String temperatureUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.nav_background_color));
        setContentView(R.layout.activity_select_action);
        onTextView = (TextView) findViewById(R.id.tvOn);
        offTextView = (TextView) findViewById(R.id.tvOff);
        onTextView.setOnClickListener(this);
        offTextView.setOnClickListener(this);
        updateInitialState(action);
        temperatureUnit=getString(R.string.conditioner_temperature_unit);
    }

    /**
     * Puts the action into a Bundle under the key "action", sets RESULT_OK and finishes, so the
     * caller reads the choice from the result extras. Nothing in this activity runs usefully after
     * this call.
     */
    private void compatibleActionResult(Action intentAction) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", intentAction);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the numeric temperature for the JSON payload, or 0 when the text is empty or carries
     * neither unit suffix. SensorUnitPrefs.isSensorUnit chooses which suffix to strip. When it is
     * false, the number goes through getMaxCelsiusForFahrenheit and comes back as a Float;
     * otherwise it keeps its parsed type. With the primary unit, "24.5" plus that unit yields
     * Float 24.5. A remainder that is not a number makes Float.valueOf or Integer.parseInt throw
     * NumberFormatException.
     */
    private Object parseTemperatureValue(String selectTemInfo) {
        Object value2 = 0;
        if (StringUtil2.isEmptyStr(selectTemInfo)) {
            return value2;
        }
        if (!(selectTemInfo.contains(StringUtils.getString(R.string.conditioner_temperature_unit))
                || selectTemInfo.contains(StringUtils.getString(R.string.conditioner_temperature_unit1)))) {
            return value2;
        }
        if (SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit),
                StringUtils.getString(R.string.conditioner_temperature_unit))) {
            selectTemInfo = selectTemInfo.replace(StringUtils.getString(R.string.conditioner_temperature_unit), "");
        } else {
            selectTemInfo = selectTemInfo.replace(StringUtils.getString(R.string.conditioner_temperature_unit1), "");
        }
        // A decimal point after the first character selects the Float path; ".5" has its dot at
        // index 0 and goes to Integer.parseInt instead.
        if (selectTemInfo.indexOf(".") > 0) {
            Float floatTemp = Float.valueOf(selectTemInfo);
            if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                // Only the whole part reaches the conversion, so "77.5" is converted as 77.
                value2 = Float.valueOf(ConvertUtil.getMaxCelsiusForFahrenheit(floatTemp.intValue()));
            } else {
                value2 = floatTemp;
            }
        } else {
            Integer temp = Integer.parseInt(selectTemInfo);
            if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                value2 = Float.valueOf(ConvertUtil.getMaxCelsiusForFahrenheit(temp));
            } else {
                value2 = temp;
            }
        }
        return value2;
    }

    /**
     * Uses the same suffix stripping and unit conversion as parseTemperatureValue, then stores the
     * whole degrees minus 10 in value2. Empty or unitless text returns early and leaves value2
     * unset.
     */
    private void setTemperatureValue(String selectTemInfo, Action intAction) {
        if (StringUtil2.isEmptyStr(selectTemInfo)) {
            return;
        }
        if (!(selectTemInfo.contains(StringUtils.getString(R.string.conditioner_temperature_unit))
                || selectTemInfo.contains(StringUtils.getString(R.string.conditioner_temperature_unit1)))) {
            return;
        }
        if (SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit),
                StringUtils.getString(R.string.conditioner_temperature_unit))) {
            selectTemInfo = selectTemInfo.replace(StringUtils.getString(R.string.conditioner_temperature_unit), "");
        } else {
            selectTemInfo = selectTemInfo.replace(StringUtils.getString(R.string.conditioner_temperature_unit1), "");
        }
        if (selectTemInfo.indexOf(".") > 0) {
            Float floatTemp = Float.valueOf(selectTemInfo);
            if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                floatTemp = Float.valueOf(ConvertUtil.getMaxCelsiusForFahrenheit(floatTemp.intValue()));
            }
            // The fraction is dropped before the offset: 24.5 becomes 24, which stores value2 =
            // 14.
            int indexValue = floatTemp.intValue() - 10;
            try {
                intAction.setValue2(indexValue);
            } catch (NumberFormatException e) {
            }
        } else {
            Object temp = Integer.parseInt(selectTemInfo);
            if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                temp = ConvertUtil.getMaxCelsiusForFahrenheit((int) temp);
            }
            // The default of 26 (16 after the offset) survives only if temp is none of Integer,
            // Float or Double. With 26 parsed in the primary unit, value2 becomes 16.
            int intValue = 26;
            if (temp instanceof Integer) {
                intValue = (Integer) temp;
            } else if (temp instanceof Float) {
                intValue = ((Float) temp).intValue();
            } else if (temp instanceof Double) {
                intValue = ((Double) temp).intValue();
            }
            intValue -= 10;
            try {
                intAction.setValue2(intValue);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * A null action leaves both indicators untouched.
     */
    private void updateInitialState(Action action) {
        if (action != null) {
            // A "set property" action with a payload is read as JSON. Its on/off property object
            // decides the mark, and "tempSwitch" takes precedence over the status key. Any value
            // other than "on" marks Off.
            if ("set property".equals(action.getCommand()) && action.getPluseData() != null) {
                try {
                    //扩展表属性
                    JSONObject jsonObject = new JSONObject(action.getPluseData());
                    if (jsonObject.has(ObjectModelPropertyMap.onoffStatus.getKey())) {
                        JSONObject proObject = jsonObject.getJSONObject(ObjectModelPropertyMap.onoffStatus.getKey());
                        //实际值
                        String aciValue;
                        if (proObject.has("tempSwitch")) {
                            aciValue = proObject.getString("tempSwitch");
                        } else {
                            aciValue = proObject.getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                        }
                        if (StringUtil2.isEqualString(aciValue, "on")) {
                            updateIndicators(true);
                        } else {
                            updateIndicators(false);
                        }
                    }
                    // After a successful parse the method returns here, so the command check below
                    // is skipped. This holds even when the on/off key is absent, in which case
                    // neither indicator changes. A JSONException falls through to the command
                    // check.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("temperature setting".equals(action.getCommand())) {
                updateIndicators(true);
            } else {
                updateIndicators(false);
            }
        }
    }

    /**
     * Shows the check icon on exactly one of the two rows and clears it from the other. When the
     * inherited fontColor is set, the icon is the theme's tinted variant.
     */
    private void updateIndicators(boolean isOnState) {
        Drawable selectedDrawable;
        if (!TextUtils.isEmpty(fontColor)) {
            selectedDrawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
        } else {
            selectedDrawable = getResources().getDrawable(R.drawable.icon_choice);
        }
        // setCompoundDrawablesRelative draws with the drawable's existing bounds, so without
        // setBounds the icon would have zero size.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        if (isOnState) {
            onTextView.setCompoundDrawablesRelative(null, null, selectedDrawable, null);
            offTextView.setCompoundDrawablesRelative(null, null, null, null);
        } else {
            onTextView.setCompoundDrawablesRelative(null, null, null, null);
            offTextView.setCompoundDrawablesRelative(null, null, selectedDrawable, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller, unless
        // compatibleActionResult already ran.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOn:
                // Dismisses a popup that is still showing before it is replaced, so two popups
                // never stack.
                if (singlePopup != null && singlePopup.isShowing()) {
                    singlePopup.dismiss();
                }
                singlePopup = new SinglePopup(this, new SinglePopup.ITimeListener() {
                    @Override
                    public void onCancle() {
                        // Cancelling restores the indicators from the original action, which
                        // undoes the On mark set when the popup opened.
                        updateInitialState(action);
                    }

                    @Override
                    public void onTempSelect(String selectTemInfo) {
                        // Subtype 1119 builds its payload with a SwitchPropertyMap over "onoff"
                        // and "tempSwitch", the same key updateInitialState reads. Other subtypes
                        // use the onoffStatus map. Both carry the thermostat target temperature
                        // from parseTemperatureValue. value1 is 8, the device id is copied from
                        // the original action, and value2 comes from setTemperatureValue before
                        // the result is returned.
                        Action intAction = new Action();
                        if (device.getDeviceType() == 300 || device.getDeviceType() == 508) {
                            intAction.setCommand("set property");
                            if (device.getSubDeviceType() == 1119) {
                                SwitchPropertyMap switchPropertyMap = new SwitchPropertyMap("onoff",
                                        "tempSwitch");
                                intAction.setPluseData(
                                        switchPropertyMap.getOnProperties(ObjectModelPropertyMap.thermostatTargetTemp.getKey(),
                                                ObjectModelPropertyMap.thermostatTargetTemp.generatePropertyValue(parseTemperatureValue(selectTemInfo))).toString());
                            } else {
                                intAction.setPluseData(ObjectModelPropertyMap.onoffStatus.getOnProperties(ObjectModelPropertyMap.thermostatTargetTemp.getKey(),
                                        ObjectModelPropertyMap.thermostatTargetTemp.generatePropertyValue(parseTemperatureValue(selectTemInfo))).toString());
                            }
                        } else {
                            intAction.setCommand("temperature setting");
                        }
                        intAction.setValue1(8);
                        intAction.setDeviceId(action.getDeviceId());
                        setTemperatureValue(selectTemInfo, intAction);
                        compatibleActionResult(intAction);
                    }
                });
                // defaultTemp may end up as an Integer, Float or Double depending on its source.
                // The unit block below branches on that runtime type.
                Object defaultTemp = 25;
                if (action != null && "temperature setting".equals(action.getCommand())) {
                    defaultTemp = TemperatureUtil.getTargetTempFromAction(action);
                }
                // The thermostat range is used only when the existing action has a payload. If
                // both stored limits are 0 or below, the range falls back to 10–30. If only one
                // limit is invalid, both stored limits are kept.
                if ((300 == device.getDeviceType() || 508 == device.getDeviceType()) && null != action && null != action.getPluseData()) {
                    //温控器处理
                    //目标最小最大值
                    int minTemp = ObjectModelPropertyMap.thermostatMinTemp.getObjectValue(deviceId);
                    int maxTemp = ObjectModelPropertyMap.thermostatMaxTemp.getObjectValue(deviceId);
                    //最小最大值不合法 用默认值
                    if (minTemp <= 0 && maxTemp <= 0) {
                        minTemp = 10;
                        maxTemp = 30;
                    }
                    // Type 508 lists labels in half steps; type 300 uses the plain label list.
                    if (508 == device.getDeviceType()) {
                        singlePopup.showView(StringUtils.getString(R.string.tem), TemperatureUtil.getTemperatureLabelsWithHalfSteps(FloorHeatActionActivity.this, minTemp, maxTemp));
                    } else {
                        singlePopup.showView(StringUtils.getString(R.string.tem), TemperatureUtil.getTemperatureLabels(FloorHeatActionActivity.this, minTemp, maxTemp));
                    }
                    try {
                        // For the sub-1026/1031 products the preselection comes from the device's
                        // stored float target. Otherwise it is read from the action payload's
                        // target-temperature object when the payload mentions the float value
                        // name, and falls back to 25 in every other case. A JSONException keeps
                        // the earlier default.
                        if (ProductManager.isSub1026Or1031(device)) {
                            defaultTemp = ObjectModelPropertyMap.thermostatTargetTempFloat.getObjectValue(device.getDeviceId());
                        } else if (action.getPluseData().contains(ObjectModelPropertyMap.thermostatTargetTempFloat.getValueName())) {
                            JSONObject jsonObject = new JSONObject(action.getPluseData()).getJSONObject(ObjectModelPropertyMap.thermostatTargetTemp.getKey());
                            defaultTemp = jsonObject.get(ObjectModelPropertyMap.thermostatTargetTemp.getValueName());
                        } else {
                            defaultTemp = 25;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    singlePopup.showView(getResources().getString(R.string.tem), TemperatureUtil.getTemperatureOptions(FloorHeatActionActivity.this));
                }
                //温度单位
                if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string.conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                    if (defaultTemp instanceof Integer) {
                        Integer defaultVal = (Integer) defaultTemp;
                        singlePopup.setSelectText(ConvertUtil.celsiusToFahrenheit(defaultVal.intValue()) + StringUtils.getString(R.string.conditioner_temperature_unit1));
                    } else if (defaultTemp instanceof Float) {
                        Float defaultVal = (Float) defaultTemp;
                        singlePopup.setSelectText(ConvertUtil.celsiusToFahrenheit(defaultVal) + StringUtils.getString(R.string.conditioner_temperature_unit1));
                    } else if (defaultTemp instanceof Double) {
                        Double defaultValTemp = (Double) defaultTemp;
                        float defaultVal = defaultValTemp.floatValue();
                        singlePopup.setSelectText(ConvertUtil.celsiusToFahrenheit(defaultVal) + StringUtils.getString(R.string.conditioner_temperature_unit1));
                    }

                } else {
                    //若果是温控器type则进行转型
                    if (device.getDeviceType() == 508 && defaultTemp instanceof Integer) {
                        Integer defaultVal = (Integer) defaultTemp;
                        defaultTemp = defaultVal.floatValue();
                    }
                    singlePopup.setSelectText(defaultTemp + StringUtils.getString(R.string.conditioner_temperature_unit));
                }
                // Marks On while the popup is open; a cancel restores the previous mark.
                updateIndicators(true);
                break;
            case R.id.tvOff:
                // Handle off state
                Action intAction = new Action();
                if (device.getDeviceType() == 300 || device.getDeviceType() == 508) {
                    intAction.setCommand("set property");
                    if (device.getSubDeviceType() == 1119) {
                        SwitchPropertyMap switchPropertyMap = new SwitchPropertyMap("onoff", "tempSwitch");
                        intAction.setPluseData(switchPropertyMap.getOffProperties().toString());
                    } else {
                        intAction.setPluseData(ObjectModelPropertyMap.onoffStatus.getOffProperties().toString());
                    }
                } else {
                    intAction.setCommand("off");
                }
                intAction.setDeviceId(action.getDeviceId());
                intAction.setValue1(0);
                compatibleActionResult(intAction);
                updateIndicators(false);
                break;
            default:
                // Clicks on any other view are left to the base activity.
                super.onClick(v);
                break;
        }
    }
}
