/*
 * Declares a listener that receives a single untyped result object.
 */
package com.zenlavex.homemate.flutter.message;

public interface DataCallback {
    void onResult(Object data);
}
