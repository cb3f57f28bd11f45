/*
 * Lets the user pick or edit the trigger conditions that one device adds to a scene linkage, and
 * returns the whole updated condition list as the activity result. onCreate runs initView,
 * initData and initWheelData in that order. initData reads the intent, collects this device's
 * existing conditions, decides add or edit mode and builds one tappable row per condition code.
 * initWheelData then seeds a comparison wheel and a value wheel from the first existing condition.
 * A row tap either returns a preset condition at once or reveals the wheels, and the title-bar
 * confirm action turns the wheel positions into a condition. mergeConditions splices the new
 * conditions into the full list and returnResult sends it back.
 */
package com.zenlavex.homemate.scenelinkage;

import app.callback.DeviceStatusListener;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.WheelBoAdapter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.livingexist.LivingexistChartActivity;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.CommonCache;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.selecthumiturepopup.HumiturePopupHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.wheelview.TosAdapterView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.theme.ThemeDrawables;

/**
 * 编辑触发条件界面。由条件列表、具体状态滚轮选择器和“删除”按钮组成。
 */
public class EditConditionActivity extends BaseActivity implements TosAdapterView.OnItemSelectedListener, DeviceStatusListener {

    /**
     * Full condition list received under the linkageConditions extra; it is edited in place and
     * returned whole by returnResult, including other devices' conditions.
     */
    private List<LinkageCondition> linkageConditions;// 所有的触发条件
    /**
     * Relation string from the condition_relation extra. initData keeps only conditions whose own
     * relation equals it, and delete and merge also compare it for device types 152 and 585.
     */
    private String conditionRelation;
    /**
     * Holds references into linkageConditions, not copies, so a change made through them, such as
     * the value division in initWheelData, also shows in the returned list.
     */
    private List<LinkageCondition> existingConditions;// 所选设备的触发条件
    /**
     * Device whose conditions this screen edits; its id, uid and type drive every filter and
     * branch below.
     */
    private Device device;   //当前设备
    /**
     * True when existingConditions is empty. The confirm action then starts disabled, and
     * mergeConditions appends new conditions instead of putting them back at editIndex.
     */
    private boolean addMode;// 添加模式

    /**
     * Taken from the first condition whose linkageId is non-empty and stamped onto every condition
     * this screen builds; while it is empty, replaceWithLocalConditions does nothing.
     */
    private String linkageId = "";
    /**
     * Position in linkageConditions of the first condition matched in initData; it stays -1 when
     * nothing matched, which is the add-mode case.
     */
    private int editIndex = -1;
    /**
     * Condition category from the IntelligentSceneConditionType extra, defaulting to 6. It selects
     * the wheel lists, and onClick and buildSelectedConditions can reassign it, for example to 8
     * or 7.
     */
    private int conditionType;

    // 具体控件
    private TextView deleteView; // 删除按钮
    /**
     * Row that opens LivingexistChartActivity for this device when tapped.
     */
    private CustomItemView lightAchieveView;
    /**
     * Holds one TextView row per condition code, tagged with that code, with LineView separators
     * between the rows.
     */
    private LinearLayout actionGroupLayout;
    /**
     * Container of both wheels. Its visibility is the signal used throughout: hidden means the
     * chosen row needs no value, and the confirm action then finishes without a result.
     */
    private LinearLayout wheelLayout;
    private RelativeLayout wheelRootLayout;
    /**
     * Used instead of the custom device title for some condition and device types; its right text
     * view acts as the confirm action in that layout.
     */
    private NavigationBar navigationBar;// 标题栏
    /**
     * Confirm action of the custom device title; it stays null when initTitleBar uses the
     * navigation bar, hence the null checks elsewhere.
     */
    private TextView rightTitleView;    //标题右侧

    //title
    private LinearLayout deviceRoomLayout;  //标题布局
    private ImageView leftIconView; //左侧图标
    private TextView deviceNameView; //标题-左侧设备名称
    private TextView roomNameView;   //标题-左侧房间名称

    /**
     * Left wheel with the comparison choice; the id of its selected item is passed as the
     * comparison argument when a condition is built.
     */
    private WheelView floorWheel;
    /**
     * Right wheel with the value range for the chosen condition.
     */
    private WheelView roomWheel;
    /**
     * Selected positions of floorWheel and roomWheel. The fling listeners keep them in sync, and
     * buildSelectedConditions reads them again before use.
     */
    private int floorIndex;
    private int roomIndex;
    /**
     * Item lists of the two wheels. They keep their previous value, null at first, for types that
     * initWheelData has no case for, and onClick can replace them for range devices.
     */
    private List<WheelBo> floorItems;
    private List<WheelBo> roomItems;
    /**
     * Adapter of roomWheel, kept so that onItemSelected can swap its items without creating a new
     * adapter.
     */
    private WheelBoAdapter wheelAdapter;
    /**
     * Condition code of the selected row, taken from a row tag. It differs from conditionType and
     * is compared with the row tags in updateSelectView.
     */
    private int currentType;    //当前已选中的条件类型


