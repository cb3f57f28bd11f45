/*
 * Lets the user choose up to four common scenes for a room. The room and its current common list
 * come in through the intent, and all candidate scenes come from RoomScenePresenter.
 * SceneSelectAdapter receives that same common list, so rows show edits as soon as they are
 * redrawn. Each row tap toggles its checkbox and moves the scene between sceneList (checked) and
 * selectedScenes (unchecked). The navigation bar's right button saves and then closes the screen.
 */
package com.zenlavex.homemate.device.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @说明:设置常用场景
 */
public class EditCommonSceneActivity extends BaseActivity {
    private NavigationBar navigationBar;//标题栏
    private ListView sceneListView;//场景列表
    private LinearLayout emptyLayout;//空视图
    /**
     * Checking a scene is refused once sceneList already holds this many.
     */
    public static final int MAX_COMMON_SCENE_COUNT = 4;

    /**
     * A null or empty list shows the empty layout instead of the list.
     */
    private List<Scene> commonScenes = new ArrayList<>();// 可选场景列表
    private SceneSelectAdapter sceneAdapter;
    /**
     * Size of the incoming list, compared in saveChanges to detect a change.
     */
    private int originalCount = 0;// 旧的常用场景数量
    private String roomId;// 房间ID
    private Room room;// 房间信息
    /**
     * Edited in place by row taps; the adapter holds the same list to mark checked rows.
     */
    private List<Scene> sceneList; // 房间的常用场景列表
    private RoomScenePresenter commonSceneManager;

    /**
     * Entries are kept unique by sceneNo through findSceneIndex.
     */
    private List<Scene> selectedScenes = new ArrayList<>(); // 取消选中的场景列表

    private void addToSelectedList(Scene scene) {
        // Adding is skipped when a scene with the same sceneNo is already present.
        int index = findSceneIndex(selectedScenes, scene);
        if (index < 0) {
            selectedScenes.add(scene);
        }
    }

    private void removeFromSelectedList(Scene scene) {
        int index = findSceneIndex(selectedScenes, scene);
        if (index >= 0) {
            selectedScenes.remove(scene);
        }
    }

    private void saveCommonScenes(List<Scene> scenes) {
        // A null or empty list leaves the presenter uncalled.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        commonSceneManager.saveScenes(scenes, roomId);
    }

    /**
     * 保存更改
     */
    private void saveChanges() {
        // Nothing is saved when no scene was unchecked and the count is unchanged. For example,
        // unchecking a scene and checking it again leaves selectedScenes empty and the size back
        // at originalCount.
        if (selectedScenes.isEmpty() && originalCount == sceneList.size()) {
            return;
        }
        // First the sorted checked list goes to deleteScenes, then the unchecked scenes go to
        // saveScenes, then the room is trimmed and the "scene" event is posted.
        sortAndStore(sceneList);
        saveCommonScenes(selectedScenes);

        // 清理房间下的场景
        if (commonSceneManager != null) {
            commonSceneManager.trimRoomScenes(roomId);
        }
        // 发送通知
        ViewEvent.postViewEvent("scene");
    }

    /**
     * 在场景列表中查找指定场景的索引
     *
     * @param scenes 场景列表
     * @param target 目标场景
     * @return 索引位置，未找到返回-1
     */
    private int findSceneIndex(List<Scene> scenes, Scene target) {
        // Matching uses sceneNo only and returns the first hit; a null or empty list, a null
        // target or an empty target sceneNo all give -1.
        if (scenes == null || scenes.isEmpty() || target == null) {
            return -1;
        }

        String targetId = target.getSceneNo();
        if (StringUtil2.isEmpty(targetId)) {
            return -1;
        }

        for (int i = 0; i < scenes.size(); i++) {
            if (targetId.equals(scenes.get(i).getSceneNo())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 检查场景数量是否超过限制
     *
     * @return true表示已达上限
     */
    private boolean checkSceneLimit() {
        // size greater than 3 means 4 or more, so with the limit of 4 a fifth scene cannot be
        // checked.
        if (sceneList.size() > MAX_COMMON_SCENE_COUNT - 1) {
            ToastUtil.showToast(R.string.room_common_scene_list_max);
            return true;
        }
        return false;
    }

    /**
     * 按照场景顺序或创建时间升序排序后保存
     *
     * @param scenes
     */
    private void sortAndStore(List<Scene> scenes) {

        MyLogger.kLog().i("保存房间" + roomId + "的常用情景");
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        // The sort key is sceneSequence when SceneSortPrefs reports sorting, otherwise createTime,
        // in ascending order either way. Equal keys compare as 0, and Collections.sort is stable,
        // so ties keep their current order.
        if (SceneSortPrefs.isSceneSorted()) {
            Collections.sort(scenes, new Comparator<Scene>() {

                @Override
                public int compare(Scene scene, Scene scene1) {
                    if (scene.getSceneSequence() > scene1.getSceneSequence()) {
                        return 1;
                    } else if (scene.getSceneSequence() == scene1.getSceneSequence()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        } else {
            Collections.sort(scenes, new Comparator<Scene>() {

                @Override
                public int compare(Scene scene, Scene scene1) {
                    if (scene.getCreateTime() > scene1.getCreateTime()) {
                        return 1;
                    } else if (scene.getCreateTime() == scene1.getCreateTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        MyLogger.wlog().i(scenes.size());
        // The presenter gets the whole list, now in sorted order, together with the room id.
        commonSceneManager.deleteScenes(scenes, roomId);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Both extras are required: a missing room or list makes the next dereference throw.
        room = (Room) intent.getSerializableExtra("room");
        roomId = room.getRoomId();
        sceneList = (List<Scene>) intent.getSerializableExtra("room_common_scene_list");
        originalCount = sceneList.size();
        // The presenter is created before the adapter because the candidate list comes from it.
        commonSceneManager = new RoomScenePresenter(this);
        commonScenes = commonSceneManager.getScenes();
        sceneAdapter = new SceneSelectAdapter(this, commonScenes, sceneList);
        sceneListView.setAdapter(sceneAdapter);
        if (commonScenes == null || commonScenes.size() == 0) {
            sceneListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            sceneListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The scene is read from the tag that SceneSelectAdapter sets on every row in
                // getView.
                Scene scene = (Scene) view.getTag(R.id.tag_scene);
                CheckBox checkBox = view.findViewById(R.id.cb_select_scene);
                // 控制常用场景数量上限
                if (!checkBox.isChecked() && checkSceneLimit()) {
                    return;
                }
                // After performClick, isChecked reports the new state that the branches below act
                // on.
                checkBox.performClick(); // 触发实际选择状态变化
                if (checkBox.isChecked()) {
                    // 选中状态：加入常用场景列表
                    int sceneIndex = findSceneIndex(sceneList, scene);
                    if (sceneIndex < 0) {
                        sceneList.add(scene);
                    }
                    removeFromSelectedList(scene);
                } else {
                    // 未选中状态：从常用场景列表移除
                    int sceneIndex = findSceneIndex(sceneList, scene);
                    if (sceneIndex >= 0) {
                        sceneList.remove(sceneIndex);
                    }
                    addToSelectedList(scene);
                }
            }
        });
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        saveChanges();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scene);
        sceneListView = findViewById(R.id.lv_common_scene);
        emptyLayout = findViewById(R.id.ll_empty_scene);
        navigationBar = findViewById(R.id.nb);
        // The back text color follows the current theme color.
        navigationBar.setLeftTextColor(ThemeDrawables.getInstance().getTopicColorInt());
        initData();
        initListener();
    }
}
