/*
 * Receives the scene items a RoomScenePresenter has prepared for display.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.scenelinkage.SceneItemInfo;

import java.util.List;

public interface RoomSceneView {
    void showScenes(List<SceneItemInfo> sceneItems);
}
