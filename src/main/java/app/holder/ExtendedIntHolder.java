/*
 * Mutable holder that adds a third int, extra, to the primary and secondary values it inherits.
 */
package app.holder;

import app.intholder.IntHolder;

/**
 * 扩展的基础双int的holder，添加第三个数
 */
public class ExtendedIntHolder extends PrimarySecondaryIntHolder implements IntHolder {

    private int extra;

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
