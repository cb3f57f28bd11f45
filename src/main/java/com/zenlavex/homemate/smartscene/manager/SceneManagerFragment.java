package com.zenlavex.homemate.smartscene.manager;

import android.content.Context;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddSceneRequest;
import com.zenlavex.homemate.model.ModifySceneRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.io.File;

/**
 * Scene half of IntelligentSceneManagerActivity: keeps the name, room, icon and photo being edited
 * and saves them as a new scene (AddSceneRequest) or onto the scene from the arguments
 * (ModifySceneRequest). Results go back through SceneManagerCallback.
 */
public class SceneManagerFragment extends BaseFragment {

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
    private int pic;
    private File photoFile;
    private Scene scene;
    private boolean changed;

    public void setCallback(SceneManagerCallback callback) {
        this.callback = callback;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        if (sceneName == null) {
            sceneName = defaultName;
        }
    }

    public void setSceneName(String name) {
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
        if (this.pic != pic) {
            changed = true;
        }
        this.pic = pic;
    }

    public void setPhotoFile(File photoFile) {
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
        return changed;
    }

    public void saveDefaultNameIndex(int defaultNameIndex) {
        SharedPreferencesUtil.putInt("scene_create_default_num_index", defaultNameIndex + 1);
    }

    public void saveScene(Room room) {
        if (room != null) {
            this.room = room;
        }
        Context context = getContext() != null ? getContext().getApplicationContext() : null;
        if (context == null) {
            return;
        }
        String userName = UserAccountPreferences.getCurrentUserName(context);
        Scene editedScene = getEditedScene();
        Bundle args = getArguments();
        boolean isCopy = args != null && args.getBoolean("is_copy_scene", false);
        if (editedScene == null || isCopy) {
            String roomId = this.room != null ? this.room.getRoomId() : "";
            new AddSceneRequest(context) {
                @Override
                public void onAddSceneResult(BaseEvent baseEvent, String reUid, Scene scene, int result) {
                    changed = false;
                    if (callback == null) {
                        return;
                    }
                    if (result == 0) {
                        SceneManagerFragment.this.scene = scene;
                        callback.onCreateSuccess();
                    } else {
                        callback.onSceneCreateFail();
                    }
                }
            }.addSceneWithPic(userName, FamilyHelper.getCurrentFamilyId(), roomId, getSceneName(), pic);
        } else {
            new ModifySceneRequest(context) {
                @Override
                public void onModifyResult(String reUid, int result) {
                    if (result == 0) {
                        changed = false;
                        if (callback != null) {
                            callback.onEditSuccess();
                        }
                    }
                }
            }.modifySceneDetail(userName, editedScene.getSceneNo(), getSceneName(), pic,
                    editedScene.getImgUrl(), (int) editedScene.getUpdateTime());
        }
    }
}
