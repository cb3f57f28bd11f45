/*
 * Holds the id= and content= parameter prefixes and an integer MixPad address for QR-code data.
 */
package com.zenlavex.homemate.data;

public class QrCodeConstant {

    //ID
    public static final String PARAM_ID = "id=";

    //内容
    public static final String PARAM_CONTENT = "content=";


    /**
     * MixPad左上地址
     */
    public static final int MIXPAD=0xb9;

}
