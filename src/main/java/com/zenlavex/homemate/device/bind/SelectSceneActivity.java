/*
 * Lists the current family's scenes so the user can pick scenes to bind to a device, either
 * several at once or exactly one when remote-bind mode is on. onCreate reads the intent extras.
 * initData then attaches the adapter and starts a background load that fills deviceSceneList,
 * customSceneList and rooms. When the worker finishes, it posts MSG_REFRESH_SCENES, and the
 * main-thread handler builds the room header. Each room selection in that header rebuilds
 * displaySceneList from the two scene lists. Taps update selectedScenes, which the adapter also
 * holds, and finishWithResult either returns the picks to the caller or forwards them to the
 * smart-task screen.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneViewDao;
import com.zenlavex.homemate.device.home.SceneListAdapter2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class SelectSceneActivity extends BaseActivity {

    /**
     * Key under which finishWithResult returns the whole selectedScenes list when remote-bind mode
     * is off.
     */
    public static final String EXTRA_SELECT_SCENES = "selectScenes";
    public static final String EXTRA_CAN_SELECT_LIGHT_SCENE = "can_select_light_scene";
    /**
     * The background loader sends this code exactly once, after it has filled the scene and room
     * lists.
     */
    private static final int MSG_REFRESH_SCENES = 1;
    private Device device;
    private SceneListAdapter2 adapter;
    private ListView listView;
    private NavigationBar navigationBar;
    /**
     * The same list object is handed to SceneListAdapter2 and to the result intent. In remote-bind
     * mode it is cleared before each add, so it holds at most one entry.
     */
    private ArrayList<SceneViewBean> selectedScenes = new ArrayList<>();
    private RoomListView roomListView;
    private String currentRoomId;

    /**
     * Defaults to 2 when the extra is absent, and only the value 3 turns on the scene limit in
     * isSceneLimitReached.
     */
    private int bindActionType;

    /**
     * 当前绑定的数量.
     */
    private int bindSize;

    /**
     * 是否为智能联动的场景调用
     */
    private boolean isRemoteBind = false;
    /**
     * The single scene returned in remote-bind mode. While it is non-null, createRoomListView does
     * not preselect the device's room.
     */
    private SceneViewBean selectedScene;

    private LinearLayout emptyLayout;

    /**
     * The rows the adapter shows. onRoomSelected clears and refills it in place, sometimes with
     * title rows whose showType is -1.
     */
    private List<SceneViewBean> displaySceneList = new ArrayList<>();
    /**
     * Filled once by the worker: the family scenes with flags 0 and 1 come first, followed by the
     * per-room light scenes that pass the device-count rules.
     */
    private List<SceneViewBean> deviceSceneList = new ArrayList<>();
    /**
     * Scenes with flag 2, filled by the worker. The worker's local variable of the same name
     * shadows this field, which is why the worker writes to it through SelectSceneActivity.this.
     */
    private List<SceneViewBean> customSceneList = new ArrayList<>();
    /**
     * Stays null until the worker assigns it. The all-rooms branch of onRoomSelected iterates it,
     * so the header has to be created only after the worker has finished, which the refresh
     * message ensures.
     */
    private List<Room> rooms;

    /**
     * This Handler has no Looper argument, so it binds to the looper of the thread that constructs
     * the activity, the main thread. That makes it the hop back to the UI after the pool thread
     * finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_SCENES:
                    MyLogger.wlog().i("查询场景5：" + System.currentTimeMillis());
                    // The header is created before updateEmptyView runs, so the empty state
                    // reflects whatever displaySceneList holds at that point. The dialog shown in
                    // initData is dismissed last.
                    createRoomListView();
                    MyLogger.wlog().i("查询场景6：" + System.currentTimeMillis());
                    updateEmptyView();
                    dismissDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene);
        Intent intent = getIntent();
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            bindActionType = intent.getIntExtra("bindActionType", 2);
            bindSize = intent.getIntExtra("bind_size", 0);
            isRemoteBind = intent.getBooleanExtra("isRemoteBind", false);

            // The incoming Scene is looked up again by its sceneNo as a SceneViewBean, so it can
            // sit in selectedScenes beside the adapter's beans. If the lookup finds nothing, the
            // selection stays empty.
            if (isRemoteBind) {
                Scene scene = (Scene) intent.getSerializableExtra("scene");
                if (scene != null) {
                    SceneViewDao dao = new SceneViewDao();
                    selectedScene = dao.findBySceneNo(scene.getSceneNo());
                }
                if (selectedScene != null) {
                    selectedScenes.add(selectedScene);
                }
            }
        }
        listView = (ListView) findViewById(R.id.lv_scene);
        emptyLayout = findViewById(R.id.ll_select_empty_scene);

        navigationBar = findViewById(R.id.nbTitle);
        // The confirm action starts disabled until something is checked. In remote-bind mode it is
        // hidden, because a single tap already returns the result.
        navigationBar.setRightTextViewEnable(false);
        if (isRemoteBind) {
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        }

        initData();
        initListener();
    }

    private void initData() {
        MyLogger.wlog().i("查询场景1：" + System.currentTimeMillis());
        // The adapter receives the very lists this activity mutates, so in-place changes followed
        // by notifyDataSetChanged are enough to redraw the rows.
        adapter = new SceneListAdapter2(this, isRemoteBind, displaySceneList, selectedScenes);
        listView.setAdapter(adapter);
        // The dialog stays up until the handler runs MSG_REFRESH_SCENES.
        showDialogNow();
        loadScenesInBackground();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows whose view has no cb_select_scene checkbox are ignored.
                CheckBox cb = view.findViewById(R.id.cb_select_scene);
                if (cb == null) {
                    return;
                }
                SceneViewBean scene = (SceneViewBean) view.getTag(R.id.tag_scene);
                if (isRemoteBind) {
                    // 远程绑定的场景只能绑定一个
                    selectedScenes.clear();
                    selectedScene = scene;
                    selectedScenes.add(selectedScene);
                    adapter.notifyDataSetChanged();
                    //选择后返回结果并关闭当前页面
                    finishWithResult();
                } else {
                    // Unchecking is always allowed, but checking a new scene is allowed only while
                    // the limit is not reached. When the limit is hit, isSceneLimitReached has
                    // already shown the toast.
                    if (cb.isChecked() || !isSceneLimitReached()) {
                        // performClick toggles the box, and the branches below then read its new
                        // state.
                        cb.performClick();
                        if (cb.isChecked()) {
                            // The lookup matches by sceneNo rather than by bean identity, so a
                            // scene already present is not added a second time.
                            int index = indexOfScene(selectedScenes, scene);
                            if (index < 0) {
                                selectedScenes.add(scene);
                            }
                            navigationBar.setRightTextViewEnable(true);
                        } else {
                            int index = indexOfScene(selectedScenes, scene);
                            if (index >= 0) {
                                selectedScenes.remove(index);
                            }
                            navigationBar.setRightTextViewEnable(false);
                        }

                        // The final enabled state depends only on whether anything is still
                        // selected. For example, unchecking one of two selected scenes leaves the
                        // button enabled, even though the branch above disabled it.
                        if (CollectionUtils.isNotEmptyCollection(selectedScenes)) {
                            navigationBar.setRightTextViewEnable(true);
                        } else {
                            navigationBar.setRightTextViewEnable(false);
                        }

                    }
                }
            }
        });
    }

    /**
     * 根据房间过滤场景
     *
     * @param currentRoomId 房间id
     * @param sceneViewList 场景列表
     * @return 返回对应房间下的场景列表
     */
    private List<SceneViewBean> filterScenesByRoom(String currentRoomId, List<SceneViewBean> sceneViewList) {
        // Returns a fresh list, which is empty when the input list is empty or the room id is
        // empty. Otherwise it keeps the input order.
        List<SceneViewBean> result = new ArrayList<>();
        if (!CollectionUtils.isNotEmptyCollection(sceneViewList) || TextUtils.isEmpty(currentRoomId)) {
            return result;
        }
        for (SceneViewBean sceneViewBean : sceneViewList) {
            if (StringUtil2.isEqual(sceneViewBean.getRoomId(), currentRoomId)) {
                result.add(sceneViewBean);
            }
        }
        return result;
    }

    /**
     * 查找场景在列表中的位置.
     *
     * @return -1表示没有选择过.
     */
    private int indexOfScene(List<SceneViewBean> scenes, SceneViewBean scene) {
        // Returns -1 for an empty or null list, a null scene, or a scene with an empty sceneNo.
        // Otherwise it returns the first index whose sceneNo is equal.
        if (scenes == null || scenes.isEmpty() || scene == null) {
            return -1;
        }
        String sceneNo = scene.getSceneNo();
        if (StringUtil2.isEmpty(sceneNo)) {
            return -1;
        }
        for (int i = 0; i < scenes.size(); i++) {
            if (sceneNo.equals(scenes.get(i).getSceneNo())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The limit applies only when bindActionType is 3: the scenes already bound plus the current
     * selection must stay below 16. For example, with bindSize 10 and 6 selected the sum is 16, so
     * the toast shows and the method returns true; with 5 selected the sum is 15 and it returns
     * false.
     */
    private boolean isSceneLimitReached() {
        if (bindActionType == 3) {
            int scenesSize = selectedScenes.size();
            if (scenesSize + bindSize >= 16) {
                ToastUtil.showErrorToast(10365);
                return true;
            }
        }
        return false;
    }

    /**
     * 异步加载场景数据
     */
    private void loadScenesInBackground() {
        // Database queries run off the UI thread. When the current family id is empty, the refresh
        // message is still sent, with no rooms or scenes loaded.
        ThreadPoolManager.getInstance().submitCommand(new Runnable() {
            @Override
            public void run() {
                MyLogger.wlog().i("查询场景2：" + System.currentTimeMillis());
                // This id only decides whether any queries run at all. The scene and room queries
                // take FamilyPrefs' current id, while the device query takes this one.
                String familyId = FamilyHelper.getCurrentFamilyId();
                if (!StringUtil2.isEmpty(familyId)) {
                    rooms = RoomDao.getInstance().getRoomsByFamily(FamilyPrefs.getCurrentFamilyId());
                    SceneViewDao sceneViewDao = new SceneViewDao();
                    List<SceneViewBean> globalSceneList = sceneViewDao.queryByFamilyAndFlags(FamilyPrefs.getCurrentFamilyId(), 0, 1);
                    deviceSceneList.addAll(globalSceneList);
                    // Each room's flag-3 light scenes are added only when the room has at least
                    // two devices of the queried types.
                    for (Room room : rooms) {
                        List<SceneViewBean> lightSceneList = sceneViewDao.queryByFamilyRoomFlag(FamilyPrefs.getCurrentFamilyId(), room.getRoomId(), 3);
                        //获取房间下指定类型的设备，按照创建时间降序排列
                        List<Device> deviceList = DeviceDao2.getInstance().queryByRoomAndTypes(familyId, room.getRoomId(),
                                DeviceTypeUtil.joinIntArray(new int[]{0, 1, 19, 38, 500, 501, 502, 503, 504, 505}),
                                DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
                        // Example: with exactly two devices, count stays 0, so only the type 1 and
                        // type 2 scenes are added. With three or more devices, of which at least
                        // three have the listed types, the type 9, 16 and 6 scenes follow as well.
                        if (deviceList != null && deviceList.size() >= 2) {
                            int count = 0;
                            // Counting runs only when there are three or more devices, and it
                            // stops as soon as count reaches 3.
                            if (deviceList.size() >= 3) {
                                for (Device device : deviceList) {
                                    switch (device.getDeviceType()) {
                                        case 0:
                                        case 19:
                                        case 38:
                                        case 502:
                                        case 503:
                                        case 504:
                                        case 505:
                                            count++;
                                            break;
                                    }
                                    if (count >= 3) {
                                        break;
                                    }
                                }
                            }
                            SceneViewBean goHomeScene = null;
                            SceneViewBean leaveHomeScene = null;
                            SceneViewBean getUpScene = null;
                            SceneViewBean sleepScene = null;
                            SceneViewBean scheduleScene = null;
                            // If several scenes share one type, the last of them wins the slot.
                            for (SceneViewBean lightScene : lightSceneList) {
                                int type = lightScene.getType();
                                switch (type) {
                                    case 1:
                                        goHomeScene = lightScene;
                                        break;
                                    case 2:
                                        leaveHomeScene = lightScene;
                                        break;
                                    case 6:
                                        getUpScene = lightScene;
                                        break;
                                    case 9:
                                        sleepScene = lightScene;
                                        break;
                                    case 16:
                                        scheduleScene = lightScene;
                                        break;
                                }
                            }
                            // The order of these adds (types 1, 2, then 9, 16, 6) is the order the
                            // rows appear within the room.
                            if (goHomeScene != null) {
                                deviceSceneList.add(goHomeScene);
                            }
                            if (leaveHomeScene != null) {
                                deviceSceneList.add(leaveHomeScene);
                            }
                            if (count >= 3) {
                                if (sleepScene != null) {
                                    deviceSceneList.add(sleepScene);
                                }
                                if (scheduleScene != null) {
                                    deviceSceneList.add(scheduleScene);
                                }
                                if (getUpScene != null) {
                                    deviceSceneList.add(getUpScene);
                                }
                            }
                        }
                    }
                    List<SceneViewBean> customSceneList = sceneViewDao.queryByFamilyAndFlag(FamilyPrefs.getCurrentFamilyId(), 2);
                    SelectSceneActivity.this.customSceneList.addAll(customSceneList);
                } else {
                    rooms = new ArrayList<>();
                }
                // Removing any pending refresh first means at most one refresh is queued.
                handler.removeMessages(MSG_REFRESH_SCENES);
                handler.sendEmptyMessage(MSG_REFRESH_SCENES);
            }
        });
    }

    private void updateEmptyView() {
        if (displaySceneList == null || displaySceneList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建和显示房间列表
     */
    private void createRoomListView() {
        String selectedRoomId = "";
        // For device types 135, 136, 137 and 143, the header preselects the device's room. This
        // happens only when no remote scene is selected and at least one scene in either list
        // belongs to that room; otherwise the empty string means no preselection.
        if (device != null && (device.getDeviceType() == 135 || device.getDeviceType() == 136 ||
                device.getDeviceType() == 137 || device.getDeviceType() == 143)) {//根据设备所在房间选中该房间
            List<SceneViewBean> allLightScenes = new ArrayList<>();
            allLightScenes.addAll(deviceSceneList);
            allLightScenes.addAll(customSceneList);
            if (selectedScene == null && SceneRoomUtil.containsRoom(allLightScenes, device.getRoomId())) {
                selectedRoomId = device.getRoomId();
            }
        }
        roomListView = new RoomListView(this, false, selectedRoomId, true,
                true, true, false) {

            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                // With a floor, the "allRoom" room or the "emptyFloor" floor is mapped to the room
                // id "global". If room is null, currentRoomId keeps its previous value.
                if (floor != null) {
                    if (room != null) {
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            currentRoomId = "global";
                        } else {
                            currentRoomId = room.getRoomId();
                        }
                    }
                    displaySceneList.clear();
                    List<SceneViewBean> globalList = filterScenesByRoom(currentRoomId, deviceSceneList);
                    List<SceneViewBean> customList = filterScenesByRoom(currentRoomId, customSceneList);
                    SceneViewBean globalTitleScene = null, roomTitleScene = null;
                    // Title rows appear only when both lists have entries. For example, 2 light
                    // and 0 custom scenes give 2 rows, while 2 and 1 give 5 rows: a title, 2
                    // scenes, a title and 1 scene.
                    if (CollectionUtils.isNotEmptyCollection(globalList) &&
                            CollectionUtils.isNotEmptyCollection(customList)) {
                        //两类场景都有时，分别添加标题项
                        globalTitleScene = new SceneViewBean();
                        globalTitleScene.setShowType(-1);
                        globalTitleScene.setSceneName(SelectSceneActivity.this.getString(R.string.light_scene));

                        roomTitleScene = new SceneViewBean();
                        roomTitleScene.setShowType(-1);
                        roomTitleScene.setSceneName(SelectSceneActivity.this.getString(R.string.custom_scene));
                    }
                    if (globalTitleScene != null) {
                        displaySceneList.add(globalTitleScene);
                    }
                    displaySceneList.addAll(globalList);
                    if (roomTitleScene != null) {
                        displaySceneList.add(roomTitleScene);
                    }
                    displaySceneList.addAll(customList);
                } else {
                    // Without a floor, the list shows "global" scenes first, then each room in the
                    // order of rooms, with the room's light scenes before its custom ones, and no
                    // title rows.
                    displaySceneList.clear();
                    currentRoomId = "allRoom";
                    List<SceneViewBean> globalList = filterScenesByRoom("global", deviceSceneList);
                    //显示全局灯光场景
                    if (CollectionUtils.isNotEmptyCollection(globalList)) {
                        displaySceneList.addAll(globalList);
                    }
                    //显示全局自定义场景
                    List<SceneViewBean> customList = filterScenesByRoom("global", customSceneList);
                    if (CollectionUtils.isNotEmptyCollection(customList)) {
                        displaySceneList.addAll(customList);
                    }
                    for (Room roomItem : SelectSceneActivity.this.rooms) {
                        List<SceneViewBean> remoteList = filterScenesByRoom(roomItem.getRoomId(), deviceSceneList);
                        if (CollectionUtils.isNotEmptyCollection(remoteList)) {
                            displaySceneList.addAll(remoteList);
                        }
                        List<SceneViewBean> roomCustomList = filterScenesByRoom(roomItem.getRoomId(), customSceneList);
                        if (CollectionUtils.isNotEmptyCollection(roomCustomList)) {
                            displaySceneList.addAll(roomCustomList);
                        }
                    }
                }
                // The second argument tells the adapter whether a specific room was passed in.
                adapter.setScenes(displaySceneList, room != null);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        };
        // The header wrapper becomes row 0 of listView, so the positions in the click listener are
        // shifted by one. The click listener reads the scene from the row tag instead of using the
        // position.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(roomListView);
        listView.addHeaderView(linearLayout);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
        super.onBarLeftClick(view);
    }

    @Override
    public void onBarRightClick(View v) {
        // The confirm button returns the current selection.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a refresh that is already queued, so it cannot touch views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        boolean isCreateSmartTask = getIntent().getBooleanExtra("is_create_smart_task", false);
        if (isRemoteBind) {
            // In remote mode, the "scene" extra is set only when something is selected; otherwise
            // the result intent carries no scene.
            if (!CollectionUtils.isEmptyCollection(selectedScenes)) {
                intent.putExtra("scene", selectedScene);
            }
        } else {
            intent.putExtra(EXTRA_SELECT_SCENES, selectedScenes);
        }
        // In smart-task flows with a selection, the result extras, the copied linkage extras, type
        // code 7 and the linkage names are forwarded to IntelligentSceneManagerActivity, and no
        // result is set. In all other cases RESULT_OK is returned. Either way this screen
        // finishes.
        if (isCreateSmartTask && !CollectionUtils.isEmptyCollection(selectedScenes)) {
            intent.setClass(this, IntelligentSceneManagerActivity.class);
            intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
            intent.putExtra("create_smart_task_type_code", 7);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name"));
            startActivity(intent);
        } else {
            MyLogger.commLog().d("onBackPressed() - selectedScenes" + selectedScenes);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
