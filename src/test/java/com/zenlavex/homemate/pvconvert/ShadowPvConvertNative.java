// Stand-in for the native device property converter (libpvconvert, not in this JVM host; robolectric.properties names it): loads no library, and each converter gives no result (null), which its callers take as a device status with nothing to convert.
package com.zenlavex.homemate.pvconvert;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PvConvertNative.class)
public class ShadowPvConvertNative {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
