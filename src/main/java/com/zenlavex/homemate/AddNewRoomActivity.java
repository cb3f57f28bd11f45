/*
 * Supplies NameInputActivity with the result key "roomName" and a null old name.
 */
package com.zenlavex.homemate;

/**
 * 添加房间：输入新房间的名称，以 "roomName" 返回
 */
public class AddNewRoomActivity extends NameInputActivity {

    @Override
    protected String getResultKey() {
        return "roomName";
    }

    @Override
    protected String getOldName() {
        return null;
    }
}
