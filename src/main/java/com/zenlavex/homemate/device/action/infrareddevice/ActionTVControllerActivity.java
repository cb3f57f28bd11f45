/*
 * Lets the user pick one of 23 TV keys as an action and returns it to the caller. onCreate wires
 * the views, hands each IrButton the inherited uid, userName and deviceId, and makes every tap
 * uncheck all keys before checking the tapped one. Each IrButton reports its check state through
 * onCheckedResult, which keeps keySelected, command and keyName. Confirming in the bar builds an
 * Action from these and finishes with RESULT_OK under the "action" extra. An action handed in
 * through onActionReceived checks the key whose order matches its command.
 */
package com.zenlavex.homemate.device.action.infrareddevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * TV key picker. The user marks one learned key, and confirming returns it as an Action
 * in the activity result.
 */
public class ActionTVControllerActivity extends BaseActionActivity implements IrButton.OnCheckedResultListener {

    private static final String TAG = "ActionTVControllerActivity";

    private NavigationBar navigationBar;

    /**
     * Every key on the layout, filled in initView; initData, initListener and onActionReceived
     * walk this list, so a key left out of it is never set up, never selectable and never
     * preselected.
     */
    private List<IrButton> buttons = new ArrayList<IrButton>();
    private IrButton irButton0;
    private IrButton irButton1;
    private IrButton irButton2;
    private IrButton irButton3;
    private IrButton irButton4;
    private IrButton irButton5;
    private IrButton irButton6;
    private IrButton irButton7;
    private IrButton irButton8;
    private IrButton irButton9;
    private IrButton irMuteSilence;
    private IrButton irButtonPower;
    private IrButton irButtonMenu;
    private IrButton irButtonBack;
    private IrButton irButtonUp;
    private IrButton irButtonDown;
    private IrButton irButtonLeft;
    private IrButton irButtonRight;
    private IrButton irButtonOk;
    private IrButton irButtonVolumeAdd;
    private IrButton irButtonVolumeMinus;
    private IrButton irButtonChannelAdd;
    private IrButton irButtonChannelMinus;

    private Action action;
    /**
     * Mirrors isChecked from the latest onCheckedResult call; onBarRightClick refuses to confirm
     * while it is false.
     */
    private boolean keySelected = false;

    private Context context;


    private void init() {
        context = this;

    }

    private void initData() {
        navigationBar.setRightText(getResources().getString(R.string.confirm));
        // The confirm text is set and shown. onBarRightClick still checks keySelected before
        // returning anything.
        navigationBar.setRightTextVisibility(View.VISIBLE);
        /* 对每一个button初始化状态 */
        for (IrButton button : buttons) {
            // Each key gets the inherited uid, userName and deviceId here, before initListener
            // attaches any listener.
            button.initStatus(this, uid, userName, deviceId);
        }
    }

