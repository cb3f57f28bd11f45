package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.CustomerMessage;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<CustomerMessage> available at runtime for Gson deserialization.
 */
class UserRequestManager$190 extends TypeToken<List<CustomerMessage>> {
    public UserRequestManager$190() {
    }
}
