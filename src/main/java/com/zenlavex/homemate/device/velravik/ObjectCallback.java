/*
 * Single-method callback that hands back a result of any type.
 */
package com.zenlavex.homemate.device.velravik;

public  interface ObjectCallback {
    void onResult(Object result);

}
