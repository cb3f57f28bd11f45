/*
 * Lets the user pick a curtain action (open, close, stop, an optional type-8 action, or a
 * position) and returns it to the caller as a serialized Action. onCreate reads the saved pulse
 * data into the edited action, builds the action list and turns it into rows of clickable text
 * views. Row taps, seek-bar releases and the blade switch all write into the shared
 * value1/value2/value3 fields and the edited action. onBackPressed turns that state into the
 * result: for sub408 devices it is a JSON pulse payload, and for other devices it is a plain
 * "open" action carrying the seek-bar progress.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.util.CurtainActionUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.indicatorseekbar.IndicatorSeekBar;
import com.zenlavex.homemate.view.custom.indicatorseekbar.OnSeekChangeListener;
import com.zenlavex.homemate.view.custom.indicatorseekbar.SeekParams;

import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗帘联动动作选择页面
 */
public class DreamCurtainSelectActionActivity extends BaseActionActivity implements OnSeekChangeListener, SwitchButton.OnSwitchButtonOnOffListener {

    /**
     * Device passed in the "remote_device" extra; buildActions uses it to decide whether to offer
     * the type-8 action.
     */
    private Device remoteDevice;
    private View topView;
    private RelativeLayout seekLayout;
    private LinearLayout angleRoot;
    private LinearLayout llSetAngle;
    private IndicatorSeekBar percentSeekBar;
    private IndicatorSeekBar angleSeekBar;
    private SwitchButton bladeSwitch;
    /**
     * Device type of the action's target device, looked up in buildActions; type 109 makes
     * onBackPressed invert the percentage.
     */
    private int deviceType;

    /**
     * Cached copy of the action's value1, refreshed on each onResume before it is pushed into the
     * percent seek bar.
     */
    private int percent = 0;

    private List<Action> actionList = new ArrayList<>();

    private LinearLayout actionGroup;

    /**
     * Whether the position section (seek bars) is shown; it starts true and only
     * highlightActionType changes it.
     */
    boolean shoqSeek = true;

    /**
     * Types 5, 6 and 7 keep the current level, or start it at 0 if it is unset (-1). Any other
     * type clears level and angle to -1, so onBackPressed leaves them out of the payload.
     */
    private void onActionSelected(Action action) {
        int actionType = action.getActionType();
        if (actionType == 5 || actionType == 6 || actionType == 7) {
            if(value1 == -1){
                value1 = 0;
            }
        }else{
            value1 = -1;
            value2 = -1;
        }
        // Only the type and key name are copied; the row's Action is a template from buildActions,
        // while values stay on the edited action.
        DreamCurtainSelectActionActivity.this.action.setActionType(action.getActionType());
        DreamCurtainSelectActionActivity.this.action.setKeyName(action.getKeyName());
        updateView(DreamCurtainSelectActionActivity.this.action);
    }

    private int getActionCount(){
        if(actionList != null){
            return actionList.size();
        }
        return 0;
    }

    /**
     * The lookup needs the edited action to exist already, and remoteDevice must be read before
     * this runs, which onCreate ensures.
     */
    private void buildActions() {
        Device actionDevice = null;
        if(DreamCurtainSelectActionActivity.this.action != null){
            actionDevice = DeviceDao2.getInstance().findByDeviceId(DreamCurtainSelectActionActivity.this.action.getDeviceId());
        }
        if(actionDevice != null){
            deviceType = actionDevice.getDeviceType();
        }
        Action openAction = new Action(deviceId, "set property", 0, 0, 0, 0, getResources().getString(R.string.action_open));
        openAction.setActionType(1);
        Action closeAction = new Action(deviceId, "set property", 0, 0, 0, 0, getResources().getString(R.string.action_close));
        closeAction.setActionType(2);
        Action stopAction = new Action(deviceId, "set property", 0, 0, 0, 0, getResources().getString(R.string.action_stop));
        stopAction.setActionType(3);
        Action percentAction = new Action(deviceId, "set property", 0, 0, 0, 0, getResources().getString(R.string.frequently_mode_position_tip2));
        percentAction.setActionType(7);
        actionList.add(openAction);
        actionList.add(closeAction);
        actionList.add(stopAction);
        // The type-8 row is added only for a remote device that passes the product and firmware
        // version checks, and it goes before the position row so that position stays last.
        if(remoteDevice != null && ProductManager.getInstance().isType114OrM4(remoteDevice) && !ProductManager.getInstance().isType114Flag(remoteDevice)  && VersionUtil.isProductVersionAtLeast53220(remoteDevice.getUid())){
            Action closeProtectedAction = new Action(deviceId, "mixctrl2 curtain", 0, 0, 0, 0, getResources().getString(R.string.rf_switch_no_status));
            closeProtectedAction.setActionType(8);
            actionList.add(closeProtectedAction);
        }
        // The position row must stay last, because highlightActionType finds it by its place at
        // the end of the list.
        actionList.add(percentAction);
    }

