/*
 * Lets the user pick a trigger condition for one device within a scene or linkage, and returns the
 * updated condition list to the calling screen. onCreate reads the incoming conditions, relation
 * ("and"/"or"), delay and complex-selection flag from the intent. It then builds one tappable row
 * per allowed condition type, after trimming that list by device type and product rules. Rows are
 * marked locked or checked from the existing conditions. A plain tap rewrites the list and returns
 * it at once; a special type first goes through EditConditionActivity, whose result is passed back
 * with the chosen type. For device type 118 the row labels come from DeviceIr key names, and they
 * are refreshed when the "deviceIr" table finishes loading.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.bind.scene.ConditionClassifier;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

public class DeviceSelectConditionActivity extends BaseActivity implements LoadTableController.TableDataListener {
    /**
     * Request code for EditConditionActivity; onActivityResult only forwards a result that carries
     * this code.
     */
    public static final int REQUEST_EDIT_CONDITION = 0x01;
    ImageView titleLeftIcon;
    TextView titleRightText;
    TextView deviceNameText;
    TextView roomNameText;
    LinearLayout deviceRoomLayout;
    LinearLayout actionLayout;
    /**
     * Full condition list of the scene, read from the intent; onClick replaces it and it is
     * returned in the "linkageConditions" extra.
     */
    private List<LinkageCondition> linkageConditions;
    /**
     * Subset of linkageConditions whose deviceId matches this device; only its first entry decides
     * which row starts checked.
     */
    private List<LinkageCondition> deviceConditions;
    /**
     * Conditions with priorityLevel 1; ConditionClassifier counts events and complex conditions
     * from this list only.
     */
    private List<LinkageCondition> priorityConditions;
    private Device device;
    private String conditionRelation;
    private String linkageId;
    private int delayTime;
    /**
     * Condition type currently selected: resolved from the first device condition, then
     * overwritten by the tapped row's tag and returned with an edit result.
     */
    private int linkageConditionAction;
    /**
     * Condition types whose rows are shown with the lock icon and disabled by updateItemStates, as
     * opposed to conditionSeleceds, which lists the rows to build.
     */
    private List<Integer> conditionTypes;
    /**
     * True when the priority conditions hold at least one event per ConditionClassifier; under a
     * non-"or" relation it locks types 1, 36, 46 and 71.
     */
    private boolean hasTimedCondition;
    private boolean selectComplexCondition = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: conditionTypes and linkageId must exist before initData adds to them, and
        // initView must run first because initData adds rows to actionLayout. loadIrDeviceData
        // runs last because it needs the device that initData reloads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select_condition);
        this.linkageId = "";
        this.conditionTypes = new ArrayList<>();
        initView();
        initData();
        loadIrDeviceData(device);
    }

    @Override
    protected void onDestroy() {
        // The listener is added only for device type 118, and removing it here stops onDataLoaded
        // from touching a destroyed activity.
        super.onDestroy();
        LoadTableController.getInstance(mAppContext).removeDataListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device is read again from the database on every resume, so a name or room changed
        // elsewhere shows up. If initData could not find the device, it is already null here and
        // the screen closes.
        if (device != null) {
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
        }
        if (device == null) {
            MyLogger.hlog().e("device is null...");
            finish();
            return;
        }
        deviceRoomLayout.setVisibility(View.VISIBLE);
        deviceNameText.setText(device.getDeviceName());
        String roomId = device.getRoomId();
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        String roomName = FloorRoomUtil.getRoomFullName(roomId, currentFamilyId);
        roomNameText.setText(roomName);
        titleRightText.setVisibility(View.GONE);
    }

    /**
     * 查询消息推送设置，查询不到时返回一个未开启推送的默认对象
     *
     * @param account  为空时只按家庭、任务和类型查询
     * @param familyId 家庭id
     * @param taskId   任务id
     * @param type     推送类型
     * @return {@link MessagePush}
     */
    private MessagePush queryMessagePush(String account, String familyId, String taskId, int type) {
        // An empty account picks the family/task/type lookup that takes the latest record;
        // otherwise the lookup also matches the user.
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePush = null;
        if (StringUtil2.isEmpty(account)) {
            messagePush = messagePushDao.findLatestByFamilyTaskType(familyId, taskId, type);
        } else {
            messagePush = messagePushDao.findByUserFamilyTaskType(account, familyId, taskId, type);
        }
        MyLogger.hlog().i("messagePush:" + messagePush);
        // The fallback has isPush 0. In initData's door-lock branch this means "not found" keeps
        // types 46 and 47 selectable.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(type);
        }
        return messagePush;
    }

    private void loadIrDeviceData(Device device) {
        // Only device type 118 loads the "deviceIr" table; its key names are needed to label the
        // open/close/stop rows.
        if (device != null && device.getDeviceType() == 118) {
            LoadTableController.getInstance(mAppContext).addDataListener(this);
            LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "deviceIr");
            LoadTableController.getInstance(mAppContext).startLoad(loadParam);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Keys read here must match what the caller puts in: "linkageConditions",
        // "condition_relation", "device", "delayTime" and "select_complex_condition"; missing
        // values fall back to null, 0 or false.
        if (intent != null) {
            linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
            conditionRelation = intent.getStringExtra("condition_relation");
            device = (Device) intent.getSerializableExtra("device");
            delayTime = intent.getIntExtra("delayTime", 0);
            selectComplexCondition = intent.getBooleanExtra("select_complex_condition",false);
        }
        if (device != null) {
            // The device from the intent is swapped for the stored copy. If that copy is gone, the
            // method returns with no rows and onResume finishes the activity.
            device = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (device == null) {
                return;
            }
            deviceConditions = new ArrayList<>();
            priorityConditions = new ArrayList<>();
            // Starting list of condition types shown as rows for this device and relation; every
            // later step only removes, clears or adds to it.
            List<Integer> conditionSeleceds = LinkageConditionHelper.getConditionTypesForDevice(device, conditionRelation);

            ConditionClassifier conditionClassifier = new ConditionClassifier();

            if (!CollectionUtils.isEmptyCollection(linkageConditions)) {
                int size = linkageConditions.size();
                for (int i = 0; i < size; i++) {
                    LinkageCondition linkageCondition = linkageConditions.get(i);
                    // linkageId takes the first non-empty linkageId in the list, since it is only
                    // assigned while still empty; replaceWithLocalConditions needs it.
                    if (TextUtils.isEmpty(linkageId)) {
                        linkageId = linkageCondition.getLinkageId();
                    }
                    if (StringUtil2.isEqual(device.getDeviceId(), linkageCondition.getDeviceId())) {
                        deviceConditions.add(linkageCondition);
                    }
                    if (linkageCondition.getPriorityLevel() == 1) {
                        priorityConditions.add(linkageCondition);
                    }
                    // For types 152 and 585, every existing condition on this device adds its
                    // resolved type to conditionTypes, so those rows appear locked.
                    if ((device.getDeviceType() == 152 || device.getDeviceType() == 585)
                            && device.getDeviceId().equals(linkageCondition.getDeviceId())) {
                        int conditionType = LinkageConditionHelper.resolveConditionTypeForDevice(linkageCondition, device, false);
                        conditionTypes.add(conditionType);
                    }
                }
                conditionClassifier.classify(priorityConditions);
                hasTimedCondition = conditionClassifier.countEvent() > 0;
            }

            // Environment-style devices (type 108, 516, temperature/humidity-only, no-CO2,
            // environment sensors) go through the CO2/PM and 43/44 pruning below. Other devices
            // only get the 141/142 check in the else branch.
            if (device != null && device.getDeviceType() == 108 ||
                    ProductManager.isTempHumiOnlyDevice(device) ||
                    ProductManager.isWithoutCo2Device(device) ||
                    ProductManager.isEnvironmentSensor(device) ||
                    device.getDeviceType() == 516) {
                String uid = device.getUid();
                List<String> gatewayIds = SceneLinkageUtil.getFilteredGatewayIds();

                //选择复杂条件、网关在过滤列表中或条件关系为或时，移除条件43和44
                if (selectComplexCondition ||
                        gatewayIds.contains(uid) ||
                        "or".equals(conditionRelation)) {
                    // remove is called with an Integer object so it uses List.remove(Object) and
                    // drops the value 43. Passing an int literal would remove by index instead.
                    conditionSeleceds.remove(new Integer(43));
                    conditionSeleceds.remove(new Integer(44));
                }

                // Counts event plus complex conditions among the priority conditions. Worked
                // example: relation "and", delayTime 5 and one event condition give a count of 1,
                // so CO2 (34) and PM (33) are locked below.
                int complexConditionCount = conditionClassifier.countEvent() + conditionClassifier.countComplex();
                //条件关系为与、设置了延时且已有其他条件时，CO2和PM条件不可选
                if ("and".equals(conditionRelation)
                        && delayTime > 0
                        && complexConditionCount > 0) {
                    conditionTypes.add(new Integer(34));
                    conditionTypes.add(new Integer(33));
                }
                // Types 34 and 33 are CO2 and PM, as setItemText's format arguments show. These
                // checks drop them from the shown rows entirely, which differs from locking them
                // through conditionTypes.
                if (ProductManager.getInstance().isWithoutCo2Sensor(device) || ProductManager.isWithoutCo2Device(device)) {
                    conditionSeleceds.remove(new Integer(34));
                }
                if (ProductManager.getInstance().isWithoutAirQualitySensor(device) || ProductManager.isTempHumiOnlyDevice(device)) {
                    conditionSeleceds.remove(new Integer(34));
                    conditionSeleceds.remove(new Integer(33));
                }

                if (ProductManager.isEnvironmentSensor(device)
                        && "or".equals(conditionRelation)) {
                    conditionSeleceds.remove(new Integer(43));
                    conditionSeleceds.remove(new Integer(44));
                }

                if (device.getDeviceType() == 516
                        && "or".equals(conditionRelation)) {
                    conditionSeleceds.remove(new Integer(43));
                    conditionSeleceds.remove(new Integer(44));
                }
                
                if (ProductManager.getInstance().isWithoutPmCondition(device)) {
                    conditionSeleceds.remove(new Integer(33));
                }
                if(ProductManager.getInstance().isWithoutCo2Condition(device)) {
                    conditionSeleceds.remove(new Integer(34));
                }

            } else {
                // Device types 141 and 142 lose 43 and 44 under an "or" relation, the same as the
                // sensor cases above.
                if (device != null &&
                        (device.getDeviceType() == 142 ||
                                device.getDeviceType() == 141) &&
                        "or".equals(conditionRelation)) {
                    conditionSeleceds.remove(new Integer(43));
                    conditionSeleceds.remove(new Integer(44));
                }
            }


            //条件关系为或时移除条件47，为与且已有触发条件时锁定以下条件
            if ("or".equals(conditionRelation)) {
                conditionSeleceds.remove(new Integer(47));
            } else if (hasTimedCondition) {
                // The existing-event lock only applies when the relation is not "or". A complex
                // selection below adds the same types plus 47, so duplicates in conditionTypes are
                // possible but harmless to contains().
                conditionTypes.add(new Integer(1));
                conditionTypes.add(new Integer(36));
                conditionTypes.add(new Integer(46));
                conditionTypes.add(new Integer(71));
            }

            if (selectComplexCondition){
                conditionTypes.add(new Integer(1));
                conditionTypes.add(new Integer(36));
                conditionTypes.add(new Integer(46));
                conditionTypes.add(new Integer(47));
                conditionTypes.add(new Integer(71));
            }

            // && binds tighter than ||, so a door-lock hub enters on its own. The excluded-model,
            // standalone and new-protocol tests only qualify the plain door-lock case.
            if (ProductManager.getInstance().isDoorLockHub(device) ||
                    (ProductManager.isDoorLock(device) && !ProductManager.getInstance().isExcludedLockModel(device.getModel()))
                    && !ProductManager.getInstance().isStandaloneLock(device)
                    && !ProductManager.getInstance().isNewProtocolLock(device)) {
                boolean highVersionHost = SceneLinkageUtil.isGatewayFeatureOne(device.getUid());
                // Without the gateway feature, the row list is replaced by type 1 alone, plus 36
                // for door locks. This overrides every earlier removal.
                if (!highVersionHost) {
                    MyLogger.hlog().v("低版本门锁主机版本只能添加两个之前的条件");
                    conditionSeleceds.clear();
                    conditionSeleceds.add(Integer.valueOf(1));
                    if (ProductManager.isDoorLock(device)) {
                        conditionSeleceds.add(Integer.valueOf(36));
                    }
                } else {
                    // Push setting type 23 for this device, looked up without an account. A record
                    // with isPush other than 0 removes types 46 and 47.
                    MessagePush messagePush = queryMessagePush("", familyId, device.getDeviceId(), 23);
                    if (messagePush.getIsPush() != 0){
                        MyLogger.hlog().v("开关门检测不处于打开状态");
                        conditionSeleceds.remove(new Integer(46));
                        conditionSeleceds.remove(new Integer(47));
                    }
                }
            }

            if (!CollectionUtils.isEmptyCollection(conditionSeleceds)) {
                int size = conditionSeleceds.size();
                for (int i = 0; i < size; i++) {
                    Integer conditionSelected = conditionSeleceds.get(i);
                    int conditionType = conditionSelected;
                    // Each row is built in code with list-item height and padding. Its Integer tag
                    // is the condition type, which both onClick and updateItemStates read back.
                    TextView actionText = new TextView(this);
                    actionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen
                            .list_item_height)));
                    actionText.setGravity(Gravity.CENTER_VERTICAL);
                    actionText.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen
                            .padding_x4), 0);
                    actionText.setTextSize(16);
                    actionText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    actionText.setTextColor(mContext.getResources().getColor(R.color.black));
                    // IR rows map type 66 to "stop", 65 to "close" and any other type to "open".
                    // The label is the stored key name, or empty until onDataLoaded finds one.
                    if (device != null && device.getDeviceType() == 118) {
                        String command;
                        if (conditionType == 66) {
                            command = "stop";
                        } else if (conditionType == 65) {
                            command = "close";
                        } else {
                            command = "open";
                        }
                        DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), command);
                        String keyName = deviceIr != null ? deviceIr.getKeyName() : "";
                        actionText.setText(keyName);
                    } else {
                        // getConditionStatusText returns a string resource id; setItemText
                        // resolves it and fills in the sensor name for types 7, 8, 33 and 34.
                        setItemText(actionText, IntelligentSceneTool.getConditionStatusText(conditionType, device), conditionType);
                    }
                    actionText.setTag(conditionSelected);
                    actionText.setOnClickListener(this);
                    actionLayout.addView(actionText);
                    // A LineView separator goes between rows but not after the last one, so three
                    // rows get two separators.
                    if (i != (size - 1)) {
                        LineView lineView = new LineView(this);
                        actionLayout.addView(lineView);
                    }
                }
            }

            // Only the first condition on this device is checked. A special type only updates the
            // icons for device types 152 and 585, and only when something is locked.
            if (!CollectionUtils.isEmptyCollection(deviceConditions)) {
                LinkageCondition linkageCondition = deviceConditions.get(0);
                linkageConditionAction = LinkageConditionHelper.resolveConditionTypeForDevice(linkageCondition, device, false);
                boolean isSpecialType = LinkageConditionHelper.isSpecialType(linkageConditionAction);
                if (!isSpecialType) {
                    updateItemStates(linkageConditionAction, conditionTypes);
                }else {
                    if (!CollectionUtils.isEmptyCollection(conditionTypes)) {
                        if (device.getDeviceType() == 152
                                || device.getDeviceType() == 585) {
                            updateItemStates(linkageConditionAction, conditionTypes);
                        }
                    }
                }
            } else {
                if (!CollectionUtils.isEmptyCollection(conditionTypes)) {
                    // With no condition on this device yet, only the locked rows matter; the value
                    // 6 only marks a row checked if a row tagged 6 exists.
                    updateItemStates(6, conditionTypes);
                }
            }
        }
    }

    private void initView() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        roomNameText = (TextView) findViewById(R.id.tv_room_name);
        deviceRoomLayout = (LinearLayout) findViewById(R.id.ll_title_device_room);
        actionLayout = (LinearLayout) findViewById(R.id.actionGroup);
        titleLeftIcon.setOnClickListener(this);
        // adjustTitleLayout is given the device/room header, which onResume later makes visible
        // and fills.
        adjustTitleLayout(deviceRoomLayout);
    }

    private void updateItemStates(Integer conditionAction, List<Integer> selectedConditions) {
        // A null list is treated as "nothing locked" so contains() below can be called safely.
        if (selectedConditions == null) {
            selectedConditions = new ArrayList<>();
        }
        int childCount = actionLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = actionLayout.getChildAt(i);
            if (view instanceof TextView) {
                TextView actionText = (TextView) view;
                // Separators carry no tag and are skipped. A tag that is not an Integer becomes
                // -1, which matches no row.
                if (actionText.getTag() != null) {
                    Object object = actionText.getTag();
                    int conditionType = -1;
                    if (object != null && object instanceof Integer) {
                        conditionType = ConvertUtils.toInteger(object);
                    }
                    // The lock check comes before the check mark, so a type that is both locked
                    // and selected shows the lock and is disabled.
                    if (selectedConditions.contains(new Integer(conditionType))) {
                        setItemIcon(true, actionText, true);
                    } else if (conditionType == conditionAction.intValue()) {
                        setItemIcon(true, actionText, false);
                    } else {
                        setItemIcon(false, actionText, false);
                    }
                }
            }
        }
    }

    private void setItemText(TextView actionText, int strId, int conditionType) {
        String str = getString(strId);
        // The resolved string is used as a format pattern only for types 8, 7, 34 and 33, whose
        // argument is the temperature, humidity, CO2 or PM label.
        if (conditionType == 8) {
            str = String.format(str, getString(R.string.tem));
        } else if (conditionType == 7) {
            str = String.format(str, getString(R.string.hum));
        } else if (conditionType == 34) {
            str = String.format(str, getString(R.string.linkage_condition_co2));
        } else if (conditionType == 33) {
            str = String.format(str, getString(R.string.smart_scene_condition_pm_title));
        }
        actionText.setText(str);
    }

    private void setItemIcon(boolean visible, TextView actionText, boolean enable) {
        if (visible) {
            Drawable drawable;
            // A locked row is disabled, so Android no longer delivers its clicks. Nothing here
            // re-enables it.
            if (enable) {//不可点击
                drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.security_starting_condition_icon_lock);
                MyLogger.hlog().v("该项不可点击");
                actionText.setEnabled(false);
            } else {
                // An empty fontColor uses the plain check drawable; otherwise the themed tint icon
                // is used.
                if(TextUtils.isEmpty(fontColor)){
                    drawable = getResources().getDrawable(R.drawable.icon_choice);
                }else {
                    drawable = ThemeDrawables.getInstance().getChoiceTintIcon(getApplicationContext());
                }
            }
            // setCompoundDrawablesRelative draws using the drawable's current bounds, so they are
            // set to its minimum size first or it would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionText.setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            actionText.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            onBackPressed();
        } else {
            // Rapid repeat taps are dropped so a second tap cannot start another edit screen or
            // finish twice.
            if (KeyboardUtils.isFastClick()) {
                return;
            }
            if (!(v instanceof TextView)) {
                return;
            }
            Object tag = v.getTag();
            // A row needs a tag. A non-Integer tag is only accepted for custom-tag devices, and it
            // then goes through ConvertUtils.toInteger.
            if (tag == null || (!(tag instanceof Integer) && !ProductManager.getInstance().isCustomTagDevice(device))) {
                return;
            }

            linkageConditionAction = ConvertUtils.toInteger(tag);
            if (LinkageConditionHelper.isSpecialType(linkageConditionAction)){
                // The activity's own launch intent is reused, so every original extra reaches
                // EditConditionActivity along with the chosen type.
                Intent intent = getIntent();
                intent.putExtra("IntelligentSceneConditionType", linkageConditionAction);
                intent.setClassName(getPackageName(), EditConditionActivity.class.getName());
                startActivityForResult(intent, REQUEST_EDIT_CONDITION);
            } else {
                // updateCondition returns the new full list for this device, type and relation; it
                // is swapped for stored copies and returned right away.
                linkageConditions = IntelligentSceneTool.updateCondition(device, linkageConditions,
                        linkageConditionAction, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                updateItemStates(linkageConditionAction, conditionTypes);
                replaceWithLocalConditions();
                setResultAndFinish();
            }
        }
    }

    /**
     * 将与本地数据库中相同的联动条件替换为本地的LinkageCondition.
     */
    private void replaceWithLocalConditions() {
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // Nothing is swapped without a linkageId, which happens when no incoming condition carried
        // one. Linkage types 1, 2 and 9 are always left as newly built.
        if (!TextUtils.isEmpty(linkageId) && !CollectionUtils.isEmptyCollection(linkageConditions)) {
            List<LinkageCondition> dbLinkageConditions = linkageConditionDao.findSortedByLinkageId(linkageId);
            int size = linkageConditions.size();
            for (int i = 0; i < size; i++) {
                LinkageCondition linkageCondition = linkageConditions.get(i);
                if (linkageCondition.getLinkageType() == 1 || linkageCondition.getLinkageType() == 2 || linkageCondition.getLinkageType() == 9) {
                    continue;
                }
                int dbLinkageConditionCount = dbLinkageConditions.size();
                for (int j = 0; j < dbLinkageConditionCount; j++) {
                    LinkageCondition dbLinkageCondition = dbLinkageConditions.get(j);
                    // Each new condition takes the first stored condition that isEqualByLocal
                    // matches, so the returned list reuses the saved objects where they match.
                    if (LinkageCondition.isEqualByLocal(linkageCondition, dbLinkageCondition)) {
                        MyLogger.hlog().i("新生成的linkageCondition：" + linkageCondition);
                        MyLogger.hlog().i("替换为本地的linkageCondition：" + dbLinkageCondition);
                        linkageConditions.set(i, dbLinkageCondition);
                        break;
                    }
                }
            }
        }


    }

    private void setResultAndFinish() {
        Intent data = new Intent();
        // The list is put as a Serializable extra under the same key the caller used to pass it
        // in.
        data.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a result with no data leaves this screen open so another condition
        // can be picked.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_CONDITION) {
            if (data != null) {
                List<LinkageCondition> linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
                Intent dataTemp = new Intent();
                dataTemp.putExtra("linkageConditions", (Serializable) linkageConditions);
                // The chosen special type goes back with the edited list so the caller knows which
                // condition was set.
                dataTemp.putExtra("linkageConditionAction", linkageConditionAction);
                setResult(RESULT_OK, dataTemp);
                finish();
            }
        }
    }

    @Override
    public void onDataLoaded(LoadTarget loadTarget, List<?> dataList) {
        // Loading may finish after the user leaves; the views are not touched in that case.
        if (isFinishingOrDestroyed()) {
            MyLogger.hlog().i("activity is finish...");
            return;
        }
        if (loadTarget != null && StringUtil2.isEqual(loadTarget.tableName, "deviceIr")) {
            if (!CollectionUtils.isEmptyCollection(dataList)) {
                // Only IR devices are relabelled. Each tagged row gets the key name for its
                // command, using the same 66/65/other mapping as initData.
                if (ProductManager.getInstance().isIrDevice(device)) {
                    //将条件项文字更新为本地红外按键名称
                    int childCount = actionLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = actionLayout.getChildAt(i);
                        if (view instanceof TextView) {
                            TextView actionText = (TextView) view;
                            if (actionText.getTag() != null) {
                                Object object = actionText.getTag();
                                int conditionType = -1;
                                if (object != null && object instanceof Integer) {
                                    conditionType = ConvertUtils.toInteger(object);
                                    String command;
                                    if (conditionType == 66) {
                                        command = "stop";
                                    } else if (conditionType == 65) {
                                        command = "close";
                                    } else {
                                        command = "open";
                                    }
                                    DeviceIr deviceIr = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), command);
                                    String keyName = deviceIr != null ? deviceIr.getKeyName() : "";
                                    actionText.setText(keyName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
