/*
 * Tracks firmware upgrades of gateway parts and reports them to one attached DeviceUpdateView.
 * startUpdate sends a request through a FirmwareUpdate; its query result either adds an UpdateBean
 * to the shared updateBeanList and shows it, or reports the failure. Completion is detected in
 * three ways: a HubEvent of type 16 with status 1 removes the matching bean, a Wi-Fi "upgrade
 * ready" event starts repeated server table loads, and each successful load that includes the
 * "gateway" table compares the stored versions with each bean's expected version. The instance is
 * a lazily created singleton that subscribes to EventBus and LoadServer in its constructor.
 */
package com.zenlavex.homemate.device.hub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.model.device.firmwareupdate.FirmwareUpdate;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.ActivityManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设备新版本升级模块Presenter
 */
public class DeviceUpdatePresenter implements OnLoadServerListener {

    public static final int MAX_COUNT_TIME = 3 * 60;
    /**更新Hub Wifi开始读表的最大次数   **/
    public static final int MAX_READ_COUNT = 10;
    /**开始读表的消息 **/
    private static final int READ_WHAT = 1;

    /**
     * hub 更新消息
     */
    private static final int HUB_UPDATE_WHAT = 2;
    /**Wifi设备开始重启*/
    private static final String WIFI_UPGRADE_READY="upgrade ready";
    /**Wifi设备下载固件完成*/
    private static final String WIFI_DOWN_COMPLETE="down complete";

    /**
     * Set once by getInstance, so all callers share one presenter and one updateBeanList.
     */
    private static DeviceUpdatePresenter instance;
    /**
     * Remaining read attempts, reset by the Wi-Fi "upgrade ready" event and decremented by each
     * READ_WHAT message.
     */
    private int countDown;
    private Context viHomeProApp;
    private FirmwareUpdate firmwareUpdate;
    /**
     * 每个设备可以有多个升级情况，比如Hub可以同时更新主机和系统版本
     */
    private ArrayList<UpdateBean> updateBeanList = new ArrayList<UpdateBean>();
    /**
     * May be null; results are then still kept in updateBeanList but nothing is shown.
     */
    private DeviceUpdateView deviceUpdateView;
    private LoadServer loadServer;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so its
     * messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case READ_WHAT:
                    // Decrementing before the check gives MAX_READ_COUNT - 1 loads: from 10 the
                    // loads run at 9 down to 1, at 2 s and then every 5 s (the last near 42 s),
                    // and the message that brings the count to 0 stops the chain.
                    countDown--;
                    if (countDown > 0) {
                        MyLogger.wulog().i("开始读");
                        LoadParam loadParam = LoadParam.getLoadServerParam(viHomeProApp
                                , UserCache.getCurrentUserId(viHomeProApp)
                                , FamilyManager.getCurrentFamilyId());
                        loadServer.loadServer(loadParam);
                        // Each load schedules the next one, so the chain continues only while
                        // countDown stays positive.
                        sendEmptyMessageDelayed(READ_WHAT, 5000);
                    }
                    break;



