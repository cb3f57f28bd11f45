/*
 * Keeps a scene's name, room, icon number and photo file, plus its task list, while the user edits
 * them. Saving takes two steps: first the scene itself through an add or modify request, then, if
 * the tasks differ from the saved binds, the tasks through SceneBindPersenter. The presenter's
 * bind result then reports success or failure to the callback. Tasks come from the launch
 * arguments in onCreateView and from the base class's picker hooks. Each becomes a SceneBind
 * carrying the host uid, user name, a fresh item id and the edited scene's number, which is empty
 * for a new or copied scene. The edited scene is read lazily from the "scene" argument unless
 * setScene supplied one, and a copy is treated as new throughout.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.device.bind.BaseSelectDeviceActionsFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddSceneRequest;
import com.zenlavex.homemate.model.ModifySceneRequest;
import com.zenlavex.homemate.model.bind.scene.SceneBindPersenter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.adapter.SceneBindAdapter;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.SceneUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scene half of IntelligentSceneManagerActivity: keeps the name, room, icon and photo being edited
 * and saves them as a new scene (AddSceneRequest) or onto the scene from the arguments
 * (ModifySceneRequest). Its list shows the scene's tasks (the binds of the scene being edited, of
 * the copied scene, or of the devices and automations the task pickers hand over), which
 * SceneBindPersenter sends once the scene is saved. Results go back through SceneManagerCallback.
 */
public class SceneManagerFragment extends BaseSelectDeviceActionsFragment {

    public interface SceneManagerCallback {
        void onCloseRequested();

        void onCreateSuccess();

        void onSceneCreateFail();

        void onSaveSuccess();

        void onEditSuccess();

        void onDeleteSceneRequested();
    }

    private SceneManagerCallback callback;
    private String defaultName;
    private String sceneName;
    private Room room;
    /**
     * Icon number; setPic compares against it to detect a change.
     */
    private int pic;
    private File photoFile;
    private Scene scene;
    /**
     * Set by edits to the name, icon and photo. Cleared when the add request returns, whatever its
     * result, and when a modify succeeds.
     */
    private boolean changed;
    /**
     * Chooses which success callback the bind result calls: true after an add, false after a
     * modify.
     */
    private boolean creating;
    private ListView sceneBindListView;
    private SceneBindAdapter sceneBindAdapter;
    /**
     * Created in onCreateView. While it is null, isSceneBindChanged reports no change, but
     * saveScene uses it unchecked, so saving needs the view to have been created.
     */
    private SceneBindPersenter sceneBindPersenter;

    public void setCallback(SceneManagerCallback callback) {
        this.callback = callback;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        // Fills the name only if none is set, so a loaded or typed name is kept.
        if (sceneName == null) {
            sceneName = defaultName;
        }
    }

    public void setSceneName(String name) {
        // The first name given is not counted. Example: "A" to "B" sets changed, null to "A" does
        // not.
        if (sceneName != null && !sceneName.equals(name)) {
            changed = true;
        }
        this.sceneName = name;
    }

