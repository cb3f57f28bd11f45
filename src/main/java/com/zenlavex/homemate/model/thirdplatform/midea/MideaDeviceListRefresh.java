/*
 * Asks the server for the account's Midea device list and reports back only the devices that can
 * still be added. requestDeviceList sets cmd and sends the request built by the inherited
 * buildRequest. The main-thread handlers then parse the "response" JSON string. On an OK status,
 * filterDevices prunes the list in place, removing unsupported types and devices already bound in
 * the current family, and onDeviceListResult then receives it. Every other path passes a null
 * list.
 */
package com.zenlavex.homemate.model.thirdplatform.midea;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformBaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import executor2.GsonHolder;

/**
 * @Description 添加美的新设备或刷新美的设备列表
 */

public class MideaDeviceListRefresh extends ThirdPlatformBaseRequest {

    /**
     * Returned by getNamespace and compared with the reply's namespace in the success handler.
     */
    private static final String NAMESPACE = "Skill.DeviceListRefresh";

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        super.onMainThreadFailResult(baseEvent);
        stopProcessResult();
        // A failure passes on the event's own result code rather than MideaStatus.STATUS_ERROR.
        onDeviceListResult(baseEvent.getResult(), null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        super.onMainThreadSuccessResult(baseEvent);
        stopProcessResult();
        try {
            String responseJson = baseEvent.getPayloadJson().optString("response");
            QueryMideaDeviceListResponseBean responseBean = GsonHolder.getInstance().getGson().fromJson(responseJson, QueryMideaDeviceListResponseBean.class);
            if (responseBean != null && NAMESPACE.equals(responseBean.getNamespace())) {
                int status = responseBean.getStatus();
                if (status == MideaStatus.STATUS_OK) {
                    List<MideaDeviceBean> devices = responseBean.getDevices();
                    // The list is changed in place, so the reference that is logged and passed on
                    // is already filtered, and it may be empty if every device was removed.
                    filterDevices(devices);
                    MyLogger.wlog().i("新添加美的设备列表：" + devices);
                    onDeviceListResult(status, devices);
                } else {
                    onDeviceListResult(status, null);
                }
                // Returning here means the error callback below fires only for a null or
                // mismatched reply or a parsing exception.
                return;
            } else {
                MyLogger.wlog().w("查询美的设备列表返回异常");
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        onDeviceListResult(MideaStatus.STATUS_ERROR, null);
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }


    /**
     * The iterator's remove drops entries during the loop without a
     * ConcurrentModificationException. A null or empty list is left untouched.
     */
    private void filterDevices(List<MideaDeviceBean> devices) {
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            Iterator<MideaDeviceBean> iterator = devices.iterator();
            String currentFamilyId = FamilyPrefs.getCurrentFamilyId();
            while (iterator.hasNext()) {
                MideaDeviceBean mideaDeviceBean = iterator.next();
                if (isSupportedType(mideaDeviceBean.getDeviceType())) {
                    // A supported device is kept only when no bound record with its id exists in
                    // the current family.
                    Device device = DeviceDao2.getInstance().findFirstBound(currentFamilyId, mideaDeviceBean.getDeviceId());
                    if (device != null) {//过滤掉已在家庭中的设备。
                        iterator.remove();
                        MyLogger.wlog().i("过滤掉设备，deviceId = " + device.getDeviceId());
                    }
                } else {
                    iterator.remove();
                    MyLogger.wlog().i("不支持的美的设备类型，过滤，deviceId = " + mideaDeviceBean.getDeviceId());
                }
            }
        }
    }


    /**
     * 本项目中支持的美的设备类型
     *
     * @param deviceType
     * @return
     */
    private boolean isSupportedType(int deviceType) {
        // Tests membership in a fixed set of three type codes; any other type is filtered out.
        return deviceType == 19999002 || deviceType == 19999001 || deviceType == 19999012;
    }


    /**
     * 请求美的设备列表
     *
     * @param context
     * @param token
     */
    public void requestDeviceList(Context context, String token) {
        cmd = 313;
        request(buildRequest(context, token));
    }

    /**
     * 美的设备列表返回
     *
     * @param status         状态
     * @param mideaDeviceBna 过滤后的美的新设备列表。错误时为null。
     */
    public void onDeviceListResult(int status, List<MideaDeviceBean> mideaDeviceBna) {

    }

}