    private void initListener() {
        for (IrButton irButton : buttons) {
            // Check changes reported by a key arrive in onCheckedResult, which stores the chosen
            // command and key name.
            irButton.setOnCheckedResultListener(this);

            irButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 先取消所有按钮的选中状态，再选中当前按钮 */
                    for (IrButton button : buttons) {
                        // Clearing every key first keeps at most one key marked; the tapped key is
                        // checked last, after its own uncheck, so tapping the key that is already
                        // checked ends with it checked again rather than toggled off.
                        button.onUnChecked();
                    }

                    irButton.onChecked();
                }
            });
        }
    }

    private void initView() {
        irButton0 = (IrButton) findViewById(R.id.irButton0);
        irButton1 = (IrButton) findViewById(R.id.irButton1);
        irButton2 = (IrButton) findViewById(R.id.irButton2);
        irButton3 = (IrButton) findViewById(R.id.irButton3);
        irButton4 = (IrButton) findViewById(R.id.irButton4);
        irButton5 = (IrButton) findViewById(R.id.irButton5);
        irButton6 = (IrButton) findViewById(R.id.irButton6);
        irButton7 = (IrButton) findViewById(R.id.irButton7);
        irButton8 = (IrButton) findViewById(R.id.irButton8);
        irButton9 = (IrButton) findViewById(R.id.irButton9);
        irMuteSilence = (IrButton) findViewById(R.id.irMuteSilence);
        irButtonPower = (IrButton) findViewById(R.id.irButtonPower);
        irButtonMenu = (IrButton) findViewById(R.id.irButtonMenu);
        irButtonBack = (IrButton) findViewById(R.id.irButtonBack);
        irButtonUp = (IrButton) findViewById(R.id.irButtonUp);
        irButtonDown = (IrButton) findViewById(R.id.irButtonDown);
        irButtonLeft = (IrButton) findViewById(R.id.irButtonLeft);
        irButtonRight = (IrButton) findViewById(R.id.irButtonRight);
        irButtonOk = (IrButton) findViewById(R.id.irButtonOk);
        irButtonVolumeAdd = (IrButton) findViewById(R.id.irButtonVolumeAdd);
        irButtonVolumeMinus = (IrButton) findViewById(R.id.irButtonVolumeMinus);
        irButtonChannelAdd = (IrButton) findViewById(R.id.irButtonChannelAdd);
        irButtonChannelMinus = (IrButton) findViewById(R.id.irButtonChannelMinus);

        buttons.add(irButton0);
        buttons.add(irButton1);
        buttons.add(irButton2);
        buttons.add(irButton3);
        buttons.add(irButton4);
        buttons.add(irButton5);
        buttons.add(irButton6);
        buttons.add(irButton7);
        buttons.add(irButton8);
        buttons.add(irButton9);
        buttons.add(irMuteSilence);
        buttons.add(irButtonPower);
        buttons.add(irButtonMenu);
        buttons.add(irButtonBack);
        buttons.add(irButtonUp);
        buttons.add(irButtonDown);
        buttons.add(irButtonLeft);
        buttons.add(irButtonRight);
        buttons.add(irButtonOk);
        buttons.add(irButtonVolumeAdd);
        buttons.add(irButtonVolumeMinus);
        buttons.add(irButtonChannelAdd);
        buttons.add(irButtonChannelMinus);

        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

    }

    @Override
    protected void onActionReceived(Action action) {
        MyLogger.commLog().d("onSelectedAction()-action:" + action);
        String command = action.getCommand();
        // A saved action is restored by comparing each key's order with the action's command;
        // every key whose order equals it is checked, and none is when nothing matches.
        for (IrButton irButton : buttons) {
            String order = irButton.getOrder();
            if (order.equals(command)) {
                irButton.onChecked();
            }
        }
    }

    @Override
    public void onBarRightClick(View view) {
        if (keySelected) {
            Intent intent = new Intent();

            // command and keyName are the inherited fields filled by onCheckedResult, so keyName
            // holds the order of the checked key; the four zeros fill the Action's numeric slots.
            action = new Action(deviceId, command, 0, 0, 0, 0, keyName);
            Bundle bundle = new Bundle();
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Without a checked key nothing is returned and the page stays open with a hint to
            // pick a learned key.
            ToastUtil.showToastMessage(getResources().getString(R.string
                    .select_learned_key_tips), 1, 0);
        }
    }

    @Override
    public void onCheckedResult(String order, String command, boolean isChecked) {
        // The state is whatever the most recent report says, so the order in which keys report
        // decides what confirm sends.
        keySelected = isChecked;
        if (isChecked) {
            this.command = command;
            this.keyName = order;
        } else {
            // Unchecking clears both values so a key that is no longer checked cannot be
            // confirmed.
            this.command = "";
            this.keyName = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_controller);
        // init and initView must run before initData and initListener, which walk the buttons list
        // and use navigationBar, both filled in by initView.
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
