/*
 * Turns the raw status values of an air conditioner into display text and an on/off flag. Every
 * method copies value1 to value4 from the DeviceStatus into the shared Acpanel instance and only
 * then reads its mode, on/off flag or temperature. The setters must therefore run before the
 * getters, and each call overwrites what the previous call left in the panel. Text comes from
 * string resources through the context inherited from ResourceUtil.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

/**
 * Device status util for air conditioner(空调设备状态工具类).
 * 
 */
public class AcStatusUtils extends ResourceUtil {

	/**
	 * Get text for mode of air conditioner(获取空调的模式状态文字).
	 * 
	 * @param deviceStatus
	 *            The device status(单个设备的所有状态).
	 * @return A text.
	 */
	public static String getAcModeText(DeviceStatus deviceStatus) {
		Resources resources = context.getResources();
		Acpanel acpanel = Acpanel.getInstance();
		acpanel.setValue1(deviceStatus.getValue1());
		acpanel.setValue2(deviceStatus.getValue2());
		acpanel.setValue3(deviceStatus.getValue3());
		acpanel.setValue4(deviceStatus.getValue4());
		// Mode codes map to the auto (0), cold (1), dehumidifier (2), wind (3) and hot (4)
		// strings; any other code while on leaves the empty string.
		int model = acpanel.getModel();
		int onoff = acpanel.getOnoff();
		String acModeString = "";
		// Power state is checked before the mode: a panel that is off always reads as the off
		// text, whatever its mode.
		if (onoff == 1) {// On
			if (model == 0) {
				acModeString = resources.getString(R.string.conditioner_auto);
			}
			else if (model == 2) {
				acModeString = resources.getString(R.string.conditioner_dehumidifier);
			}
			else if (model == 3) {
				acModeString = resources.getString(R.string.conditioner_wind);
			}
			else if (model == 1) {
				acModeString = resources.getString(R.string.conditioner_cold);
			}
			else if (model == 4) {
				acModeString = resources.getString(R.string.conditioner_hot);
			}
		} else {// Off.
			acModeString = resources.getString(R.string.action_off);
		}
		return acModeString;
	}


	/**
	 * Get text for temperature of air conditioner(获取空调的温度状态文字)
	 * 
	 * @param deviceStatus
	 *            The device status(单个设备的所有状态).
	 * @return A text.
	 */
	public static String getAcTemperatureText(Device device, DeviceStatus deviceStatus) {
		Resources resources = context.getResources();
		Acpanel acpanel = Acpanel.getInstance();
		acpanel.setValue1(deviceStatus.getValue1());
		acpanel.setValue2(deviceStatus.getValue2());
		acpanel.setValue3(deviceStatus.getValue3());
		acpanel.setValue4(deviceStatus.getValue4());
		int model = acpanel.getModel();
		int temperature = acpanel.getTemperature();
		int onoff = acpanel.getOnoff();
		String temperatureString = "";
		if (onoff == 1) {// On.
			// The temperature is shown only for the five known modes; an unknown mode while on
			// gives "".
			if (model == 0
					|| model == 2
					|| model == 3
					|| model == 1
					|| model == 4) {
				// With a device, the value comes from the panel's set temperature for that device
				// type; without one, the raw temperature read above is used. Either way the unit
				// string is appended, so 26 becomes "26" followed by the unit.
				if(device != null) {
					temperatureString = acpanel.getSetTemperature(device.getDeviceType()) + resources.getString(R.string.conditioner_temperature_unit);
				} else {
					temperatureString = temperature + resources.getString(R.string.conditioner_temperature_unit);
				}
			}
		} else {// Off
			temperatureString = resources.getString(R.string.action_off);
		}
		return temperatureString;
	}

	/**
	 * Judges the air conditioner is on or not(判断空调是否开启).
	 * 
	 * @param deviceStatus
	 *            The device status(单个设备的所有状态).
	 * @return True or false.
	 */
	public static boolean isAcPowerOn(DeviceStatus deviceStatus) {
		Acpanel acpanel = Acpanel.getInstance();
		acpanel.setValue1(deviceStatus.getValue1());
		acpanel.setValue2(deviceStatus.getValue2());
		acpanel.setValue3(deviceStatus.getValue3());
		acpanel.setValue4(deviceStatus.getValue4());
		acpanel.getModel();
		int onoff = acpanel.getOnoff();
		// Only the value 1 counts as on; 0 or any other value gives false.
		return onoff == 1;
	}
}
