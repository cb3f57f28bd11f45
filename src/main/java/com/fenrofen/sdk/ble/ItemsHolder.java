/*
 * Mutable holder for an untyped list, which stays null after the no-argument constructor.
 */
package com.fenrofen.sdk.ble;

import java.util.List;

public final class ItemsHolder {

    public List items;

    public ItemsHolder() {
    }

    public ItemsHolder(List items) {
        this.items = items;
    }
}
