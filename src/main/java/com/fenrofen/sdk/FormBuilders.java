package com.fenrofen.sdk;

import app.network.e_2;

public abstract class FormBuilders {
    // Creates a container of the given capacity holding the two key/value pairs.
    public static e_2 buildForm(String key1, String value1, int type, String key2, String value2) {
        e_2 result = new e_2(type);
        // Pairs are added in argument order, key1 first.
        result.c(key1, value1);
        result.c(key2, value2);
        return result;
    }
}
