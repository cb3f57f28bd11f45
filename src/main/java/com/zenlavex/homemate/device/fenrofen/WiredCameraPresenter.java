/*
 * Adds wired cameras found on the local network to the current family. The LAN scanner reports
 * cameras. Wired ones are collected by device name, and a cloud status check runs three seconds
 * after the last new find. From that status, cameras that do not bind themselves are queued, and
 * their network is configured one at a time, 500 ms apart, through MSG_CONFIGURE_NEXT. Success
 * reports from the SDK are matched to found cameras and collected in the inherited cameraInfos
 * map. After three quiet seconds, each camera is bound in turn: unbind, then bind, then load the
 * local devices. The listener is called once the map is empty.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IDeviceStatusCallback;
import com.fenrofen.sdk.listener.CameraSearchListener;
import com.fenrofen.sdk.utils.MangerCameraScanUtils;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WiredCameraPresenter extends AbstractFenrofenPresenter {
    /**
     * LAN scanner; it starts only when startSearch2 is called and is shut down in release.
     */
    private MangerCameraScanUtils cameraScanner;

    /**
     * Wired cameras seen on the LAN, kept unique by device name. Cloud results and add reports are
     * matched against these entries.
     */
    private List<CameraInfo> pendingCameras = new ArrayList<>();
    private static final int MSG_CHECK_STATUS = 4;
    private static final int MSG_BIND_CAMERAS = 5;
    private static final int MSG_CONFIGURE_NEXT = 6;
    /**
     * Delay in milliseconds between successive setWireDevice calls.
     */
    private static final int CONFIGURE_INTERVAL = 500;
    /**
     * Grows across status checks. checkCameraStatus uses its size before each check to process
     * only the cameras that check adds.
     */
    private List<CameraInfo> searchedCameras = new ArrayList<>();
    private FenrofenDeviceController deviceController;
    /**
     * Cameras still waiting for network configuration, taken from the front one per
     * MSG_CONFIGURE_NEXT.
     */
    private List<CameraInfo> bindQueue = new ArrayList<>();
    private String token;

    public WiredCameraPresenter(Context context, String userId, String token, DeviceListListener listener) {
        super(context, userId, listener);
        this.token = token;
        deviceController = new FenrofenDeviceController();
        initCameraScanner();
    }

    /**
     * A null camera counts as pending so it is never added. Otherwise a camera matches when its
     * device name equals a pending one.
     */
    private boolean isPendingCamera(CameraInfo cameraInfo) {
        if (cameraInfo == null) return true;
        if (CollectionUtil.isEmptyCollection(pendingCameras)) return false;
        for (CameraInfo info : pendingCameras) {
            if (StringUtil2.isEqual(info.getDeviceName(), cameraInfo.getDeviceName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on the first key the map yields. If that uid is already bound in the current
     * family, onCameraBound removes it and moves on. If not, an unbind request starts, and its
     * answer arrives in onUnbindResult2. An empty map does nothing.
     */
    private void bindNextCamera() {
        for (String uid : cameraInfos.keySet()) {
            String familyId = FamilyPrefs.getCurrentFamilyId();
            UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, uid);
            if (userGatewayBind != null) {
                MyLogger.wlog().i("摄像头已添加到智家365，不需要重新绑定，直接加入添加成功列表");
                onCameraBound(uid);
                return;
            }
            unbindModel.unBind(context, uid);
            break;
        }
    }


    private void checkCameraStatus(List<CameraInfo> cameraInfos, int deviceTypeId) {
       FenrofenUser.getInstance().checkDeviceStatus(cameraInfos, deviceTypeId, new IDeviceStatusCallback() {
           @Override
           public void onError(int code, String error) {
               MyLogger.wlog().i("查询觅睿摄像头状态失败，code = " + code);
           }

           @Override
           public void onSuccess(ArrayList<CameraInfo> cameraInfos) {
               // The callback's parameter shadows the field of the same name. This list is the
               // cloud result.
               if (CollectionUtil.isNotEmptyCollection(cameraInfos)) {
                   // Example: two cameras were found before and this result adds three, so the
                   // loop below walks subList(2, 5).
                   int start = searchedCameras.size();
                   for (CameraInfo cameraInfo : cameraInfos) {
                       int cameraAddStatus = cameraInfo.getAddStatus();
                       MyLogger.kLog().i("设备的添加状态，cameraInfo.getDeviceName=" +
                               cameraInfo.getDeviceName() + "; cameraAddStatus=" + cameraAddStatus);
                       // Copies the cloud's bind flags, add status and id into the matching
                       // pending entry. It returns null when no pending name matches.
                       CameraInfo baseDeviceInfo = updatePendingCamera(cameraInfo);
                       MyLogger.wlog().i("局域网搜索到的searchCameraInfo：" + baseDeviceInfo);
                       // Add status 3 or 1 is kept regardless of binding type; any other status
                       // needs binding type 0. The pending object itself is returned each time, so
                       // contains stops the same entry being added twice.
                       if (cameraAddStatus == 3
                               || cameraAddStatus == 1) {
                           if (baseDeviceInfo != null && !searchedCameras.contains(baseDeviceInfo)) {
                               searchedCameras.add(baseDeviceInfo);
                           }
                           continue;
                       }

                       if (baseDeviceInfo != null && baseDeviceInfo.getBindingType() == 0
                               && !searchedCameras.contains(baseDeviceInfo)) {
                           searchedCameras.add(baseDeviceInfo);
                       }
                   }

                   if (CollectionUtil.isNotEmptyCollection(searchedCameras)) {
                       for (CameraInfo cameraInfo : searchedCameras.subList(start, searchedCameras.size())) {
                           // 不支持自动绑定，需要手动绑定到智家365,流程：解绑-》和智家365平台绑定
                           int autoBinding = cameraInfo.getAutoBinding();
                           // Cameras with autoBinding 1 are skipped; every other value is queued
                           // for configuration.
                           if (autoBinding == 1) {
                               MyLogger.wlog().i("支持自动绑定，无需手动处理,cameraInfo.deviceId=" + cameraInfo.getDeviceID());
                           } else {
                               bindQueue.add(cameraInfo);
                           }
                       }
                       // 先配置第一个待绑定摄像头的网络，其余的通过消息依次处理
                       if (CollectionUtil.isNotEmptyCollection(bindQueue)) {
                           // Only the head of the queue is configured here. MSG_CONFIGURE_NEXT,
                           // sent below, drains the rest.
                           CameraInfo cameraInfo = bindQueue.remove(0);
                           if (cameraInfo.getAddStatus() == 1 && !TextUtils.isEmpty(cameraInfo.getDeviceID())
                                   && UserGatewayBindDao.getInstance().findByFamilyAndUid(
                                   FamilyPrefs.getCurrentFamilyId(), cameraInfo.getDeviceID()) == null) {
                               // The qualified name reaches the field rather than the shadowing
                               // parameter. The camera is registered only if it has add status 1,
                               // has an id, and is not yet bound in the current family.
                               WiredCameraPresenter.this.cameraInfos.put(cameraInfo.getDeviceID(), cameraInfo);
                           }
                           MyLogger.wlog().i("cameraInfo.getWireConfigIp() = " + cameraInfo.getWireConfigIp());
                           MyLogger.wlog().i("fenrofenToken = " + token);
                           deviceController.setWireDevice(cameraInfo.getWireConfigIp(), token);
                           handler.sendEmptyMessageDelayed(MSG_CONFIGURE_NEXT, CONFIGURE_INTERVAL);
                       }
                   }
               }
           }
       });

    }

    /**
     * Matching is by device name. The pending entry is changed in place, so later lookups see the
     * cloud values.
     */
    private CameraInfo updatePendingCamera(CameraInfo cloudCamera) {
        for (CameraInfo cameraInfo : pendingCameras) {
            if (StringUtil2.isEqual(cameraInfo.getDeviceName(), cloudCamera.getDeviceName())) {
                cameraInfo.setAutoBinding(cloudCamera.getAutoBinding());
                cameraInfo.setAddStatus(cloudCamera.getAddStatus());
                cameraInfo.setDeviceID(cloudCamera.getDeviceID());
                return cameraInfo;
            }
        }
        return null;
    }

    /**
     * Matches the report to a pending camera by device name and stores the report's id, as a
     * string, on that entry. It returns null for a null report or no match.
     */
    private CameraInfo findCameraByReport(FenrofenReportDevice fenrofenReportDevice) {
        if (fenrofenReportDevice != null) {
            String fenrofenReportDeviceDeviceName = fenrofenReportDevice.getDeviceName();
            if(CollectionUtil.isNotEmptyCollection(pendingCameras)){
                for (CameraInfo cameraInfo : pendingCameras) {
                    if (StringUtil2.isEqual(cameraInfo.getDeviceName(), fenrofenReportDeviceDeviceName)) {
                        cameraInfo.setDeviceID(String.valueOf(fenrofenReportDevice.getDeviceID()));
                        return cameraInfo;
                    }
                }
            }
        }
        return null;
    }

    private void initCameraScanner() {
        // The scanner's callbacks only react to detection; finish and progress are ignored.
        cameraScanner = new MangerCameraScanUtils(null,
                null, 0, new CameraSearchListener() {
            @Override
            public void onCameraSearchDetected(CameraInfo cameraInfo) {
                MyLogger.wlog().i("发现设备 ：" + cameraInfo.getDeviceUUID());
                // 只处理有线摄像头
                if (cameraInfo.isWireDevice()) {
                    if (!isPendingCamera(cameraInfo)) {
                        MyLogger.wlog().i("添加觅睿摄像头到列表：" + cameraInfo.getDeviceUUID());
                        pendingCameras.add(cameraInfo);
                        // Restarting the 3 s timer on every new camera means the status check runs
                        // once, 3 s after the last find. Example: finds at 0 s and 2 s give one
                        // check at 5 s.
                        handler.removeMessages(MSG_CHECK_STATUS);
                        handler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 3000);
                    }
                }

            }

            @Override
            public void onCameraSearchFinished() {
            }

            @Override
            public void onRefreshProgress(int progress) {
            }
        }, false);
    }

    /**
     * The uid is removed first so the map can empty. The local devices stored for that uid are
     * added to the running devices list. The listener gets that list only after the last camera,
     * and only when it is non-empty.
     */
    private void onCameraBound(String uid) {
        cameraInfos.remove(uid);
        List<Device> deviceTemp = DeviceDao2.getInstance().queryDevicesSorted(uid);
        devices.addAll(deviceTemp);
        // 摄像头可能是多个，还有待绑定的摄像头时继续绑定
        if (CollectionUtil.isNotEmptyMap(cameraInfos)) {
            bindNextCamera();
        } else if (listener != null){
            if (CollectionUtil.isNotEmptyCollection(devices)) {
                listener.onDevicesLoaded(devices);
            } else {
                MyLogger.wlog().w("本地没查询到有添加成功的觅睿设备");
            }
        }
    }

    public void startSearch2() {
        // The arguments are passed to the SDK as they stand, with the presenter's token.
        cameraScanner.startSearchDevice(false, -1,100,35, token);
    }

    @Override
    public void addDeviceFailed(String tip) {
        MyLogger.wlog().i("有线配网失败 s=" + tip);
    }

    @Override
    public void addDeviceSuccess(String jsonInfo) {
        // 发现添加成功的设备
        MyLogger.wlog().i("有线配网接收到上报觅睿摄像头添加成功，摄像头信息：" + jsonInfo);
        Gson gson = new Gson();
        // Gson returns null for empty input and throws JsonSyntaxException for malformed JSON.
        AddDeviceReportInfo addDeviceReportInfo = gson.fromJson(jsonInfo, AddDeviceReportInfo.class);
        if (addDeviceReportInfo != null && addDeviceReportInfo.getData() != null) {
            FenrofenReportDevice fenrofenReportDevice = addDeviceReportInfo.getData();
            CameraInfo cameraInfo = findCameraByReport(fenrofenReportDevice);
            // Only cameras this presenter found on the LAN go on to binding.
            if (cameraInfo != null) {
                cameraInfos.put(cameraInfo.getDeviceID(), cameraInfo);
                // 延迟处理
                MyLogger.wlog().i("等待3秒，看还有没有新添加成功的摄像头上报");
                // Each new report restarts the 3 s wait, so binding starts 3 s after the last
                // report.
                handler.removeMessages(MSG_BIND_CAMERAS);
                handler.sendEmptyMessageDelayed(MSG_BIND_CAMERAS, 3000);

            } else {
                MyLogger.wlog().i("有线局域网内没有搜到到该摄像头设备，不操作添加 " +
                        (fenrofenReportDevice != null ? fenrofenReportDevice.getDeviceID(): ""));
            }

        } else {
            MyLogger.wlog().e("addDeviceReportInfo=" + addDeviceReportInfo + "; " +
                    "addDeviceReportInfo.getData()=" + (addDeviceReportInfo != null && addDeviceReportInfo.getData() != null ?
                    addDeviceReportInfo.getData() : ""));
        }
    }


    @Override
    protected void handleOtherMessage(Message msg) {
        // The parent handles its own messages first; the codes below are this class's own.
        super.handleOtherMessage(msg);
        switch (msg.what) {
            case MSG_BIND_CAMERAS:
                MyLogger.wlog().i("等待时间到，没有再上报摄像头，开始绑定到智家365");
                // 延迟绑定到智家365
                bindNextCamera();
                break;
            case MSG_CONFIGURE_NEXT:
                // Each message configures one camera and schedules the next, so the chain stops
                // once the queue is empty. A camera with add status 1, no id and no binding is
                // skipped, but the chain still continues.
                if (CollectionUtil.isNotEmptyCollection(bindQueue)) {
                    CameraInfo cameraInfo = bindQueue.remove(0);
                    MyLogger.wlog().i("cameraInfo.getWireConfigIp() = " + cameraInfo.getWireConfigIp());
                    MyLogger.wlog().i("fenrofenToken = " + token);

                    if (cameraInfo.getAddStatus() == 1) {
                        String familyId = FamilyPrefs.getCurrentFamilyId();
                        UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().findByFamilyAndUid(familyId, cameraInfo.getDeviceID());
                        if (userGatewayBind != null) {
                            MyLogger.wlog().i("已绑定到智家365，不需要重复绑定,但是需要配置网络，配置网络后，继续下一个");
                            deviceController.setWireDevice(cameraInfo.getWireConfigIp(), token);
                            handler.sendEmptyMessageDelayed(MSG_CONFIGURE_NEXT, CONFIGURE_INTERVAL);
                        } else {
                            // 手动绑定，添加到智家365
                            if (!TextUtils.isEmpty(cameraInfo.getDeviceID())) {
                                // Registered for the unbind-then-bind flow that MSG_BIND_CAMERAS
                                // later starts.
                                cameraInfos.put(cameraInfo.getDeviceID(), cameraInfo);
                                deviceController.setWireDevice(cameraInfo.getWireConfigIp(), token);
                                handler.sendEmptyMessageDelayed(MSG_CONFIGURE_NEXT, CONFIGURE_INTERVAL);
                                return;
                            } else {
                                MyLogger.wlog().w("cameraInfo 信息异常 ：" + cameraInfo);
                                MyLogger.wlog().i("cameraInfo.getDeviceID():" + cameraInfo.getDeviceID());
                                handler.sendEmptyMessageDelayed(MSG_CONFIGURE_NEXT, CONFIGURE_INTERVAL);
                                return;
                            }
                        }

                    } else {
                        deviceController.setWireDevice(cameraInfo.getWireConfigIp(), token);
                        handler.sendEmptyMessageDelayed(MSG_CONFIGURE_NEXT, CONFIGURE_INTERVAL);
                    }
                }

                break;
            case MSG_CHECK_STATUS:
                // Clears any further queued checks, then checks all pending cameras using the type
                // id of the first one.
                handler.removeMessages(MSG_CHECK_STATUS);
                // 3秒内没有发现新的觅睿摄像头上报
                if (CollectionUtil.isNotEmptyCollection(pendingCameras)) {
                    // 云检测设备状态
                    int fenrofenCameraTypeId = pendingCameras.get(0).getDevTypeID();
                     checkCameraStatus(pendingCameras, fenrofenCameraTypeId);
                }
                break;
        }
    }

    @Override
    protected void onSearchResult(int deviceCount, String action, List<CameraInfo> cameraInfos) {

    }

    @Override
    protected void onBindResult2(String uid, long bindTime, int scetResult, UserGatewayBind userGatewayBind) {
        if (scetResult == 0) {
            onCameraBound(uid);
        } else {
            MyLogger.wlog().i("绑定到HomeMate失败，uid=" + uid);
            cameraInfos.remove(uid);
            bindNextCamera();
        }
    }

    @Override
    protected void onUnbindResult2(String uid,long unbindTime, int scetResult) {
        if (scetResult == 0) {
            // 解绑摄像头 ，和觅睿后台解绑成功后，修改设备的所属账号
            CameraInfo cameraInfo = cameraInfos.get(uid);
            int fenrofenModelId = FenrofenModelUtils.getModelType(cameraInfo == null ? "" : cameraInfo.getTp(), appId);
            String modelId = FenrofenModelUtils.getModelId(fenrofenModelId);
            JSONObject password = new JSONObject();
            try {
                password.put("user", this.userId);
                password.put("password", "");
                password.put("type", fenrofenModelId);
                if (modelId != null) {
                    password.put("modelId", modelId);
                }
                String snNum = "";
                if (cameraInfo != null) {
                    snNum = cameraInfo.getSnNum();
                }
                bindModel.bindFenrofenCamera(context, uid, password, snNum, countryCode, fenrofenModelId);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

        } else {
            MyLogger.wlog().i("HomeMate解除绑定失败，uid = " + uid);
            cameraInfos.remove(uid);
            bindNextCamera();
        }
    }

    @Override
    public void release() {
        super.release();
        cameraScanner.stopDevieceSearch();
        cameraScanner.stopSearch();
        cameraScanner.finish();
    }


}
