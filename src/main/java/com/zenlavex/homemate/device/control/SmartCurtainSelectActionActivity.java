/*
 * Lets the user pick one curtain action (open, close, stop, set position, and for some devices an
 * RF switch or step increase/decrease), then hands it back to the caller as a scene Action.
 * onCreate reads the optional remote device, then initData parses any existing action's pulse data
 * into an action type and the inherited value1/value2 fields. Next, addDefaultActions fills
 * actionList, and initView turns that list into selectable rows. Taps, seek bars and the blade
 * switch update value1 (position percent), value2 (blade angle) and value3 (blade switch on/off)
 * on the shared inherited action. onBackPressed then builds the pulse data from those values and
 * finishes with RESULT_OK.
 */
package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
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
 * Screen for choosing one curtain action; it is its own seek bar listener and blade switch
 * listener, and each listener tells the two seek bars apart by view id.
 */
public class SmartCurtainSelectActionActivity extends BaseActionActivity implements OnSeekChangeListener, SwitchButton.OnSwitchButtonOnOffListener {
    private IndicatorSeekBar progressSeekBar;
    private TextView angleTitleView;
    private RelativeLayout seekLayout;
    private LinearLayout actionGroup;
    private LinearLayout angleRoot;
    private LinearLayout angleLayout;
    private IndicatorSeekBar angleSeekBar;
    private SwitchButton bladeSwitch;
    private List<Action> actionList;
    private View topView;
    /**
     * Copy of the action's value1 taken in onResume; the progress bar is moved to it only when it
     * is zero or more.
     */
    private int savedPercent = 0;
    private int deviceType;
    /**
     * Curtain variety such as "BlindCurtain", "ShangriLaCurtain" or "ZebraCurtain". It is read in
     * initData only for ProductManager.isType506Sub1020 devices and stays null otherwise, which
     * hides every angle and zebra option.
     */
    private String applianceType;
    /**
     * Device passed in the "remote_device" extra. It decides whether the RF switch row (type 8) is
     * offered.
     */
    private Device remoteDevice;
    /**
     * Becomes true when addDefaultActions appends the RF switch row.
     */
    private boolean rfSwitchAdded = false;

    public SmartCurtainSelectActionActivity() {
        actionList = new ArrayList<>();
    }

    /**
     * Copies the tapped row's type and name into the edited action rather than replacing it, so
     * the stored values travel on with it. Slider types 5, 6 and 7 keep existing values and fill
     * only unset (-1) ones from the current slider positions. Every other type resets both values
     * to -1 so that, for example, Open does not reopen the position slider, which
     * updateBladeSelectView shows for type 1 when value1 >= 0.
     */
    private void onActionItemSelected(Action action) {
        int actionType = action.getActionType();
        if (actionType == 5 || actionType == 6 || actionType == 7) {
            if (value1 == -1) {
                value1 = progressSeekBar.getProgress();
            }
            if (value2 == -1) {
                value2 = angleSeekBar.getProgress();
            }
        } else {
            value1 = -1;
            value2 = -1;
        }
        this.action.setActionType(action.getActionType());
        this.action.setKeyName(action.getKeyName());
        updateBladeSelectView(this.action);
    }

    /**
     * Linear search returning the list position of the first action with the given type, or -1 if
     * none matches.
     */
    private int findActionIndex(int actionType) {
        for (int i = 0; i < actionList.size(); i++) {
            Action action = actionList.get(i);
            if (action.getActionType() == actionType) {
                return i;
            }
        }
        return -1;
    }

    private int getActionCount() {
        if (actionList != null) {
            return actionList.size();
        }
        return 0;
    }

