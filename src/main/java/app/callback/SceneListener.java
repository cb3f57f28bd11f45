package app.callback;

/**
 * 场景回调监听器
 */
public interface SceneListener extends PayloadListener {

    /**
     * 场景下子设备返回功能状态
     */
    void onSceneResult(String sceneId, int localNum, int productId, int sceneBindItem, int bindStatus);
}
