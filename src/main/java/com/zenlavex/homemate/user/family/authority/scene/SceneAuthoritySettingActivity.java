/*
 * Lets the user choose which family scenes a member may use, filtered by room, and either returns
 * the choice to the caller or sends it to the server first. onCreate reads the incoming selection,
 * room list, family and user from the intent, and onResume runs init. init binds views, loads
 * light and custom scenes on a pool thread and puts a room picker above the list. When loading
 * ends, a main-thread message rebuilds the header and visibility. Picking a room refills
 * filteredScenes, while row clicks edit selectedScenes, and both lists feed the adapter and
 * buildAuthorityItems.
 */
package com.zenlavex.homemate.user.family.authority.scene;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.bo.authority.AuthorityPermission;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneViewDao;
import com.zenlavex.homemate.device.home.SceneListAdapter2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.model.family.ModifyAuthorityUserRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneAuthoritySettingActivity extends BaseActivity {
    public static final int REQUEST_CODE_SCENE = 0x66;
    private SceneListAdapter2 adapter;
    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView saveTextView, tipsTextView;
    /**
     * Mode read from the intent: 2 means the incoming list holds AuthorityScene items and saving
     * goes to the server; any other value, including a missing extra (0), means Scene items and
     * the choice is only returned.
     */
    private int selectType = 0;
    private ArrayList<AuthorityScene> authoritySceneList = null;
    private ArrayList<Scene> sceneList = null;
    /**
     * Holds the checked rows, matched by scene number rather than identity; it is edited in place
     * because the adapter was given this instance.
     */
    private List<SceneViewBean> selectedScenes = new ArrayList<SceneViewBean>(); // Scene rows in SceneView format
    /**
     * Rows shown for the current room filter, possibly with header rows of show type -1; refilled
     * in place for the same reason as selectedScenes.
     */
    private List<SceneViewBean> filteredScenes = new ArrayList<SceneViewBean>();
    /**
     * Filled on the pool thread with family scenes of flags 0 and 1, then each room's scenes of
     * flag 3.
     */
    private List<SceneViewBean> lightScenes = new ArrayList<SceneViewBean>();
    /**
     * Filled on the pool thread with family scenes of flag 2.
     */
    private List<SceneViewBean> customScenes = new ArrayList<SceneViewBean>();
    private ArrayList<String> roomList;
    private NavigationBar navigationBar;
    private String familyId;
    private String userId;
    private ModifyAuthorityUserRequest model;
    private List<AuthorityPermission> authorityItems;
    private SceneViewDao sceneDao;
    private TextView emptyTipTextView;
    private RoomListView roomListView;
    private Floor floor;
    private String roomId;
    private static final int MSG_LOAD_SCENES = 1;
    /**
     * Created on the main thread during field setup, so it runs there; the pool thread in initData
     * posts to it before touching views.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SCENES: {
                    navigationBar.cancelLoadProgressBar();
                    // Rebuilding the header after loading means a room picked from the new header
                    // filters the now filled scene lists.
                    addRoomHeader();
                    updateVisibility();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_authority_setting_activity);
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);
        Serializable sce = getIntent().getSerializableExtra("family_authroity_scene_list_key");
        if (sce != null) {
            // These casts are unchecked, so a list whose element type does not match selectType
            // fails only later, with a ClassCastException when its items are read in initData.
            if (selectType == 2) {
                authoritySceneList = (ArrayList<AuthorityScene>) sce;
            } else {
                sceneList = (ArrayList<Scene>) sce;
            }
        }
        Serializable rom = getIntent().getSerializableExtra("family_authroity_room_list_key");
        if (rom != null) {
            roomList = (ArrayList<String>) rom;
        }
        familyId = getIntent().getStringExtra("family_id_key");
        userId = getIntent().getStringExtra("userId");
        if (StringUtil2.isNotEmpty(familyId)) {
            MyLogger.llog().i("FamilyMemberDetailsActivity currentFamilyId:" + familyId);
        }
    }

    /**
     * Views are looked up first because initData and initListener use navigationBar, listView and
     * saveTextView at once.
     */
    private void init() {
        navigationBar = (NavigationBar) this.findViewById(R.id.nbTitle);
        listView = (ListView) findViewById(R.id.lv_scene);
        saveTextView = findViewById(R.id.save_tv);
        tipsTextView = findViewById(R.id.tv_scene_authority_tips);
        emptyLayout = findViewById(R.id.ll_select_empty_scene);
        emptyTipTextView = findViewById(R.id.tvEmptyTip);

        sceneDao = new SceneViewDao();
        initData();
        // Gives a header right away; the handler replaces it once loading is done.
        addRoomHeader();
        initListener();
    }


    private void initData() {
        navigationBar.showLoadProgressBar();
        // Database reads run off the main thread; all results are merged into the shared lists
        // before the single refresh message is sent.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Room> rooms = RoomDao.getInstance().getRoomsByFamily(familyId);

                SceneViewDao sceneDao = new SceneViewDao();
                List<SceneViewBean> globalScenes = sceneDao.queryByFamilyAndFlags(familyId, 0, 1);
                lightScenes.addAll(globalScenes);

                for (Room room : rooms) {
                    List<SceneViewBean> roomGlobalScenes = sceneDao.queryByFamilyRoomFlag(familyId, room.getRoomId(), 3);
                    lightScenes.addAll(roomGlobalScenes);
                }

                List<SceneViewBean> customScenesFromDao = sceneDao.queryByFamilyAndFlag(familyId, 2);//自定义
                customScenes.addAll(customScenesFromDao);

                // Index by scene number so each incoming selection resolves in one lookup; when
                // numbers repeat, the later bean wins.
                Map<String, SceneViewBean> customSceneMap = new HashMap<>();
                for (SceneViewBean scene : customScenes) {
                    if (scene != null) {
                        customSceneMap.put(scene.getSceneNo(), scene);
                    }
                }

                Map<String, SceneViewBean> globalSceneMap = new HashMap<>();
                for (SceneViewBean scene : lightScenes) {
                    if (scene != null) {
                        globalSceneMap.put(scene.getSceneNo(), scene);
                    }
                }

                if (selectType == 2) {
                    // Type 2 labels the button Save because it triggers the server request; other
                    // types use Confirm.
                    saveTextView.setText(mContext.getResources().getString(R.string.save));
                    if (authoritySceneList != null && authoritySceneList.size() > 0) {
                        for (AuthorityScene authoritySceneTmp : authoritySceneList) {
                            if (authoritySceneTmp != null) {
                                // Light scenes are looked up first, so a number present in both
                                // maps resolves to the light bean; numbers found in neither map
                                // are dropped from the selection.
                                SceneViewBean tmpSelectedScene = globalSceneMap.get(authoritySceneTmp.sceneNo);
                                if (tmpSelectedScene == null) {
                                    tmpSelectedScene = customSceneMap.get(authoritySceneTmp.sceneNo);
                                }
                                if (tmpSelectedScene != null) {
                                    selectedScenes.add(tmpSelectedScene);
                                }
                            }
                        }
                    }
                } else {
                    saveTextView.setText(mContext.getResources().getString(R.string.confirm));
                    if (sceneList != null && sceneList.size() > 0) {
                        for (Scene scene : sceneList) {
                            if (scene != null) {
                                SceneViewBean tmpSelectedScene = globalSceneMap.get(scene.getSceneNo());
                                if (tmpSelectedScene == null) {
                                    tmpSelectedScene = customSceneMap.get(scene.getSceneNo());
                                }
                                if (tmpSelectedScene != null) {
                                    selectedScenes.add(tmpSelectedScene);
                                }
                            }
                        }
                    } else if (filteredScenes != null && filteredScenes.size() > 0) {
                        selectedScenes.addAll(filteredScenes);
                    }
                }
                // Removing a pending message first keeps at most one refresh queued.
                handler.removeMessages(MSG_LOAD_SCENES);
                handler.sendEmptyMessage(MSG_LOAD_SCENES);
            }
        });

        // Created at once, while the pool thread may still be loading; it gets the same two lists
        // that the rest of the activity edits in place.
        adapter = new SceneListAdapter2(this, false, filteredScenes, selectedScenes);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectType == 2) {
                    saveAuthorityUsers();
                } else {
                    saveAndFinish();
                }

            }
        });

        // The view tag gives the row's scene, so the position argument, which the room header
        // shifts, is not needed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SceneViewBean scene = (SceneViewBean) view.getTag(R.id.tag_scene);
                CheckBox selectcb = (CheckBox) view.findViewById(R.id.cb_select_scene);
                if (selectcb != null) {
                    // performClick toggles the box first, so isChecked reports the new state; the
                    // selection then follows it, with no duplicate scene numbers added.
                    selectcb.performClick();
                    if (selectcb.isChecked()) {
                        if (indexOfScene(selectedScenes, scene) < 0) {
                            selectedScenes.add(scene);
                        }
                    } else {
                        int index = indexOfScene(selectedScenes, scene);
                        if (index >= 0) {
                            selectedScenes.remove(index);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the permission items, then hands selectedScenes back to the caller and closes the
     * screen.
     */
    public void saveAndFinish() {
        buildAuthorityItems();
        setResult();
    }

    public void saveAuthorityUsers() {
        // The request is created once and reused on later saves. Its callback dismisses the dialog
        // and returns the selection only on success; a failed or null result leaves the screen
        // open.
        if (model == null) {
            model = new ModifyAuthorityUserRequest() {
                @Override
                public void onResult(BaseEvent result) {
                    SceneAuthoritySettingActivity.this.dismissDialog();
                    if (result != null) {
                        if (((ModifyAuthroityUserEvent) result).isSuccess()) {
                            SceneAuthoritySettingActivity.this.setResult();
                            ToastUtil.showToast(R.string.operation_success);
                        }
                    }
                }
            };
        }
        buildAuthorityItems();
        showDialog();
        // Sends all items from buildAuthorityItems with type 2, covering both granted and withheld
        // scenes.
        model.modifyAuthority(userId, familyId, 2, authorityItems);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not only after onCreate.
        init();
    }

    private void setResult() {
        Intent intent = new Intent();
        Bundle cBundle = new Bundle();
        // Uses the same key as the incoming list, but the result always carries SceneViewBean
        // items; the cast holds because selectedScenes is created as an ArrayList.
        cBundle.putSerializable("family_authroity_scene_list_key", (ArrayList<SceneViewBean>) selectedScenes);
        intent.putExtras(cBundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (model != null) {
            model.cancelRequest();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Each selected scene gives an item with flag true, then each shown row missing from the
     * selection gives one with flag false. Example: shown A, B, C with only A selected yields A
     * true, B false, C false. Rows hidden by the room filter get no item, and the result is also
     * kept in authorityItems.
     */
    private List<AuthorityPermission> buildAuthorityItems() {
        authorityItems = new ArrayList<AuthorityPermission>();
        int index = -1;
        if (selectedScenes != null) {
            for (SceneViewBean scene : selectedScenes) {
                if (scene != null) {
                    AuthorityPermission authorityPermission = new AuthorityPermission();
                    authorityPermission.setValue(scene.getSceneNo());
                    authorityPermission.setFlag(true);
                    authorityItems.add(authorityPermission);
                }
            }
            for (SceneViewBean scene : filteredScenes) {
                index = indexOfScene(selectedScenes, scene);
                if (index < 0) {
                    AuthorityPermission authorityPermission = new AuthorityPermission();
                    authorityPermission.setValue(scene.getSceneNo());
                    authorityPermission.setFlag(false);
                    authorityItems.add(authorityPermission);
                }
            }
        }
        return authorityItems;
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Linear search by scene number, so separately loaded beans for the same scene still match; a
     * null list, null target or empty number gives -1.
     */
    private int indexOfScene(List<SceneViewBean> list, SceneViewBean targetScene) {
        if (list == null || list.isEmpty() || targetScene == null) return -1;
        String targetNo = targetScene.getSceneNo();
        if (StringUtil2.isEmpty(targetNo)) return -1;
        for (int i = 0; i < list.size(); i++) {
            SceneViewBean row = list.get(i);
            if (targetNo.equals(row.getSceneNo())) {
                return i;
            }
        }
        return -1;
    }

    private void updateVisibility() {
        // When the filter leaves no rows, the empty layout shows and the tips and save button
        // hide, so nothing can be saved from an empty list.
        if (CollectionUtils.isEmptyCollection(filteredScenes)) {
            emptyLayout.setVisibility(View.VISIBLE);
            tipsTextView.setVisibility(View.GONE);
            saveTextView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tipsTextView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            saveTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The old header is removed first, so each call leaves one RoomListView above the scenes.
     */
    private void addRoomHeader() {
        if (roomListView != null) {
            listView.removeHeaderView(roomListView);
        }
        roomListView = new RoomListView(this, false, false, true, true, roomList, false, familyId) {
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);

                FloorDao floorDao = FloorDao.getInstance();
                List<Floor> floors = floorDao.findWithSequence(familyId);
                if (floors != null) {
                    floors.size();
                }
                if (floor != null) {
                    if (room != null) {
                        // The all-rooms entry or an empty floor maps to "global"; with a floor but
                        // no room, roomId keeps its previous value.
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            roomId = "global";
                        } else {
                            roomId = room.getRoomId();
                        }
                    }
                    filteredScenes.clear();
                    ArrayList<SceneViewBean> lights = new ArrayList<>();
                    if (CollectionUtils.isNotEmptyCollection(lightScenes)) {
                        for (SceneViewBean scene : lightScenes) {
                            // StringUtil2.matchesRoom compares each scene's room id with the
                            // chosen roomId; lights and customs are kept as separate groups so
                            // they stay in order.
                            if (StringUtil2.matchesRoom(scene.getRoomId(), roomId)) {
                                lights.add(scene);
                            }
                        }
                    }

                    ArrayList<SceneViewBean> customs = new ArrayList<>();
                    if (CollectionUtils.isNotEmptyCollection(customScenes)) {
                        for (SceneViewBean scene : customScenes) {
                            if (StringUtil2.matchesRoom(scene.getRoomId(), roomId)) {
                                customs.add(scene);
                            }
                        }
                    }
                    // Section headers are shown only when both groups have entries
                    SceneViewBean lightHeaderScene = null;
                    SceneViewBean customHeaderScene = null;
                    // Example: 2 light and 0 custom matches give just the 2 light rows; 2 light
                    // and 1 custom give a light header, 2 lights, a custom header and 1 custom, 5
                    // rows in all.
                    if (CollectionUtils.isNotEmptyCollection(lights) && CollectionUtils.isNotEmptyCollection(customs)) {
                        lightHeaderScene = new SceneViewBean();
                        // Header rows are plain beans with show type -1 and a name, mixed into the
                        // same list as the scenes.
                        lightHeaderScene.setShowType(-1);
                        lightHeaderScene.setSceneName(SceneAuthoritySettingActivity.this.getString(R.string.light_scene));

                        customHeaderScene = new SceneViewBean();
                        customHeaderScene.setShowType(-1);
                        customHeaderScene.setSceneName(SceneAuthoritySettingActivity.this.getString(R.string.custom_scene));
                    }
                    if (lightHeaderScene != null) {
                        filteredScenes.add(lightHeaderScene);
                    }
                    filteredScenes.addAll(lights);
                    if (customHeaderScene != null) {
                        filteredScenes.add(customHeaderScene);
                    }
                    filteredScenes.addAll(customs);
                } else {
                    // With no floor, roomId becomes "allRoom" and every loaded scene is shown,
                    // lights then customs, with no headers.
                    filteredScenes.clear();
                    roomId = "allRoom";
                    filteredScenes.addAll(lightScenes);
                    filteredScenes.addAll(customScenes);
                }
                // The flag is false in the all-rooms case set just above and true after a room
                // choice; the adapter then redraws with the refilled list.
                adapter.setScenes(filteredScenes, roomId == "allRoom" ? false : true);
                adapter.notifyDataSetChanged();
                updateVisibility();
            }
        };
        // As a header view it sits above the scene rows and shifts their positions by one.
        listView.addHeaderView(roomListView);
    }

}
