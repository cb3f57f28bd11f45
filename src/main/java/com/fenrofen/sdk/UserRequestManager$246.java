package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<String>, letting Gson parse a JSON string array without unchecked casts.
 */
class UserRequestManager$246 extends TypeToken<List<String>> {
    public UserRequestManager$246() {
    }
}
