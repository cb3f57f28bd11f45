/*
 * A switch property whose on and off values are the strings "true" and "false" instead of the
 * parent's "on" and "off". It keeps its own key and default, because the parent's fields are
 * private.
 */
package com.zenlavex.homemate.data.om;

public class BoolProperty extends  SwitchProperty {
	private final String key;
	private boolean defaultValue=false;
	/**
	 * The implicit super() call leaves the parent's private key as "onOff". getKey is overridden
	 * so that lookups use "bool".
	 */
	public BoolProperty(){
		key="bool";
	}

	@Override
	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValueOff() {
		return "false";
	}

	@Override
	public String getValueOn() {
		return "true";
	}

	@Override
	public String getValueStr(boolean isOpen) {
		// Same choice as the parent, written against this class's own getValueOn and getValueOff.
		return isOpen == true ? getValueOn() : getValueOff();
	}
	public BoolProperty(String key) {
		this.key = key;
	}
	public BoolProperty(String key ,boolean  defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
