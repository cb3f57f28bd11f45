/*
 * Uploads the binds found by smart configuration as a cmd 360 request and handles the reply. On
 * success it parses successList from the payload, stores those binds, and marks the first bind's
 * device as smart-configured by writing "1" to its smart_config setting. That setting is updated
 * if it exists, or created when the product supports it. Both reply paths hand the event to
 * eventDataListener, which must be set before a reply arrives because it is called without a null
 * check.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;

import java.util.List;

import org.json.JSONObject;

/**
 * 上传配置智能配置返回的绑定关系到server
 */

public class SmartConfigBindModel extends BaseRequest2 {
    private Context context;

    public SmartConfigBindModel(Context context) {
        this.context = context;
        cmd = 360;
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // The failure is passed on unchanged, after the base class has handled it.
        eventDataListener.onResultReturn(event);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        try {
            JSONObject object = event.getPayloadJson();
            Gson gson = new Gson();
            // Gson reads the successList string as a JSON array of RemoteBind. A missing key or
            // bad JSON throws, which the catch below handles.
            List<RemoteBind> successList = gson.fromJson(object.getString("successList"), new TypeToken<List<RemoteBind>>() {
            }.getType());

            if (successList != null && successList.size() > 0) {
                //保存到本地数据库
                RemoteBindDao remoteBindDao = new RemoteBindDao();
                remoteBindDao.insertBoList(successList);
                //更新设备的智能配置设置
                String uid = successList.get(0).getDeviceId();
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(successList.get(0).getDeviceId(), "smart_config");//设置的一个setting标识
                // An existing setting is set to "1". Otherwise a new INT setting is created only
                // when ProductManager supports the device found in DeviceDao2; if not, no setting
                // is written.
                if (deviceSetting != null) {
                    deviceSetting.setParamValue("1");
                    DeviceSettingDao.getInstance().updateSetting(deviceSetting);
                } else if (ProductManager.getInstance().isModelWithSupport(DeviceDao2.getInstance().findByDeviceId(uid))) {
                    deviceSetting = new DeviceSetting();
                    deviceSetting.setDeviceId(successList.get(0).getDeviceId());
                    deviceSetting.setParamId("smart_config");
                    deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                    deviceSetting.setParamValue("1");
                    DeviceSettingDao.getInstance().save(deviceSetting);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, so binds inserted before it stay saved, and the
            // listener below is still called.
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        eventDataListener.onResultReturn(event);
    }

    /**
     * 上传确认智能配置的绑定关系
     *
     * @param uid
     * @param userId
     * @param remoteBinds
     */
    public void requestRemoteBind(String uid, String userId, List<RemoteBind> remoteBinds) {
        Command cmd = ServerRequestBuilder.uploadRemoteBinds2(context, uid, userId, remoteBinds);
        doRequestAsync(context, this, cmd);
    }
}
