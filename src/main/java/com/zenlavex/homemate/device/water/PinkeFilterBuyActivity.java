/*
 * Shows a mall product page in a web view, choosing one of two fixed pages by whether
 * ProductManager.isModel847d accepts the device passed in the device extra. The title bar shows
 * each page's own title. Both the bar's left button and the back key step back through web history
 * before the activity is left.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

//滤芯购买
public class PinkeFilterBuyActivity extends SimpleWebViewActivity {

    private Device device;
    private static final String MALL_URL_PRIMARY = "http://mall.example/mall/detail/3424.html?wid=1182&productid=3424";
    private static final String MALL_URL_SECONDARY = "http://mall.example/mall/detail/4395.html?wid=39&productid=4395";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read from the launching intent; getUrl depends on it.
        device = (Device) intent.getSerializableExtra("device");
        // Blank until onReceivedTitle supplies the page title.
        navigationBar.setCenterTitleText("");
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        navigationBar.setCenterTitleText(title);
    }


    @Override
    public void onBarLeftClick(View v) {
        if (canGoBack()) {
            goBack();
        } else {
            finish();
        }
    }

    @Override
    public String getUrl() {
        if (ProductManager.isModel847d(device)) {
            return MALL_URL_PRIMARY;
        } else {
            return MALL_URL_SECONDARY;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, or back with no history left, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
