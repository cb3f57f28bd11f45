/*
 * Middle step of the order-page launch. When the status is 0 and the id is non-empty, it adds the
 * YouZan open id to the shared URL builder. It then always requests a channel token with
 * TokenAppendCallback, which reads these fields to finish the URL and start the activity. A failed
 * open-id lookup therefore still opens the page, just without yzUserId.
 */
package com.zenlavex.homemate.flutter.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.youzan.YouZanProxyRequest;

import java.util.Map;

class YouZanOpenIdCallback implements YouZanProxyRequest.ProxyRequestCallback<Map<String, String>> {
    final StringBuilder builder;
    final Context context;
    final Intent intent;
    final Activity activity;

    YouZanOpenIdCallback(StringBuilder builder, Context context, Intent intent, Activity activity) {
        this.builder = builder;
        this.context = context;
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public void callback(int status, Map<String, String> data) {
        MyLogger.wlog().i("获取有赞OpenId回调，result=" + status);
        // data is read only when the status is 0.
        if (0 == status) {
            String openId = data.get("yz_open_id");
            if (!TextUtils.isEmpty(openId)) {
                builder.append("&yzUserId=").append(openId);
            }
        }
        String account = UserAccountPreferences.getLastLoginUserName(context);
        String password = UserAccountPreferences.getMd5Password(context, account);
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(account, password);
        channelTokenRequest.request(new TokenAppendCallback(this));
    }
}
