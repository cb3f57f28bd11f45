/*
 * Debug screen that runs an action when the first test button is tapped. The action reads two
 * phone identifiers through DeviceIdUtil2, one via readMediaDrmId and one via
 * getAndroidIdOrRandom, and logs them raw at debug level and MD5-hashed at verbose level. The
 * second test button has no action, and the navigation bar is only looked up once the layout is
 * set.
 */
package com.zenlavex.homemate.common.debug;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.DeviceIdUtil2;

public class TestActivity extends BaseActivity {

    NavigationBar navigationBar;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_test_1) {
            String phoneUniqueDeviceId = DeviceIdUtil2.readMediaDrmId();
            String phoneUniqueId = DeviceIdUtil2.getAndroidIdOrRandom(ViHomeProApp.getAppContext());
            MyLogger.kLog().d("phoneUniqueDeviceId=" + phoneUniqueDeviceId + ",phoneUniqueId=" + phoneUniqueId);
            MyLogger.kLog().v("phoneUniqueDeviceId=" + Md5Util.md5(phoneUniqueDeviceId) + ",phoneUniqueId=" + Md5Util.md5(phoneUniqueId));
        } else if (view.getId() == R.id.btn_test_2) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
    }

}
