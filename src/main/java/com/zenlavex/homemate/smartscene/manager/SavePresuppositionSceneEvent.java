package com.zenlavex.homemate.smartscene.manager;

/**
 * Result of saving a scene that was started from a preset (ScenePresuppositionActivity): posted
 * on EventBus by the scene editor once the save returns. Status 0 is success, which closes the
 * preset list; any other status is the server's error code.
 */
public class SavePresuppositionSceneEvent {
    private final int status;

    public SavePresuppositionSceneEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
