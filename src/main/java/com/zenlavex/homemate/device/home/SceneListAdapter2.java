package com.zenlavex.homemate.device.home;

import android.content.Context;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneViewBean;

import java.util.List;

/**
 * The scene picker list of the bind screens (SelectSceneActivity, SelectBindSceneActivity): the
 * SceneSelectAdapter2 rows over SceneViewBeans, all groups expanded and no row limit. The lists are
 * kept by reference, so the screens change the selection in place and call notifyDataSetChanged.
 */
public class SceneListAdapter2 extends SceneSelectAdapter2 {

    public SceneListAdapter2(Context context, boolean selectMode, List<SceneViewBean> scenes,
                             List<SceneViewBean> selectedScenes) {
        super(context, selectMode, asScenes(scenes), asScenes(selectedScenes), Integer.MAX_VALUE, true, true);
    }

    /**
     * New scene list; hideRoomName is true when the list shows one room only.
     */
    public void setScenes(List<SceneViewBean> scenes, boolean hideRoomName) {
        setScenes(asScenes(scenes), hideRoomName, Integer.MAX_VALUE, true, true);
    }

    /** The same list object seen as scenes (SceneViewBean extends Scene). */
    @SuppressWarnings("unchecked")
    private static List<Scene> asScenes(List<? extends Scene> scenes) {
        return (List<Scene>) scenes;
    }
}
