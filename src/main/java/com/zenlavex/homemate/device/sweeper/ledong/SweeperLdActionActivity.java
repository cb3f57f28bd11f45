/*
 * Lets the user build one linkage action for a sweeper device: whole-house sweep, area sweep,
 * subarea sweep or return to charge, plus a suction level and a mop water level. onCreate reads
 * the incoming Action from the "action" extra, or starts a blank one, shows it through initData,
 * and asks SweeperPresenter for the device's area lists. onAreaQueried stores those lists, drops
 * saved area ids the device no longer reports and shows the action again. Areas and subareas are
 * picked in SweeperLdAreaSettingActivity, and the picks come back through onActivityResult.
 * Leaving by the back key or the bar's left button writes the current choices into sweepAction and
 * returns it with RESULT_OK.
 */
package com.zenlavex.homemate.device.sweeper.ledong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.sweeper.SweeperListener;
import com.zenlavex.homemate.device.sweeper.SweeperPresenter;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperAreaBean;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.theme.ThemeDrawables;
import executor2.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫地机配置联动动作
 * <p>
 * 根据进入前的命令展示不同的样式.
 */
public class SweeperLdActionActivity extends BaseControlActivity implements RadioGroup.OnCheckedChangeListener, SweeperListener {

    /**
     * Key under which the area-setting screen returns the chosen list of PluseDataBean.DataBean;
     * onActivityResult reads it for both request codes.
     */
    public static final String SELECTED_ACTION_INFO_EXTRA = "selected_action_info";

    /**
     * Key carrying areaList to the area-setting screen when the area sweep row is tapped.
     */
    public static final String AREA_LIST_EXTRA = "area_list";

    /**
     * Key carrying subareaList to the area-setting screen when the subarea sweep row is tapped.
     */
    public static final String SUBAREA_LIST_EXTRA = "subarea_list";

    /**
     * Key telling the area-setting screen which list it edits: 1 for areas, 2 for subareas, the
     * same numbers used as the PluseDataBean type.
     */
    public static final String AREA_TYPE_EXTRA = "area_type";

    private NavigationBar navigationBar;

    private CustomItemView subareaSweepItem;

    private CustomItemView allSweepItem;

    private CustomItemView areaSweepItem;

    private CustomItemView backChargeItem;

    private RadioGroup suctionRadioGroup;

    private RadioGroup waterRadioGroup;

    private RadioButton suctionNoneRadio;

    private RadioButton suctionOneRadio;

    private RadioButton suctionTwoRadio;

    private RadioButton suctionThreeRadio;

    private RadioButton waterNoneRadio;

    private RadioButton waterOneRadio;

    private RadioButton waterTwoRadio;

    private RadioButton waterThreeRadio;

    private TextView spareTextViewOne;
    // 普通吸力Title
    private TextView suctionTitleText;

    private TextView spareTextViewTwo;

    private TextView waterLevelTitleText;

    /**
     * The action being edited. onCreate makes it non-null, and applyActionSettings writes into
     * this same object just before it is returned to the caller.
     */
    protected Action sweepAction;

    /**
     * Created in onCreate with this activity as its listener. It runs the area query and receives
     * the stored device status replayed by refreshDeviceStatus.
     */
    private SweeperPresenter presenter;

    // 吸力
    private int suctionLevel = -1;

    // 拖地
    private int waterLevel = -1;

    /**
     * Request codes for the two launches of SweeperLdAreaSettingActivity; onActivityResult picks
     * the area or subarea branch by which code comes back.
     */
    public static final int REQUEST_AREA = 0x21;

    public static final int REQUEST_SUBAREA = 0x22;

    // 当前选中的区域
    private ArrayList<PluseDataBean.DataBean> selectedAreaData;

    // 全屋扫
    private static final int SWEEP_OPTION_ALL = 1;

    // 区域清扫
    private static final int SWEEP_OPTION_AREA = 2;

    // 分区清扫
    private static final int SWEEP_OPTION_SUBAREA = 3;

    // 返回充电
    private static final int SWEEP_OPTION_BACK_CHARGE = 4;

    // 未选择清扫方式
    private static final int SWEEP_OPTION_NONE = 0;

    // 当前的区域清扫选项
    private int sweepOption;

    // 当前的区域清扫Mode
    private int areaSweepMode;

    /**
     * Areas and subareas last reported by the device. Both start empty in initView and are filled
     * by onAreaQueried. retainValidAreas and retainValidSubareas match saved ids against them, and
     * onClick hands them to the area-setting screen.
     */
    private ArrayList<QuerySweeperAreaBean.AreaListBean> areaList;

    private ArrayList<QuerySweeperAreaBean.SubareaListBean> subareaList;

    /**
     * Becomes true once any area or subarea result returns. Only then does applyActionSettings
     * rebuild the pluse data from selectedAreaData, so an action whose areas were not touched
     * keeps the pluse data it arrived with, after id pruning.
     */
    private boolean hasAreaChange;

