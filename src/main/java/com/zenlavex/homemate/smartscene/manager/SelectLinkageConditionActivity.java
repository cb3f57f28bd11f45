/*
 * Lets the user pick one more trigger condition for a scene linkage and returns the updated
 * condition list to the caller. onCreate reads the existing conditions and the condition relation
 * from the intent and sets up the list adapter. onItemClick either builds a condition at once or
 * opens a sub-screen (timing, EP park, device selection, family map), whose result comes back
 * through onActivityResult. Every successful path ends in buildLinkageConditions, which rebuilds
 * linkageConditions, swaps in matching stored conditions and finishes with RESULT_OK. Location
 * conditions (38, 39, 41, 42) need a family address first, so they may pass through a permission
 * request, the family map and a family member query before building.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.model.bind.scene.ConditionClassifier;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.scenelinkage.ep.EPParkActivity;
import com.zenlavex.homemate.scenelinkage.familyMember.CurrentUserLinkagePresenter;
import com.zenlavex.homemate.scenelinkage.familyMember.LinkageConditionListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.adapter.ConditionListAdapter;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLinkageConditionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /*配置定时*/
    public static final int REQUEST_TIMING = 1;
    /**
     * Each code is matched in onActivityResult. Codes 3, 4, 6 and 7 are chosen by startFamilyMap
     * from selectedConditionType, so the result handler knows which location condition to build.
     */
    public static final int REQUEST_LINKAGE_CONDITION = 2;
    public static final int REQUEST_MAP_CONDITION = 3;
    public static final int REQUEST_FAMILY_CONDITION = 4;

    public static final int REQUEST_SELECT_DEVICE = 5;
    public static final int REQUEST_FAMILY_POSITION = 6;
    public static final int REQUEST_FAMILY_POSITION_RETRY = 7;

    /**
     * Raw relation string from the intent. It is passed on to the adapter, the condition builder,
     * the member presenter and the device screen.
     */
    private String conditionRelation;
    /**
     * Codes of the conditions the linkage already has, handed to the adapter as already-selected
     * types.
     */
    private List<Integer> conditionTypes;
    private List<Integer> typeIds = new ArrayList<>();
    /**
     * Both the input list from the intent and the output list put into the result intent. It stays
     * null when the intent carries no conditions.
     */
    private List<LinkageCondition> linkageConditions;
    private ConditionListAdapter adapter;
    /**
     * 0 when the relation is "or". It is 1 for anything else, including a missing extra.
     */
    private int relationType;
    /**
     * Id of the first existing condition. It stays empty when there are none, which turns off
     * replaceWithLocalConditions.
     */
    private String linkageId = "";
    private NavigationBar navigationBar;
    private ConditionClassifier sceneBindHelper;
    /**
     * Existing conditions whose priority level is 1. These alone are classified to set the two
     * flags below.
     */
    private List<LinkageCondition> priorityConditions;
    private boolean hasPriorityCondition = false;
    private boolean hasLinkageType = false;
    private boolean selectComplexCondition = false;
    /*用户选择的类型*/
    private int selectedConditionType;
    /**
     * Value of the last existing condition with linkage type 9, or 0 if there is none. The adapter
     * uses it as its selection limit.
     */
    private int linkageValue;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens change nothing, and the user stays on this list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TIMING: {
                    if (data != null) {
                        Timing timing = (Timing) data.getSerializableExtra("timing");
                        if (timing != null) {
                            // The timing is passed as three varargs in the fixed order week, hour,
                            // minute. For example, 07:30 becomes {week, 7, 30}.
                            buildLinkageConditions(null, 35,
                                    "", timing.getWeek(), timing.getHour(), timing.getMinute());
                        }
                    }
                }
                break;
                case REQUEST_LINKAGE_CONDITION: {
                    if (data != null) {
                        String jsonData = data.getStringExtra("linkage_condition");
                        if (!TextUtils.isEmpty(jsonData)) {
                            buildLinkageConditions(null, 37, jsonData);
                        }
                    }
                }
                break;
                case REQUEST_MAP_CONDITION:
                case REQUEST_FAMILY_CONDITION: {
                    // When the family map itself returns, it names itself in activityName. Any
                    // other screen for these codes is expected to return the finished conditions
                    // under jsonData.
                    String activityName = data.getStringExtra("activityName");
                    int status = data.getIntExtra("status", -1);
                    if (DigitTextUtil.equalsNonNull(activityName, "com.zenlavex.homemate.user.family.position.FamilyMapActivity")) {
                        //设置家庭位置信息从家庭地图页面返回
                        if (status == 0) {
                            Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                            if (family != null) {
                                if (!TextUtils.isEmpty(FamilyHelper.getFamilyAddress(family))) {
                                    // The address now exists, so condition building continues
                                    // through the family member query, as a click on 38/39 does
                                    // when an address is already set.
                                    queryFamilyMembers();
                                } else {
                                    MyLogger.kLog().e("没有设置家庭位置信息.familyId:" + familyId);
                                }
                            } else {
                                MyLogger.kLog().e("获取不到家庭信息.familyId:" + familyId);
                            }
                        } else {
                            MyLogger.kLog().d("没有设置家庭位置信息，不做任何处理");
                        }
                    } else {
                        String jsonData = data.getStringExtra("jsonData");
                        if (!TextUtils.isEmpty(jsonData)) {
                            // Request code 3 maps to condition 38 and code 4 to condition 39,
                            // mirroring how startFamilyMap picked the code.
                            buildLinkageConditions(null, requestCode == REQUEST_MAP_CONDITION ? 38 : 39,
                                    jsonData);
                        }
                    }
                }
                break;
                case REQUEST_SELECT_DEVICE: {
                    Intent intent = new Intent();
                    // The device screen returns the complete list. It is forwarded unchanged as
                    // this screen's result, bypassing buildLinkageConditions.
                    linkageConditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
                    intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
                case REQUEST_FAMILY_POSITION:
                case REQUEST_FAMILY_POSITION_RETRY: {
                    //设置家庭位置信息从前置页面返回
                    int status = data.getIntExtra("status", -1);
                    if (status == 0) {
                        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                        if (family != null) {
                            if (!TextUtils.isEmpty(FamilyHelper.getFamilyAddress(family))) {
                                /*有家庭位置，构造联动条件*/
                                buildLinkageConditions(null, requestCode == REQUEST_FAMILY_POSITION ? 41 : 42, "");
                            } else {
                                MyLogger.kLog().e("没有设置家庭位置信息.familyId:" + familyId);
                            }
                        } else {
                            MyLogger.kLog().e("获取不到家庭信息.familyId:" + familyId);
                        }
                    } else {
                        MyLogger.kLog().d("没有设置家庭位置信息，不做任何处理");
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows a progress dialog that is dismissed either when the query fails or when the presenter
     * reports back. On success a CurrentUserLinkagePresenter derives the conditions for the
     * current user and family. Its callback serializes them into {"jsonData":[...]}, which is the
     * shape buildLinkageConditions reads for types 38 and 39.
     */
    private void queryFamilyMembers() {
        showDialog();
        QueryFamilyUsersRequest request = new QueryFamilyUsersRequest() {
            @Override
            public void onUsersLoaded(List<FamilyMember> familyMembers, int resultCode) {
                super.onUsersLoaded(familyMembers, resultCode);
                if (resultCode == 0) {
                    CurrentUserLinkagePresenter userPresenter = new CurrentUserLinkagePresenter(
                            false, selectedConditionType, relationType,
                            conditionRelation, linkageConditions);
                    userPresenter.setListener(new LinkageConditionListener() {
                        @Override
                        public void onConditionsChanged(boolean isSuccess, int conditionType, int resultCode, List<LinkageCondition> linkageConditions) {
                            dismissDialog();
                            // A non-zero result or an empty list only closes the dialog, and the
                            // user stays on this screen.
                            if (resultCode == 0 && CollectionUtil.isNotEmptyCollection(linkageConditions)) {
                                JSONArray array = new JSONArray();
                                for (LinkageCondition condition : linkageConditions) {
                                    try {
                                        String json = JsonParser2.getInstance().toJson2(condition);
                                        JSONObject object = new JSONObject(json);
                                        array.put(object);
                                        MyLogger.kLog().d(condition);
                                    } catch (Exception e) {
                                        // A condition that fails to serialize is logged and left
                                        // out of the array; the rest are still sent.
                                        MyLogger.kLog().e(e);
                                    }
                                }
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("jsonData", array);
                                } catch (JSONException e) {
                                    MyLogger.kLog().e(e);
                                }
                                String jsonData = object.toString();
                                if (!TextUtils.isEmpty(jsonData)) {
                                    // The condition type comes from the presenter, not from
                                    // selectedConditionType.
                                    buildLinkageConditions(null, conditionType, jsonData);
                                }
                            }
                        }
                    });
                } else {
                    MyLogger.kLog().w("查询家庭成员失败");
                    dismissDialog();
                }
            }
        };
        request.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()),
                FamilyHelper.getCurrentFamilyId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_select_condition);
        BarUtils.setStatusBarColor(this, com.blankj.utilcode.util.ColorUtils.getColor(R.color.color_F6F6F6));
        navigationBar = findViewById(R.id.nb);

        Intent intent = getIntent();
        // Both lists are created even when no conditions are passed in, so the adapter always
        // receives a non-null selected-type list.
        conditionTypes = new ArrayList<>();
        priorityConditions = new ArrayList<>();
        conditionRelation = intent.getStringExtra("condition_relation");
        selectComplexCondition = intent.getBooleanExtra("select_complex_condition", false);
        if ("or".equals(conditionRelation)) {//选择条件关系
            relationType = 0;
        } else {
            relationType = 1;
        }
        if (intent.hasExtra("linkageConditions")) {
            linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
            if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
                linkageId = linkageConditions.get(0).getLinkageId();
                for (LinkageCondition eachcondition : linkageConditions) {
                    int eachConditionType = LinkageConditionHelper.getLinkageCode(eachcondition);
                    conditionTypes.add(eachConditionType);
                    // If several conditions have linkage type 9, the last one's value wins.
                    if (eachcondition.getLinkageType() == 9) {
                        linkageValue = eachcondition.getValue();
                    }
                    if (eachcondition.getPriorityLevel() == 1) {
                        priorityConditions.add(eachcondition);
                    }
                }
            }
            // The classifier only runs when the intent has the extra. Without it both flags stay
            // false.
            sceneBindHelper = new ConditionClassifier();
            sceneBindHelper.classify(priorityConditions);
            hasPriorityCondition = sceneBindHelper.countEvent() > 0;
            hasLinkageType = sceneBindHelper.countComplex() > 0;
        }
        MyLogger.commLog().d("onCreate()-linkageConditions:" + linkageConditions);
        ListView listView = findViewById(R.id.conditionListView);
        listView.setOnItemClickListener(this);
        // Only the timing condition types are offered. typeIds starts empty, so the adapter gets
        // exactly that list.
        List<Integer> comparedTypeIds = getTypeIds();
        adapter = new ConditionListAdapter(getApplicationContext(), comparedTypeIds);
        adapter.setSelectedTypes(conditionTypes);
        adapter.setLogicType(conditionRelation);
        adapter.setSceneMode(hasPriorityCondition);
        adapter.setSelectLimit(linkageValue);
        adapter.setLinkageMode(selectComplexCondition);
        adapter.setIgnoreLimit(hasLinkageType);
        listView.setAdapter(adapter);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBarLeftClick(view);
            }
        });
    }

    /**
     * 生成类型id列表
     *
     * @return list
     */
    private List<Integer> getTypeIds() {
        // Each call appends again. It is called once, from onCreate, so the list holds each timing
        // type once.
        if (typeIds == null) {
            typeIds = new ArrayList<>();
        }
        typeIds.addAll(LinkageConditionHelper.getTimingConditionTypes());
        return typeIds;
    }

    /**
     * 将通过接口
     * {@link #buildLinkageConditions(Device, int, String, int...)}
     * 生成的{@link LinkageCondition}列表再转化为本地的{@link LinkageCondition}
     */
    private void replaceWithLocalConditions() {
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // Matching runs only when the linkage already exists, which means an id taken from the
        // existing conditions, and there is something to match.
        if (!TextUtils.isEmpty(linkageId) && !CollectionUtil.isEmptyCollection(linkageConditions)) {
            List<LinkageCondition> localLinkageConditions = linkageConditionDao.findSortedByLinkageId(linkageId);
            //分别遍历两个列表进行比对
            localCondition:
            for (int i = 0; i < linkageConditions.size(); i++) {
                LinkageCondition condition = linkageConditions.get(i);
                // Linkage types 1, 2 and 9 always keep the freshly built condition, even if an
                // equal stored one exists.
                if (condition.getLinkageType() == 1 || condition.getLinkageType() == 2
                        || condition.getLinkageType() == 9) {
                    //这几种联动类型保留新生成的条件
                    continue localCondition;
                }
                for (LinkageCondition localCondition : localLinkageConditions) {
                    if (LinkageCondition.isEqualByLocal(condition, localCondition)) {
                        //生成的条件与本地条件相同时，使用本地条件
                        MyLogger.hlog().i("新生成的linkageCondition：" + condition);
                        MyLogger.hlog().i("替换为本地的linkageCondition：" + localCondition);
                        // The first stored condition equal by isEqualByLocal replaces the entry at
                        // the same index, so order and size are kept. The break stops the inner
                        // scan only; the outer loop moves on to the next index.
                        linkageConditions.set(i, localCondition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The caller receives the list, the condition type that was built and, for device conditions
     * only, the device uid. This screen then closes.
     */
    private void finishWithResult(Device device, int conditionType) {
        Intent data = new Intent();
        data.putExtra("linkageConditions", (Serializable) linkageConditions);
        data.putExtra("linkageConditionAction", conditionType);
        if (device != null) {//对于非设备条件，参数device在调用时传为null
            data.putExtra("uid", device.getUid());
        }
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 构造通用联动条件
     *
     * @param device        设备，可能为空
     * @param conditionType 条件类型
     * @param jsonData      json数据
     * @param paramValues   不确定参数
     */
    public void buildLinkageConditions(Device device, int conditionType, String jsonData, int... paramValues) {
        // Turns the chosen condition into the final list and closes the screen. A jsonData that is
        // empty or fails to parse leaves jsonObject null. For 38 and 39 the JSON must hold a
        // "jsonData" array, which then replaces the whole list. All other types go through
        // IntelligentSceneTool.updateCondition, which gets the current list, the relation and the
        // varargs.
        MyLogger.hzqLog().d("conditionType:" + conditionType);
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }
        if (conditionType == 38
                || conditionType == 39) {
            //这两类条件直接由jsonData中的条件列表构成
            JSONArray jsonArray = jsonObject.optJSONArray("jsonData");
            linkageConditions = new Gson().fromJson(jsonArray.toString(),
                    new TypeToken<List<LinkageCondition>>(){}.getType());
        } else {
            linkageConditions = IntelligentSceneTool.updateCondition(device, linkageConditions, conditionType, relationType,
                    conditionRelation, jsonObject, paramValues);
        }
        MyLogger.wlog().i("select likageCondition Device result = " + linkageConditions
                + "\njsonObject:" + jsonObject);
        // The swap must happen before finishing, because finishWithResult serializes
        // linkageConditions as it is at that moment.
        replaceWithLocalConditions();
        finishWithResult(device, conditionType);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps are dropped so that a sub-screen or a build is not started twice.
        if (ClickUtil.isFastClick()) {
            MyLogger.kLog().w("条件列表不能短时间内多次点击");
            return;
        }
        int conditionType = adapter.getConditionType(position);
        // -1 is ignored outright. -10 and -11 are logged below as not being real conditions.
        if (conditionType == -1) {
            return;
        }
        if (conditionType != -10 && conditionType != -11) {
            selectedConditionType = conditionType;
            // A visible lock icon marks a condition that cannot be chosen again. A row without the
            // icon view is also ignored.
            View lockView = view.findViewById(R.id.img_condition_locked);
            if (lockView == null) {
                MyLogger.hlog().w("icon is null");
                return;
            }
            if (lockView.getVisibility() == View.VISIBLE) {
                MyLogger.hlog().d("此条件不可北重复选择");
                return;
            }
            switch (conditionType) {
                case 35: {
                    startConditionEdit(null);
                }
                break;
                //选择设备
                case 51: {
                    startSelectConditionDevice();
                }
                break;
                case 37: {
                    startEPPark();
                }
                break;
                case 38:
                case 39:
                case 41:
                case 42: {
                    Family currentFamily = FamilyDao.getInstance().getByFamilyId(familyId);
                    if (currentFamily != null) {
                        // With an address, 41 and 42 are built at once, while 38 and 39 first need
                        // the family members. Without one, the permission request leads through
                        // onPermissionsChecked to the family map.
                        if (!TextUtils.isEmpty(FamilyHelper.getFamilyAddress(currentFamily))) {
                            /*有家庭位置信息*/
                            if (conditionType == 42
                                    || conditionType == 41) {
                                buildLinkageConditions(null, conditionType, "");
                            } else {
                                //请求获取家庭成员
                                queryFamilyMembers();
                            }
                        } else {
                            /*到此需要询问前置权限*/
                            mHMPermissionRequester.requestPermissions();
                        }
                    } else {
                        MyLogger.kLog().e("获取不到当前家庭信息.familyId" + familyId);
                    }
                }
                break;
            }
        } else {
            MyLogger.kLog().d("非真实条件，不处理.conditionType:" + conditionType);
        }
    }


    /**
     * Hands the current list and relation to the device screen. That screen returns the finished
     * list under REQUEST_SELECT_DEVICE.
     */
    private void startSelectConditionDevice() {
        Intent intent = new Intent(SelectLinkageConditionActivity.this, SelectConditionDeviceActivity.class);
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        intent.putExtra("condition_relation", conditionRelation);
        intent.putExtra("select_complex_condition", selectComplexCondition);
        startActivityForResult(intent, REQUEST_SELECT_DEVICE);
    }

    /**
     * TIMING编辑
     *
     * @param linkageCondition 已设的
     */
    private void startConditionEdit(LinkageCondition linkageCondition) {
        // Passing null opens the timing editor for a new timing. Its result arrives as
        // REQUEST_TIMING.
        ActivityNavigator.startTimingCreateForResult(SelectLinkageConditionActivity.this,
                linkageCondition, REQUEST_TIMING);
    }

    private void startEPPark() {
        Intent intent = new Intent(SelectLinkageConditionActivity.this, EPParkActivity.class);
        ActivityNavigator.startActivityForResultWithSource(SelectLinkageConditionActivity.this,
                intent, REQUEST_LINKAGE_CONDITION);
    }

    /**
     * The overseas map is the default. The domestic FamilyMapActivity is used only for a Chinese
     * locale in online mode with the feature flag off. The request code follows the selected type:
     * 39 gives 4, 41 gives 6, 42 gives 7, and anything else, in practice 38, gives 3. A class that
     * cannot be loaded is printed and nothing opens.
     */
    private void startFamilyMap() {
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        try {
            Class<?> familyMapClass = Class.forName(FamilyMapClassNames.OVERSEA_FAMILY_MAP_CLASS_NAME);
            if (CommonUtil2.isChinese() && AppConfig2.isOnlineMode() && !AppConfig2.isFeatureEnabled()) {
                familyMapClass = Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity");
            }
            Intent intent = new Intent(this, familyMapClass);
            if (family != null) {
                intent.putExtra("family", family);
            }
            int requestCode = REQUEST_MAP_CONDITION;
            if (selectedConditionType == 39) {
                requestCode = REQUEST_FAMILY_CONDITION;
            } else if (selectedConditionType == 41) {
                requestCode = REQUEST_FAMILY_POSITION;
            } else if (selectedConditionType == 42) {
                requestCode = REQUEST_FAMILY_POSITION_RETRY;
            }
            ActivityNavigator.startActivityForResultWithSource(SelectLinkageConditionActivity.this,
                    intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean isEveryGranted) {
        if (report != null) {
            if (CollectionUtil.isNotEmptyCollection(report.getGrantedPermissionResponses())) {
                MyLogger.kLog().d("mSelectConditionType:" + selectedConditionType);
                if (selectedConditionType == 38
                        || selectedConditionType == 39
                        || selectedConditionType == 41
                        || selectedConditionType == 42) {
                    startFamilyMap();
                }
            }
        }
    }
}
