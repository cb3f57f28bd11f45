/*
 * Binds newly added cameras to the current HomeMate family, one reported device at a time.
 * addDeviceSuccess queues report devices and debounces a camera search. onSearchResult caches each
 * CameraInfo and takes the head of reportDevices. It either loads that device's local records
 * directly or first unbinds it, and after a successful unbind it binds it again with model
 * parameters. loadLocalDevices drops the finished device, then unbinds the next one, or gives the
 * accumulated devices to the listener once the queue is empty. Failed binds and unbinds are
 * retried as delayed handler messages 3 and 2.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.fenrofen.device.AddDeviceReportInfo;
import com.zenlavex.fenrofen.device.FenrofenReportDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FenrofenDeviceBinder extends AbstractFenrofenPresenter {


    /**
     * Queue of devices still to be bound. The head is the one in progress, and removeReportDevice
     * drops it once its local records are loaded.
     */
    private List<FenrofenReportDevice> reportDevices = new ArrayList<>();

    /**
     * @param listener 绑定完刷新界面的接口
     */
    public FenrofenDeviceBinder(Context context, String appId, DeviceListListener listener) {
        super(context, appId, listener);
    }

    @Override
    protected void onSearchResult(int result, String s, List<CameraInfo> infos) {
        // An empty search result is only logged; nothing is rescheduled here.
        if (CollectionUtil.isNotEmptyCollection(infos)) {
            for (BaseDeviceInfo info : infos) {
                CameraInfo cameraInfo = (CameraInfo) info;
                String deviceId = info.getDeviceID();
                cameraInfos.put(deviceId, cameraInfo);
            }
            // The caching above still runs when there is nothing queued, so later lookups in
            // cameraInfos can use it.
            if (reportDevices.isEmpty()) {
                return;
            }
            String reportUid = String.valueOf(reportDevices.get(0).getDeviceID());
            String familyId = FamilyPrefs.getCurrentFamilyId();
            // The binding is looked up only in the current family.
            UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, reportUid);
            if (userGatewayBind != null) {
                // 本地已经有和Homemate绑定了，直接更新就行了
                loadLocalDevices(reportUid);
            } else {
                // 本地没有绑定，先和HomeMate解绑
                unbindModel.unBind(context, reportUid);
            }
        } else {
            MyLogger.wlog().w("查询觅睿摄像头列表失败 result = " + result + ";errorMsg = " + s);
        }
    }

    @Override
    protected void onBindResult2(String fenrofenUid, long familyId, int result, UserGatewayBind userGatewayBind) {
        if (result == 0) {
            loadLocalDevices(fenrofenUid);
        } else {
            MyLogger.wlog().i("绑定到HomeMate失败，3秒后重试");
            Message message = new Message();
            // Queues a retry as message 3 with the uid as obj, 3000 ms later.
            message.what = 3;
            message.obj = fenrofenUid;
            handler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    protected void onUnbindResult2(String fenrofenUid, long familyId, int result) {
        if (result == 0) {
            // If the search has not returned this uid, tp is "" and sn is "", so the type comes
            // from appId. Example: tp "100000990" gives type 10 and that type's model ID; tp ""
            // with appId "camera/jumu" gives 9.
            CameraInfo cameraInfo = cameraInfos.get(fenrofenUid);
            int modelType = FenrofenModelUtils.getModelType(cameraInfo == null ? "" : cameraInfo.getTp(), appId);
            String defaultModelId = FenrofenModelUtils.getModelId(modelType);
            String sn = cameraInfo == null ? "" : cameraInfo.getSnNum();
            JSONObject params = new JSONObject();
            try {
                params.put("user", userId);
                params.put("password", "");
                params.put("type", modelType);
                if (defaultModelId != null) {
                    params.put("modelId", defaultModelId);
                }
                bindModel.bindFenrofenCamera(context, fenrofenUid, params, sn, countryCode, modelType);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } else {
            MyLogger.wlog().i("HomeMate解除绑定失败，3秒后重试");
            Message message = new Message();
            // Unbind retry uses message 2, which is distinct from the bind retry code 3.
            message.what = 2;
            message.obj = fenrofenUid;
            handler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    public void addDeviceSuccess(String data) {
        // Debounces: each success cancels the pending message 1 and posts it again, so it fires
        // 3000 ms after the last success. Successes at 0 s and 2 s fire it once, at 5 s. Entries
        // without data are skipped but still reset the timer.
        handler.removeMessages(1);
        AddDeviceReportInfo addDeviceReportInfo = new Gson().fromJson(data, AddDeviceReportInfo.class);
        if (addDeviceReportInfo != null && addDeviceReportInfo.getData() != null) {
            reportDevices.add(addDeviceReportInfo.getData());
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onRefreshMessage(Message msg) {
        super.onRefreshMessage(msg);
        // The new search's result arrives in onSearchResult, which drives the bind sequence.
        startSearch();
    }

    private void loadLocalDevices(String reportDeviceId) {
        // The device is removed before the queue check below, so that check sees only the devices
        // still waiting.
        removeReportDevice(reportDeviceId);
        List<Device> cameraList = DeviceDao2.getInstance().queryDevicesSorted(reportDeviceId);
        // devices accumulates across all queued devices, and the listener receives the combined
        // list only after the queue is empty.
        devices.addAll(cameraList);
        if (CollectionUtil.isNotEmptyCollection(reportDevices)) {
            reportDeviceId = String.valueOf(reportDevices.get(0).getDeviceID());
            unbindModel.unBind(context, reportDeviceId);
        } else {
            if (listener != null) {
                if (CollectionUtil.isNotEmptyCollection(devices)) {
                    listener.onDevicesLoaded(devices);
                } else {
                    MyLogger.wlog().i("本地没查询到有添加成功的觅睿设备");
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored. Otherwise the given list object itself is kept, so later
     * removals act on it, and the pending search message 1 is cancelled.
     */
    public void setReportDevices(List<FenrofenReportDevice> reportDevices) {
        if (CollectionUtil.isNotEmptyCollection(reportDevices)) {
            this.reportDevices = reportDevices;
            handler.removeMessages(1);
        }
    }

    /**
     * A failure schedules no search, so nothing queued earlier is advanced by it.
     */
    @Override
    public void addDeviceFailed(String data) {
        // do nothing
    }

    @Override
    public void release() {
        super.release();
        if (CollectionUtil.isNotEmptyCollection(reportDevices)) {
            for (FenrofenReportDevice reportDevice : reportDevices) {
                // Every remaining queued device is deleted through the SDK, each posted with the
                // same 200 ms delay after the base release.
                handler.postDelayed(() -> deleteDevice(reportDevice), 200);
            }
        }
    }

    private void deleteDevice(FenrofenReportDevice reportDevice) {
        // The CameraInfo comes from the search cache, keyed by the device ID as text, and is null
        // for an ID no search has returned.
        CameraInfo cameraInfo = cameraInfos.get(reportDevice.getDeviceID() + "");
        FenrofenUser.getInstance().deleteDevice(cameraInfo, new DeleteDeviceCallback(this));
    }

    protected void removeReportDevice(String reportDeviceId) {
        if (reportDeviceId != null) {
            // Removes only the first entry whose ID, as a string, equals reportDeviceId; any later
            // duplicates stay in the queue.
            for (Iterator<FenrofenReportDevice> iterator = reportDevices.iterator(); iterator.hasNext(); ) {
                FenrofenReportDevice nextReportDevice = iterator.next();
                if (StringUtil2.isSame(reportDeviceId, String.valueOf(nextReportDevice.getDeviceID()))) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

}
