package com.fenrofen.sdk;

import app.network.RequestParams;

public abstract class FormBuilders {
    // Creates a container of the given capacity holding the two key/value pairs.
    public static RequestParams buildForm(String key1, String value1, int type, String key2, String value2) {
        RequestParams result = new RequestParams(type);
        // Pairs are added in argument order, key1 first.
        result.addParam(key1, value1);
        result.addParam(key2, value2);
        return result;
    }
}
