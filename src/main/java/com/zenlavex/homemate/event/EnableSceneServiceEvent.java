/*
 * Reply to enabling a scene service, holding cmd, serial, result and the scene number; neither
 * constructor sets uid.
 */
package com.zenlavex.homemate.event;

public class EnableSceneServiceEvent extends BaseEvent {
    private String sceneNo;

    public EnableSceneServiceEvent() {
    }

    public EnableSceneServiceEvent(int cmd, long serial, int result, String sceneNo) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.sceneNo = sceneNo;
    }
    public String getSceneNo() {
        return sceneNo;
    }
}
