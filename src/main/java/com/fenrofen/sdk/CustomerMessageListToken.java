/*
 * Gson type token capturing List<CustomerMessage> so the generic element type survives erasure.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.CustomerMessage;

import java.util.List;

class CustomerMessageListToken extends TypeToken<List<CustomerMessage>> {
    public CustomerMessageListToken() {
    }
}
