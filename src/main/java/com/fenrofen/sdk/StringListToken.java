/*
 * Gson type token for List<String>, keeping the element type at runtime.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListToken extends TypeToken<List<String>> {
    public StringListToken() {
    }
}
