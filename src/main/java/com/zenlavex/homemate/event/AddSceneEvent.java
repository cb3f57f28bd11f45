/*
 * Carries the outcome of adding a scene, with the uid the reply came from and a limit count from
 * the reply.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Scene;

public class AddSceneEvent extends BaseEvent {
    private Scene scene;
    private int limitCount;

    public AddSceneEvent() {
    }

    /**
     * Unlike most events here, uid and scene come first in the argument list.
     */
    public AddSceneEvent(String uid, Scene scene, int cmd, long serial, int result, int limitCount) {
        this.uid = uid;
        this.scene = scene;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.limitCount = limitCount;
    }
    public Scene getScene() {
        return scene;
    }

    public int getLimitCount() {
        return limitCount;
    }
}