    /**
     * 选中全屋扫，其他选项取消选中
     */
    private void showAllSweepOption() {
        // A row counts as selected when its right arrow, the tinted choice icon, is visible. This
        // method marks only the whole-house row and clears any area summary text left on the other
        // rows.
        allSweepItem.setRightArrowVisibility(View.VISIBLE);
        allSweepItem.setRightText("");

        backChargeItem.setRightArrowVisibility(View.GONE);
        backChargeItem.setRightText("");

        subareaSweepItem.setRightArrowVisibility(View.GONE);
        subareaSweepItem.setRightText("");

        areaSweepItem.setRightArrowVisibility(View.GONE);
        areaSweepItem.setRightText("");

        sweepOption = SWEEP_OPTION_ALL;
    }

    /**
     * 根据已有的action展示内容
     */
    private void initData() {
        // Shows sweepAction on screen. The command string picks the layout. "mode setting" and
        // "combine control" carry the sweep mode in the low four bits of value2, and "status
        // setting" carries the work status in value1. Any other command, or a mode or status not
        // handled here, leaves the rows and sweepOption as they were.
        if (sweepAction != null) {
            if ("mode setting".equals(sweepAction.getCommand())) {
                // Masking keeps only the low nibble, so a stored value2 of 0x23 reads as mode 3
                // (area or subarea) and 0x12 reads as mode 2 (whole house).
                int mode = (sweepAction.getValue2() & 0x0f);

                if (mode == 2) {// 全屋扫
                    showAllSweepOption();
                    setControlsVisible(true);
                } else if (mode == 3) {// 区域扫或分区扫
                    // For mode 3 the pluse data JSON decides between area sweep (type 1) and
                    // subarea sweep (type 2). Empty data, data that parses to null, or any other
                    // type clears every selection instead.
                    if (!TextUtils.isEmpty(sweepAction.getPluseData())) {
                        PluseDataBean pluseDataBean = GsonHolder.getInstance().getGson().fromJson(sweepAction.getPluseData(), PluseDataBean.class);

                        if (pluseDataBean != null) {
                            MyLogger.wulog().d("initData(), mode state, pluseDataBean = " + pluseDataBean.toString());
                            if (pluseDataBean.getType() == 1) {// 区域扫
                                areaSweepMode = 1;
                                // showAreaSelection sets sweepOption to area only when the list
                                // has entries. With no entries the row stays unmarked even though
                                // areaSweepMode is already 1.
                                showAreaSelection(pluseDataBean.getData());
                            } else if (pluseDataBean.getType() == 2) {// 分区扫
                                areaSweepMode = 2;
                                showSubareaSelection(pluseDataBean.getData());
                            } else {
                                resetSweepOptions();
                            }
                        } else {
                            resetSweepOptions();
                        }
                    } else {
                        resetSweepOptions();
                    }
                    // The suction and water controls stay visible for both area kinds, even when
                    // the selection was cleared.
                    setControlsVisible(true);
                }
            } else if ("status setting".equals(sweepAction.getCommand())) {
                int workStatus = sweepAction.getValue1();

                // Work status 2 means return to charge. That action carries no suction or water
                // level, so their controls are hidden.
                if (workStatus == 2) {// 返回充电
                    showBackChargeOption();
                    setControlsVisible(false);
                }
            } else if ("combine control".equals(sweepAction.getCommand())) {// 组合指令
                // 取低4位的清扫模式
                int mode = (sweepAction.getValue2() & 0x0f);

                if (mode == 2) {// 全屋扫
                    showAllSweepOption();
                    setControlsVisible(true);
                } else if (mode == 3) {// 区域扫或分区扫
                    if (!TextUtils.isEmpty(sweepAction.getPluseData())) {
                        PluseDataBean pluseDataBean = GsonHolder.getInstance().getGson().fromJson(sweepAction.getPluseData(), PluseDataBean.class);

                        if (pluseDataBean != null) {
                            MyLogger.wulog().d("initData(), combine data, pluseDataBean = " + pluseDataBean.toString());
                            if (pluseDataBean.getType() == 1) {// 区域扫
                                areaSweepMode = 1;
                                showAreaSelection(pluseDataBean.getData());
                            } else if (pluseDataBean.getType() == 2) {// 分区扫
                                areaSweepMode = 2;
                                showSubareaSelection(pluseDataBean.getData());
                            } else {
                                resetSweepOptions();
                            }
                        } else {
                            resetSweepOptions();
                        }
                    } else {
                        resetSweepOptions();
                    }
                    setControlsVisible(true);
                }

                // 吸力
                int vMode = sweepAction.getValue3();
                // Combine control also stores the suction level in value3 and the water level in
                // value4, each from 0 to 3. Checking a radio button fires onCheckedChanged, which
                // copies the level into suctionLevel or waterLevel and plays the switch sound. A
                // value outside 0 to 3 leaves the current check and level in place.
                switch (vMode) {
                    case 0:
                        suctionRadioGroup.check(R.id.suction_level_none);
                        break;
                    case 1:
                        suctionRadioGroup.check(R.id.suction_level_one);
                        break;
                    case 2:
                        suctionRadioGroup.check(R.id.suction_level_two);
                        break;
                    case 3:
                        suctionRadioGroup.check(R.id.suction_level_three);
                        break;
                }

                // 拖地
                vMode = sweepAction.getValue4();
                // Same mapping for the water level: a stored value4 of 1 checks water_level_one,
                // and onCheckedChanged then sets waterLevel to 1.
                switch (vMode) {
                    case 0:
                        waterRadioGroup.check(R.id.water_level_none);
                        break;
                    case 1:
                        waterRadioGroup.check(R.id.water_level_one);
                        break;
                    case 2:
                        waterRadioGroup.check(R.id.water_level_two);
                        break;
                    case 3:
                        waterRadioGroup.check(R.id.water_level_three);
                        break;
                }
            }
        }
    }

