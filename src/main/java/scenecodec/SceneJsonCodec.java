package scenecodec;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.h5plugin.scene.bean.JsScene;
import com.zenlavex.homemate.h5plugin.scene.jsparam.SceneControlJsRequestParam;
import com.zenlavex.homemate.h5plugin.scene.jsparam.SceneDiscoveryJsRequestParam;
import com.zenlavex.homemate.h5plugin.scene.jsparam.SceneDiscoveryJsResponseParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Static bridge between the H5 scene JSON and the scene parameter objects, through the JsonParser2
 * singleton as JsJsonCodec does for devices.
 */
public class SceneJsonCodec {

    public static SceneDiscoveryJsRequestParam parseSceneDiscovery(String json) {
        return JsonParser2.getInstance().fromJson2(json, SceneDiscoveryJsRequestParam.class);
    }

    public static SceneControlJsRequestParam parseSceneControl(String json) {
        return JsonParser2.getInstance().fromJson2(json, SceneControlJsRequestParam.class);
    }

    /**
     * Every scene of the family, default scenes included, in the family's scene order; status 0.
     * An empty family id gives an empty list.
     */
    public static String toSceneDiscoveryJson(String familyId) {
        SceneDiscoveryJsResponseParam response = new SceneDiscoveryJsResponseParam();
        response.setStatus(0);
        List<Scene> scenes = new SceneDao().getSortedScenes(familyId, true, true);
        ArrayList<JsScene> jsScenes = new ArrayList<>();
        if (scenes != null) {
            for (Scene scene : scenes) {
                jsScenes.add(toJsScene(scene));
            }
        }
        response.setScenes(jsScenes);
        return JsonParser2.getInstance().toJson2(response);
    }

    public static JsScene toJsScene(Scene scene) {
        JsScene jsScene = new JsScene();
        jsScene.setSceneId(scene.getSceneNo());
        jsScene.setSceneName(scene.getSceneName());
        jsScene.setRoomId(scene.getRoomId());
        jsScene.setPic(String.valueOf(scene.getPic()));
        return jsScene;
    }
}
