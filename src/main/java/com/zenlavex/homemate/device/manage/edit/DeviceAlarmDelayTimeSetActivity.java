/*
 * Lets the user pick an alarm delay for the device passed in the launching Intent, then sends the
 * pick to the device settings request. onCreate reads the "device", "delayTime" and
 * "isOnlyToServer" extras before init builds the list, so the adapter is built with the current
 * delay. A tap reads the value from the row view, updates the adapter's selection and calls
 * sendDelayTime. sendDelayTime stops any earlier request before starting a new one. The screen
 * closes on success and shows an error toast otherwise, and onDestroy stops whatever request is
 * still held.
 */
package com.zenlavex.homemate.device.manage.edit;

import app.callback.ResultListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.DelayTimeAdapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 报警延时时长选择器
 */
public class DeviceAlarmDelayTimeSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Device device;
    private NavigationBar navigationBar;
    private DeviceSettingModel request;
    private int delayTime;
    private DelayTimeAdapter adapter;
    private boolean onlyToServer;

    /**
     * The adapter shows these values in this order, and a tap sends back whichever value the
     * tapped row carries.
     */
    private List<Integer> buildDelayOptions() {
        List<Integer> options = new ArrayList<>();
        options.add(0);
        options.add(15);
        options.add(30);
        options.add(60);
        options.add(120);
        options.add(180);
        options.add(240);
        options.add(300);
        return options;
    }


    /**
     * 发送报警延时设置
     */
    private void sendDelayTime(int delay) {
        if (device != null) {
            navigationBar.showLoadProgressBar();
            // The earlier request is stopped before the field is replaced, so only the newest
            // request's listener stays tied to the field.
            BaseRequest2.stopRequests(request);
            request = new DeviceSettingModel(mAppContext);
            request.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // The progress bar is cleared on both outcomes. On failure the screen stays
                    // open so another value can be picked.
                    navigationBar.cancelLoadProgressBar(true);
                    BaseRequest2.stopRequests(request);
                    if (event.isSuccess()) {
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });

            // userName comes from BaseActivity. onlyToServer is passed through unchanged from the
            // launching Intent.
            request.setAlarmDelayTime(device.getUid(), device.getDeviceId(), userName, delay,onlyToServer);
        }
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.alarm_delay_time_title));
        ListView lvAlarmDelayTime = (ListView) findViewById(R.id.lv_media_type);
        List<Integer> options = buildDelayOptions();
        adapter = new DelayTimeAdapter(mAppContext, options, delayTime);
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
        setContentView(R.layout.activity_select_alarm_delay_time);

        Intent intent = getIntent();
        device = (Device) getIntent().getSerializableExtra("device");
        // With no "delayTime" extra the starting value is 0, the first option.
        delayTime = intent.getIntExtra("delayTime", 0);
        onlyToServer = intent.getBooleanExtra("isOnlyToServer", false);

        MyLogger.kLog().d("delayTimeSec:" + delayTime);

        init();
    }

    @Override
    protected void onDestroy() {
        BaseRequest2.stopRequests(request);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The value comes from the tapped row's content description, not from position, so this
        // relies on the adapter putting the delay number there.
        String timeValue = view.getContentDescription() + "";

        try {
            int time = ConvertUtils.toInteger(timeValue);
            delayTime = time;
            adapter.setSelectedTime(delayTime);
            sendDelayTime(delayTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }
}
