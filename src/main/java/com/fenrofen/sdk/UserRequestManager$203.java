/*
 * Gson type token for TopicCanBean, the same target type as UserRequestManager$193.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicCanBean;

class UserRequestManager$203 extends TypeToken<TopicCanBean> {
    public UserRequestManager$203() {
    }
}