    public String getSceneName() {
        return sceneName != null ? sceneName : defaultName;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setPic(int pic) {
        // Example: with pic still 0, setPic(0) is no change and setPic(3) is.
        if (this.pic != pic) {
            changed = true;
        }
        this.pic = pic;
    }

    public void setPhotoFile(File photoFile) {
        // Any non-null file counts as a change; clearing it to null does not.
        if (photoFile != null) {
            changed = true;
        }
        this.photoFile = photoFile;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
        if (scene != null) {
            // Takes the scene's name and icon without marking a change, replacing any name typed
            // before.
            sceneName = scene.getSceneName();
            pic = scene.getPic();
        }
    }

    /** The scene being edited: the one set later wins over the launch argument. */
    private Scene getEditedScene() {
        if (scene == null) {
            Bundle args = getArguments();
            if (args != null && args.getSerializable("scene") instanceof Scene) {
                scene = (Scene) args.getSerializable("scene");
            }
        }
        return scene;
    }

    public boolean hasChanged() {
        return changed || isSceneBindChanged();
    }

    /** The tasks are compared with the scene's saved binds, which tells what saving must send. */
    private boolean isSceneBindChanged() {
        if (sceneBindPersenter == null) {
            return false;
        }
        // Run before every comparison, as saveScene also does before its checks.
        sceneBindPersenter.removeSceneBindByLocal();
        return sceneBindPersenter.isSceneBindChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_manager, container, false);
        // The list view is looked up before the presenter is built, because adding argument tasks
        // triggers onSceneBindsChanged, which fills this view.
        sceneBindListView = (ListView) view.findViewById(R.id.sceneBind_lv);
        view.findViewById(R.id.btnAddAction).setOnClickListener(this);
        // a held scene (not a new one, not a copy) is deleted from here, as the screen asks first
        View delete = view.findViewById(R.id.deleteBtn);
        delete.setVisibility(getEditedScene() != null && !getArguments().getBoolean("is_copy_scene", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> callback.onDeleteSceneRequested());
        // The presenter must exist before addArgumentTasks hands it binds.
        initSceneBindPersenter();
        addArgumentTasks();
        return view;
    }

    /**
     * A scene being edited brings its saved binds; a copy starts with none of its own and takes the
     * copied scene's binds as new ones.
     */
    private void initSceneBindPersenter() {
        Bundle args = getArguments();
        boolean isCopy = args != null && args.getBoolean("is_copy_scene", false);
        // A copy passes no scene, so none of the copied scene's saved binds count as this scene's
        // own.
        sceneBindPersenter = new SceneBindPersenter(getContext(), isCopy ? null : getEditedScene()) {
            @Override
            protected void onSceneBindsChanged(List<SceneBind> sceneBinds) {
                refreshSceneBindListView(sceneBinds);
            }

            @Override
            protected void onBindResult(int result, List<SceneBind> successes, List<SceneBind> failes, List<String> exitList) {
                // Success needs result 0 and no failed binds; the callback is then chosen by
                // creating.
                if (result == 0 && (failes == null || failes.isEmpty())) {
                    if (callback != null) {
                        if (creating) {
                            callback.onCreateSuccess();
                        } else {
                            callback.onEditSuccess();
                        }
                    }
                } else {
                    // Every failure is shown as a toast, but only a failed creation is also
                    // reported to the callback; a failed edit is only toasted.
                    ToastUtil.toastError(mAppContext, result);
                    if (creating && callback != null) {
                        callback.onSceneCreateFail();
                    }
                }
            }
        };
    }

    /** The tasks the screen was opened with: a copied scene's binds, picked devices, automations or an action. */
    @SuppressWarnings("unchecked")
    private void addArgumentTasks() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Each copied bind becomes a fresh bind with a new item id. The action data and the delay
        // are copied from the original, with the delay set explicitly after setData.
        if (args.getSerializable("scene_binds") instanceof List) {
            List<SceneBind> binds = new ArrayList<>();
            for (SceneBind copied : (List<SceneBind>) args.getSerializable("scene_binds")) {
                SceneBind sceneBind = newSceneBind(copied.getDeviceId());
                Action.setData(sceneBind, copied);
                sceneBind.setDelayTime(copied.getDelayTime());
                binds.add(sceneBind);
            }
            sceneBindPersenter.addSceneBinds(binds);
        }
        // Unlike the automation page, these sources do not exclude each other: every one present
        // is added.
        if (args.getSerializable("checkedDevices") instanceof List) {
            onDevicesSelected((List<Device>) args.getSerializable("checkedDevices"));
        }
        if (args.getSerializable("selectAutos") instanceof List) {
            onLinkageOutputsSelected((List<LinkageOutput>) args.getSerializable("selectAutos"));
        }
        // the action of task types 13 to 16 (security, notification, voice, music)
        if (args.getSerializable("action") instanceof Action) {
            Action action = (Action) args.getSerializable("action");
            SceneBind sceneBind = newSceneBind(action.getDeviceId());
            Action.setData(sceneBind, action);
            // The action's own uid replaces the host uid set by newSceneBind.
            sceneBind.setUid(action.getUid());
            List<SceneBind> binds = new ArrayList<>();
            binds.add(sceneBind);
            sceneBindPersenter.addSceneBinds(binds);
        }
    }

    private SceneBind newSceneBind(String deviceId) {
        SceneBind sceneBind = new SceneBind();
        // mainUid and userName are fields of the base class.
        sceneBind.setUid(mainUid);
        sceneBind.setUserName(userName);
        sceneBind.setSceneBindId("");
        // Every new bind gets its own item id, including binds copied from another scene.
        sceneBind.setItemId(SceneUtils.nextItemId());
        sceneBind.setDeviceId(deviceId);
        sceneBind.setDelayTime(0);
        sceneBind.setDelFlag(0);
        Scene editedScene = getEditedScene();
        Bundle args = getArguments();
        boolean isCopy = args != null && args.getBoolean("is_copy_scene", false);
        // Only a held scene that is not a copy gives its number. Otherwise the number stays empty
        // until saveScene hands the new scene to the presenter.
        sceneBind.setSceneNo(editedScene != null && !isCopy ? editedScene.getSceneNo() : "");
        return sceneBind;
    }

    /** Each device is added with its default action, as the scene page does. */
    @Override
    protected void onDevicesSelected(List<Device> devices) {
        // A null or empty list adds nothing.
        if (devices == null || devices.isEmpty()) {
            return;
        }
        List<SceneBind> binds = new ArrayList<>();
        for (Device device : devices) {
            SceneBind sceneBind = newSceneBind(device.getDeviceId());
            Action defaultAction = BindTool.getDefaultAction(device);
            // A device with no default action is added without action data, which the action check
            // in saveScene may then reject.
            if (defaultAction != null) {
                Action.setData(sceneBind, defaultAction);
            }
            binds.add(sceneBind);
        }
        sceneBindPersenter.addSceneBinds(binds);
    }

