/*
 * Serializable, write-only holder of a device uid and the list of accounts it is shared with, each
 * a ShareAccoutBean; the setters store the references as given.
 */
package com.zenlavex.homemate.model.velravik;

import java.util.List;
import java.io.Serializable;

public class DeviceShareBean implements Serializable {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    private List<ShareAccoutBean> shareAccoutBeenList;

    public void setShareAccoutBeenList(List<ShareAccoutBean> shareAccoutBeenList) {
        this.shareAccoutBeenList = shareAccoutBeenList;
    }
}