    /**
     * 所有选项取消选中
     */
    private void resetSweepOptions() {
        // Clears the mark and text on all four rows and sets sweepOption to none. With that
        // option, applyActionSettings changes only the device id.
        allSweepItem.setRightArrowVisibility(View.GONE);
        allSweepItem.setRightText("");

        backChargeItem.setRightArrowVisibility(View.GONE);
        backChargeItem.setRightText("");

        subareaSweepItem.setRightArrowVisibility(View.GONE);
        subareaSweepItem.setRightText("");

        areaSweepItem.setRightArrowVisibility(View.GONE);
        areaSweepItem.setRightText("");

        sweepOption = SWEEP_OPTION_NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the views, and initView must run before
        // initData, which writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeper_ld_action);
        if (getIntent() != null) {
            sweepAction = (Action) getIntent().getSerializableExtra("action");
        }
        // A missing action extra gives a fresh Action, so every later method can write into
        // sweepAction.
        if (sweepAction == null) {
            sweepAction = new Action();
        }
        presenter = new SweeperPresenter(this);
        initView();
        initData();
        // device is inherited, not set here. When it is null no area query runs, so the area lists
        // stay empty and the saved pluse data is never pruned.
        if (device != null && presenter != null) {
            // The spinner is cancelled in onAreaQueried when the presenter reports back.
            navigationBar.showLoadProgressBar();
            // 查询区域信息
            presenter.querySweeperArea(device.getDeviceId());
        }
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);

        subareaSweepItem = (CustomItemView) findViewById(R.id.ll_subarea_sweep);//分区扫
        // All four option rows use the same tinted choice icon as their right arrow, and its
        // visibility is what marks a row as selected.
        subareaSweepItem.setRightArrowImg(ThemeDrawables.getInstance().getTopicTintedDrawable(mAppContext,R.drawable.icon_choice));
        // Row clicks go to onClick below, because this activity is the click listener.
        subareaSweepItem.setOnClickListener(this);

        allSweepItem = (CustomItemView) findViewById(R.id.ll_all_sweep);//全屋扫
        allSweepItem.setRightArrowImg(ThemeDrawables.getInstance().getTopicTintedDrawable(mAppContext,R.drawable.icon_choice));
        allSweepItem.setOnClickListener(this);

        areaSweepItem = (CustomItemView) findViewById(R.id.ll_area_sweep);//区域扫
        areaSweepItem.setRightArrowImg(ThemeDrawables.getInstance().getTopicTintedDrawable(mAppContext,R.drawable.icon_choice));
        areaSweepItem.setOnClickListener(this);

        backChargeItem = (CustomItemView) findViewById(R.id.ll_back_charge);//返回充电
        backChargeItem.setRightArrowImg(ThemeDrawables.getInstance().getTopicTintedDrawable(mAppContext,R.drawable.icon_choice));
        backChargeItem.setOnClickListener(this);
        suctionRadioGroup = (RadioGroup) findViewById(R.id.suction_radio_layout);
        // The listeners are attached before the default checks below, so those checks already run
        // onCheckedChanged.
        suctionRadioGroup.setOnCheckedChangeListener(this);

        waterRadioGroup = (RadioGroup) findViewById(R.id.water_radio_layout);
        waterRadioGroup.setOnCheckedChangeListener(this);

        suctionNoneRadio = (RadioButton) findViewById(R.id.suction_level_none);
        suctionOneRadio = (RadioButton) findViewById(R.id.suction_level_one);
        suctionTwoRadio = (RadioButton) findViewById(R.id.suction_level_two);
        suctionThreeRadio = (RadioButton) findViewById(R.id.suction_level_three);

        waterNoneRadio = (RadioButton) findViewById(R.id.water_level_none);
        waterOneRadio = (RadioButton) findViewById(R.id.water_level_one);
        waterTwoRadio = (RadioButton) findViewById(R.id.water_level_two);
        waterThreeRadio = (RadioButton) findViewById(R.id.water_level_three);

        suctionTitleText = (TextView) findViewById(R.id.suction_title_tv);
        waterLevelTitleText = (TextView) findViewById(R.id.water_level_title_tv);

