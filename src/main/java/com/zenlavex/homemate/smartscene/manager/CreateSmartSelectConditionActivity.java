/*
 * First step of creating a smart scene: a list of condition types, where a pick opens the next
 * screen with the condition and the names already taken. Manual opens the task screen as
 * scene_type 1. Timing, EP parking and device status change open their own screens as scene_type
 * 2. Sunrise, sunset, home and away need a family address. Without one, the chain is a permission
 * check, then onPermissionsChecked, then startFamilyMapActivity, then onActivityResult, which
 * resumes the pick, and conditionType carries the choice across it. Home and away first query
 * family members, then build conditions with CurrentUserLinkagePresenter and forward them through
 * returnConditionsResult.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ColorUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.QueryFamilyUsersRequest;
import com.zenlavex.homemate.scenelinkage.ep.EPParkActivity;
import com.zenlavex.homemate.scenelinkage.familyMember.CurrentUserLinkagePresenter;
import com.zenlavex.homemate.scenelinkage.familyMember.LinkageConditionListener;
import com.zenlavex.homemate.scenelinkage.familyMember.LinkageFamilyMemberListActivity;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.adapter.CreateSmartSelectConditionAdapter;
import com.zenlavex.homemate.user.family.FamilyMapClassNames;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.IntelligentSceneTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择条件类型
 **/
public class CreateSmartSelectConditionActivity extends BaseActivity implements CreateSmartSelectConditionAdapter.OnItemClickListener {
    /**
     * Filled by ButterKnife.bind in onCreate and cleared again by unbind in onDestroy.
     */
    @BindView(R.id.rv_condition)
    RecyclerView rv_condition;
    @BindView(R.id.pb_create_progress)
    ProgressBar pb_create_progress;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    private CreateSmartSelectConditionAdapter adapter;
    private Unbinder unbinder;
    // 自动化条件对应的图标，-1表示无图标
    private int[] iconResIds = new int[]{R.drawable.icon_scene/*手动*/, -1/*个人设备*/, R.drawable.icon_automation_timing/*定时*/, R.drawable.icon_automation_sunrise/*日出*/, R.drawable.icon_automation_sunluo/*日落*/, R.drawable.icon_automation_go_home/*回家*/, R.drawable.icon_automation_away/*离家*/, R.drawable.icon_automation_device/*设备状态改变*/};
    // 自动化字段 要显示的字符串顺序
    private int[] textResIds = new int[]{R.string.scene/*手动*/, R.string.personal_device_linkage/*个人设备*/, R.string.device_timing/*定时*/, R.string.linkage_sunrise/*日出*/, R.string.linkage_sunset/*日落*/, R.string.go_home_style/*回家*/, R.string.go_away_style/*离家*/, R.string.create_smart_con_device_status_change/*设备状态改变*/};
    // 自动化里面每个字段对应的描述
    private int[] descResIds = new int[]{R.string.hand_or_language,  R.string.conditions_when_execute, -1/*定时*/, -1/*日出*/, -1/*日落*/, -1/*回家*/, -1/*离家*/, -1/*设备状态改变*/};
    /**
     * Set by onItemClick only for sunrise (41), sunset (42), home (38) and away (39). It is read
     * again after the permission and map round trip, so it must survive until onActivityResult;
     * otherwise it keeps its last value, initially 0.
     */
    private int conditionType;
    // 情景触发条件
    private List<LinkageCondition> linkageConditions;

