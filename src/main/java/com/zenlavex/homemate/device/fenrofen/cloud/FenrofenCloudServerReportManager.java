/*
 * Checks a family's Fenrofen cameras and reports cloud storage expiry times to the server.
 * submitCheck queues checkFamilyCameras on a thread pool, which maps the family's Wi-Fi model
 * devices by uid and starts a chain. checkNextCamera takes the head camera,
 * queryCloudServiceStatus and then queryOrderDetail run for it, and each SDK callback calls
 * checkNextCamera again, so one check has at most one SDK query pending. As each camera finishes,
 * its reminder text is stored and pushed to listeners. Once the queue is empty, the stored status
 * 3 cameras are reported. reportCloudStorageExpire skips the post if the family changed or the
 * cache already holds the data, otherwise it gets a token and posts, and a successful post merges
 * into the per-family cache.
 */
package com.zenlavex.homemate.device.fenrofen.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudServiceInfo;
import com.fenrofen.sdk.bean.OrderInfo;
import com.fenrofen.sdk.callback.ICloudServiceCallback;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import executor2.ThreadPoolManager;

/**
 * Singleton that walks one family's Fenrofen cameras one at a time, collects cloud service info and
 * reminder texts, and finally reports expiry times to the server. The state maps outlive a single
 * check until clear() runs.
 */
public class FenrofenCloudServerReportManager {

    private static final String TAG = "FenrofenCloudServerReportManager";

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly built instance.
     */
    private static volatile FenrofenCloudServerReportManager INSTANCE;
    /**
     * Guards only the assignment of task in submitCheck.
     */
    private final Object lock = new Object();
    /**
     * Holds the last submitted check. clear() cancels it with interruption.
     */
    private Future task;
    /**
     * Holds the family's Wi-Fi model devices keyed by uid. checkNextCamera and refreshDeviceUi
     * look them up with Fenrofen device IDs.
     */
    private Map<String, Device> devices = new HashMap<>();
    /**
     * The caller's own list, shrunk from the front as cameras are visited.
     */
    private List<CameraInfo> cameras;
    /**
     * Both maps are keyed by Fenrofen device ID. They are filled only after a camera's service
     * query and order query both succeed.
     */
    private Map<String, CameraInfo> cameraInfos = new HashMap<>();
    private Map<String, CloudServiceInfo> cloudServiceInfos = new HashMap<>();

    /**
     * Holds only non-empty reminder texts, keyed by Fenrofen device ID.
     */
    private Map<String, String> reminderTexts = new HashMap<>();
    /**
     * Created lazily by addRefreshListener, so it may be null until a listener is added.
     */
    private List<CloudServerListener> uiRefreshListeners;
    private Context context;

    private FenrofenCloudServerReportManager() {
        // The app context is used to read the stored login when fetching a token.
        context = ViHomeProApp.getAppContext();
    }

    /**
     * 单利
     */
    public static FenrofenCloudServerReportManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FenrofenCloudServerReportManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FenrofenCloudServerReportManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The cameras list is stored and then drained in place by checkNextCamera(), so the caller's
     * list ends up empty and must be mutable. Devices are keyed by uid and later looked up by the
     * Fenrofen device ID, so the two must match.
     */
    private void checkFamilyCameras(String familyId, List<CameraInfo> cameras, String userId) {
        List<Device> sourceDevices = getFamilyDevices(familyId);
        // Nothing is checked when no Wi-Fi model device of the queried type exists or no cameras
        // are given. In that case, devices and the cameras field keep their old contents.
        if (!CollectionUtil.isNotEmptyCollection(sourceDevices) || !CollectionUtil.isNotEmptyCollection(cameras)) {
            return;
        }
        MyLogger.wlog().i(TAG + "家庭下有觅睿的摄像头，需要上报云服务到期时间给服务器");
        for (Device sourceDevice : sourceDevices) {
            // A later device with the same uid replaces the earlier one. Entries from previous
            // checks stay unless clear() runs.
            devices.put(sourceDevice.getUid(), sourceDevice);
        }
        this.cameras = cameras;
        if (CollectionUtil.isNotEmptyCollection(cameras)) {
            checkNextCamera(userId, familyId);
        }

    }

