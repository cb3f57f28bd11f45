/*
 * Screen for choosing between the "start alarm" and "stop alarm" commands of an action and
 * returning it to the caller. The action comes from the "action" serializable extra, or a new one
 * defaulting to start alarm is created, and one of two icons shows the chosen command. Tapping
 * either row sets the command and returns at once. Back and the bar's left button return the
 * current action too, always with RESULT_OK.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.BaseActivity;

public class AlarmHostActionActivity extends BaseActivity {
    private Action action;
    private RelativeLayout startAlarmLayout;
    private RelativeLayout stopAlarmLayout;
    private ImageView startAlarmIcon;
    private ImageView stopAlarmIcon;
    /**
     * This default matches the fallback action built in loadAction, so the icons agree when no
     * extra is given.
     */
    private String command = "start alarm";

    private void loadAction() {
        action = (Action) getIntent().getSerializableExtra("action");
        if (action != null) {
            // The extra's command may be null or some other string. showAlarmState shows the stop
            // icon for anything but "start alarm".
            command = action.getCommand();
        } else {
            action = new Action();
            action.setCommand("start alarm");
        }
        showAlarmState(command);


    }

    private void showAlarmState(String command) {
        // Calling equals on the literal keeps a null command from throwing; null shows the stop
        // icon.
        if ("start alarm".equals(command)) {
            startAlarmIcon.setVisibility(View.VISIBLE);
            stopAlarmIcon.setVisibility(View.GONE);
        } else {

            startAlarmIcon.setVisibility(View.GONE);
            stopAlarmIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        startAlarmLayout = (RelativeLayout) findViewById(R.id.rl_action_start_alarm);
        stopAlarmLayout = (RelativeLayout) findViewById(R.id.rl_action_stop_alarm);
        startAlarmIcon = (ImageView) findViewById(R.id.iv_action_start_alarm);
        stopAlarmIcon = (ImageView) findViewById(R.id.iv_action_stop_alarm);
        startAlarmLayout.setOnClickListener(this);
        stopAlarmLayout.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_action);
        initView();
        // Must follow initView, since showAlarmState uses the icon views that initView finds.
        loadAction();
    }

    /**
     * The result uses the same "action" key as the incoming extra. finish() closes the screen
     * right after the result is set.
     */
    private void returnActionResult(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_OK instead of a cancel.
        returnActionResult(action);
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        returnActionResult(action);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_start_alarm:
                command = "start alarm";
                action.setCommand("start alarm");
                showAlarmState(command);
                // Choosing a row returns immediately with the updated action, so the icon change
                // is shown only briefly.
                returnActionResult(action);
                break;
            case R.id.rl_action_stop_alarm:
                command = "stop alarm";
                action.setCommand("stop alarm");
                showAlarmState(command);
                returnActionResult(action);
                break;
        }
    }



}
