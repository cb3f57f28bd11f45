/*
 * Mutable holder for one scene's id, name, description, items and checked flag; replaceItems
 * copies new items into the list, creating the list if needed.
 */
package com.zenlavex.homemate.scenelinkage;

import java.util.ArrayList;

public class SceneInfoHolder {
    public String sceneId;
    public String sceneName;
    public String sceneDescription;
    public ArrayList<SceneItemInfo> sceneItems;
    public boolean checked;

    public void replaceItems(ArrayList<SceneItemInfo> newItems) {
        if (sceneItems != null) {
            sceneItems.clear();
            sceneItems.addAll(newItems);
        } else {
            sceneItems = new ArrayList<>();
            sceneItems.addAll(newItems);
        }
    }
}
