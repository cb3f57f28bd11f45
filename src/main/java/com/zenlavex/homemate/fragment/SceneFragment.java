/*
 * Shows the current home's scenes in a grid and runs a scene when it is tapped. Scenes load from
 * SceneDao on a background task and go into a single adapter that is reused across reloads. A tap
 * stores the scene in mScene, shows a dialog and sends the control request. The ControlDevice
 * callback then closes the dialog and reports either success with that scene's name or the error
 * code.
 */
package com.zenlavex.homemate.fragment;

import com.zenlavex.homemate.common.BaseFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.adapter.SceneAdapter;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.ToastDialog;

import java.util.List;

public class SceneFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private static final String TAG = SceneFragment.class.getSimpleName();

    private GridView scenes_gv;
    private SceneAdapter mSceneAdapter;
    private ControlDevice controlDevice;
    private Scene mScene;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up in onCreate, before any view exists, so the callback is ready before the first
        // tap.
        initControlScene();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        scenes_gv = (GridView) view.findViewById(R.id.gridView);
        scenes_gv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the current mainUid; only onRefresh reads it again from UserCache first.
        refreshScenes();
    }

    @Override
    public void onRefresh() {
        mainUid = UserCache.getCurrentMainUid(context);
        refreshScenes();
    }

    private void refreshScenes() {
        new AsyncTask<Void, Void, List<Scene>>() {
            @Override
            protected List<Scene> doInBackground(Void... params) {
                return new SceneDao().selAllScenes(mainUid);
            }

            @Override
            protected void onPostExecute(List<Scene> scenes) {
                // The adapter is created on the first load and refreshed afterwards, and
                // setAdapter is skipped when the grid already holds it, so reloads reuse the same
                // adapter.
                if (mSceneAdapter == null) {
                    mSceneAdapter = new SceneAdapter(context, scenes);
                } else {
                    mSceneAdapter.refresh(scenes);
                }
                if (scenes_gv.getAdapter() != mSceneAdapter) {
                    scenes_gv.setAdapter(mSceneAdapter);
                }
            }
        }.execute();
    }

    private void initControlScene() {
        controlDevice = new ControlDevice(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                LogUtil.d(TAG, "onControlDeviceResult()-thread:" + Thread.currentThread());
                dismissDialog();
                if (result == 0) {
                    // Result 0 means success and names mScene, the scene from the latest tap; any
                    // other code goes to toastError.
                    String content = String.format(context.getString(R.string.scene_control_success), mScene.getSceneName());
                    ToastDialog.show(context,content);
                } else {
                    ToastUtil.toastError(context, result);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The scene comes from the tapped view's tag, not from the position.
        mScene = (Scene) view.getTag(R.id.tag_scene);

        LogUtil.d(TAG, "onItemClick()-scene:" + mScene);
        showDialog();
        controlDevice.controlScene(mainUid,mScene.getSceneId());
    }
}
