/*
 * Mutable holder for a single UpdateNotifyVo, which stays null until setUpdateNotify is called.
 */
package com.zenlavex.homemate.user;

public class UpdateNotifyHolder {
    private UpdateNotifyVo updateNotify;

    public UpdateNotifyVo getUpdateNotify() {
        return updateNotify;
    }

    public void setUpdateNotify(UpdateNotifyVo updateNotify) {
        this.updateNotify = updateNotify;
    }


}