    /**
     * Builds the row list in display order: open (1), close (2), stop (3), an optional RF switch
     * (8), optional increase/decrease (9/10) for ZebraCurtain, and set-position (7) always last.
     * The command chosen here only labels the rows, because onBackPressed sets the command of the
     * returned action itself. It must run after initData, which sets applianceType.
     */
    private void addDefaultActions() {
        Device device = null;
        if (action != null) {
            device = DeviceDao2.getInstance().findByDeviceId(action.getDeviceId());
        }
        if (device != null) {
            deviceType = device.getDeviceType();
        }
        String command = "set property";
        // Devices that pass isType506Sub1020 get "exec cmd" on their rows; all others get "set
        // property".
        if (ProductManager.isType506Sub1020(device)) {
            command = "exec cmd";
        }
        Action openAction = new Action(deviceId, command, 0, 0, 0, 0,
                getResources().getString(R.string.action_open));
        openAction.setActionType(1);
        Action closeAction = new Action(deviceId, command, 0, 0, 0, 0,
                getResources().getString(R.string.action_close));
        closeAction.setActionType(2);
        Action pauseAction = new Action(deviceId, command, 0, 0, 0, 0,
                getResources().getString(R.string.action_stop));
        pauseAction.setActionType(3);
        Action setPercentAction = new Action(deviceId, command, 0, 0, 0, 0,
                getResources().getString(R.string.frequently_mode_position_tip2));
        setPercentAction.setActionType(7);
        actionList.add(openAction);
        actionList.add(closeAction);
        actionList.add(pauseAction);
        // The RF switch row is offered only when all four remote-device checks pass, including the
        // product version check for the remote's uid.
        if (remoteDevice != null
                && ProductManager.getInstance().isType114OrM4(remoteDevice)
                && !ProductManager.getInstance().isType114Flag(remoteDevice)
                && VersionUtil.isProductVersionAtLeast53220(remoteDevice.getUid())) {
            Action rfSwitchAction = new Action(deviceId, "mixctrl2 curtain", 0, 0, 0, 0,
                    getResources().getString(R.string.rf_switch_no_status));
            rfSwitchAction.setActionType(8);
            actionList.add(rfSwitchAction);
            rfSwitchAdded = true;
        }

        if (StringUtil2.isEqual("ZebraCurtain", applianceType)) {
            Action actionIncrease = new Action(deviceId, command, 0, 0, 0, 0,
                    getResources().getString(R.string.curtain_increase));
            actionIncrease.setActionType(9);
            Action actionDecrease = new Action(deviceId, command, 0, 0, 0, 0,
                    getResources().getString(R.string.curtain_decrease));
            actionDecrease.setActionType(10);
            actionList.add(actionIncrease);
            actionList.add(actionDecrease);
        }

        actionList.add(setPercentAction);
    }

    /**
     * Updates which row shows the check mark and which slider panels are visible for the given
     * action. It reads value1 and value2, so callers must set those first.
     */
    private void updateBladeSelectView(Action action) {
        int childCount = actionGroup.getChildCount();
        int actionType = action.getActionType();
        MyLogger.hzqLog().d("dream curtain action, setBladeSelectView, actionType: " + actionType + ", value1: " + value1);
        // Rows and LineView dividers alternate in actionGroup, so list position n sits at child
        // index 2n; for example, stop at position 2 is child 4. An unknown type gives -2, which
        // matches no child, so no row is checked.
        int index = findActionIndex(actionType) * 2; //LineView's count
        // The position panel shows for the slider types, and also for Open when a stored percent
        // (value1 >= 0) exists.
        if (actionType == 5 || actionType == 6 || actionType == 7
                || (actionType == 1 && value1 >= 0)) {
            seekLayout.setVisibility(View.VISIBLE);
        } else {
            seekLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < childCount; i++) {
            if (actionGroup.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) actionGroup.getChildAt(i);
                if (i == index) {
                    setTextType(true, tv);
                } else {
                    setTextType(false, tv);
                }

            }
        }


