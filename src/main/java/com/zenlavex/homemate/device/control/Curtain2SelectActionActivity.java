/*
 * Lets the user pick a curtain action (open, close, stop, an optional mix row, or a target
 * position) and returns it to the caller as the "action" extra. onCreate binds the views, reads
 * "remote_device", then buildActions fills the option list and initView turns it into tagged text
 * rows. onResume marks the current choice and loads its position into the progress bar. A row
 * click goes to applyActionToDevice for devices passing either ProductManager check, and to
 * updateSelection otherwise. Both write into the shared action and the value1–value4 fields, as do
 * the seek bars and the blade-angle switch. Back, or an immediate row click, finishes with the
 * result.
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
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.util.CurtainActionUtil;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.indicatorseekbar.IndicatorSeekBar;
import com.zenlavex.homemate.view.custom.indicatorseekbar.OnSeekChangeListener;
import com.zenlavex.homemate.view.custom.indicatorseekbar.SeekParams;

import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能幔控制选择动作
 */
public class Curtain2SelectActionActivity extends BaseActionActivity implements OnSeekChangeListener, SwitchButton.OnSwitchButtonOnOffListener {
    /**
     * Holds one TextView per option with a LineView between neighbours, so option k sits at child
     * 2k; this is why the selection indices below are 0, 2, 4, 6 and 8.
     */
    private LinearLayout actionGroup;
    /**
     * Curtain position 0–100 that feeds value1; for device type 109 the bar shows 100 minus the
     * stored value.
     */
    private IndicatorSeekBar progressSeekBar;
    /**
     * Set clickable exactly when seekEnabled is false, and left unclickable while the position
     * panel is active.
     */
    private View topView;
    /**
     * Visible only while seekEnabled is true.
     */
    private RelativeLayout seekLayout;
    /**
     * Null unless the caller passes "remote_device"; buildActions uses it to decide mixSupported.
     */
    private Device remoteDevice;
    // 不同设备类型，其选择滑条的取向及选项不同，因此要记录当前设备
    private int deviceType;
    /**
     * Filled in onResume from the action's value1, flipped for type 109, and shown as 50 when it
     * is 254.
     */
    private int savedPosition = 0;//已经保存的位置信息
    /**
     * This activity is its listener, and releasing it writes the angle into value2.
     */
    private IndicatorSeekBar angleSeekBar;
    /**
     * Toggles value3 between 1 and 0 and shows or hides angleSeekBar.
     */
    private SwitchButton bladeAngleSwitch;
    /**
     * Shown only when isType4Flag1(device) holds.
     */
    private LinearLayout angleRootLayout;
    private LinearLayout bladeAngleLayout;

    /**
     * Filled once by buildActions in display order; entry i becomes child 2i of actionGroup.
     */
    private List<Action> actions = new ArrayList<>();
    //seekBar的是否可以操作
    boolean seekEnabled = true;
    /**
     * 是否支持在混控情况下的精准控制
     */
    private boolean mixSupported = false;

