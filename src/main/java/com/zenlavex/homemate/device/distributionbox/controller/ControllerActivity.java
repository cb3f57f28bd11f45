/*
 * Shows a control screen for one distribution box device: a data fragment, an on/off switch and a
 * chart of hourly averages. onCreate builds the views, hands the chart its shared hour list, then
 * draws cached hourly data and asks SensorAverageModel for fresh averages. Results come back
 * through onResultReturn, which refreshes the chart or the data and switch panels. The switch
 * reads the cached mains alarm mask and, when it is clear, opens a confirm dialog that sends
 * turnOn or turnOff. onResume decides whether the title bar's right button opens the more menu or
 * the settings page.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxDataFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxV2DataFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.SensorAverageModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ChartViewLayout;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import java.util.ArrayList;
import java.util.List;

import app.callback.ExtendedResultListener;

/**
 * 电控面板
 */
public class ControllerActivity extends BaseControlActivity implements ExtendedResultListener {
    private NavigationBar navigationBar;
    private View dataView;
    private View onOffView;
    /**
     * Chosen once in initView by device type and added to the fragmentContent container with the
     * device as its argument.
     */
    private Fragment dataFragment;
    private SwitchButton onOffButton;

    private MyScrollView scrollView;
    /** true: the title bar's right button opens the more menu; false: it opens the settings. */
    private boolean showMoreMenu;
    /**
     * Cached by refreshOnOffState and read by showSwitchDialog to decide whether the dialog offers
     * on or off.
     */
    private DeviceStatus deviceStatus;
    private DeviceStatusDao deviceStatusDao;
    private DistributionBoxData distributionBoxData;