    /**
     * Each call consumes one camera. For a queried camera, the chain resumes only when its SDK
     * callback calls back in. Cameras whose status is neither 3 nor 4 are skipped by direct
     * recursion, one stack frame each. The empty-queue branch builds and sends the report.
     */
    private void checkNextCamera(String userId, String familyId) {
        if (CollectionUtil.isNotEmptyCollection(cameras)) {
            // remove(0) needs a mutable list and shifts the remaining elements each time.
            CameraInfo cameraInfo = cameras.remove(0);
            if (cameraInfo.getCloudStatus() == 3 || cameraInfo.getCloudStatus() == 4) {
                queryCloudServiceStatus(userId, familyId, cameraInfo);
            } else {
                MyLogger.wlog().i("cameraInfo.getDeviceId=" + cameraInfo.getDeviceID() + ",未开通过云录像，不需要上报，继续下一个");
                checkNextCamera(userId, familyId);
            }
        } else {
            MyLogger.wlog().i("所有的摄像头都已经轮询完，准备上报");
            List<FenrofenCloudInfoReportBean> cameraList = new ArrayList<>();
            // cameraInfos is emptied only by clear(), so cameras stored by an earlier check are
            // included as well.
            Set<String> cameraIds = cameraInfos.keySet();
            for (String cameraId : cameraIds) {
                CameraInfo cameraInfo = cameraInfos.get(cameraId);
                // Status 4 cameras were queried and may have a reminder text, but only status 3
                // cameras enter the report.
                if (cameraInfo != null && cameraInfo.getCloudStatus() == 3) {
                    Device device = devices.get(cameraInfo.getDeviceID());
                    CloudServiceInfo cloudServiceInfo = cloudServiceInfos.get(cameraInfo.getDeviceID());
                    // A camera whose status or order query failed has no stored entries and is
                    // left out. The report carries the app's device ID, not the Fenrofen ID.
                    if (device != null && cloudServiceInfo != null) {
                        FenrofenCloudInfoReportBean fenrofenCloudInfoReportBean = new FenrofenCloudInfoReportBean();
                        fenrofenCloudInfoReportBean.setDeviceId(device.getDeviceId());
                        fenrofenCloudInfoReportBean.setExpireTime(cloudServiceInfo.getDueDate());
                        cameraList.add(fenrofenCloudInfoReportBean);
                    }
                }
            }
            // When no camera qualifies, nothing is sent.
            if (CollectionUtil.isNotEmptyCollection(cameraList)) {
                // The callback ignores the result. The only action on a successful post is the
                // cache update in sendStorageExpireReport.
                reportCloudStorageExpire(userId, familyId, cameraList, new FenrofenCloudStorageExpireReport.ReportResultCallback() {
                    @Override
                    public void onResult(int result, List<FenrofenCloudInfoReportBean> cameras) {

                    }
                });
            }
        }

    }

    /**
     * Keeps only devices that ProductManager calls Wi-Fi models. It returns the DAO's own list,
     * edited in place through the iterator so that removal during iteration does not throw
     * ConcurrentModificationException.
     */
    private List<Device> getFamilyDevices(String familyId) {
        List<Device> sourceDevices = DeviceDao2.getInstance().queryByUidTypesGrouped(familyId, 14);
        if (CollectionUtil.isNotEmptyCollection(sourceDevices)) {
            Iterator<Device> iterator = sourceDevices.iterator();
            while (iterator.hasNext()) {
                Device sourceDevice = iterator.next();
                if (!ProductManager.isWifiModel(sourceDevice)) {
                    iterator.remove();
                }
            }
        }
        return sourceDevices;
    }

