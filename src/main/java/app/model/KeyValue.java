/*
 * Holds a key string and a value string, both fixed at construction and exposed only through
 * getters.
 */
package app.model;

/**
 * 键值对
 */
public class KeyValue extends BaseModel {
	private final String key;
	private final String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