    /**
     * initView puts a divider between rows, so action i sits at child index 2*i: open 0, close 2,
     * stop 4, then 6 for type 8 or the position row. With five actions there are nine children and
     * position moves to 8.
     */
    private void highlightActionType(Action action) {
        int count = actionGroup.getChildCount();
        int highlightPosition = 0;
        int actionType = action.getActionType();
        MyLogger.hzqLog().d("dream curtain action, setBladeSelectView" + ", actionType: " + actionType+", value1: "+value1);
        if (actionType == 1) {
            shoqSeek = false;
        } else if (actionType == 2) {
            shoqSeek = false;
            highlightPosition = 2;
        } else if (actionType == 3 || actionType == 4) {
            shoqSeek = false;
            highlightPosition = 4;
        } else if(actionType == 8){
            shoqSeek = false;
            highlightPosition = 6;
        } else if (actionType == 5 || actionType == 6 || actionType == 7 || (actionType == 1 && value1 >= 0)) {
            shoqSeek = true;
            // 位置项在列表末尾：子视图多于8个时位于第8个，否则位于第6个
            highlightPosition = 6;
            if(count > 8){
                highlightPosition = 8;
            }
        }

        for (int i = 0; i < count; i++) {
            if (actionGroup.getChildAt(i) instanceof TextView) {
                TextView view = (TextView) actionGroup.getChildAt(i);
                if (i == highlightPosition) {
                    setTextType(true, view);
                } else {
                    setTextType(false, view);
                }
            }
        }
        // While the seek section is shown, the top view is left non-clickable.
        topView.setClickable(!shoqSeek);
        if(shoqSeek){
            seekLayout.setVisibility(View.VISIBLE);
            angleRoot.setVisibility(View.VISIBLE);
            percentSeekBar.setEnabled(true);
        }else{
            seekLayout.setVisibility(View.GONE);
            angleRoot.setVisibility(View.GONE);
            percentSeekBar.setEnabled(false);
        }
    }

    /**
     * Non-sub408 devices skip highlighting: the current shoqSeek alone decides visibility and
     * resets value1 to 0 (shown) or -1 (hidden).
     */
    private void updateView(Action action){
        if(action != null){
            if(ProductManager.isSub408(device)) {
                highlightActionType(action);
            }else{
                topView.setClickable(!shoqSeek);
                if(shoqSeek){
                    seekLayout.setVisibility(View.VISIBLE);
                    value1 = 0;
                }else{
                    seekLayout.setVisibility(View.GONE);
                    value1 = -1;
                }
            }
        }
    }

