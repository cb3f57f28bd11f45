/*
 * Mutable holder for a primary and a secondary int with plain accessors. Any int is accepted, and
 * both values start at zero.
 */
package app.holder;

import app.intholder.IntHolder;

/**
 * 持有(主要，次要)两个int
 */
public class PrimarySecondaryIntHolder implements IntHolder {

    private int secondary;

    private int primary;

    public int getSecondary() {
        return secondary;
    }

    public int getPrimary() {
        return primary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }
}
