/*
 * Lets the user pick scenes to bind to a mixed-control switch key, or one scene for a remote
 * binding, and returns the choice as the activity result. onCreate reads the device, bind type,
 * existing bind count and remote flag from the intent. It then sets up the adapter and starts
 * loadScenes on a pool thread, which fills the per-room smart and light scene maps and posts
 * MSG_LOAD_SCENES to the handler. The handler adds a RoomListView header whose onRoomSelected
 * rebuilds the scene lists for the chosen room. Row clicks fold a section, replace the single
 * remote choice and exit, or toggle a scene in selectedScenes, and onBackPressed packs the result.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.home.SceneSelectAdapter2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import executor2.ThreadPoolManager;

/**
 * 混控开关绑定场景页
 */
public class MixSwitchKeyBindSceneActivity extends BaseActivity {

    /**
     * Result extra key under which the non-remote selection list is returned, so callers must read
     * it with this same constant.
     */
    public static final String SELECT_SCENES_KEY = "selectScenes";
    private Device device;
    private ListView listView;
    private LinearLayout emptyLayout;
    /**
     * Scenes chosen so far, edited in place and never reassigned; in remote mode clicks clear it
     * before adding, so it holds at most one scene.
     */
    private ArrayList<Scene> selectedScenes = new ArrayList<>();
    /**
     * When true, exactly one scene is picked and returned under the "scene" extra instead of a
     * list.
     */
    private boolean remoteBind = false;// 遥控器绑定
    private SceneSelectAdapter2 sceneAdapter;
    private SceneDao sceneDao;

    /**
     * Row order is a smart title (type -1), the smart scenes if shown, a light title (type -2),
     * then the light scenes if shown.
     */
    private List<Scene> displayScenes = new ArrayList<>(); //需要显示的场景
    /**
     * Both lists hold only the scenes for the currently selected room and are cleared and refilled
     * on every room selection.
     */
    private List<Scene> lightScenes = new ArrayList<>();
    private List<Scene> smartScenes = new ArrayList<>();
    /**
     * Both maps are filled on the loader thread before MSG_LOAD_SCENES is posted, and are read on
     * the main thread afterwards.
     */
    private HashMap<String, List<Scene>> smartScenesByRoom = new HashMap<String, List<Scene>>(); //智能场景roomId,场景
    private HashMap<String, List<Scene>> lightScenesByRoom = new HashMap<String, List<Scene>>(); //灯光场景roomId,场景

    /**
     * Fold state for the two sections, flipped by tapping a title row; onRoomSelected reads these
     * flags, so a folded section stays folded after a room change.
     */
    private boolean showSmartScenes = true;
    private boolean showLightScenes = true;


