/*
 * Edits a timed action for air-conditioner style devices: an open/close switch goes into the
 * container, and opening can add a temperature row to the header layout and open a temperature
 * picker. Each choice is written into the shared Action and passed on through dispatchAction,
 * which first copies any Acpanel values 2 to 4 into it. Setup order matters: setContainer before
 * setAction, because setAction refreshes the switch; setDevice before setAction or setMode,
 * because both read the device; setTiming before setMode, so the panel is seeded from the timing.
 * setHeaderLayout must supply a layout before any switch toggle, because hiding the row clears it
 * without a null check.
 */
package com.zenlavex.homemate.device.timing.strategy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.zenlavex.homemate.view.popup.SinglePopup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调温度调节策略，包含开关操作和温度设定
 */
public class AcTemperatureStrategy implements TimingStrategy, SwitchView.OnSwitchCheckedListener, View.OnClickListener {

    private Timing timing;
    private Action action;
    private Context context;
    private SwitchView switchView;
    private TextView temperatureView;
    private OnActionChangedListener callback;
    private SinglePopup popup;
    private Device device;
    private LinearLayout extraContainer;
    private Acpanel acPanel;
    private static final String TEMP_UNIT_CELSIUS = "℃";
    private static final String EXTRA_LAYOUT_TAG = "extraLayout";

    public AcTemperatureStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(OnActionChangedListener listener) {
        this.callback = listener;
    }

    @Override
    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
        // The switch is refreshed with 1 for closed and 0 for open. Each branch below derives that
        // index from a different source, and other devices keep the action's own value1.
        int selectedValue1 = action.getValue1();

