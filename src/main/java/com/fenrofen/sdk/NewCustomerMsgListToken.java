package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.CustomerMessage;

import java.util.List;

/**
 * Captures the same type as UserRequestManager$190, List<CustomerMessage>, for Gson parsing.
 */
class NewCustomerMsgListToken extends TypeToken<List<CustomerMessage>> {
    public NewCustomerMsgListToken() {
    }
}
