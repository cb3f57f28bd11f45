/*
 * Second step of a create-smart flow: it lists kinds of actions and, on a tap, opens the screen
 * that sets up that kind of action. onCreate reads the incoming condition extras and then fills
 * the RecyclerView from buildDeviceActionItems. The adapter calls back onItemClick, which switches
 * on the item's content type to one of the start methods. Each start method builds an Intent that
 * forwards the caller's scene_linkage_name list and linkage-condition extras, plus a type code for
 * the destination, and launches it with startActivity, so no result returns here.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.bind.SelectAutomaticActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.adapter.CreateSmartSelectConditionAdapter;
import com.zenlavex.homemate.smartscene.adapter.CreateSmartSelectTaskAdapter;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 创建智能——选择任务界面
 */
public class CreateSmartSelectTaskActivity extends BaseActivity implements CreateSmartSelectTaskAdapter.OnItemClickListener {

    /**
     * Intent extra keys; CONDITION_KEY is read in initData and sent on again to device selection
     * and to app-or-service selection.
     */
    public final static String CONDITION_KEY = "extra_key_condition";
    public final static String IS_TIMING_MODE_KEY = "extra_key_is_timing_mode";
    public final static String CONDITION_TYPE_VALUE_KEY = "extra_key_condition_type_value";
    @BindView(R.id.nb_title)
    NavigationBar nb_title;
    @BindView(R.id.rv_device_task)
    RecyclerView rv_device_task;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.pb_create_progress)
    ProgressBar pb_create_progress;
    /**
     * Holds the ButterKnife binding made in onCreate so that onDestroy can release the view
     * fields.
     */
    private Unbinder binder;

    private CreateSmartSelectTaskAdapter taskAdapter;
    /**
     * Condition type from the caller. Only TYPE_CODE_0 adds the scene entry to the list, and the
     * value is forwarded unchanged to later screens.
     */
    private int conditionType = CreateSmartSelectTaskActivity.TYPE_CODE_1;
    public static final int TYPE_CODE_0 = 0;
    public static final int TYPE_CODE_1 = 1;
    public final static int TYPE_CODE_1_ALT = 1;
    public final static int TYPE_CODE_2 = 2;
    public final static int TYPE_CODE_3 = 3;
    public final static int TYPE_CODE_4 = 4;
    public final static int TYPE_CODE_5 = 5;
    public final static int TYPE_CODE_6 = 6;
    /**
     * Set to 2 in initData and sent with the device-action intent and the single-MixPad music
     * intent. Device selection and app-or-service selection work out their own value from
     * scene_type instead.
     */
    private int bindActionType;
    public final static int TYPE_CODE_7 = 7;
    private CreateSmartSelectConditionAdapter conditionAdapter;
    /**
     * Read from the condition_relation extra (0 if absent) and passed on only to the
     * app-or-service screen.
     */
    private int conditionRelation;
    /**
     * When true, startMixPadAction skips the multi-device picker and the default device lookup.
     */
    protected boolean isTimingMode;
    /**
     * Used as the quoted name in the notification text only when startSceneNotification is given
     * an empty name.
     */
    protected String sceneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_create_smart_select_task);
        // Order matters here: views must be bound before initView uses them, and initData must set
        // conditionType before setupAdapter builds the list that depends on it.
        binder = ButterKnife.bind(this);
        initData();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binder != null) {
            // unbind sets the bound view fields to null; ButterKnife throws if the same Unbinder
            // is cleared twice.
            binder.unbind();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Falls back to TYPE_CODE_1 when the extra is absent, which leaves the scene entry out of
        // the list.
        conditionType = getIntent().getIntExtra(CONDITION_KEY, CreateSmartSelectTaskActivity.TYPE_CODE_1);
        conditionRelation = getIntent().getIntExtra("condition_relation", 0);
        MyLogger.hzqLog().d("conditionRelation:" + conditionRelation);
        bindActionType = 2;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The progress label joins three strings, and the bar value is set to 2.
        String prefixStr = getString(R.string.create_smart_progress_two_thirds);
        String suffixStr = getString(R.string.create_smart_progress_colon);
        String contentStr = getString(R.string.create_smart_select_task);
        tv_progress.setText(prefixStr + suffixStr + contentStr);
        pb_create_progress.setProgress(2);
        nb_title.setCenterTitleText(getString(R.string.execute_action));
        setupAdapter();
    }

    private void setupAdapter() {
        // The item list is built once at setup, and nothing here rebuilds it if conditionType
        // changes later.
        taskAdapter = new CreateSmartSelectTaskAdapter(this, this, buildDeviceActionItems(), true);
        rv_device_task.setLayoutManager(new LinearLayoutManager(this));
        // The divider is a transparent 20dp vertical gap, so it only spaces the rows.
        rv_device_task.addItemDecoration(new DividerGridItemDecoration(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.dp20), ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        rv_device_task.setAdapter(taskAdapter);
    }


    /**
     * 创造设备
     */
    protected Device createDefaultDevice() {
        // Builds a device that is not read from storage: its id is the current family id, its uid,
        // ext address and model are empty, and its name is a fixed string. startDeviceAction
        // passes it to DeviceIconUtil and to the action screen.
        Device device = new Device();
        device.setDeviceId(FamilyHelper.getCurrentFamilyId());
        device.setUid("");
        device.setExtAddr("");
        device.setModel("");
        device.setDeviceName(getString(R.string.main_bottom_tab_security));
        return device;
    }

    /**
     * 获取设备动作的数据集合
     */
    private List<AddActionItem> buildDeviceActionItems() {
        // Each entry holds 1 (a selectable item rather than a category), a content type, an icon
        // and a title; onItemClick switches on the content type. With conditionType 0 the order is
        // lamp 8, curtain 9, other 10, scene 2, linkage 3 and app/service 11. With any other value
        // the scene entry is left out and five entries remain.
        List<AddActionItem> addActionItems = new ArrayList<>();
        //灯光
        addActionItems.add(new AddActionItem(1
                , 8
                , R.drawable.home_icon_lamp_svg
                , getString(R.string.rf_lamp)));
        //窗帘
        addActionItems.add(new AddActionItem(1
                , 9
                , R.drawable.home_icon_window_curtains_svg
                , getString(R.string.rf_curtain_name)));
        //其他设备
        addActionItems.add(new AddActionItem(1
                , 10
                , R.drawable.home_icon_other_svg
                , getString(R.string.device_other)));
        if (conditionType == TYPE_CODE_0) {
            //场景
            addActionItems.add(new AddActionItem(1
                    , 2
                    , R.drawable.home_icon_scenes
                    , getString(R.string.scene)));
        }
        //联动
        String secondText = getString(R.string.start_prohibit_linkage);
        // Only the linkage entry carries a second line of text.
        addActionItems.add(new AddActionItem(1
                , 3
                , R.drawable.icon_create_automatic
                , getString(R.string.personal_device_linkage), secondText));
        //app或服务
        addActionItems.add(new AddActionItem(1
                , 11
                , R.drawable.key_set_application_and_service_icon
                , getString(R.string.app_or_server)));

        return addActionItems;
    }

    /**
     * 混音喇叭音乐动作，触发策略
     */
    private List<AddActionItem> buildMusicActionItems() {
        List<AddActionItem> musicActionItems = new ArrayList<>();
        // Both MixPad entries are added only when DeviceSupportUtil.hasDevicesInFamily is true for
        // familyId; otherwise the list is returned empty.
        if (DeviceSupportUtil.hasDevicesInFamily(familyId)) {
            //触发策略-播放音乐
            musicActionItems.add(new AddActionItem(1
                    , 6
                    , R.drawable.icon_create_music
                    , getString(R.string.mixpad_action_play_music)));
            //选择语音播报动作
            musicActionItems.add(new AddActionItem(1
                    , 5
                    , R.drawable.icon_create_voice
                    , getString(R.string.mixpad_voice_announcements_action)));
        }
        return musicActionItems;
    }

    /**
     * 设置创建智能的参数，跳转选择通知
     *
     * @param isAddNotification 是否添加通知
     * @param notificationText  通知内容
     * @param objId             为空时不传
     * @param notificationType  通知类型
     * @param arrayList         为空时不传
     */
    private void startNotificationActivity(boolean isAddNotification, String notificationText, String objId, int notificationType, ArrayList<String> arrayList) {
        Intent intent = new Intent(this, SelectNotificationActivity.class);
        intent.putExtra("isAddNotification", isAddNotification);
        intent.putExtra("notification_text_key", notificationText);
        intent.putExtra("authorityType", notificationType);
        // 15 marks the notification destination; the other launches use 11 for automation, 13 for
        // device action and 16 for music.
        intent.putExtra("create_smart_task_type_code", 15);
        intent.putExtra("is_create_smart_task", true);
        // Passes on the caller's name list as it is; if the extra is missing, the new intent gets
        // null.
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        // objId and auth_list_key are added only when they are non-empty. startSceneNotification
        // passes an empty id and a null list, so neither is sent on that path.
        if (!TextUtils.isEmpty(objId)) {
            intent.putExtra("objId", objId);
        }
        if (CollectionUtils.isNotEmptyCollection(arrayList)) {
            intent.putStringArrayListExtra("auth_list_key", arrayList);
        }

        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, AddActionItem addActionItem) {
        if (addActionItem != null) {
            // Only selectable items are dispatched; category rows are just logged. Each content
            // type maps to one start method. For example, 8 (lamp) opens device selection with
            // select_device_type 1, 9 gives 2 and 10 gives 3, while 0 gives 0 without light-scene
            // mode and 7 gives 0 with light-scene mode on. Any other type does nothing.
            if (addActionItem.getActionItemType() == 1) {//点击的是项，不是分类
                switch (addActionItem.getActionItemContentType()) {
                    case 2://点击场景
                        startSceneSelect();
                        break;
                    case 8://点击灯具
                        startDeviceSelect(true, false, 1);
                        break;
                    case 3://点击联动
                        startAutomaticSelect();
                        break;
                    case 0:
                        startDeviceSelect(true, false, 0);
                        break;
                    case 9://点击窗帘
                        startDeviceSelect(true, false, 2);
                        break;
                    case 10://点击其他设备
                        startDeviceSelect(true, false, 3);
                        break;
                    case 7://点击灯光
                        startDeviceSelect(true, true, 0);
                        break;
                    case 1://点击设备动作
                        startDeviceAction();
                        break;
                    case 4://点击通知动作
                        // The name generated against getSmartSceneNameList becomes the quoted name
                        // in the notification text.
                        String firstName = StringUtil2.generateName(getString(R.string.scene_default_name), getSmartSceneNameList());
                        startSceneNotification(firstName);
                        break;
                    case 11://点击应用或服务
                        startApplicationServiceTask();
                        break;
                    case 5://点击选择语音播报动作
                        // Passing no device and no action lets startMixPadAction choose the screen
                        // and, when needed, the first MixPad device.
                        startMixPadAction(null, null, true);
                        break;
                    case 6://点击音乐
                        handleMusicClick();
                        break;
                }
            } else {
                MyLogger.wlog().i("select addActionItem is ACTION_ITEM_TYPE_CATEGORY");
            }
        } else {
            MyLogger.wlog().e("select addActionItem is null");
        }
    }

    private void handleMusicClick() {
        // Repeated quick taps are dropped, so the device query and the screen launch run only once
        // per deliberate tap.
        if (ClickUtil.isFastClick()) {
            MyLogger.wlog().i("不处理跳转音乐播放的快速点击");
        } else {
            selectMusicDevices();
        }
    }

    /**
     * 选择混音音箱
     */
    private void selectMusicDevices() {
        // Copying into a new list lets the filter remove entries without changing the DAO's
        // result, and a null query result becomes an empty list.
        List<Device> devices = new ArrayList<>();
        //得到混音喇叭设备
        List<Device> mixPadDevices = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
        if (CollectionUtils.isNotEmptyCollection(mixPadDevices)) {
            devices.addAll(mixPadDevices);
        }
        //过滤不支持的设备
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            // A device is dropped if either ProductManager check is true, so only devices that
            // pass both checks remain.
            if (ProductManager.getInstance().isNonMusicDevice(device) || ProductManager.getInstance().isNonMusicProduct(device)) {
                iterator.remove();
            }
        }
        startMusicAction(devices);
    }

    /**
     * 跳转选择混音喇叭
     */
    private void startMusicAction(List<Device> devices) {
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            Intent intent = new Intent();
            // Two or more devices open a picker fragment with the whole list. Exactly one skips
            // the picker and opens BindMusicActivity for that device. None shows a toast.
            if (devices.size() > 1) {
                intent.setClass(this, MixPadExecutiveActionActivity.class);
                intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
                intent.putExtra("executive_action_key", 1);
                intent.putExtra("device_list_key", (Serializable) devices);
            } else {
                Device device = devices.get(0);
                intent.setClass(this, BindMusicActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("bindActionType", bindActionType);
                intent.putExtra("is_action", true);
                intent.putExtra("is_home_click", true);
            }
            intent.putExtra("create_smart_task_type_code", 16);
            intent.putExtra("is_create_smart_task", true);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
            startActivity(intent);
        } else {
            ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
        }

    }


    /**
     * Returns null here, so the selectBindDeviceIds extra is null unless a subclass overrides
     * this.
     */
    protected ArrayList<String> getSelectBindDeviceIds() {
        return null;
    }

    /**
     * 跳转选择动作设备(灯具，窗帘,场景)
     *
     * @param isCreateSmartTask 是否是创建智能
     * @param isLightScene      是否灯光场景
     */
    protected void startDeviceSelect(Boolean isCreateSmartTask, Boolean isLightScene, int smartUseType) {
        Intent intent = new Intent();
        // bindType comes from scene_type: 2 gives 3, 1 with light-scene mode gives 11, and
        // anything else gives 2. For example, a lamp tap (isLightScene false) with scene_type 1
        // sends 2, while content 7 with scene_type 1 sends 11.
        int sceneType = getIntent().getIntExtra("scene_type", 0);
        int bindType;
        if (sceneType == 2) {
            bindType = 3;
        } else if (sceneType == 1 && isLightScene) {
            bindType = 11;
        } else {
            bindType = 2;
        }
        intent.setClass(this, SelectDeviceActivity.class);
        intent.putExtra("is_light_scene", isLightScene);
        intent.putExtra("is_create_smart_task", isCreateSmartTask);
        intent.putExtra("bindActionType", bindType);
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        intent.putExtra("scene_type", sceneType);
        intent.putExtra(CONDITION_KEY, conditionType);
        intent.putExtra("select_device_type", smartUseType);
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        // Light-scene selection gets the caller's room extra instead of the name list.
        if (isLightScene) {
            intent.putExtra("extra_key_has_rooms", getIntent().getSerializableExtra("extra_key_has_rooms"));
        } else {
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        }
        startActivity(intent);
    }

    /**
     * 设备动作
     */
    private void startDeviceAction() {
        Device device = createDefaultDevice();
        if (device == null) {
            MyLogger.hzqLog().e("toSelectActionActivity()-device is null");
            return;
        }
        Intent intent = new Intent();
        String actionActivityName = DeviceIconUtil.getActionActivityName(device);
        // If DeviceIconUtil gives no activity name for the device, nothing is opened and only an
        // error is logged.
        if (!StringUtil2.isEmpty(actionActivityName)) {
            intent.setClassName(this, actionActivityName);
            intent.putExtra("device", device);
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("is_action", true);
            intent.putExtra("is_home_click", true);
            intent.putExtra("create_smart_task_type_code", 13);
            intent.putExtra("is_create_smart_task", true);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);

            startActivity(intent);
        } else {
            MyLogger.hzqLog().e("toSelectActionActivity()-actionActivityName:" + actionActivityName + ",device:" + device);
        }
    }

    /**
     * 跳转到应用或服务
     */
    private void startApplicationServiceTask() {
        Intent intent = new Intent(this, CreateSmartSelectApplicationAndServiceTaskActivity.class);
        intent.putExtra("is_create_smart_task", true);
        intent.putExtra(CONDITION_KEY, conditionType);
        intent.putExtra("condition_relation", conditionRelation);
        // Uses the same scene_type rule as startDeviceSelect but without the light case: 2 gives 3
        // and anything else gives 2. The local bindActionType shadows the field.
        int sceeneType = getIntent().getIntExtra("scene_type", 0);
        int bindActionType = sceeneType == 2 ? 3 : 2;
        intent.putExtra("bindActionType", bindActionType);
        intent.putExtra("scene_type", sceeneType);
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));

        startActivity(intent);
    }

    /**
     * 跳转到添加联动
     */
    private void startAutomaticSelect() {
        Intent intent = new Intent(this, SelectAutomaticActivity.class);
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        intent.putExtra("create_smart_task_type_code", 11);
        intent.putExtra("is_create_smart_task", true);
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);

        startActivity(intent);
    }

    /**
     * 跳转到情景
     */
    private void startSceneSelect() {
        Intent intent = new Intent(this, SelectSceneActivity.class);
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        intent.putExtra("is_create_smart_task", true);//创建智能
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        startActivity(intent);
    }

    /**
     * 跳转添加通知
     */

    private void startSceneNotification(String startModel) {
        String content = "";
        int notificationType = 3;
        boolean isAddNotification = true;
        // Falls back to sceneName when no name is given. For example, the name Scene 1 yields
        // "Scene 1" in quotes followed by the had_enable text.
        if (TextUtils.isEmpty(startModel)) {
            content += "\"" + sceneName + "\"" + getString(R.string.had_enable);
        } else {
            content += "\"" + startModel + "\"" + getString(R.string.had_enable);
        }
        startNotificationActivity(isAddNotification, content, "", notificationType, null);
    }

    /**
     * 混音喇叭，触发策略，选择语音播报
     */
    private void startMixPadAction(Device device, Action action, boolean enableBroadCast) {
        Intent intent = new Intent(this, MixPadExecutiveActionActivity.class);
        intent.putExtra("executive_action_key", 0);
        intent.putExtra("is_create_smart_task", true);
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
        intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
        // The picker is used only outside timing mode, with more than one device and with
        // broadcast enabled. Otherwise the voice-announcement fragment opens directly, and outside
        // timing mode a missing device is filled with the first MixPad from the query, if there is
        // one.
        if (!isTimingMode && DeviceSupportUtil.hasMultipleDevices(familyId) && enableBroadCast) {
            intent.putExtra("executive_action_CLS_KEY", SelectMixPadListFragment.class.getName());
        } else {
            intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
            if (device == null && !isTimingMode) {
                List<Device> devices = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
                if (CollectionUtils.isNotEmptyCollection(devices)) {
                    device = devices.get(0);
                }
            }
        }
        // device and action are put only when present, so the receiving screen can get neither,
        // either or both.
        if (device != null) {
            intent.putExtra("device", device);
        }
        if (action != null) {
            intent.putExtra("action", action);
        }
        startActivity(intent);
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
     * Delegates to getSceneLinkageNames, so this list is never null either.
     */
    private ArrayList<String> getSmartSceneNameList() {
        return getSceneLinkageNames();
    }
}