    private RoomListView roomListView;  //房间列表
    /**
     * Set to "allRoom" when no floor is selected; it is kept unchanged when a floor is chosen with
     * a null room.
     */
    private String roomId;  //当前选择的房间id
    private Scene remoteScene;  //场景
    /**
     * Defaults to 2 when the extra is missing; only the value 3 enforces the 16-scene cap in
     * checkSceneLimit.
     */
    private int bindActionType; // 绑定操作类型
    private static final int MSG_LOAD_SCENES = 1;
    /**
     * Count of scenes already bound on the switch, added to the current selection when the cap is
     * checked.
     */
    private int bindSize;
    /**
     * Created with the activity on its thread, so work posted from loadScenes runs there; pending
     * messages are dropped in onDestroy.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SCENES:
                    // The room header is built only after the maps are filled, because its
                    // onRoomSelected reads them.
                    setupRoomListView();
                    updateEmptyView();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_select_switch_scene);
        Intent intent = getIntent();
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            bindActionType = intent.getIntExtra("bindActionType", 2);
            bindSize = intent.getIntExtra("bind_size", 0);
            remoteBind = intent.getBooleanExtra("isRemoteBind", false);
            // In remote mode a scene passed by the caller starts as the selected one.
            if (remoteBind) {
                remoteScene = (Scene) intent.getSerializableExtra("scene");
                if (remoteScene != null) {
                    selectedScenes.add(remoteScene);
                }
            }
        }
        listView = (ListView) findViewById(R.id.lv_scene);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_select_empty_scene);
        sceneDao = new SceneDao();
        // Runs after the view lookups because initData sets the adapter on listView.
        initData();
        initListener();
    }


    private void initData() {
        // smartScenes is still empty here, so 0 is passed; real counts arrive later through
        // setScenes.
        sceneAdapter = new SceneSelectAdapter2(this, remoteBind, displayScenes, selectedScenes,
                smartScenes.size(), showSmartScenes, showLightScenes);
        listView.setAdapter(sceneAdapter);
        loadScenes();
    }

    /**
     * 初始化ListView监听
     */
    private void initListener() {
        //ListView的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The scene comes from the row's view tag rather than from the position, so
                // offsets from the header row don't matter; rows without a tagged scene are logged
                // and ignored.
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                if (scene == null) {
                    MyLogger.wlog().i("选择绑定的Scene 为空");
                    return;
                }
                // Negative types mark the title rows built below. The section is rebuilt from the
                // cached room lists without reloading; with smart folded, the rows become [smart
                // title, light title, light scenes...].
                if (scene.getType() < 0) {
                    //点击的类型不是场景
                    if (scene.getType() == (-1)) {
                        //点击的是智能场景的标题
                        showSmartScenes = !showSmartScenes;
                    } else if (scene.getType() == (-2)) {
                        //点击的是灯光场景的标题
                        showLightScenes = !showLightScenes;
                    }
                    displayScenes.clear();
                    Scene smartTitle = new Scene();
                    smartTitle.setSceneName(getString(R.string.intelligent_scene));
                    smartTitle.setType(-1);
                    displayScenes.add(smartTitle);
                    //是否显示智能场景
                    if (showSmartScenes) {
                        displayScenes.addAll(smartScenes);
                    }
                    Scene lightTitle = new Scene();
                    lightTitle.setSceneName(getString(R.string.light_scene));
                    lightTitle.setType(-2);
                    displayScenes.add(lightTitle);
                    //是否显示灯光场景
                    if (showLightScenes) {
                        displayScenes.addAll(lightScenes);
                    }
                    sceneAdapter.setScenes(displayScenes, !(roomId == "allRoom"), smartScenes.size(), showSmartScenes, showLightScenes);
                    sceneAdapter.notifyDataSetChanged();
                    return;
                } else if (remoteBind) {
                    selectedScenes.clear();
                    remoteScene = scene;
                    selectedScenes.add(remoteScene);
                    sceneAdapter.notifyDataSetChanged();
                    onBackPressed();
                } else {
                    // Multi-select toggle: a scene already selected, matched by sceneNo, is
                    // removed; otherwise it is added unless the cap is reached.
                    int index = indexOfScene(selectedScenes, scene);
                    if (index >= 0) {
                        selectedScenes.remove(index);
                    } else {
                        if (checkSceneLimit()) {
                            return;
                        }
                        selectedScenes.add(scene);
                    }
                    sceneAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 判断场景集合中是否包含该场景
     *
     * @param scenes 作为比较的集合
     * @param scene  需要比较的场景
     * @return 索引
     */
    private int indexOfScene(List<Scene> scenes, Scene scene) {
        // Matches on sceneNo rather than object identity, so a reloaded copy of a scene still
        // matches; a null or empty list, a null scene or an empty sceneNo all give -1.
        int index = -1;
        if (scenes == null || scenes.isEmpty() || scene == null) return index;
        String sceneNo = scene.getSceneNo();
        if (StringUtil2.isEmpty(sceneNo)) return index;
        for (int i = 0; i < scenes.size(); i++) {
            if (sceneNo.equals(scenes.get(i).getSceneNo())) {
                return i;
            }
        }
        return index;
    }

    /**
     * 判断同一个开关上绑定的场景是否已达到16，若达到则不能新增
     *
     * @return 是否已经达到16个
     */
    private boolean checkSceneLimit() {
        // Example: with bindSize 10 and 6 scenes selected, 6 + 10 = 16 ≥ 16, so a seventh addition
        // is refused with an error toast. Only additions reach this check, so deselecting is never
        // blocked.
        if (bindActionType == 3 && selectedScenes.size() + bindSize >= 16) {
            ToastUtil.showErrorToast(10365);
            return true;
        }
        return false;
    }

    private void loadScenes() {
        // Database reads run on a pool thread with their own SceneDao. If there is no current
        // family, nothing is posted, so the room header is never built.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                SceneDao sceneDao = new SceneDao();
                List<Scene> scenes = new ArrayList<Scene>();   //所有的场景
                if (!StringUtil2.isEmpty(currentFamilyId)) {
                    // Ordering follows the saved scene-sort preference.
                    List<Scene> _scenes = sceneDao.getSortedScenesByFamily(FamilyHelper.getCurrentFamilyId(), SceneSortPrefs.isSceneSorted());
                    //需要按照房间维度将场景进行分类
                    if (_scenes != null && _scenes.size() >= 0) {
                        scenes.addAll(_scenes);
                    }
                    // Both maps must be complete before the message below is sent, since the main
                    // thread reads them when it handles that message.
                    SceneRoomUtil.groupByRoom(scenes, smartScenesByRoom); //按照房间将智能场景分类
                    SceneUtil.fillScenesByRoom(sceneDao, lightScenesByRoom);// 灯光场景
                    // Removing any pending message first folds repeated loads into a single
                    // rebuild.
                    refreshHandler.removeMessages(MSG_LOAD_SCENES);
                    refreshHandler.sendEmptyMessage(MSG_LOAD_SCENES);
                }
            }

        });
    }

    //刷新显示列表的空布局
    private void updateEmptyView() {
        // onRoomSelected always adds both title rows, so the empty layout shows only until the
        // first room selection fills the list.
        if (displayScenes == null || displayScenes.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 向ListView中添加房间列表
     */
    private void setupRoomListView() {
        // The header starts on the device's room, so the "device" extra must be present or
        // device.getRoomId() fails.
        roomListView = new RoomListView(this, false, device.getRoomId(), true,
                true, true, false) {
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                String familyId = FamilyHelper.getCurrentFamilyId();
                List<Floor> floors = FloorDao.getInstance().findWithSequence(familyId);
                boolean onlyOneFloor = (floors != null) && (floors.size() == 1);
                if (floor != null) {
                    if (room != null) {
                        // The all-rooms entry and the "emptyFloor" placeholder floor take the same
                        // path: roomId becomes the room's id.
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {//所有设备
                            String text;
                            int roomCount = RoomDao.getInstance().getRoomCount(familyId);
                            if (roomCount > 1) {
                                text = FloorRoomUtil.getRoomNameOrDefault(familyId, room.getRoomId(), room.getRoomName());
                            } else {
                                text = getString(R.string.all_room);
                            }
                            roomId = room.getRoomId();
                        } else {
                            String text;
                            if (onlyOneFloor) {
                                text = FloorRoomUtil.getRoomNameOrDefault(familyId, room.getRoomId(), room.getRoomName());
                            } else {
                                String floorName = floor.getFloorName();
                                String roomName = FloorRoomUtil.getRoomNameOrDefault(familyId, room.getRoomId(), room.getRoomName());
                            }
                            roomId = room.getRoomId();
                        }
                    }
                    // For a chosen room, smart scenes are the "allRoom" bucket plus that room's
                    // bucket, while light scenes come only from the room's bucket.
                    displayScenes.clear();
                    smartScenes.clear();
                    lightScenes.clear();
                    if (CollectionUtils.isNotEmptyCollection(smartScenesByRoom.get("allRoom"))) {
                        smartScenes.addAll(smartScenesByRoom.get("allRoom"));
                    }
                    if (CollectionUtils.isNotEmptyCollection(smartScenesByRoom.get(roomId))) {
                        smartScenes.addAll(smartScenesByRoom.get(roomId));
                    }
                    if (CollectionUtils.isNotEmptyCollection(lightScenesByRoom.get(roomId))) {
                        lightScenes.addAll(lightScenesByRoom.get(roomId));
                    }

                } else {
                    //没有选择楼层时显示所有房间的场景
                    String text;
                    // With no floor chosen, every bucket of both maps is merged, so all scenes of
                    // the family are listed.
                    displayScenes.clear();
                    smartScenes.clear();
                    lightScenes.clear();

                    roomId = "allRoom";
                    text = getString(R.string.all_room);
                    Collection<List<Scene>> values = smartScenesByRoom.values();
                    if (CollectionUtils.isNotEmptyCollection(values)) {
                        for (List<Scene> value : values) {
                            smartScenes.addAll(value);
                        }
                    }
                    Collection<List<Scene>> values2 = lightScenesByRoom.values();
                    if (CollectionUtils.isNotEmptyCollection(values2)) {
                        for (List<Scene> value : values2) {
                            lightScenes.addAll(value);
                        }
                    }
                }
                // Both lists are sorted by createTime ascending, for example 300, 100, 200 becomes
                // 100, 200, 300.
                Collections.sort(smartScenes, new Comparator<Scene>() {
                    @Override
                    public int compare(Scene o1, Scene o2) {
                        return new Long(o1.getCreateTime()).compareTo(new Long(o2.getCreateTime()));
                    }
                });
                Collections.sort(lightScenes, new Comparator<Scene>() {
                    @Override
                    public int compare(Scene o1, Scene o2) {
                        return new Long(o1.getCreateTime()).compareTo(new Long(o2.getCreateTime()));
                    }
                });
                // smartScenes is reassigned to the returned list, with system scenes moved first,
                // so the count passed to the adapter below is taken from the new list. Light
                // scenes keep their createTime order.
                smartScenes = sceneDao.sortSystemScenesFirst(smartScenes, SceneSortPrefs.isSceneSorted());
                // The rows are built the same way as in the title-click handler, so both paths
                // give the same layout.
                Scene smartTitle = new Scene();
                smartTitle.setSceneName(getString(R.string.intelligent_scene));
                smartTitle.setType(-1);
                displayScenes.add(smartTitle);
                if (showSmartScenes) {
                    displayScenes.addAll(smartScenes);
                }

                Scene lightTitle = new Scene();
                lightTitle.setSceneName(getString(R.string.light_scene));
                lightTitle.setType(-2);
                displayScenes.add(lightTitle);
                //是否显示灯光场景
                if (showLightScenes) {
                    displayScenes.addAll(lightScenes);
                }


                // The current smart count goes to the adapter together with the fold flags.
                sceneAdapter.setScenes(displayScenes, !(roomId == "allRoom"), smartScenes.size(), showSmartScenes, showLightScenes);
                sceneAdapter.notifyDataSetChanged();
                updateEmptyView();
            }
        };
        // The room selector becomes the list's first row and scrolls with the scenes.
        listView.addHeaderView(roomListView);
    }

    @Override
    public void onBarLeftClick(View v) {
        // The title-bar back button returns the same result as the system back key.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // Every exit returns RESULT_OK, even with no change. Remote mode returns the single scene,
        // which may be null if none was passed or chosen; otherwise the whole list goes under
        // SELECT_SCENES_KEY.
        Intent intent = new Intent();
        if (remoteBind) {
            intent.putExtra("scene", remoteScene);
        } else {
            intent.putExtra(SELECT_SCENES_KEY, selectedScenes);
        }
        MyLogger.commLog().d("onBackPressed() - selectedScenes" + selectedScenes);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            // Drops a pending MSG_LOAD_SCENES so the header isn't built after the activity is
            // destroyed.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }
}