    /**
     * This is the second step for a camera. The orders are used only to tell whether any exist,
     * which feeds the reminder text. Success stores the camera and its service info before
     * continuing the chain.
     */
    private void queryOrderDetail(String userId, String familyId, CameraInfo cameraInfo, CloudServiceInfo cloudServiceInfo) {
        MyLogger.wlog().i("FenrofenCloudServerReportManager：开始查询云服务订单详情，cameraInfo" + cameraInfo.getDeviceID());
        FenrofenUser.getInstance().getOrderInfo(cameraInfo.getDeviceID(), new IOrderInfoCallback() {
            @Override
            public void onSuccess(ArrayList<OrderInfo> orderInfos) {
                if (cameraInfo != null) {
                    cameraInfos.put(cameraInfo.getDeviceID(), cameraInfo);
                    cloudServiceInfos.put(cameraInfo.getDeviceID(), cloudServiceInfo);
                    // The text is built from cloud status, due date and whether orders exist, with
                    // the last argument fixed to false.
                    String reminderText = FenrofenUtils.getCloudExpireMessage(cameraInfo.getCloudStatus(), cloudServiceInfo.getDueDate(), CollectionUtil.isNotEmptyCollection(orderInfos), false);
                    MyLogger.wlog().i(TAG + "云服务到期提醒文案：" + reminderText + "; cameraInfo.deviceId=" + cameraInfo.getDeviceID());
                    // An empty text is not stored, but refreshDeviceUi still runs and passes it on
                    // to listeners.
                    if (!TextUtils.isEmpty(reminderText)) {
                        reminderTexts.put(cameraInfo.getDeviceID(), reminderText);
                    }
                    refreshDeviceUi(cameraInfo.getDeviceID(), reminderText);
                    // The chain continues only after the maps are filled, so the final report sees
                    // this camera.
                    checkNextCamera(userId, familyId);
                }
            }

            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().i(TAG + "：开始查询云服务订单详情失败，cameraInfo" + cameraInfo.getDeviceID() + "i=" + i + "; s=" + s);
                // A failed order query leaves the camera out of the maps, so it gets no reminder
                // and is not reported, but the chain still goes on.
                checkNextCamera(userId, familyId);
            }
        });
    }

    /**
     * Posts a single bean without touching the cache. It returns silently if any argument is empty
     * or null.
     */
    private void sendSingleReport(String userId, String familyId, String accessToken, FenrofenCloudInfoReportBean cameraList, FenrofenCloudStorageExpireReport.ReportResultCallback reportResultCallback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(accessToken) || cameraList == null) {
            return;
        }
        FenrofenCloudStorageExpireReport cloudStorageExpireReport = new FenrofenCloudStorageExpireReport(userId, familyId, accessToken, reportResultCallback);
        cloudStorageExpireReport.sendRequest(cameraList);
    }

    /**
     * Uses the same guards as sendSingleReport, but the anonymous subclass updates the family's
     * cache after a reply with status 0.
     */
    private void sendStorageExpireReport(String userId, String familyId, String accessToken, List<FenrofenCloudInfoReportBean> cameraList, FenrofenCloudStorageExpireReport.ReportResultCallback reportResultCallback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(accessToken) || !CollectionUtil.isNotEmptyCollection(cameraList)) {
            return;
        }
        FenrofenCloudStorageExpireReport cloudStorageExpireReport = new FenrofenCloudStorageExpireReport(userId, familyId, accessToken, reportResultCallback) {
            @Override
            public void reportResp(int status, List<FenrofenCloudInfoReportBean> reportedCameras) {
                super.reportResp(status, reportedCameras);
                if (status == 0) {
                    // The cache is one JSON list per family. The first successful post stores the
                    // reported list as is, and later posts are merged.
                    String previousData = CloudExpireHelper.getReportCache(familyId);
                    if (TextUtils.isEmpty(previousData)) {
                        String newData = new Gson().toJson(reportedCameras);
                        CloudExpireHelper.saveReportCache(familyId, newData);
                    } else {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // can build FenrofenCloudInfoReportBean objects instead of maps.
                        Type type = new TypeToken<List<FenrofenCloudInfoReportBean>>() {
                        }.getType();
                        List<FenrofenCloudInfoReportBean> previousCameraList = new Gson().fromJson(previousData, type);
                        mergeAndCacheReports(familyId, previousCameraList, reportedCameras);
                    }
                }
            }
        };
        cloudStorageExpireReport.sendRequest(cameraList);
    }

    /**
     * Updates cached entries by deviceId and appends new ones, while cached entries absent from
     * the report stay. Example: cache [A:100, B:200] and report [B:300, C:400] give [A:100, B:300,
     * C:400].
     */
    private static void mergeAndCacheReports(String familyId, List<FenrofenCloudInfoReportBean> previousCameraList, List<FenrofenCloudInfoReportBean> currentCameraList) {
        if (currentCameraList != null && !currentCameraList.isEmpty()) {
            if (previousCameraList == null) {
                previousCameraList = new ArrayList<>();
            }
            // With duplicate deviceIds in the cache, the map keeps the last one, so only that copy
            // is updated.
            Map<String, FenrofenCloudInfoReportBean> previousCameraMap = new HashMap<>();
            for (FenrofenCloudInfoReportBean camera : previousCameraList) {
                previousCameraMap.put(camera.getDeviceId(), camera);
            }
            for (FenrofenCloudInfoReportBean retainedCamera : currentCameraList) {
                String retainedDeviceId = retainedCamera.getDeviceId();
                if (previousCameraMap.containsKey(retainedDeviceId)) {
                    // The map holds the same objects as the list, so this edits the list entry in
                    // place.
                    previousCameraMap.get(retainedDeviceId).setExpireTime(retainedCamera.getExpireTime());
                } else {
                    // A copy is added, so the cache does not hold the report's own bean objects.
                    FenrofenCloudInfoReportBean newCamera = new FenrofenCloudInfoReportBean();
                    newCamera.setDeviceId(retainedCamera.getDeviceId());
                    newCamera.setExpireTime(retainedCamera.getExpireTime());
                    previousCameraList.add(newCamera);
                    previousCameraMap.put(retainedDeviceId, newCamera);
                }
            }
            if (CollectionUtil.isNotEmptyCollection(previousCameraList)) {
                Gson gson = new Gson();
                String newData = gson.toJson(previousCameraList);
                CloudExpireHelper.saveReportCache(familyId, newData);
            }
        }
    }

    /**
     * True only when every entry to report is already in the cache, as judged by
     * FenrofenCloudInfoReportBean.equals.
     */
    private boolean isReportCached(String familyId, List<FenrofenCloudInfoReportBean> cameraList) {
        String previousData = CloudExpireHelper.getReportCache(familyId);
        if (TextUtils.isEmpty(previousData)) {
            return false;
        } else {
            Type type = new TypeToken<List<FenrofenCloudInfoReportBean>>() {
            }.getType();
            List<FenrofenCloudInfoReportBean> previousCameraList = new Gson().fromJson(previousData, type);
            // An empty cameraList would count as cached, but reportCloudStorageExpire only reaches
            // this method with a non-empty list.
            return previousCameraList.containsAll(cameraList);
        }
    }

    /**
     * This is the first step for a camera. A null result, or a due date of 0 or less, skips the
     * order query and moves to the next camera.
     */
    private void queryCloudServiceStatus(String userId, String familyId, CameraInfo cameraInfo) {
        MyLogger.wlog().i(TAG + ":" + familyId + "; 开始查询云服务状态," + cameraInfo.getDeviceID());
        FenrofenUser.getInstance().getCloudServiceInfo(cameraInfo.getDeviceID(), new ICloudServiceCallback() {
            @Override
            public void onSuccess(CloudServiceInfo cloudServiceInfo) {
                if (cloudServiceInfo != null && cloudServiceInfo.getDueDate() > 0) {
                    queryOrderDetail(userId, familyId, cameraInfo, cloudServiceInfo);
                } else {
                    MyLogger.wlog().w(TAG + "cloudServiceInfo 对象异常，dueDate=" + (cloudServiceInfo == null ? "-1" : cloudServiceInfo.getDueDate()));
                    checkNextCamera(userId, familyId);
                }
            }

            @Override
            public void onError(int i, String s) {
                MyLogger.wlog().i(TAG + ":i" + i + ",s=" + s + "; 开始查询云服务状态失败," + cameraInfo.getDeviceID());
                checkNextCamera(userId, familyId);
            }
        });
    }

    /**
     * Null and any listener already present by equals are ignored.
     */
    public void addRefreshListener(CloudServerListener cloudServerListener) {
        if (uiRefreshListeners == null) {
            uiRefreshListeners = new ArrayList<>();
        }
        if (cloudServerListener != null && !uiRefreshListeners.contains(cloudServerListener)) {
            uiRefreshListeners.add(cloudServerListener);
        }

    }

    /**
     * Only cameras found in devices are refreshed. Listeners get the app device ID, not the
     * Fenrofen ID, and a new empty DeviceStatus is handed to FlutterDeviceUtil. A listener must
     * not add or remove listeners from inside its callback, since the for-each over the ArrayList
     * would then throw ConcurrentModificationException.
     */
    public void refreshDeviceUi(String cameraId, String reminderText) {
        Device device = devices.get(cameraId);
        if (device != null) {
            DeviceStatus deviceStatus = new DeviceStatus();
            FlutterDeviceUtil.getInstance().updateDevice(device, deviceStatus);
            if (CollectionUtil.isNotEmptyCollection(uiRefreshListeners)) {
                MyLogger.wlog().i("FenrofenCloudServerReportManager回调原生刷新UI");
                for (CloudServerListener cloudServerListener : uiRefreshListeners) {
                    MyLogger.wlog().i("FenrofenCloudServerReportManager回调原生刷新UI" + cloudServerListener);
                    cloudServerListener.refreshDeviceUi(device.getDeviceId(), reminderText);
                }
            }
        }
    }

    /**
     * The key is the Fenrofen device ID, which doubles as the Device uid.
     */
    public String getReminderText(String uid) {
        return reminderTexts.get(uid);
    }

    /**
     * Stores the text as given, null included, without notifying listeners.
     */
    public void putReminderText(String uid, String text) {
        reminderTexts.put(uid, text);
    }

    /**
     * Empties listeners, devices, reminder texts and cameraInfos, and cancels the last task. The
     * cameras field, cloudServiceInfos and the task reference are left as they are.
     */
    public void clear() {
        if (uiRefreshListeners != null) {
            uiRefreshListeners.clear();
        }
        if (task != null) {
            task.cancel(true);
        }
        if (devices != null) {
            devices.clear();
        }
        if (reminderTexts != null) {
            reminderTexts.clear();
        }
        if (reminderTexts != null) {
            reminderTexts.clear();
        }
        if (cameraInfos != null) {
            cameraInfos.clear();
        }
    }

    public void removeReminderText(String uid) {
        reminderTexts.remove(uid);
    }

    public void removeRefreshListener(CloudServerListener cloudServerListener) {
        if (uiRefreshListeners != null && cloudServerListener != null) {
            uiRefreshListeners.remove(cloudServerListener);
        }
    }


    /**
     * The steps run in order: the current family must still equal familyId, then the cache check,
     * then a token fetch with the stored account name and MD5 password, then the post. None of the
     * early exits, including a token failure, calls callback.
     */
    public void reportCloudStorageExpire(String userId, String familyId, List<FenrofenCloudInfoReportBean> cameraList, FenrofenCloudStorageExpireReport.ReportResultCallback callback) {
        if (CollectionUtil.isNotEmptyCollection(cameraList)) {
            String newFamilyId = FamilyPrefs.getCurrentFamilyId();
            if (!StringUtil2.isEqual(newFamilyId, familyId)) {
                MyLogger.wlog().i("家庭id不一致，已经切换家庭，不需要上报");
                return;
            }

            if (isReportCached(familyId, cameraList)) {
                MyLogger.wlog().i("缓存已经包含了本次上报的云服务到期数据，不需要重复上报");
                return;
            }

            String account = UserAccountPreferences.getLastLoginUserName(this.context);
            String password = UserAccountPreferences.getMd5Password(this.context, account);
            ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(account, password);
            channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                @Override
                public void onFail(int errorCode, String msg) {
                    MyLogger.wlog().i("上报觅睿摄像头云服务前获取token失败，errorCode=" + errorCode + "; msg = " + msg);
                }

                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    // The token's data is assumed to be present on success.
                    MagicToken magicToken = result.getData();
                    String accessToken = magicToken.getAccess_token();
                    sendStorageExpireReport(userId, familyId, accessToken, cameraList, callback);
                }
            });
        }
    }


    /**
     * The lock covers only the assignment of task. Each submission replaces the handle that
     * clear() cancels, and the check itself runs on the pool thread.
     */
    public void submitCheck(String userId, String familyId, List<CameraInfo> cameras) {
        synchronized (lock) {
            task = ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    checkFamilyCameras(familyId, cameras, userId);
                }
            });
        }
    }
}
