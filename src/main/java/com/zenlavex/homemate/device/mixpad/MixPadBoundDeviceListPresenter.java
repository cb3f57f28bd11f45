/*
 * Loads and changes the devices a mixpad has authority over. Each operation shows the dialog
 * through the view and sends a request. The result callback hides the dialog and, on success,
 * calls refreshDeviceList. That method builds the list on a thread pool and posts it to a
 * main-looper handler, whose handleMessage passes it to the view. release stops the requests,
 * drops queued messages and clears the view.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.authority.ModifyAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.authority.HomeMateAuthorityDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.QueryFamilyDeviceAuthority;
import com.zenlavex.homemate.util.ActivityManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.FloorAndRoomTool;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeConsumingHelper;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主要功能:乐控宝已绑定设备列表--实现类
 */

public class MixPadBoundDeviceListPresenter implements MixPadBoundDeviceListContract.IMixPadBoundDeviceListPresenter, Handler.Callback {
    /**
     * Labels used with TimeConsumingHelper to time the main-thread delivery and the background
     * work.
     */
    private static final String FLAG_REFRESH = "ObtainDevicesRefresh";
    private static final String FLAG_THREAD_WORK = "ObtainDevicesThreadWork";
    private static final int WHAT_REFRESH_DATA=1;
    private MixPadBoundDeviceListContract.MixPadBoundDeviceListView mMixPadBoundDeviceListView;
    private QueryFamilyDeviceAuthority mQueryFamilyDeviceAuthority;
    private ModifyDeviceTask mModifyDevice;
    private ModifyAuthority mModifyAuthority;
    /**
     * Its uid keys every authority request and DAO query here; a null value makes
     * refreshDeviceList do nothing.
     */
    private Device mMixpadDevice;//乐控宝
    private Context mContext;
    private Handler mHandler;
    /**
     * Last device passed to modifyDeviceName, read by the shared rename callback. A second rename
     * sent before the first answers makes that callback act on the newer device.
     */
    private Device mDevice;

