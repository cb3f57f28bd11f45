/*
 * Gson type token capturing ArrayList<DevicesWithNewestMsg>, the same type as
 * UserRequestManager$210 and UserRequestManager$217.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;

import java.util.ArrayList;

class UserRequestManager$216 extends TypeToken<ArrayList<DevicesWithNewestMsg>> {
    public UserRequestManager$216() {
    }
}
