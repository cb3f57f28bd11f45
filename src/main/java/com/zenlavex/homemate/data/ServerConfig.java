/*
 * Holds one fixed plain-HTTP address of an XML file, named as the update address.
 */
package com.zenlavex.homemate.data;

public class ServerConfig {

    public static final String UPDATE_URL = "http://www.vendor.example/software/android/HomeMate.xml";

}
