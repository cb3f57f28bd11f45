package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.UserGatewayBindDao;

/**
 * Local copy of the user's devices. removeDevice forgets a device (a camera that the server no
 * longer knows) on this phone only: its device rows, its gateway binds and the user's account
 * link to it.
 */
public class LocalDeviceModel {
    private final Context context;

    public LocalDeviceModel(Context context) {
        this.context = context;
    }

    public void removeDevice(String uid, String userId) {
        MyLogger.kLog().i("removeDevice()-uid:" + uid + ",userId:" + userId);
        DeviceDao2.getInstance().deleteByUid(uid);
        UserGatewayBindDao.getInstance().deleteByUid(uid);
        AccountDao.getInstance().deleteByUidAndUserId(uid, userId);
    }
}
