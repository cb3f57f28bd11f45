// Stand-in for the native Matter code decoder (libbase38decode, not in this JVM host; robolectric.properties names it): loads no library and finds no maker data (mac, pid) in any code.
package com.zenlavex.homemate.base38decode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HmBase38Decode.class)
public class ShadowHmBase38Decode {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * The decoded maker data as JSON: an object without "mac" and "pid".
     */
    @Implementation
    protected String base38Decode(String str) {
        return "{}";
    }
}