        // The angle panel applies to every BlindCurtain action, and to ShangriLaCurtain only when
        // closing or when the position panel is shown with a percent of 0 or less. Type 8 always
        // falls through and hides it.
        if (StringUtil2.isEqual("BlindCurtain", applianceType)
                || (StringUtil2.isEqual("ShangriLaCurtain", applianceType) && actionType == 2)
                || (StringUtil2.isEqual("ShangriLaCurtain", applianceType) && seekLayout.getVisibility() == View.VISIBLE && value1 <= 0)
                ) {
            if (actionType != 8) {
                angleRoot.setVisibility(View.VISIBLE);
                // A positive stored angle means the blade switch was on, so the switch and slider
                // are restored. Zero or -1 shows the switch off and hides the slider.
                if (value2 > 0) {
                    bladeSwitch.setIsOn(true);
                    angleSeekBar.setVisibility(View.VISIBLE);
                    angleSeekBar.setProgress(value2);
                } else {
                    bladeSwitch.setIsOn(false);
                    angleSeekBar.setVisibility(View.GONE);
                }
                return;
            }
        }
        angleRoot.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the selection state from the action being edited. "mixctrl2 curtain" commands map
     * straight to type 8. Otherwise the pulse data is parsed either as an object-model property
     * (isSubDevice1096Etc devices) or as a server/name/arg request. A missing percent or angle is
     * stored as -1. JSON errors are only printed, which leaves the action type as it was.
     */
    private void initData() {
        if (action != null) {
            try {
                if (StringUtil2.isEqual(action.getCommand(), "mixctrl2 curtain")) {
                    action.setActionType(8);
                } else if (!TextUtils.isEmpty(action.getPluseData())) {
                    if (ProductManager.getInstance().isSubDevice1096Etc(device)) {
                        // Unquotes the first embedded object so it parses as a JSON object, not a
                        // string. For example, {"arg":"{"percent":50}"} becomes
                        // {"arg":{"percent":50}}.
                        String data = action.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                        JSONObject jsonPdata = new JSONObject(data);
                        JSONObject startPercentArg = jsonPdata.optJSONObject(ObjectModelPropertyMap.curtainAction.getKey());
                        int percent = -1;
                        if (startPercentArg != null && startPercentArg.has("percent")) {
                            percent = startPercentArg.optInt("percent");
                        }
                        String actionWord = "";
                        if (startPercentArg != null && startPercentArg.has("action")) {
                            actionWord = startPercentArg.optString("action");
                        }
                        // A percent with no action word means a pure position command, recorded by
                        // setting value4 to 0.
                        if (TextUtils.isEmpty(actionWord) && percent >= 0) {
                            action.setValue4(0);
                        }
                        if (StringUtil2.isEqual(action.getCommand(), "mixctrl2 curtain")) {
                            action.setActionType(8);
                        } else {
                            int type = CurtainActionUtil.getActionTypeFromCommand(actionWord, percent);
                            action.setActionType(type);
                        }
                        value1 = percent;
                        action.setValue1(percent);
                    } else {
                        MyLogger.hzqLog().d("dream curtain action, init data: " + action.getPluseData());
                        String data = action.getPluseData().replaceFirst("\"\\{", "\\{").replaceFirst("\\}\"", "\\}");
                        JSONObject jsonPdata = new JSONObject(data);
                        // A missing "name" is treated as the "combCtrl" combined-control form.
                        String serverName = jsonPdata.has("name") ? jsonPdata.optString("name") : "combCtrl";
                        // Step commands carry their direction as the plain string "arg" rather
                        // than an object. Any other value leaves the action type unchanged.
                        if (StringUtil2.isEqual(serverName, "positonMove")) {
                            String arg = jsonPdata.optString("arg");
                            if (StringUtil2.isEqual(arg, "increase")) {
                                action.setActionType(9);
                            } else if (StringUtil2.isEqual(arg, "decrease")) {
                                action.setActionType(10);
                            }
                        } else {
                            JSONObject jsonData = null;
                            if (jsonPdata.has("arg")) {
                                MyLogger.hzqLog().d("dream curtain action, init data: " + jsonPdata.toString());
                                jsonData = jsonPdata.optJSONObject("arg");
                            }
                            if (jsonData != null) {
                                int percent = -1;
                                int angele = -1;
                                String actionWord = null;
                                if (jsonData.has("percent")) {
                                    percent = jsonData.optInt("percent");
                                }
                                if (jsonData.has("angle")) {
                                    angele = jsonData.optInt("angle");
                                }
                                value1 = percent;
                                value2 = angele;
                                action.setValue1(percent);
                                action.setValue2(angele);

                                actionWord = jsonData.optString("action");
                                if (TextUtils.isEmpty(actionWord) && percent >= 0) {
                                    action.setValue4(0);
                                }
                                if (StringUtil2.isEqual(action.getCommand(), "mixctrl2 curtain")) {
                                    action.setActionType(8);
                                } else {
                                    int type = CurtainActionUtil.getActionTypeFromCommand(actionWord, percent);
                                    action.setActionType(type);
                                }
                            }
                        }
                    }
                } else {
                    MyLogger.wlog().e("smart curtain action plusData is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // applianceType is resolved here, after parsing and before addDefaultActions and initView
        // read it.
        if (ProductManager.isType506Sub1020(device)) {
            applianceType = ObjectModelPropertyMap.curtainType.getObjectValue(device.getDeviceId());
            MyLogger.hzqLog().d("appliances: " + applianceType);
        }

    }

    /**
     * Binds the panels and builds one row per actionList entry. Each row carries its Action as the
     * view tag, which onClick uses to find the choice. It needs addDefaultActions to have run
     * first, since rows come from actionList.
     */
    private void initView() {
        progressSeekBar = (IndicatorSeekBar) findViewById(R.id.indicator_seek_bar_progress);
        progressSeekBar.setOnSeekChangeListener(this);
        topView = findViewById(R.id.top_view);
        angleTitleView = findViewById(R.id.tv_set_angle_title);
        seekLayout = findViewById(R.id.rl_seek);
        angleRoot = findViewById(R.id.ll_set_angle_root);
        angleLayout = findViewById(R.id.ll_set_angle);
        angleSeekBar = (IndicatorSeekBar) findViewById(R.id.indicator_seek_bar_angle);
        angleSeekBar.setOnSeekChangeListener(this);
        bladeSwitch = (SwitchButton) findViewById(R.id.sb_set_blade_angle);
        bladeSwitch.setOnSwitchButtonOnOffListener(this);

        NavigationBar navBar = (NavigationBar) findViewById(R.id.navigationBar);
        navBar.setCenterTitleText(getString(R.string.action_not_set));

        actionGroup = findViewById(R.id.actionGroup);
        actionGroup.removeAllViews();
        int count = getActionCount();
        for (int i = 0; i < count; i++) {
            Action action = actionList.get(i);
            TextView view = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.list_item_height));
            view.setLayoutParams(layoutParams);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0,
                    (int) getResources().getDimension(R.dimen.padding_x4), 0);
            view.setTextSize(16);
            // The first row gets rounded top corners and the last gets rounded bottom corners; a
            // single-row list would get only the top style.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.common_item_top_round_12_selector);
            } else if (i == count - 1) {
                view.setBackgroundResource(R.drawable.common_item_bottom_round_12_selector);
            } else {
                view.setBackgroundResource(R.drawable.create_smart_item_bg_selector);
            }
            view.setTextColor(mContext.getResources().getColor(R.color.black));
            view.setText(action.getKeyName());
            view.setTag(action);
            view.setOnClickListener(this);
            actionGroup.addView(view);

            // A divider follows every row but the last; updateBladeSelectView's index doubling
            // depends on this layout.
            if (i != count - 1) {
                LineView lineView = new LineView(this);
                actionGroup.addView(lineView);
            }
        }

        // Both curtain types have 30 degrees between ticks: 0 to 180 with 7 ticks for blinds, and
        // 0 to 90 with 4 ticks for Shangri-La. Other types keep the layout's defaults.
        if (StringUtil2.isEqual("BlindCurtain", applianceType)) {
            angleSeekBar.setMax(180);
            angleSeekBar.setTickCount(7);
            angleSeekBar.customTickTexts(getResources().getStringArray(R.array.tick_below_text_length_7));
        } else if (StringUtil2.isEqual("ShangriLaCurtain", applianceType)) {
            angleSeekBar.setMax(90);
            angleSeekBar.setTickCount(4);
            angleSeekBar.customTickTexts(getResources().getStringArray(R.array.tick_below_text_length_4));
        }
    }

