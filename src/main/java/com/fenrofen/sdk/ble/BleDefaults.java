/*
 * Holds DEFAULT_VALUE, a public int constant of zero, for the package's BLE code.
 */
package com.fenrofen.sdk.ble;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class BleDefaults {

    public static final int DEFAULT_VALUE = 0;

    static {
        Charset charset = StandardCharsets.UTF_8;
    }

}