        navigationBar.setCenterTitleText(getString(R.string.device_set_action_tip));

        // Fresh empty lists, filled later by onAreaQueried and passed to the area-setting screen.
        areaList = new ArrayList<QuerySweeperAreaBean.AreaListBean>();
        subareaList = new ArrayList<QuerySweeperAreaBean.SubareaListBean>();
        // 默认选中中间值
        suctionRadioGroup.check(R.id.suction_level_two);

        // Together with the suction check above, this sets suctionLevel and waterLevel to 2
        // through onCheckedChanged, so neither stays at -1 after setup. initData may change them
        // again for a combine control action.
        waterRadioGroup.check(R.id.water_level_two);
    }

    /**
     * 区域扫选择的区域
     */
    private void showAreaSelection(List<PluseDataBean.DataBean> selectedArea) {
        // Marks only the area row, then writes a summary of the chosen names on it.
        allSweepItem.setRightArrowVisibility(View.GONE);
        allSweepItem.setRightText("");

        backChargeItem.setRightArrowVisibility(View.GONE);
        backChargeItem.setRightText("");

        subareaSweepItem.setRightArrowVisibility(View.GONE);
        subareaSweepItem.setRightText("");

        areaSweepItem.setRightArrowVisibility(View.VISIBLE);

        // The summary shows at most two names. [Kitchen] gives "Kitchen", [Kitchen, Hall] gives
        // "Kitchen,Hall", and three or more entries give "Kitchen,Hall...".
        if (selectedArea != null && selectedArea.size() > 0) {
            StringBuffer areaInfoBuffer = new StringBuffer("");
            if (selectedArea.size() == 1) {
                areaInfoBuffer.append(selectedArea.get(0).getName());
            } else if (selectedArea.size() == 2) {
                areaInfoBuffer.append(selectedArea.get(0).getName());
                areaInfoBuffer.append(",");
                areaInfoBuffer.append(selectedArea.get(1).getName());
            } else if (selectedArea.size() > 2) {
                areaInfoBuffer.append(selectedArea.get(0).getName());
                areaInfoBuffer.append(",");
                areaInfoBuffer.append(selectedArea.get(1).getName());
                areaInfoBuffer.append("...");
            }
            areaSweepItem.setRightText(areaInfoBuffer.toString());
            // sweepOption becomes area only here, when at least one area is chosen.
            sweepOption = SWEEP_OPTION_AREA;
        } else {// 没有勾选
            // With no areas every row is now unmarked, while sweepOption keeps whatever value it
            // had before.
            areaSweepItem.setRightText("");
            areaSweepItem.setRightArrowVisibility(View.GONE);
        }
    }

    /**
     * 返回充电
     */
    private void showBackChargeOption() {
        // Marks only the return-to-charge row. Its text is cleared because this option has no
        // detail to show.
        allSweepItem.setRightArrowVisibility(View.GONE);
        allSweepItem.setRightText("");

        backChargeItem.setRightArrowVisibility(View.VISIBLE);
        backChargeItem.setRightText("");

        subareaSweepItem.setRightArrowVisibility(View.GONE);
        subareaSweepItem.setRightText("");

        areaSweepItem.setRightArrowVisibility(View.GONE);
        areaSweepItem.setRightText("");

        sweepOption = SWEEP_OPTION_BACK_CHARGE;
    }

    /**
     * 填充选中区域的数据,type=1表示区域扫，type=2表示分区扫
     */
    private void fillAreaPluseData(Action action) {
        // Writes the chosen areas into the action as type-1 pluse JSON, the shape that initData
        // and retainValidAreas parse. A null or empty selection stores an empty string, which
        // initData treats as no selection.
        try {
            if (selectedAreaData != null && selectedAreaData.size() > 0) {
                PluseDataBean pluseDataBean = new PluseDataBean();

                pluseDataBean.setType(1);
                pluseDataBean.setData(selectedAreaData);
                String dataJson = GsonHolder.getInstance().getGson().toJson(pluseDataBean);
                action.setPluseData(dataJson);
            } else {
                action.setPluseData("");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same as fillAreaPluseData except that the JSON type is 2, so initData reopens the action as
     * subarea sweep.
     */
    private void fillSubareaPluseData(Action action) {
        try {
            if (selectedAreaData != null && selectedAreaData.size() > 0) {
                PluseDataBean pluseDataBean = new PluseDataBean();

                pluseDataBean.setType(2);
                pluseDataBean.setData(selectedAreaData);
                String dataJson = GsonHolder.getInstance().getGson().toJson(pluseDataBean);
                action.setPluseData(dataJson);
            } else {
                action.setPluseData("");
            }
        } catch (Exception e) {

        }
    }

    private void retainValidAreas() {
        // Runs after the area query, and only when the action already carries pluse data. Saved
        // ids missing from areaList are dropped. If the device reported no areas at all, the pluse
        // data is emptied.
        if (sweepAction != null && !TextUtils.isEmpty(sweepAction.getPluseData())) {
            if (areaList != null && areaList.size() > 0) {

                // 将脉冲数据转化成bean
                PluseDataBean pluseDataBean = GsonHolder.getInstance().getGson().fromJson(sweepAction.getPluseData(), PluseDataBean.class);

                // Pluse data that parses to null or has no entries is left as it is, but initData
                // still runs below.
                if (pluseDataBean != null && pluseDataBean.getData() != null && pluseDataBean.getData().size() > 0) {
                    List<PluseDataBean.DataBean> pluseDataBeans = pluseDataBean.getData();

                    ArrayList<PluseDataBean.DataBean> validPluseDataBeans = new ArrayList<PluseDataBean.DataBean>();

                    // Saved entries keep their saved order. An entry is kept when its non-empty id
                    // equals some area id, and the break stops it from being added twice. Saved
                    // ids [a, b, c] against areas [b, c, d] keep [b, c]. Entries with empty ids
                    // are dropped.
                    for (int i = 0; i < pluseDataBeans.size(); i++) {
                        for (int j = 0; j < areaList.size(); j++) {
                            if (!TextUtils.isEmpty(pluseDataBeans.get(i).getId())) {
                                if (pluseDataBeans.get(i).getId().equals(areaList.get(j).getId())) {
                                    validPluseDataBeans.add(pluseDataBeans.get(i));
                                    break;
                                }
                            }
                        }
                    }

                    // The rebuilt JSON is written as type 1. If nothing survived, the empty string
                    // makes initData call resetSweepOptions.
                    if (validPluseDataBeans.size() > 0) {
                        PluseDataBean newPluseDataBean = new PluseDataBean();

                        newPluseDataBean.setType(1);
                        newPluseDataBean.setData(validPluseDataBeans);
                        sweepAction.setPluseData(GsonHolder.getInstance().getGson().toJson(newPluseDataBean));
                    } else {
                        sweepAction.setPluseData("");
                    }
                }
            } else {// 查询不到区域信息，清空PluseData
                sweepAction.setPluseData("");
            }

            // initData runs whether or not the pluse data changed, so the rows always match the
            // pruned data.
            initData();
        }
    }

    private void retainValidSubareas() {
        if (sweepAction != null && !TextUtils.isEmpty(sweepAction.getPluseData())) {
            // Same pruning as retainValidAreas, but matched against subareaList and rewritten as
            // type 2.
            if (subareaList != null && subareaList.size() > 0) {
                // 将脉冲数据转化成bean
                PluseDataBean pluseDataBean = GsonHolder.getInstance().getGson().fromJson(sweepAction.getPluseData(), PluseDataBean.class);

                if (pluseDataBean != null && pluseDataBean.getData() != null && pluseDataBean.getData().size() > 0) {
                    List<PluseDataBean.DataBean> pluseDataBeans = pluseDataBean.getData();

                    ArrayList<PluseDataBean.DataBean> validPluseDataBeans = new ArrayList<PluseDataBean.DataBean>();

                    for (int i = 0; i < pluseDataBeans.size(); i++) {
                        for (int j = 0; j < subareaList.size(); j++) {
                            if (!TextUtils.isEmpty(pluseDataBeans.get(i).getId())) {
                                if (pluseDataBeans.get(i).getId().equals(subareaList.get(j).getId())) {
                                    validPluseDataBeans.add(pluseDataBeans.get(i));
                                    break;
                                }
                            }
                        }
                    }

                    if (validPluseDataBeans.size() > 0) {
                        PluseDataBean newPluseDataBean = new PluseDataBean();

                        newPluseDataBean.setType(2);
                        newPluseDataBean.setData(validPluseDataBeans);
                        sweepAction.setPluseData(GsonHolder.getInstance().getGson().toJson(newPluseDataBean));
                    } else {
                        sweepAction.setPluseData("");
                    }
                }
            } else {// 查询不到区域信息，清空PluseData
                sweepAction.setPluseData("");
            }

            initData();
        }
    }

    /**
     * 配置action
     */
    private void applyActionSettings() {
        // Copies the on-screen choices into sweepAction just before it is returned. deviceId is
        // inherited, not set here. With sweepOption none, only the device id changes, and the
        // action keeps the command and values it arrived with.
        sweepAction.setDeviceId(deviceId);

        switch (sweepOption) {
            case SWEEP_OPTION_ALL:// 全屋扫
                sweepAction.setName(getString(R.string.sweeper_action_name_sweeping));
                sweepAction.setActionName(getString(R.string.sweeper_action_name_sweeping));

                // 两种情况处理，一种是只设置了清扫模式，另一种是同时设置吸力和拖地
                if (suctionLevel == -1 && waterLevel == -1) {
                    // A level of -1 means not chosen. With no levels the command is mode setting
                    // with only value2. With suction only it is mode setting plus value3. Any
                    // water level gives combine control with value3 and value4 for whichever
                    // levels are set. For example, whole-house sweep with suction 3 and water 1
                    // gives combine control, value2 2, value3 3, value4 1.
                    sweepAction.setCommand("mode setting");

                    // 2 is the whole-house mode that initData reads back from the low nibble of
                    // value2.
                    sweepAction.setValue2(2);
                } else {
                    if (suctionLevel != -1 && waterLevel == -1) {
                        sweepAction.setCommand("mode setting");

                        sweepAction.setValue2(2);

                        sweepAction.setValue3(suctionLevel);
                    } else {
                        sweepAction.setCommand("combine control");

                        sweepAction.setValue2(2);

                        if (suctionLevel != -1) {
                            sweepAction.setValue3(suctionLevel);
                        }

                        if (waterLevel != -1) {
                            sweepAction.setValue4(waterLevel);
                        }
                    }
                }
                break;

            case SWEEP_OPTION_AREA:// 区域清扫
                // Area sweep uses mode 3 in value2 with the same level rules. The list of areas
                // travels separately in the pluse data.
                sweepAction.setName(getString(R.string.area_sweep));
                sweepAction.setActionName(getString(R.string.area_sweep));

                if (suctionLevel == -1 && waterLevel == -1) {
                    sweepAction.setCommand("mode setting");
                    // 下面是发码的过程
                    sweepAction.setValue2(3);
                } else {
                    if (suctionLevel != -1 && waterLevel == -1) {
                        sweepAction.setCommand("mode setting");
                        // 下面是发码的过程
                        sweepAction.setValue2(3);

                        sweepAction.setValue3(suctionLevel);
                    } else {
                        sweepAction.setCommand("combine control");

                        sweepAction.setValue2(3);

                        if (suctionLevel != -1) {
                            sweepAction.setValue3(suctionLevel);
                        }

                        if (waterLevel != -1) {
                            sweepAction.setValue4(waterLevel);
                        }
                    }
                }

                // The pluse data is rebuilt from selectedAreaData only after an area-setting
                // result. Otherwise the data written in onActivityResult, or carried in with the
                // action, is kept.
                if (hasAreaChange) {
                    fillAreaPluseData(sweepAction);
                }
                break;

            case SWEEP_OPTION_SUBAREA:// 分区清扫
                sweepAction.setName(getString(R.string.subarea_sweep));
                sweepAction.setActionName(getString(R.string.subarea_sweep));

                if (suctionLevel == -1 && waterLevel == -1) {
                    sweepAction.setCommand("mode setting");
                    // 下面是发码的过程
                    sweepAction.setValue2(3);
                } else {
                    if (suctionLevel != -1 && waterLevel == -1) {
                        sweepAction.setCommand("mode setting");
                        // 下面是发码的过程
                        sweepAction.setValue2(3);

                        sweepAction.setValue3(suctionLevel);
                    } else {
                        sweepAction.setCommand("combine control");

                        sweepAction.setValue2(3);

                        if (suctionLevel != -1) {
                            sweepAction.setValue3(suctionLevel);
                        }

                        if (waterLevel != -1) {
                            sweepAction.setValue4(waterLevel);
                        }
                    }
                }

                if (hasAreaChange) {
                    // Subarea pluse data is written as type 2, so initData reopens it as subarea
                    // sweep.
                    fillSubareaPluseData(sweepAction);
                }
                break;

            case SWEEP_OPTION_BACK_CHARGE:// 返回充电
                sweepAction.setName(getString(R.string.sweeper_action_name_back_charge));
                sweepAction.setActionName(getString(R.string.sweeper_action_name_back_charge));

                // Return to charge is a status setting with value1 2, which matches the
                // work-status check in initData. No levels are written.
                sweepAction.setCommand("status setting");
                // 下面是发码的过程
                sweepAction.setValue1(2);
                break;
        }

        MyLogger.wulog().d("trickAction(), sweepOption = " + sweepOption + " , suctionLevel = " + suctionLevel + " , waterLevel = " + waterLevel + " , action = "
                + sweepAction.toString());
    }

    @Override
    public void onBackPressed() {

        // sweepAction is non-null after onCreate, so the result is set on every back press.
        // setResult runs before super.onBackPressed, so the result is in place when the screen
        // closes.
        if (sweepAction != null) {
            applyActionSettings();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller gets the device under "device" and the edited action under "action", the
            // same key that onCreate reads.
            intent.putExtra("device", device);
            bundle.putSerializable("action", sweepAction);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBarLeftClick(View view) {
        // The bar's left button takes the same path as the back key, so it also returns the edited
        // action.
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The device-state callbacks of SweeperListener do nothing here. This screen edits an action
     * rather than showing live device state.
     */
    @Override
    public void onControlResult(String uid, int errorCode, String error) {

    }

    @Override
    public void onSecondaryLevel(Device device, int level) {

    }

    @Override
    public void onSweepState(Device device, int state) {

    }

    @Override
    public void onFanLevel(Device device, int fanLevel) {

    }

    @Override
    public void onBrushLevel(Device device, int radii) {

    }

    @Override
    public void onVoiceLevel(Device device, int mode) {

    }

    @Override
    public void onModeStatus(Device device, int waterLevel, int sweeperMode) {

    }

    @Override
    public void onAreaQueried(QuerySweeperAreaBean bean) {
        // Stops the spinner started in onCreate. Each list is replaced only when the reply has
        // entries, so a null or empty list leaves the current contents, which start empty.
        navigationBar.cancelLoadProgressBar(true);

        if (bean != null) {

            if (bean.getAreaList() != null && bean.getAreaList().size() > 0) {
                this.areaList.clear();
                this.areaList.addAll(bean.getAreaList());
            }

            if (bean.getSubareaList() != null && bean.getSubareaList().size() > 0) {
                this.subareaList.clear();
                this.subareaList.addAll(bean.getSubareaList());
            }

            // The saved pluse type picks which list prunes the selection: type 1 is checked
            // against areas and type 2 against subareas. Any other type is left alone.
            if (sweepAction != null && !TextUtils.isEmpty(sweepAction.getPluseData())) {
                PluseDataBean puluseDataBean = GsonHolder.getInstance().getGson().fromJson(sweepAction.getPluseData(), PluseDataBean.class);

                if (puluseDataBean != null) {
                    MyLogger.wulog().d("onGetLdAreaInfo(), puluseDataBean.getType() = " + puluseDataBean.getType());
                    if (puluseDataBean.getType() == 1) {// 区域扫，type=1
                        retainValidAreas();
                    } else if (puluseDataBean.getType() == 2) {// 分区扫，type=2
                        retainValidSubareas();
                    }
                }
            }
        }
        // Runs even when bean is null.
        refreshDeviceStatus();
    }

    /**
     * 重新获取设备状态
     */
    private void refreshDeviceStatus() {
        // Reloads the device record by id and keeps the current object if nothing is found. Its
        // stored status is then passed to the presenter as if it had just arrived, with null as
        // the third argument.
        if (device != null) {
            Device newDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (newDevice != null) {
                device = newDevice;
            }
            // 更新Status
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus != null) {
                // 本地模拟调用回调函数
                presenter.onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    @Override
    public void onRawStatus(Device device, int value) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by request code alone. hasAreaChange is set even when no data comes
        // back, so applyActionSettings will rebuild the pluse data from selectedAreaData.
        if (requestCode == REQUEST_AREA) {// 区域
            hasAreaChange = true;
            if (data != null) {
                // The returned list replaces the selection. showAreaSelection updates the row and
                // sweepOption, and fillAreaPluseData writes the list into the action at once.
                selectedAreaData = (ArrayList<PluseDataBean.DataBean>) data.getSerializableExtra(SELECTED_ACTION_INFO_EXTRA);

                showAreaSelection(selectedAreaData);

                if (sweepAction != null) {
                    fillAreaPluseData(sweepAction);
                }
            }
        } else if (requestCode == REQUEST_SUBAREA) {// 分区
            hasAreaChange = true;
            if (data != null) {
                // Same flow for subareas: the list is shown on the subarea row and written as
                // type-2 pluse data.
                selectedAreaData = (ArrayList<PluseDataBean.DataBean>) data.getSerializableExtra(SELECTED_ACTION_INFO_EXTRA);

                showSubareaSelection(selectedAreaData);

                if (sweepAction != null) {
                    fillSubareaPluseData(sweepAction);
                }
            }
        }
    }

    /**
     * 分区扫选择的分区
     */
    private void showSubareaSelection(List<PluseDataBean.DataBean> selectedArea) {
        // Marks only the subarea row and writes a summary of names the same way as
        // showAreaSelection: one name, two names joined by a comma, or the first two followed by
        // "...".
        allSweepItem.setRightArrowVisibility(View.GONE);
        allSweepItem.setRightText("");

        backChargeItem.setRightArrowVisibility(View.GONE);
        backChargeItem.setRightText("");

        areaSweepItem.setRightArrowVisibility(View.GONE);
        areaSweepItem.setRightText("");

        subareaSweepItem.setRightArrowVisibility(View.VISIBLE);

        // 有可能空集
        if (selectedArea != null && selectedArea.size() > 0) {
            StringBuffer areaInfoBuffer = new StringBuffer("");

            if (selectedArea.size() == 1) {// 一个分区
                areaInfoBuffer.append(selectedArea.get(0).getName());
            } else if (selectedArea.size() == 2) {// 两个分区
                areaInfoBuffer.append(selectedArea.get(0).getName());
                areaInfoBuffer.append(",");
                areaInfoBuffer.append(selectedArea.get(1).getName());
            } else if (selectedArea.size() > 2) {// 其他
                areaInfoBuffer.append(selectedArea.get(0).getName());
                areaInfoBuffer.append(",");
                areaInfoBuffer.append(selectedArea.get(1).getName());
                areaInfoBuffer.append("...");
            }
            subareaSweepItem.setRightText(areaInfoBuffer.toString());
            // sweepOption becomes subarea only when at least one subarea is chosen. An empty list
            // leaves it unchanged and every row unmarked.
            sweepOption = SWEEP_OPTION_SUBAREA;
        } else {// 没有勾选
            subareaSweepItem.setRightText("");
            subareaSweepItem.setRightArrowVisibility(View.GONE);
        }
    }

    /**
     * 设置控件是否可见
     */
    private void setControlsVisible(boolean visible) {
        // Shows or hides the suction and water groups together with their titles. Hidden groups
        // keep their checked buttons, so suctionLevel and waterLevel keep their values.
        if (visible) {
            suctionRadioGroup.setVisibility(View.VISIBLE);
            waterRadioGroup.setVisibility(View.VISIBLE);
            suctionTitleText.setVisibility(View.VISIBLE);
            waterLevelTitleText.setVisibility(View.VISIBLE);
        } else {
            suctionRadioGroup.setVisibility(View.GONE);
            waterRadioGroup.setVisibility(View.GONE);
            suctionTitleText.setVisibility(View.GONE);
            waterLevelTitleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioId) {

        // The group id tells suction from water. Each button maps to a level from 0 to 3 and plays
        // the same switch sound. applyActionSettings writes these levels into value3 and value4.
        if (radioGroup.getId() == R.id.suction_radio_layout) {// 吸力控制

            switch (radioId) {

                case R.id.suction_level_none:// 静音
                    SoundPlayer.getInstance().playSwitchSound(4);
                    suctionLevel = 0;
                    break;
                case R.id.suction_level_one:// 普通
                    SoundPlayer.getInstance().playSwitchSound(4);

                    suctionLevel = 1;
                    break;
                case R.id.suction_level_two:// 强劲
                    SoundPlayer.getInstance().playSwitchSound(4);
                    suctionLevel = 2;
                    break;
                case R.id.suction_level_three:// 超强
                    SoundPlayer.getInstance().playSwitchSound(4);

                    suctionLevel = 3;
                    break;
            }
        } else if (radioGroup.getId() == R.id.water_radio_layout) {// 拖地
            switch (radioId) {

                case R.id.water_level_none:// 关闭
                    SoundPlayer.getInstance().playSwitchSound(4);

                    waterLevel = 0;
                    break;
                case R.id.water_level_one:// 低档
                    SoundPlayer.getInstance().playSwitchSound(4);

                    waterLevel = 1;
                    break;
                case R.id.water_level_two:// 中档
                    SoundPlayer.getInstance().playSwitchSound(4);

                    waterLevel = 2;
                    break;
                case R.id.water_level_three:// 高档
                    SoundPlayer.getInstance().playSwitchSound(4);

                    waterLevel = 3;
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Whole-house sweep and return to charge take effect at once. Area and subarea sweep open
        // SweeperLdAreaSettingActivity, and sweepOption changes only when its result arrives.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_all_sweep:// 全屋扫

                showAllSweepOption();

                setControlsVisible(true);
                break;
            case R.id.ll_area_sweep:// 区域清扫

                // 分区扫时调到区域扫，PluseData清空
                if (areaSweepMode == 2) {// 如果已经选定了分区扫
                    if (sweepAction != null) {
                        sweepAction.setName(getString(R.string.subarea_sweep));
                        sweepAction.setActionName(getString(R.string.subarea_sweep));
                        sweepAction.setPluseData("");
                    }
                }
                // areaSweepMode records which kind of area list was opened last, so the next
                // switch to the other kind knows to empty the saved pluse data.
                areaSweepMode = 1;
                intent = new Intent(this, SweeperLdAreaSettingActivity.class);
                intent.putExtra("device", device);
                // The area-setting screen gets the current action, type 1 and areaList.
                // REQUEST_AREA routes its answer to the area branch of onActivityResult.
                intent.putExtra("action", sweepAction);
                intent.putExtra(AREA_TYPE_EXTRA, 1);
                intent.putExtra(AREA_LIST_EXTRA, areaList);
                startActivityForResult(intent, REQUEST_AREA);
                setControlsVisible(true);
                break;
            case R.id.ll_back_charge:// 返回充电

                showBackChargeOption();

                setControlsVisible(false);
                break;
            case R.id.ll_subarea_sweep:// 分区清扫

                // 区域扫时调到分区扫，PluseData清空
                if (areaSweepMode == 1) {// 如果已经选定了区域扫
                    if (sweepAction != null) {
                        sweepAction.setName(getString(R.string.area_sweep));
                        sweepAction.setActionName(getString(R.string.area_sweep));
                        sweepAction.setPluseData("");
                    }
                }
                // Mirror of the area case, using type 2, subareaList and REQUEST_SUBAREA.
                areaSweepMode = 2;
                intent = new Intent(this, SweeperLdAreaSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("action", sweepAction);
                intent.putExtra(AREA_TYPE_EXTRA, 2);
                intent.putExtra(SUBAREA_LIST_EXTRA, subareaList);
                startActivityForResult(intent, REQUEST_SUBAREA);
                setControlsVisible(true);

                break;
        }
    }
}
