/*
 * Gson type token for ArrayList<DevicesWithNewestMsg>, so parsed JSON arrays keep their
 * DevicesWithNewestMsg element type.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;

import java.util.ArrayList;

class UserRequestManager$217 extends TypeToken<ArrayList<DevicesWithNewestMsg>> {
    public UserRequestManager$217() {
    }
}
