/*
 * Serializable pairing of a SceneBind with a bind id, an int result and an item id, all settable.
 * The SceneBind is held by reference, so it must itself be serializable for a BindFail to
 * serialize.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class BindFail implements Serializable {
    private SceneBind sceneBind;
    private String bindId;
    private int result;
    private int itemId;

    public SceneBind getSceneBind() {
        return sceneBind;
    }

    public void setSceneBind(SceneBind sceneBind) {
        this.sceneBind = sceneBind;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
