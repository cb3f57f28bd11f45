/*
 * Gson type token for List<TopicMsgListBean>, keeping its element type at runtime.
 */
package com.fenrofen.sdk;

import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicMsgListBean;

import java.util.List;

class TopicMsgListToken extends TypeToken<List<TopicMsgListBean>> {
    public TopicMsgListToken() {
    }
}
