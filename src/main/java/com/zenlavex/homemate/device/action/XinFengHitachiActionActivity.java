/*
 * Lets the user pick high speed, middle speed or off for a fresh-air unit and returns the chosen
 * action to the caller. Incoming actions and statuses go through applyAction. It copies the
 * command and values into inherited fields, reads the speed from value2 and checks the matching
 * row. A row tap rewrites value1, value2 and command on the shared action and finishes at once
 * with it as a RESULT_OK result. Back and the title bar's left button return the current action as
 * well.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.xinfeng.XinFengActionText;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import com.zenlavex.homemate.model.device.modbus.ModbusBits;
import com.zenlavex.homemate.util.StringUtil2;

public class XinFengHitachiActionActivity extends BaseActionActivity {

    /**
     * Speed level read from value2: 3 checks the high row, 2 the middle row, and any other value
     * checks neither.
     */
    private int speed;//风速

    private RelativeLayout speedHighLayout, speedMiddleLayout, closeLayout;
    private ImageView speedHighIcon, speedMiddleIcon, closeIcon;
    private TextView speedHighText, speedHighExplainText;

    /**
     * Puts the action under the key "action" in the result bundle with RESULT_OK and closes the
     * screen.
     */
    private void finishWithAction(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示当前状态
     */
    private void updateIconVisibility() {
        // Speed icons are refreshed only when not closed. While value1 == 1 they are all
        // hidden.
        closeIcon.setVisibility(value1 == 1 ? View.VISIBLE : View.INVISIBLE);
        // The test reads the close icon's visibility that was just set, so these two statements
        // must stay in this order.
        if (closeIcon.getVisibility() != View.VISIBLE) {
            speedHighIcon.setVisibility(speed == 3 ? View.VISIBLE : View.INVISIBLE);
            speedMiddleIcon.setVisibility(speed == 2 ? View.VISIBLE : View.INVISIBLE);
        } else {
            speedHighIcon.setVisibility(View.INVISIBLE);
            speedMiddleIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Actions, statuses and changes all go through applyAction, so fields and icons are rebuilt
     * the same way for each source.
     */
    @Override
    protected void onActionReceived(Action action){
        applyAction(action);
    }

    @Override
    protected void onStatusReceived(DeviceStatus status) {
        applyAction(status);
    }

    @Override
    protected void onActionChanged(Action action) {
        super.onActionChanged(action);
        applyAction(action);
    }

    // 解析动作并显示状态
    private void applyAction(Action action) {
        this.command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        value2 = action.getValue2();
        // The setters write speed with StringUtil2.setBits at arguments 12 and 4. It is read back
        // here through ModbusBits.highNibble.
        speed = ModbusBits.highNibble(value2);

        // Sets a readable name on the passed object itself before refreshing the icons.
        action.setName(XinFengStatusText.describeStatus(action));
        updateIconVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views.
        setContentView(R.layout.activity_hitachi_xinfeng_action);
        initView();
    }

    private void initView() {
        speedHighLayout = (RelativeLayout) findViewById(R.id.rl_action_speed_wind_high);
        speedMiddleLayout = (RelativeLayout) findViewById(R.id.rl_action_speed_wind_middle);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);

        speedHighIcon = (ImageView) findViewById(R.id.iv_action_speed_wind_high);
        speedMiddleIcon = (ImageView) findViewById(R.id.iv_action_speed_wind_middle);
        closeIcon = (ImageView) findViewById(R.id.iv_action_close);

        speedHighText = (TextView) findViewById(R.id.tv_action_speed_wind_high);
        speedHighExplainText = (TextView) findViewById(R.id.tv_speed_wind_high);

        speedHighLayout.setOnClickListener(this);
        speedMiddleLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        speedHighText.setText(XinFengActionText.describeMode(getApplicationContext(), 6));
        speedHighText.setGravity(Gravity.CENTER_VERTICAL);
        speedHighExplainText.setVisibility(View.GONE);

        final TextView middleText = (TextView) findViewById(R.id.tv_action_speed_wind_middle);
        final TextView middleExplainText = (TextView) findViewById(R.id.tv_air_speed_wind_middle);
        middleText.setGravity(Gravity.CENTER_VERTICAL);
        middleExplainText.setVisibility(View.GONE);

        // These texts replace the one set from describeMode above, so the rows end up labelled
        // speed 3 and speed 2.
        speedHighText.setText(R.string.xinfeng_speed_3);
        middleText.setText(R.string.xinfeng_speed_2);
    }

    /**
     * Creates the action if none has arrived, then writes speed 3 into the action's own value2.
     * value1 is set to 0, so applyAction later reads 3 back and checks the high row.
     */
    private void setSpeedHighAction() {
        this.command = "status control";

        if (action == null) {
            action = new Action();
        }
        speed = 3;
        this.value1 = 0;
        this.value2 = StringUtil2.setBits(action.getValue2(), speed, 12, 4);
        this.action.setValue2(value2);
        this.action.setValue1(value1);
        this.action.setCommand(command);
    }

    /**
     * Same as the high setter but with speed 2, which checks the middle row.
     */
    private void setSpeedMiddleAction() {
        this.command = "status control";

        if (action == null) {
            action = new Action();
        }
        speed = 2;
        this.value1 = 0;
        this.value2 = StringUtil2.setBits(action.getValue2(), speed, 12, 4);
        this.action.setValue2(value2);
        this.action.setValue1(value1);
        this.action.setCommand(command);
    }

    /**
     * Sets value1 to 1 and keeps value2, so the last chosen speed stays in the action while the
     * close row is checked.
     */
    private void setCloseAction() {
        value1 = 1;
        this.command = "status control";

        if (action == null) {
            action = new Action();
        }

        this.action.setValue1(value1);
        this.action.setCommand(command);
    }

    /**
     * Every row returns immediately: setter, inherited updateIcons, then finishWithAction. No
     * speed screen is opened.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_speed_wind_high:
                setSpeedHighAction();
                updateIcons();
                finishWithAction(action);
                break;
            case R.id.rl_action_speed_wind_middle:
                setSpeedMiddleAction();
                updateIcons();
                finishWithAction(action);
                break;
            case R.id.rl_action_close:
                setCloseAction();
                updateIcons();
                finishWithAction(action);
                break;
        }
    }

    /**
     * The title bar's left button returns the current action as RESULT_OK, edited or not.
     */
    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        finishWithAction(action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing in this class starts a screen for a result. Any result that does arrive with
        // data replaces the action and closes this screen.
        if (data != null) {
            this.action = (Action) data.getSerializableExtra("action");
            finishWithAction(action);
        }
    }

    @Override
    public void onBackPressed() {
        // Back also hands the current action to the caller.
        super.onBackPressed();
        finishWithAction(action);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icons through the inherited updateIcons whenever the screen resumes.
        updateIcons();
    }
}