                default:
                    break;
            }
        }


    };


    /**
     * The subscriptions made here last for the singleton's lifetime; onDestory removes only the
     * EventBus one.
     */
    private DeviceUpdatePresenter() {
        viHomeProApp = ViHomeApplication.getAppContext();
        EventBus.getDefault().register(this);
        loadServer = LoadServer.getInstance(viHomeProApp);
        loadServer.addOnLoadServerListener(this);

        firmwareUpdate = new FirmwareUpdate() {
            @Override
            public void onQueryResult(int result, String target, int type, String newVersion) {
                super.onQueryResult(result, target, type, newVersion);

                // A zero result means the request was accepted; the bean records target, type,
                // expected version and start time so later checks can match it.
                if (result == 0) {
                    UpdateBean updateBean = new UpdateBean();
                    updateBean.setTarget(target);
                    updateBean.setType(type);
                    updateBean.setNewVersion(newVersion);
                    updateBean.setUpdateStartTime(System.currentTimeMillis());
                    updateBeanList.add(updateBean);
                    if (deviceUpdateView != null) {
                        deviceUpdateView.showDeviceUpdate(updateBean);
                    }
                }else{
                    // On failure no bean is stored, so isOtherPartUpdating is not affected by the
                    // failed part.
                    if(deviceUpdateView!=null){
                        deviceUpdateView.notifyUpdated();
                    }
                    // Code 8 shows the device-offline dialog on the top activity, if there is one;
                    // every other nonzero code goes to the shared error toast.
                    if(result==8){
                        // show device offline tip
                        Activity activity = ActivityManager.getInstance().getTopActivity();
                        if(activity!=null) {
                            CustomizeDialog customizeDialog =new CustomizeDialog(activity);
                            customizeDialog.showSingleBtnDialog(activity.getResources().getString(R.string.device_offline_tip));
                        }
                    }else{
                        ToastUtil.toastCommonError(result);
                    }
                }

            }


        };


    }

    /**
     * Double-checked creation under the class lock, so only the first call builds the presenter
     * and registers its listeners.
     */
    public static DeviceUpdatePresenter getInstance() {
        if (instance == null) {
            synchronized (DeviceUpdatePresenter.class) {
                if (instance == null) {
                    instance = new DeviceUpdatePresenter();
                }
            }
        }
        return instance;
    }


    public final void onEventMainThread(HubEvent event) {
        // Only type 16 with update status 1 is handled; other hub events are ignored.
        if (event.getType() == 16) {
            MyLogger.kLog().i("Hub upgrade finish.");
            if (event.getUpdateStatus() == 1) {
                // getUpdateBean also removes the bean from the list, so a finished hub part no
                // longer counts as in progress.
                UpdateBean updateBean = getUpdateBean(event.getUid());
                if (updateBean != null) {
                    updateBean.setNew(true);
                    // Reports the uid and part type as successfully upgraded to
                    // DeviceNewVersionManager.
                    DeviceNewVersionManager.getInstance().removeSuccessTarget(event.getUid(), updateBean.getType());
                }

                if (deviceUpdateView != null) {
                    deviceUpdateView.showDeviceUpdate(updateBean);
                }
            }

        }


    }



    public final void onEventMainThread(WifiUpdateEvent event){
        if(event!=null){
            String uid = event.getUid();
            if(!StringUtil.isEmpty(uid)){
                String errorReason = event.getErrorReason();
                if(event.getResult()!=0){
                    // Only a nonzero result whose error reason is "upgrade ready" counts as the
                    // device restarting.
                    if(errorReason.equals(WIFI_UPGRADE_READY)){
                        MyLogger.wulog().i("设备下载固件完成，开始重启，2s后开始读表");
                        countDown = MAX_READ_COUNT;
                        // Clears any pending read so a repeated event restarts the countdown
                        // instead of running two chains.
                        mHandler.removeMessages(READ_WHAT);
                        mHandler.sendEmptyMessageDelayed(READ_WHAT,2000);

                    }
                }

            }
        }
    }



    /**
     * 根据上一次升级的结果去匹配是哪一个设备的哪一个升级项，
     * 比如Hub的主机或者系统，匹配到后从列表中移除
     *
     * @param target 唯一uid
     * @return 匹配到的升级项，没有则返回null
     */
    private UpdateBean getUpdateBean(String target) {
        // Returns the first bean whose target equals the uid; returning right after remove(i)
        // keeps the cached size from being used on the shrunken list.
        if (CollectionUtils.isNotEmpty(updateBeanList)) {
            for (int i = 0, size = updateBeanList.size(); i < size; i++) {
                UpdateBean updateBean = updateBeanList.get(i);
                if (updateBean.getTarget() != null && updateBean.getTarget().equals(target)) {
                    updateBean = updateBeanList.remove(i);
                    MyLogger.wulog().i("updateBeanList size="+updateBeanList.size());
                    return updateBean;
                }
            }
        }
        return null;
    }

    public void setDeviceUpdateView(DeviceUpdateView deviceUpdateView) {
        this.deviceUpdateView = deviceUpdateView;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect the presenter's state.
     */
    public ArrayList<UpdateBean> getUpdateBeanList() {
        return updateBeanList;
    }


    /**
     * 开始升级
     *
     * @param versionInfo 新版本信息
     * @return 没有其他分量正在升级时返回true
     */
    public boolean startUpdate(DeviceNewVersionInfo versionInfo) {
        // The result is also true when there is no FirmwareUpdate or no versionInfo, although
        // nothing is sent then.
        boolean result = true;
        if (firmwareUpdate == null || versionInfo == null) {
            return result;
        }
        if (isOtherPartUpdating(versionInfo.getTarget(), versionInfo.getType())) {
            // show dialog 其他分量升级中，请等待其他升级完成后再试
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if(activity!=null) {
                CustomizeDialog customizeDialog =new CustomizeDialog(activity);
                customizeDialog.showSingleBtnDialog(activity.getResources().getString(R.string.other_parts_updating));
            }
            // No request is sent while another part is updating. The false tells the caller the
            // "other parts updating" dialog was shown.
            return false;
        }

        Context mcontext = ViHomeApplication.getContext();
        String mUserName = UserCache.getCurrentUserName(mcontext);
        String clientSessionId = SessionIdCache.getServerSessionId(mcontext);
        // The outcome arrives later through onQueryResult, not through this method's return value.
        firmwareUpdate.request(mUserName, versionInfo.getTarget(), versionInfo.getNewVersion(),
                versionInfo.getType(), versionInfo.getDownloadUrl(), versionInfo.getMd5(),
                versionInfo.getSize(), clientSessionId);
        return result;
    }


    /**
     * 如果该item已经有正在更新的分量，则返回true
     *
     * @param uid
     * @param type
     * @return
     */
    private boolean isOtherPartUpdating(String uid, int type) {
        // Example: a Vicenter300HubApp (0) bean for a hub that is not yet marked new blocks a
        // Vicenter300HubSystem (2) request for that hub, while a second request for type 0 is
        // allowed.
        if (CollectionUtils.isNotEmpty(updateBeanList)) {
            for (UpdateBean updateBean : updateBeanList) {
                if (updateBean.getTarget().equals(uid)) {
                    if (updateBean.getType() != type && !updateBean.isNew()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the EventBus subscription is removed; the LoadServer listener and the singleton
     * instance remain.
     */
    public void onDestory() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void onLoadServerFinish(List<String> tableNames, int result) {

        // Only successful loads whose table list contains "gateway" re-check versions.
        if(result==0){
            if(CollectionUtils.isNotEmpty(tableNames)){
                boolean needRefresh = false;
                if (tableNames.contains("gateway")) {
                    //检查其是否升级成功
                    if(updateBeanList!=null){
                        // Beans are only flagged here, not removed, so they stay in the list after
                        // success.
                        Iterator<UpdateBean> iterator = updateBeanList.iterator();
                        while(iterator.hasNext()){
                            UpdateBean bean = iterator.next();
                            Gateway gateway = GatewayDao.getInstance().selGatewayByUid(bean.getTarget());
                            if(gateway!=null){

                                String lastVersion ="";
                                // App parts (0, 5) and WIFI (4) are compared with the gateway's
                                // software version, system parts (2, 6) with its system version;
                                // other types such as T1_STM32 never read a version from the
                                // gateway.
                                switch (bean.getType()){
                                    case FirmwareType.Vicenter300HubApp:
                                    case FirmwareType.MinHubApp:
                                    case FirmwareType.WIFI:
                                        lastVersion = gateway.getSoftwareVersion();
                                        break;
                                    case FirmwareType.Vicenter300HubSystem:
                                    case FirmwareType.MinSystem:
                                        lastVersion = gateway.getSystemVersion();
                                        break;
                                    default:

                                        break;
                                }

                                // A mismatch sets the flag back to false, so a bean marked new by
                                // an earlier load is reset if the stored version no longer
                                // matches.
                                if(lastVersion!=null&&lastVersion.equals(bean.getNewVersion())){
                                    needRefresh = true;
                                    MyLogger.wulog().i("next.setNew(true)");
                                    // 已更新成功
                                    bean.setNew(true);
                                    DeviceNewVersionManager.getInstance().removeSuccessTarget(bean.getTarget(), bean.getType());
                                }else{
                                    MyLogger.wulog().i("next.setNew(false)");
                                    bean.setNew(false);
                                }

                            }
                        }
                    }

                }

                // The view is refreshed only when at least one bean matched its new version during
                // this load.
                if(deviceUpdateView!=null&&needRefresh){
                    deviceUpdateView.notifyUpdated();
                }

            }

        }

    }


}
