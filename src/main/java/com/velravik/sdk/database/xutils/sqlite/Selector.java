package com.velravik.sdk.database.xutils.sqlite;

import com.velravik.cache.User;
import com.velravik.sdk.netport.NetPortBean;
import com.velravik.sdk.platform.cache.DbDevice;

public class Selector {
    public static Object from(Class<DbDevice> class) {
        return null;
    }
    public static Object from(Class<NetPortBean> class) {
        return null;
    }
    public static Object from(Class<User> class) {
        return null;
    }
}
