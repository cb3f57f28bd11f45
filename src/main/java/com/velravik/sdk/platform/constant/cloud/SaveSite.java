/*
 * Static getType maps an int value to an int type code.
 */
package com.velravik.sdk.platform.constant.cloud;

public class SaveSite {
    public static int getType(int iValue) {
        return 0;
    }
}
