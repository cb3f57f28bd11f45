/*
 * Declares one method, refresh, that takes no arguments and returns nothing.
 */
package com.zenlavex.homemate.flutter.device;

public interface Refreshable {
    /**
     * 刷新
     */
    void refresh();
}
