/*
 * Lists the current main uid's scenes from SceneDao in a swipe list, reloaded on every resume,
 * with one red delete button per row. Tapping a row opens SceneActivity with that scene as an
 * extra, and swiping then confirming a popup deletes it through DeleteScene. Any scene that
 * LibSceneTool reports as a system scene from its onOffFlag is refused with a toast. The scenes
 * field is shared by the click handlers and indexed by list position, so refreshList must fill it
 * before clicks arrive. Both add buttons open SceneActivity for a new scene unless 60 or more
 * scenes exist.
 */
package com.zenlavex.homemate;

import com.zenlavex.homemate.common.BaseActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.adapter.SceneManageAdapter;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.model.DeleteScene;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;
import com.zenlavex.homemate.ui.ConfirmAndCancelPopup;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.SceneTool;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理场景的Activity,侧滑删除，点击显示编辑场景Activity。
 */
public class SceneManageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String TAG = SceneManageActivity.class
            .getSimpleName();
    private SwipeMenuListView lvScenes;
    private TextView addScene_tv;
    private SceneManageAdapter sceneManageAdapter;
    //从数据库读取的Scenes
    private List<Scene> scenes;
    private SceneDao mSceneDao;
    private SwipeMenuCreator creator;
    private ConfirmAndCancelPopup mDeletePopup;
    /**
     * Intent extra key under which the Scene to edit is passed to SceneActivity.
     */
    public static final String SCENE = "scene";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_manage);
        findViews();
        init();
    }

    /**
     * Both the empty-view add button and the header add button are routed to this activity's
     * onClick, and the list shows empty_ll while the adapter holds no rows.
     */
    private void findViews() {
        lvScenes = (SwipeMenuListView) findViewById(R.id.lvScenes);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.empty_ll);
        TextView add_tip_tv = (TextView) findViewById(R.id.add_tip_tv);
        TextView add_tv = (TextView) findViewById(R.id.add_tv);
        add_tip_tv.setText(R.string.scene_empty_tip);
        add_tv.setText(R.string.scene_empty_add);
        add_tv.setOnClickListener(this);
        lvScenes.setEmptyView(emptyView);
        addScene_tv = (TextView) findViewById(R.id.addScene_tv);
        addScene_tv.setOnClickListener(this);
    }

    /**
     * Counts scenes whose onOffFlag is 0 or 1 and returns the positions 0..count-1, not the
     * positions of those scenes; e.g. flags [2,0,1,5] give a count of 2 and the list [0,1]. Null
     * or empty scenes give an empty list.
     */
    private List<Integer> getFamilySceneIndex() {
        List<Integer> integers = new ArrayList<>();
        if (scenes != null && !scenes.isEmpty()) {
            int index = 0;
            int size = scenes.size();
            Scene scene;
            for (int i = 0; i < size; i++) {
                scene = scenes.get(i);
                int onOffFlag = scene.getOnOffFlag();
                switch (onOffFlag) {
                    case 0:
                    case 1:
                        index++;
                        break;
                }
            }
            for (int i = 0; i < index; i++) {
                integers.add(i);
            }
        }
        return integers;
    }

    private void init() {
        mSceneDao = new SceneDao();
        lvScenes.setOnItemClickListener(this);
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // Every swipe row gets this single delete item, so menu index is always that item.
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                int width = getResources().getDimensionPixelSize(R.dimen.swipe_button_width);
                deleteItem.setWidth(width);
                deleteItem.setTitle(getString(R.string.delete));
                // Converts the pixel text size to sp for setTitleSize, e.g. 42 px with
                // scaledDensity 3.0 gives 14.
                deleteItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_normal) / getResources()
                        .getDisplayMetrics().scaledDensity));
                deleteItem.setTitleColor(getResources().getColor(R.color.font_black));
                menu.addMenuItem(deleteItem);
            }
        };
        lvScenes.setMenuCreator(creator);
        lvScenes.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes scenes, which holds the same list the adapter shows because
                // refreshList assigns both from one query.
                Scene scene = scenes.get(position);
                if (com.zenlavex.homemate.util.LibSceneTool.isSystemScene(scene.getOnOffFlag())) {
                    ToastUtil.showToast(mContext, R.string.scene_delete_system_error);
                } else {
                    showDeleteScenePopup(scene);
                }
                return false;
            }
        });
    }

    /**
     * Reloading on resume picks up scenes added, edited or deleted in SceneActivity after
     * returning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * 刷新场景列表
     */
    private void refreshList() {
        List<Scene> curScenes = mSceneDao.selAllScenes(currentMainUid);
        LogUtil.d(TAG, "refreshList()-curScenes:" + curScenes);
        // The header add button is hidden while the list is empty, since the empty view then
        // supplies its own add button.
        addScene_tv.setVisibility(curScenes.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // The adapter is created once and later refreshed in place, so the list keeps its adapter
        // across resumes.
        if (sceneManageAdapter == null) {
            sceneManageAdapter = new SceneManageAdapter(mContext, curScenes);
            lvScenes.setAdapter(sceneManageAdapter);
        } else {
            sceneManageAdapter.refresh(curScenes);
        }
        // Assigned after the adapter update so click positions and the enable indexes below use
        // the new list.
        scenes = curScenes;
        lvScenes.setEnableIndexs(getFamilySceneIndex());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 场景数量已达上限时提示
        if (scenes != null && scenes.size() >= 60) {
            String errorInfo = ErrorMessage.getError(mContext, 333);
            new ConfirmAndCancelPopup() {
                @Override
                public void confirm() {
                    dismiss();
                }
            }.showPopup(mContext, errorInfo, getString(R.string.know), null);
        }else {
            startActivity(new Intent(this,SceneActivity.class));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Scene scene = scenes.get(position);
        LogUtil.d(TAG, "onItemClick()-scene:" + scene);
        // System scenes cannot be edited, only reported by a toast.
        if (com.zenlavex.homemate.util.LibSceneTool.isSystemScene(scene.getOnOffFlag())) {
            ToastUtil.showToast(mContext, R.string.scene_modify_system_error);
        } else {
            Intent intent = new Intent(mContext, SceneActivity.class);
            intent.putExtra(SCENE, scene);
            startActivity(intent);
        }
    }

    /**
     * The popup is kept in mDeletePopup so the delete result callback can close it.
     */
    private void showDeleteScenePopup(final Scene scene) {
        mDeletePopup = new ConfirmAndCancelPopup() {
            @Override
            public void confirm() {
                doDeleteScene(scene);
            }
        };
        mDeletePopup.showPopup(mContext, String.format(getString(R.string.scene_delete_content), scene.getSceneName()),
                getString(R.string.delete), getString(R.string.cancel));
    }

    private void doDeleteScene(final Scene scene) {
        // Checks the system flag again before sending the delete request.
        if(com.zenlavex.homemate.util.LibSceneTool.isSystemScene(scene.getOnOffFlag())){
            ToastUtil.showToast(mContext,R.string.scene_delete_system_error);
        }else{
            // The progress dialog shown here is dismissed only in the result callback.
            showDialog();
            new DeleteScene(mContext) {
                @Override
                public void onDeleteSceneResult(String uid, String sceneId, int result) {
                    // Unregisters this callback object on its first result so it receives no later
                    // events.
                    unregisterEvent(this);
                    LogUtil.d(TAG, "onDeleteSceneResult()-uid:" + uid + ",sceneId:" + sceneId + ",result:" + result);
                    if (mDeletePopup != null && mDeletePopup.isShowing())
                        mDeletePopup.dismiss();
                    dismissDialog();
                    // Only result 0 reloads the list; any other result just closes the popup and
                    // dialog.
                    if (result == 0) {
                        refreshList();
                    }
                }
            }.delete(currentMainUid,userName, scene.getSceneNo());
        }
    }
}
