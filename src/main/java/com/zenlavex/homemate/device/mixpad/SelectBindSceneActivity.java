/*
 * Lets the user pick scenes to bind to a panel device, and either reports the picks to the Flutter
 * host or sends them as an authorization request. onCreate reads the intent extras and starts a
 * background load. That load groups the family's scene views by room id in roomScenesMap, drops
 * scenes that are already authorized, and posts MSG_REFRESH. The handler then builds the room
 * picker header, and each room choice rebuilds displayedScenes from the map, minus excluded ids.
 * List taps toggle selectedScenes within a per-model count limit and update the "finish" button,
 * whose click path depends on the device model.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneViewBean;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SceneViewDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.device.home.SceneListAdapter2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.RoomListView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pullloadview.util.DensityUtil;

import executor2.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectBindSceneActivity extends BaseActivity {
    /**
     * Used both as the request code passed to sendDeleteRequest and as the activity result code
     * set on success.
     */
    private static final int RESULT_SCENES_SAVED = 2;
    private static final int MSG_REFRESH = 1;
    private TextView rightTextView;
    private ListView sceneListView;
    private LinearLayout emptyLayout;
    private RelativeLayout selectRoomLayout;
    private RoomListView roomListView;
    private SceneListAdapter2 adapter;
    private AuthorityOperation authorityListener;
    private Device device;
    private TextView titleTextView;
    private TextView emptyTipTextView;
    private View barLayout;
    private String currentRoomId;
    /**
     * Scenes currently shown for the chosen room. buildRoomHeader replaces this reference with a
     * new filtered list and hands it to the adapter again.
     */
    private List<SceneViewBean> displayedScenes = new ArrayList<>();
    /**
     * Scenes the user has ticked, matched by scene number through indexOfScene so that no scene
     * appears twice. It is returned as the "authority_list" extra on success.
     */
    private ArrayList<SceneViewBean> selectedScenes = new ArrayList<>();
    /**
     * 已授权的场景列表
     */
    private List<Scene> authorityScenes = new ArrayList<>();
    /**
     * Scene views keyed by room id, filled on the pool thread in loadScenes. The key "global" is
     * what buildRoomHeader looks up for the all-room or empty-floor selection.
     */
    private HashMap<String, List<SceneViewBean>> roomScenesMap = new HashMap<>();
    /**
     * Created at field initialisation, so it runs on the thread that builds the activity. This
     * lets loadScenes hand the UI work back from its pool thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Builds the room picker only after roomScenesMap is filled, because the picker's
                // selection callback reads from that map.
                case MSG_REFRESH:
                    buildRoomHeader();
                    updateEmptyView();
                    break;
            }
        }
    };
    /**
     * Scene numbers from the "showSceneIdList" extra. They are hidden from the list and also count
     * toward the selection limit. The value is null when the extra is absent, which is why every
     * use checks for null.
     */
    private ArrayList<String> excludedSceneIds = new ArrayList<>();
    private int maxSelectableScenes = 6;
    private ObjectLimit objectLimit;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_tv:
                // The button keeps this listener from onCreate even with nothing selected, so this
                // check keeps an empty selection from doing anything.
                if (!CollectionUtils.isEmptyCollection(selectedScenes)) {
                    // These two models report the picks to the Flutter host and close at once;
                    // every other device goes through the authority request, whose outcome arrives
                    // in authorityListener.
                    if (ProductManager.getInstance().isModelH2(device) || ProductManager.getInstance().isModelK2Device(device)) {
                        //通过Flutter消息上报所选场景
                        List<String> sceneList = new ArrayList<>();
                        for (SceneViewBean sceneBean : selectedScenes) {
                            if (sceneBean != null) sceneList.add(sceneBean.getSceneNo());
                        }
                        HashMap<String, Object> messageMap = new HashMap<>();
                        messageMap.put("showScenesArr", sceneList);
                        HashMap<String, Object> message = new HashMap<>();
                        message.put("namespace", "rotateMixPad_addScene_report");
                        message.put("message", new Gson().toJson(messageMap));
                        FlutterMessage.getInstance().sendToHost(message);
                        finish();
                    } else {
                        // authorityListener is assigned at the end of onCreate, so it is already
                        // set by the time a click can arrive here.
                        if (device != null)
                            authorityListener.sendDeleteRequest(device.getUid(), familyId, RESULT_SCENES_SAVED, buildAuthorityList());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bind_scene);
        initStatusBar(findViewById(R.id.status_bar));
        rightTextView = (TextView) findViewById(R.id.right_tv);
        rightTextView.setTextColor(getResources().getColor(R.color.gray_shallow));
        rightTextView.setOnClickListener(this);
        sceneListView = (ListView) findViewById(R.id.lv_scene);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_select_empty_scene);
        selectRoomLayout = (RelativeLayout) findViewById(R.id.selectRoom_ll);
        barLayout = findViewById(R.id.bar_rl);

        titleTextView = (TextView) findViewById(R.id.title_tv);
        emptyTipTextView = (TextView) findViewById(R.id.tvEmptyTip);
        selectRoomLayout.setOnClickListener(this);
        // initData needs sceneListView already found, because it attaches the adapter to it.
        initData();

        initListener();

        authorityListener = new AuthorityOperation() {

            @Override
            public void onRequestResult(final BaseEvent event, final List<BaseAuthority> authorities) {
                if (!isFinishingOrDestroyed()) {
                    // On success, the selected scene views go back to the caller with result code
                    // 2, and the screen closes.
                    if (event.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("authority_list", selectedScenes);
                        setResult(RESULT_SCENES_SAVED, intent);
                        finish();
                    } else {
                        // A result code of 8 shows a single-button dialog with the offline tips
                        // instead of the generic error toast.
                        if (event.getResult() == 8) {
                            CustomizeDialog customizeDialog = new CustomizeDialog(SelectBindSceneActivity.this);
                            customizeDialog.isTitleShow(false);
                            customizeDialog.setContentPadding(DensityUtil.dp2px(20.0F), DensityUtil.dp2px(16.0F), DensityUtil.dp2px(20.0F), DensityUtil.dp2px(16.0F));
                            customizeDialog.setContentTextColor("#000000");
                            customizeDialog.showSingleKnowBtnDialog(getString(R.string.mixpad_offline_tips), true);
                        } else {
                            ToastUtil.showEventError(event);
                            // For pending result codes, every activity except MainActivity is
                            // closed after the toast.
                            if (ResultCodes2.isPendingCode(event.getResult())) {
                                //关闭主界面以外的界面
                                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                            }
                        }
                    }
                }
            }

        };
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The extra keys, including "object_limint", must match what the caller puts into the
        // intent.
        device = (Device) getIntent().getSerializableExtra("device");
        excludedSceneIds = getIntent().getStringArrayListExtra("showSceneIdList");
        objectLimit = (ObjectLimit) getIntent().getSerializableExtra("object_limint");
        // If the limit is missing, it is loaded in the background. Until that finishes,
        // objectLimit stays null and the generic limit check in onItemClick is skipped.
        ensureObjectLimit();
        Serializable authorityList = getIntent().getSerializableExtra("authority_list");
        // The authorized scenes are removed from the list in loadScenes, and they still count
        // toward the selection limit.
        if (null != authorityList) authorityScenes = (ArrayList<Scene>) authorityList;
        // Runs asynchronously. The adapter below starts with an empty displayedScenes, which is
        // filled once the room header reports a selection.
        loadScenes();
        adapter = new SceneListAdapter2(this, false, displayedScenes, selectedScenes);
        sceneListView.setAdapter(adapter);
    }

    private void initListener() {
        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the scene bound to the row view through the tag R.id.tag_scene. Rows
                // without a scene or checkbox, such as the room header, are ignored.
                SceneViewBean scene = (SceneViewBean) view.getTag(R.id.tag_scene);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_scene);
                if (null != scene && null != checkBox) {
                    // The checkbox is toggled first, and its new state decides whether this tap
                    // adds or removes the scene.
                    checkBox.performClick();
                    if (checkBox.isChecked()) {
                        // The limit counts already-authorized scenes, current selections and
                        // excluded ids together. For example, an H2 device with 1 authorized, 2
                        // selected and 1 excluded gives 4, which reaches the limit of 4, so the
                        // tick is undone.
                        int count = authorityScenes != null ? authorityScenes.size() : 0;
                        int selectedCount = selectedScenes != null ? selectedScenes.size() : 0;
                        count += selectedCount;
                        if (excludedSceneIds != null)
                            count += excludedSceneIds.size();
                        // The checks run in order and the first match wins: 4 for the H2/K2
                        // models, 6 for the two listed types, 12 for 114K1, then the object limit
                        // from the intent or the database.
                        if ((ProductManager.getInstance().isModelH2(device) || ProductManager.getInstance().isModelK2Device(device))
                                && count >= 4) {
                            ToastUtil.showMessage(getString(R.string.add_scene_reach_limit));
                            checkBox.setChecked(false);
                        } else if ((ProductManager.getInstance().isType114V2(device) || ProductManager.getInstance().isType510Sub440(device))
                                && count >= 6) {
                            ToastUtil.showMessage(String.format(getString(R.string.scenes_maxinum), 6));
                            checkBox.setChecked(false);
                        } else if (ProductManager.getInstance().isType114K1(device) && count >= 12) {
                            //114K1添加场景上限为12个
                            ToastUtil.showMessage(String.format(getString(R.string.scenes_maxinum), 12));
                            checkBox.setChecked(false);
                        } else if (objectLimit != null && count >= objectLimit.getCount()) {
                            ToastUtil.showMessage(String.format(getString(R.string.scenes_maxinum), objectLimit.getCount()));
                            checkBox.setChecked(false);
                        } else if (indexOfScene(selectedScenes, scene) < 0) {
                            //不存在，则添加
                            selectedScenes.add(scene);
                        }
                    } else {
                        //选中的列表中存在，则从选中列表中移除
                        int index = indexOfScene(selectedScenes, scene);
                        if (index >= 0) {
                            selectedScenes.remove(index);
                        }
                    }
                    // With a non-empty selection, the button reads finish(n) in the theme colour
                    // and is clickable. With an empty one, the click listener is removed and the
                    // text goes back to grey.
                    if (!CollectionUtils.isEmptyCollection(selectedScenes)) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(getString(R.string.finish)).append("(").append(selectedScenes.size()).append(")");
                        rightTextView.setOnClickListener(SelectBindSceneActivity.this);
                        rightTextView.setText(stringBuffer.toString());
                        rightTextView.setTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                    } else {
                        rightTextView.setOnClickListener(null);
                        rightTextView.setText(getString(R.string.finish));
                        rightTextView.setTextColor(getResources().getColor(R.color.gray_shallow));
                    }
                }
            }
        });
    }

    /**
     * Removes, in place, every scene view whose scene number matches an entry in authorityScenes.
     * With no authorized scenes, the list is left unchanged.
     */
    private void removeAuthorizedScenes(List<SceneViewBean> scenes) {
        List<String> objIds = new ArrayList<>();
        if (authorityScenes != null) {
            for (Scene scene : authorityScenes) {
                objIds.add(scene.getSceneNo());
            }
        }
        if (scenes != null) {
            Iterator<SceneViewBean> iterator = scenes.iterator();
            while (iterator.hasNext()) {
                Scene scene = iterator.next();
                if (objIds.contains(scene.getSceneNo())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 确保有ObjectLimit，如果没有则去查询
     */
    private void ensureObjectLimit() {
        if (objectLimit == null) {
            MyLogger.wlog().i("是物模型的MixPad，传输的objectLimitScene为空，查询一下数据库");
            // Runs on a pool thread, so objectLimit is assigned later, off the UI thread.
            ThreadPoolManager.getInstance().submitPool4(() -> queryObjectLimit());
        }
    }

    /**
     * Linear search by scene number. It returns -1 for a null or empty list, a null scene, or a
     * scene with an empty number; otherwise it returns the first match.
     */
    private int indexOfScene(List<SceneViewBean> scenes, SceneViewBean scene) {
        int index = -1;
        if (scenes != null && !scenes.isEmpty() && scene != null) {
            String sceneNo = scene.getSceneNo();
            if (!StringUtil2.isEmpty(sceneNo)) {
                for (int i = 0; i < scenes.size(); i++) {
                    if (sceneNo.equals(scenes.get(i).getSceneNo())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    private void queryObjectLimit() {
        // Looks up the "scene" limit for this device.
        objectLimit = DeviceItemHelper.findObjectLimit(device, "scene");
        MyLogger.wlog().i("查询结果，objectLimitScene=" + objectLimit);
    }

    /**
     * 加载场景列表
     */
    private void loadScenes() {
        // Database reads happen on a pool thread; the handler message below brings the UI update
        // back to the handler's thread.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String familyId = FamilyHelper.getCurrentFamilyId();
                SceneDao sceneDao = new SceneDao();
                //获取排序后的场景列表
                DeviceDao2 deviceDao = DeviceDao2.getInstance();
                List<Scene> sortedScenes = null;
                List<Scene> allScenes = new ArrayList<>();
                if (!StringUtil2.isEmpty(familyId)) {
                    sortedScenes = sceneDao.getSortedScenes(familyId, RoomScenePresenter.canShowDefaultScene(deviceDao, familyId), SceneSortPrefs.isSceneSorted());
                    if (sortedScenes != null && sortedScenes.size() > 0) {
                        for (Scene scene : sortedScenes) {
                            if (scene.getOnOffFlag() == 3 && scene.getType() != 0) {
                                continue;
                            }
                            allScenes.add(scene);
                        }
                    }
                }
                // The scene views come from the current family filtered by the flags 0, 1 and 2.
                // After authorized scenes are removed, they are grouped by room id into
                // roomScenesMap.
                List<SceneViewBean> sceneViews = new SceneViewDao().queryByFamilyAndFlags(FamilyPrefs.getCurrentFamilyId(),
                        0, 1, 2);
                removeAuthorizedScenes(sceneViews);
                Iterator<SceneViewBean> iterator = sceneViews.iterator();
                while (iterator.hasNext()) {
                    SceneViewBean sceneViewBean = iterator.next();
                    // Scenes sharing a room id are appended to one list. For example, two scenes
                    // in room "r1" end up as a single list of two under "r1".
                    List<SceneViewBean> scenes = roomScenesMap.get(sceneViewBean.getRoomId());
                    if (scenes == null)
                        scenes = new ArrayList<>();
                    scenes.add(sceneViewBean);
                    roomScenesMap.put(sceneViewBean.getRoomId(), scenes);
                }

                // Drops any refresh still queued, so that only one header rebuild follows this
                // load.
                handler.removeMessages(MSG_REFRESH);
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    /**
     * Builds one BaseAuthority per selected scene, holding its scene number with isAuthorized set
     * to 1. For an empty selection, the list is empty.
     */
    private List<BaseAuthority> buildAuthorityList() {
        List<BaseAuthority> authorities = new ArrayList<>();
        if (null != selectedScenes) {
            for (Scene scene : selectedScenes) {
                BaseAuthority authorityBean = new BaseAuthority();
                authorityBean.objId = scene.getSceneNo();
                authorityBean.isAuthorized = 1;
                authorities.add(authorityBean);
            }
        }
        return authorities;
    }

    /**
     * 更新当前页面空视图的显示与否
     */
    private void updateEmptyView() {
        // Shows the empty layout when no scenes are displayed; otherwise it shows the list and
        // hides the empty layout.
        if (CollectionUtils.isEmptyCollection(displayedScenes)) {
            //没有场景时显示空视图
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (CollectionUtils.isEmptyCollection(displayedScenes)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                sceneListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    private void buildRoomHeader() {
        // Removes the previous header first, so that each rebuild leaves only one room picker
        // above the list.
        if (roomListView != null) {
            sceneListView.removeHeaderView(roomListView);
        }
        (roomListView = new RoomListView(this, false, true, true, true, false) {
            @Override
            protected void onRoomSelected(Floor floor, Room room) {
                super.onRoomSelected(floor, room);
                MyLogger.commLog().d("onRoomSelected()-floor:" + floor + ",room:" + room);
                // With a floor, the scenes for one key are shown: "global" for the all-room or
                // empty-floor choice, or else the room's id. If room is null, currentRoomId keeps
                // its previous value.
                if (null != floor) {
                    if (null != room) {
                        if ("allRoom".equals(room.getRoomId()) || "emptyFloor".equals(floor.getFloorId())) {
                            currentRoomId = "global";
                        } else {
                            currentRoomId = room.getRoomId();
                        }
                    }
                    displayedScenes.clear();
                    if (CollectionUtils.isNotEmptyCollection(roomScenesMap.get(currentRoomId))) {
                        displayedScenes.addAll(roomScenesMap.get(currentRoomId));
                    }
                } else {
                    // With no floor, the scenes from every room in roomScenesMap are merged, in
                    // the map's iteration order.
                    displayedScenes.clear();
                    currentRoomId = "allRoom";
                    Collection<List<SceneViewBean>> values = roomScenesMap.values();
                    if (CollectionUtils.isNotEmptyCollection(values)) {
                        for (List<SceneViewBean> value : values) {
                            displayedScenes.addAll(value);
                        }
                    }

                }

                // Excluded scene numbers are removed after the room choice, so they never appear
                // whatever room is picked.
                List<SceneViewBean> newList = new ArrayList<>();
                for (SceneViewBean scene : displayedScenes) {
                    if (excludedSceneIds != null && excludedSceneIds.contains(scene.getSceneNo())) {
                        continue;
                    }
                    newList.add(scene);
                }
                displayedScenes = newList;
                // The second argument tells the adapter whether the choice is something other than
                // the all-rooms case.
                adapter.setScenes(displayedScenes, currentRoomId != "allRoom");
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }).setRootLayoutMargin(8);
        sceneListView.addHeaderView(roomListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears the queued MSG_REFRESH, so the header is not rebuilt after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
