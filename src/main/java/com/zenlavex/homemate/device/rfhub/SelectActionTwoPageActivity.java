/*
 * Second-level panel that offers two fixed choices and writes the chosen number into bits 12 to 15
 * of the inherited action's value2, the bits SelectActionActivity fills with its fun value. Each
 * row's tag is an ActionValue naming the value field, the number and a bit range.
 * updateCheckStates reads that bit field back to mark the current row, and onClick splices the new
 * number in. onBackPressed returns the action as an OK result, which SelectActionActivity forwards
 * to its own caller.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.ActionValue;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

/**
 * 附加动作值 带有多个值的二级面板
 */
public class SelectActionTwoPageActivity extends BaseActionActivity {

    /**
     * Holds one TextView per ActionValue with a LineView between rows.
     */
    private LinearLayout actionLayout;
    private List<ActionValue> actionValues = new ArrayList<>();//面板动作数据列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_time_select_action);
        loadActionValues();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after initView, so actionLayout is set; marks the row matching the current
        // action.
        updateCheckStates(SelectActionTwoPageActivity.this.action);
    }

    /**
     * 加载动作参数数据。
     */
    private void loadActionValues() {
        // Range arrays are read as {high bit, low bit}, so {15, 12} covers bits 12 to 15; the two
        // rows write 2 or 3 into that field of value2.
        actionValues.add(new ActionValue(new Integer(2), "value2", getResources().getString(R.string.conditioner_middle), new int[]{15, 12}));
        actionValues.add(new ActionValue(new Integer(3), "value2", getResources().getString(R.string.conditioner_high), new int[]{15, 12}));
    }


    /**
     * For each row, takes the action field named by valueKey, cuts out the bit range and checks
     * the row whose number equals it. Does nothing for a null action.
     */
    private void updateCheckStates(Action action) {
        if (action != null) {
            int size = actionLayout.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = actionLayout.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) actionLayout.getChildAt(i);
                    Object tag = textView.getTag();
                    if (tag != null && tag instanceof ActionValue) {
                        ActionValue actionValue = (ActionValue) tag;
                        String valueKey = actionValue.getValueKey();
                        // Stays MIN_VALUE for an unknown key when no range is given, so that row
                        // is not checked.
                        int actionValueInt = Integer.MIN_VALUE;//Action的value
                        switch (valueKey) {
                            case "value1":
                                actionValueInt = action.getValue1();
                                break;
                            case "value2":
                                actionValueInt = action.getValue2();
                                break;
                            case "value3":
                                actionValueInt = action.getValue3();
                                break;
                            case "value4":
                                actionValueInt = action.getValue4();
                                break;
                        }
                        int[] valueRange = actionValue.getValueRange();
                        if (valueRange != null && valueRange.length == 2) {
                            int endBit = valueRange[1];
                            int bitCount = valueRange[0] - endBit;
                            int mask = 0;
                            // bitCount 3 for {15, 12} gives mask 0b1111 = 15.
                            for (int j = 0; j <= bitCount; j++) {
                                mask |= (1 << j);
                            }
                            // Example: value2 8609 >> 12 is 2, and 2 & 15 = 2, so the row with
                            // value 2 is checked.
                            actionValueInt = (actionValueInt >> endBit) & mask;
                        }
                        if (actionValueInt != Integer.MIN_VALUE && actionValue.getValue() == actionValueInt) {
                            setTextType(true, textView);
                        } else {
                            setTextType(false, textView);
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_set_panel_title));
        actionLayout = (LinearLayout) findViewById(R.id.actionGroup);
        actionLayout.removeAllViews();
        int count = actionValues != null ? actionValues.size() : 0;
        for (int i = 0; i < count; i++) {
            ActionValue actionValue = actionValues.get(i);
            TextView itemView = new TextView(this);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height)));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4), 0);
            itemView.setTextSize(16);
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            itemView.setTextColor(mContext.getResources().getColor(R.color.black));
            itemView.setText(actionValue.getActionValueName());
            itemView.setTag(actionValue);
            itemView.setOnClickListener(this);
            actionLayout.addView(itemView);
            // Separator between rows only; unlike the first page it has no start padding.
            if (i != count - 1) {
                LineView lineView = new LineView(this);
                actionLayout.addView(lineView);
            }
        }
    }

    /**
     * Same check mark logic as SelectActionActivity.setTextType.
     */
    private void setTextType(boolean checked, TextView textView) {
        if (checked) {
            Drawable rightDrawable;
            if (!TextUtils.isEmpty(fontColor)) {
                rightDrawable = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                rightDrawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            textView.setCompoundDrawablesRelative(null, null, rightDrawable, null);
        } else {
            textView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!KeyboardUtils.isFastClick() && v instanceof TextView) {
            Object obj = v.getTag();
            if (obj != null) {
                if (obj instanceof ActionValue) {
                    ActionValue actionValue = (ActionValue) obj;
                    // Precondition: the shared action is non-null and the range has two elements,
                    // since both are used directly.
                    Integer actionValueInt = actionValue.getValue();
                    String valueKey = actionValue.getValueKey();
                    int[] valueRange = actionValue.getValueRange();
                    int endBit = valueRange[1];
                    int startBit = valueRange[0];
                    int bitCount = startBit - endBit;
                    int addedMask = 0;
                    // addedMask covers bitCount + 1 bits: 15 for {15, 12}.
                    for (int j = 0; j <= bitCount; j++) {
                        addedMask |= (1 << j);
                    }
                    int fixedMask = 0;
                    // fixedMask covers the bits under endBit: 4095 for endBit 12.
                    for (int j = 0; j < endBit; j++) {
                        fixedMask |= (1 << j);
                    }
                    switch (valueKey) {
                        case "value1":
                            int val1 = SelectActionTwoPageActivity.this.action.getValue1();
                            int value1 = ((val1 & fixedMask) | ((val1 >> (startBit + 1)) << (startBit + 1))) | ((actionValueInt & addedMask) << endBit);
                            SelectActionTwoPageActivity.this.action.setValue1(value1);
                            break;
                        case "value2":
                            int val2 = SelectActionTwoPageActivity.this.action.getValue2();
                            // Keeps bits under endBit and above startBit, then ORs the chosen
                            // value in at endBit. Example: val2 417 with value 2 gives 417 | 8192
                            // = 8609.
                            int value2 = ((val2 & fixedMask) | ((val2 >> (startBit + 1)) << (startBit + 1))) | ((actionValueInt & addedMask) << endBit);
                            // Replacing an earlier choice clears the old bits first: 8609 with
                            // value 3 becomes 417 | 12288 = 12705.
                            SelectActionTwoPageActivity.this.action.setValue2(value2);
                            break;
                        case "value3":
                            int val3 = SelectActionTwoPageActivity.this.action.getValue3();
                            int value3 = ((val3 & fixedMask) | ((val3 >> (startBit + 1)) << (startBit + 1))) | ((actionValueInt & addedMask) << endBit);
                            SelectActionTwoPageActivity.this.action.setValue3(value3);
                            break;
                        case "value4":
                            int val4 = SelectActionTwoPageActivity.this.action.getValue4();
                            int value4 = ((val4 & fixedMask) | ((val4 >> (startBit + 1)) << (startBit + 1))) | ((actionValueInt & addedMask) << endBit);
                            SelectActionTwoPageActivity.this.action.setValue4(value4);
                            break;
                    }
                    // Redraws the marks before closing; the result carries the edited action.
                    updateCheckStates(SelectActionTwoPageActivity.this.action);
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with the current action even when no row was picked, so on this path the
        // first page always receives data and closes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", SelectActionTwoPageActivity.this.action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
