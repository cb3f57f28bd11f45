/*
 * Mutable holder of one int, zero until setValue is called, with no range checks.
 */
package app.holder;

import app.intholder.IntHolder;

/**
 * 单int的holder
 */
public class SingleIntHolder implements IntHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
