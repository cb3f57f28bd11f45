package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.FamilyShareMsg;

import java.util.List;

/**
 * Captures List<FamilyShareMsg> at runtime so Gson can parse a JSON array into it.
 */
class UserRequestManager$208 extends TypeToken<List<FamilyShareMsg>> {
    public UserRequestManager$208() {
    }
}
