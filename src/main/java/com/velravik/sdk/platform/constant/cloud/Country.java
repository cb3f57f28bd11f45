/*
 * Static lookup getCountry takes an int value and is declared to return an Object.
 */
package com.velravik.sdk.platform.constant.cloud;

public class Country {
    public static Object getCountry(int iValue) {
        return null;
    }
}
