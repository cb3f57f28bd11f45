/*
 * Lets the user build a bath heater action from one lighting choice, one operating mode and an
 * optional sweep-wind switch, and returns it as an Action to the calling screen. onCreate finds
 * the views, gives each item a tag, then has applyAction read the incoming Action's command and
 * values to preselect items. Clicks go through onClick, which calls selectLight or selectMode so
 * each group keeps a single choice. The back key and the navigation bar's left button both call
 * buildAction, which encodes lightValue, modeValue and the switch into command, freq and value1 to
 * value4 before the result is set. Each item's tag holds Integer 0 or 1 as its selected flag, and
 * countSelected, onClick and buildAction unbox these tags, so initView must tag every item before
 * any of them run.
 */
package com.zenlavex.homemate.device.bathheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.CustomHigerItemView;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * 浴霸动作设置界面
 */
public class BathHeaterActionActivity extends BaseActionActivity {
    private static final int ZERO = 0;
    /**
     * ONE, TWO and THREE are the lighting codes passed to selectLight, and FOUR through NINE are
     * the mode codes passed to selectMode; lightValue and modeValue hold these same numbers.
     */
    private static final int ONE = 1;
    private static final int CHECKED = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SIX = 6;
    private static final int SEVEN = 7;
    private static final int EIGHT = 8;
    private static final int NINE = 9;
    private NavigationBar navigationBar;
    /**
     * Lighting group: openLight, openNightLight and closeLight act as a single-choice set, tracked
     * both by their tags and by lightValue 1, 2 or 3 in that order.
     */
    private CustomItemView openLight;
    private CustomItemView openNightLight;
    private CustomItemView closeLight;
    /**
     * Mode group: hotWindStrong, hotWindWeak, naturalWind, changeAir, dry and smartStandby form
     * one single-choice set mapped to modeValue 4, 5, 6, 7, 8 and 9 in that order.
     */
    private CustomItemView hotWindStrong;
    private CustomItemView hotWindWeak;
    private CustomItemView naturalWind;
    private CustomItemView changeAir;
    private CustomItemView dry;
    /**
     * A CustomHigerItemView rather than a CustomItemView, but it gets the same tag and
     * setRightSelected handling as the other mode items.
     */
    private CustomHigerItemView smartStandby;
    /**
     * 扫风
     */
    private CustomItemView sweepWind;
    /**
     * Holds the same object as the inherited action, copied in onCreate; the sweep switch listener
     * writes value4 into it on each toggle, and buildAction fills in the rest on back.
     */
    private Action action;
    /**
     * -1 means no lighting item is chosen; otherwise 1 for openLight, 2 for openNightLight, 3 for
     * closeLight.
     */
    private int lightValue = -1;
    /**
     * -1 means no mode is chosen; otherwise 4 to 9, one per mode item. This is the screen's own
     * numbering, which buildAction translates into the device's value3 (4 becomes 5, 9 becomes 0).
     */
    private int modeValue = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bath_heater_setting);
        // applyAction and the sweep switch listener both read this field, so it is set before
        // either can run.
        action = super.action;
        // initView must come before applyAction: it finds the views and sets every tag to 0, and
        // applyAction then overwrites tags and selection to match the stored action.
        initView();
        // Replaces the inherited device with the Intent's "device" extra; that object is sent back
        // unchanged in onBackPressed.
        initData();
        applyAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // device is only replaced when an Intent exists; if the "device" extra is absent,
        // getSerializableExtra returns null and device becomes null.
        if (getIntent() != null) {
            device = (Device) getIntent().getSerializableExtra("device");
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        openLight = (CustomItemView) findViewById(R.id.open_light);
        openNightLight = (CustomItemView) findViewById(R.id.open_night_light);
        closeLight = (CustomItemView) findViewById(R.id.close_light);
        hotWindStrong = (CustomItemView) findViewById(R.id.hot_wind_strong);
        hotWindWeak = (CustomItemView) findViewById(R.id.hot_wind_weak);
        naturalWind = (CustomItemView) findViewById(R.id.natural_wind);
        changeAir = (CustomItemView) findViewById(R.id.change_air);
        dry = (CustomItemView) findViewById(R.id.dry);
        smartStandby = (CustomHigerItemView) findViewById(R.id.smart_standby);
        sweepWind = (CustomItemView) findViewById(R.id.sweep_wind);
        // The switch keeps its tag and action.value4 in step: on gives tag 1 and value4 1, off
        // gives tag 0 and value4 0, replacing any other bits value4 held.
        sweepWind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View clickView, boolean on) {
                if (on) {
                    sweepWind.setTag(1);
                } else {
                    sweepWind.setTag(0);
                }
                if (action != null) {
                    action.setValue4(on ? 1 : 0);
                }
            }
        });
        // Every item starts unselected with tag 0. countSelected and onClick cast these tags to
        // int, so each must hold an Integer before the first click.
        openLight.setTag(0);
        openNightLight.setTag(0);
        closeLight.setTag(0);
        hotWindStrong.setTag(0);
        hotWindWeak.setTag(0);
        naturalWind.setTag(0);
        changeAir.setTag(0);
        dry.setTag(0);
        smartStandby.setTag(0);
        sweepWind.setTag(0);

        // The switch starts off; applyAction may turn it on afterwards from value4.
        sweepWind.setRightCheck(false);
        // The nine group items route to this activity's onClick. sweepWind is not registered here
        // because its own switch listener handles it.
        openLight.setOnClickListener(this);
        openNightLight.setOnClickListener(this);
        closeLight.setOnClickListener(this);
        hotWindStrong.setOnClickListener(this);
        hotWindWeak.setOnClickListener(this);
        naturalWind.setOnClickListener(this);
        changeAir.setOnClickListener(this);
        dry.setOnClickListener(this);
        smartStandby.setOnClickListener(this);
    }

    /**
     * Makes value the only selected lighting item and records it in lightValue; for example
     * selectLight(2, true) selects openNightLight and clears openLight and closeLight. With check
     * false nothing changes; a value outside 1 to 3 still lands in lightValue but leaves the views
     * untouched.
     */
    private void selectLight(int value, boolean check) {
        if (check) {
            lightValue = value;
            switch (value) {
                case 1:
                    openLight.setRightSelected(true);
                    openLight.setTag(1);
                    openNightLight.setRightSelected(false);
                    openNightLight.setTag(0);
                    closeLight.setRightSelected(false);
                    closeLight.setTag(0);
                    break;
                case 2:
                    openLight.setRightSelected(false);
                    openLight.setTag(0);
                    openNightLight.setRightSelected(true);
                    openNightLight.setTag(1);
                    closeLight.setRightSelected(false);
                    closeLight.setTag(0);
                    break;
                case 3:
                    openLight.setRightSelected(false);
                    openLight.setTag(0);
                    openNightLight.setRightSelected(false);
                    openNightLight.setTag(0);
                    closeLight.setRightSelected(true);
                    closeLight.setTag(1);
                    break;
            }
        }
    }

    /**
     * Same single-choice rule for the mode group: a value from 4 to 9 selects one mode item,
     * clears the other five and records modeValue. The sweep switch is shown for 4, 5 and 6 and
     * hidden for 7, 8 and 9, so it only appears beside the two hot-wind modes and natural wind.
     */
    private void selectMode(int value, boolean check) {
        if (check) {
            modeValue = value;
            switch (value) {
                case 4:
                    naturalWind.setRightSelected(false);
                    naturalWind.setTag(0);
                    changeAir.setRightSelected(false);
                    changeAir.setTag(0);
                    dry.setRightSelected(false);
                    dry.setTag(0);
                    hotWindWeak.setRightSelected(false);
                    hotWindWeak.setTag(0);
                    hotWindStrong.setRightSelected(true);
                    hotWindStrong.setTag(1);
                    smartStandby.setRightSelected(false);
                    smartStandby.setTag(0);
                    sweepWind.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    naturalWind.setRightSelected(false);
                    naturalWind.setTag(0);
                    changeAir.setRightSelected(false);
                    changeAir.setTag(0);
                    dry.setRightSelected(false);
                    dry.setTag(0);
                    hotWindWeak.setRightSelected(true);
                    hotWindWeak.setTag(1);
                    hotWindStrong.setRightSelected(false);
                    hotWindStrong.setTag(0);
                    smartStandby.setRightSelected(false);
                    smartStandby.setTag(0);
                    sweepWind.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    naturalWind.setRightSelected(true);
                    naturalWind.setTag(1);
                    changeAir.setRightSelected(false);
                    changeAir.setTag(0);
                    dry.setRightSelected(false);
                    dry.setTag(0);
                    hotWindWeak.setRightSelected(false);
                    hotWindWeak.setTag(0);
                    hotWindStrong.setRightSelected(false);
                    hotWindStrong.setTag(0);
                    smartStandby.setRightSelected(false);
                    smartStandby.setTag(0);
                    sweepWind.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    naturalWind.setRightSelected(false);
                    naturalWind.setTag(0);
                    changeAir.setRightSelected(true);
                    changeAir.setTag(1);
                    dry.setRightSelected(false);
                    dry.setTag(0);
                    hotWindWeak.setRightSelected(false);
                    hotWindWeak.setTag(0);
                    hotWindStrong.setRightSelected(false);
                    hotWindStrong.setTag(0);
                    smartStandby.setRightSelected(false);
                    smartStandby.setTag(0);
                    sweepWind.setVisibility(View.GONE);
                    break;
                case 8:
                    naturalWind.setRightSelected(false);
                    naturalWind.setTag(0);
                    changeAir.setRightSelected(false);
                    changeAir.setTag(0);
                    dry.setRightSelected(true);
                    dry.setTag(1);
                    hotWindWeak.setRightSelected(false);
                    hotWindWeak.setTag(0);
                    hotWindStrong.setRightSelected(false);
                    hotWindStrong.setTag(0);
                    smartStandby.setRightSelected(false);
                    smartStandby.setTag(0);
                    sweepWind.setVisibility(View.GONE);
                    break;
                case 9:
                    naturalWind.setRightSelected(false);
                    naturalWind.setTag(0);
                    changeAir.setRightSelected(false);
                    changeAir.setTag(0);
                    dry.setRightSelected(false);
                    dry.setTag(0);
                    hotWindWeak.setRightSelected(false);
                    hotWindWeak.setTag(0);
                    hotWindStrong.setRightSelected(false);
                    hotWindStrong.setTag(0);
                    smartStandby.setRightSelected(true);
                    smartStandby.setTag(1);
                    sweepWind.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Counts selected items across both groups; under the single-choice rule the result is 0, 1 or
     * 2, and sweepWind's tag is not counted. onClick uses it to refuse clearing the only selected
     * item: with just dry selected the count is 1, so tapping dry again keeps it.
     */
    private int countSelected() {
        int count = 0;
        if ((int) openLight.getTag() == 1) {
            count++;
        }
        if ((int) openNightLight.getTag() == 1) {
            count++;
        }
        if ((int) closeLight.getTag() == 1) {
            count++;
        }

        if ((int) hotWindStrong.getTag() == 1) {
            count++;
        }
        if ((int) hotWindWeak.getTag() == 1) {
            count++;
        }
        if ((int) naturalWind.getTag() == 1) {
            count++;
        }
        if ((int) changeAir.getTag() == 1) {
            count++;
        }
        if ((int) dry.getTag() == 1) {
            count++;
        }
        if ((int) smartStandby.getTag() == 1) {
            count++;
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        // When action is null the press is ignored and, since super.onBackPressed is not called,
        // the screen stays open.
        if (action != null) {
            // Encodes the current choices into action before it is put in the result Intent.
            buildAction();
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("action", action);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Sends the navigation bar's left button through the same result path as the back key.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; after that, any click for which
        // KeyboardUtils.isFastClick() returns true is dropped.
        super.onClick(view);
        if (!KeyboardUtils.isFastClick()) {
            switch (view.getId()) {
                // Each item toggles. An unselected item becomes its group's only choice. A
                // selected item is cleared only if another item is also selected (countSelected()
                // > 1), and its group value returns to -1. For example, with openLight and dry
                // selected, tapping openLight clears it and sets lightValue to -1 while dry stays.
                case R.id.open_light:
                    if ((int) openLight.getTag() == 0) {
                        selectLight(ONE, true);
                    } else {
                        if ((int) openLight.getTag() == 1 && countSelected() > 1) {
                            openLight.setTag(0);
                            openLight.setRightSelected(false);
                            lightValue = -1;
                        }
                    }
                    break;
                case R.id.open_night_light:
                    if ((int) openNightLight.getTag() == 0) {
                        selectLight(TWO, true);
                    } else {
                        if ((int) openNightLight.getTag() == 1 && countSelected() > 1) {
                            openNightLight.setTag(0);
                            openNightLight.setRightSelected(false);
                            lightValue = -1;
                        }
                    }
                    break;
                case R.id.close_light:
                    if ((int) closeLight.getTag() == 0) {
                        selectLight(THREE, true);
                    } else {
                        if ((int) closeLight.getTag() == 1 && countSelected() > 1) {
                            closeLight.setTag(0);
                            closeLight.setRightSelected(false);
                            lightValue = -1;
                        }
                    }
                    break;
                // Clearing one of the three modes that show the sweep switch also hides the
                // switch, because no mode is chosen afterwards.
                case R.id.hot_wind_strong:
                    if ((int) hotWindStrong.getTag() == 0) {
                        selectMode(FOUR, true);
                    } else {
                        if ((int) hotWindStrong.getTag() == 1 && countSelected() > 1) {
                            hotWindStrong.setTag(0);
                            hotWindStrong.setRightSelected(false);
                            modeValue = -1;
                            sweepWind.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.hot_wind_weak:
                    if ((int) hotWindWeak.getTag() == 0) {
                        selectMode(FIVE, true);
                    } else {
                        if ((int) hotWindWeak.getTag() == 1 && countSelected() > 1) {
                            hotWindWeak.setTag(0);
                            hotWindWeak.setRightSelected(false);
                            modeValue = -1;
                            sweepWind.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.natural_wind:
                    if ((int) naturalWind.getTag() == 0) {
                        selectMode(SIX, true);
                    } else {
                        if ((int) naturalWind.getTag() == 1 && countSelected() > 1) {
                            naturalWind.setTag(0);
                            naturalWind.setRightSelected(false);
                            modeValue = -1;
                            sweepWind.setVisibility(View.GONE);
                        }
                    }
                    break;
                // changeAir, dry and smartStandby already have the sweep switch hidden, so
                // clearing them leaves its visibility alone.
                case R.id.change_air:
                    if ((int) changeAir.getTag() == 0) {
                        selectMode(SEVEN, true);
                    } else {
                        if ((int) changeAir.getTag() == 1 && countSelected() > 1) {
                            changeAir.setTag(0);
                            changeAir.setRightSelected(false);
                            modeValue = -1;
                        }
                    }
                    break;
                case R.id.dry:
                    if ((int) dry.getTag() == 0) {
                        selectMode(EIGHT, true);
                    } else {
                        if ((int) dry.getTag() == 1 && countSelected() > 1) {
                            dry.setTag(0);
                            dry.setRightSelected(false);
                            modeValue = -1;
                        }
                    }
                    break;
                case R.id.smart_standby:
                    if ((int) smartStandby.getTag() == 0) {
                        selectMode(NINE, true);
                    } else {
                        if ((int) smartStandby.getTag() == 1 && countSelected() > 1) {
                            smartStandby.setTag(0);
                            smartStandby.setRightSelected(false);
                            modeValue = -1;
                        }
                    }
                    break;
            }
        }
    }

    private void applyAction() {
        if (action != null) {
            // "off" and "move to level" carry lighting only. value1 0 with value2 100 selects
            // openLight (1), value1 0 with value2 50 selects openNightLight (2), and value1 1
            // selects closeLight (3). Any other pair leaves the lighting group unselected.
            if (action.getCommand().equals("off") || action.getCommand().equals("move to level")) {//照明显示效果
                if (action.getValue1() == 0) {
                    if (action.getValue2() == 100) {
                        openLight.setRightSelected(true);
                        openLight.setTag(1);
                        openNightLight.setRightSelected(false);
                        openNightLight.setTag(0);
                        closeLight.setRightSelected(false);
                        closeLight.setTag(0);
                        lightValue = 1;
                    } else if (action.getValue2() == 50) {
                        openLight.setRightSelected(false);
                        openLight.setTag(0);
                        openNightLight.setRightSelected(true);
                        openNightLight.setTag(1);
                        closeLight.setRightSelected(false);
                        closeLight.setTag(0);
                        lightValue = 2;
                    }
                } else if (action.getValue1() == 1) {
                    openLight.setRightSelected(false);
                    openLight.setTag(0);
                    openNightLight.setRightSelected(false);
                    openNightLight.setTag(0);
                    closeLight.setRightSelected(true);
                    closeLight.setTag(1);
                    lightValue = 3;
                }
            } else if (action.getCommand().equals("mode")) {//模式
                // value3 is the device's mode number, mapped back to screen codes as the inverse
                // of buildAction: 0 gives 9, 1 gives 6, 2 gives 7, 3 gives 8, 4 gives 5, 5 gives
                // 4. Other values select no mode.
                switch (action.getValue3()) {
                    case 0:
                        naturalWind.setRightSelected(false);
                        naturalWind.setTag(0);
                        changeAir.setRightSelected(false);
                        changeAir.setTag(0);
                        dry.setRightSelected(false);
                        dry.setTag(0);
                        hotWindWeak.setRightSelected(false);
                        hotWindWeak.setTag(0);
                        hotWindStrong.setRightSelected(false);
                        hotWindStrong.setTag(0);
                        smartStandby.setRightSelected(true);
                        smartStandby.setTag(1);
                        sweepWind.setVisibility(View.GONE);
                        modeValue = 9;
                        break;
                    case 1:
                        naturalWind.setRightSelected(true);
                        naturalWind.setTag(1);
                        changeAir.setRightSelected(false);
                        changeAir.setTag(0);
                        dry.setRightSelected(false);
                        dry.setTag(0);
                        hotWindWeak.setRightSelected(false);
                        hotWindWeak.setTag(0);
                        hotWindStrong.setRightSelected(false);
                        hotWindStrong.setTag(0);
                        smartStandby.setRightSelected(false);
                        smartStandby.setTag(0);
                        sweepWind.setVisibility(View.VISIBLE);
                        modeValue = 6;
                        break;
                    case 2:
                        naturalWind.setRightSelected(false);
                        naturalWind.setTag(0);
                        changeAir.setRightSelected(true);
                        changeAir.setTag(1);
                        dry.setRightSelected(false);
                        dry.setTag(0);
                        hotWindWeak.setRightSelected(false);
                        hotWindWeak.setTag(0);
                        hotWindStrong.setRightSelected(false);
                        hotWindStrong.setTag(0);
                        smartStandby.setRightSelected(false);
                        smartStandby.setTag(0);
                        sweepWind.setVisibility(View.GONE);
                        modeValue = 7;
                        break;
                    case 3:
                        naturalWind.setRightSelected(false);
                        naturalWind.setTag(0);
                        changeAir.setRightSelected(false);
                        changeAir.setTag(0);
                        dry.setRightSelected(true);
                        dry.setTag(1);
                        hotWindWeak.setRightSelected(false);
                        hotWindWeak.setTag(0);
                        hotWindStrong.setRightSelected(false);
                        hotWindStrong.setTag(0);
                        smartStandby.setRightSelected(false);
                        smartStandby.setTag(0);
                        sweepWind.setVisibility(View.GONE);
                        modeValue = 8;
                        break;
                    case 4:
                        naturalWind.setRightSelected(false);
                        naturalWind.setTag(0);
                        changeAir.setRightSelected(false);
                        changeAir.setTag(0);
                        dry.setRightSelected(false);
                        dry.setTag(0);
                        hotWindWeak.setRightSelected(true);
                        hotWindWeak.setTag(1);
                        hotWindStrong.setRightSelected(false);
                        hotWindStrong.setTag(0);
                        smartStandby.setRightSelected(false);
                        smartStandby.setTag(0);
                        sweepWind.setVisibility(View.VISIBLE);
                        modeValue = 5;
                        break;
                    case 5:
                        naturalWind.setRightSelected(false);
                        naturalWind.setTag(0);
                        changeAir.setRightSelected(false);
                        changeAir.setTag(0);
                        dry.setRightSelected(false);
                        dry.setTag(0);
                        hotWindWeak.setRightSelected(false);
                        hotWindWeak.setTag(0);
                        hotWindStrong.setRightSelected(true);
                        hotWindStrong.setTag(1);
                        smartStandby.setRightSelected(false);
                        smartStandby.setTag(0);
                        sweepWind.setVisibility(View.VISIBLE);
                        modeValue = 4;
                        break;
                }
                // The switch is restored from value4 only when the chosen mode shows it, that is
                // for value3 1, 4 or 5.
                if (sweepWind.getVisibility() == View.VISIBLE) {
                    updateSweepWind();
                }
            } else if (action.getCommand().equals("swing")) {//扫风
                // A "swing" action only sets the switch; every group item keeps the tag 0 given in
                // initView.
                updateSweepWind();
            } else if (action.getCommand().equals("combine control")) {//组合命令
                // For "combine control", freq flags read through StringUtil2.getBits decide what
                // is applied. The flag at position 0 must be 1 for anything to happen, the flag at
                // position 1 gates the lighting values, and the flag at position 3 gates the mode
                // values.
                if (StringUtil2.getBits(action.getFreq(), 0, 1) == 1) {
                    if (StringUtil2.getBits(action.getFreq(), 1, 1) == 1) {
                        if (action.getValue1() == 0) {
                            if (action.getValue2() == 100) {
                                openLight.setRightSelected(true);
                                openLight.setTag(1);
                                openNightLight.setRightSelected(false);
                                openNightLight.setTag(0);
                                closeLight.setRightSelected(false);
                                closeLight.setTag(0);
                                lightValue = 1;
                            } else if (action.getValue2() == 50) {
                                openLight.setRightSelected(false);
                                openLight.setTag(0);
                                openNightLight.setRightSelected(true);
                                openNightLight.setTag(1);
                                closeLight.setRightSelected(false);
                                closeLight.setTag(0);
                                lightValue = 2;
                            }
                        } else if (action.getValue1() == 1) {
                            openLight.setRightSelected(false);
                            openLight.setTag(0);
                            openNightLight.setRightSelected(false);
                            openNightLight.setTag(0);
                            closeLight.setRightSelected(true);
                            closeLight.setTag(1);
                            lightValue = 3;
                        }
                    }
                    if (StringUtil2.getBits(action.getFreq(), 3, 1) == 1) {
                        switch (action.getValue3()) {
                            case 0:
                                naturalWind.setRightSelected(false);
                                naturalWind.setTag(0);
                                changeAir.setRightSelected(false);
                                changeAir.setTag(0);
                                dry.setRightSelected(false);
                                dry.setTag(0);
                                hotWindWeak.setRightSelected(false);
                                hotWindWeak.setTag(0);
                                hotWindStrong.setRightSelected(false);
                                hotWindStrong.setTag(0);
                                smartStandby.setRightSelected(true);
                                smartStandby.setTag(1);
                                sweepWind.setVisibility(View.GONE);
                                modeValue = 9;
                                break;
                            case 1:
                                naturalWind.setRightSelected(true);
                                naturalWind.setTag(1);
                                changeAir.setRightSelected(false);
                                changeAir.setTag(0);
                                dry.setRightSelected(false);
                                dry.setTag(0);
                                hotWindWeak.setRightSelected(false);
                                hotWindWeak.setTag(0);
                                hotWindStrong.setRightSelected(false);
                                hotWindStrong.setTag(0);
                                smartStandby.setRightSelected(false);
                                smartStandby.setTag(0);
                                sweepWind.setVisibility(View.VISIBLE);
                                modeValue = 6;
                                break;
                            case 2:
                                naturalWind.setRightSelected(false);
                                naturalWind.setTag(0);
                                changeAir.setRightSelected(true);
                                changeAir.setTag(1);
                                dry.setRightSelected(false);
                                dry.setTag(0);
                                hotWindWeak.setRightSelected(false);
                                hotWindWeak.setTag(0);
                                hotWindStrong.setRightSelected(false);
                                hotWindStrong.setTag(0);
                                smartStandby.setRightSelected(false);
                                smartStandby.setTag(0);
                                sweepWind.setVisibility(View.GONE);
                                modeValue = 7;
                                break;
                            case 3:
                                naturalWind.setRightSelected(false);
                                naturalWind.setTag(0);
                                changeAir.setRightSelected(false);
                                changeAir.setTag(0);
                                dry.setRightSelected(true);
                                dry.setTag(1);
                                hotWindWeak.setRightSelected(false);
                                hotWindWeak.setTag(0);
                                hotWindStrong.setRightSelected(false);
                                hotWindStrong.setTag(0);
                                smartStandby.setRightSelected(false);
                                smartStandby.setTag(0);
                                sweepWind.setVisibility(View.GONE);
                                modeValue = 8;
                                break;
                            case 4:
                                naturalWind.setRightSelected(false);
                                naturalWind.setTag(0);
                                changeAir.setRightSelected(false);
                                changeAir.setTag(0);
                                dry.setRightSelected(false);
                                dry.setTag(0);
                                hotWindWeak.setRightSelected(true);
                                hotWindWeak.setTag(1);
                                hotWindStrong.setRightSelected(false);
                                hotWindStrong.setTag(0);
                                smartStandby.setRightSelected(false);
                                smartStandby.setTag(0);
                                sweepWind.setVisibility(View.VISIBLE);
                                modeValue = 5;
                                break;
                            case 5:
                                naturalWind.setRightSelected(false);
                                naturalWind.setTag(0);
                                changeAir.setRightSelected(false);
                                changeAir.setTag(0);
                                dry.setRightSelected(false);
                                dry.setTag(0);
                                hotWindWeak.setRightSelected(false);
                                hotWindWeak.setTag(0);
                                hotWindStrong.setRightSelected(true);
                                hotWindStrong.setTag(1);
                                smartStandby.setRightSelected(false);
                                smartStandby.setTag(0);
                                sweepWind.setVisibility(View.VISIBLE);
                                modeValue = 4;
                                break;
                        }
                        // Here the switch is restored from value4 whichever mode was chosen,
                        // including modes that keep it hidden.
                        updateSweepWind();
                    }

                }
            }
        }
    }

    /**
     * 更新扫风状态
     */
    private void updateSweepWind() {
        // Only the low four bits of value4 are read. 0 clears the switch and 1 sets it, so 0x11
        // also sets it. Any other value, such as 2, leaves the switch as it was. The caller must
        // already have checked that action is not null.
        if ((action.getValue4() & 0xf) == 0) {
            sweepWind.setRightCheck(false);
        } else if ((action.getValue4() & 0xf) == 1) {
            sweepWind.setRightCheck(true);
        }
    }

    private void buildAction() {
        // deviceId is an inherited field. It is written on every call, including when neither
        // group has a choice and nothing else in the action changes.
        action.setDeviceId(deviceId);
        MyLogger.commLog().d("trickAction : lightValue = " + lightValue + " , modeValue = " + modeValue);
        // Four cases depend on which groups are set. Light and mode give "combine control". Light
        // only gives "move to level" or "off". Mode only gives "mode", or "combine control" for
        // modes 4 to 6. With neither, command and values keep what they held.
        if (lightValue > -1) {
            if (modeValue > -1) {//照明与模式组合
                action.setCommand("combine control");
                // 15 sets the four low bits, as the binary note shows. For modes 4 to 6 it is
                // raised to 31 below, which adds the next bit.
                action.setFreq(15);//00001111
                // The same lighting encoding that applyAction decodes: 1 gives value1 0 and value2
                // 100, 2 gives 0 and 50, 3 gives 1 and 0.
                switch (lightValue) {
                    case 1:
                        action.setValue1(0);
                        action.setValue2(100);
                        break;
                    case 2:
                        action.setValue1(0);
                        action.setValue2(50);
                        break;
                    case 3:
                        action.setValue1(1);
                        action.setValue2(0);
                        break;
                }
                // Screen mode codes become the device's value3, the reverse of applyAction's
                // table: 4 gives 5, 5 gives 4, 6 gives 1, 7 gives 2, 8 gives 3, 9 gives 0.
                switch (modeValue) {
                    case 4:
                        action.setValue3(5);
                        break;
                    case 5:
                        action.setValue3(4);
                        break;
                    case 6:
                        action.setValue3(1);
                        break;
                    case 7:
                        action.setValue3(2);
                        break;
                    case 8:
                        action.setValue3(3);
                        break;
                    case 9:
                        action.setValue3(0);
                        break;
                }
                // Sweep is only encoded for modes 4, 5 and 6, the ones that show the switch. With
                // the switch on, the lowest bit of value4 is ORed in and higher bits are kept, so
                // 0x10 becomes 0x11. With it off, value4 stays as the switch listener last set it.
                if (modeValue == 4 || modeValue == 5 || modeValue == 6) {
                    if ((int) sweepWind.getTag() == 1) {
                        action.setValue4(action.getValue4() | 1);//追加扫风
                    } else if ((int) sweepWind.getTag() == 0) {
                        action.setValue4(action.getValue4());
                    }
                    action.setFreq(31);//00011111
                }
            } else {
                // Light only: freq 7, then command and value1/value2 chosen by lightValue. value3
                // and value4 are not touched.
                action.setFreq(7);//00000111
                if (lightValue == 1) {
                    action.setCommand("move to level");
                    action.setValue1(0);
                    action.setValue2(100);
                } else if (lightValue == 2) {
                    action.setCommand("move to level");
                    action.setValue1(0);
                    action.setValue2(50);
                } else if (lightValue == 3) {
                    action.setCommand("off");
                    action.setValue1(1);
                    action.setValue2(0);
                }
            }
        } else {
            if (modeValue > -1) {
                // Mode only: value1 and value2 are set to 1 and 0 whatever they held before.
                action.setCommand("mode");
                action.setValue1(1);
                action.setValue2(0);
                // Same value3 table as in the combined case above.
                switch (modeValue) {
                    case 4:
                        action.setValue3(5);
                        break;
                    case 5:
                        action.setValue3(4);
                        break;
                    case 6:
                        action.setValue3(1);
                        break;
                    case 7:
                        action.setValue3(2);
                        break;
                    case 8:
                        action.setValue3(3);
                        break;
                    case 9:
                        action.setValue3(0);
                        break;
                }
                // For modes 4 to 6 the command becomes "combine control" with freq 25 (00011001
                // per the note). For modes 7 to 9 the command stays "mode" and freq keeps whatever
                // value it had.
                if (modeValue == 4 || modeValue == 5 || modeValue == 6) {
                    if ((int) sweepWind.getTag() == 1) {
                        action.setValue4(action.getValue4() | 1);//追加扫风
                    } else if ((int) sweepWind.getTag() == 0) {
                        action.setValue4(action.getValue4());
                    }
                    action.setCommand("combine control");
                    action.setFreq(25);//00011001
                }
            }
        }
    }
}
