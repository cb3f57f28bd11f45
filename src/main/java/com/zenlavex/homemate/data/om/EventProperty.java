/*
 * A one-shot event identified by its key, with an optional value. getEventJson wraps the key as a
 * single "name" field.
 */
package com.zenlavex.homemate.data.om;

import org.json.JSONObject;

/** 
 * 类说明： 用户触发的事件
 */
public class EventProperty extends BaseProperty {
	private final String key;
	
	/**
	 * null when the key-only constructor is used.
	 */
	private String value ;

	public EventProperty(String key) {
		this.key = key;
	}

	public EventProperty(String key,String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey() {
		return key;
	}
	/** 获取事件json
	 * {
	 "name":"event_name"
	 }
	 */
	public String getEventJson() {
		try {
			JSONObject body = new JSONObject();
			body.put("name", key);
			return	body.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	public String getValue() {
		return value;
	}
}