    public MixPadBoundDeviceListPresenter(Context context, MixPadBoundDeviceListContract.MixPadBoundDeviceListView mixPadBoundDeviceListView, Device mixpadDevice) {
        mContext = context;
        mMixPadBoundDeviceListView = mixPadBoundDeviceListView;
        mMixpadDevice=mixpadDevice;
        // Bound to the main looper, so handleMessage runs on the UI thread even when a worker
        // thread sends the message.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mQueryFamilyDeviceAuthority= new QueryFamilyDeviceAuthority(){
            @Override
            public void onQueryDeviceAuthorityResult(BaseEvent baseEvent) {
                // Hides the dialog shown by queryDeviceAuthority. Success triggers a reload from
                // the local database; failure only shows a toast.
                mMixPadBoundDeviceListView.onShowDialog(false);
                if (baseEvent.isSuccess()) {
                    refreshDeviceList();
                } else {
                    ToastUtil.toastError(baseEvent.getResult());
                }
            }

        };
    }


    /**
     * 刷新设备列表
     */
    public void refreshDeviceList() {
        TimeConsumingHelper.startTime(FLAG_THREAD_WORK);
        // With no mixpad device nothing is loaded, and no message is sent.
        if (mMixpadDevice != null) {
            ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    TimeConsumingHelper.logConsumingTime(FLAG_THREAD_WORK);
                    List<DeviceItem> deviceItems = getDeviceItems();
                    //同步更新
                    Message msg = mHandler.obtainMessage(WHAT_REFRESH_DATA);
                    msg.obj = deviceItems;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private List<DeviceItem> getDeviceItems() {
        String methodTag = "getDeviceItems()";
        TimeConsumingHelper.startTime(methodTag);
        //查询乐控宝有权限的设备
        List<Device> devices = DeviceDao.getInstance().getMixpadHasAuthorityDevices(mMixpadDevice.getUid());
        //对查询所得到的设备，要进行排序
        devices = MixPadDeviceHelper.sortBoundDevices(devices);
        // Rooms of the current family, keyed by a string, passed whole to the helper together with
        // the default room.
        Map<String, RoomItem> roomItems = RoomDao.getInstance().getRoomItems(FamilyManager.getCurrentFamilyId());//获取房间信息
        RoomItem defaultRoomItem = null;
        // Picks the first room that FloorAndRoomTool treats as the family default. Entries without
        // a Room are skipped, and the result stays null if no room matches.
        for (Map.Entry<String, RoomItem> entry : roomItems.entrySet()) {
            RoomItem roomItem = entry.getValue();
            Room room = roomItem.getRoom();
            if (room == null) {
                continue;
            }
            boolean defaultRoom = FloorAndRoomTool.isDefaultRoom(room, FamilyManager.getCurrentFamilyId());
            if (defaultRoom) {//获取默认的RoomItem
                defaultRoomItem = roomItem;
                break;
            }
        }
        // Devices were sorted first; the helper then arranges them by room, using defaultRoomItem
        // as the fallback room.
        List<DeviceItem> deviceItems = MixPadDeviceHelper.getBoundDeviceItems(devices, roomItems, defaultRoomItem);//按房间排完序的列表
        TimeConsumingHelper.logConsumingTime(methodTag);
        return deviceItems;
    }

    /**
     * 查询权限
     */
    @Override
    public void queryDeviceAuthority() {
        // The dialog stays until the query callback runs, which hides it on both success and
        // failure.
        mMixPadBoundDeviceListView.onShowDialog(true);
        //查询乐控宝下所有的设备的权限。
        mQueryFamilyDeviceAuthority.queryMixPadDeviceAuthority(mMixpadDevice.getUid(), FamilyManager.getCurrentFamilyId());
    }


    /**
     * 修改设备名字
     * @param device
     * @param name
     */
    @Override
    public void modifyDeviceName(Device device, String name) {
        mDevice=device;
        // Created once and reused, so the callback reads the mDevice field rather than a captured
        // parameter.
        if (mModifyDevice == null) {
            mModifyDevice = new ModifyDeviceTask(mContext) {
                @Override
                public void onModifyDeviceResult(String uid, long serial, int result) {
                    super.onModifyDeviceResult(uid, serial, result);
                    MyLogger.kLog().d(mDevice);
                    mMixPadBoundDeviceListView.onShowDialog(false);
                    // Result 0 is success and reloads the list.
                    if (result == 0) {
                        refreshDeviceList();
                    } else {
                        // When the result says the device is deleted, its local record is removed
                        // and the list reloaded before the error toast.
                        if (DeviceUtil.isDeviceDeleted(result)) {
                            if (mDevice != null) {
                                DeviceDao.getInstance().delDeviceByDeviceId(mDevice.getDeviceId());
                                refreshDeviceList();
                            }
                        }
                        ToastUtil.toastError(result);
                        // If the data no longer exists and the answer concerns the mixpad's own
                        // uid, every activity except MainActivity is closed.
                        if (ErrorCode.isDataNotExit(result)) {
                            if (mMixpadDevice!= null && StringUtil.isEqual(uid,mMixpadDevice.getUid())) {
                                ActivityManager.getInstance().finishActivitysWithout(MainActivity.class.getName());
                            }
                        }
                    }
                }
            };
        }


        mModifyDevice.modifyDevice(device.getUid(), device.getUserName(), name, device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), device.getExtAddr());

    }

    /**
     * 删除设备权限
     *
     * @param device
     */
    @Override
    public void removeDeviceAuthority(final Device device) {
        // Created lazily and reused across calls; its callback only uses fields, not the device
        // passed in.
        if (mModifyAuthority == null) {
            mModifyAuthority = new ModifyAuthority() {
                @Override
                public void onModifyAuthorityResult(BaseEvent event, List<BaseAuthority> baseAuthorities) {
                    mMixPadBoundDeviceListView.onShowDialog(false);
                    if (event.isSuccess()) {
                        if (mMixpadDevice != null) {
                            if (CollectionUtils.isNotEmpty(baseAuthorities)) {
                                // Deletes the local authority record for the first returned
                                // authority's objId. With the single-item request built below,
                                // that is the revoked device.
                                HomeMateAuthorityDao.getInstance().delMixPadDeviceAuthoritys(mMixpadDevice.getUid(), baseAuthorities.get(0).objId);
                                List<HomeMateAuthority> mixPadDeviceAuthorities = HomeMateAuthorityDao.getInstance().getMixPadDeviceAuthorities(mMixpadDevice.getUid());
                                MyLogger.kLog().d(mixPadDeviceAuthorities);
                            }
                            refreshDeviceList();
                        }
                    } else {
                        ToastUtil.toastError(event.getResult());
                        // Unlike the rename path, this closes the activities without checking
                        // which uid the error concerns.
                        if (ErrorCode.isDataNotExit(event.getResult())) {
                            ActivityManager.getInstance().finishActivitysWithout(MainActivity.class.getName());
                        }
                    }
                }

            };
        }
        List<BaseAuthority> baseAuthorities = new ArrayList<>();//移除用户设备的关系列表
        BaseAuthority baseAuthority = new BaseAuthority();
        // isAuthorized 0 marks this device's authority for removal, keyed by its device id.
        baseAuthority.isAuthorized = 0;//需要删除的权限
        baseAuthority.objId = device.getDeviceId();//设备ID
        baseAuthorities.add(baseAuthority);
        mModifyAuthority.modifyMixPadAuthority(mMixpadDevice.getUid(), FamilyManager.getCurrentFamilyId(), 1, baseAuthorities);
    }

    /**
     * 注销，停止相关操作
     */
    @Override
    public void release() {
        if (mQueryFamilyDeviceAuthority != null) {
            // Stops the query from delivering further results before its request is stopped below.
            mQueryFamilyDeviceAuthority.stopProcessResult();
        }
        BaseRequest.stopRequests(mQueryFamilyDeviceAuthority, mModifyAuthority);
        BaseRequest2.stopRequests(mModifyDevice);
        // Drops queued refresh messages. A worker task still running may post later, which the
        // null check in handleMessage absorbs.
        mHandler.removeCallbacksAndMessages(null);
        mMixPadBoundDeviceListView = null;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_REFRESH_DATA:
                TimeConsumingHelper.startTime(FLAG_REFRESH);
                // Unchecked cast; the only sender puts the list from getDeviceItems here.
                List<DeviceItem> deviceItems = (List<DeviceItem>) msg.obj;
                if (mMixPadBoundDeviceListView != null) {
                    //刷新列表
                    mMixPadBoundDeviceListView.onRefreshDeviceList(deviceItems);
                }
                TimeConsumingHelper.logConsumingTime(FLAG_REFRESH);
                break;

            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