    /**
     * Adds or removes the trailing check-mark icon. When a theme font colour is set, the tinted
     * theme icon is used; bounds must be set because setCompoundDrawablesRelative draws with the
     * drawable's own bounds.
     */
    private void setTextType(boolean isSelected, TextView tv) {
        if (isSelected) {
            Drawable drawable;
            if (!TextUtils.isEmpty(fontColor)) {
                drawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            tv.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Stores the given action as the current one and returns it to the caller in the "action"
     * extra with RESULT_OK.
     */
    public void finishWithAction(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        this.action = action;
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Back navigation is how the choice is confirmed. It converts the selected type and values
     * into a new "exec cmd" action and finishes with it. For example, type 7 at 40% on a combCtrl
     * device gives arg {"percent":40}, plus "angle" when the angle slider is visible and value2 >=
     * 0. If JSON building fails, the screen stays open.
     */
    @Override
    public void onBackPressed() {
        try {
            JSONObject jsonPdata = new JSONObject();
            // The new action starts with all four stored values, so value3 (blade switch) and
            // value4 carry over unchanged into the result.
            Action sceneAction = new Action(device.getDeviceId(), "exec cmd", action.getValue1(),
                    action.getValue2(), action.getValue3(), action.getValue4(), "");
            if (action != null) {
                int actionType = action.getActionType();
                if (actionType == 9) {
                    jsonPdata.put("server", ServerRequestBuilder.curtainType);
                    jsonPdata.put("name", "positonMove");
                    jsonPdata.put("arg", "increase");
                    sceneAction.setPluseData(jsonPdata.toString());
                } else if (actionType == 10) {
                    jsonPdata.put("server", ServerRequestBuilder.curtainType);
                    jsonPdata.put("name", "positonMove");
                    jsonPdata.put("arg", "decrease");
                    sceneAction.setPluseData(jsonPdata.toString());
                } else if (actionType == 8) {
                    // The RF switch is sent as its own command with empty pulse data.
                    sceneAction.setCommand("mixctrl2 curtain");
                    sceneAction.setPluseData("");
                } else if (ProductManager.getInstance().isSubDevice1096Etc(device)) {
                    sceneAction.setCommand("set property");
                    jsonPdata = new JSONObject();
                    if (actionType == 7) {
                        jsonPdata.put(ObjectModelPropertyMap.curtainAction.getKey(), ObjectModelPropertyMap.curtainPercent.generatePropertyValue(value1));
                    } else if (actionType == 1) {
                        jsonPdata.put(ObjectModelPropertyMap.curtainAction.getKey(), ObjectModelPropertyMap.curtainAction.generatePropertyValue("open"));
                    } else if (actionType == 2) {
                        jsonPdata.put(ObjectModelPropertyMap.curtainAction.getKey(), ObjectModelPropertyMap.curtainAction.generatePropertyValue("close"));
                    } else if (actionType == 3 || actionType == 4) {
                        jsonPdata.put(ObjectModelPropertyMap.curtainAction.getKey(), ObjectModelPropertyMap.curtainAction.generatePropertyValue("pause"));
                    }
                    sceneAction.setPluseData(jsonPdata.toString());
                } else {
                    jsonPdata.put("server", ServerRequestBuilder.curtainType);
                    jsonPdata.put("name", "combCtrl");
                    JSONObject jsonData = new JSONObject();
                    if (actionType == 7) {
                        jsonData.put("percent", value1);
                    } else if (actionType == 1) {
                        jsonData.put("action", "open");
                    } else if (actionType == 2) {
                        jsonData.put("action", "close");
                    } else if (actionType == 3 || actionType == 4) {
                        jsonData.put("action", "pause");
                    }
                    if (angleRoot.getVisibility() == View.VISIBLE && angleSeekBar.getVisibility() == View.VISIBLE) {
                        if (value2 >= 0) {
                            jsonData.put("angle", value2);
                        }
                    }
                    jsonPdata.put("arg", jsonData);
                    sceneAction.setPluseData(jsonPdata.toString());
                }
            }
            MyLogger.hzqLog().d("smart curtain pluseData: " + sceneAction.getPluseData());
            finishWithAction(sceneAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Row taps are ignored when they come too fast after the previous one. Only views tagged with
     * an Action count as action rows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (KeyboardUtils.isFastClick()) {
            return;
        }
        if (v instanceof TextView) {
            Object objTag = v.getTag();
            if (objTag != null) {
                if (objTag instanceof Action) {
                    onActionItemSelected((Action) objTag);
                }
            }
        }
    }

    /**
     * Order matters: the remote device is needed by addDefaultActions, initData's applianceType by
     * both later steps, and the action list by initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_select_action);
        remoteDevice = (Device) getIntent().getSerializableExtra("remote_device");
        initData();
        addDefaultActions();
        initView();
    }

    /**
     * Runs after initView, so the rows exist when the current action is highlighted. The position
     * slider is restored only for a stored percent of 0 or more.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBladeSelectView(action);
        if (action != null) {
            savedPercent = action.getValue1();
            if (savedPercent >= 0) {
                progressSeekBar.setProgress(savedPercent);
                progressSeekBar.setPressed(true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Values are committed only when the finger lifts, not while dragging. For Shangri-La
     * curtains, a position above 0 hides the angle panel, because tilt is offered only when the
     * curtain is fully at 0.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (seekBar.getId() == R.id.indicator_seek_bar_progress) { //seek bar of position percent
            value1 = seekBar.getProgress();
            action.setValue1(value1);
            MyLogger.hzqLog().d("dream curtain set percent: " + value1);
            if (StringUtil2.isEqual("ShangriLaCurtain", applianceType)) {
                if (value1 > 0) {
                    angleRoot.setVisibility(View.GONE);
                } else {
                    angleRoot.setVisibility(View.VISIBLE);
                }
            }
        } else if (seekBar.getId() == R.id.indicator_seek_bar_angle) {//seek bar of blade angle
            value2 = seekBar.getProgress();
            action.setValue2(value2);
            MyLogger.hzqLog().d("dream curtain set angle: " + value2);
        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    /**
     * Turning the blade switch on shows the angle slider and uses 90 when no angle was stored
     * (-1). value3 records the switch state (1 on, 0 off). Turning it off keeps value2, and
     * onBackPressed leaves the angle out because the slider is hidden.
     */
    @Override
    public void onSwitchButtonOnOff(SwitchButton view, View trigger, boolean isOn) {
        if (isOn) {
            angleSeekBar.setVisibility(View.VISIBLE);
            if (value2 == -1) {
                value2 = 90;
                angleSeekBar.setProgress(value2);
            } else {
                angleSeekBar.setProgress(value2);
            }
            value3 = 1;
            action.setValue3(1);
            action.setValue2(value2);
        } else {
            angleSeekBar.setVisibility(View.GONE);
            value3 = 0;
            action.setValue3(0);
        }

    }

}
