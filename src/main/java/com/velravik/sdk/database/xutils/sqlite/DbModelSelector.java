package com.velravik.sdk.database.xutils.sqlite;

import com.velravik.sdk.netport.NetPortBean;

public class DbModelSelector {
    public static Object from(Class<NetPortBean> class) {
        return null;
    }
}
