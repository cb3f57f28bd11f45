/*
 * Lets the user choose a detection range for the device passed in the Intent, with two paths
 * chosen by ProductManager.isSubDeviceRangeDevice. For ordinary devices the list holds the
 * integers 1 to 3. A tap parses the row's content description and sends it through
 * DeviceSettingModel.setUserScene, stopping any earlier request first. For sub-device range
 * devices the list switches to the string levels high, medium and low, and the current level is
 * read from an EnumPropertyMap keyed "presence"/"detectionRange". A tap then sends the chosen
 * string as a property through a DeviceControlCommands created on first use. Both paths finish the
 * activity on success and toast the error otherwise.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.callback.ResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.device.manage.InspectionRangeAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 设备的检测范围选择器
 */
public class DeviceInspectionRangeSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Device device;
    private NavigationBar navigationBar;
    private DeviceSettingModel request;
    private int range;
    private InspectionRangeAdapter adapter;
    private boolean onlyToServer;

    /**
     * Options for the ordinary path. The adapter is always constructed with these, even when the
     * level strings replace them later.
     */
    private List<Integer> buildRangeOptions() {
        List<Integer> options = new ArrayList<>();
        options.add(1);
        options.add(2);
        options.add(3);
        return options;
    }

    /**
     * The rows appear in this order: high first, low last.
     */
    private List<String> buildLevelOptions() {
        List<String> options = new ArrayList<>();
        options.add(PowerLevel.HIGH);
        options.add(PowerLevel.MEDIUM);
        options.add(PowerLevel.LOW);

        return options;
    }

    /**
     * 发送检测范围设置
     */
    private void sendRange(int range) {
        if (device != null) {
            navigationBar.showLoadProgressBar();
            // Stopping the previous request before replacing the field keeps a quick second tap
            // from leaving two live listeners on this screen.
            BaseRequest2.stopRequests(request);
            request = new DeviceSettingModel(mAppContext);
            request.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    navigationBar.cancelLoadProgressBar(true);
                    BaseRequest2.stopRequests(request);
                    if (event.isSuccess()) {
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });

            // setUserScene is the call that carries the chosen range value here, together with the
            // device uid, device id and userName.
            request.setUserScene(device.getUid(), device.getDeviceId(), userName, range, onlyToServer);
        }
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.livingexist_inspection_range));
        ListView lvAlarmDelayTime = (ListView) findViewById(R.id.lv_media_type);
        List<Integer> options = buildRangeOptions();
        adapter = new InspectionRangeAdapter(mAppContext, options, range);
        // The same check is repeated in onItemClick with the same device, so the tap handler
        // matches the kind of list built here.
        if (ProductManager.isSubDeviceRangeDevice(device)) {
            adapter.setOptions(buildLevelOptions());
            EnumPropertyMap subDeviceMap = new EnumPropertyMap("presence", "detectionRange");
            // The current level is looked up by device id under the same
            // "presence"/"detectionRange" keys that sendDetectionRange writes.
            String selectText = subDeviceMap.getObjectValue(device.getDeviceId());
            adapter.setSelectedOption(selectText);
        }
        lvAlarmDelayTime.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lvAlarmDelayTime.setOnItemClickListener(this);
    }

    private void init() {
        findViews();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_range);

        Intent intent = getIntent();
        device = (Device) getIntent().getSerializableExtra("device");
        // With no "inspectionRange" extra the starting value is 3.
        range = intent.getIntExtra("inspectionRange", 3);
        onlyToServer = intent.getBooleanExtra("isOnlyToServer", false);

        MyLogger.kLog().d("inspectionRange:" + range);

        init();
    }

    @Override
    protected void onDestroy() {
        BaseRequest2.stopRequests(request);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (ProductManager.isSubDeviceRangeDevice(device)) {
            String detectionRange = view.getContentDescription() + "";
            // The request goes out first and the selection is updated at once, without waiting for
            // the control result. Success then closes the screen.
            sendDetectionRange(detectionRange);
            adapter.setSelectedOption(detectionRange);
            adapter.notifyDataSetChanged();
        } else {
            // As in the level path, the value is read from the row's content description, so the
            // adapter must set the number there.
            String rangeValue = view.getContentDescription() + "";

            try {
                int range = ConvertUtils.toInteger(rangeValue);
                this.range = range;
                // setSelectedLevel is the integer counterpart of setSelectedOption used for string
                // levels.
                adapter.setSelectedLevel(range);
                sendRange(this.range);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

        }

    }

    /**
     * 检测灵敏度等级及其显示文字
     */
    public static class PowerLevel {

        public static final String LOW = "low";
        public static final String MEDIUM = "medium";
        public static final String HIGH = "high";

        /**
         * Maps a stored level to its display text. Any value equal to neither low nor medium falls
         * to the high label.
         */
        public static String getLabel(String value) {

            Context context = ViHomeProApp.getAppContext();

            if (StringUtil2.isEqual(value, LOW)) {
                return context.getString(R.string.ble_status_power_low);
            } else if (StringUtil2.isEqual(value, MEDIUM)) {
                return context.getString(R.string.ble_status_power_middle);
            } else {
                return context.getString(R.string.ble_status_power_high);
            }

        }
    }

    /**
     * Created on first use in sendDetectionRange and reused for later taps, so only one result
     * listener exists.
     */
    private DeviceControlCommands controller;

    private void sendDetectionRange(String detectionRangeValue) {
        if (controller == null) {
            controller = new DeviceControlCommands(mAppContext) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    // Closes the progress dialog opened by showDialog in sendDetectionRange,
                    // whatever the result.
                    DeviceInspectionRangeSetActivity.this.dismissDialog();
                    int errorCode = controlResult.errorCode;
                    // An errorCode of 0 means the property was accepted. Any other code is shown
                    // as a toast and the screen stays open.
                    if (errorCode != 0) {
                        ToastUtil.showErrorToast(errorCode);
                    } else {
                        DeviceInspectionRangeSetActivity.this.finish();
                    }

                }
            };
        }
        showDialog();
        // Built with the same keys as the map in findViews, so the property written is the one
        // read back for the selection.
        BasePropertyMap basePropertyMap = new EnumPropertyMap("presence", "detectionRange");
        controller.sendProperty(device, basePropertyMap.getKey(), basePropertyMap.generateProperties(detectionRangeValue));
    }

}
