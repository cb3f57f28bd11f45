/*
 * Shows a mall index page in a web view, picking one of two fixed pages by whether
 * ProductManager.isModel847d accepts the device from the device extra. Each loaded page sets the
 * title bar text. Both the bar's left button and the back key go back through web history before
 * the activity closes.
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

//商城
public class PinkeMallActivity extends SimpleWebViewActivity {

    private Device device;
    private static final String MALL_INDEX_URL_PRIMARY = "http://mall.example/mall/index-1182.html";
    private static final String MALL_INDEX_URL_SECONDARY = "http://mall.example/mall/index-39.html?wid=39";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // PinkeWaterSettingFragment's mall row puts the device under this key.
        device = (Device) intent.getSerializableExtra("device");
        navigationBar.setCenterTitleText("");
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        navigationBar.setCenterTitleText(title);
    }


    @Override
    public void onBarLeftClick(View v) {
        // With no web history left, the activity finishes.
        if (canGoBack()) {
            goBack();
        } else {
            finish();
        }
    }

    @Override
    public String getUrl() {
        if(ProductManager.isModel847d(device)){
            return MALL_INDEX_URL_PRIMARY;
        }else{
            return MALL_INDEX_URL_SECONDARY;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
