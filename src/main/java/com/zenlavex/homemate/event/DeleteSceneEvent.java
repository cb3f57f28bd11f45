/*
 * Carries the outcome of deleting a scene, naming the scene number and a user name; uid is left
 * null.
 */
package com.zenlavex.homemate.event;

public class DeleteSceneEvent extends BaseEvent {
    private String sceneNo;
    private String userName;

    public DeleteSceneEvent() {
    }

    /**
     * userName and sceneNo come before the command codes.
     */
    public DeleteSceneEvent(String userName, String sceneNo, int cmd, long serial, int result) {
        this.userName = userName;
        this.sceneNo = sceneNo;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public String getSceneNo() {
        return sceneNo;
    }

    public String getUserName() {
        return userName;
    }
}
