/*
 * Lists the selectable actions of a device as a column of text rows and returns the one picked.
 * onCreate reads the remote device extra and builds the actions through DeviceDescUtils, and
 * initView then adds one row per action, tagged with its Action, with a LineView between rows.
 * onResume and each click put a check icon on rows whose Action has the same pulse data as the
 * current action. A click stores the picked action in the inherited action field and goes straight
 * to onBackPressed, which either opens the scene manager for a new smart task or returns the
 * action as the result, then finishes.
 */
package com.zenlavex.homemate.device.waterheater;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

public class HeatPumpWaterActionActivity extends BaseActionActivity {

    private LinearLayout actionGroup;

    private List<Action> actions = new ArrayList<>();

    private Device remoteDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.nav_background_color));
        setContentView(R.layout.activity_rf_time_select_action);
        // The extra may be absent, in which case null is passed on to createActions.
        remoteDevice = (Device) getIntent().getSerializableExtra("remote_device");
        loadActions();
        initView();
    }

    private void loadActions() {
        // device and action are inherited fields, and bindActionType defaults to 0 when absent.
        actions = DeviceDescUtils.createActions(device, action, getIntent().getIntExtra("bindActionType", 0), remoteDevice, FamilyHelper.getCurrentFamilyId());
    }

    private void updateActionStates(Action action){
        if (action == null){
            return;
        }
        // Only TextView children are examined. A TextView with a non-Action tag is unchecked, and
        // untagged ones are left alone.
        int childCount = actionGroup.getChildCount();
        for(int i = 0; i < childCount; i++){
            if (actionGroup.getChildAt(i) instanceof TextView){
                TextView childAt = (TextView) actionGroup.getChildAt(i);
                if (childAt.getTag() != null){
                    Object tag = childAt.getTag();
                    if (tag != null && tag instanceof Action){
                        updateActionState(action,tag,childAt);
                    }else {
                        setTextType(false, childAt);
                    }
                }
            }
        }
    }

    private void updateActionState(Action action,Object obj, TextView childAt){
        // With no current command, rows are left as they are rather than unchecked.
        if (action == null || StringUtil.isEmpty(action.getCommand())){
            return;
        }
        // Rows match by equal pulse data; a tag whose pulse data is null throws
        // NullPointerException here.
        if (((Action)obj).getPluseData().equals(action.getPluseData())){
            setTextType(true, childAt);
        }else {
            setTextType(false, childAt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on each resume makes an action passed in on open show as checked.
        updateActionStates(action);
    }

    private void initView() {
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_set_panel_title));

        actionGroup = findViewById(R.id.actionGroup);
        actionGroup.removeAllViews();

        // A null action list produces no rows.
        int size = actions != null ? actions.size() : 0;
        for (int i = 0; i < size; i++) {
            Action action = actions.get(i);

            TextView textView = new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4), 0);
            textView.setTextSize(16);
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setText(action.getKeyName());
            textView.setTag(action);
            textView.setOnClickListener(this);
            actionGroup.addView(textView);

            // Separators go only between rows, not after the last one.
            if (i != size - 1) {
                LineView lineView = new LineView(this);
                lineView.setPaddingRelative(DensityUtil2.dp2px(16), 0, 0, 0);
                actionGroup.addView(lineView);
            }
        }
    }

    private void setTextType(boolean isSelected, TextView textView) {
        if (isSelected) {
            Drawable drawable = null;
            // fontColor is inherited; a theme colour selects the tinted choice icon, otherwise the
            // default drawable is used.
            if (!TextUtils.isEmpty(fontColor)){
                drawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            }else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }

            // Bounds must be set because setCompoundDrawablesRelative draws with the drawable's
            // existing bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any "action" extra from a child screen is passed on as this screen's result. With null
        // data no result is set, but the screen still finishes.
        if (data != null){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("action",data.getSerializableExtra("action"));
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // With nothing chosen (no action, or a new task's with an empty command), the screen
        // closes without setting a result.
        if (action == null || StringUtil.isEmpty(action.getCommand())){
            finish();
        }else {
            // For a new smart task no result is set; the scene manager is started with fixed
            // extras plus the copied linkage conditions.
            if(getIntent().getBooleanExtra("is_create_smart_task", false)){
                Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
                intent.putExtra("is_create_smart_task", true);
                intent.putExtra("create_smart_task_type_code", 13);
                intent.putExtra("scene_type", 1);
                intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
                intent.putExtra("action", action);
                startActivity(SceneUtil.copyLinkageConditionExtras(getIntent(), intent));
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("action", action);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // The navigation bar's left button follows the same back logic.
        onBackPressed();

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeated clicks that come too quickly are ignored.
        if (KeyboardUtils.isFastClick()){
            return;
        }
        if (v instanceof TextView){
            Object tag = v.getTag();
            if(tag!= null && tag instanceof Action){
                Action targetAction = (Action) tag;
                // action becomes the tag object itself, so setting its names also changes the
                // entry in actions.
                action = targetAction;
                action.setName(targetAction.getKeyName());
                action.setActionName(action.getKeyName());
                updateActionStates(action);
                // One tap both selects the action and leaves the screen.
                onBackPressed();
            }
        }

    }
}
