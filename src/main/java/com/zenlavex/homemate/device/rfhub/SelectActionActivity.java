/*
 * Lets the user pick one panel action for a device from a vertical list and returns it to the
 * caller or, when started for a smart task, hands it to the scene manager. onCreate reads the
 * remote device and panel mode from the intent, builds the Action list, then builds one row per
 * Action. onResume and clicks call refreshItemChecks, which asks updateItemCheck to compare each
 * row's Action with the inherited action field by a device-specific key. That action field is the
 * state all methods share: clicks replace or edit it, the temperature seekbar writes its value3,
 * and onBackPressed returns it. For type-141 devices in modes 1 or 2 the choice continues on
 * SelectActionTwoPageActivity, whose result onActivityResult passes straight back.
 */
package com.zenlavex.homemate.device.rfhub;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.water.CustomSeekbar;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.theme.ThemeDrawables;

/**
 * Implements ProgressListener so the temperature seekbar can report back to onProgressSelected.
 */
public class SelectActionActivity extends BaseActionActivity implements CustomSeekbar.ProgressListener {

    private LinearLayout actionLayout;// 面板的布局
    private List<Action> actions = new ArrayList<>();//面板动作数据列表
    /**
     * Created lazily by showTemperatureSeekbar and never replaced, so at most one seekbar is ever
     * added to the list.
     */
    private CustomSeekbar seekbar;
    private Device remoteDevice;// 遥控器
    /**
     * Read from the "bindActionType" extra, 0 when absent; mode 7 makes updateItemCheck compare
     * rows by command whatever the device.
     */
    private int panelMode;// 面板模式（bindActionType）
    /**
     * Last air-conditioner status built in onClick for modes 1 and 2, packed as fun from bit 12,
     * temperature from bit 4 and mode in the low bits.
     */
    private int statusValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.nav_background_color));
        setContentView(R.layout.activity_rf_time_select_action);
        // remoteDevice stays null when the extra is absent; it is only passed on to createActions.
        remoteDevice = (Device) getIntent().getSerializableExtra("remote_device");
        panelMode = getIntent().getIntExtra("bindActionType", 0);
        // Must run before initView, which builds one row per entry in actions.
        loadActions();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has built the rows, so actionLayout is set; it also restores the
        // check marks when this page is shown again.
        refreshItemChecks(SelectActionActivity.this.action);
    }

    /**
     * 加载动作数据。
     */
    private void loadActions() {
        // The current action is passed in as well as device and panel mode; initView copes with a
        // null result by showing no rows.
        actions = DeviceDescUtils.createActions(device, SelectActionActivity.this.action, panelMode, remoteDevice, FamilyHelper.getCurrentFamilyId());
    }

    /**
     * Marks textView checked when its tag Action matches action under a key chosen by device,
     * tested in order so the first matching group wins: command, pulse data, pulse number, value2,
     * command plus value1 plus air-conditioner mode, curtain action, else value1. Nothing changes
     * when action is null or its command is empty.
     */
    private void updateItemCheck(Action action, Object tag, TextView textView) {
        if (action == null || StringUtil.isEmpty(action.getCommand())) {
            return;
        }
        // With a null device only panel mode 7 reaches this branch; otherwise a null device skips
        // every later branch and ends in the value1 comparison.
        if ((panelMode == 7) || (device != null && (ProductManager.getInstance().isType57(device) || ((DeviceUtil.isCurrentFamilyDevice(device) && (panelMode == 3 || panelMode == 2)) || ((device.getDeviceType() == 1 || device.getDeviceType() == 102 || device.getDeviceType() == 10 || ProductManager.getInstance().isType118(device) || (device.getDeviceType() == 36 && !ProductManager.isFlagMatch(device)) || device.getDeviceType() == 19999012)))))) {
            if (((Action) tag).getCommand().equals(action.getCommand())) {
                setTextType(true, textView);
            } else {
                setTextType(false, textView);
            }
        } else if (device != null && (ProductManager.isType300Sub402Or403(device) || ProductManager.isType502Sub1061(device) || device.getDeviceType() == 501)) {
            if (((Action) tag).getPluseData().equals(action.getPluseData())) {
                setTextType(true, textView);
            } else {
                setTextType(false, textView);
            }
        } else if (device != null && ProductManager.getInstance().isType52Only(device) && !ProductManager.isHubOfType67(device)) {
            if (((Action) tag).getPluseNum() == action.getPluseNum()) {
                setTextType(true, textView);
            } else {
                setTextType(false, textView);
            }
        } else if (device != null && (device.getDeviceType() == 139 || device.getDeviceType() == 154)) {
            if (((Action) tag).getValue2() == action.getValue2()) {
                setTextType(true, textView);
            } else {
                setTextType(false, textView);
            }
        } else if (device != null && device.getDeviceType() == 141) {
            // Type 141 needs the same command and value1, and then only the mode part of value2 is
            // compared, so two status actions differing in temperature still mark the same row.
            if (action.getCommand().equals(((Action) tag).getCommand()) && action.getValue1() == ((Action) tag).getValue1()) {
                if (AirConditionerStatusUtil.getMode(((Action) tag).getValue2()) == AirConditionerStatusUtil.getMode(action.getValue2())) {
                    setTextType(true, textView);
                } else {
                    setTextType(false, textView);
                }
            } else {
                setTextType(false, textView);
            }
        } else if (device != null && device.getDeviceType() == 144) {
            if (((Action) tag).getCommand().equals(action.getCommand())) {
                setTextType(true, textView);
            } else {
                setTextType(false, textView);
            }
        } else if (device != null && device.getSubDeviceType() == 1111) {
            // Any parse failure, null pulse data or missing curtain object lands in the catch
            // below and leaves the row's check mark as it was.
            try {
                if (action.getCommand().equals("mixctrl2 curtain")) {
                    if (((Action) tag).getCommand().equals(action.getCommand())) {
                        setTextType(true, textView);
                    } else {
                        setTextType(false, textView);
                    }
                } else {
                    String pluseData1 = ((Action) tag).getPluseData();
                    // Removes the quotes around an embedded object, turning "{...}" into {...}, so
                    // the whole string parses as JSON; only the first such pair is changed.
                    pluseData1 = pluseData1.replaceFirst("\"\\{", "\\{");
                    pluseData1 = pluseData1.replaceFirst("\\}\"", "\\}");
                    String pluseData2 = action.getPluseData();
                    pluseData2 = pluseData2.replaceFirst("\"\\{", "\\{");
                    pluseData2 = pluseData2.replaceFirst("\\}\"", "\\}");
                    JSONObject jsonObject1 = new JSONObject(pluseData1);
                    JSONObject jsonObject2 = new JSONObject(pluseData2);
                    // Rows match when the "action" value inside the curtainType object is equal in
                    // both strings.
                    JSONObject jsonObject3 = jsonObject1.optJSONObject(ServerRequestBuilder.curtainType);
                    String curtainKey1 = jsonObject2.optJSONObject(ServerRequestBuilder.curtainType).optString("action");
                    String curtainKey2 = jsonObject3.optString("action");
                    if (curtainKey2.equals(curtainKey1)) {
                        setTextType(true, textView);
                    } else {
                        setTextType(false, textView);
                    }
                }
            } catch (Exception e) {
                // 数据无法解析时保持当前的选中状态
            }
        } else {
            // Fallback for all other devices, including a null device outside panel mode 7.
            if (((Action) tag).getValue1() == action.getValue1()) {
                setTextType(true, textView);
            } else {
                setTextType(false, textView);
            }
        }
    }

    /**
     * Walks every child of actionLayout: children that are not TextViews are skipped, tagged
     * TextViews without an Action tag are unchecked, untagged ones are left alone. Does nothing
     * when action is null.
     */
    private void refreshItemChecks(Action action) {
        if (action != null) {
            int size = actionLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = actionLayout.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) actionLayout.getChildAt(i);
                    if (textView.getTag() != null) {
                        Object tag = textView.getTag();
                        if (tag != null && tag instanceof Action) {
                            updateItemCheck(action, tag, textView);
                        } else {
                            setTextType(false, textView);
                        }
                    }
                }
            }
            // After the check marks, shows the temperature seekbar with value3 when the selected
            // action is a temperature setting; repeated calls add no second seekbar.
            if (isTemperatureSetting()) {
                showTemperatureSeekbar(action.getValue3());
            }
        }
    }

    private void initView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_set_panel_title));
        actionLayout = (LinearLayout) findViewById(R.id.actionGroup);
        actionLayout.removeAllViews();
        // A null action list gives zero rows.
        int count = actions != null ? actions.size() : 0;
        for (int i = 0; i < count; i++) {
            Action action = actions.get(i);
            TextView itemView = new TextView(this);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height)));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4), 0);
            itemView.setTextSize(16);
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            itemView.setTextColor(mContext.getResources().getColor(R.color.black));
            itemView.setText(action.getKeyName());
            // The tag carries the Action so refreshItemChecks and onClick can read it back from
            // the view.
            itemView.setTag(action);
            itemView.setOnClickListener(this);
            actionLayout.addView(itemView);
            // A separator follows every row but the last, so 3 actions give 5 children: row, line,
            // row, line, row.
            if (i != count - 1) {
                LineView lineView = new LineView(this);
                lineView.setPaddingRelative(DensityUtil2.dp2px(16), 0, 0, 0);
                actionLayout.addView(lineView);
            }
        }
    }

    /**
     * Shows or clears a check mark at the end side of the row; a theme-tinted icon is used when
     * fontColor is set.
     */
    private void setTextType(boolean checked, TextView textView) {
        if (checked) {
            Drawable rightDrawable;
            if (!TextUtils.isEmpty(fontColor)) {
                rightDrawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                rightDrawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // to its minimum size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, null, rightDrawable, null);
        } else {
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeated clicks are ignored, as are clicks on views that are not TextViews or carry
        // no Action tag.
        if (!KeyboardUtils.isFastClick() && v instanceof TextView) {
            Object obj = v.getTag();
            if (obj != null) {
                if (obj instanceof Action) {
                    Action action = (Action) obj;
                    if (device != null && device.getDeviceType() == 141) {
                        // 空调模式为1或2时进入二级面板
                        int mode = AirConditionerStatusUtil.getMode(action.getValue2());
                        if (mode == 1 || mode == 2) {
                            // The previous temperature and fun bits are kept only when the current
                            // action is already a "status control"; otherwise both start at 0.
                            boolean hasPreviousValue = SelectActionActivity.this.action != null && SelectActionActivity.this.action.getCommand() != null && SelectActionActivity.this.action.getCommand().equals("status control");
                            int temp = hasPreviousValue ? AirConditionerStatusUtil.getMiddleByte(SelectActionActivity.this.action.getValue2()) : 0;
                            int fun = hasPreviousValue ? AirConditionerStatusUtil.getHighNibbleAlt(SelectActionActivity.this.action.getValue2()) : 0;
                            int value2 = 0;
                            // Packs the status: with fun 0, temp 25 and mode 1 this gives (25 <<
                            // 4) | 1 = 401.
                            value2 = value2 | (fun << 12);
                            value2 = value2 | (temp << 4);
                            value2 = value2 | mode;
                            statusValue = value2;
                            // The clicked row's Action is not used here; the shared action is
                            // edited in place, or created if still null.
                            if (SelectActionActivity.this.action == null) {
                                SelectActionActivity.this.action = new Action();
                            }
                            SelectActionActivity.this.action.setCommand("status control");
                            SelectActionActivity.this.action.setValue1(0);
                            SelectActionActivity.this.action.setValue2(statusValue);
                            Intent intent = new Intent(SelectActionActivity.this, SelectActionTwoPageActivity.class);
                            intent.putExtra("action", SelectActionActivity.this.action);
                            // Request code 0; onActivityResult passes the second page's action
                            // back and closes this page.
                            startActivityForResult(intent, 0);
                            return;
                        }
                        // Other air-conditioner modes are final: the row's Action becomes the
                        // selection, gets its display name and the page closes.
                        SelectActionActivity.this.action = action;
                        action.setName(DeviceIconUtil.getActionName(this, action));
                        refreshItemChecks(SelectActionActivity.this.action);
                        onBackPressed();
                        return;
                    }
                    // The selection is the row's tag object itself, so later changes such as the
                    // seekbar's value3 also change that row's Action.
                    SelectActionActivity.this.action = action;
                    if (device != null && (device.getDeviceType() == 144 || device.getDeviceType() == 142)) {
                        SelectActionActivity.this.action.setName(DeviceIconUtil.getActionName(this, SelectActionActivity.this.action));
                    }
                    refreshItemChecks(SelectActionActivity.this.action);
                    // A temperature setting keeps the page open so the seekbar just shown by
                    // refreshItemChecks can be used; back then returns the action.
                    if (!isTemperatureSetting()) {
                        onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onProgressSelected(int progress) {
        // The reported progress is stored in value3 as is; with no selection it is dropped.
        if (SelectActionActivity.this.action != null) {
            SelectActionActivity.this.action.setValue3(progress);
        }
    }

    public boolean isTemperatureSetting() {
        // Case-insensitive comparison on the command; false for a null action or null command.
        return SelectActionActivity.this.action != null && SelectActionActivity.this.action.getCommand() != null && SelectActionActivity.this.action.getCommand().equalsIgnoreCase("temperature setting");
    }

    public void showTemperatureSeekbar(int target) {
        if (seekbar == null) {
            // Labels run from 60 to 95 in steps of 5, eight values, and a target of 0 starts at
            // 75, which is index 3; a target must be one of these labels to map to a position.
            if (target == 0) target = 75;
            ArrayList<String> labels = new ArrayList<>();
            int temp = 55;
            for (int i = 0; i < 8; i++) {
                temp += 5;
                labels.add(String.valueOf(temp));
            }

            seekbar = new CustomSeekbar(this);
            seekbar.setLabels(labels);
            seekbar.setProgress(labels.indexOf(String.valueOf(target)));
            seekbar.setmResponseOnTouch(this);
            // Added after the rows, at the end of actionLayout.
            actionLayout.addView(seekbar);
            if (SelectActionActivity.this.action != null) {
                // The starting temperature is written to value3 so the action carries a value even
                // if the seekbar is never moved.
                SelectActionActivity.this.action.setValue3(target);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing chosen (no action, or a new task's with an empty command) the page closes
        // without setting a result.
        if (SelectActionActivity.this.action == null || StringUtil.isEmpty(SelectActionActivity.this.action.getCommand())) {
            finish();
        } else {
            // For a new smart task the action goes forward to the scene manager instead of back as
            // a result; this page then finishes without setting one.
            boolean isFromSceneLinkage = getIntent().getBooleanExtra("is_create_smart_task", false);
            if (isFromSceneLinkage) {
                Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
                intent.putExtra("is_create_smart_task", true);
                intent.putExtra("create_smart_task_type_code", 13);
                intent.putExtra("scene_type", 1);
                // The names list and the linkage condition extras copied by SceneUtil come from
                // this page's own intent.
                intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
                intent.putExtra("action", SelectActionActivity.this.action);
                startActivity(SceneUtil.copyLinkageConditionExtras(getIntent(), intent));
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("action", SelectActionActivity.this.action);
                intent.putExtras(bundle);
                // Returned under the "action" key, the same key the second page uses.
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is handled the same way; when data is null no result is set, but the
        // page still closes.
        if (data != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Passes the second page's action on unchanged under the same key.
            bundle.putSerializable("action", data.getSerializableExtra("action"));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
