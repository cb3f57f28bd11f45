package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.CustomerMessage;

import java.util.List;

/**
 * Captures the same type as CustomerMessageListToken, List<CustomerMessage>, for Gson parsing.
 */
class NewCustomerMsgListToken extends TypeToken<List<CustomerMessage>> {
    public NewCustomerMsgListToken() {
    }
}
