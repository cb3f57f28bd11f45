/*
 * Drives a screen listing the devices tied to one device (the device field). loadDevices queries
 * family authorities and then reloads; authorizeDevice sends a delete-authority request and, on
 * success, removes local authority rows (including sub-devices) and reloads; addDeviceToRoom
 * renames through a group model for controller types, or through a modify-device task otherwise.
 * Each model is created on first use and then reused, and its callbacks read pendingDevice or
 * authorizeTarget as set by the latest call. reloadDevices builds items on a pool thread and posts
 * them to a main-looper Handler, which passes them to the view.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.model.ModifyDeviceTask;
import com.zenlavex.homemate.model.device.mixpad.FamilyAuthorityQuery;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.PerfTracer;
import com.zenlavex.homemate.util.ProcessStopUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import authority.AuthorityDao;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MixpadPresenter implements MixpadContract.DevicePresenter, Handler.Callback {

    /**
     * Message code sent from reloadDevices' worker and handled in handleMessage.
     */
    private static final int WHAT_REFRESH_DEVICES = 1;
    private static final String REFRESH_TRACE = "ObtainDevicesRefresh";
    /**
     * REFRESH_TRACE times handing items to the view; THREAD_WORK_TRACE times from submitting the
     * job until the worker starts.
     */
    private static final String THREAD_WORK_TRACE = "ObtainDevicesThreadWork";

    private Context context;
    private MixpadContract.MixpadView view;
    private Device device;
    private FamilyAuthorityQuery mixpadModel;
    private GroupSettingModel groupModel;
    private ModifyDeviceTask addDeviceModel;
    private AuthorityOperation authorityModel;
    /**
     * Last device passed to addDeviceToRoom, read by the result callbacks; a second call before a
     * result arrives overwrites it.
     */
    private Device pendingDevice;
    /**
     * Last device passed to authorizeDevice, read by the callback to decide whether its
     * sub-devices are included.
     */
    private Device authorizeTarget;
    private Handler handler; // 发送消息给Handler，进行界面的刷新

    public MixpadPresenter(Context context, MixpadContract.MixpadView view, Device mixpadDevice) {
        this.context = context;
        this.view = view;
        this.device = mixpadDevice;
        // Bound to the main looper so handleMessage, and therefore view.showDevices, runs on the
        // UI thread even when posted from a pool thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    private List<DeviceItem> queryItems(boolean supportControllerGateway) {
        // Builds the list items for the current device; reloadDevices always passes false.
        return DeviceSupportUtil.getDeviceItems2(device, supportControllerGateway);
    }

    /**
     * 加载mixpad关联的设备
     */
    @Override
    public void loadDevices() {
        // The spinner shown here is hidden in the callback whatever the result; only result 0
        // triggers a reload.
        view.showLoading(true);
        if (mixpadModel == null) {
            mixpadModel = new FamilyAuthorityQuery(device) {

                @Override
                public void onAuthoritiesLoaded(List<HomeMateAuthority> authorities,
                                                int result) {
                    // The base handling runs before the UI is updated.
                    super.onAuthoritiesLoaded(authorities, result);
                    view.showLoading(false);
                    if (result == 0) {
                        reloadDevices();
                    }
                }
            };
        }
        mixpadModel.query();
    }

    /**
     * 操作取消/删除设备授权
     *
     * @param device 需要删除权限的设备
     */
    @Override
    public void authorizeDevice(Device device) {
        // Kept in a field because the shared callback below is created only once and must see the
        // device from the latest call.
        authorizeTarget = device;
        if (authorityModel == null) {
            authorityModel = new AuthorityOperation() {
                @Override
                public void onRequestResult(BaseEvent event,
                                            List<BaseAuthority> authorities) {
                    view.showLoading(false);
                    if (event.isSuccess()) {
                        if (MixpadPresenter.this.device != null) {
                            if (CollectionUtils.isNotEmptyCollection(authorities)) {
                                // The objId of the first returned authority is the device whose
                                // local authority rows are deleted.
                                String deviceId = authorities.get(0).objId;
                                List<String> deviceIdList = new ArrayList<>();// 包括当前设备的所有子设备
                                deviceIdList.add(deviceId);
                                // 该设备的子设备一并处理
                                if (authorizeTarget.getDeviceId().equals(deviceId)
                                        && authorizeTarget.getSubDeviceType() == 1068) {
                                    // Read as a JSON array string keyed by the target's device ID;
                                    // the "deviceId" of each element is added to the list to
                                    // delete.
                                    String subDevList = ObjectModelPropertyMap.subDevManagerEnumSubDeviceList
                                            .getObjectValue(authorizeTarget.getDeviceId());
                                    if (!TextUtils.isEmpty(subDevList)) {
                                        try {
                                            JSONArray jsonArray = new JSONArray(subDevList);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String subDeviceId = jsonArray.optJSONObject(i)
                                                        .getString("deviceId");
                                                deviceIdList.add(subDeviceId);
                                            }
                                        } catch (Exception e) {
                                            // A parse failure stops adding further IDs, but the
                                            // IDs collected before it are still deleted.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Rows are removed under the uid of this presenter's device, not
                                // the target's uid.
                                AuthorityDao.getInstance().deleteByUidAndObjIds(MixpadPresenter.this.device.getUid(), deviceIdList);

                                // Re-read only so the remaining rows can be logged.
                                List<HomeMateAuthority> localAuthorities = AuthorityDao.getInstance().queryByUid(MixpadPresenter.this.device.getUid());
                                MyLogger.kLog().d(localAuthorities);
                            }
                            // Runs after any success, even when no authorities came back.
                            reloadDevices();
                        }
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                        // For pending result codes, every activity except MainActivity is
                        // finished.
                        if (ResultCodes2.isPendingCode(event.getResult())) {
                            ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                        }
                    }
                }
            };
        }
        List<BaseAuthority> authorities = new ArrayList<>();
        BaseAuthority authority = new BaseAuthority();
        // The single entry requests removal of the target's authority; device type -2 uses
        // authority type 6, and every other type uses 1.
        authority.isAuthorized = 0;
        authority.objId = device.getDeviceId();
        if (device.getDeviceType() == -2) {
            authority.AuthorityType = 6;
        } else {
            authority.AuthorityType = 1;
        }
        authorities.add(authority);

        // Sent with this presenter's device uid and the current family ID, plus the constant 1.
        authorityModel.sendDeleteRequest(this.device.getUid(),
                FamilyHelper.getCurrentFamilyId(), 1,
                authorities);
    }

    /**
     * 添加设备
     *
     * @param device 需要添加到Mixpad的设备
     */
    @Override
    public void addDeviceToRoom(Device device, String mixpadAliasName) {
        pendingDevice = device;
        // Controller-type devices are renamed as a group whose ID is the device ID; all others go
        // through the modify-device task.
        if (ProductManager.isControllerType(device)) {
            if (groupModel == null) {
                groupModel = new GroupSettingModel(context) {
                    @Override
                    public void onGroupResult(String groupName, int resultCode,
                                              SetGroupEvent event) {
                        view.showLoading(false);
                        if (resultCode == 0) {
                            reloadDevices();
                        } else {
                            // For result codes matched by isType26or30, the local group for the
                            // pending device is deleted and the list reloaded; the error toast
                            // still shows.
                            if (DeviceTypeUtil.isType26or30(resultCode)) {
                                if (pendingDevice != null) {
                                    DeviceGroupDao.getInstance().deleteByGroupId(pendingDevice.getDeviceId());
                                    reloadDevices();
                                }
                            }
                            ToastUtil.showErrorToast(resultCode);
                        }
                    }
                };
            }
            groupModel.renameGroup(device.getDeviceId(), mixpadAliasName);
        } else {
            if (addDeviceModel == null) {
                addDeviceModel = new ModifyDeviceTask(context) {
                    @Override
                    public void onModifyDeviceResult(String uid, long key,
                                                     int resultCode) {
                        super.onModifyDeviceResult(uid, key, resultCode);
                        MyLogger.kLog().d(pendingDevice);
                        view.showLoading(false);
                        if (resultCode == 0) {
                            reloadDevices();
                        } else {
                            // For result codes matched by isType26or30, the pending device's local
                            // record is deleted and the list reloaded before the error toast.
                            if (DeviceTypeUtil.isType26or30(resultCode)) {
                                if (pendingDevice != null) {
                                    DeviceDao2.getInstance().deleteByDeviceId(pendingDevice.getDeviceId());
                                    reloadDevices();
                                }
                            }
                            ToastUtil.showErrorToast(resultCode);
                            // A pending code finishes activities only when the result's uid is
                            // this presenter's device uid.
                            if (ResultCodes2.isPendingCode(resultCode)) {
                                if (MixpadPresenter.this.device != null) {
                                    if (StringUtil2.isEqual(uid,
                                            MixpadPresenter.this.device.getUid())) {
                                        ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName());
                                    }
                                }
                            }
                        }
                    }
                };
            }
            // Hub type 150 uses the flagged call with null in place of the ext address and the
            // flag true; other devices pass their ext address.
            if (ProductManager.isHubType150(device)) {
                addDeviceModel.modifyDeviceWithFlag(device.getUid(),
                        device.getUserName(), mixpadAliasName, device.getDeviceType(),
                        device.getRoomId(), device.getIrDeviceId(),
                        device.getDeviceId(), null, true);
            } else {
                addDeviceModel.modifyDevice(device.getUid(), device.getUserName(),
                        mixpadAliasName, device.getDeviceType(),
                        device.getRoomId(), device.getIrDeviceId(),
                        device.getDeviceId(), device.getExtAddr());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the refresh message is handled. Returning false in every case lets the Handler run
        // its own handleMessage as well.
        switch (msg.what) {
            case WHAT_REFRESH_DEVICES:
                PerfTracer.start(REFRESH_TRACE);
                // The object is the list set by reloadDevices' worker, so the unchecked cast
                // matches what is sent.
                List<DeviceItem> items = (List<DeviceItem>) msg.obj;
                if (view != null)
                    view.showDevices(items);
                PerfTracer.logCost(REFRESH_TRACE);
                break;
        }
        return false;
    }

    /**
     * Counts items that carry a device, skipping null items and items without one. A null or empty
     * list gives 0; for example, [item with device, item without device, null] gives 1.
     */
    public int countDevices(List<DeviceItem> items) {
        int count = 0;
        if (CollectionUtils.isNotEmptyCollection(items)) {
            for (DeviceItem deviceItem : items) {
                if (deviceItem != null && deviceItem.getDevice() != null) {
                    count++;
                }
            }
        }
        return count;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * 重新加载数据并刷新界面
     */
    public void reloadDevices() {
        // The trace starts even when no device is set and no work is submitted.
        PerfTracer.start(THREAD_WORK_TRACE);
        if (device != null) {
            // The item query runs off the UI thread; only the finished list crosses to the main
            // thread through the handler.
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    PerfTracer.logCost(THREAD_WORK_TRACE);
                    List<DeviceItem> list = queryItems(false);
                    Message message = handler.obtainMessage(WHAT_REFRESH_DEVICES);
                    message.obj = list;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Later reloads, requests and uid checks use the new device.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void release() {
        // Stops the three lazily created models; mixpadModel is checked separately and its query
        // cancelled.
        ProcessStopUtils.stopProcessing(addDeviceModel, authorityModel, groupModel);
        if (mixpadModel != null) {
            mixpadModel.cancel();
        }
    }
}
