/*
 * Web page screen for third-party platform authorization. It reads the URL from its launch intent
 * in onCreate, returns it from getUrl and shows a fixed title.
 */
package com.zenlavex.homemate.user.thirdplatform;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * 第三方平台授权Activity
 */

public class ThirdPlatAuthorizeActivity extends SimpleWebViewActivity {
    public static final String thirdplatauthorizeactivity_url = "ThirdPlatAuthorizeActivity_url";
    private String url;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(thirdplatauthorizeactivity_url);
        MyLogger.zlog().i("授权URL----> " + url);

        // An empty or missing URL only shows a toast; the activity stays open.
        if (StringUtil2.isEmpty(url)) {
            ToastUtil.showMessage(getString(R.string.ARGUMENT_EMPTY));
        }

    }

    @Override
    public String getWebTitle() {
        return getString(R.string.third_plat_authorize);
    }
}