    private ChartViewLayout chartView;
    /**
     * Handed to the chart once in initChartData and later cleared and refilled in place by
     * refreshChart, so the chart and this activity share the same list object.
     */
    private List<AvgConcentrationHour> avgConcentrationHours = new ArrayList<>();
    private SensorAverageModel distributionBoxModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must create chartView and navigationBar before initChartData
        // and initData use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        deviceStatusDao = DeviceStatusDao.getInstance();
        initView();
        initChartData();
        initData();
    }


    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);
        dataView = findViewById(R.id.dataView);
        onOffButton = findViewById(R.id.onOff);
        onOffButton.setOnClickListener(this);

        chartView = findViewById(R.id.chartView);
        chartView.setDrawBreak(true);
        chartView.setShowNoData(true);
        chartView.setLeftLevelTextColor(getResources().getColor(R.color.energy_bar));

        navigationBar = findViewById(R.id.navigationBar);
        onOffView = findViewById(R.id.onOffView);
        // Type 64 gets DistributionBoxDataFragment; every other type gets
        // DistributionBoxV2DataFragment.
        if (device.getDeviceType() == 64) {
            dataFragment = new DistributionBoxDataFragment();
        } else {
            dataFragment = new DistributionBoxV2DataFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        dataFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the fragment be added even if state has already been saved,
        // at the cost of that transaction not being kept in saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, dataFragment).commitAllowingStateLoss();
    }

    /**
     * Last hourly data read from SensorHourDataDao, replaced each time the chart is reloaded.
     */
    private List<SensorHourData> sensorHourDataList;

    private void initData() {
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            refreshOnOffState();
            distributionBoxModel = new SensorAverageModel(this);
            distributionBoxModel.setEventDataListener(this);
            // The remote query answers later through onResultReturn; the lines below draw whatever
            // is already stored locally so the chart is not empty while waiting.
            distributionBoxModel.querySensorAverage(device.getUid(), familyId, device.getDeviceId(), 8);
            sensorHourDataList = new SensorHourDataDao().queryDataListDesc(familyId, deviceId, 8);
            refreshChart(sensorHourDataList);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
            // With shutdown active the on/off panel is hidden and the right button goes to
            // settings, shown only to an admin; otherwise the panel is shown and the right button
            // opens the more menu.
            if (DeviceHelper2.isShutdownActive(device)) {
                navigationBar.setRightImage(R.drawable.btn_navbar_setting_black);
                onOffView.setVisibility(View.GONE);
                showMoreMenu = false;
                navigationBar.setRightImageVisibilityState(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.INVISIBLE);
            } else {
                navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
                onOffView.setVisibility(View.VISIBLE);
                showMoreMenu = true;
            }

        }
    }

    @Override
    public void onDeviceStatusChanged(String uid, int deviceType, int devId, int channelNumber, int value1, int value2, int value3, PayloadData payloadData) {
        // The pushed channel and values are not used; the state is always re-read from
        // DeviceStatusDao.
        refreshOnOffState();
    }


    @Override
    public void onBarRightClick(View rightView) {
        if (showMoreMenu) {
            showSelectPopupMenu(rightView);
        } else {
            super.onBarRightClick(rightView);
        }
    }

    /**
     * 检测电流过载和电压告警，无告警才给开关，否则给提示
     */
    private void checkMainsAlarmAndToggle() {
        DistributionBoxCacheData cacheData = DeviceHelper2.getDistributionBoxCacheData(deviceId);
        if (cacheData != null) {
            // For example a mask of 0x06 has both 0x02 and 0x04 set, so the 0x02 voltage overload
            // tip wins and no dialog opens.
            int alarm = cacheData.getMainsAlarmMask();
            // The mask is matched by bit, so any set 0x01, 0x02 or 0x04 bit blocks the toggle with
            // a tip, checked in the order 0x02, 0x04, 0x01. Other values fall to default and open
            // the switch dialog. With no cached data the dialog opens as well.
            switch ((alarm & 0x02) != 0 ? 0x02 : (alarm & 0x04) != 0 ? 0x04 : alarm & 0x01) {
                default:
                    showSwitchDialog();
                    break;
                case 0x02:
                    ToastUtil.showToast(R.string.controllor_voltage_overload_tip);
                    break;
                case 0x04:
                    ToastUtil.showToast(R.string.controllor_current_overload_tip);
                    break;
                case 0x01:
                    ToastUtil.showToast(R.string.controllor_voltage_lack_tip);
                    break;
            }
        } else {
            showSwitchDialog();
        }
    }

    private void initChartData() {
        chartView.setInitData(this, 0, 9, avgConcentrationHours);
    }

    /**
     * Returns true for a null list, an empty list, or a list where every average is null; a single
     * non-null average makes it false.
     */
    private boolean isAllDataEmpty(List<SensorHourData> dataList){
        if (dataList != null) {
            for (SensorHourData data:dataList){
                if (data.getAverage() != null){
                    return false;
                }
            }
        }
        return true;
    }
    private void refreshChart(List<SensorHourData> dataList) {
        // Set even for a null list, in which case the old entries stay in avgConcentrationHours
        // and only the no-data flag changes.
        chartView.setShowNoData(isAllDataEmpty(dataList));
        if (dataList != null) {
            avgConcentrationHours.clear();
            for (SensorHourData hourData : dataList) {
                AvgConcentrationHour hour = new AvgConcentrationHour();
                // Hours without an average are still added, marked null, so the chart keeps one
                // slot per hour in the list's order.
                if (hourData.getAverage() == null) {
                    hour.setNull(true);
                    hour.setHour(hourData.getTime());
                    avgConcentrationHours.add(hour);
                } else {
                    // The stored average is divided by ten, so an average of 2305 is drawn as
                    // 230.5.
                    float value = hourData.getAverage()/10f;
                    MyLogger.jLog().d(value);
                    hour.setAvgDistributionBox(value);
                    hour.setHour(hourData.getTime());
                    avgConcentrationHours.add(hour);
                }
            }
            // Refilling the shared list and then calling freshAdapter redraws the chart with the
            // new entries.
            chartView.freshAdapter(avgConcentrationHours);
        }
    }

    private void showSwitchDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        String leftTitle = null;
        String rightTitle = null;
        // A missing status is treated as on, as the switch and the box's list draw it, so the
        // dialog offers to turn the device off.
        if (deviceStatus == null || deviceStatus.isOpen()) {
            leftTitle = mContext.getString(R.string.controller_switch_open_tip);
            rightTitle = getString(R.string.controller_switch_dialog_right_off);
        } else {
            leftTitle = mContext.getString(R.string.controller_switch_off_tip);
            rightTitle = getString(R.string.controller_switch_dialog_right_open);
        }
        final String rightText = rightTitle;
        // Only the right button gets a listener; the null first entry leaves the left button
        // without a click action.
        dialog.showTwoBtnCustomDialog(leftTitle, rightTitle, new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                navigationBar.showLoadProgressBar();
                // The action is chosen by comparing the right button's text with the open label,
                // so the two labels must stay distinct strings.
                if (rightText.equals(getString(R.string.controller_switch_dialog_right_open))) {
                    // This activity is passed as the result listener, and its onResultReturn
                    // cancels the progress bar shown just above.
                    DeviceControlApi.turnOn(uid, deviceId, 0, ControllerActivity.this);
                } else {
                    DeviceControlApi.turnOff(uid, deviceId, 0, ControllerActivity.this);

                }
            }
        }});
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The fast-click guard runs after super.onClick, so only this class's handling is skipped
        // on rapid taps.
        if (!ClickUtil.isFastClick()) {
            int id = v.getId();
            if (id == R.id.onOff) {
                checkMainsAlarmAndToggle();
            } else if (id == R.id.electricView) {

                Intent intent = new Intent(this, EnergyStatisticActivity.class);
                intent.putExtra("device", device);
                // The extra flag lets EnergyStatisticActivity know the device is a distribution
                // box.
                intent.putExtra("key_is_distribution", true);
                startActivity(intent);
            }
        }

    }

    /**
     * 刷新开关状态
     */
    private void refreshOnOffState() {
        deviceStatus = deviceStatusDao.getStatusByDeviceId(device.getDeviceId());
        if (deviceStatus != null) {
            onOffButton.setIsOn(deviceStatus.isOpen(), true);
        } else {
            // With no stored status the switch is drawn as on, matching the on-case of
            // showSwitchDialog.
            onOffButton.setIsOn(true, true);
        }

        DeviceSetting powerProtectSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "enable_protect");
        // Admins always keep the right button here; a non-admin loses it only when the
        // enable_protect setting exists and is enabled.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            if (powerProtectSetting != null && powerProtectSetting.isEnable()) {
                //如果是用户则去掉右边按钮
                navigationBar.setRightImageViewVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        navigationBar.cancelLoadProgressBar();
        // Command 163 reloads the hourly data from the local DAO rather than reading it from the
        // event.
        if (event.getCmd() == 163 && event.isSuccess()) {
            if (event.isSuccess()) {
                sensorHourDataList = new SensorHourDataDao().queryDataListDesc(familyId, deviceId, 8);
                refreshChart(sensorHourDataList);
            }
        } else if (event.getCmd() == 169 && event.isSuccess()) {

            // The cast relies on every successful command 169 event being a
            // DistributionBoxDataQueryEvent.
            DistributionBoxDataQueryEvent distributionBoxDataQueryEvent = (DistributionBoxDataQueryEvent) event;
            distributionBoxData = distributionBoxDataQueryEvent.getDistributionBoxData();
            if (distributionBoxData != null && distributionBoxData.getAttributeId() == 0) {
                // Only attribute 0 is acted on: a value above zero shows the data and on/off
                // panels, and zero or less hides both.
                dataView.setVisibility((distributionBoxData.getAttrValue() > 0) ? View.VISIBLE : View.GONE);
                onOffView.setVisibility((distributionBoxData.getAttrValue() > 0) ? View.VISIBLE : View.GONE);
            }
        } else if (!event.isSuccess()) {
            ToastUtil.showErrorToast(event.getResult());
        }
    }

    public void showSelectPopupMenu(View v) {
        SelectMenuPopup popup = new SelectMenuPopup(this);
        if (FamilyHelper.isCurrentUserAdmin()) {
            // With a non-admin user and shutdown active the popup would have no items.
            popup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        if (!DeviceHelper2.isShutdownActive(device)) {
            popup.addAction(new SelectMenu(getString(R.string.timing)));
        }
        popup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu menu, int position) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                // Any item whose title is not the timing label, or a null item, opens the settings
                // page.
                if (menu != null && getString(R.string.timing).equalsIgnoreCase(menu.getTitle())) {
                    intent.setClass(ControllerActivity.this, DeviceTimingListActivity.class);
                } else {
                    intent.setClass(ControllerActivity.this, BaseDeviceSettingActivity.class);
                }
                ControllerActivity.this.startActivity(intent);
            }
        });
        popup.show(v);
    }

}