        // acPanel exists only after setMode for panel devices. Its onoff is set to 0 in
        // onSwitchClosed, so an onoff of 0 maps to the closed index.
        if (needsAcPanel() && acPanel != null) {
            selectedValue1 = acPanel.getOnoff() == 0 ? 1 : 0;
        } else if (ProductManager.isType112(device)) {
            // Type 112 counts as open only for a temperature setting whose mode bits equal 8. That
            // is the same value getOpenValue writes for that type.
            selectedValue1 = "temperature setting".equals(action.getCommand())
                    && TemperatureUtil.getModeBits(action) == 8 ? 0 : 1;
        } else if (ProductManager.isType508Or300Sub481(device) || device.getDeviceType() == 501) {
            // Starts from the live on/off property. An onoffStatus object in the pulse data
            // overrides it, and sub-type 1119 reads its state from "tempSwitch" instead of the
            // usual value name. A JSON parse error keeps the live state.
            boolean isSwtichOn = ObjectModelPropertyMap.onoffStatus.isOn(device.getDeviceId());
            if (action.getPluseData() != null) {
                try {
                    JSONObject onoffStatus = new JSONObject(action.getPluseData()).optJSONObject(ObjectModelPropertyMap.onoffStatus.getKey());
                    if (onoffStatus != null) {
                        if (device.getSubDeviceType() == 1119) {
                            isSwtichOn = "on".equals(onoffStatus.optString("tempSwitch"));
                        } else {
                            isSwtichOn = "on".equals(onoffStatus.optString(ObjectModelPropertyMap.onoffStatus.getValueName()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            selectedValue1 = !isSwtichOn ? 1 : 0;
        }

        switchView.refresh(selectedValue1, true);
    }

    private void dispatchAction(Action action) {
        if (acPanel != null) {
            // Panel values overwrite whatever the action held, so panel settings win over earlier
            // edits. With no panel the action is passed on unchanged.
            action.setValue2(acPanel.getValue2());
            action.setValue3(acPanel.getValue3());
            action.setValue4(acPanel.getValue4());
        }
        if (callback != null) {
            callback.onActionChanged(action);
        }
    }

    private Object getCurrentTemperature() {
        // The result is an Object that may be an Integer, Float, Double or whatever the JSON or
        // the property map holds, so every caller checks its type. For a "temperature setting"
        // command the value comes from TemperatureUtil.
        if (action != null && action.getCommand().equals("temperature setting")) {
            return TemperatureUtil.getTargetTempFromAction(action);
        } else {
            // The default is 25 as an Integer, or 25f for type 508. It is kept when there is no
            // pulse data, when no known key matches, or when the JSON read throws.
            Object object = 25;
            if (device != null && device.getDeviceType() == 508){
                object = 25f;
            }
            try {
                if(action != null && !TextUtils.isEmpty(action.getPluseData())){
                    // These are plain substring tests on the raw JSON text. getJSONObject throws
                    // when the key is absent, and that exception falls to the catch, which keeps
                    // the default.
                    if (action.getPluseData().contains(ObjectModelPropertyMap.thermostatTargetTemp.getValueName())) {
                        JSONObject targetTempObject = new JSONObject(action.getPluseData()).getJSONObject(ObjectModelPropertyMap.thermostatTargetTemp.getKey());
                        object = targetTempObject.get(ObjectModelPropertyMap.thermostatTargetTemp.getValueName());
                    } else if (action.getPluseData().contains(ObjectModelPropertyMap.onoffStatus.getValueName())
                            || action.getPluseData().contains("tempSwitch")) {
                        // On/off pulse data carries no temperature, so the stored target
                        // temperature for the action's device id is used instead.
                        Float targetTempFloat = ObjectModelPropertyMap.thermostatTargetTempFloat.getObjectValue(action.getDeviceId());
                        object = targetTempFloat;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyLogger.ylog().i("getCurrentTemp: "+object);
            return object;
        }
    }

    @Override
    public void setContainer(ViewGroup container) {
        container.removeAllViews();

        // A new SwitchView replaces the container's contents, with this class as its listener, so
        // toggles arrive in onSwitchClosed and onSwitchOpened.
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.bind_device_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.bind_device_close));
        switchView.setOnSwitchCheckedListener(this);
        container.addView(switchView);


    }

    /**
     * 温度调节行
     * <p>在上方区域添加温度调节行和分隔线</p>
     *
     * @param bShow 显示控件则为 {@code true}，移除则为 {@code false}
     */
    private void showTemperatureRow(boolean bShow) {
        // The row is built only for type 112 or type 508/300-sub-481 devices. Every other call,
        // including bShow true for other types, falls through to the removal path at the end.
        if (bShow && ((ProductManager.isType112(device)) || ProductManager.isType508Or300Sub481(device))) {
            RelativeLayout layout = new RelativeLayout(context);
            // 标题（标签）“温度”
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            textView.setPaddingRelative(CommonUtil2.dpToPxRounded(context, 16), 0, 0, 0);
            textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            textView.setText(context.getString(R.string.tem));

            // 温度显示文本
            temperatureView = new TextView(context);
            temperatureView.setTextDirection(View.TEXT_DIRECTION_LTR);
            temperatureView.setTextColor(ContextCompat.getColor(context, R.color.velravik_898989));
            temperatureView.setTextSize(14);

            Object currMeasuredTemp = getCurrentTemperature();
            // For these devices an Integer becomes a Float, so 25 is shown as "25.0", matching the
            // Float values used elsewhere for them.
            if(ProductManager.isSub1025Family(device) || device.getDeviceType() == 508){
                try {
                    if(currMeasuredTemp instanceof Integer){
                        int temp = (Integer)currMeasuredTemp;
                        currMeasuredTemp = (float)temp;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // When isSensorUnit returns true for the first unit string, the value is shown as-is
            // with that unit. Otherwise it is converted with celsiusToFahrenheit and shown with
            // the second unit string. A type not handled below leaves the text empty.
            if (SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string
                    .conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                temperatureView.setText(currMeasuredTemp + StringUtils.getString(R.string.conditioner_temperature_unit));
            } else {
                if (currMeasuredTemp instanceof Integer) {
                    int temperature = (int) currMeasuredTemp;
                    int temp = ConvertUtil.celsiusToFahrenheit(temperature);
                    temperatureView.setText(temp + StringUtils.getString(R.string.conditioner_temperature_unit1));
                }else if(currMeasuredTemp instanceof Float){
                    float temp = ConvertUtil.celsiusToFahrenheit((float)currMeasuredTemp);
                    temperatureView.setText(temp + StringUtils.getString(R.string.conditioner_temperature_unit1));
                }else if(currMeasuredTemp instanceof Double){
                    float temp = ConvertUtil.celsiusToFahrenheit(((Double)currMeasuredTemp).floatValue());
                    temperatureView.setText(temp + StringUtils.getString(R.string.conditioner_temperature_unit1));
                }
            }

            // 现在的创建的文本布局，左边为标签“温度”，右边为当前设置的温度值，右侧添加右箭头
            Drawable ltnRightArrow = ContextCompat.getDrawable(context, R.drawable.arrow_right_small);
            ltnRightArrow.setBounds(0, 0, ltnRightArrow.getMinimumWidth(), ltnRightArrow
                    .getMinimumHeight());
            // The arrow goes into the start slot under an RTL layout direction and into the end
            // slot otherwise.
            if (View.LAYOUT_DIRECTION_RTL == textView.getLayoutDirection()) {
                temperatureView.setCompoundDrawablesRelative(ltnRightArrow, null, null, null);
            } else {
                temperatureView.setCompoundDrawablesRelative(null, null, ltnRightArrow, null);
            }
            // 不延伸文本，只显示文本长度
            RelativeLayout.LayoutParams textViewParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            temperatureView.setGravity(Gravity.CENTER_VERTICAL);
            temperatureView.setLayoutParams(textViewParams);

            temperatureView.setCompoundDrawablePadding(CommonUtil2.dpToPxRounded(context, 15));
            temperatureView.setPaddingRelative(0, 0, CommonUtil2.dpToPxRounded(context, 16), 0);

            layout.addView(textView);
            layout.addView(temperatureView);
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil2.dpToPxRounded(context, 44)));
            layout.setGravity(Gravity.CENTER_VERTICAL);

            LineView lineView = new LineView(context);

            // The header is replaced by a divider and the row. The tag lets onClick tell that a
            // tap on this container should reopen the picker.
            if (extraContainer != null) {
                extraContainer.removeAllViews();
                extraContainer.addView(lineView);
                extraContainer.addView(layout);
                extraContainer.setTag(EXTRA_LAYOUT_TAG);
                extraContainer.setOnClickListener(this);
            }

            // 直接弹出温度选择弹窗
            try {
                // A RuntimeException from the popup is swallowed, so the row stays in place even
                // if the picker cannot open.
                showTemperaturePopup();
            }catch (RuntimeException e){
            }

            return;
        }

        // Clearing temperatureView makes syncTemperatureFromView and onTempSelect skip their work
        // after the row is hidden.
        extraContainer.removeAllViews();
        extraContainer.setOnClickListener(null);
        temperatureView = null;
    }

    private boolean needsAcPanel() {
        // Only type 36 devices for which isFlagMatch is false use an Acpanel.
        return device.getDeviceType() == 36 && !ProductManager.isFlagMatch(device);
    }

    private int getClosedValue() {
        // Hub type 67 closes with 1. A panel device returns its panel value1, which is the same
        // value getOpenValue returns, so for panels open and closed differ only by command and
        // onoff. Type 112 closes with 0, and all others with 1.
        if (ProductManager.isHubOfType67(device)) {
            return 1; // 关闭用 Value1=1
        }
        if (needsAcPanel()) {
            if (acPanel != null) {
                 return acPanel.getValue1();
            }
        }
        return ProductManager.isType112(device) ? 0 : 1;
    }

    private int getOpenValue() {
        // Hub type 67 opens with 0, a panel device with its panel value1, type 112 with 8, and all
        // others with 0.
        if (ProductManager.isHubOfType67(device)) {
            return 0; // 开启用 Value1=0
        }

        if (needsAcPanel()) {
            if (acPanel != null) {
                return acPanel.getValue1();
            }
        }
        return ProductManager.isType112(device) ? 8 : 0;
    }

    @Override
    public void setFooterLayout(android.widget.LinearLayout layout) {

    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setHeaderLayout(LinearLayout layout) {
        this.extraContainer = layout;
    }

    /**
     * The mode argument is ignored. The panel is seeded from the timing when one is set, otherwise
     * from the device's stored status; if no status is stored, the panel keeps its default values.
     */
    @Override
    public void setMode(int mode) {
        if (needsAcPanel()) {
            acPanel = new Acpanel();
            if (timing == null) {
                Action status = DeviceStatusDao.getInstance().getStatus(device);
                if (status != null) {
                    acPanel.setValue1(status.getValue1());
                    acPanel.setValue2(status.getValue2());
                    acPanel.setValue3(status.getValue3());
                    acPanel.setValue4(status.getValue4());
                }
            } else {
                acPanel.setValue1(timing.getValue1());
                acPanel.setValue2(timing.getValue2());
                acPanel.setValue3(timing.getValue3());
                acPanel.setValue4(timing.getValue4());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only extraContainer is given this tag, so other clicked views are ignored. The check
        // assumes the clicked view has a tag.
        if (v.getTag().equals(EXTRA_LAYOUT_TAG)) {
            showTemperaturePopup();
        }
    }

    @Override
    public void onSwitchClosed() {
        // Subrange devices are switched off through a "set property" pulse carrying the off
        // properties, with sub-type 1119 keyed on "tempSwitch". Other devices use an "rf control"
        // command for hub type 67, or "off" otherwise.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            action.setCommand("set property");
            showTemperatureRow(false);
            if (device != null && device.getSubDeviceType() == 1119) {
                SwitchPropertyMap m = new SwitchPropertyMap("onoff", "tempSwitch");
                action.setPluseData(m.getOffProperties().toString());
            } else {
                action.setPluseData(ObjectModelPropertyMap.onoffStatus.getOffProperties().toString());
            }
            action.setValue1(1);
        }else {
            action.setCommand(ProductManager.isHubOfType67(device) ? "rf control" : "off");
            showTemperatureRow(false); // 关闭，移除温度设定行
            if (acPanel != null) {
                acPanel.setOnoff(0);
            }
            action.setValue1(getClosedValue());
        }
        dispatchAction(action);
    }

    @Override
    public void onSwitchOpened() {
        // For type 300 sub-402/403 and types 501 to 505, a plain on property is sent with no
        // temperature. Other subrange devices show the temperature row, which also opens the
        // picker, and send on together with the current target temperature.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            action.setCommand("set property");
            if (ProductManager.isType300Sub402Or403(device)
                    || device.getDeviceType() == 501 || device.getDeviceType() == 502
                    || device.getDeviceType() == 503 || device.getDeviceType() == 504 || device.getDeviceType() == 505
            ) {
                action.setPluseData(ObjectModelPropertyMap.onoffStatus.getOnProperties().toString());
                action.setValue1(0);
            } else {
                showTemperatureRow(true); // 打开，显示温度调节行
                Object temperature = getCurrentTemperature();
                // When value2 is unset or zero or below, it is seeded with the integer part of the
                // current temperature, so 25.5f gives 25.
                if (action.getValue2() <= 0) {
                    try {
                        int iTem = 0;
                        if (temperature instanceof Double){
                            iTem = ((Double) temperature).intValue();
                        }else if( temperature instanceof Float){
                            iTem = ((Float) temperature).intValue();
                        }else if(temperature instanceof Integer){
                            iTem = (Integer) temperature;
                        }
                        action.setValue2(iTem);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (device.getSubDeviceType() == 1119) {
                    SwitchPropertyMap m = new SwitchPropertyMap("onoff", "tempSwitch");
                    action.setPluseData(m.getOnProperties(ObjectModelPropertyMap.thermostatTargetTemp.getKey(), ObjectModelPropertyMap.thermostatTargetTemp.generatePropertyValue(temperature)).toString());
                } else {
                    action.setPluseData(ObjectModelPropertyMap.onoffStatus.getOnProperties(ObjectModelPropertyMap.thermostatTargetTemp.getKey(), ObjectModelPropertyMap.thermostatTargetTemp.generatePropertyValue(temperature)).toString());
                }
            }

            // Every subrange branch ends with value1 0, the open state that setAction reads back.
            action.setValue1(0);
        }else {
            action.setCommand(getOpenCommand(device));
            showTemperatureRow(true); // 打开，显示温度调节行
            if (acPanel != null) {
                acPanel.setOnoff(1);
            }
            action.setValue1(getOpenValue());
        }
        // The temperature shown in the row is written into the action before dispatch. This
        // applies only to type 112, and only while the row exists.
        syncTemperatureFromView(action); // 同步一下温度
        dispatchAction(action);
    }

    private void syncTemperatureFromView(Action action) {
        if (ProductManager.isType112(device) && temperatureView != null) { // 同步选中的温度
            applyTemperature(temperatureView.getText().toString(), action);
        }
    }

    /** 将弹窗 / 显示文本中的温度写回 action，协议使用摄氏度 */
    private void applyTemperature(String temperature, Action action) {
        // Text without either unit string is ignored. The unit is stripped according to the
        // preference, then the number is read as a Float when it contains a dot after the first
        // character, else as an Integer. Float.valueOf and Integer.parseInt throw
        // NumberFormatException for non-numeric text, and that exception leaves this method.
        if (!StringUtil2.isEmpty(temperature) && 
            (temperature.contains(StringUtils.getString(R.string.conditioner_temperature_unit)) 
            || temperature.contains(StringUtils.getString(R.string.conditioner_temperature_unit1)))) {

                String s;
                if (SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string
                        .conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                    s = temperature.replace(StringUtils.getString(R.string.conditioner_temperature_unit), "");
                } else {
                    s = temperature.replace(StringUtils.getString(R.string.conditioner_temperature_unit1), "");
                }
            Number tmp;
            if (s.indexOf(".") > 0) {
                tmp = Float.valueOf(s);
                // In Fahrenheit mode only the integer part is converted back with
                // getMaxCelsiusForFahrenheit, so any fraction is dropped before conversion.
                if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string
                        .conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                    tmp = ConvertUtil.getMaxCelsiusForFahrenheit(((Float) tmp).intValue());
                }
            } else {
                tmp = Integer.parseInt(s);
                if (!SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string
                        .conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                    tmp = ConvertUtil.getMaxCelsiusForFahrenheit((Integer) tmp);
                }
            }
            // Types 300 and 508 receive the temperature as an on property in the pulse data. All
            // other devices store the Celsius value minus 10 in value2, so a reading of 26 with
            // the unit gives value2 16.
            if(300 == device.getDeviceType() || 508 == device.getDeviceType()){
                action.setCommand("set property");
                if (device.getSubDeviceType() == 1119) {
                    SwitchPropertyMap m = new SwitchPropertyMap("onoff", "tempSwitch");
                    action.setPluseData(m.getOnProperties(ObjectModelPropertyMap.thermostatTargetTemp.getKey(), ObjectModelPropertyMap.thermostatTargetTemp.generatePropertyValue(tmp)).toString());
                } else {
                    action.setPluseData(ObjectModelPropertyMap.onoffStatus.getOnProperties(ObjectModelPropertyMap.thermostatTargetTemp.getKey(), ObjectModelPropertyMap.thermostatTargetTemp.generatePropertyValue(tmp)).toString());
                }
            } else {
                try {
                    if (tmp instanceof Integer) {
                        action.setValue2((Integer) tmp - 10);
                    } else if (tmp instanceof Float) {
                        action.setValue2(((Float) tmp).intValue() - 10);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    private String getOpenCommand(Device device) {
        // The argument is only checked for null; both type checks read the device field.
        if (device != null) {
            if (ProductManager.isHubOfType67(this.device)) {
                return "rf control";
            } else if (ProductManager.isType112(this.device)) {
                return "temperature setting";
            }
        }
        return "on";
    }


    /**
     * 显示温度选择弹窗
     */
    private void showTemperaturePopup() {
        // Any popup that is still showing is dismissed first, so at most one picker is open from
        // here.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
            popup = new SinglePopup(context, new SinglePopup.ITimeListener() {

                @Override
                public void onCancle() {
                }

                @Override
                public void onTempSelect(String temperature) {
                    // A selection is applied only while the row's text view exists and is visible.
                    // It then updates the shown text, writes the temperature into the action and
                    // dispatches the action.
                    if (temperatureView != null
                            && temperatureView.getVisibility() == View.VISIBLE) {
                        temperatureView.setText(temperature);

                        applyTemperature(temperature, action);
                        dispatchAction(action);
                    }
                }
            });

            // 展示温度选择
            Object temp = getCurrentTemperature();
            // Type 300 with pulse data gets labels built from the device's stored max and min
            // temperatures. Type 508 gets device-specific options, with an Integer current value
            // turned into a Float so the preselected text matches. Everything else gets the
            // generic option list.
            if(device != null && 300 == device.getDeviceType() && action != null && action.getPluseData() != null){
                int maxCEL = ObjectModelPropertyMap.thermostatMaxTemp.getObjectValue(device.getDeviceId());
                int minCEL = ObjectModelPropertyMap.thermostatMinTemp.getObjectValue(device.getDeviceId());
                popup.showView(StringUtils.getString(R.string.tem), TemperatureUtil.getTemperatureLabels(context, maxCEL, minCEL));
            } else if (device != null && 508 == device.getDeviceType()) {
                if(temp instanceof Integer){
                    temp = ((Integer)temp).floatValue();
                }
                popup.showView(StringUtils.getString(R.string.ac_panel_setting_temperature), TemperatureUtil.getDeviceTemperatureOptions(context, device));
            } else {
                popup.showView(context.getResources().getString(R.string.ac_panel_setting_temperature), TemperatureUtil.getTemperatureOptions(context));
            }
            // The preselected text is built the same way as the row text, so the picker opens on
            // the value currently shown.
            if (SensorUnitPrefs.isSensorUnit(StringUtils.getString(R.string
                    .conditioner_temperature_unit), StringUtils.getString(R.string.conditioner_temperature_unit))) {
                popup.setSelectText(temp + StringUtils.getString(R.string.conditioner_temperature_unit));
            } else {
                if (temp instanceof Integer) {
                    Integer temperature = (Integer) temp;
                    int changeTemp = ConvertUtil.celsiusToFahrenheit(temperature);
                    popup.setSelectText(changeTemp + StringUtils.getString(R.string.conditioner_temperature_unit1));
                }else if(temp instanceof Float){
                    float changeTemp = ConvertUtil.celsiusToFahrenheit((float)temp);
                    popup.setSelectText(changeTemp + StringUtils.getString(R.string.conditioner_temperature_unit1));
                }else if(temp instanceof Double){
                    float changeTemp = ConvertUtil.celsiusToFahrenheit(((Double) temp).floatValue());
                    popup.setSelectText(changeTemp + StringUtils.getString(R.string.conditioner_temperature_unit1));
                }

            }
    }
}
