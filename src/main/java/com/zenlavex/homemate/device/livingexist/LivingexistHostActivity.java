/*
 * Hosts a device screen with two title tabs, a presence fragment on the left and a light fragment
 * on the right. It registers for device status reports. When a report for this device arrives, it
 * re-reads the stored status, recolors the title area and tabs, and passes the status to whichever
 * fragments exist. The presence fragment is added at creation, and the light fragment is created
 * on the first right-tab click. Tab switches hide one fragment and show the other. The listener
 * registration is removed again in onDestroy.
 */
package com.zenlavex.homemate.device.livingexist;

import app.callback.DeviceStatusListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class LivingexistHostActivity extends BaseControlActivity implements View.OnClickListener, DeviceStatusListener {


    private NavigationBar navigationBar;
    private TextView leftTab;//存在tab
    private TextView rightTab;//照度tab
    private LinearLayout titleLayout;//标题区域布局

    private LivingexistPeopleFragment peopleFragment;//存在的界面
    private LivingexistLightFragment lightFragment;//照度界面

    /**
     * Stays null until initAlarmControl is called; until then the alarm start and stop actions do
     * nothing.
     */
    private DeviceControlCommands alarmControl;//告警相关的

    /**
     * Stays null until initData finds a stored status. Until then tab styling returns early and
     * tab clicks are ignored.
     */
    private DeviceStatus deviceStatus;//设备当前状态
    /**
     * 0 selects the left presence tab and 1 the right light tab; it decides which branch of
     * updateTabStyle runs.
     */
    private int selectedTab = 0;//默认选中左侧


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingexist_host);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.transparent), false);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        enableCheckModelOnline = false;

        leftTab = (TextView) findViewById(R.id.title_tab_left);
        rightTab = (TextView) findViewById(R.id.title_tab_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.title_ll);
        initStatusBar(findViewById(R.id.status_bar));
        // Paired with the unregister call in onDestroy so reports stop reaching this activity once
        // it is gone.
        DeviceStatusManager.getInstance(mContext).registerNewPropertyReport2(this);
        // Users who are not admins of the current family do not see the right image of the
        // navigation bar.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            navigationBar.setRightImageViewVisibility(View.GONE);
        }
        //第一次进入默认是加载存在fragment
        peopleFragment = new LivingexistPeopleFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("device", device);
        peopleFragment.setArguments(bd);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, peopleFragment).commitAllowingStateLoss();
        initData();
        updateTabStyle();//设置tab的样式

    }


    public boolean isDeviceStatusHidden() {
        return false;
    }

    @Override
    public void onDeviceStatusChange(Device d, DeviceStatus status, PayloadData payloadData) {
        // Reports for other devices are ignored. The stored status is re-read instead of using the
        // status passed in.
        if (d != null && d.getDeviceId().equals(deviceId)) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(this).unregisterNewPropertyReport(this);
        // Drops any pending messages so nothing runs against this activity after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void initAlarmControl() {
        alarmControl = new DeviceControlCommands(mContext) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                // Only failures give feedback, as an error toast for the result code; a success
                // shows nothing.
                if (controlResult.errorCode != 0) {
                    ToastUtil.showErrorToast(controlResult.errorCode);
                }
            }
        };
    }


    public void initData() {
        // Without a device id there is no status to look up, so the tabs and fragments keep their
        // current state.
        if (device == null || device.getDeviceId() == null) {
            return;
        }
        deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(device.getDeviceId());
        updateTabStyle();
        if (peopleFragment != null) {
            peopleFragment.updateStatus(deviceStatus);
        }
        // The light fragment is only updated once it exists, after the first right-tab click.
        if (lightFragment != null) {
            lightFragment.updateStatus(deviceStatus);
        }
    }

    /**
     * 根据deviceStatus 设置titlebar和tab的颜色等
     */
    public void updateTabStyle() {
        if (deviceStatus == null) {
            return;
        }
        if (selectedTab == 0) {
            leftTab.setBackgroundResource(R.drawable.bg_title_tab_left_select);
            rightTab.setBackgroundResource(R.drawable.bg_title_tab_right_normal);
            rightTab.setTextColor(0xffffffff);
            if (deviceStatus.isOnline()) {
                if (deviceStatus.getValue1() == 0) {
                    leftTab.setTextColor(getResources().getColor(R.color.color_989090));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_989090));
                } else {
                    leftTab.setTextColor(getResources().getColor(R.color.color_628BDC));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_648EE0));
                }
            } else {
                leftTab.setTextColor(getResources().getColor(R.color.color_979797));
                titleLayout.setBackgroundColor(getResources().getColor(R.color.color_979797));
            }
        } else {
            rightTab.setBackgroundResource(R.drawable.bg_title_tab_right_select);
            leftTab.setBackgroundResource(R.drawable.bg_title_tab_left_normal);
            leftTab.setTextColor(0xffffffff);

            if (deviceStatus.isOnline()) {
                int light = deviceStatus.getValue2();
                if (light < 5) {
                    rightTab.setTextColor(getResources().getColor(R.color.color_2D2E2F));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_2D2E2F));
                } else if (light < 10) {
                    rightTab.setTextColor(getResources().getColor(R.color.color_A29B88));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_A29B88));
                } else if (light < 100) {
                    rightTab.setTextColor(getResources().getColor(R.color.color_E5CE8F));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_E5CE8F));
                } else {
                    rightTab.setTextColor(getResources().getColor(R.color.color_FEC739));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_FEC739));
                }
            } else {
                rightTab.setTextColor(getResources().getColor(R.color.color_979797));
                titleLayout.setBackgroundColor(getResources().getColor(R.color.color_979797));
            }
        }
    }

    private void startAlarmDevice() {
        // Sends nothing unless initAlarmControl has run and a device is set.
        if (alarmControl != null && device != null) {
            alarmControl.startAlarm(this.device.getUid(),this.device.getDeviceId());
        }
    }

    private void stopAlarmDevice() {
        if (alarmControl != null && device != null) {
            alarmControl.stopAlarm(device.getUid(),device.getDeviceId());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_alarm:
                startAlarmDevice();
                break;
            case R.id.btn_stop_alarm:
                stopAlarmDevice();
                break;
            case R.id.stateList:
                Intent it = new Intent(this, SensorStatusRecordActivity.class);
                it.putExtra("device", device);
                startActivity(it);
                break;
            case R.id.title_tab_left:
                // Switching is blocked until a status has loaded, because updateTabStyle needs it
                // to color the tabs.
                if (deviceStatus == null) {
                    return;
                }
                selectedTab = 0;
                updateTabStyle();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                //如果peopleFragment为空，则新建立一个，否则直接显示
                if (peopleFragment == null) {
                    peopleFragment = new LivingexistPeopleFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable("device", device);
                    peopleFragment.setArguments(bd);
                }
                //隐藏另一个fragment
                if (lightFragment != null) {
                    transaction.hide(lightFragment);
                }
                transaction.show(peopleFragment);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.title_tab_right:
                if (deviceStatus == null) {
                    return;
                }
                selectedTab = 1;
                updateTabStyle();
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                // Every selection hides the presence fragment; the first adds the light fragment,
                // and later selections show the existing one.
                transaction1.hide(peopleFragment);
                if (lightFragment == null) {
                    lightFragment = new LivingexistLightFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable("device", device);
                    lightFragment.setArguments(bd);
                    transaction1.add(R.id.fragmentContent, lightFragment);
                } else {
                    transaction1.show(lightFragment);
                }
                transaction1.commitAllowingStateLoss();
                // Pushes the current status right away, because a newly created light fragment has
                // not received any update from initData.
                lightFragment.updateStatus(deviceStatus);
                break;
            default:
                break;
        }
    }



}
