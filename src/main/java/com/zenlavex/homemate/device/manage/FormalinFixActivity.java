/*
 * Shows a web page inside webViewLayout in the Chinese locale and a static content layout
 * otherwise; getWebViewParent hands BaseWebViewActivity the container found in onCreate.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.webview.BaseWebViewActivity;

public class FormalinFixActivity extends BaseWebViewActivity {
    private RelativeLayout webViewLayout;
    private LinearLayout contentLayout;

    @Override
    public ViewGroup getWebViewParent() {
        return webViewLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formalin_fix_release);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtil2.isChinese()) {
            contentLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            loadUrl("https://homemate.example/about/formaldehyde.html");
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
        }
    }
}
