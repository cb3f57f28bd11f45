/*
 * Response to the H5 plugin that carries a list of door-lock authorizations.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsDoorLockAuthorization;

import java.util.ArrayList;

/**
 * H5插件授权列表返回参数
 */
public class AuthorizationListJsResponseParam extends BaseJsResponseParam {
    /**
     * Starts as an empty list, so the response holds an empty array until entries are added or the
     * list is replaced.
     */
    private ArrayList<JsDoorLockAuthorization> doorLockAuthorizations=new ArrayList<>();

    public ArrayList<JsDoorLockAuthorization> getDoorLockAuthorizations() {
        return doorLockAuthorizations;
    }

    public void setDoorLockAuthorizations(ArrayList<JsDoorLockAuthorization> doorLockAuthorizations) {
        this.doorLockAuthorizations = doorLockAuthorizations;
    }
}
