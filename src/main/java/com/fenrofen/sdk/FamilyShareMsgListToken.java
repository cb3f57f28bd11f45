/*
 * Gson type token for List<FamilyShareMsg>, keeping the element type for deserialization.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.FamilyShareMsg;

import java.util.List;

class FamilyShareMsgListToken extends TypeToken<List<FamilyShareMsg>> {
    public FamilyShareMsgListToken() {
    }
}
