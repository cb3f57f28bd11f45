/*
 * Shows a list of delay times from 0 to 60 seconds in 5-second steps and returns the chosen value
 * as the "delayTime" extra. The incoming "delayTime" extra, 0 when absent, is passed to the
 * adapter as the current selection. Tapping a row returns its value, and pressing back returns the
 * unchanged current value, both with RESULT_OK.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.smartscene.adapter.DelayTimeAdapter;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择条件的延时时间
 */
public class SelectConditionDelayTimeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public static final int STEP_SECONDS = 5;
    public static final int MAX_STEP_INDEX = 12;

    private NavigationBar navigationBar;
    private int delayTime;
    private DelayTimeAdapter adapter;

    private List<Integer> buildDelayList() {
        // With STEP_SECONDS 5 and MAX_STEP_INDEX 12 the list has 13 entries: 0, 5, 10 and so on up
        // to 60.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i <= MAX_STEP_INDEX; i++) {
            int value = i * STEP_SECONDS;
            list.add(value);
        }
        return list;
    }

    private void returnDelayTime(int delayTime) {
        Intent intent = new Intent();
        intent.putExtra("delayTime", delayTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.title_time_prescription));
        ListView mediaTypeListView = (ListView) findViewById(R.id.lv_media_type);
        List<Integer> delayTimeList = buildDelayList();
        adapter = new DelayTimeAdapter(mAppContext, delayTimeList, delayTime);
        mediaTypeListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mediaTypeListView.setOnItemClickListener(this);
    }

    private void init() {
        findViews();
    }

    @Override
    public void onBackPressed() {
        // Back does not cancel: the caller always gets RESULT_OK with the last value.
        returnDelayTime(delayTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_condition_delay_time);
        Intent intent = getIntent();
        delayTime = intent.getIntExtra("delayTime", 0);
        MyLogger.kLog().d("delayTimeSec:" + delayTime);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The value comes from the tapped row's content description, not from its position. Text
        // that fails to parse is logged, and the screen stays open.
        String time = view.getContentDescription() + "";
        try {
            delayTime = ConvertUtils.toInteger(time);
            adapter.setSelectedTime(delayTime);
            returnDelayTime(delayTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
