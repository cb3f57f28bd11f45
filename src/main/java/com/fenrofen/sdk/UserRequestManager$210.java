/*
 * Gson type token for ArrayList<DevicesWithNewestMsg>, keeping the element type so Gson builds
 * typed entries.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;

import java.util.ArrayList;

class UserRequestManager$210 extends TypeToken<ArrayList<DevicesWithNewestMsg>> {
    public UserRequestManager$210() {
    }
}
