/*
 * Carries one BLE connection state as a public int field.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

public class BleConnectEvent implements Serializable {
    public int state;

}
