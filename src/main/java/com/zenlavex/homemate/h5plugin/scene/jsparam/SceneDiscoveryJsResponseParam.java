/*
 * Response parameters for JS scene discovery: the base response fields plus a list of JsScene
 * entries. The list starts empty rather than null.
 */
package com.zenlavex.homemate.h5plugin.scene.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.scene.bean.JsScene;

import java.util.ArrayList;

public class SceneDiscoveryJsResponseParam extends BaseJsResponseParam {

    /**
     * Starts empty; setScenes replaces the list reference.
     */
    private ArrayList<JsScene> scenes = new ArrayList<>();

    public ArrayList<JsScene> getScenes() {
        return scenes;
    }

    public void setScenes(ArrayList<JsScene> scenes) {
        this.scenes = scenes;
    }
}
