/*
 * Shows an RF hub: how many sub-devices share its uid, a button to add one, and a link to their
 * list. onResume recounts from DeviceDao2, so the number refreshes after the user comes back from
 * the add or list screens. Adding goes through MatchBrandActivity, whose OK result may carry the
 * next screen to open. On creation, admins also seed the hub's stored country from the current
 * country code.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * RF集线器控制页面
 */
public class RfHubControlActivity extends BaseControlActivity {

    private NavigationBar titleBar;

    private LinearLayout deviceAddedLayout;
    private LinearLayout addDeviceLayout;
    private TextView addedNumText;

    private int addedDeviceCount;   //已经添加的RF子设备数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_hub);
        initView();
    }

    private void initView() {
        deviceAddedLayout = (LinearLayout) findViewById(R.id.ll_device_added_num);
        addDeviceLayout = (LinearLayout) findViewById(R.id.deviceAdd);
        addedNumText = (TextView) findViewById(R.id.deviceAddedNum);
        titleBar = (NavigationBar) findViewById(R.id.navigationBar);
        // Only runs for admins when no country is stored for this hub (uid) yet. The current code is
        // copied along with the country name derived from it, and an empty code is skipped.
        if (FamilyHelper.isCurrentUserAdmin() &&TextUtils.isEmpty(AcStatePreferences.getHubCountryCode(uid))) {
            String hubName = AcStatePreferences.getCurrentCountryCode();
            if(!TextUtils.isEmpty(hubName)) {
                AcStatePreferences.saveCountry(uid, AcStatePreferences.getCurrentCountryCode(),
                        DeviceTypeUtil2.getCountryName(hubName));
            }
        }


    }

    /**
     * 添加成功后，页面跳转
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes the hub page, and the request code is not checked. For example,
        // after a successful add, an intent returned in data opens in its place. Other results
        // leave the page as it is.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                startActivity(data);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deviceAdd) {     //添加设备
            Intent intent = new Intent(this, MatchBrandActivity.class);
            intent.putExtra("device", device);
            // Request code 0 is the only one started here, and onActivityResult relies on the
            // result code alone.
            startActivityForResult(intent, 0);
        } else if (id == R.id.ll_device_added_num) {   //已添加数量
            MyLogger.hlog().i("已添加设备数量：" + addedDeviceCount);
            // onResume also makes the layout unclickable when the count is zero; this check covers
            // any click that still arrives.
            if (addedDeviceCount > 0) {      //有已绑定过的子设备,跳转进入子设备列表
                ActivityNavigator.startDeviceActivity(this, RemoteControlListActivity.class, device);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Counts the devices under the hub's uid except type 67, the type the sub-device
            // settings look up as the owning hub. For example, three stored devices of which one
            // is type 67 show 2. Recounting on each resume picks up devices added or removed
            // elsewhere.
            addedDeviceCount = DeviceDao2.getInstance().queryByUidExcludingType(device.getUid(), 67).size();
            addedNumText.setText(addedDeviceCount + "");
            titleBar.setCenterTitleText(device.getDeviceName());
            if (deviceAddedLayout != null) {
                // The null check allows for a layout without this row; the count text above is set
                // without one.
                deviceAddedLayout.setClickable(addedDeviceCount > 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBarRightClick(View view) {
        // Opens settings directly for every user, with no admin check like the menu in
        // RfControlActivity.
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
