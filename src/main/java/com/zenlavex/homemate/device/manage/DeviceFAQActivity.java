/*
 * Shows an FAQ or manual web page for a device, taking the URL and title from the Device passed in
 * the intent extra "device". A device of type 101 gets one of two shop pages, chosen by
 * ProductManager.isModel847d, along with the manual title. Any other device, or no device, gets
 * the FAQ page for the system language and the default FAQ title.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * @ClassName DeviceFAQActivity
 */
public class DeviceFAQActivity extends SimpleWebViewActivity {

    String faqUrl;
    private Device device;

    @Override
    public String getUrl() {
        if (device != null){
            if (device.getDeviceType() != 101){
                selectFaqUrl();
            }else {
                // ProductManager.isModel847d picks between the two type-101 pages.
                faqUrl = ProductManager.isModel847d(device) ? "http://shop.partner.example/mall/h5page?id=262" : "http://shop.partner.example/mall/h5page/895.html?id=895&dealerid=0&tip=0";
            }
        }else {
            selectFaqUrl();
        }
        return faqUrl;
    }

    @Override
    public String getWebTitle() {
        String faq_coco = getString(R.string.faq_coco);
        if (device != null && device.getDeviceType() == 101){
            faq_coco = getString(R.string.all_manual);
        }
        return faq_coco;
    }

    @Override
    public boolean isAutoZoom() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUrl and getWebTitle both read this field. If either runs before this line, device is
        // still null, so the language-based FAQ page and the default title are used.
        device = (Device) getIntent().getSerializableExtra("device");
    }

    private void selectFaqUrl() {
        // Simplified Chinese is checked before Traditional Chinese, and every other language falls
        // back to the English page.
        if (CommonUtil2.isChinese()) {
            faqUrl = "https://www.smarthome.example/software/COCOFAQ_CN.html";
        } else if (CommonUtil2.isTraditionalChinese()) {
            faqUrl = "https://www.smarthome.example/software/COCOFAQ_ZH.html";
        } else {
            faqUrl = "https://www.smarthome.example/software/COCOFAQ_EN.html";
        }
    }
}
