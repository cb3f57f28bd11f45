package app.callback;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * 场景绑定回调
 */
public interface SceneBindResultListener {

    /**
     * 搜索完子设备之后，返回单控绑定的设备
     */
    void onSceneBindResult(String sceneId, boolean autoAdapt, int dACode, List<SceneBind> sceneBindList, List<BindFail> bindFailList, List<String> idList);

    /**
     * 搜索完子设备之后，返回组合绑定的设备
     */
    void onGroupBindResult(String sceneId, int dACode, List<String> idList, List<BindFail> bindFailList);
}
