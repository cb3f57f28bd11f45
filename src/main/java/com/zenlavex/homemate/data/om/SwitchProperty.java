/*
 * A switch-type property with a key, an on string, an off string and a default used when no status
 * is present. The JSON helpers build a single field with the key and the on or off value.
 * Subclasses change the values by overriding getValueOn and getValueOff, which the JSON helpers
 * and getValueStr call.
 */
package com.zenlavex.homemate.data.om;

import java.io.Serializable;

import org.json.JSONObject;

/** 
 * 类说明：支持开关功能的属性定义
 */
public class SwitchProperty extends  BaseProperty implements Serializable {

	private final String key;
	private boolean defaultValue=false;
	/**
	 * The no-arg key is "onOff", with an upper-case O.
	 */
	public SwitchProperty(){
		key="onOff";
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getValueOff() {
		return "off";
	}
	/**
	 * For key "tone" this builds {"tone":"off"}. If building fails, the empty string is returned.
	 */
	public String getValueOffJson() {
		try {
			JSONObject body = new JSONObject();
			// Uses this class's private key field directly, not getKey().
			body.put(key, getValueOff());
			return	body.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public String getValueOn() {
		return "on";
	}
	public String getValueOnJson() {
		try {
			JSONObject body = new JSONObject();
			body.put(key, getValueOn());
			return	body.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public String getValueStr(boolean isOpen) {
		// Goes through the getters, so subclass overrides decide the string.
		return isOpen == true ? getValueOn() : getValueOff();
	}


	public SwitchProperty(String key) {
		this.key = key;
	}


	/**
	 * The only constructor that sets a default; the others leave it false. TONE_SWITCH uses it to
	 * default to on.
	 */
	public SwitchProperty(String key ,boolean  defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
