/*
 * Final step of the order-page launch. With a channel token, it appends '&accessToken=' to the URL
 * that YouZanOpenIdCallback built, stores the result as webURL and starts the activity. On failure
 * it shows a toast and logs the error, and nothing opens.
 */
package com.zenlavex.homemate.flutter.personal;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ToastUtil;

class TokenAppendCallback extends HttpCallBack<MagicToken> {
    final YouZanOpenIdCallback owner;

    TokenAppendCallback(final YouZanOpenIdCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(int errorCode, String msg) {
        ToastUtil.showMessage(owner.activity.getString(R.string.FAIL));
        MyLogger.wlog().e("跳转我的订单获取token失败，errorCode= " + errorCode + "; msg = " + msg);
    }

    @Override
    public void onSuccess(HttpResult<MagicToken> result) {
        String access_token = result.getData().getAccess_token();
        owner.builder.append("&accessToken=").append(access_token);
        owner.intent.putExtra("webURL", owner.builder.toString());
        owner.activity.startActivity(owner.intent);
    }
}
