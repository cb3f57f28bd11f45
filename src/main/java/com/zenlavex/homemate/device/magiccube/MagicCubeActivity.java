/*
 * Main screen of the universal remote hub: it shows a picture chosen by product flag and the
 * number of remotes already added, and opens the add or list screens. onCreate sets the layout and
 * runs initView, which also fills in a missing hub country code for admins. onResume recounts the
 * added remotes through DeviceDao2 each time the screen returns and sets the title. onNewIntent
 * swaps in a new device, and the onResume that follows refreshes the views for it.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;

/**
 * Description:万能摇控主页面
 *
 */
public class MagicCubeActivity extends BaseControlActivity {


   private LinearLayout addLayout;
    private TextView deviceCountView;
    private LinearLayout addedNumLayout;
    private NavigationBar navigationBar;
    private ImageView picView;//家居布置图
    /**
     * Count of added remotes, refreshed in each onResume; opening the list screen is allowed only
     * when it is above zero.
     */
    private int deviceCount;






    private void initView() {
        isShouldFinish = true;
        addedNumLayout = (LinearLayout) findViewById(R.id.ll_device_added_num);
        addLayout = (LinearLayout) findViewById(R.id.deviceAdd);
        deviceCountView = (TextView) findViewById(R.id.deviceAddedNum);
        navigationBar = findViewById(R.id.navigationBar);
        picView=findViewById(R.id.iv_pic);
        // This local uid shadows the inherited field and is filled only when a device is present.
        String uid = "";
        if(device!=null) {
            uid = device.getUid();
            // Flag-1 devices get a different layout picture; without a device the picture is left
            // unchanged.
            if (ProductManager.isFlag1Device(device)) {
                picView.setImageResource(R.drawable.bg_xiaoyuan);
            } else {
                picView.setImageResource(R.drawable.pic_fang);
            }
        }
        //当前uid没有保存国家编码时，用上次保存的国家编码及其对应的国家名称补存
        if(FamilyHelper.isCurrentUserAdmin()&& TextUtils
                .isEmpty(AcStatePreferences.getHubCountryCode(uid))){
            String countryCode=AcStatePreferences.getSavedCountryCode();
            if(!TextUtils.isEmpty(countryCode)){
                AcStatePreferences.saveCountry(uid,AcStatePreferences.getSavedCountryCode(),
                        DeviceTypeUtil2.getCountryName(countryCode));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Add or edit opens RemoteAddActivity for the same hub device.
            case R.id.deviceAdd: {//点击添加或编辑
                Intent intent = new Intent(this, RemoteAddActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            }
            case R.id.ll_device_added_num:{
                MyLogger.hlog().i("已添加设备数量：" + deviceCount);
                // The click is logged but ignored when nothing has been added; onResume also makes
                // this layout non-clickable in that case.
                if (deviceCount > 0) {
                    ActivityNavigator.startDeviceActivity(this, RemoteControlListActivity.class, device);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allone_control);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable excEntity = intent.getSerializableExtra("device");
        // Only a Device extra replaces the current device and its id, uid and name; a missing or
        // different extra keeps the old ones.
        if (excEntity != null && excEntity instanceof Device) {
            device = (Device) excEntity;
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceName = device.getDeviceName();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // 更新设备数量
            deviceCount = DeviceDao2.getInstance().sortByModelType(device).size();
            deviceCountView.setText(deviceCount + "");
            navigationBar.setCenterTitleText(device.getDeviceName());
            if (addedNumLayout != null) {
                addedNumLayout.setClickable(deviceCount > 0);
            }
        }
    }
}
