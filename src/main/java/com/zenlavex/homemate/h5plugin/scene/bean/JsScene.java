/*
 * Serializable bean describing one scene for H5 pages with four strings: id, name, room id and
 * picture; each has a plain getter and setter and defaults to null.
 */
package com.zenlavex.homemate.h5plugin.scene.bean;

import java.io.Serializable;

public class JsScene implements Serializable {
    //场景id（场景编号）
    private String sceneId;
    //场景名
    private String sceneName;
    //房间id
    private String roomId;
    //场景图片
    private String pic;

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Returned as stored; nothing here checks whether it is a path, a name or a link.
     */
    public String getPic() {
        return pic;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
