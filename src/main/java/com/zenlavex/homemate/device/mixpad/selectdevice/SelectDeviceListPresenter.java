/*
 * Drives the device-selection screen by owning a MixPadDeviceSelector model and pushing filtered
 * device lists to the view. The constructor starts a background initDevices call that then posts
 * MSG_LOAD_DEVICES, so the first list is delivered on the main looper through handleMessage.
 * search stores the keyword that later reloads reuse, and selectDevice adds to the model and then
 * reloads. complete turns the model's selected devices into authority entries and sends them
 * through AuthorityOperation, whose callback forwards the result code to the view.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDeviceListPresenter implements SelectDeviceContract.SelectDevicePresenter, Handler.Callback {
    /**
     * Posted once the background load finishes and handled on the main thread.
     */
    private static final int MSG_LOAD_DEVICES = 1;
    private SelectDeviceContract.SelectDeviceView view;
    private Context context;
    private MixPadDeviceSelector model;
    private Device device;
    private AuthorityOperation authorityOperation;
    /**
     * Starts empty, so reloads made before any search apply no keyword.
     */
    private String keyword = "";
    private Handler handler;
    /**
     * Ids given at construction; outside the type114V2 branch, devices with these ids are removed
     * from the shown list.
     */
    private List<String> selectedIds;

    public SelectDeviceListPresenter(final Context context, SelectDeviceContract.SelectDeviceView view, Device device, List<String> selectedIds, List<ObjectLimit> objectLimits) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Bound to the main looper, so view updates triggered from the worker thread run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), this);
        model = new MixPadDeviceSelector(context, device);
        model.setFragmentName(MixPadSelectDeviceListFragment.class.getName());
        model.setSelectedIds(selectedIds);
        this.selectedIds = selectedIds;
        if (model != null) {
            model.setObjectLimits(objectLimits);
        }

        authorityOperation = new AuthorityOperation() {
            @Override
            public void onRequestResult(BaseEvent event, List<BaseAuthority> authorities) {
                // Only the event's result code reaches the view; the authority list is not passed
                // on.
                view.showAuthorityResult(event.getResult());
            }
        };

        // initDevices runs on a pool thread, and the message is sent only after it returns, so the
        // first list is built from initialised data.
        ThreadPoolManager.getInstance().submitCommand(new Runnable() {
            @Override
            public void run() {
                model.initDevices(false);
                handler.sendEmptyMessage(MSG_LOAD_DEVICES);
            }
        });

    }

    /**
     * 构建添加设备权限
     */
    private List<BaseAuthority> buildAuthorities() {
        // Produces one authorized entry per selected device, typed 6 when the device type is -2
        // and 1 otherwise.
        List<BaseAuthority> authorities = new ArrayList<>();
        List<Device> devices = model.getSelectedDevices();

        for (Device device : devices) {
            BaseAuthority authority = new BaseAuthority();
            authority.objId = device.getDeviceId();
            authority.isAuthorized = 1;
            if (device.getDeviceType() == -2) {
                authority.AuthorityType = 6;
            } else {
                authority.AuthorityType = 1;
            }

            authorities.add(authority);
            //支持二级设备
            if (ProductManager.isType1068(device)) {
                // For isType1068 devices, the sub-device list is parsed as a JSON array whose
                // entries each supply a "deviceId". Each sub-device gets an entry typed by its
                // parent's device type. Example: a parent listing two sub-devices yields three
                // entries in total.
                String subdevice = ObjectModelPropertyMap.subDevManagerEnumSubDeviceList.getObjectValue(device.getDeviceId());
                if (!TextUtils.isEmpty(subdevice)) {
                    try {
                        JSONArray array = new JSONArray(subdevice);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            String subDeviceId = object.getString("deviceId");
                            BaseAuthority subdeviceAuthority = new BaseAuthority();
                            subdeviceAuthority.objId = subDeviceId;
                            subdeviceAuthority.isAuthorized = 1;
                            if (device.getDeviceType() == -2) {
                                subdeviceAuthority.AuthorityType = 6;
                            } else {
                                subdeviceAuthority.AuthorityType = 1;
                            }
                            authorities.add(subdeviceAuthority);
                        }
                    } catch (Exception e) {
                        // A parse failure, or an entry without "deviceId", ends this device's
                        // sub-device loop. Entries added before the failure stay, and the
                        // remaining devices are still processed.
                        e.printStackTrace();
                    }
                }
            }
        }
        return authorities;
    }

    private void loadDevicesByType(int type) {
        // Unlike loadDevices, this ignores the current keyword and selectedIds.
        List<DeviceItem> deviceItems = model.getItemsByType(type);
        view.showDevices(deviceItems);
    }

    private void loadDevices(String word) {
        List<DeviceItem> deviceItems = null;
        // For type114V2 devices, the list is restricted by the include and exclude type lists and
        // the extra argument 3, and selectedIds is not applied.
        if (ProductManager.getInstance().isType114V2(device)) {
            ArrayList<Integer> typeIncludes = new ArrayList<>();
            ArrayList<Integer> typeExcludes = new ArrayList<>();
            typeIncludes.add(0);
            typeIncludes.add(1);
            typeIncludes.add(502);
            typeIncludes.add(-2);
            typeIncludes.add(300);

            typeExcludes.add(402);
            typeExcludes.add(403);
            deviceItems = model.getFilteredRoomItems(word, typeIncludes, typeExcludes, 3);


        } else {
            deviceItems = model.getRoomItems(word);

            // Removes items whose device id was preselected; items without a device are kept.
            if (deviceItems != null && CollectionUtil.isNotEmptyCollection(selectedIds)) {
                Iterator<DeviceItem> iterator = deviceItems.iterator();
                while (iterator.hasNext()) {
                    DeviceItem deviceItem = iterator.next();
                    Device device = deviceItem.getDevice();
                    if (device != null && selectedIds.contains(device.getDeviceId())) {
                        iterator.remove();
                    }
                }
            }

        }
        view.showDevices(deviceItems);
    }

    @Override
    public void selectDevice(Device device) {
        // The model records the new selection, then the list is rebuilt with the current keyword
        // so the view reflects the change.
        model.addDevice(device);
        loadDevices(keyword);
    }

    @Override
    public void search(String keyword) {
        // Kept so that later reloads, from selectDevice or from the load message, reuse the same
        // filter.
        this.keyword = keyword;
        loadDevices(keyword);
    }

    @Override
    public void selectClassification(int classification) {
        loadDevicesByType(classification);
    }

    @Override
    public void complete() {
        List<BaseAuthority> authorities = buildAuthorities();
        // Sends the built entries for this device's uid in the current family; the view learns the
        // outcome through showAuthorityResult.
        authorityOperation.sendDeleteRequest(device.getUid(), FamilyHelper.getCurrentFamilyId(), 1, authorities);
    }

    public MixPadDeviceSelector getModel() {
        return model;
    }



    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_DEVICES) {
            loadDevices(keyword);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * Replaces the limits given at construction; the shown list is not reloaded here.
     */
    public void updateLimits(List<ObjectLimit> objectLimits) {
        if (model != null) {
            model.setObjectLimits(objectLimits);
        }
    }
}
