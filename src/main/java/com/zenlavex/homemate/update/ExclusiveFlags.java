/*
 * Pair of boolean flags in which setting one to true clears the other, so at most one is ever
 * true. Setting one to false leaves the other as it was: setPrimary(true) then setSecondary(false)
 * keeps primary true. Instances can be chained through next.
 */
package com.zenlavex.homemate.update;

public class ExclusiveFlags {
    private ExclusiveFlags next;

    private boolean primary;
    private boolean secondary;

    public ExclusiveFlags getNext() {
        return next;
    }

    public void reset() {
        primary = false;
        secondary = false;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setNext(ExclusiveFlags next) {
        this.next = next;
    }

    public void setPrimary(boolean value) {
        primary = value;
        if (value) {
            secondary = false;
        }
    }

    public void setSecondary(boolean value) {
        secondary = value;
        if (value) {
            primary = false;
        }
    }
}
