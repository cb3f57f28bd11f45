/*
 * Gson type token targeting TopicCanBean, for deserializing a single object.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicCanBean;

class UserRequestManager$193 extends TypeToken<TopicCanBean> {
    public UserRequestManager$193() {
    }
}
