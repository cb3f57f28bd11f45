/*
 * Request parameters of a JS scene-control call, adding the target JsScene to the fields inherited
 * from BaseJsRequestParam.
 */
package com.zenlavex.homemate.h5plugin.scene.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;
import com.zenlavex.homemate.h5plugin.scene.bean.JsScene;

public class SceneControlJsRequestParam extends BaseJsRequestParam {

    private JsScene scene;

    public JsScene getScene() {
        return scene;
    }

    public void setScene(JsScene scene) {
        this.scene = scene;
    }
}
