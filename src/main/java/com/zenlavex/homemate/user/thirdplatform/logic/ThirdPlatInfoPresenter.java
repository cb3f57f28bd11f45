/*
 * Builds the device and scene lists shown on a third-party platform screen, and drives the
 * requests that load its details, resync it and unbind it. queryInfoAction registers this
 * presenter with LoadServerManager and then fetches the platform details. refreshAllList runs a
 * chain: the device-list refresh, then the scene-list refresh, then a local sync plus
 * queryMedieData. onLoadServerFinish rebuilds the lists when a sync touches devices, scenes or
 * gateways, and then unregisters. Every path that ends a resync reads the shared showToast flag,
 * so one resync shows at most one toast.
 */
package com.zenlavex.homemate.user.thirdplatform.logic;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfo;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoItem;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoType;
import com.zenlavex.homemate.user.thirdplatform.request.QueryThirdPlatDeviceListRequest;
import com.zenlavex.homemate.user.thirdplatform.request.QueryThirdPlatInfoRequest;
import com.zenlavex.homemate.user.thirdplatform.request.QueryThirdPlatSceneListRequest;
import com.zenlavex.homemate.user.thirdplatform.request.UnbindThirdPlatRequest;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ThirdPlatInfoPresenter implements LoadServerListener {


    /**
     * View-side contract; every call into it is guarded by a null check on callBack, so the
     * presenter can run without a view attached.
     */
    public interface ThirdPlatInfoPresenterCallBack {
        /**
         * When this returns false, onLoadServerFinish drops the sync notification without
         * rebuilding anything.
         */
        boolean isBinder();

        void showToast(String msg);

        void showBar();

        void cancelBar();

        void setInfoView(ThirdPlatInfo thirdPlatInfo);

        void setListAdapter( List<ThirdPlatInfoType> allList);

        /**
         * Receives the raw result code from UnbindThirdPlatRequest, unchanged.
         */
        void setBindResult(int rst);
    }

    /**
     * Holds at most two sections in a fixed order, device first and then scene. A section is left
     * out when it has no items, and the list is cleared and refilled on each rebuild.
     */
    private List<ThirdPlatInfoType> allList;//数据集合
    /**
     * One section object reused across rebuilds; its title and items are overwritten each time it
     * is rebuilt.
     */
    private ThirdPlatInfoType sceneList;
    private ThirdPlatInfoType deviceList;
    private ThirdPlatInfoPresenterCallBack callBack;
    /**
     * Set by the caller through setShowToast before a resync. The first success or failure path
     * that reads it as true shows the toast and resets it, so later callbacks stay silent.
     */
    private boolean showToast;//重新同步只提示一次 data加载完成后toast提示并为false
    private Context context;

    public ThirdPlatInfoPresenter(Context context,ThirdPlatInfoPresenterCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        sceneList = new ThirdPlatInfoType();
        deviceList = new ThirdPlatInfoType();
        allList = new ArrayList<>();
    }

    //设备列表
    private void buildDeviceListData(){
        // Reads the current family's devices whose types match the five listed codes, grouped by
        // the DAO.
        List<Device> deviceList =
                DeviceDao2.getInstance().queryByUidTypesGrouped(FamilyPrefs.getCurrentFamilyId(),
                        19999001, 19999002, 19999004, 19999006, 19999005);
        // If the query is null or empty, no device section is added, and the screen shows only
        // scenes or nothing.
        if (deviceList != null && deviceList.size() > 0) {
            //按楼层房间排序
            deviceList = DeviceListUtil.sortDevicesBySequenceAndType(deviceList);
            List<ThirdPlatInfoItem> list = new ArrayList<>();
            for (Device device : deviceList) {
                ThirdPlatInfoItem item = new ThirdPlatInfoItem();
                item.setDevice(true);
                item.setId(device.getDeviceId());
                String floor = "";
                // The floor count is read per device. A floor prefix is used only when the family
                // has more than one floor; with one floor, floor stays empty and the name starts
                // with the room.
                int floorCount = FloorDao.getInstance().countByFamilyId(FamilyPrefs.getCurrentFamilyId());
                if(floorCount > 1) {
                    //如果该设备没有楼层ID，则归类到默认楼层
                    if (StringUtil2.isEmpty(device.getFloorId())) {
                        floor = FloorDao.getInstance().findDefaultFloor(FamilyPrefs.getCurrentFamilyId()).getFloorName();
                        //如果根据楼层ID找到楼层，则获取其对应的楼层，否则也归类到默认楼层
                    } else {
                        Floor floor2 = FloorDao.getInstance().findByFloorId(device.getFloorId());
                        if (floor2 != null) {
                            floor = floor2.getFloorName();
                        } else {
                            floor = FloorDao.getInstance().findDefaultFloor(FamilyPrefs.getCurrentFamilyId()).getFloorName();
                        }
                    }
                }

                String roomName;
                //对于有楼层ID但是没有房间ID的设备，视为未同步的设备，和楼层ID一样归类到默认的楼层和房间下
                if (StringUtil2.isEmpty(device.getRoomId())) {
                    roomName = RoomDao.getInstance().getDefaultRoom(FamilyPrefs.getCurrentFamilyId()).getRoomName();
                } else {
                    //如果根据房间ID找到房间，则获取其对应的房间，否则也归类到默认的楼层和房间下
                    Room room = RoomDao.getInstance().getRoom(device.getRoomId());
                    if (room != null) {
                        roomName = room.getRoomName();
                    } else {
                        roomName = RoomDao.getInstance().getDefaultRoom(FamilyPrefs.getCurrentFamilyId()).getRoomName();
                    }
                }
                // Example: floor "1F", room "Kitchen" and device "Lamp" give "1F Kitchen Lamp"; in
                // a single-floor family the same device is shown as "Kitchen Lamp".
                item.setName( (StringUtil2.isEmpty(floor) ? "":floor+" ")+roomName+" "+device.getDeviceName());
                list.add(item);
            }
            this.deviceList.setTitle(context.getString(R.string.third_plat_info_support_device));
            this.deviceList.setList(list);
            allList.add(this.deviceList);
        }
    }

    //场景列表
    private void buildSceneListData(){
        SceneDao sceneDao = new SceneDao();
        // If this returns null or empty, no scene section is added.
        List<Scene> sceneList = sceneDao.getMjuScenesByFamily(FamilyPrefs.getCurrentFamilyId());
        if (sceneList != null && sceneList.size() > 0) {
            // 按快捷场景、自动场景、模式的排序服务器返回为排序依据
            sceneList = sceneDao.sortSystemScenesFirst(sceneList, SceneSortPrefs.isSceneSorted());
            List<ThirdPlatInfoItem> list = new ArrayList<>();

            for (Scene scene : sceneList) {
                ThirdPlatInfoItem item = new ThirdPlatInfoItem();
                item.setDevice(false);
                // Scene IDs are turned into strings because items share one ID field with device
                // IDs; isDevice tells the two apart.
                item.setId(String.valueOf(scene.getSceneId()));
                item.setName(scene.getSceneName());
                list.add(item);
            }
            this.sceneList.setTitle(context.getString(R.string.third_plat_info_scene_list));
            this.sceneList.setList(list);
            allList.add(this.sceneList);
        }
    }

    //场景列表请求
    private void querySceneList(String clientId){
        // Second step of a resync, reached only after the device-list refresh succeeds.
        new QueryThirdPlatSceneListRequest(context,clientId) {
            @Override
            public void onResultSuc(boolean suc) {
                if(suc){
                    //同步成功，调用loadserver同步功能
                    LoadServerManager.getInstance(context).loadServerData();
                    queryMedieData();
                }else {
                    // On failure the progress bar is hidden and no list rebuild happens.
                    if(callBack != null){
                        callBack.cancelBar();
                        if(showToast){
                            showToast = false;
                            callBack.showToast(context.getString(R.string.third_plat_snyc_fail_msg));
                        }
                    }
                }
            }
        }.startRequest();
    }

    //设备列表请求
    private void queryDeviceList(String clientId){
        new QueryThirdPlatDeviceListRequest(context,clientId) {
            @Override
            public void onResultSuc(boolean suc) {
                if (suc) {
                    // First step succeeded, so the scene refresh runs with the same clientId.
                    querySceneList(clientId);
                }else {
                    if(callBack != null){
                        callBack.cancelBar();
                        if(showToast){
                            showToast = false;
                            callBack.showToast(context.getString(R.string.third_plat_snyc_fail_msg));
                        }
                    }
                }
            }
        }.startRequest();
    }

    //取消数据监听
    private void removeListener(){
        if(context != null){
            LoadServerManager.getInstance(context).removeCallback(this);
        }
    }

    /**
     * Must be called when the view goes away. Otherwise LoadServerManager keeps this presenter
     * registered and it can call into a dead view.
     */
    public void onDestory(){
        removeListener();
    }

    //数据监听-- 获取回调，刷新数据展示
    @Override
    public synchronized void onLoadServerFinish(String uid, List<String> updateNames, int hmCmd) {
        // A null callBack does not stop the rebuild; only a present callBack reporting false does.
        if (callBack != null && !callBack.isBinder()) {
            return;
        }
        // Other sync targets are ignored. After one matching update the listener is removed, so
        // later syncs do not refresh this screen again.
        if (CollectionUtil.isNotEmptyCollection(updateNames) && (updateNames.contains("device")
            || updateNames.contains("scene")
             || updateNames.contains("gateway"))) {//同步了设备、场景、网关信息
            queryMedieData();
            removeListener();
        }
    }

    /**
     * 查询第三方平台详情，param clientId 客户端ID
     */
    public void queryInfoAction(String clientId){
        if(callBack != null){
            callBack.showBar();
        }
        // Registered before the info request, so a sync that completes while the details are
        // loading still refreshes the lists.
        LoadServerManager.getInstance(context).addCallback(this);
        new QueryThirdPlatInfoRequest(context, clientId) {
            @Override
            public void onResultSuc(ThirdPlatInfo thirdPlatInfo) {
                if(callBack != null){
                    callBack.cancelBar();
                    // thirdPlatInfo is null when the request failed or its reply could not be
                    // parsed.
                    callBack.setInfoView(thirdPlatInfo);
                }
            }
        }.startRequest();
    }

    /**
     * 查询设备及场景列表
     */
    public void queryMedieData(){
        // Clearing first keeps repeated calls from stacking duplicate sections.
        allList.clear();
        buildDeviceListData();
        buildSceneListData();
        if(callBack != null){
            callBack.cancelBar();
            if(showToast){
                showToast = false;
                callBack.showToast(context.getString(R.string.third_plat_snyc_suc_msg));
            }
        }
        if(callBack != null) {
            // The same allList instance is handed over on every rebuild.
            callBack.setListAdapter(allList);
        }

    }

    /***
     * 重新刷新同步设备
     * @param clientId
     */
    public void refreshAllList(String clientId){
        if(callBack != null){
            callBack.showBar();
        }
        // Only the device refresh is started here; the scene refresh and the rebuild follow from
        // its callback.
        queryDeviceList(clientId);
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * 解绑第三方平台，param clientId 客户端ID
     */
    public void unBindThirdPlatAction(String clientId){
        if(callBack != null){
            callBack.showBar();
        }
        new UnbindThirdPlatRequest(context, clientId) {
            @Override
            public void onResultAction(int rst) {
                if(callBack != null){
                    callBack.cancelBar();
                    callBack.setBindResult(rst);
                }
            }
        }.startRequest();
    }
}
