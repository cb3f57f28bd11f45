/*
 * Single-method callback that hands one String result back to its caller.
 */
package com.zenlavex.homemate.common;

public interface StringCallback {
    void onResult(String value);
}
