/*
 * Decodes air-conditioner panel status into an on/off flag, a mode label and a temperature label
 * for the main screen. Each method copies the four raw values of a DeviceStatus into the shared
 * Acpanel singleton and then reads the decoded fields back, so every call overwrites the state
 * left by the previous one. The labels come from string resources through the context inherited
 * from BaseUtil.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.DeviceStatus;

public class AcPanelUtil extends BaseUtil {

    /**
     * 根据空调面板数据，获得空调开关状态
     */
    public static boolean isOn(DeviceStatus deviceStatus) {
        Acpanel mAcpanel = Acpanel.getInstance();
        mAcpanel.setValue1(deviceStatus.getValue1());
        mAcpanel.setValue2(deviceStatus.getValue2());
        mAcpanel.setValue3(deviceStatus.getValue3());
        mAcpanel.setValue4(deviceStatus.getValue4());
        mAcpanel.getModel();
        int current_onOFf = mAcpanel.getOnoff();
        // Only an on/off value of exactly 1 counts as on; any other value counts as off.
        return current_onOFf == 1;
    }
    
    /**
     * 根据空调面板数据，获得空调主界面模式名称.
     */
    public static String getModeName(DeviceStatus deviceStatus){
    	// Stays empty when the panel is on but the mode is outside 0 to 4, since none of the
    	// branches below match.
    	String actionName = "";
        Resources res = context.getResources();
        Acpanel mAcpanel = Acpanel.getInstance();
        mAcpanel.setValue1(deviceStatus.getValue1());
        mAcpanel.setValue2(deviceStatus.getValue2());
        mAcpanel.setValue3(deviceStatus.getValue3());
        mAcpanel.setValue4(deviceStatus.getValue4());
        int current_model = mAcpanel.getModel();	//0自动1制冷4制热2除湿3送风
        int current_onOFf = mAcpanel.getOnoff();
        if (current_onOFf == 1) {
            if (current_model == 0) {
                actionName = res.getString(R.string.conditioner_auto);
            } else if (current_model == 2) {
                actionName = res.getString(R.string.conditioner_dehumidifier);
            } else if (current_model == 3) {
                actionName = res.getString(R.string.conditioner_wind);
            }else if (current_model == 1) {
                actionName = res.getString(R.string.conditioner_cold);
            }else if (current_model == 4) {
                actionName = res.getString(R.string.conditioner_hot);
            }
        } else {
            // When off, the off label replaces the mode name whatever mode is stored.
            actionName = res.getString(R.string.action_off);
        }
        return actionName;
    }
    
    /**
     * 根据空调面板数据，获得空调主界面温度信息
     */
    public static String getTemp(DeviceStatus deviceStatus){
    	String actionName = "";
        Resources res = context.getResources();
        Acpanel mAcpanel = Acpanel.getInstance();
        mAcpanel.setValue1(deviceStatus.getValue1());
        mAcpanel.setValue2(deviceStatus.getValue2());
        mAcpanel.setValue3(deviceStatus.getValue3());
        mAcpanel.setValue4(deviceStatus.getValue4());
        int current_model = mAcpanel.getModel();	//0自动1制冷4制热2除湿3送风
        int current_temperature = mAcpanel.getTemperature();
        int current_onOFf = mAcpanel.getOnoff();
        if (current_onOFf == 1) {
            // Both branches build the same text, so any mode from 0 to 4 yields the number
            // followed by the unit string; a temperature of 26 gives "26" plus the unit, while
            // other modes leave the empty string.
            if (current_model == 0||current_model == 2||current_model == 3) {
                actionName = current_temperature + res.getString(R.string.conditioner_temperature_unit);
            }else if (current_model == 1||current_model == 4) {
                actionName = current_temperature + res.getString(R.string.conditioner_temperature_unit);
            }
        } else {
            actionName = res.getString(R.string.action_off);
        }
        return actionName;
    }

}
