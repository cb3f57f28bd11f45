package com.zenlavex.homemate.core;

import android.content.Context;
import com.zenlavex.homemate.core.load.LoadHelper;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * 处理Payload
 */
public class ProcessPayload {

    private static final String DATA = "data";


    private Context mContext;

    private DeviceDao mDeviceDao;


    private DeviceStatusDao mDeviceStatusDao;
    private LoadManage mLoadManage;
    private LoadHelper loadHelper;

    public ProcessPayload(Context context) {
        // The context is held for as long as this object lives.
        mContext = context;
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mDeviceDao = DeviceDao.getInstance();
        mLoadManage = LoadManage.getInstance();
        // Unlike the DAOs and LoadManage, which come from getInstance, each ProcessPayload builds
        // its own LoadHelper bound to the given context.
        loadHelper = new LoadHelper(context);
    }

}
