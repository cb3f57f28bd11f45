/*
 * Loads the base38decode native library when the class is first initialised and exposes its
 * decoder as a native method.
 */
package com.zenlavex.homemate.base38decode;

public class HmBase38Decode {

    static{
        System.loadLibrary("base38decode");
    }

    public native String base38Decode(String str);
}
