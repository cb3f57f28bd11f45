/*
 * Single-method callback contract that code calls to tell a listener that data has changed.
 */
package com.zenlavex.homemate.device.smartlock;

public interface DataChangeListener {

    /**
     * 当有数据发生改变的时候，通知监听器
     */
    public void onDataChanged();
}
