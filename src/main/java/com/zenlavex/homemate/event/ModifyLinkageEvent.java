/*
 * Event carrying the uid of a changed linkage rule; the uid comes before cmd, serial and result.
 */
package com.zenlavex.homemate.event;

/** 修改/创建联动规则后，发送此事件 */
public class ModifyLinkageEvent extends BaseEvent {
    private String uid;

    public ModifyLinkageEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
