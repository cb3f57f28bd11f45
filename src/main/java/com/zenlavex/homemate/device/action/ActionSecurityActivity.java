package com.zenlavex.homemate.device.action;


import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.BaseActivity;

/**
 * Action of a security sensor (types 22 to 28) in a scene or automation: arm ("alarm") or disarm
 * ("disalarm"), the commands DeviceIconUtil names as action_alarm and action_disalarm.
 */
public class ActionSecurityActivity extends BaseActivity {
    private Action action;
    private RelativeLayout alarmLayout;
    private RelativeLayout disalarmLayout;
    private ImageView alarmIcon;
    private ImageView disalarmIcon;
    /**
     * This is the default state when no action is passed in.
     */
    private String command = "alarm";

    /**
     * Must run after initView, because showSecurityState uses the icons. With no "action" extra, a
     * new Action set to "alarm" is created.
     */
    private void loadAction() {
        action = (Action) getIntent().getSerializableExtra("action");
        if (action != null) {
            command = action.getCommand();
        } else {
            action = new Action();
            action.setCommand("alarm");
        }
        showSecurityState(command);
    }

    /**
     * Only an exact "disalarm" shows the disarm icon. Any other value, including null, shows the
     * arm icon.
     */
    private void showSecurityState(String command) {
        if ("disalarm".equals(command)) {
            alarmIcon.setVisibility(View.GONE);
            disalarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setVisibility(View.VISIBLE);
            disalarmIcon.setVisibility(View.GONE);
        }
    }

    private void initView() {
        alarmLayout = (RelativeLayout) findViewById(R.id.rl_action_alarm);
        disalarmLayout = (RelativeLayout) findViewById(R.id.rl_action_disalarm);
        alarmIcon = (ImageView) findViewById(R.id.iv_action_alarm);
        disalarmIcon = (ImageView) findViewById(R.id.iv_action_disalarm);
        alarmLayout.setOnClickListener(this);
        disalarmLayout.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_security);
        initView();
        loadAction();
    }

    /**
     * Returns the action under the "action" key with RESULT_OK and closes the screen.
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
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        returnActionResult(action);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Picking an option updates the action and returns it at once, with no separate confirm
        // step.
        int id = v.getId();
        if (id == R.id.rl_action_alarm) {
            command = "alarm";
            action.setCommand("alarm");
            showSecurityState(command);
            returnActionResult(action);
        } else if (id == R.id.rl_action_disalarm) {
            command = "disalarm";
            action.setCommand("disalarm");
            showSecurityState(command);
            returnActionResult(action);
        }
    }
}
