/*
 * Gson type token naming TopicDetailBean as the target type for parsing.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicDetailBean;

class TopicDetailToken extends TypeToken<TopicDetailBean> {
    public TopicDetailToken() {
    }
}
