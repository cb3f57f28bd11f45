/*
 * Opens an H5 device page. Once the base activity has built the web view and read the address, it
 * finishes at once on a null or empty address. Otherwise it hands the view to an
 * H5PluginController and loads the page, passing itself as the control result listener. On destroy
 * it stops device control and releases the controller.
 */
package com.zenlavex.homemate.h5plugin.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.h5plugin.device.control.ControlResultListener;
import com.zenlavex.homemate.h5plugin.device.control.DeviceControlDispatcher;

/**
 * h5插件 - 使用h5来编写设备
 */

public class H5PluginActivity extends BaseH5PluginActivity implements ControlResultListener {

    private H5PluginController presenter;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(url)) {
            MyLogger.kLog().e("h5 url is empty.");
            finish();
            return;
        }
        presenter = new H5PluginController(this, webView, this);
        presenter.loadUrl(url);
    }

    @Override
    public void onResult(int customCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even after an early finish, so device control is stopped whether or not a page was
        // loaded.
        DeviceControlDispatcher.stopControl();
        // url为空时onCreate提前结束，presenter未创建
        if (presenter != null) {
            presenter.release();
        }
    }

}
