/*
 * Offers two choices, open and close, for a device's scene action, and keeps the inherited
 * command, keyName and value fields in step with the on-screen mark. Actions and device status
 * arriving through the base callbacks are copied into those fields by applyAction and then drawn
 * by refreshView. Tapping open picks a command by device type, writes it into the shared action
 * and saves it. Tapping close sets the fields to "off" and leaves the page.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * Scene set page. This page is used to set the on/off action of a device.
 */
public class SceneSetActionActivity extends BaseActionActivity {

    private static final String TAG = "SceneSetActionActivity";

    private RelativeLayout openLayout;
    private RelativeLayout closeLayout;
    private ImageView openImage;
    private ImageView closeImage;

    /**
     * Copies command, keyName and value1 from the incoming action into the inherited fields. The
     * branches below assign the same string they compare, so command keeps its received value.
     */
    private void applyAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        if (command != null && command.equals("on")) {
            command = "on";
        } else if (command != null && command.equals("off")) {
            command = "off";
        } else if (command != null && command.equals("toggle")) {
            command = "toggle";
        }
    }

    private void initView() {
        initActionType(1);
        openLayout = (RelativeLayout) findViewById(R.id.rl_action_open);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);
        openImage = (ImageView) findViewById(R.id.imageview_action_open);
        closeImage = (ImageView) findViewById(R.id.image_action_close);
        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView so its findViewById calls find the layout's
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_set_action);
        initView();
    }

    @Override
    protected void onActionReceived(Action action) {
        applyAction(action);
        refreshView();
    }

    @Override
    protected void onStatusReceived(DeviceStatus deviceStatus) {
        // DeviceStatus is passed where an Action is expected, so it is an Action subtype and is
        // applied the same way.
        applyAction(deviceStatus);
        refreshView();
    }

    @Override
    protected void onActionChanged(Action action) {
        super.onActionChanged(action);
        // Updates the fields without redrawing, unlike the two callbacks above.
        applyAction(action);
    }

    /**
     * Only the exact command "off" marks close. A null or empty command, or any other value such
     * as "toggle" or a colour command, marks open.
     */
    private void refreshView() {
        if (!StringUtil2.isEmptyStr(command) && command.equals("off")) {
            closeImage.setVisibility(View.VISIBLE);
            openImage.setVisibility(View.INVISIBLE);
        } else {
            closeImage.setVisibility(View.INVISIBLE);
            openImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch then handles the two rows of this
        // page.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rl_action_open:
                // Device types 19, 38 and 0 get the colour, colour-temperature and level commands;
                // every other type gets "on".
                value1 = 0;
                int deviceType = device.getDeviceType();
                if (deviceType == 19) {
                    command = "color control";
                } else if (deviceType == 38) {
                    command = "color temperature";
                } else if (deviceType == 0) {
                    command = "move to level";
                } else {
                    command = "on";
                }
                // value2 is forced to at least 1, so 0 or -3 becomes 1, and the correction is
                // logged.
                if (value2 <= 0) {
                    value2 = 1;
                    MyLogger.commLog().e("changeView()-value2:" + value2 + " is less than 0.Set it to 1.");
                }
                // These values are written into the shared action and persisted by saveAction
                // before the page is left.
                action.setValue1(value1);
                action.setCommand(command);
                action.setValue2(value2);
                saveAction();
                refreshView();
                onBackPressed();
                break;

            case R.id.rl_action_close:
                // Close changes only the fields here, without writing them into action or calling
                // saveAction, before leaving the page.
                command = "off";
                value1 = 1;
                refreshView();
                onBackPressed();
                break;
        }
    }
}