    /**
     * Restores level and angle from the saved pulse data, using the two shapes onBackPressed
     * writes: an object under the curtainType key, or the combCtrl "arg" object.
     */
    private void initData() {
        if(DreamCurtainSelectActionActivity.this.action != null && !TextUtils.isEmpty(DreamCurtainSelectActionActivity.this.action.getPluseData())){
            try{
                MyLogger.hzqLog().d("dream curtain action, init data: "+DreamCurtainSelectActionActivity.this.action.getPluseData());
                // 去掉内容首尾多余的双引号，避免解析异常
                JSONObject jsonObject = new JSONObject(DreamCurtainSelectActionActivity.this.action.getPluseData().replaceFirst("\"\\{","\\{").replaceFirst("\\}\"","\\}"));
                JSONObject actionObject = null;
                if(jsonObject.has(ServerRequestBuilder.curtainType)) {
                    MyLogger.hzqLog().d("dream curtain action, init data: "+jsonObject.toString());
                    actionObject = jsonObject.optJSONObject(ServerRequestBuilder.curtainType);
                }else if(jsonObject.has("arg")){
                    MyLogger.hzqLog().d("dream curtain action, init data: "+jsonObject.toString());
                    actionObject = jsonObject.optJSONObject("arg");
                }
                if(actionObject != null){
                    // A missing "percent" or "angle" stays -1, which later code reads as "not
                    // set".
                    int curtainLevel = -1;
                    int rotateAngle = -1;
                    if (actionObject.has("percent")) {
                        curtainLevel = actionObject.optInt("percent");
                    }
                    if (actionObject.has("angle")) {
                        rotateAngle = actionObject.optInt("angle");
                    }
                    value1 = curtainLevel;
                    value2 = rotateAngle;
                    DreamCurtainSelectActionActivity.this.action.setValue1(curtainLevel);
                    DreamCurtainSelectActionActivity.this.action.setValue2(rotateAngle);

                    String action = actionObject.optString("action");
                    // A payload with no "action" but with a level came from the combCtrl "arg"
                    // shape; value4 is then set to 0.
                    if(TextUtils.isEmpty(action)) {
                        if(curtainLevel >= 0){
                            DreamCurtainSelectActionActivity.this.action.setValue4(0);
                        }
                    }
                    // The type-8 command is detected from the stored command text; in every other
                    // case the type is derived from the action string and the level.
                    if(StringUtil2.contains(DreamCurtainSelectActionActivity.this.action.getCommand(), "mixctrl2 curtain")){
                        DreamCurtainSelectActionActivity.this.action.setActionType(8);
                    }else {
                        int actionType = CurtainActionUtil.getActionTypeFromCommand(action,curtainLevel);
                        DreamCurtainSelectActionActivity.this.action.setActionType(actionType);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        percentSeekBar = findViewById(R.id.indicator_seek_bar_progress);
        percentSeekBar.setOnSeekChangeListener(this);
        topView = findViewById(R.id.top_view);
        seekLayout = findViewById(R.id.rl_seek);
        angleRoot = findViewById(R.id.ll_set_angle_root);
        llSetAngle = findViewById(R.id.ll_set_angle);
        angleSeekBar = findViewById(R.id.indicator_seek_bar_angle);
        angleSeekBar.setOnSeekChangeListener(this);
        // The angle bar runs 0 to 180, with 90 as the default when the blade switch is first
        // turned on.
        angleSeekBar.setMax(180);
        angleSeekBar.customTickTexts(getResources().getStringArray(R.array.dream_curtain_tick_below_text_length));
        bladeSwitch = findViewById(R.id.sb_set_blade_angle);
        bladeSwitch.setOnSwitchButtonOnOffListener(this);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.action_not_set));

        actionGroup = findViewById(R.id.actionGroup);
        // The group is cleared so that only generated rows and dividers remain, which keeps the
        // child-index mapping in highlightActionType valid.
        actionGroup.removeAllViews();

        int count = getActionCount();
        for (int i = 0; i < count; i++) {
            Action action = actionList.get(i);

            TextView actionView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.list_item_height));
            actionView.setLayoutParams(layoutParams);
            actionView.setGravity(Gravity.CENTER_VERTICAL);
            actionView.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0,
                    (int) getResources().getDimension(R.dimen.padding_x4), 0);
            actionView.setTextSize(16);
            actionView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            actionView.setTextColor(mContext.getResources().getColor(R.color.black));
            actionView.setText(action.getKeyName());
            // The tag holds the template Action that onClick passes to onActionSelected.
            actionView.setTag(action);
            actionView.setOnClickListener(this);
            actionGroup.addView(actionView);
            // A divider goes between rows but not after the last one, so n actions give 2n-1
            // children.
            if (i != count - 1) {
                LineView lineView = new LineView(this);
                actionGroup.addView(lineView);
            }
        }
    }

    private void setTextType(boolean isHighlight, TextView view) {
        if (isHighlight) {
            Drawable rightDrawable;
            // When a theme font colour is set, a tinted check icon replaces the default one.
            if (!TextUtils.isEmpty(fontColor)) {
                rightDrawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                rightDrawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawablesRelative draws using bounds already set on the drawable, so the
            // bounds must be set first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            view.setCompoundDrawablesRelative(null, null, rightDrawable, null);
        } else {
            view.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * The caller receives the action under the "action" extra, with RESULT_OK.
     */
    public void setResultAndFinish(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        DreamCurtainSelectActionActivity.this.action = action;
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if(ProductManager.isSub408(device)){
            try{
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonData = new JSONObject();
                // A non-empty command means a discrete action (for example open or type 8), sent
                // as {curtainType: {"action": command}}. An empty command falls through to the
                // combCtrl payload, which carries the level and angle.
                String command = CurtainActionUtil.getCommandFromAction(DreamCurtainSelectActionActivity.this.action);
                // The key name is left empty; the type is set only on the discrete-command branch.
                Action saveAction = new Action(DreamCurtainSelectActionActivity.this.action.getDeviceId(),DreamCurtainSelectActionActivity.this.action.getCommand(),
                        DreamCurtainSelectActionActivity.this.action.getValue1(), DreamCurtainSelectActionActivity.this.action.getValue2(), DreamCurtainSelectActionActivity.this.action.getValue3(),
                        DreamCurtainSelectActionActivity.this.action.getValue4(), "");
                if(!TextUtils.isEmpty(command)) {
                    jsonObject.put("action", command);
                    jsonData.put(ServerRequestBuilder.curtainType, jsonObject);
                    saveAction.setActionType(DreamCurtainSelectActionActivity.this.action.getActionType());
                    if(StringUtil2.contains(command, "mixctrl2 curtain")){
                        saveAction.setCommand("mixctrl2 curtain");
                    }else {
                        saveAction.setCommand("set property");
                    }
                }else  {
                    jsonData.put("server", ServerRequestBuilder.curtainType);
                    jsonData.put("name", "combCtrl");
                    JSONObject arg = new JSONObject();
                    // The percent is written only while the position section is shown and the
                    // value is set, and the angle only while the blade switch is on. If neither
                    // applies, "arg" is an empty object.
                    if (shoqSeek) {
                        if (value1 != -1) {
                            arg.put("percent", value1);
                        }
                    }

                    if (bladeSwitch.isOn()) {
                        if (value2 != -1) {
                            arg.put("angle", value2);
                        }
                    }
                    jsonData.put("arg", arg);
                    saveAction.setCommand("exec cmd");
                }
                String pluseData = jsonData.toString();
                MyLogger.hzqLog().d("dream curtain pluseData: "+pluseData);
                saveAction.setPluseData(pluseData);
                setResultAndFinish(saveAction);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else {
            if (shoqSeek) {
                // For device type 109 the percentage is inverted: a seek-bar progress of 30 is
                // sent as 70.
                if (deviceType == 109) {
                    setResultAndFinish(new Action(deviceId, "open", 100 - percentSeekBar.getProgress(), 0, 0, 0, ""));
                } else {
                    setResultAndFinish(new Action(deviceId, "open", percentSeekBar.getProgress(), 0, 0, 0, ""));
                }
            }else {
                // With the position section hidden, the page closes without setting a result.
                finish();
            }
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that come too fast after the previous one are dropped before any row handling.
        if (KeyboardUtils.isFastClick()) {
            //fast click cancel.
            return;
        }
        if (v instanceof TextView) {
            Object object = v.getTag();
            if(object != null && object instanceof Action){
                onActionSelected((Action) object);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_select_action);
        remoteDevice = (Device) getIntent().getSerializableExtra("remote_device");
        // Order matters: initData fills the action type, buildActions needs remoteDevice and the
        // action, and initView needs the finished action list.
        initData();
        buildActions();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Highlighting runs before progress is restored, so value1 may already have been reset by
        // updateView when percent is read here.
        updateView(DreamCurtainSelectActionActivity.this.action);
        if(DreamCurtainSelectActionActivity.this.action != null) {
            percent = DreamCurtainSelectActionActivity.this.action.getValue1();
            if(percent >= 0){
                percentSeekBar.setProgress(percent);
                percentSeekBar.setPressed(true);
            }
            int angle = DreamCurtainSelectActionActivity.this.action.getValue2();
            // A level of 0 always turns the blade switch off, even if an angle was saved;
            // otherwise the switch follows whether an angle (0 or more) exists.
            if(percent == 0){
                bladeSwitch.setIsOn(false);
                angleSeekBar.setVisibility(View.GONE);
            }else if (angle >= 0) {
                bladeSwitch.setIsOn(true);
                angleSeekBar.setVisibility(View.VISIBLE);
                angleSeekBar.setProgress(angle);
            } else {
                bladeSwitch.setIsOn(false);
                angleSeekBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    /**
     * Values are written only when the user lifts the finger, because onSeeking does nothing.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if(seekBar.getId() == R.id.indicator_seek_bar_progress){
            value1 = seekBar.getProgress();
            DreamCurtainSelectActionActivity.this.action.setValue1(value1);
            MyLogger.hzqLog().d("dream curtain set percent: "+value1);
        }else if(seekBar.getId() == R.id.indicator_seek_bar_angle){
            value2 = seekBar.getProgress();
            // For sub408 devices the top angle of 180 is stored as 170.
            if(ProductManager.isSub408(device) && value2 == 180){
                value2 = 170;
                DreamCurtainSelectActionActivity.this.action.setValue2(170);
            }
             DreamCurtainSelectActionActivity.this.action.setValue2(value2);
            MyLogger.hzqLog().d("dream curtain set angle: "+value2);
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        // Turning the switch on restores the previous angle, or 90 if none is set. value3 records
        // the switch state (1 on, 0 off).
        if (isOn) {
            angleSeekBar.setVisibility(View.VISIBLE);
            if (value2 == -1) {
                value2 = 90;
                angleSeekBar.setProgress(90);
            } else {
                angleSeekBar.setProgress(value2);
            }
            value3 = 1;
            DreamCurtainSelectActionActivity.this.action.setValue3(1);
            DreamCurtainSelectActionActivity.this.action.setValue2(value2);
        } else {
            // Turning it off hides the bar but keeps value2; onBackPressed leaves the angle out
            // while the switch is off.
            angleSeekBar.setVisibility(View.GONE);
            value3 = 0;
            DreamCurtainSelectActionActivity.this.action.setValue3(0);
        }
    }
}
