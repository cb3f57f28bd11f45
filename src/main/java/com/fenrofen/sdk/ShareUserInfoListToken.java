/*
 * Gson type token capturing ArrayList<ShareUserInfo>, so parsing produces that concrete list type.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.ShareUserInfo;

import java.util.ArrayList;

class ShareUserInfoListToken extends TypeToken<ArrayList<ShareUserInfo>> {
    public ShareUserInfoListToken() {
    }
}
