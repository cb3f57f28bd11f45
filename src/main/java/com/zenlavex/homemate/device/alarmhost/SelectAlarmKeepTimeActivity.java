/*
 * Lets the user pick an alarm duration in seconds for the device passed in "device", sends it to
 * the device and returns it to the caller. onCreate reads the stored value from DeviceSettingDao
 * and keeps a copy in savedKeepTimeSec, then builds the option list with that value selected. A
 * tap parses the row's content description, selects it and sends it through DeviceSettingModel.
 * Success leaves the screen, and failure restores the saved value. Back and the left bar button
 * both finish with RESULT_OK and the current value in "delayTime".
 */
package com.zenlavex.homemate.device.alarmhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.callback.ResultListener;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报警时长
 */
public class SelectAlarmKeepTimeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private Device device;
    /**
     * The value shown and returned to the caller, while savedKeepTimeSec holds the stored value
     * that a failed update rolls back to.
     */
    private int keepTimeSec;
    private int savedKeepTimeSec;
    private DeviceSettingModel keepTimeModel;
    private DelayTimeAdapter keepTimeAdapter;
    private NavigationBar navigationBar;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * 构造报警时长的选项（秒）
     *
     * @return 报警时长选项
     */
    private List<Integer> buildKeepTimeOptions() {
        List<Integer> items = new ArrayList<Integer>();
        // Offered in this order as 5, 15, 30 and 60 seconds, then 0 last.
        items.add(5);
        items.add(15);
        items.add(30);
        items.add(60);
        items.add(0);
        return items;
    }

    private int toOptionIndex(int keepTimeSec) {
        // Maps a value to its row for the initial scroll, for example 30 to 2. Any value other
        // than 5, 15, 30 or 60, including 0, maps to row 0.
        switch (keepTimeSec) {
            case 5:
                return 0;
            case 15:
                return 1;
            case 30:
                return 2;
            case 60:
                return 3;
            default:
                return 0;
        }
    }

    private void exitWithDelay(int keepTimeSec) {
        Intent intent = new Intent();
        intent.putExtra("delayTime", keepTimeSec);
        // RESULT_OK is set even when the value was not changed.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void requestKeepTimeUpdate() {
        if (device == null) {
            return;
        }
        // A new model and listener are made for each tap, so each reply is handled by the listener
        // of its own request.
        keepTimeModel = new DeviceSettingModel(mContext);
        keepTimeModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent data) {
                navigationBar.cancelLoadProgressBar();
                if (data.isSuccess()) {
                    // On success the screen closes through onBarLeftClick, returning the new
                    // value.
                    onBarLeftClick(null);
                } else {
                    ToastUtil.showErrorToast(data.getResult());
                    // On failure the value, the split fields and the list highlight all go back to
                    // the stored value.
                    keepTimeSec = savedKeepTimeSec;
                    splitKeepTime(keepTimeSec);
                    keepTimeAdapter.setSelectedValue(keepTimeSec);
                    // Result 26 also closes the screen, but without the "delayTime" result that
                    // exitWithDelay sets.
                    if (data.getResult() == 26) {
                        finish();
                    }
                }
            }
        });
        navigationBar.showLoadProgressBar();
        // The duration is sent as a decimal string such as "30", with userName from the base
        // class.
        keepTimeModel.setKeepTime(device.getUid(), userName,
                device.getDeviceId(), "" + keepTimeSec);
    }

    private void splitKeepTime(int keepTimeSec) {
        // For example, 3725 seconds gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 125
        // % 60 = 5.
        hours = keepTimeSec / 3600;
        minutes = (keepTimeSec - hours * 3600) / 60;
        seconds = (keepTimeSec - hours * 3600) % 60;
    }

    private void findViews() {
        final ListView listView = (ListView) findViewById(R.id.lv_keepTime);
        List<Integer> items = buildKeepTimeOptions();
        // The adapter gets keepTimeSec so the current value is highlighted from the start.
        keepTimeAdapter = new DelayTimeAdapter(mAppContext, items, keepTimeSec);
        listView.setAdapter(keepTimeAdapter);
        keepTimeAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        // setSelection is posted so it runs after the list has been laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(
                        toOptionIndex(keepTimeSec));
            }
        });
        navigationBar = (NavigationBar) findViewById(R.id.mNavBar);
    }

    private void init() {
        findViews();
        splitKeepTime(keepTimeSec);
    }


    @Override
    public void onBackPressed() {
        exitWithDelay(keepTimeSec);
    }

    @Override
    public void onBarLeftClick(View v) {
        exitWithDelay(keepTimeSec);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_keep_time);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            // Without a device keepTimeSec stays 0, and requestKeepTimeUpdate returns without
            // sending.
            keepTimeSec = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());
        }
        savedKeepTimeSec = keepTimeSec;
        MyLogger.kLog().d("keepTimeSec:" + keepTimeSec);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The seconds come from the tapped row's content description. If ConvertUtils.toInteger
        // throws NumberFormatException, the tap is logged and nothing is sent.
        String keepTime = "" + view.getContentDescription();
        try {
            keepTimeSec = ConvertUtils.toInteger(keepTime);
            splitKeepTime(keepTimeSec);
            keepTimeAdapter.setSelectedValue(keepTimeSec);
            requestKeepTimeUpdate();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