    /**
     * The order matters: initData needs the views bound by initView, and initWheelData needs
     * existingConditions, addMode and the row-group visibility that initData sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_condition);

        initView();
        initData();
        initWheelData();
    }

    /**
     * Seeds the two wheel lists and their start positions from the first existing condition,
     * according to conditionType. A first condition with keyNo 1 is a preset from
     * buildConditionsForType, so it is treated as no condition and default positions apply.
     */
    private void initWheelData() {
        LinkageCondition linkageCondition = null;
        if (!CollectionUtil.isEmptyCollection(existingConditions)) {
            linkageCondition = existingConditions.get(0);
            if (linkageCondition.getKeyNo() == 1) {
                linkageCondition = null;
            }
        }
        // Start comparison position taken from the condition; several cases below replace it with
        // 1 when there is no seeding condition.
        floorIndex = HumiturePopupHelper.getComparisonIndex(linkageCondition);
        switch (conditionType) {
            case 7:
                roomIndex = HumiturePopupHelper.getHumidityPosition(linkageCondition);
                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                roomItems = HumiturePopupHelper.createHumidityWheelList(mContext);
                break;
            case 8:
                // For fresh-air devices the stored value is divided by 100 before the position
                // lookup, so 2500 becomes 25. This writes to the shared condition object, so the
                // returned list also carries the divided value.
                if (ProductManager.isFreshAirDevice(device) && linkageCondition != null) {
                    linkageCondition.setValue(linkageCondition.getValue() / 100);
                }
                roomIndex = HumiturePopupHelper.getTemperaturePosition(this, linkageCondition);
                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                roomItems = HumiturePopupHelper.createTemperatureWheelList(mContext);
                break;
            case 19: {
                // With no seed condition, the comparison wheel starts at position 1.
                if (linkageCondition == null) {
                    floorIndex = 1;
                }
                roomIndex = HumiturePopupHelper.getOpenClosePosition(linkageCondition);
                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                // The default comparison code 4 picks the high light-level list, and any other
                // stored code picks the low list. For device type 18, onItemSelected swaps between
                // the same two lists when the left wheel moves.
                int condition = 4;
                if (linkageCondition != null) {
                    condition = linkageCondition.getCondition();
                }
                if (condition == 4) {
                    roomItems = HumiturePopupHelper.createLightLevelHighWheelList(mContext);
                } else {
                    roomItems = HumiturePopupHelper.createLightLevelLowWheelList(mContext);
                }
                break;
            }
            case 72: {
                // Unlike the other cases, this one reuses a preset (keyNo 1) condition, because
                // the condition's properties JSON decides whether the wheels show temperature or
                // humidity.
                if (linkageCondition == null && !CollectionUtil.isEmptyCollection(existingConditions)) {
                    linkageCondition = existingConditions.get(0);
                }
                // The keys are tried in order: the temperature key, the humidity key, then a
                // nested thermostat object with localTemp or localHumidity. If none is present, or
                // the JSON fails to parse, the wheel lists keep their previous values.
                if (linkageCondition != null && !TextUtils.isEmpty(linkageCondition.getProperties())) {
                    try {
                        JSONObject jsonObject = new JSONObject(linkageCondition.getProperties());
                        MyLogger.ylog().i("initWheelBos1: " + jsonObject);
                        if (jsonObject.has(ObjectModelPropertyMap.temperatureValue.getKey())) {
                            roomIndex = HumiturePopupHelper.getTemperaturePosition(this, linkageCondition);
                            MyLogger.ylog().i("initWheelBos3: 原选中是温度，" + floorIndex);
                            floorItems = HumiturePopupHelper.createGreaterLessWheelList(mContext);
                            roomItems = HumiturePopupHelper.createTemperatureWheelList(mContext);
                        } else if (jsonObject.has(ObjectModelPropertyMap.humidityValue.getKey())) {
                            roomIndex = HumiturePopupHelper.getHumidityPosition(linkageCondition);
                            MyLogger.ylog().i("initWheelBos4: 原选中是湿度，" + floorIndex);
                            floorItems = HumiturePopupHelper.createGreaterLessWheelList(mContext);
                            roomItems = HumiturePopupHelper.createHumidityWheelList(mContext);
                        } else if (jsonObject.has("thermostat")) {
                            JSONObject thermostatObject = jsonObject.getJSONObject("thermostat");
                            if (thermostatObject != null && thermostatObject.has("localTemp")) {
                                roomIndex = HumiturePopupHelper.getTemperaturePosition(this, linkageCondition);
                                MyLogger.ylog().i("initWheelBos3: 原选中是温度，" + floorIndex);
                                floorItems = HumiturePopupHelper.createGreaterLessWheelList(mContext);
                                roomItems = HumiturePopupHelper.createTemperatureWheelList(mContext);
                            } else if (thermostatObject != null && thermostatObject.has("localHumidity")) {
                                roomIndex = HumiturePopupHelper.getHumidityPosition(linkageCondition);
                                MyLogger.ylog().i("initWheelBos4: 原选中是湿度，" + floorIndex);
                                floorItems = HumiturePopupHelper.createGreaterLessWheelList(mContext);
                                roomItems = HumiturePopupHelper.createHumidityWheelList(mContext);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // PM and CO2 use the exceed/under comparison list, start at comparison position 1 when
            // there is no seed, and take the value position from the stored condition.
            case 33:
                if (linkageCondition == null) {
                    floorIndex = 1;
                }
                roomIndex = HumiturePopupHelper.getPmPositionOf(linkageCondition);
                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                roomItems = HumiturePopupHelper.createPmWheelList(mContext);
                break;
            case 34:
                if (linkageCondition == null) {
                    floorIndex = 1;
                }
                roomIndex = HumiturePopupHelper.getCo2PositionOf(linkageCondition);
                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                roomItems = HumiturePopupHelper.createCo2WheelList(mContext);
                break;
            // Type 69 sets only the comparison list; roomItems and roomIndex keep whatever values
            // they already had.
            case 69:
                if (linkageCondition == null) {
                    floorIndex = 1;
                }
                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                break;
            // Light level: the value position is the stored value divided by 5, so 300 gives
            // position 60. Integer division drops the remainder, so 302 also gives 60.
            case 70:
                //照度
                if (linkageCondition == null) {
                    floorIndex = 1;
                } else {
                    floorIndex = HumiturePopupHelper.getConditionTypeIndex(linkageCondition);
                    roomIndex = linkageCondition.getValue() / 5;
                }
                floorItems = HumiturePopupHelper.createTriggerWheelList(mContext);
                roomItems = HumiturePopupHelper.createLuxWheelList(mContext);
                break;
        }
        // Both wheels scroll without cycling. Only the left wheel reports selection changes to
        // onItemSelected.
        floorWheel.setScrollCycle(false);
        floorWheel.setOnEndFlingListener(floorFlingListener);
        // floorWheel gets a new adapter here, while the roomWheel adapter is kept in wheelAdapter
        // for later item swaps.
        floorWheel.setAdapter(new WheelBoAdapter(mContext, floorItems));
        floorWheel.setSelection(floorIndex);
        floorWheel.setOnItemSelectedListener(this);
        roomWheel.setScrollCycle(false);
        roomWheel.setOnEndFlingListener(roomFlingListener);
        wheelAdapter = new WheelBoAdapter(mContext, roomItems);
        roomWheel.setAdapter(wheelAdapter);
        roomWheel.setSelection(roomIndex);
        // Edit mode ticks the row that matches the stored conditions. Add mode shows the wheels at
        // once only when no rows are shown, and then enables the confirm action because a value
        // can be saved straight away.
        if (!addMode) {
            currentType = HumiturePopupHelper.getConditionTypeCode(conditionType, existingConditions);
            updateSelectView(currentType);
        } else {
            if (actionGroupLayout.getVisibility() == View.GONE) {
                wheelLayout.setVisibility(View.VISIBLE);
                updateRightTextColor();
            } else {
                wheelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the layout views and makes this activity the click handler for delete and the chart
     * row. The wheels start hidden; initWheelData or a row tap decides when they appear.
     */
    private void initView() {
        actionGroupLayout = (LinearLayout) findViewById(R.id.actionGroup);
        wheelLayout = (LinearLayout) findViewById(R.id.wheel_ll);
        wheelRootLayout = (RelativeLayout) findViewById(R.id.rl_wheel_root);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        floorWheel = (WheelView) findViewById(R.id.floor_wv);
        roomWheel = (WheelView) findViewById(R.id.room_wv);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);
        lightAchieveView = (CustomItemView) findViewById(R.id.lightAchieve);
        lightAchieveView.setRightNoArrowTextColor(getResources().getColor(R.color.color_898989));
        lightAchieveView.setOnClickListener(this);
        wheelLayout.setVisibility(View.GONE);
        setStatusBarView(findViewById(R.id.ll_title_device_room));

    }

    /**
     * After a fling on the left wheel, snaps it to the item it reached, reads both positions again
     * and rewrites the selected row's description to show the new comparison.
     */
    private TosGallery.OnEndFlingListener floorFlingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery view) {
            WheelBo wheelBo = (WheelBo) view.getSelectedItem();
            MyLogger.commLog().d("onEndFling(left)-wheelBo:" + wheelBo + "," + view.getSelectedItemPosition());
            //滚轮最后置顶
            floorWheel.setSelection(view.getSelectedItemPosition());

            floorIndex = floorWheel.getSelectedItemPosition();
            roomIndex = roomWheel.getSelectedItemPosition();
            updateSelectView(currentType);
        }
    };

    /**
     * Same as the left listener, but triggered by the right wheel, so the row description follows
     * the newly chosen value.
     */
    private TosGallery.OnEndFlingListener roomFlingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery view) {
            WheelBo wheelBo = (WheelBo) view.getSelectedItem();
            MyLogger.commLog().d("onEndFling(right)-wheelBo:" + wheelBo + "," + view.getSelectedItemPosition());
            //滚轮最后置顶
            roomWheel.setSelection(view.getSelectedItemPosition());

            floorIndex = floorWheel.getSelectedItemPosition();
            roomIndex = roomWheel.getSelectedItemPosition();
            updateSelectView(currentType);
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the intent extras, collects this device's conditions, sets add or edit mode, and
        // builds the condition-code rows unless the device is a filtered gateway.
        Intent intent = getIntent();
        linkageConditions = (List<LinkageCondition>) intent
                .getSerializableExtra("linkageConditions");
        conditionRelation = intent.getStringExtra("condition_relation");
        device = (Device) intent.getSerializableExtra("device");
        conditionType = intent.getIntExtra("IntelligentSceneConditionType", 6);
        // Without a device nothing else is set up: existingConditions stays null and no rows are
        // built.
        if (device == null) {
            MyLogger.hlog().e("the linkagecondition device is null");
            return;
        }
        existingConditions = new ArrayList<>();
        // 根据传进来的已有触发条件，找到此设备对应的所有条件。
        if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
            int size = linkageConditions.size();
            for (int i = 0; i < size; i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                // linkageId comes from the first condition that carries one; later conditions do
                // not overwrite it.
                if (TextUtils.isEmpty(linkageId)){
                    linkageId = linkageCondition.getLinkageId();
                }
                // Both branches keep a condition only when its device id and relation both match.
                // editIndex records the first matching position in the full list, so for [other,
                // mine, mine] it becomes 1.
                if (device.getDeviceType() == 152) {
                    if (StringUtil2.isEqual(device.getDeviceId(),
                            linkageCondition.getDeviceId())) {
                        if (StringUtil2.isEqual(linkageCondition.getConditionRelation(), conditionRelation)) {
                            if (editIndex < 0) {
                                MyLogger.hlog().i("要编辑的index:" + i);
                                editIndex = i;
                            }
                            existingConditions.add(linkageCondition);
                        }
                    }
                } else {
                    if (StringUtil2.isEqual(device.getDeviceId(),
                            linkageCondition.getDeviceId())) {
                        if (StringUtil2.isEqual(linkageCondition.getConditionRelation(), conditionRelation)) {
                            if (editIndex < 0) {
                                MyLogger.hlog().i("要编辑的index:" + i);
                                editIndex = i;
                            }
                            existingConditions.add(linkageCondition);
                        }
                    }
                }
            }
        }
        // initTitleBar must run before the add-mode block below, because it decides which title
        // bar is visible and binds rightTitleView.
        initTitleBar();
        if (!CollectionUtil.isEmptyCollection(existingConditions)) {
            deleteView.setVisibility(View.VISIBLE);
            addMode = false;
        } else {
            // In add mode nothing is selected yet, so the confirm action is greyed out and
            // disabled until updateRightTextColor enables it, called from setTextType or
            // initWheelData.
            addMode = true;
            deleteView.setVisibility(View.GONE);
            //按钮不可用
            if (navigationBar.getVisibility() == View.VISIBLE) {
                navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
                navigationBar.getRightTextView().setEnabled(false);
            }
            if (rightTitleView != null && rightTitleView.getVisibility() == View.VISIBLE) {
                rightTitleView.setEnabled(false);
                rightTitleView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
            }
        }
        // Devices whose uid is among the filtered gateway ids get no rows, which makes
        // initWheelData show the wheels directly in add mode.
        if (SceneLinkageUtil.getFilteredGatewayIds().contains(device.getUid())) {
            actionGroupLayout.setVisibility(View.GONE);
        } else {
            List<Integer> conditionCodes = HumiturePopupHelper.getConditionCodesForDevice(conditionType, device, conditionRelation);
            // For type 69, the living-exist code list replaces the default list when the device
            // has no fall_detection setting or that setting's numeric value is 0; a non-numeric
            // value keeps the default list.
            if (69 == conditionType) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "fall_detection");
                if (deviceSetting == null) {
                    conditionCodes = HumiturePopupHelper.getLivingExistConditionCodes();
                } else if (StringUtil2.isNumeric(deviceSetting.getParamValue()) && Integer.parseInt(deviceSetting.getParamValue()) == 0) {
                    conditionCodes = HumiturePopupHelper.getLivingExistConditionCodes();
                }
            }
            if (CollectionUtil.isEmptyCollection(conditionCodes)) {
                actionGroupLayout.setVisibility(View.GONE);
            } else {
                int size = conditionCodes.size();
                for (int i = 0; i < size; i++) {
                    Integer conditionCode = conditionCodes.get(i);
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height)));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4), 0);
                    textView.setTextSize(16);
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                    textView.setTextColor(getResources().getColor(R.color.black));
                    // Some names are format strings. Codes 67 and 64 are filled with a localized
                    // quantity name, and codes 69, 70, 71 and 72 with the numbers 2, 5, 10 and 30.
                    String conditionName = getString(HumiturePopupHelper.getConditionNameRes(conditionCode));
                    String conditionMore = HumiturePopupHelper.getConditionDescription(conditionCode);
                    if (conditionCode == 67) {
                        conditionName = String.format(conditionName, getString(R.string.linkage_condition_co2_concentration));
                    } else if (conditionCode == 64) {
                        conditionName = String.format(conditionName, getString(R.string.linkage_condition_pm_content));
                    } else if (conditionCode == 69) {
                        conditionName = String.format(conditionName,2);
                    } else if (conditionCode == 70) {
                        conditionName = String.format(conditionName,5);
                    } else if (conditionCode == 71) {
                        conditionName = String.format(conditionName,10);
                    } else if (conditionCode == 72) {
                        conditionName = String.format(conditionName,30);
                    }
                    textView.setText(conditionName + " " + conditionMore);
                    // The tag carries the code; onClick and updateSelectView both expect it to be
                    // an Integer.
                    textView.setTag(conditionCode);
                    textView.setOnClickListener(this);
                    actionGroupLayout.addView(textView);
                    // A separator goes between rows but not after the last one, so three codes
                    // give row, line, row, line, row.
                    if (i != size - 1) {
                        LineView lineView = new LineView(this);
                        actionGroupLayout.addView(lineView);
                    }
                }
            }
        }
    }

    /**
     * Uses the navigation bar for condition types 33 and 34 or device types 114, 129 and 152, and
     * otherwise the device-and-room title. Inside the first branch, the title branches for 7, 8,
     * 69, 70 and 72 only apply when one of those device types opened it.
     */
    private void initTitleBar() {
        deviceRoomLayout = (LinearLayout) findViewById(R.id.ll_title_device_room);
        int type = conditionType;
        if (type == 34
                || type == 33
                || device.getDeviceType() == 114
                || device.getDeviceType() == 129
                || device.getDeviceType() == 152) {
            deviceRoomLayout.setVisibility(View.GONE);
            navigationBar.setVisibility(View.VISIBLE);
            // This string is a format filled with the quantity name. Types 69, 70 and 72 use a
            // whole title string instead, and other types keep the unformatted string.
            String title = getString(R.string.linkage_condition_value_specified);
            if (conditionType == 34) {
                title = String.format(title, getString(R.string.linkage_condition_co2));
            } else if (conditionType == 33) {
                title = String.format(title, getString(R.string.smart_scene_condition_pm_title));
            } else if (conditionType == 7) {
                title = String.format(title, getString(R.string.hum));
            } else if (conditionType == 8) {
                title = String.format(title, getString(R.string.tem));
            } else if (conditionType == 69) {
                title = getString(R.string.livingexist_human_new_state);
            } else if (conditionType == 70) {
                title = getString(R.string.livingexist_light);
            } else if (conditionType == 72) {
                title = getString(R.string.sennor_heat_water);
            }
            navigationBar.setCenterTitleText(title);
        } else {
            // The custom title shows the device name and the full room name, and sends both of its
            // clickable views to onClick.
            deviceRoomLayout.setVisibility(View.VISIBLE);
            navigationBar.setVisibility(View.GONE);
            leftIconView = (ImageView) findViewById(R.id.iv_title_left);
            rightTitleView = (TextView) findViewById(R.id.tv_title_right);
            deviceNameView = (TextView) findViewById(R.id.tv_device_name);
            roomNameView = (TextView) findViewById(R.id.tv_room_name);
            deviceNameView.setText(device.getDeviceName());
            String room = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            roomNameView.setText(room);
            rightTitleView.setVisibility(View.VISIBLE);
            leftIconView.setOnClickListener(this);
            rightTitleView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The title buttons, delete and the chart row are matched by view id. Condition rows have
        // no id set, so they reach the default branch, where their Integer tag identifies them.
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBarLeftClick(view);
                return;
            case R.id.tv_title_right:
                onBarRightClick(view);
                return;
            case R.id.tvDelete:
                // 点击删除是把当前编辑的设备的触发条件全部删除掉
                Iterator<LinkageCondition> iterator = linkageConditions.iterator();
                while (iterator.hasNext()) {
                    LinkageCondition conditionItem = iterator.next();
                    if (device.getDeviceType() == 152 || device.getDeviceType() == 585) {
                        if (StringUtil2.isEqual(device.getDeviceId(),
                                conditionItem.getDeviceId())) {
                            if (StringUtil2.isEqual(conditionItem.getConditionRelation(), conditionRelation)) {
                                MyLogger.hlog().d("删除：" + conditionItem);
                                iterator.remove();
                            }
                        }
                    } else {
                        if (StringUtil2.isEqual(device.getDeviceId(),
                                conditionItem.getDeviceId())) {
                            MyLogger.hlog().d("删除：" + conditionItem);
                            iterator.remove();
                        }
                    }
                }
                returnResult();
                break;
            case R.id.lightAchieve: {
                Intent intent = new Intent(this, LivingexistChartActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            }
            default: {
                // Fast repeated taps and views that are not TextViews are ignored, as are untagged
                // views.
                if (KeyboardUtils.isFastClick() || !(view instanceof TextView)) {
                    return;
                }
                Object objectTag = view.getTag();
                if (objectTag == null) {
                    return;
                }
                if (objectTag instanceof Integer) {
                    currentType = ConvertUtils.toInteger(objectTag);
                    // Only sub-device range devices rebuild the wheels here, and they switch
                    // conditionType to match the code group: 53–56 temperature (8), 57–60 humidity
                    // (7), and 81 and 82 humidity with exceed/under (43 and 44). Other codes keep
                    // the current lists but still get new adapters.
                    if (ProductManager.isSubDeviceRangeDevice(device)) {
                        switch (currentType) {
                            case 53:
                            case 54:
                            case 55:
                            case 56:
                                floorItems = HumiturePopupHelper.createGreaterLessWheelList(mContext);
                                roomItems = HumiturePopupHelper.createTemperatureWheelList(mContext);
                                conditionType = 8;
                                break;
                            case 57:
                            case 58:
                            case 59:
                            case 60:
                                floorItems = HumiturePopupHelper.createGreaterLessWheelList(mContext);
                                roomItems = HumiturePopupHelper.createHumidityWheelList(mContext);
                                conditionType = 7;
                                break;
                            case 81:{
                                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                                roomItems = HumiturePopupHelper.createHumidityWheelList(mContext);
                                conditionType = 43;
                                break;
                            }
                            case 82:{
                                floorItems = HumiturePopupHelper.createExceedUnderWheelList(mContext);
                                roomItems = HumiturePopupHelper.createHumidityWheelList(mContext);
                                conditionType = 44;
                                break;
                            }
                        }
                        // 滚轮列表变化后，防止选中位置越界
                        if (roomItems == null) {
                            // Example: roomIndex 80 against a new list of 50 items becomes 49, so
                            // the wheel selection stays on an existing item.
                            roomIndex = 0;
                        } else if (roomIndex != 0 && roomIndex >= roomItems.size()) {
                            roomIndex = roomItems.size() - 1;
                        }
                        floorWheel.setAdapter(new WheelBoAdapter(mContext, floorItems));
                        floorWheel.setSelection(floorIndex);
                        wheelAdapter = new WheelBoAdapter(mContext, roomItems);
                        roomWheel.setAdapter(wheelAdapter);
                        roomWheel.setSelection(roomIndex);
                    }
                    // Type 69 skips the row refresh, so the tick marks and the wheel visibility
                    // stay as they were before the tap.
                    if (conditionType != 69) {
                        updateSelectView(currentType);
                    }
                    // A hidden wheel means the tapped code needs no value, so its preset
                    // conditions are merged and returned without waiting for the confirm action.
                    if (wheelLayout.getVisibility() == View.GONE) {
                        mergeConditions(buildConditionsForType());
                        returnResult();
                    }
                }
                break;
            }
        }
    }

    private List<LinkageCondition> buildConditionsForType() {
        // Builds fixed preset conditions for the selected code. Each createDefaultLinkageCondition
        // call takes a value and then a comparison id, the same pair that buildSelectedConditions
        // reads from the two wheels. Some codes give two conditions; for example, 53 gives value
        // 18 with id 3 plus value 28 with id 2. Codes with no case here, such as 56, 60, 64 and
        // 67, return an empty list, which mergeConditions ignores.
        List<LinkageCondition> conditions = new ArrayList<>();
        switch (currentType) {
            case 53: {
                // Device type 516 gets one range condition from 18 to 28 instead of the
                // two-condition pair below.
                if (device != null && device.getDeviceType() == 516) {
                    conditions.add(LinkageConditionHelper.createTemperatureRangeCondition(device, 18, 28, 100,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                    break;
                }
                LinkageCondition exLinkageCondition1 = LinkageConditionHelper.createDefaultLinkageCondition(device, 18, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                LinkageCondition exLinkageCondition2 = LinkageConditionHelper.createDefaultLinkageCondition(device, 28, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition1);
                conditions.add(exLinkageCondition2);
                break;
            }
            case 54: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 10, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 55: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 29, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 57: {
                LinkageCondition exLinkageCondition1 = LinkageConditionHelper.createDefaultLinkageCondition(device, 45, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                LinkageCondition exLinkageCondition2 = LinkageConditionHelper.createDefaultLinkageCondition(device, 75, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition1);
                conditions.add(exLinkageCondition2);
                break;
            }
            case 58: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 40, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 59: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 80, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 61: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 35, 4,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 62: {
                LinkageCondition exLinkageCondition1 = LinkageConditionHelper.createDefaultLinkageCondition(device, 36, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                LinkageCondition exLinkageCondition2 = LinkageConditionHelper.createDefaultLinkageCondition(device, 75, 4,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition1);
                conditions.add(exLinkageCondition2);
                break;
            }
            case 63: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 76, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 65: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 1000, 4,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 66: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 2000, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 68: {
                LinkageCondition exLinkageCondition;
                // For sub-device range devices, SceneUtil builds the condition from currentType
                // rather than conditionType.
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    exLinkageCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 0, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                } else {
                    exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 0,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                }
                conditions.add(exLinkageCondition);
                break;
            }
            case 69: {
                LinkageCondition exLinkageCondition;
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    exLinkageCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 120, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                } else {
                    // On this path, cases 69 to 72 pair the values 120, 300, 600 and 1800 with
                    // linkage type 12 and status type 513, set explicitly after creation.
                    exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 120, 0,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    exLinkageCondition.setLinkageType(12);
                    exLinkageCondition.setStatusType(513);
                }
                conditions.add(exLinkageCondition);
                break;
            }
            case 70: {
                LinkageCondition exLinkageCondition;
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    exLinkageCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 300, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                } else {
                    exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 300, 0,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    exLinkageCondition.setLinkageType(12);
                    exLinkageCondition.setStatusType(513);
                }
                conditions.add(exLinkageCondition);
                break;
            }
            case 71: {
                LinkageCondition exLinkageCondition;
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    exLinkageCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 600, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                } else {
                    exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 600, 0,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    exLinkageCondition.setLinkageType(12);
                    exLinkageCondition.setStatusType(513);
                }
                conditions.add(exLinkageCondition);
                break;
            }
            case 72: {
                LinkageCondition exLinkageCondition;
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    exLinkageCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 1800, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                } else {
                    exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 1800, 0,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    exLinkageCondition.setLinkageType(12);
                    exLinkageCondition.setStatusType(513);
                }
                conditions.add(exLinkageCondition);
                break;
            }
            case 73: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 1,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 74: {
                LinkageCondition exLinkageCondition;
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    exLinkageCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 1, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                } else {
                    exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 1, 0,
                            conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                }
                conditions.add(exLinkageCondition);
                break;
            }
            case 75: {
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 3, 0,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 76: {
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    LinkageCondition conditionOpen = SceneUtil.createLinkageCondition(
                            device, currentType, 100, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    conditions.add(conditionOpen);
                    break;
                }
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 100, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                break;
            }
            case 77: {
                // Range devices get one condition. On the default path, codes 77, 78 and 79 each
                // give two conditions, with comparison ids 3 and 2 in that order.
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    LinkageCondition rangeCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 0, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    conditions.add(rangeCondition);
                    break;
                }
                LinkageCondition exLinkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 10, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition);
                LinkageCondition linkageCondition1 = LinkageConditionHelper.createDefaultLinkageCondition(device, 100, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(linkageCondition1);
                break;
            }
            case 78: {
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    LinkageCondition rangeCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 0, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    conditions.add(rangeCondition);
                    break;
                }
                LinkageCondition exLinkageCondition1 = LinkageConditionHelper.createDefaultLinkageCondition(device, 5, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                LinkageCondition exLinkageCondition2 = LinkageConditionHelper.createDefaultLinkageCondition(device, 10, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(exLinkageCondition1);
                conditions.add(exLinkageCondition2);
                break;
            }
            case 79: {
                if (ProductManager.isSubDeviceRangeDevice(device)) {
                    LinkageCondition rangeCondition = SceneUtil.createLinkageCondition(
                            device, currentType, 0, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                    conditions.add(rangeCondition);
                    break;
                }
                LinkageCondition conditionClose = LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 3,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(conditionClose);
                LinkageCondition conditionStop = LinkageConditionHelper.createDefaultLinkageCondition(device, 5, 2,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(conditionStop);
                break;
            }
            case 81: {
                LinkageCondition condition1 = LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 0,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(condition1);
                break;
            }
            case 82: {
                LinkageCondition condition2 = LinkageConditionHelper.createDefaultLinkageCondition(device, 1, 0,
                        conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                conditions.add(condition2);
                break;
            }
        }
        // keyNo 1 marks these as presets; initWheelData checks it so that it does not seed the
        // wheels from them.
        if (!CollectionUtil.isEmptyCollection(conditions)) {
            for (LinkageCondition condition : conditions) {
                condition.setLinkageId(linkageId);
                condition.setKeyNo(1);
            }
        }
        return conditions;
    }

    /**
     * 根据新的触发条件，替换、新增触发条件
     */
    private void mergeConditions(List<LinkageCondition> newConditions) {
        // An empty list leaves linkageConditions untouched, so a failed build still lets
        // returnResult send back the original list.
        if (CollectionUtil.isEmptyCollection(newConditions)) {
            return;
        }
        if (addMode) {
            // With fewer than four conditions, or none, the list is first passed through
            // IntelligentSceneTool.updateCondition and then cleared of this device's conditions.
            // With four or more, the new conditions are just appended.
            if (linkageConditions == null || linkageConditions.size() < 4) {
                linkageConditions = IntelligentSceneTool.updateCondition(device,
                        linkageConditions,
                        conditionType,
                        LinkageConditionHelper.parseConditionRelation(conditionRelation),
                        conditionRelation);
                // Device types 152 and 585 drop only the conditions with the current relation;
                // other types drop every condition of this device.
                Iterator<LinkageCondition> iterator = linkageConditions.iterator();
                while (iterator.hasNext()) {
                    LinkageCondition linkageConditionItem = iterator.next();
                    if (device.getDeviceType() == 152 || device.getDeviceType() == 585) {
                        if (StringUtil2.isEqual(device.getDeviceId(), linkageConditionItem.getDeviceId())
                                && StringUtil2.isEqual(linkageConditionItem.getConditionRelation(), conditionRelation)) {
                            iterator.remove();
                        }
                    } else {
                        if (StringUtil2.isEqual(device.getDeviceId(), linkageConditionItem.getDeviceId())) {
                            iterator.remove();
                        }
                    }
                }

            }
            linkageConditions.addAll(newConditions);
        } else {
            // Edit mode removes this device's old conditions and inserts the new ones where the
            // first old one stood.
            Iterator<LinkageCondition> iterator = linkageConditions.iterator();
            while (iterator.hasNext()) {
                LinkageCondition condition = iterator.next();
                if (device.getDeviceType() == 152 || device.getDeviceType() == 585) {
                    if (StringUtil2.isEqual(device.getDeviceId(), condition.getDeviceId())
                            && StringUtil2.isEqual(condition.getConditionRelation(), conditionRelation)) {
                        iterator.remove();
                    }
                } else {
                    if (StringUtil2.isEqual(device.getDeviceId(), condition.getDeviceId())) {
                        iterator.remove();
                    }
                }
            }
            // 编辑后保持原位置
            if (editIndex >= linkageConditions.size()) {
                linkageConditions.addAll(newConditions);
            } else {
                linkageConditions.addAll(editIndex, newConditions);
            }
            // 适配数据库进行替换
            replaceWithLocalConditions();
        }
    }

    /**
     * 替换为本地的数据库
     */
    private void replaceWithLocalConditions() {
        // Swaps each freshly built condition for the stored one that
        // LinkageCondition.isEqualByLocal matches, using the conditions loaded for linkageId.
        // Linkage types 1, 2 and 9 keep their built form. The first match wins, and a condition
        // with no match stays as built.
        LinkageConditionDao instance = LinkageConditionDao.getInstance();
        if (!TextUtils.isEmpty(linkageId) && !CollectionUtil.isEmptyCollection(linkageConditions)) {
            List<LinkageCondition> sortedByDb = instance.findSortedByLinkageId(linkageId);
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                if (linkageCondition.getLinkageType() == 1
                        || linkageCondition.getLinkageType() == 2
                        || linkageCondition.getLinkageType() == 9) {
                    continue;
                }
                for (LinkageCondition sortedByDbCondition : sortedByDb) {
                    if (LinkageCondition.isEqualByLocal(linkageCondition, sortedByDbCondition)) {
                        MyLogger.hlog().i("新生成的linkageCondition：" + linkageCondition);
                        MyLogger.hlog().i("替换为本地的linkageCondition：" + sortedByDbCondition);
                        linkageConditions.set(i, sortedByDbCondition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 根据选中的条件类型更新条件列表的选中状态和描述
     */
    private void updateSelectView(Integer type) {
        // Only rows are updated, so nothing happens while the row group is hidden, and the wheel
        // visibility then stays as set elsewhere.
        if (actionGroupLayout.getVisibility() == View.GONE) {
            MyLogger.hlog().i("未显示，不处理");
            return;
        }
        // Walks every tagged TextView child: the row whose tag equals type gets the tick, and
        // every other row loses it.
        int childCount = actionGroupLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (actionGroupLayout.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) actionGroupLayout.getChildAt(i);
                if (textView.getTag() != null) {
                    Object tag = textView.getTag();
                    MyLogger.ylog().i("setSelectView: " + type);
                    MyLogger.ylog().i("setSelectView: " + (Integer.parseInt(tag.toString()) == type.intValue()));
                    if (tag instanceof Integer && Integer.parseInt(tag.toString()) == type.intValue()) {
                        setTextType(true, textView);
                        // For codes 56, 60, 64 and 67, the row text is rewritten from the wheel
                        // positions and the wheels are shown; any other selected code hides them.
                        // The left-wheel item id decides the wording: id 3 gives the exceed
                        // string, any other id the under string.
                        if (floorItems != null) {
                            int floorId = ConvertUtils.toInteger(floorItems.get(floorIndex).getId());
                            if (type.intValue() == 56) {
                                StringBuilder builder = new StringBuilder().append(getString(R.string.tem))
                                        .append(floorId == 3 ? getString(R.string.smart_scene_condition_exceed)
                                        : getString(R.string.smart_scene_condition_under));
                                // The temperature is read in Celsius and passes through
                                // ConvertUtil.celsiusToFahrenheit for display only when the cached
                                // unit setting is not Celsius; the stored condition is not
                                // changed.
                                int temperature = HumiturePopupHelper.getTemperatureFromPosition(getApplicationContext(), roomIndex);
                                boolean isCelsius = CommonCache.isCelsius(getString(R.string.conditioner_temperature_unit),
                                        getString(R.string.conditioner_temperature_unit));
                                if (!isCelsius) {
                                    temperature = ConvertUtil.celsiusToFahrenheit(temperature);
                                }
                                textView.setText(builder.append(temperature)
                                        .append(isCelsius ? getString(R.string.conditioner_temperature_unit)
                                        : getString(R.string.conditioner_temperature_unit1)).toString());
                                wheelLayout.setVisibility(View.VISIBLE);
                            } else if (type.intValue() == 60) {
                                textView.setText(new StringBuilder().append(getString(R.string.hum))
                                        .append(floorId == 3 ? getString(R.string.smart_scene_condition_exceed)
                                        : getString(R.string.smart_scene_condition_under))
                                        .append("" + HumiturePopupHelper.getHumidityValueFromPosition(roomIndex))
                                        .append("%").toString());
                                wheelLayout.setVisibility(View.VISIBLE);
                            } else if (type.intValue() == 64) {
                                textView.setText(new StringBuilder()
                                        .append(getString(R.string.linkage_condition_pm_content))
                                        .append(floorId == 3 ? getString(R.string.smart_scene_condition_exceed)
                                        : getString(R.string.smart_scene_condition_under))
                                        .append("" + HumiturePopupHelper.getPmValueByPosition(roomIndex))
                                        .append(getString(R.string.xinfeng_pm_unit)).toString());
                                wheelLayout.setVisibility(View.VISIBLE);
                            } else if (type.intValue() == 67) {
                                textView.setText(new StringBuilder()
                                        .append(getString(R.string.linkage_condition_co2_concentration))
                                        .append(floorId == 3 ? getString(R.string.smart_scene_condition_exceed)
                                        : getString(R.string.smart_scene_condition_under))
                                        .append(HumiturePopupHelper.getCo2ValueByPosition(roomIndex))
                                        .append(getString(R.string.xinfeng_co2_unit)).toString());
                                wheelLayout.setVisibility(View.VISIBLE);
                            } else {
                                wheelLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // When type is 75, each non-matching row also hides the wheels; the tick
                        // is cleared in both cases.
                        if (type.intValue() == 75) {
                            wheelLayout.setVisibility(View.GONE);
                        }
                        setTextType(false, textView);
                    }
                }
            }
        }
    }

    private void setTextType(boolean selected, TextView ctv) {
        // Selecting a row puts the tick icon at its end and enables the confirm action;
        // deselecting removes all compound drawables. The themed tint icon is used when the
        // inherited fontColor is non-empty.
        if (selected) {
            Drawable drawable;
            if (!TextUtils.isEmpty(fontColor)) {
                drawable = ThemeDrawables.getInstance().getChoiceTintIcon(getApplicationContext());
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ctv.setCompoundDrawablesRelative(null, null, drawable, null);  //设置右边的图标
            updateRightTextColor();
        } else {
            ctv.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * 更新右侧文字颜色
     */
    private void updateRightTextColor() {
        //按钮可用
        navigationBar.getRightTextView().setEnabled(true);
        // rightTitleView is bound only when the custom device title is used, so it can be null
        // here.
        if (rightTitleView != null) {
            rightTitleView.setEnabled(true);
        }
        //设置字体颜色
        try {
            // Color.parseColor throws on a color string it cannot parse; the catch leaves the
            // buttons enabled but with their previous color.
            int color = Color.parseColor(AppSettingUtil.getFontColor());
            if (navigationBar.getVisibility() == View.VISIBLE) {
                navigationBar.getRightTextView().setTextColor(color);
            }
            if (rightTitleView != null && rightTitleView.getVisibility() == View.VISIBLE) {
                rightTitleView.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        // Leaves without setting a result, so the caller's list stays unchanged.
        exitActivity();
    }

    @Override
    public void onBarRightClick(View v) {
        // 点击返回时生成最终的触发条件，并直接返回到上一个activity。
        if (wheelLayout.getVisibility() == View.GONE) {
            MyLogger.hlog().v("滚轮没显示，没有修改内容，直接返回");
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
            return;
        }
        // A second confirm within the ClickUtil interval does nothing, so one tap cannot merge the
        // same condition twice.
        if (!ClickUtil.isFastClick()) {
            mergeConditions(buildSelectedConditions());
            returnResult();
        }
    }

    /**
     * Sends the whole list, not only this device's conditions, back under the same
     * linkageConditions key it arrived with, then closes the screen.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 生成具体的触发条件。
     *
     * @return linkageCondition
     */
    private List<LinkageCondition> buildSelectedConditions() {
        // Builds one condition from the two wheels: the value comes from the right wheel, decoded
        // by conditionType, and the comparison id from the left-wheel item. Types with no case
        // keep the value -1. Any exception, such as a null list or a position past the end of a
        // list, is logged and gives an empty list, which mergeConditions ignores.
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        try {
            floorIndex = floorWheel.getSelectedItemPosition();
            WheelBo floor = floorItems.get(floorIndex);// 大于、小于
            roomIndex = roomWheel.getSelectedItemPosition();
            WheelBo room = roomItems.get(roomIndex);// 各种触发范围
            int condition = -1;
            switch (conditionType) {
                case 8:    //温度
                    condition = HumiturePopupHelper.getTemperatureFromPosition(this, roomIndex);    //设置温度值
                    break;
                case 7: //湿度
                    condition = HumiturePopupHelper.getHumidityValueFromPosition(roomIndex);    //湿度值
                    break;
                case 19:
                    // Light-level types combine both wheel positions into one code through the
                    // helper instead of reading a single value.
                    condition = HumiturePopupHelper.getConditionCodeFromPair(floorIndex, roomIndex);
                    break;
                case 20:
                    condition = HumiturePopupHelper.getConditionCodeFromPair(floorIndex, roomIndex);
                    break;
                case 33:
                    condition = HumiturePopupHelper.getPmValueByPosition(roomIndex);
                    break;
                case 34:
                    condition = HumiturePopupHelper.getCo2ValueByPosition(roomIndex);
                    break;
                case 70:
                    condition = HumiturePopupHelper.getWheelIdByPosition(roomIndex, roomItems);
                    break;
                // Type 72 becomes temperature (8) or humidity (7) according to the selected row
                // code, and conditionType keeps that new value afterwards.
                case 72: {
                    switch (currentType) {
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                            condition = HumiturePopupHelper.getTemperatureFromPosition(this, roomIndex);
                            conditionType = 8;
                            break;
                        case 57:
                        case 58:
                        case 59:
                        case 60:
                            condition = HumiturePopupHelper.getHumidityValueFromPosition(roomIndex);
                            conditionType = 7;
                            break;
                    }
                    break;
                }
            }
            // The arguments are the device, the decoded value, the left-wheel comparison id, the
            // possibly updated conditionType, and the relation in parsed and raw form.
            LinkageCondition linkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, condition,
                    ConvertUtils.toInteger(floor.getId()), conditionType, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
            linkageCondition.setLinkageId(linkageId);
            // keyNo 0 marks a wheel-built condition, which initWheelData later accepts as the seed
            // for the wheels.
            linkageCondition.setKeyNo(0);
            linkageConditions.add(linkageCondition);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        return linkageConditions;
    }


    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (this.device != null && device != null) {
            device.getDeviceId().equals(this.device.getDeviceId());
        }
    }

    /**
     * 退出
     */
    private void exitActivity() {
        // Same as the left title button: closes the screen without setting a result.
        finish();
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // Only the left wheel registers this listener. For device type 18, position 0 loads the
        // low light-level list into the value wheel and any other position loads the high list;
        // roomIndex is not adjusted here. Other device types ignore the event.
        if (device != null && device.getDeviceType() == 18) {
            if (position == 0) {
                wheelAdapter.setItems(HumiturePopupHelper.createLightLevelLowWheelList(mContext));
                return;
            }
            wheelAdapter.setItems(HumiturePopupHelper.createLightLevelHighWheelList(mContext));
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }
}
