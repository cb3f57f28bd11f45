/*
 * Shows a sensor FAQ web page chosen from the device's model and the app's current language.
 * onCreate reads the Device from the launching Intent and then calls selectFaqUrl, which stores
 * the chosen address in faqUrl. The base web view activity reads that address through getUrl.
 * Three language branches map the same groups of model strings to pages that differ only in their
 * language suffix.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * 传感器FAQ
 * <p>
 * 根据设备型号和当前语言选择对应的FAQ页面
 */
public class SensorFAQActivity extends SimpleWebViewActivity {

    /**
     * Null until selectFaqUrl assigns it, and it stays null when the device is missing or its
     * model matches no case; getUrl returns this value unchanged.
     */
    private String faqUrl;

    /**
     * Taken from the "device" Intent extra in onCreate; it is null when the extra is absent.
     */
    private Device device;

    /**
     * Picks one of three language branches, then switches on the model string; a case sharing its
     * page with others falls through to the same assignment. There is no default case, so an
     * unknown model leaves faqUrl as it was.
     */
    private void selectFaqUrl() {
        // A missing device skips all selection, so getUrl yields null.
        if (device != null) {
            if (CommonUtil2.isChinese()) {
                // Switching on a String needs getModel() to return a non-null value, because a
                // null selector throws NullPointerException.
                switch (device.getModel()) {
                    // These three models share one page, as do the later grouped cases; adding a
                    // model to a group means adding its case in all three branches.
                    case "888a434f3cfc47f29ec4a3a03e9fc442":
                    case "898ca74409a740b28d5841661e72268d":
                    case "b467083cfc864f5e826459e5d8ea6079":
                        faqUrl = "https://help.example/temp_hum_cn.html";
                        break;
                    case "c3442b4ac59b4ba1a83119d938f283ab":
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        faqUrl = "https://help.example/smoke_cn.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421":
                    case "5efef8f5c636421fa723642ff62a1175":
                        faqUrl = "https://help.example/gas_cn.html";
                        break;
                    case "b7e305eb329f497384e966fe3fb0ac69":
                    case "da2edf1ded0d44e1815d06f45ce02029":
                    case "52debf035a1b4a66af56415474646c02":
                    case "2f077707a13f4120846e0775df7e2efe":
                        faqUrl = "https://help.example/water_cn.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        faqUrl = "https://help.example/co_cn.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                    case "72bd56c539ca4c7fba73a9be0ae0d19f":
                    case "34e25a8282064fc1939e5b777d5a805d":
                        faqUrl = "https://help.example/button_cn.html";
                        break;
                    // The only model here whose page is under a different path from the other
                    // cases.
                    case "8bacd6420d3d4a7f8015d42e1dc867a8":
                        faqUrl = "https://files.example/sensor/explain/temp_hum_air_cn.html";
                        break;
                }
            } else if (CommonUtil2.isTraditionalChinese()) {
                // Same model groups as the first branch, with the pages' "_zh" suffix.
                switch (device.getModel()) {
                    case "888a434f3cfc47f29ec4a3a03e9fc442":
                    case "898ca74409a740b28d5841661e72268d":
                    case "b467083cfc864f5e826459e5d8ea6079":
                        faqUrl = "https://help.example/temp_hum_zh.html";
                        break;
                    case "c3442b4ac59b4ba1a83119d938f283ab":
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        faqUrl = "https://help.example/smoke_zh.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421":
                    case "5efef8f5c636421fa723642ff62a1175":
                        faqUrl = "https://help.example/gas_zh.html";
                        break;
                    case "b7e305eb329f497384e966fe3fb0ac69":
                    case "da2edf1ded0d44e1815d06f45ce02029":
                    case "52debf035a1b4a66af56415474646c02":
                    case "2f077707a13f4120846e0775df7e2efe":
                        faqUrl = "https://help.example/water_zh.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        faqUrl = "https://help.example/co_zh.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                    case "72bd56c539ca4c7fba73a9be0ae0d19f":
                    case "34e25a8282064fc1939e5b777d5a805d":
                        faqUrl = "https://help.example/button_zh.html";
                        break;
                    case "8bacd6420d3d4a7f8015d42e1dc867a8":
                        faqUrl = "https://files.example/sensor/explain/temp_hum_air_zh.html";
                        break;
                }
            } else {
                switch (device.getModel()) {
                    case "888a434f3cfc47f29ec4a3a03e9fc442":
                    case "898ca74409a740b28d5841661e72268d":
                    case "b467083cfc864f5e826459e5d8ea6079":
                        faqUrl = "https://help.example/temp_hum_en.html";
                        break;
                    case "c3442b4ac59b4ba1a83119d938f283ab":
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        faqUrl = "https://help.example/smoke_en.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421":
                    case "5efef8f5c636421fa723642ff62a1175":
                        faqUrl = "https://help.example/gas_en.html";
                        break;
                    case "b7e305eb329f497384e966fe3fb0ac69":
                    case "da2edf1ded0d44e1815d06f45ce02029":
                    case "52debf035a1b4a66af56415474646c02":
                    case "2f077707a13f4120846e0775df7e2efe":
                        faqUrl = "https://help.example/water_en.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        faqUrl = "https://help.example/co_en.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                    case "72bd56c539ca4c7fba73a9be0ae0d19f":
                    case "34e25a8282064fc1939e5b777d5a805d":
                        faqUrl = "https://help.example/button_en.html";
                        break;
                    case "8bacd6420d3d4a7f8015d42e1dc867a8":
                        faqUrl = "https://files.example/sensor/explain/temp_hum_air_en.html";
                        break;
                }
            }
        }
    }

    /**
     * Always asks the base web view activity to zoom the page automatically.
     */
    @Override
    public boolean isAutoZoom() {
        return true;
    }

    /**
     * Hands the base activity the address chosen by selectFaqUrl, which may be null.
     */
    @Override
    public String getUrl() {
        return faqUrl;
    }

    /**
     * Runs the base activity's own setup first, then reads the device and chooses the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must have been put as a Serializable Device under the key "device", or the
        // cast throws ClassCastException.
        device = (Device) getIntent().getSerializableExtra("device");
        // Must come after the device is read, because the choice depends on its model.
        selectFaqUrl();

    }
}
