/*
 * Pairs a name string with an ItemType, both fixed at construction.
 */
package app.model;

import app.types.ItemType;

/**
 * 带类型的一个元素
 *
 */
public class TypedItem extends BaseModel {
	private final ItemType type;
	private final String name;

	/**
	 * The first argument is stored as the name and is returned by getName.
	 */
	public TypedItem(String value, ItemType type) {
		this.type = type;
		this.name = value;
	}

	public ItemType getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