    @Override
    protected void onLinkageOutputsSelected(List<LinkageOutput> linkageOutputs) {
        List<SceneBind> binds = new ArrayList<>();
        // Expects a non-null list; iterating over null throws NullPointerException.
        for (LinkageOutput output : linkageOutputs) {
            SceneBind sceneBind = newSceneBind(output.getDeviceId());
            Action.setData(sceneBind, output);
            binds.add(sceneBind);
        }
        sceneBindPersenter.addSceneBinds(binds);
    }

    /** The action chosen in the editor of the task whose action row was tapped. */
    @Override
    protected void onActionSelected(Action action) {
        if (editingAction instanceof SceneBind) {
            // The tapped bind is selected in the presenter before the action is set on it.
            sceneBindPersenter.selectSceneBind((SceneBind) editingAction);
            sceneBindPersenter.setAction(action);
        }
    }

    @Override
    protected void onDeleteClicked(Object tag) {
        // Tags that are not SceneBind are ignored.
        if (tag instanceof SceneBind) {
            sceneBindPersenter.remove((SceneBind) tag);
        }
    }

    private void refreshSceneBindListView(List<SceneBind> sceneBinds) {
        // The adapter is created on the first list change and reused afterwards.
        if (sceneBindAdapter == null) {
            sceneBindAdapter = new SceneBindAdapter(getContext(), sceneBinds, this);
            sceneBindListView.setAdapter(sceneBindAdapter);
        } else {
            sceneBindAdapter.setItems(sceneBinds);
        }
    }

    public void saveDefaultNameIndex(int defaultNameIndex) {
        // Stores the next number to use. Example: index 2 stores 3.
        SharedPreferencesUtil.putInt("scene_create_default_num_index", defaultNameIndex + 1);
    }

    public void saveScene(Room room) {
        // A null room keeps the room chosen before.
        if (room != null) {
            this.room = room;
        }
        Context context = getContext() != null ? getContext().getApplicationContext() : null;
        if (context == null) {
            return;
        }
        // as the scene page checks before it saves (SceneActivity.save): a task, each with an action
        // (hasEmptyAction reads the pending adds and modifies, worked out here against the saved binds)
        sceneBindPersenter.removeSceneBindByLocal();
        // Toast 10337 means there are no tasks at all; 10330 means at least one task is missing
        // its action.
        if (sceneBindPersenter.getCurrentSceneBindList() == null || sceneBindPersenter.getCurrentSceneBindList().isEmpty()) {
            ToastUtil.toastError(context, 10337);
            return;
        } else if (sceneBindPersenter.hasEmptyAction()) {
            ToastUtil.toastError(context, 10330);
            return;
        }
        String userName = UserAccountPreferences.getCurrentUserName(context);
        Scene editedScene = getEditedScene();
        Bundle args = getArguments();
        boolean isCopy = args != null && args.getBoolean("is_copy_scene", false);
        // A new scene or a copy is added, with an empty room id when no room is chosen; only a
        // held scene is modified.
        if (editedScene == null || isCopy) {
            String roomId = this.room != null ? this.room.getRoomId() : "";
            new AddSceneRequest(context) {
                @Override
                public void onAddSceneResult(BaseEvent baseEvent, String reUid, Scene scene, int result) {
                    // Cleared even when the add fails.
                    changed = false;
                    if (result == 0 && isSceneBindChanged()) {
                        // The tasks are sent once the scene exists; their result closes the screen.
                        SceneManagerFragment.this.scene = scene;
                        // creating is set before the binds are sent, so their result calls
                        // onCreateSuccess.
                        creating = true;
                        sceneBindPersenter.setScene(scene);
                        sceneBindPersenter.saveSceneBinds();
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    // Reached when there are no task changes to send, or when the add failed.
                    if (result == 0) {
                        SceneManagerFragment.this.scene = scene;
                        callback.onCreateSuccess();
                    } else {
                        callback.onSceneCreateFail();
                    }
                }
            }.addSceneFull(userName, FamilyHelper.getCurrentFamilyId(), roomId, getSceneName(), pic, -1);
        } else {
            // The held scene's image url and update time are sent back unchanged, with the update
            // time narrowed to int.
            new ModifySceneRequest(context) {
                @Override
                public void onModifyResult(String reUid, int result) {
                    if (result == 0) {
                        changed = false;
                        if (isSceneBindChanged()) {
                            // creating is cleared so the bind result calls onEditSuccess.
                            creating = false;
                            sceneBindPersenter.setScene(editedScene);
                            sceneBindPersenter.saveSceneBinds();
                        } else if (callback != null) {
                            callback.onEditSuccess();
                        }
                    } else {
                        // A failed modify only shows a toast; the callback hears nothing, and
                        // changed stays set.
                        ToastUtil.toastError(context, result);
                    }
                }
            }.modifySceneDetail(userName, editedScene.getSceneNo(), getSceneName(), pic,
                    editedScene.getImgUrl(), (int) editedScene.getUpdateTime());
        }
    }
}
