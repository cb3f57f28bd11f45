package app.types;

import java.io.Serializable;

/**
 * 元素的类型, 见 {@link app.model.TypedItem}
 */
public class ItemType implements Serializable {
}
