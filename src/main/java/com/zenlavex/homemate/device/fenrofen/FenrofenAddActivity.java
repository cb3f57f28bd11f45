/*
 * Entry activity for adding a camera. On a fresh start it copies the intent extras into arguments
 * and shows a first fragment chosen by the add-device scheme. It initializes the camera SDK on
 * every creation.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.fenrofen.FenrofenSdkHelper;

/**
 * 觅睿摄像头添加界面
 */
public class FenrofenAddActivity extends BaseFragmentActivity {

    @Override
    protected int getContainerId() {
        return R.id.activity_fenrofen_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on restore, because the fragment manager brings back the fragment it already
        // holds; adding again would stack a duplicate.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String deviceTypeName = intent.getStringExtra("deviceTypeName");
            AppProductType productType = (AppProductType) intent.getSerializableExtra("productType");
            String scheme = intent.getStringExtra("add_device_scheme");
            String activityFrom = intent.getStringExtra("activity_from");
            Fragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString("deviceTypeName", deviceTypeName);
            bundle.putSerializable("productType", productType);
            bundle.putString("add_device_scheme", scheme);
            bundle.putString("activity_from", activityFrom);
            if ("camera/NVR108P".equals(scheme)) {
                // NVR108P starts with connect type 1 preset; other schemes carry no connect type
                // here.
                bundle.putInt("connect_type_key", 1);
            }
            //大白、巨目先选择连接方式
            if (StringUtil2.isEqual("camera/dabai", scheme) || StringUtil2.isEqual("camera/jumu_s3", scheme)) {
                fragment = new FenrofenSelectConnectTypeFragment();
            } else {
                fragment = new FenrofenResetGuideFragment();
            }
            fragment.setArguments(bundle);
            // The tag and back-stack name are the fragment's simple class name, so it can be found
            // again by that name.
            getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
        //初始化SDK
        FenrofenSdkHelper.getInstance().init(getApplication(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