    /**
     * Walks the three parallel arrays by index, so they must stay the same length and order. With
     * cloud use, an entry is kept unless it is the EP parking text and the language is not zh.
     * Without cloud, home, away and EP parking are always dropped, so home and away never appear
     * offline.
     */
    private ArrayList<AddActionItem> createActionItems() {
        ArrayList<AddActionItem> addActionItems = new ArrayList<>();
        for (int i = 0; i < textResIds.length; i++) {
            if (AppConfig2.canUseCloud()) {
                if ("zh".equals(CommonUtil2.getLanguageCode(ViHomeApplication.getContext())) ||
                        textResIds[i] != R.string.intelligent_conditions_ep_parking) {
                    AddActionItem addActionItem = new AddActionItem();
                    addActionItem.setActionItemText(getString(textResIds[i]));
                    addActionItem.setActionItemIconResId(iconResIds[i]);
                    int descResId = descResIds[i];
                    // A -1 description becomes an empty string rather than a resource lookup; the
                    // -1 icon is passed on as is.
                    if (descResId == -1) {
                        addActionItem.setActionItemTextDesc("");
                    } else {
                        addActionItem.setActionItemTextDesc(getString(descResId));
                    }
                    addActionItems.add(addActionItem);
                }
            }else {
                // Location-based home and away entries are left out when the cloud cannot be used.
                if (textResIds[i] != R.string.go_home_style &&
                        textResIds[i] != R.string.go_away_style &&
                        textResIds[i] != R.string.intelligent_conditions_ep_parking){
                    if ("zh".equals(CommonUtil2.getLanguageCode(ViHomeApplication.getContext())) ||
                            textResIds[i] != R.string.intelligent_conditions_ep_parking) {
                        AddActionItem addActionItem = new AddActionItem();
                        addActionItem.setActionItemText(getString(textResIds[i]));
                        addActionItem.setActionItemIconResId(iconResIds[i]);
                        int descResId = descResIds[i];
                        if (descResId == -1) {
                            addActionItem.setActionItemTextDesc("");
                        } else {
                            addActionItem.setActionItemTextDesc(getString(descResId));
                        }
                        addActionItems.add(addActionItem);
                    }
                }
            }
        }
        return addActionItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_create_smart_select_condition);
        // Must come after setContentView, since binding looks up views in the inflated layout.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initView() {
        tv_progress.setText(getString(R.string.create_smart_progress_a_third) + getString(R.string.create_smart_progress_colon) + getString(R.string.create_smart_select_condition));
        pb_create_progress.setProgress(1);
        setupAdapter();
    }

    private void setupAdapter() {
        // Items are built once here; this activity is both the context and the click listener.
        adapter = new CreateSmartSelectConditionAdapter(this, this, createActionItems(), false);
        rv_condition.setLayoutManager(new LinearLayoutManager(this));
        rv_condition.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, AddActionItem addActionItem) {
        Intent intent = new Intent();
        intent.putExtra("is_create_smart_task", true);
        if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.scene))) {
            //手动
            intent.putExtra("extra_key_condition", 1);
            intent.setClass(mAppContext, CreateSmartSelectTaskActivity.class);
            intent.putExtra("scene_type", 1);
            // Passes on the caller's room extra unchanged to the task screen.
            intent.putExtra("extra_key_has_rooms", getIntent().getSerializableExtra("extra_key_has_rooms"));
            intent.putStringArrayListExtra("scene_linkage_name", getSmartSceneNameList());
        } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.personal_device_linkage))) {
            //个人中心，不处理
            return;
        } else {
            // Every automation branch starts with these extras, and the branches below add their
            // target class and specifics.
            intent.putExtra("extra_key_condition", 0);
            intent.putStringArrayListExtra("scene_linkage_name", getLinkageNameList());
            intent.putExtra("scene_type", 2);
            if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.device_timing))) {
                // 定时
                intent.setClass(mAppContext, BaseTimingCreateActivity.class);
                intent.putExtra("timing_type", 5);
            } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.linkage_sunrise))) {
                // 日出
                conditionType = 41;
                // familyId is inherited from the base activity; an unknown family only logs and
                // stops.
                Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                if (family != null) {
                    String address = FamilyHelper.getFamilyAddress(family);
                    if (TextUtils.isEmpty(address)) {
                        // 如果地址为空。就需要通知前面界面进行位置定位跳转。然后来重新选择位置信息。
                        mHMPermissionRequester.checkPermissions();
                        return;
                    } else {
                        startSunTask();
                        return;
                    }
                } else {
                    MyLogger.kLog().e("获取不到当前家庭信息.familyId" + familyId);
                    return;
                }
            } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.linkage_sunset))) {
                // 日落
                conditionType = 42;
                Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                if (family != null) {
                    String address = FamilyHelper.getFamilyAddress(family);
                    if (TextUtils.isEmpty(address)) {
                        // 如果地址为空。就需要通知前面界面进行位置定位跳转。然后来重新选择位置信息。
                        mHMPermissionRequester.checkPermissions();
                        return;
                    } else {
                        startSunTask();
                        return;
                    }
                } else {
                    MyLogger.kLog().e("获取不到当前家庭信息.familyId" + familyId);
                    return;
                }
            } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.go_home_style))) {
                // 回家
                conditionType = 38;
                Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                if (family != null) {
                    String address = FamilyHelper.getFamilyAddress(family);
                    if (TextUtils.isEmpty(address)) {
                        // 如果地址为空。就需要通知前面界面进行位置定位跳转。然后来重新选择位置信息。
                        mHMPermissionRequester.checkPermissions();
                        return;
                    } else {
                        // 查询家庭成员后，以当前登录用户生成条件
                        showDialog();
                        new QueryFamilyUsersRequest() {
                            @Override
                            public void onUsersLoaded(List<FamilyMember> familyMembers, int result) {
                                super.onUsersLoaded(familyMembers, result);
                                if (result == 0) {
                                    // Builds the home condition for the current user with priority
                                    // 0 and relation "or", on top of any existing
                                    // linkageConditions.
                                    new CurrentUserLinkagePresenter(true, 38, 0, "or", linkageConditions).setListener(new LinkageConditionListener() {
                                        @Override
                                        public void onConditionsChanged(boolean isCreateTask, int conditionType, int code, List<LinkageCondition> conditions) {
                                            dismissDialog();
                                            if (code == 0 && CollectionUtils.isNotEmptyCollection(conditions)) {
                                                returnConditionsResult(isCreateTask, conditionType, conditions);
                                            }
                                        }
                                    });
                                } else {
                                    MyLogger.kLog().w("查询家庭成员失败");
                                    CreateSmartSelectConditionActivity.this.dismissDialog();
                                }
                            }
                        }.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()), FamilyHelper.getCurrentFamilyId());
                        return;
                    }
                } else {
                    MyLogger.kLog().e("获取不到当前家庭信息.familyId" + familyId);
                    return;
                }
            } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.go_away_style))) {
                // 离家
                conditionType = 39;
                Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                if (family != null) {
                    String address = FamilyHelper.getFamilyAddress(family);
                    if (TextUtils.isEmpty(address)) {
                        // 如果地址为空。就需要通知前面界面进行位置定位跳转。然后来重新选择位置信息。
                        mHMPermissionRequester.checkPermissions();
                        return;
                    } else {
                        // 查询家庭成员后，以当前登录用户生成条件
                        showDialog();
                        new QueryFamilyUsersRequest() {
                            @Override
                            public void onUsersLoaded(List<FamilyMember> familyMembers, int result) {
                                super.onUsersLoaded(familyMembers, result);
                                // Builds the away condition (39) the same way as home; the dialog
                                // is dismissed in the presenter callback.
                                new CurrentUserLinkagePresenter(true, 39, 0, "or", linkageConditions).setListener(new LinkageConditionListener() {
                                    @Override
                                    public void onConditionsChanged(boolean isCreateTask, int conditionType, int code, List<LinkageCondition> conditions) {
                                        dismissDialog();
                                        if (code == 0 && CollectionUtils.isNotEmptyCollection(conditions)) {
                                            returnConditionsResult(isCreateTask, conditionType, conditions);
                                        }
                                    }
                                });
                            }
                        }.queryUsersByFamily(UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext()), FamilyHelper.getCurrentFamilyId());
                        return;
                    }
                } else {
                    MyLogger.kLog().e("获取不到当前家庭信息.familyId" + familyId);
                    return;
                }
            } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.intelligent_conditions_ep_parking))) {
                intent.setClass(this, EPParkActivity.class);
            } else if (TextUtils.equals(addActionItem.getActionItemText(), getString(R.string.create_smart_con_device_status_change))) {
                // 设备状态改变
                intent.setClass(this, SelectConditionDeviceActivity.class);
                // Existing conditions go along so the device screen can add to them with relation
                // "or".
                intent.putExtra("linkageConditions", (Serializable) linkageConditions);
                intent.putExtra("condition_relation", "or");
                intent.putExtra("select_complex_condition", false);
            }
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String currentActivity = data.getStringExtra("activityName");
            int status = data.getIntExtra("status", -1);
            if (DigitTextUtil.equalsNonNull(currentActivity, "com.zenlavex.homemate.user.family.position.FamilyMapActivity")) {
                if (status == 0) {
                    // 家庭地址不为空时，日出日落直接跳转到任务选择，回家离家跳转到家庭成员列表选择条件
                    Family family = FamilyDao.getInstance().getByFamilyId(familyId);
                    if (family != null) {
                        String address = FamilyHelper.getFamilyAddress(family);
                        if (!TextUtils.isEmpty(address)) {
                            // Sunrise and sunset need no member choice and go straight to the task
                            // screen.
                            if (conditionType == 41 || conditionType == 42) {
                                startSunTask();
                                return;
                            }
                            // Home or away continue in the family member list, which receives
                            // conditionType as IntelligentSceneConditionType.
                            Intent personIntent = new Intent();
                            personIntent.putExtra("is_create_smart_task", true);
                            personIntent.putExtra("extra_key_condition", 0);
                            personIntent.setClass(this, LinkageFamilyMemberListActivity.class);
                            personIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
                            personIntent.putExtra("priority_level", 0);
                            personIntent.putExtra("condition_relation", "or");
                            personIntent.putExtra("IntelligentSceneConditionType", conditionType);
                            personIntent.putExtra("scene_type", 2);
                            personIntent.putExtra("extra_key_condition", 0);
                            personIntent.putStringArrayListExtra("scene_linkage_name", getLinkageNameList());
                            startActivity(personIntent);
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
        } else {
            MyLogger.hzqLog().e("intent is null");
        }
    }

    private void startFamilyMapActivity() {
        // Looked up before the class choice so the family, when found, travels with the map
        // intent.
        Family family = FamilyDao.getInstance().getByFamilyId(familyId);
        try {
            // Defaults to the overseas map screen; the domestic one is used only when the language
            // is Chinese, the app is online and the feature flag is off.
            Class<?> cls = Class.forName(FamilyMapClassNames.OVERSEA_FAMILY_MAP_CLASS_NAME);
            if (CommonUtil2.isChinese()&& AppConfig2.isOnlineMode()&&!AppConfig2.isFeatureEnabled()) {
                cls = Class.forName("com.zenlavex.homemate.user.family.position.FamilyMapActivity");
            }
            Intent intent = new Intent(this, cls);
            if (family != null) {
                intent.putExtra("family", family);
            }
            // 根据条件类型决定返回来源
            int sourceConditionType = 3;
            if (conditionType == 39) {
                sourceConditionType = 4;
            } else if (conditionType == 41) {
                sourceConditionType = 6;
            } else if (conditionType == 42) {
                sourceConditionType = 7;
            }

            ActivityNavigator.startActivityForResultWithSource(this, intent, sourceConditionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must pass a non-empty JSON object string with a "jsonData" array, the shape
     * returnConditionsResult builds. The array is turned back into LinkageCondition objects with
     * Gson and only logged; nothing is stored or returned, and selectDevice and delay are not
     * read.
     */
    public void parseConditionJson(Device selectDevice, int conditionType, String jsonData, int... delay) {
        MyLogger.hzqLog().d("conditionType:" + conditionType);
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
            }
        }

        JSONArray jsonArray = jsonObject.optJSONArray("jsonData");

        List<LinkageCondition> list = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<LinkageCondition>>() {
                }.getType());
        MyLogger.wlog().i("select likageCondition Device result = " + list + "\njsonObject:" + jsonObject);
    }

    /**
     * Serializes each condition with JsonParser2, re-parses it as a JSONObject and wraps them all
     * as {"jsonData": [...]}. A condition that fails to convert is logged and skipped, so the
     * array can hold fewer entries than list. Only a create-task home (38) or away (39) result
     * opens the task screen; in any other case the intent is built but not started.
     */
    public void returnConditionsResult(boolean isCreateTask, int conditionType, List<LinkageCondition> list) {
        // 将条件转换成为json文本，放到Intent中
        JSONArray jsonArray = new JSONArray();

        for (LinkageCondition linkageCondition : list) {
            try {
                String conditionJsonData = JsonParser2.getInstance().toJson2(linkageCondition);
                JSONObject object = new JSONObject(conditionJsonData);
                jsonArray.put(object);
                MyLogger.kLog().d(linkageCondition);
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        }
        JSONObject conditionsJSON = new JSONObject();
        try {
            conditionsJSON.put("jsonData", jsonArray);
        } catch (JSONException e) {
            MyLogger.kLog().e(e);
        }
        MyLogger.kLog().d("Select linkageConditions↑");
        Intent linkageData = new Intent();
        linkageData.putExtra("jsonData", conditionsJSON.toString());
        linkageData.putExtra("linkageConditions", (Serializable) list);
        // Copies this activity's own IntelligentSceneConditionType extra, 0 when absent;
        // conditionType goes separately as linkageConditionAction.
        linkageData.putExtra("IntelligentSceneConditionType", getIntent().getIntExtra("IntelligentSceneConditionType", 0));
        if (isCreateTask
                && (conditionType == 38 || conditionType == 39)) {
            linkageData.setClass(this, CreateSmartSelectTaskActivity.class);
            parseConditionJson(null, conditionType, conditionsJSON.toString());
            linkageData.putExtra("linkageConditions", (Serializable) list);
            linkageData.putExtra("linkageConditionAction", conditionType);
            linkageData.putExtra("is_create_smart_task", isCreateTask);
            linkageData.putExtra("extra_key_condition", 0);
            linkageData.putExtra("scene_type", 2);
            linkageData.putStringArrayListExtra("scene_linkage_name", getLinkageNameList());
            startActivity(linkageData);
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report, boolean fromSetting) {
        // Needs at least one granted permission; if none is granted, nothing happens and the
        // pending choice is not resumed.
        if (report != null && CollectionUtils.isNotEmptyCollection(report.getGrantedPermissionResponses())) {
            MyLogger.kLog().d("mSelectConditionType:" + conditionType);
            // Only the four location-based types open the map; other values of conditionType are
            // ignored.
            if (conditionType == 38
                    || conditionType == 39
                    || conditionType == 41
                    || conditionType == 42) {
                startFamilyMapActivity();
            }
        }
    }

    /**
     * Names already taken in the family (scenes or automations, as the caller passed them in
     * "scene_linkage_name"); a new default name must differ from these. Never null.
     */
    private ArrayList<String> getSceneLinkageNames() {
        ArrayList<String> names = getIntent().getStringArrayListExtra("scene_linkage_name");
        return names != null ? names : new ArrayList<>();
    }

    /**
     * Manual scenes and automations use the same name list from the incoming intent.
     */
    private ArrayList<String> getSmartSceneNameList() {
        return getSceneLinkageNames();
    }

    /**
     * Sunrise (41) or sunset (42) with a known address: linkageConditions is replaced by the list
     * updateCondition returns, which goes to the task screen with conditionType as
     * linkageConditionAction.
     */
    private void startSunTask() {
        linkageConditions = IntelligentSceneTool.updateCondition(null, linkageConditions, conditionType, 0, "or");
        Intent taskIntent = new Intent(this, CreateSmartSelectTaskActivity.class);
        taskIntent.putExtra("is_create_smart_task", true);
        taskIntent.putExtra("extra_key_condition", 0);
        taskIntent.putStringArrayListExtra("scene_linkage_name", getLinkageNameList());
        taskIntent.putExtra("scene_type", 2);
        taskIntent.putExtra("linkageConditions", (Serializable) linkageConditions);
        taskIntent.putExtra("linkageConditionAction", conditionType);
        startActivity(taskIntent);
    }

    /**
     * Same list as getSmartSceneNameList, used on the automation paths.
     */
    private ArrayList<String> getLinkageNameList() {
        return getSceneLinkageNames();
    }
}
