package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicDetailBean;

/**
 * Non-generic target; the token only supplies TopicDetailBean as the Type Gson expects.
 */
class UserRequestManager$194 extends TypeToken<TopicDetailBean> {
    public UserRequestManager$194() {
    }
}
