/*
 * Carries a list of VelravikAccessTokenUserNameBean with the inherited cmd, serial and result; uid
 * is not set.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import java.util.List;

public class VelravikSearchUserNameEvent extends BaseEvent {
    private List<VelravikAccessTokenUserNameBean> userNameList;

    public VelravikSearchUserNameEvent() {
    }

    /**
     * The list is kept as passed, not copied, so changes the caller makes to it show through
     * getUserNameList.
     */
    public VelravikSearchUserNameEvent(int cmd, long serial, int result, List<VelravikAccessTokenUserNameBean> userNameList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.userNameList = userNameList;
    }
    public List<VelravikAccessTokenUserNameBean> getUserNameList() {
        return userNameList;
    }
}
