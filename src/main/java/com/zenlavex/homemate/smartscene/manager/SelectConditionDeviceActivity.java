/*
 * Lists the current family's devices that can serve as a scene or linkage trigger condition,
 * filtered by room, by the conditions already chosen and by the chosen "and"/"or" relation, and
 * routes a tapped device to a condition editor. onCreate reads the chosen conditions from the
 * intent, splits them by priority level, counts how many sit on the two gateway uid lists, and
 * collects the device ids already in use. Each room selection in the list header sets roomId and
 * calls refreshDeviceList, which queries devices, removes ineligible ones in two passes and hands
 * the rest to ConditionDeviceAdapter. A tap opens either a Flutter page, whose answer comes back
 * as a FlutterSelectActionEvent, or a native activity, whose answer comes back in
 * onActivityResult. Both paths end by starting the smart-task screen or returning the condition
 * list with setResult, and then finish.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.bo.thingmodel3.ThingModel3Class;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.IntRangePropertyMap;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.model.bind.scene.ConditionClassifier;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;
import com.zenlavex.homemate.smartscene.adapter.ConditionDeviceAdapter;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 选择条件设备的界面，点击设备后进入条件选择
public class SelectConditionDeviceActivity extends BaseActivity implements ConditionDeviceAdapter.OnDeviceClickListener {
    /**
     * Only stores the room id on the given activity and does not reload anything, so the room
     * header's callback calls refreshDevices right after it.
     */
    static void setCurrentRoomId(SelectConditionDeviceActivity activity, String roomId) {
        activity.roomId = roomId;
    }

    /**
     * Lets the anonymous RoomListView subclass run the private refreshDeviceList, which is the
     * only place the device list is loaded.
     */
    static void refreshDevices(SelectConditionDeviceActivity activity) {
        activity.refreshDeviceList();
    }

    /**
     * Stays null until the header reports a selection; null, empty or "allRoom" all make
     * refreshDeviceList load devices from every room of the family.
     */
    private String roomId; // 当前选中的房间ID
    /**
     * Set in initData and used both for the empty-family check and for reading the family's room
     * ids.
     */
    private String currentFamilyId;
    private DeviceDao2 deviceDao;
    /**
     * Null until the first refresh, then replaced on every refresh with a fresh query result,
     * which is filtered in place.
     */
    private List<Device> devices;
    private RoomListView roomListView;
    private View barLayout;
    private RelativeLayout selectRoomLayout;
    private LinearLayout emptyLayout;
    private ListView deviceListView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    /**
     * Created on the first refresh with all its settings, then reused; later refreshes pass only
     * the new device list and room id.
     */
    private ConditionDeviceAdapter adapter;
    private ImageView backImageView;
    /**
     * Conditions already chosen, read from the intent and possibly null; it is replaced by the
     * list returned in onActivityResult and appended to when the Flutter result arrives.
     */
    private List<LinkageCondition> linkageConditions; // 已选择的条件
    private List<LinkageCondition> primaryConditions; // 优先级为1的条件
    private List<LinkageCondition> secondaryConditions; // 优先级为0的条件
    /**
     * Fed only the priority-1 conditions; its two counts become the adapter flags
     * hasComplexPriority and hasDeviceCondition.
     */
    private ConditionClassifier sceneLinkageState;
    /**
     * Takes the first non-empty linkage id among the incoming conditions; it is stamped on every
     * new condition and is the key replaceWithLocalConditions uses to load stored conditions.
     */
    private String linkageId = ""; // 联动id
    /**
     * Passed to the adapter as excluded ids; it stays null when no conditions came in, and a
     * device id can appear more than once if several conditions use the same device.
     */
    private List<String> conditionDeviceIds; // 已设置条件的设备ID
    /**
     * When true, refreshDeviceList keeps only devices that LinkageConditionHelper reports as
     * trigger devices.
     */
    private boolean selectComplexCondition = false;

    /**
     * Compared by exact string equality, so any value other than "or" or "and", including null,
     * satisfies neither the "or" rules nor the "and" rules below.
     */
    private String conditionRelation; // 已选的或与关系 {“or”、“and”}

    /**
     * True when the classifier counts at least one event among the priority-1 conditions; it goes
     * to the adapter as setExclusiveMode.
     */
    private boolean hasComplexPriority = false;
    /**
     * True when the classifier counts at least one complex condition among the priority-1
     * conditions; it goes to the adapter as setIgnoreOthers.
     */
    private boolean hasDeviceCondition = false;

    /**
     * Stays -1 unless a chosen condition has linkage type 9, in which case it holds that
     * condition's value; it goes to the adapter as the select limit and to
     * DeviceSelectConditionActivity.
     */
    private int delayTime = -1;

    /**
     * Order matters: the two gateway uid lists must be loaded before the condition loop counts
     * against them, and the loop must fill every list before the classifier and init run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition_devices);
        Intent intent = getIntent();
        // Both lists come from SceneLinkageUtil; they are queried by uid while counting here and
        // again while filtering in refreshDeviceList.
        multiVersionDeviceUids = SceneLinkageUtil.getFilteredGatewayIdsAlt();
        lowVersionDeviceUids = SceneLinkageUtil.getFilteredGatewayIds();
        // Without an intent, the priority lists, the excluded ids and the classifier are never
        // created, yet init still runs.
        if (intent != null) {
            intentDevice = (Device) getIntent().getSerializableExtra("device");
            linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions"); // 已选择的条件
            selectComplexCondition = intent.getBooleanExtra("select_complex_condition", false);
            conditionRelation = intent.getStringExtra("condition_relation"); // and或or
            // Created even when no conditions were passed, so the classifier below is given an
            // empty list rather than null.
            primaryConditions = new ArrayList<>();
            secondaryConditions = new ArrayList<>();
            if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
                // Created only when conditions exist, so the adapter receives null exclusions for
                // a fresh selection.
                conditionDeviceIds = new ArrayList<>();
                for (LinkageCondition linkageCondition : linkageConditions) {
                    String uid = linkageCondition.getUid();
                    // Priority levels other than 1 and 0 fall into neither list and into no
                    // counter, but they still count for linkageId, delayTime and the excluded
                    // device ids.
                    int priority_level = linkageCondition.getPriorityLevel();
                    if (TextUtils.isEmpty(linkageId)) {
                        linkageId = linkageCondition.getLinkageId();
                    }

                    // A priority-1 condition whose uid appears on both gateway lists raises both
                    // primary counters; the two checks are independent rather than exclusive.
                    if (priority_level == 1) {
                        primaryConditions.add(linkageCondition);
                        if (multiVersionDeviceUids.contains(uid)) {
                            ++primaryMultiVersionCount;
                        }
                        if (lowVersionDeviceUids.contains(uid)) {
                            ++primaryLowVersionCount;
                        }
                    } else if (priority_level == 0) {
                        secondaryConditions.add(linkageCondition);
                        if (multiVersionDeviceUids.contains(uid)) {
                            ++secondaryMultiVersionCount;
                        }
                        if (lowVersionDeviceUids.contains(uid)) {
                            ++secondaryLowVersionCount;
                        }
                    }
                    // If several conditions have linkage type 9, each one overwrites delayTime, so
                    // the last one in list order wins.
                    if (linkageCondition.getLinkageType() == 9) {
                        delayTime = linkageCondition.getValue();
                    }

                    // Conditions without a device id add nothing. A device of type 152 or 585 is
                    // excluded only when the condition's own relation matches the current one
                    // according to StringUtil2.isSameRelation. Any other device, including an id
                    // with no stored device, is always excluded.
                    String deviceId = linkageCondition.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        Device curDev = DeviceDao2.getInstance().findByDeviceId(deviceId);
                        if (curDev != null && (curDev.getDeviceType() == 152 || curDev.getDeviceType() == 585)) {
                            if (StringUtil2.isSameRelation(conditionRelation, linkageCondition.getConditionRelation())) {
                                conditionDeviceIds.add(deviceId);
                            }
                        } else {
                            conditionDeviceIds.add(deviceId);
                        }
                    }
                }
            }
            // Classifies only the priority-1 list; priority-0 conditions never affect the two
            // flags.
            sceneLinkageState = new ConditionClassifier();
            sceneLinkageState.classify(primaryConditions);
            hasComplexPriority = sceneLinkageState.countEvent() > 0;
            hasDeviceCondition = sceneLinkageState.countComplex() > 0;
        }
        // Runs whether or not an intent was present.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initView must come first, since the other steps use its views. showEmptyHint runs while
     * devices is still null, so it always sets the empty hint. initRoomList attaches the room
     * header that later triggers the first device load.
     */
    private void init() {
        initView();
        showEmptyHint();
        initData();
        initListeners();
    }

    private void initData() {
        // Same FamilyHelper as the imported one; the id is read once here, while the room header's
        // callback reads it again on each selection.
        currentFamilyId = com.zenlavex.homemate.model.family.FamilyHelper.getCurrentFamilyId();
        deviceDao = DeviceDao2.getInstance();
        initRoomList();
    }

    private void initRoomList() {
        // The header is a RoomListView whose selection callback is the only caller of
        // refreshDevices in this class.
        roomListView = new RoomListView(this, false, true, true, true) {
            // A null floor means all rooms. With a floor and a room, the room's id is stored,
            // whether it is the "allRoom" entry, a room on an "emptyFloor" or a normal room. With
            // a floor but no room, roomId is left as it was. In every case the list is refreshed.
            // Of the values computed here, only roomId is kept.
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                String familyId = com.zenlavex.homemate.model.family.FamilyHelper.getCurrentFamilyId();
                // The floor count decides isOnlyFloor, which chooses how the room name is built
                // for a normal room.
                List<Floor> floors = FloorDao.getInstance().findWithSequence(familyId);
                boolean isOnlyFloor = (floors != null && floors.size() == 1);
                if (floor != null) {
                    if (room != null) {
                        if ("allRoom".equals(room.getRoomId())
                                || "emptyFloor".equals(floor.getFloorId())) {
                            String floorStr = "";
                            // With more than one room in the family the full room name is looked
                            // up; otherwise the generic all-room string is read from resources.
                            if (RoomDao.getInstance().getRoomCount(familyId) > 1) {
                                floorStr = FloorRoomUtil.getRoomFullName(room.getRoomId(), familyId);
                            } else {
                                floorStr = SelectConditionDeviceActivity.this.getString(
                                        R.string.all_room
                                );
                            }
                            SelectConditionDeviceActivity.setCurrentRoomId(SelectConditionDeviceActivity.this, room.getRoomId());
                        } else {
                            if (isOnlyFloor) {
                                String newFloorStr = FloorRoomUtil.getRoomFullName(room.getRoomId(), familyId);
                            } else {
                                String newFloorStr = floor.getFloorName();
                                newFloorStr = FloorRoomUtil.getRoomFullName(room.getRoomId(), familyId);
                            }
                            SelectConditionDeviceActivity.setCurrentRoomId(SelectConditionDeviceActivity.this, room.getRoomId());
                        }
                    }
                } else {
                    // "allRoom" is the same marker refreshDeviceList checks to query every room
                    // instead of one.
                    SelectConditionDeviceActivity.setCurrentRoomId(SelectConditionDeviceActivity.this, "allRoom");
                    String allRoomStr = getString(R.string.all_room);
                }
                // Runs after every branch, so even a selection that leaves roomId unchanged
                // reloads and re-filters the list.
                SelectConditionDeviceActivity.refreshDevices(SelectConditionDeviceActivity.this);
            }
        };
        // The header is added before refreshDeviceList first calls setAdapter; older Android
        // versions reject header views added after an adapter is set.
        deviceListView.addHeaderView(roomListView);
    }


    /**
     * Binds the views by id; every later method relies on these fields being non-null, so this
     * must run before the others.
     */
    private void initView() {
        setStatusBarView(findViewById(R.id.status_bar));
        backImageView = (ImageView) findViewById(R.id.back_iv);
        backImageView.setVisibility(View.VISIBLE);
        barLayout = findViewById(R.id.bar_rl);
        selectRoomLayout = (RelativeLayout) findViewById(R.id.selectRoom_ll);
        // Clicks go to this activity's onClick, whose switch has no cases, so only the base class
        // handles them.
        selectRoomLayout.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.deviceEmptyLinearLayout);
        deviceListView = (ListView) findViewById(R.id.devices_lv);
        emptyImageView = (ImageView) findViewById(R.id.deviceEmptyImageView);
        emptyTextView = (TextView) findViewById(R.id.deviceEmptyTextView);
    }

    private void initListeners() {

    }

    /**
     * Sets only the hint text and image; emptyLayout visibility is decided later in
     * refreshDeviceList.
     */
    private void showEmptyHint() {
        if (devices == null || devices.size() == 0) {
            String emptyHint = getString(R.string.tv_no_condition_device);
            emptyTextView.setText(emptyHint);
            emptyImageView.setBackgroundResource(R.drawable.pic_device); // 设置为无设备的背景图片
        }
    }

    /**
     * Loads devices for the current room and relation type, then removes ineligible ones in two
     * passes. The first pass applies per-type rules and walks indices backwards. The second uses
     * an iterator, applies product, gateway-version and relation rules, and each rule that matches
     * removes the device and moves on. The filtered list then goes to the adapter and decides
     * whether the empty view shows.
     */
    private void refreshDeviceList() {
        // A family with no devices shows the empty view and returns early, leaving the previous
        // device list and adapter contents as they were.
        if (deviceDao.isNoDevicesInFamily(currentFamilyId)) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // "or" queries the special type set; "and", null or any other relation queries the other
        // type string.
        String devType = "or".equals(conditionRelation) ? DeviceTypeUtil.getSpecialTypesString() : DeviceTypeUtil.getTypesString23();
        MyLogger.hlog().i("mCurrentRoomId:" + roomId);
        // Only a real room id limits the query to one room; otherwise every room id of the current
        // family is queried.
        if (!TextUtils.isEmpty(roomId) && !"allRoom".equals(roomId)) {
            devices = FloorRoomUtil.getRoomDevices(familyId, roomId, devType, null, true, false, false, false, false, false);
        } else { //全部房间
            List<String> roomIds = RoomDao.getInstance().getRoomIds(currentFamilyId);
            devices = FloorRoomUtil.getDevicesByRoomList(familyId, roomIds, devType, null, null, true, false, false, false, false);
        }
        // A null query result is replaced with an empty list so that both passes and the adapter
        // can work on it.
        if (devices == null) {
            devices = new ArrayList<>();
        }
        int devSize = devices.size();
        // Walking from the end means remove(i) only shifts elements already checked. For example,
        // with three devices, removing index 2 leaves indices 0 and 1 in place for the next steps.
        for (int i = devSize - 1; i >= 0; i--) {
            Device device = devices.get(i);
            // Every type rule below ends in continue, so a device is judged by at most one of
            // them; a device of type 300 never reaches the 516 or thing-model checks.
            if (ProductManager.isHiddenInConditions(device)) {
                devices.remove(i);
                continue;
            }
            // Type 300 is kept only for sub types 401, 400, 491 and 1028; kept ones skip the
            // remaining first-pass checks.
            if (device.getDeviceType() == 300) {
                if (device.getSubDeviceType() != 401 && device.getSubDeviceType() != 400 && device.getSubDeviceType() != 491 && device.getSubDeviceType() != 1028) {
                    devices.remove(i);
                }
                continue;
            }
            // This removal applies only under "or"; under "and" the same device goes on to the
            // type-516 rule below.
            if ("or".equals(conditionRelation) && device.getDeviceType() == 516 && device.getSubDeviceType() == 1134) {
                devices.remove(i);
                continue;
            }

            // Type 554 is kept only when BasePropertyMap has a "hotWaterManager" value for the
            // device id; with no value the device is removed.
            if (device.getDeviceType() == 554) {
                Object propObject = BasePropertyMap.getValueObject(device.getDeviceId(), "hotWaterManager", null);
                if (propObject == null) {
                    devices.remove(i);
                }
                continue;
            }

            // Type 516 is filtered only under "or" and only when it is not a thing-model-3 device;
            // under "and" every remaining 516 survives this pass.
            if (device.getDeviceType() == 516) {
                if ("or".equals(conditionRelation)) {
                    // Both readings default to -1 when absent, and the device goes only if both
                    // are negative. For example, PM25 -1 with CO2 400 keeps the device.
                    if (!ProductManager.isThingModel3Device(device)) {
                        // 没有PM25和CO2值的设备不作为条件设备
                        IntRangePropertyMap pm25PropertyMap = new IntRangePropertyMap("PM25", "value", -1);
                        IntRangePropertyMap co2PropertyMap = new IntRangePropertyMap("CO2", "value", -1);
                        int pm25 = pm25PropertyMap.getObjectValue(device.getDeviceId());
                        int co2 = co2PropertyMap.getObjectValue(device.getDeviceId());
                        if (pm25 < 0 && co2 < 0) {
                            devices.remove(i);
                        }
                    }
                }
                continue;
            }
            // Removed only when a template exists for the sub type and lists no conditions; a
            // device with no cached template is kept.
            if (ProductManager.isThingModelDevice(device)) {
                ThingModelClass thingModelClass = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
                if (thingModelClass != null) {
                    if (CollectionUtil.isEmptyCollection(thingModelClass.getConditions())) {
                        devices.remove(i);
                    }
                }
                continue;
            }
        }

        // These three flags are derived from all chosen conditions regardless of priority, and
        // they drive the gateway-version rules in the second pass.
        boolean hasOtherType = false;
        boolean hasHighVersionDevice = false;
        boolean hasNxpDeviceCondition = false;
        if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
            for (LinkageCondition lc : linkageConditions) {
                String linkageConditionUid = lc.getUid();
                int linkageType = lc.getLinkageType();
                if (!hasHighVersionDevice && SceneLinkageUtil.isGatewayFeatureOne(linkageConditionUid)) {
                    hasHighVersionDevice = true;
                }
                if (!hasNxpDeviceCondition && SceneLinkageUtil.isGatewayFeatureTwo(linkageConditionUid)) {
                    hasNxpDeviceCondition = true;
                }
                // Set as soon as any condition has a linkage type other than 1, 2 or 9. For
                // example, a list holding only types 1 and 9 leaves it false.
                if (!hasOtherType && linkageType != 1
                        && linkageType != 2
                        && linkageType != 9
                ) {
                    hasOtherType = true;
                }
            }
        }
        // Only a priority-1 event-trigger condition on a low-version uid sets
        // hasLowVersionPrimary. The field is only ever set to true and the chosen conditions do
        // not change before this screen finishes, so repeated refreshes give the same result.
        if (primaryLowVersionCount > 0) {
            for (LinkageCondition lc : primaryConditions) {
                if (LinkageConditionHelper.isEventTrigger(lc)
                        && lowVersionDeviceUids.contains(lc.getUid())
                ) {
                    hasLowVersionPrimary = true;
                    break;
                }
            }
        }
        // The second pass removes through the iterator so that removals do not disturb the walk;
        // each removal ends with continue, so the order of the rules decides which log line a
        // device produces.
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            String uid = device.getUid();
            // For type 153 under "or", unsupported models go first, and restricted models stay
            // only if they support "or". Otherwise, excluded models go under "or" and
            // condition-unsupported models go in any relation. A restricted model under "or" that
            // supports "or" never reaches isConditionUnsupportedModel.
            if (device.getDeviceType() == 153) {
                if (ProductManager.isOrUnsupportedModel(device) && "or".equals(conditionRelation)) {
                    iterator.remove();
                    continue;
                }
                if (ProductManager.isOrRestrictedModel(device) && "or".equals(conditionRelation)) {
                    if (!ProductManager.supportsOrCondition(device)) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (ProductManager.isOrExcludedModel(device) && "or".equals(conditionRelation)) {
                        iterator.remove();
                        continue;
                    }
                    if (ProductManager.isConditionUnsupportedModel(device)) {
                        iterator.remove();
                        continue;
                    }
                }
            }
            // Under "or", a device is removed if ProductManager marks it or its product as
            // non-trigger, or if its sub type is 443.
            if ("or".equals(conditionRelation)
                    && (ProductManager.isNonTriggerDevice(device) || device.getSubDeviceType() == 443 || ProductManager.getInstance().isNonTriggerProduct(device))
            ) {
                iterator.remove();
                continue;
            }
            // Sub type 1117 is removed in every relation.
            if (device.getSubDeviceType() == 1117) {
                iterator.remove();
                continue;
            }
            // Under "and", a type-554 device with sub type 1027 stays only while DeviceUtil
            // reports it available.
            if ("and".equals(conditionRelation) && device.getDeviceType() == 554 && device.getSubDeviceType() == 1027) {
                if (!DeviceUtil.isDeviceAvailable(device)) {
                    iterator.remove();
                    continue;
                }
            }

            // The type check uses device type, flag and sub type, but it only removes under "or".
            if (ProductManager.isOrUnsupportedType(device.getDeviceType(), device.getDeviceFlag(), device.getSubDeviceType())) {
                if ("or".equals(conditionRelation)) {
                    iterator.remove();
                    continue;
                }
            }
            // Sub type -2 is always removed; -1 is removed only when the model is a MixPad E, so
            // other type-93 devices with -1 stay.
            if (device.getDeviceType() == 93) { // 子类型未设置的设备不作为条件
                int subDeviceType = device.getSubDeviceType();
                if (subDeviceType == -2) {
                    iterator.remove();
                    continue;
                } else if (ProductManager.getInstance().isMixPadE(device.getModel())
                        && subDeviceType == -1) {
                    MyLogger.hlog().w("MixPad E 未设置类型的设备:" + device);
                    iterator.remove();
                    continue;
                }
            }
            if (device.getDeviceType() == 30) {
                if (ProductManager.isSmallRoundDevice(device)) {
                    MyLogger.hlog().w("小圆不支持作为联动启动条件:" + device);
                    iterator.remove();
                    continue;
                }
            }
            // A type-107 lock is removed unless its model is standalone or ProductManager finds a
            // hub for its uid.
            if (device.getDeviceType() == 107
                    && !ProductManager.getInstance().isStandaloneLockModel(device.getModel())
                    && !ProductManager.hasHubForDevice(getApplicationContext(), uid)) {
                MyLogger.hlog().w("T1门锁未添加主机，不支持作为联动启动条件:" + device);
                iterator.remove();
                continue;
            }
            // Both fresh-air checks only remove under "or"; under "and" these devices go on to the
            // later rules.
            if (ProductManager.getInstance().isBrandFreshAir(device)
                    || ProductManager.isFreshAirDevice(device)) {
                if ("or".equals(conditionRelation)) {
                    MyLogger.hlog().w("首先隐藏兰舍品牌的新风（然后不隐藏）:" + device);
                    iterator.remove();
                    continue;
                }
            }
            if (ProductManager.isAirMasterMaxWithoutSensor(device)) {
                if ("or".equals(conditionRelation)) {
                    MyLogger.hlog().w("首先如果Airmaster max新风没有传感器，则隐藏（然后不隐藏）:" + device);
                    iterator.remove();
                    continue;
                }
            }
            // The RF curtain check runs only for device types that DeviceTypeUtil counts as
            // sensors.
            if (DeviceTypeUtil.isSensorType(device.getDeviceType())) {
                if (ProductManager.isRfCurtain(device)) {
                    MyLogger.hlog().w("rf窗帘不支持作为联动启动条件:" + device);
                    iterator.remove();
                    continue;
                }
            }


            // As soon as any chosen condition has a linkage type other than 1, 2 or 9, devices on
            // the multi-version gateway uid list are removed.
            if (hasOtherType && multiVersionDeviceUids.contains(uid)) {
                MyLogger.hlog().w("有条件时过滤掉nxp主机设备:" + device);
                iterator.remove();
                continue;
            }

            // Computed once and reused by the three low-version rules that follow.
            boolean isEventDevice = LinkageConditionHelper.isEventDevice(device);
            // Under "and", low-version devices that are event devices are removed.
            if ("and".equals(conditionRelation) && isEventDevice && lowVersionDeviceUids.contains(uid)) {
                MyLogger.hlog().w("然后中过滤掉低版本事件性设备:" + device);
                iterator.remove();
                continue;
            }

            // Under "or", once any priority-1 condition sits on a low-version uid, low-version
            // non-event devices go. If hasLowVersionPrimary is also true, the next rule removes
            // low-version event devices as well, so no low-version device remains.
            if ("or".equals(conditionRelation) && primaryLowVersionCount > 0) {
                if (lowVersionDeviceUids.contains(uid) && !isEventDevice) {
                    MyLogger.hlog().w("首先中过滤掉低版本非事件性设备:" + device);
                    iterator.remove();
                    continue;
                }
            }
            if ("or".equals(conditionRelation) && hasLowVersionPrimary) {
                if (isEventDevice && lowVersionDeviceUids.contains(uid)) {
                    MyLogger.hlog().w("然后中有低版本事件性条件，首先中过滤掉低版本事件性设备:" + device);
                    iterator.remove();
                    continue;
                }
            }

            // After this point, a low-version device is removed in any relation when it is a
            // status device or has device type 114.
            boolean isStatusDevice = LinkageConditionHelper.isStatusDevice(device);

            // mixpad,设备主机版本低,过滤掉状态型设备
            if (lowVersionDeviceUids.contains(uid) && (isStatusDevice || device.getDeviceType() == 114)) {
                MyLogger.hlog().w("mixpad或设备主机版本低,过滤掉状态型设备:" + device);
                iterator.remove();
                continue;
            }

            // MixPad series devices are removed in every relation, after the version rules have
            // had their chance to log.
            if (ProductManager.getInstance().isMixPadSeries(device)) {
                // MixPad系列产品不支持作为条件
                MyLogger.kLog().i("MixPad 不在作为条件设备");
                iterator.remove();
                continue;
            }

            // In complex-selection mode only devices that LinkageConditionHelper counts as trigger
            // devices are kept.
            if (selectComplexCondition && !LinkageConditionHelper.isTriggerDevice(device)) {
                MyLogger.hlog().w("当前选择复合型设备，过滤掉非复合型设备条件:" + device);
                iterator.remove();
                continue;
            }


            // When a high-version condition exists, low-version devices are removed and the
            // continue skips the NXP rules below, so those rules apply only when no high-version
            // condition is present.
            if (hasHighVersionDevice) {
                if (lowVersionDeviceUids.contains(uid)) {
                    MyLogger.hlog().w("有高版本主机设备时移除低版本主机设备条件:" + device);
                    iterator.remove();
                }
                continue;
            }

            // When an NXP condition exists, type-114 devices, devices whose uid passes the first
            // gateway feature check, and devices on the multi-version list are removed.
            if (hasNxpDeviceCondition) {
                if (device.getDeviceType() == 114) {
                    MyLogger.hlog().w("有<4.0版本主机，不支持MixPad:" + device);
                    iterator.remove();
                    continue;
                }
                if (SceneLinkageUtil.isGatewayFeatureOne(uid)) {
                    MyLogger.hlog().w("有<4.0版本主机，高版本主机不支持:" + device);
                    iterator.remove();
                    continue;
                }
                if (multiVersionDeviceUids.contains(uid)) {
                    MyLogger.hlog().w("有支持多版本主机，NXP主机不支持:" + device);
                    iterator.remove();
                }
            }
        }
        MyLogger.commLog().d("refreshAllRoomDevices()-devices:" + devices);
        // All adapter settings are applied only on creation, before setAdapter; later refreshes
        // call refresh, which changes only the devices and the room.
        if (adapter == null) {
            adapter = new ConditionDeviceAdapter(this, devices, roomId, this);
            adapter.setExcludedIds(conditionDeviceIds);
            adapter.setLogicType(conditionRelation);
            adapter.setSelectLimit(delayTime);
            adapter.setExclusiveMode(hasComplexPriority);
            adapter.setAllowEmpty(selectComplexCondition);
            adapter.setIgnoreOthers(hasDeviceCondition);
            // The uid filter is turned on when at least one priority-1 condition is on a
            // low-version gateway, and the low-version uid list is passed along with it.
            adapter.setFilterByUid(primaryLowVersionCount > 0);
            adapter.setSelectedUids(lowVersionDeviceUids);
            deviceListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.refresh(true, devices, roomId);
        }

        // The empty view reflects the filtered list, so a family whose devices are all removed
        // still shows the empty hint.
        if (!CollectionUtil.isEmptyCollection(devices)) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read from the "device" extra in onCreate.
     */
    private Device intentDevice; // 启动时传入的设备
    /**
     * Gateway uid lists loaded at the start of onCreate from SceneLinkageUtil and then only read.
     */
    List<String> multiVersionDeviceUids;
    List<String> lowVersionDeviceUids;
    /**
     * Counters filled in onCreate by priority level and gateway list; only primaryLowVersionCount
     * is read in refreshDeviceList and by the adapter.
     */
    int secondaryMultiVersionCount = 0;
    int secondaryLowVersionCount = 0;
    int primaryMultiVersionCount = 0;
    int primaryLowVersionCount = 0;
    boolean hasLowVersionPrimary = false; // 已选条件中存在低版本事件性条件

    /**
     * Set just before the Flutter page opens and read when its FlutterSelectActionEvent arrives;
     * it is null if the event arrives without that page having been opened from here.
     */
    private Device selectedDevice;

    /**
     * Tries the editors in a fixed order: the thing-model-3 Flutter page, the thing-model Flutter
     * page, EditConditionActivity for a special condition type, and finally
     * DeviceSelectConditionActivity. The native editors use REQUEST_CODE_CONDITION, so their
     * result returns through onActivityResult.
     */
    @Override
    public void onDeviceClick(View view, Device device) {
        MyLogger.wlog().i("点击设备:" + device.getDeviceName());
        if (ProductManager.getInstance().supportsThingModel3(device)
                || (device.getDeviceType() == 554 && device.getSubDeviceType() == 1027)
                || ProductManager.isThingModel3Device(device)
        ) {
            // This template is looked up by device type, while the one below is looked up by sub
            // type. The page opens when the template has conditions and either a category or a
            // class-product entry keyed by the sub type as text, such as "1027".
            ThingModel3Class thingModel3Class = ThingModelTemplateCache.getInstance().getThingModel3Class(device.getDeviceType());
            if (thingModel3Class != null && thingModel3Class.getConditions() != null && (thingModel3Class.getCategory() != null || thingModel3Class.getConditions().getClassProduct() != null && thingModel3Class.getConditions().getClassProduct().get(device.getSubDeviceType() + "") != null)) {
                openObjectConditionPage(device);
                return;
            }
        }

        // Any device with a sub-type template that lists conditions goes to the Flutter page, even
        // if it failed the thing-model-3 check above.
        ThingModelClass thingModelClass = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        if (thingModelClass != null) {
            if (!CollectionUtil.isEmptyCollection(thingModelClass.getConditions())) {
                openObjectConditionPage(device);
                return;
            }
        }

        // The special editor is used only when there is exactly one condition type, or several and
        // IntelligentSceneTool.isSubDeviceLinkable(device) returns true for the device; the first
        // special type in list order wins.
        List<Integer> conditionTypeList = LinkageConditionHelper.getConditionTypesForDevice(device, conditionRelation);
        if (!CollectionUtil.isEmptyCollection(conditionTypeList) && (conditionTypeList.size() == 1 || (conditionTypeList.size() > 1 && IntelligentSceneTool.isSubDeviceLinkable(device)))) {
            for (int conditionType : conditionTypeList) {
                if (LinkageConditionHelper.isSpecialType(conditionType)) {
                    Intent intent = new Intent(getApplicationContext(), EditConditionActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                    intent.putExtra("condition_relation", conditionRelation);
                    intent.putExtra("IntelligentSceneConditionType", conditionType);
                    startActivityForResult(intent, REQUEST_CODE_CONDITION);
                    return;
                }
            }
        }
        // The fallback also passes the complex flag and delayTime, which EditConditionActivity
        // does not receive.
        Intent intent = new Intent(getApplicationContext(), DeviceSelectConditionActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("select_complex_condition", selectComplexCondition);
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        intent.putExtra("condition_relation", conditionRelation);
        intent.putExtra("delayTime", delayTime);
        startActivityForResult(intent, REQUEST_CODE_CONDITION);
    }

    /**
     * onActivityResult acts only on this code; results from the Flutter page come back through
     * onEventMainThread instead.
     */
    private static final int REQUEST_CODE_CONDITION = 1; // 去选择条件的activity
    private static final int REQUEST_CODE_OBJECT_PAGE = 2;

    /**
     * Maps a condition type to one or two preset conditions by passing fixed numbers to
     * LinkageConditionHelper; unknown types return an empty list. Every condition built here gets
     * the current linkageId and keyNo 1. The Flutter handler keeps only the first element.
     */
    private List<LinkageCondition> createConditionsForType(int conditionType, int conditionGroup,
                                                           String conditionRelation, Device device) {
        List<LinkageCondition> tempConditions = new ArrayList<>();
        switch (conditionType) {
            case 53:
                // A null device or any other device type takes the else branch, which builds two
                // separate conditions with the values 18 and 28; type 516 gets a single range
                // condition instead.
                if (device != null && device.getDeviceType() == 516) {
                    tempConditions.add(LinkageConditionHelper.createTemperatureRangeCondition(device, 18, 28, 100, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                } else {
                    tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 18, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                    tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 28, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                }
                break;
            case 54:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 10, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 55:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 29, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 57:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 45, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 75, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 58:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 40, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 59:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 80, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 61:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 35, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 62:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 36, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 75, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 63:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 76, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 65:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 1000, 4, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 66:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 2000, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 68:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 69:
                // Cases 69 to 72 differ only in the value passed (120, 300, 600, 1800); each then
                // overrides the linkage type to 12 and the status type to 513.
                LinkageCondition countDownDelayCondition = LinkageConditionHelper.createDefaultLinkageCondition(device, 120, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                countDownDelayCondition.setLinkageType(12);
                countDownDelayCondition.setStatusType(513);
                tempConditions.add(countDownDelayCondition);
                break;
            case 70:
                LinkageCondition countDownDelay5Condition = LinkageConditionHelper.createDefaultLinkageCondition(device, 300, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                countDownDelay5Condition.setLinkageType(12);
                countDownDelay5Condition.setStatusType(513);
                tempConditions.add(countDownDelay5Condition);
                break;
            case 71:
                LinkageCondition countDownDelay10Condition = LinkageConditionHelper.createDefaultLinkageCondition(device, 600, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                countDownDelay10Condition.setLinkageType(12);
                countDownDelay10Condition.setStatusType(513);
                tempConditions.add(countDownDelay10Condition);
                break;
            case 72:
                LinkageCondition countDownDelay30Condition = LinkageConditionHelper.createDefaultLinkageCondition(device, 1800, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                countDownDelay30Condition.setLinkageType(12);
                countDownDelay30Condition.setStatusType(513);
                tempConditions.add(countDownDelay30Condition);
                break;
            case 73:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 1, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 74:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 1, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 75:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 3, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 76:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 100, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 77:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 10, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 100, 2, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 78:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 5, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 10, 2, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 79:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 3, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 5, 2, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 81:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 0, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
            case 82:
                tempConditions.add(LinkageConditionHelper.createDefaultLinkageCondition(device, 1, 0, conditionGroup, LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation));
                break;
        }
        // Stamping happens after the switch so that every case, including the overridden countdown
        // conditions, carries the same linkage id and key number.
        if (!CollectionUtil.isEmptyCollection(tempConditions)) {
            for (LinkageCondition lc : tempConditions) {
                lc.setLinkageId(linkageId);
                lc.setKeyNo(1);
            }
        }
        return tempConditions;
    }

    /**
     * Builds the argument map for the Flutter "objectDeviceConditionPage". The device's fields and
     * current status go in as a map, with BigDecimal values turned into floats and the full room
     * name added. isStart is true when the launching intent's relation is "or". The chosen
     * conditions are passed as a list of maps produced through Gson.
     */
    private void openObjectConditionPage(Device device) {
        Map<String, Object> params = new HashMap<>();
        HmDevice hmDevice = HmDevice.fromDevice(device, DeviceStatusDao.getInstance().queryByDeviceId(device.getDeviceId()));
        Map<String, Object> map = hmDevice.toMap();
        JsonUtil2.convertBigDecimalToFloat(map);
        map.put("deviceRoom", FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId()));
        params.put("device", map);
        params.put("deviceModelType", device.getDeviceModelType());
        params.put("isStart", Objects.equals(getIntent().getStringExtra("condition_relation"), "or"));
        params.put("linkageConditions", JsonUtil2.parseMapList(new Gson().toJson(linkageConditions)));
        // The device map was already placed in params, so changing it here still changes what the
        // page receives; deviceModelType is forced to 1 in both places.
        if ((device.getDeviceType() == 554 && device.getSubDeviceType() == 1027) || ProductManager.isThingModel3Device(device)) {
            map.put("deviceModelType", 1);
            params.put("deviceModelType", 1);
        }
        // Saved before opening so that the event handler knows which device the returned condition
        // belongs to.
        selectedDevice = device;
        ActivityTool.openFlutterPageForResult(this,
                "objectDeviceConditionPage", params, REQUEST_CODE_OBJECT_PAGE);
    }

    /**
     * On RESULT_OK for the native editors, takes their condition list and either starts the next
     * smart-task screen, IntelligentSceneManagerActivity for timing type 5 and
     * CreateSmartSelectTaskActivity otherwise, or returns the list to the caller. Both paths
     * finish this screen; a cancelled editor leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.hlog().v("requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CONDITION) {
            boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
            Boolean isSpecialPage = isCreateSmartTask;
            int timingType = getIntent().getIntExtra("timing_type", 0);
            Intent intent = new Intent();
            linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            intent.putExtra("linkageConditions", (Serializable) linkageConditions);
            intent.putExtra("scene_type", getIntent().getIntExtra("scene_type", 0));
            // The same action code 35 is sent on the Flutter path, so the next screen handles both
            // the same way.
            intent.putExtra("linkageConditionAction", 35);
            MyLogger.hzqLog().d("isCreateSmartTsk:" + isSpecialPage + " linkageConditions:" + linkageConditions);
            if (isCreateSmartTask) {
                if (timingType == 5) {
                    intent.setClass(this, IntelligentSceneManagerActivity.class);
                } else {
                    intent.setClass(this, CreateSmartSelectTaskActivity.class);
                }
                intent.putExtra("is_create_smart_task", true);
                // Copies the launch extras through unchanged, while the relation is re-encoded
                // with parseConditionRelation.
                intent.putExtra("timing_type", getIntent().getSerializableExtra("timing_type"));
                intent.putExtra("timing", (Timing) getIntent().getSerializableExtra("timing"));
                intent.putExtra("extra_key_condition", 0);
                intent.putExtra("condition_relation", LinkageConditionHelper.parseConditionRelation(conditionRelation));
                intent.putStringArrayListExtra("scene_linkage_name", (ArrayList) getIntent().getSerializableExtra("scene_linkage_name"));
                startActivity(intent);
            } else {
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * For each condition whose linkage type is not 1, 2 or 9, swaps in the first stored condition
     * of the same linkage that LinkageCondition.isEqualByLocal matches. The list is changed in
     * place. Nothing happens without a linkageId or when the list is empty, and conditions with no
     * stored match stay as built.
     */
    private void replaceWithLocalConditions() {
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // 把本地的condition替换本次生成的linkageConditions
        if (!TextUtils.isEmpty(linkageId)) {
            if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
                List<LinkageCondition> localConditions = linkageConditionDao.findSortedByLinkageId(linkageId);
                LinkageCondition temp;
                for (int i = 0; i < linkageConditions.size(); i++) {
                    temp = linkageConditions.get(i);
                    if (temp.getLinkageType() != 1
                            && temp.getLinkageType() != 2
                            && temp.getLinkageType() != 9
                    ) {
                        for (LinkageCondition linkageCondition : localConditions) {
                            if (LinkageCondition.isEqualByLocal(temp, linkageCondition)) {
                                MyLogger.hlog().i("新生成的linkageCondition：" + temp);
                                MyLogger.hlog().i("替换为本地的linkageCondition：" + linkageCondition);
                                linkageConditions.set(i, linkageCondition);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both exit paths call cleanupBeforeExit before the base handling; its body is empty.
     */
    @Override
    public void onBackPressed() {
        cleanupBeforeExit();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        cleanupBeforeExit();
        super.onBarLeftClick(view);
    }

    private void cleanupBeforeExit() {
    }

    /**
     * Only the base class reacts, because the switch has no cases.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

        }
    }

    // 接收Flutter条件选择结果
    public void onEventMainThread(FlutterSelectActionEvent event) {
        // Handles the answer from the Flutter condition page. Only a map with "properties" is
        // used, rebuilt as a JSON array of op, key, value and optional opType. "languageId" picks
        // the condition type code. Only JSONException is caught, and finish runs at the end even
        // when "properties" is missing, which closes the screen without a result.
        MyLogger.ylog().i("onEventMainThread: onSelectCondition" + event);

        Map<String, Object> map = event.getPluseData();

        try {
            if (map.containsKey("properties")) {

                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("properties");
                JSONArray array = new JSONArray();
                for (Map<String, Object> objectMap : list) {
                    JSONObject jb = new JSONObject();
                    jb.put("op", objectMap.get("op"));
                    jb.put("key", objectMap.get("key"));
                    jb.put("value", objectMap.get("value"));
                    if(objectMap.containsKey("opType")){
                        jb.put("opType",objectMap.get("opType"));
                    }
                    array.put(jb);
                }

                String modelId = (String) map.get("languageId");
                Intent intent = new Intent();
                LinkageCondition linkageCondition = null;
                if (modelId != null) {
                    int linkageType = IntelligentSceneTool.getConditionTypeCode(modelId);
                    // For these four types the condition comes from the scroll picker: "highThan"
                    // gives 3 and anything else gives 4. For example, "highThan" with 30 becomes
                    // createDefaultLinkageCondition(device, 30, 3, ...). Without a picker type no
                    // condition is built here, and the lock-condition fallback is used later.
                    if (linkageType == 56 ||
                            linkageType == 60 ||
                            linkageType == 64 ||
                            linkageType == 67) {
                        String str = (String) map.get("scrollPickerType");
                        int value = Integer.parseInt(map.get("scrollPickerValue").toString());
                        if (str != null) {
                            int compare = "highThan".equals(str) ? 3 : 4;
                            linkageCondition = LinkageConditionHelper.createDefaultLinkageCondition(selectedDevice, value, ConvertUtils.toInteger(compare), IntelligentSceneTool.getConditionGroup(linkageType), LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation);
                            linkageCondition.setLinkageId(linkageId);
                            linkageCondition.setKeyNo(0);
                            // HTML escaping is turned off so that characters such as < and > in
                            // the properties are stored as written.
                            linkageCondition.setProperties(new GsonBuilder().disableHtmlEscaping().create().toJson(map.get("properties")));
                            linkageCondition.setCondition(100);
                        }
                    } else {
                        // Other types take only the first preset condition from
                        // createConditionsForType; an unknown type yields none, and the
                        // lock-condition fallback is used.
                        List<LinkageCondition> tempCondition = createConditionsForType(linkageType, IntelligentSceneTool.getConditionGroup(linkageType), conditionRelation, selectedDevice);
                        if (tempCondition.size() > 0) {
                            linkageCondition = tempCondition.get(0);
                            linkageCondition.setProperties(new GsonBuilder().disableHtmlEscaping().create().toJson(map.get("properties")));
                            linkageCondition.setCondition(100);
                        }
                    }
                    boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
                    int timingType = getIntent().getIntExtra("timing_type", 0);
                    // A smart-task flow replaces the chosen list with only this condition and
                    // moves on to the next screen. This branch is reached only when languageId was
                    // present; without it, the flow falls through and appends instead.
                    if (isCreateSmartTask) {
                        if (linkageCondition == null) {
                            linkageCondition = IntelligentSceneTool.createLockCondition(selectedDevice, array.toString(), LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation, linkageType);
                        }
                        linkageConditions = new ArrayList<>();
                        linkageConditions.add(linkageCondition);
                        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                        intent.putExtra("scene_type", getIntent().getIntExtra("scene_type", 0));
                        intent.putExtra("linkageConditionAction", 35);
                        if (timingType == 5) {
                            intent.setClass(this, IntelligentSceneManagerActivity.class);
                        } else {
                            intent.setClass(this, CreateSmartSelectTaskActivity.class);
                        }
                        intent.putExtra("is_create_smart_task", true);
                        intent.putExtra("timing_type", getIntent().getSerializableExtra("timing_type"));
                        intent.putExtra("timing", (Timing) getIntent().getSerializableExtra("timing"));
                        intent.putExtra("extra_key_condition", 0);
                        intent.putExtra("condition_relation", LinkageConditionHelper.parseConditionRelation(conditionRelation));

                        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList) getIntent().getSerializableExtra("scene_linkage_name"));
                        startActivity(intent);
                        finish();
                        return;
                    }
                }

                // With no languageId the type passed to the lock-condition builder is -1.
                if (linkageCondition == null) {
                    int p = -1;
                    if (modelId != null) {
                        p = IntelligentSceneTool.getConditionTypeCode(modelId);
                    }
                    linkageCondition = IntelligentSceneTool.createLockCondition(selectedDevice, array.toString(), LinkageConditionHelper.parseConditionRelation(conditionRelation), conditionRelation,p);
                }
                // The new condition is added to the existing list, which is then matched against
                // stored conditions before being returned with RESULT_OK.
                linkageConditions.add(linkageCondition);
                replaceWithLocalConditions();
                intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                setResult(RESULT_OK, intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        finish();
    }

}