    /**
     * Only the clicked row's type is taken from the argument; the command and values are written
     * into the activity's own action. The type maps to a child index, the index picks the command
     * and values per product check, and then the bar is enabled or disabled and the marks are
     * redrawn. Example: type 5 with mixSupported gives index 8, the position row after the mix
     * row.
     */
    private void applyActionToDevice(Action action) {
        int type = CurtainActionUtil.resolveActionType(action);
        int checkedIndex;

        // 动作类型映射为列表中的子视图位置（选项之间有分隔线）
        if (type == 1) {// 开
            seekEnabled = false;
            checkedIndex = 0;
        } else if (type == 2) {// 关
            seekEnabled = false;
            checkedIndex = 2;
        } else if (type == 3 || type == 4) {// 停
            seekEnabled = false;
            checkedIndex = 4;
        } else if (type == 8) {// 纱帘、窗帘统一控制
            seekEnabled = false;
            checkedIndex = 6;
        } else if (type == 5) {
            if (mixSupported) {
                checkedIndex = 8;
            } else {
                checkedIndex = 6;
            }
            seekEnabled = true;
        } else if (type == 6) {
            if (mixSupported) {
                checkedIndex = 8;
            } else {
                checkedIndex = 6;
            }
            seekEnabled = true;
        } else if (type == 7) {
            if (mixSupported) {
                checkedIndex = 8;
            } else {
                checkedIndex = 6;
            }
            seekEnabled = true;
        } else {
            checkedIndex = 0;
        }


        // With the angle bar visible, the rows use setMoveAngle with value3 = 1 and keep value2 as
        // the angle. With it hidden, value3 becomes 0 and the command depends on the row.
        if (ProductManager.getInstance().isType4Flag1(device)) {
            if (angleSeekBar.getVisibility() == View.VISIBLE) {
                Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                Curtain2SelectActionActivity.this.action.setValue3(1);

                // The mix row overrides the command and zeroes all four values, including the
                // value3 just set to 1.
                if (mixSupported && checkedIndex == 6) {
                    Curtain2SelectActionActivity.this.action.setCommand("mixctrl2 curtain");
                    value1 = 0;
                    value2 = 0;
                    value3 = 0;
                    value4 = 0;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);// 帘位
                    Curtain2SelectActionActivity.this.action.setValue2(value2);
                    Curtain2SelectActionActivity.this.action.setValue3(value3);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 8 || !mixSupported && checkedIndex == 6) {
                    value1 = progressSeekBar.getProgress();
                    value4 = 0;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 0) {
                    value1 = 100;// 帘位
                    value4 = 1;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);// 默认开
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 2) {
                    value1 = 0;// 帘位
                    value4 = 2;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 4) {
                    // Stop sends value1 254 in angle mode; onResume later shows 254 as 50 on the
                    // bar.
                    value1 = 254;
                    value4 = 0;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                }
            } else {
                // value3 is cleared first, so the angle stays off for every row below unless the
                // mix row zeroes it again.
                value3 = 0;
                Curtain2SelectActionActivity.this.action.setValue3(value3);

                // With the angle bar hidden, the mix row clears all four values and the position
                // row is handled at child 8, or at child 6 when there is no mix row.
                if (mixSupported && checkedIndex == 6) {
                    Curtain2SelectActionActivity.this.action.setCommand("mixctrl2 curtain");
                    value1 = 0;
                    value2 = 0;
                    value3 = 0;
                    value4 = 0;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);// 帘位
                    Curtain2SelectActionActivity.this.action.setValue2(value2);
                    Curtain2SelectActionActivity.this.action.setValue3(value3);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 8 || !mixSupported && checkedIndex == 6) {
                    value1 = progressSeekBar.getProgress();
                    // Endpoints use setMoveAngle with a matching value2, e.g. progress 100 gives
                    // value1 100 and value2 100. Any value in between, such as 40, uses "open" and
                    // leaves value2 as it was.
                    if (value1 == 0) {
                        Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                        value2 = 0;
                        Curtain2SelectActionActivity.this.action.setValue2(value2);
                    } else if (value1 == 100) {
                        Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                        value2 = 100;
                        Curtain2SelectActionActivity.this.action.setValue2(value2);
                    } else {
                        Curtain2SelectActionActivity.this.action.setCommand("open");
                    }

                    value4 = 0;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 0) {
                    Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                    value1 = 100;// 帘位
                    value2 = 100;
                    value4 = 1;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);// 默认开
                    Curtain2SelectActionActivity.this.action.setValue2(value2);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 2) {
                    Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                    value1 = 0;// 帘位
                    value2 = 0;
                    value4 = 2;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);
                    Curtain2SelectActionActivity.this.action.setValue2(value2);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                } else if (checkedIndex == 4) {
                    // Without the angle bar, stop sends position 50 rather than the 254 used
                    // above.
                    Curtain2SelectActionActivity.this.action.setCommand("stop");
                    value1 = 50;// 帘位
                    value2 = 0;
                    value4 = 0;
                    Curtain2SelectActionActivity.this.action.setValue1(value1);
                    Curtain2SelectActionActivity.this.action.setValue2(value2);
                    Curtain2SelectActionActivity.this.action.setValue4(value4);
                }
            }
        } else if (ProductManager.getInstance().isFlag1Type35(device)) {
            if (checkedIndex == 0) {
                value1 = 100;// 帘位
                value2 = 1;
                Curtain2SelectActionActivity.this.action.setValue1(value1);// 默认开
                Curtain2SelectActionActivity.this.action.setValue2(value2);
                Curtain2SelectActionActivity.this.action.setCommand("open");
            } else if (checkedIndex == 2) {
                value1 = 0;// 帘位
                value2 = 2;
                Curtain2SelectActionActivity.this.action.setValue1(value1);
                Curtain2SelectActionActivity.this.action.setValue2(value2);
                Curtain2SelectActionActivity.this.action.setCommand("close");
            } else if (checkedIndex == 4) {
                value1 = 50;
                value2 = 0;
                Curtain2SelectActionActivity.this.action.setValue1(value1);
                Curtain2SelectActionActivity.this.action.setValue2(value2);
                Curtain2SelectActionActivity.this.action.setCommand("stop");
            }else if (mixSupported &&  checkedIndex == 6) {
                Curtain2SelectActionActivity.this.action.setCommand("mixctrl2 curtain");
                value1 = 0;
                value2 = 0;
                value3 = 0;
                value4 = 0;
                Curtain2SelectActionActivity.this.action.setValue1(value1);// 帘位
                Curtain2SelectActionActivity.this.action.setValue2(value2);
                Curtain2SelectActionActivity.this.action.setValue3(value3);
                Curtain2SelectActionActivity.this.action.setValue4(value4);
            }else if ( checkedIndex == 8
                    || !mixSupported && checkedIndex == 6) {
                // Progress 0 becomes "close" and anything else "open", always with value2 0.
                value2 = 0;
                value1 = progressSeekBar.getProgress();
                if (value1 == 0) {
                    Curtain2SelectActionActivity.this.action.setCommand("close");
                } else {
                    Curtain2SelectActionActivity.this.action.setCommand("open");
                }
                Curtain2SelectActionActivity.this.action.setValue1(value1);
                Curtain2SelectActionActivity.this.action.setValue2(value2);
            }

            // Runs for every row in this branch, the mix row included, so value3 and value4 always
            // end at 0.
            value3 = 0;
            value4 = 0;
            Curtain2SelectActionActivity.this.action.setValue3(value3);
            Curtain2SelectActionActivity.this.action.setValue4(value4);
        }

        // seekEnabled was set by the type mapping above; for unknown types it keeps its earlier
        // value.
        if (seekEnabled) {
            progressSeekBar.setEnabled(true);
        } else {
            progressSeekBar.setEnabled(false);
        }

        // For both product checks, updateSelection hands off to refreshActionState, which redraws
        // the marks and the seek panel from the updated action.
        updateSelection(Curtain2SelectActionActivity.this.action);
    }

    /**
     * Treats a null list as empty.
     */
    private int getActionCount() {
        return actions != null ? actions.size() : 0;
    }

    /**
     * Builds the rows in fixed order: open, close, stop, the optional mix row, then position.
     * deviceType comes from a DeviceDao2 lookup by the action's deviceId and stays at its old
     * value (0 at first) if no device is found. value2 1 and 2 tag the open and close rows, and 0
     * tags the stop, mix and position rows; updateSelection matches on this.
     */
    private void buildActions() {

        Device device = null;
        if (Curtain2SelectActionActivity.this.action != null) {
            device = DeviceDao2.getInstance().findByDeviceId(Curtain2SelectActionActivity.this.action.getDeviceId());
        }
        if (device != null){
            deviceType = device.getDeviceType();
        }

        // On type 109 the labels stay in order but the position values swap: the row labelled open
        // carries value1 0 and value2 2.
        if (deviceType == 109){
            actions.add(new Action(deviceId, "open", 0, 2/*停留位置*/, 0, 0, getResources().getString(R.string.action_open)));
            actions.add(new Action(deviceId, "open", 100, 1/*停留位置*/, 0, 0, getResources().getString(R.string.action_close)));
        }else{
            actions.add(new Action(deviceId, "open", 100, 1/*停留位置*/, 0, 0, getResources().getString(R.string.action_open)));
            actions.add(new Action(deviceId, "open", 0, 2/*停留位置*/, 0, 0, getResources().getString(R.string.action_close)));
        }
        actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, getResources().getString(R.string.action_stop)));

        // Adds the mix row only if all four checks on remoteDevice pass. It also sets
        // mixSupported, which moves the position row from child 6 to child 8.
        if (remoteDevice != null
                && ProductManager.getInstance().isType114OrM4(remoteDevice)
                && !ProductManager.getInstance().isType114Flag(remoteDevice)
                && VersionUtil.isProductVersionAtLeast53220(remoteDevice.getUid())) {
            mixSupported = true;
            actions.add(new Action(deviceId, "mixctrl2 curtain", 0, 0, 0, 0,
                    getResources().getString(R.string.rf_switch_no_status)));
        }

        // The position row starts at the current value1 capped at 100, so a stop value of 254
        // becomes 100. On type 109 the position is stored as 100 minus that value, e.g. 30 becomes
        // 70.
        int currentPosition = (Curtain2SelectActionActivity.this.action != null ? Curtain2SelectActionActivity.this.action.getValue1() : 0);
        if (currentPosition > 100) {
            currentPosition = 100;
        }
        if (deviceType == 109){
            actions.add(new Action(deviceId, "open", 100 - currentPosition, 0, 0, 0, getResources().getString(R.string.frequently_mode_position_tip2)));
        }else{
            actions.add(new Action(deviceId, "open", currentPosition, 0, 0, 0, getResources().getString(R.string.frequently_mode_position_tip2)));
        }
    }

    /**
     * Maps the action's type to a child index the same way applyActionToDevice does. Only that
     * child is marked, and the position panel is shown only for types 5 to 7. The blade-angle
     * switch and angle bar are synced from value3 and value2. Since it works by index alone, it
     * ignores the rows' tags.
     */
    private void refreshActionState(Action action) {
        int childCount = actionGroup.getChildCount();
        int index;
        int type = CurtainActionUtil.resolveActionType(action);

        if (type == 1) {
            seekEnabled = false;
            index = 0;
        } else if (type == 2) {
            seekEnabled = false;
            index = 2;
        } else if (type == 3 || type == 4) {
            seekEnabled = false;
            index = 4;
        } else if (type == 8) {
            seekEnabled = false;
            index = 6;
        } else if (type == 5  || type == 6) {
            if (mixSupported) {
                index = 8;
            } else {
                index = 6;
            }
            seekEnabled = true;
        } else if (type == 7 ) {
            if (mixSupported) {
                index = 8;
            } else {
                index = 6;
            }
            seekEnabled = true;
        } else {
            index = 0;
        }



        // LineViews fail the TextView test and are skipped; exactly the row at the chosen index
        // gets the check mark.
        for (int i = 0; i < childCount; i++) {
            View child = actionGroup.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) actionGroup.getChildAt(i);
                if (i == index) {
                    setTextType(true, textView);
                } else {
                    setTextType(false, textView);
                }
            }
        }

        topView.setClickable(!seekEnabled);
        seekLayout.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);

        // value3 1 means the blade angle is on, and the angle bar is restored from value2.
        if (action.getValue3() == 1) {
            bladeAngleSwitch.setIsOn(true);
            angleSeekBar.setVisibility(View.VISIBLE);
            angleSeekBar.setProgress(action.getValue2());
        } else {
            bladeAngleSwitch.setIsOn(false);
            angleSeekBar.setVisibility(View.GONE);
        }

    }

    /**
     * Must run after buildActions and after onCreate has bound the views. Each row is tagged with
     * its Action and sends clicks to onClick. A LineView goes between rows but not after the last
     * one, so n options give 2n−1 children.
     */
    private void initView() {
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.action_not_set));
        actionGroup = (LinearLayout) findViewById(R.id.actionGroup);
        actionGroup.removeAllViews();

        int count = getActionCount();
        for (int i = 0; i < count; i++) {
            Action action = actions.get(i);
            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4),
                    0);
            tv.setTextSize(16);
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setText(action.getKeyName());
            tv.setTag(action);
            tv.setOnClickListener(this);
            actionGroup.addView(tv);
            if (i != (count - 1)) {
                LineView line = new LineView(this);
                actionGroup.addView(line);
            }

        }

        boolean returnBladeLayout = ProductManager.getInstance().isType4Flag1(device);
        if (returnBladeLayout) {
            angleRootLayout.setVisibility(View.VISIBLE);
        } else {
            angleRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null action is ignored, and both product checks hand off to refreshActionState. Other
     * devices mark rows whose value2 and command both equal the action's, so value1 plays no part
     * and any position matches the position row. Every tagged row rewrites seekEnabled, which
     * means the last row decides. Example: ("open", value2 0) matches the position row, the last
     * one, and shows the panel, while "stop" matches its own row but ends false.
     */
    private void updateSelection(Action action) {
        if (action != null) {
            boolean returnBladeLayout = ProductManager.getInstance().isType4Flag1(device) || ProductManager.getInstance().isFlag1Type35(device);
            if (returnBladeLayout) {
                refreshActionState(action);
                return;
            }

            // close 按 open 处理，以便与列表中的动作匹配
            if ("close".equals(action.getCommand())) {
                action.setCommand("open");
            }
            int childCount = actionGroup.getChildCount();
            int value = action.getValue2();
            for (int i = 0; i < childCount; i++) {
                View child = actionGroup.getChildAt(i);
                if (child instanceof TextView) {
                    TextView textView = (TextView) actionGroup.getChildAt(i);
                    if (textView.getTag() != null) {
                        Object tag = textView.getTag();
                        if (tag != null && tag instanceof Action) {
                            Action textViewAction = (Action) tag;
                            if (textViewAction.getValue2() == value && textViewAction.getCommand().equals(action.getCommand())) {
                                if (value == 0) {
                                    seekEnabled = true;
                                } else if (value == 1 || value == 2) {
                                    seekEnabled = false;
                                }
                                setTextType(true, textView);
                            } else {
                                seekEnabled = false;
                                setTextType(false, textView);
                            }

                        } else {
                            setTextType(false, textView);
                        }
                    }
                }
            }
            topView.setClickable(!seekEnabled);
            seekLayout.setVisibility(seekEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A selected row gets a trailing check icon: the theme's tinted icon when fontColor is set,
     * the plain drawable otherwise. Bounds are set because setCompoundDrawablesRelative uses the
     * drawable's existing bounds.
     */
    private void setTextType(boolean selected, TextView tv) {
        if (selected) {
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
     * Stores the action as the current one, returns it under "action" with RESULT_OK and closes
     * the screen.
     */
    public void finishWithAction(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Curtain2SelectActionActivity.this.action = action;
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Back confirms the choice. For both product checks, the final command is derived from the
     * type and value3, and a copy with an empty key name is returned; if the action is null, the
     * screen stays open. Other devices return the bar position while the panel is shown and
     * otherwise close without a result.
     */
    @Override
    public void onBackPressed() {
        if (ProductManager.getInstance().isType4Flag1(device)) {
            if (Curtain2SelectActionActivity.this.action != null) {
                int type = CurtainActionUtil.resolveActionType(Curtain2SelectActionActivity.this.action);

                if (type == 1) {// 开
                    // value3 is the field kept by the blade-angle switch and applyActionToDevice.
                    if (value3 == 1) {
                        Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                    } else {
                        Curtain2SelectActionActivity.this.action.setCommand("open");
                    }
                } else if (type == 2) {// 关
                    if (value3 == 1) {
                        Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                    } else {
                        Curtain2SelectActionActivity.this.action.setCommand("close");
                    }
                } else if (type == 3) {// 停
                    Curtain2SelectActionActivity.this.action.setCommand("stop");
                } else if (type == 4) {
                    Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                } else if (type == 5) {
                    Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                } else if (type == 6) {
                    Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                } else if (type == 7) {
                    if (value3 == 1) {
                        Curtain2SelectActionActivity.this.action.setCommand("setMoveAngle");
                    } else {
                        Curtain2SelectActionActivity.this.action.setCommand("open");
                    }
                }
                finishWithAction(new Action(Curtain2SelectActionActivity.this.action.getDeviceId(),
                        Curtain2SelectActionActivity.this.action.getCommand(), Curtain2SelectActionActivity.this.action.getValue1(), Curtain2SelectActionActivity.this.action.getValue2(),
                        Curtain2SelectActionActivity.this.action.getValue3(), Curtain2SelectActionActivity.this.action.getValue4(), ""));
            }
        }else if (ProductManager.getInstance().isFlag1Type35(device)) {
            if (Curtain2SelectActionActivity.this.action != null) {
                int type = CurtainActionUtil.resolveActionType(Curtain2SelectActionActivity.this.action);
                if (type == 1) {// 开
                    Curtain2SelectActionActivity.this.action.setCommand("open");
                } else if (type == 2) {// 关
                    Curtain2SelectActionActivity.this.action.setCommand("close");
                } else if (type == 3) {// 停
                    Curtain2SelectActionActivity.this.action.setCommand("stop");
                } else if (type == 4) {
                    Curtain2SelectActionActivity.this.action.setCommand("stop");
                } else if (type == 5) {
                    Curtain2SelectActionActivity.this.action.setCommand("open");
                } else if (type == 6) {
                    Curtain2SelectActionActivity.this.action.setCommand("open");
                } else if (type == 7) {
                    Curtain2SelectActionActivity.this.action.setCommand("open");
                }
                finishWithAction(new Action(Curtain2SelectActionActivity.this.action.getDeviceId(),
                        Curtain2SelectActionActivity.this.action.getCommand(), Curtain2SelectActionActivity.this.action.getValue1(), Curtain2SelectActionActivity.this.action.getValue2(),
                        Curtain2SelectActionActivity.this.action.getValue3(), Curtain2SelectActionActivity.this.action.getValue4(), ""));


            }
        } else {
            // value1 comes from the bar, inverted for type 109 (bar 30 gives 70), and the other
            // values are copied from the current action.
            if (seekEnabled) {
                if (deviceType == 109){
                    finishWithAction(new Action(deviceId, "open", 100 - progressSeekBar.getProgress(),
                            Curtain2SelectActionActivity.this.action.getValue2(), Curtain2SelectActionActivity.this.action.getValue3(), Curtain2SelectActionActivity.this.action.getValue4(), ""));
                }else{
                    finishWithAction(new Action(deviceId, "open", progressSeekBar.getProgress(),
                            Curtain2SelectActionActivity.this.action.getValue2(), Curtain2SelectActionActivity.this.action.getValue3(), Curtain2SelectActionActivity.this.action.getValue4(), ""));
                }
            } else {
                // No setResult here, so the caller receives RESULT_CANCELED and no action.
                finish();
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (KeyboardUtils.isFastClick()) {
            return;
        }
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            Object tag = textView.getTag();
            if (tag != null && tag instanceof Action) {
                Action action = (Action) tag;

                if (ProductManager.getInstance().isFlag1Type35(device) || ProductManager.getInstance().isType4Flag1(device)) {
                    applyActionToDevice(action);
                    return;
                }

                // A nonzero value2 (the open and close rows) or the command test returns at once.
                // Any other row enables the bar and keeps the screen open so back can confirm the
                // position.
                if (action.getValue2() != 0 || (action.getCommand() == "stop" || action.getCommand() == "mixctrl2 curtain")) {
                    progressSeekBar.setEnabled(false);
                    Curtain2SelectActionActivity.this.action = action;
                    //    设置各按钮动作状态
                    updateSelection(Curtain2SelectActionActivity.this.action);
                    finishWithAction(Curtain2SelectActionActivity.this.action);
                } else {
                    progressSeekBar.setEnabled(true);
                    Curtain2SelectActionActivity.this.action = action;

                    //    设置各按钮动作状态
                    updateSelection(Curtain2SelectActionActivity.this.action);
                }
            }
        }
    }

    /**
     * remoteDevice must be read before buildActions, which sets mixSupported from it. The views
     * must be bound before initView, which fills actionGroup and toggles angleRootLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_select_action);
        progressSeekBar = (IndicatorSeekBar) findViewById(R.id.indicator_seek_bar_progress);
        progressSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // Writes the released position into value1 of the current action, which must already
            // be set.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                value1 = seekBar.getProgress();
                Curtain2SelectActionActivity.this.action.setValue1(value1);
            }
        });
        topView = findViewById(R.id.top_view);
        seekLayout = (RelativeLayout) findViewById(R.id.rl_seek);

        angleRootLayout = (LinearLayout) findViewById(R.id.ll_set_angle_root);
        bladeAngleLayout = (LinearLayout) findViewById(R.id.ll_set_blade_angle);
        angleSeekBar = (IndicatorSeekBar) findViewById(R.id.indicator_seek_bar_angle);
        angleSeekBar.setOnSeekChangeListener(this);

        bladeAngleSwitch = (SwitchButton) findViewById(R.id.sb_set_blade_angle);
        bladeAngleSwitch.setOnSwitchButtonOnOffListener(this);

        remoteDevice = (Device) getIntent().getSerializableExtra("remote_device");

        buildActions();
        initView();
    }

    /**
     * Runs after onCreate and on every return to the screen. The bar is loaded from value1,
     * flipped for type 109, e.g. value1 30 puts the bar at 70. With no action, savedPosition keeps
     * its last value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSelection(Curtain2SelectActionActivity.this.action);

        //进入界面滑条显示类型及位置保存值
        if (Curtain2SelectActionActivity.this.action != null) {
            savedPosition = Curtain2SelectActionActivity.this.action.getValue1();
        }
        //不同产品的滑条取向不同，这里进行区分
        if (deviceType == 109){
            savedPosition = 100 - savedPosition;
        }
        // 254 is the stop value written in angle mode; the bar shows it as the midpoint, 50.
        progressSeekBar.setProgress(savedPosition == 254 ? 50 : savedPosition);
        progressSeekBar.setPressed(true);
    }

    @Override
    public void onSeeking(SeekParams seekParams) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Stores the released angle in value2, next to the on flag in value3.
        value2 = seekBar.getProgress();
        Curtain2SelectActionActivity.this.action.setValue2(value2);
    }

    /**
     * Switching on copies the bar's current progress into value2, so an angle is stored even if
     * the bar is never dragged. Switching off hides the bar and clears value3 but leaves value2 as
     * it was.
     */
    @Override
    public void onSwitchButtonOnOff(SwitchButton button, View v, boolean isOn) {
        if (isOn) {
            angleSeekBar.setVisibility(View.VISIBLE);
            value3 = 1;
            Curtain2SelectActionActivity.this.action.setValue3(value3);
            Curtain2SelectActionActivity.this.action.setValue2(angleSeekBar.getProgress());
        } else {
            angleSeekBar.setVisibility(View.GONE);
            value3 = 0;
            Curtain2SelectActionActivity.this.action.setValue3(value3);
        }
    }
}
