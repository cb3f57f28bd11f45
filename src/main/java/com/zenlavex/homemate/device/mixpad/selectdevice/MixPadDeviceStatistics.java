/*
 * Builds the lists used to choose which devices a MixPad may control, and keeps the user's current
 * picks. initAllMixpadDevice loads the supported devices of the current family and groups them by
 * room, with the MixPad's own room first. It sorts each room's devices, buckets them by
 * classification into DeviceItem lists, and also loads the devices the MixPad already has
 * authority over. selectDevice toggles picks keyed by device id, and the query methods read these
 * collections. Until initAllMixpadDevice has run, item lookups return null and the added-device
 * list is empty.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.mixpad.MixPadDeviceHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FloorAndRoomTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MixPadDeviceStatistics {

    private Context mContext;
    private Device mMixpadDevice;
    /**
     * Maps a classification code to its display items. initAllMixpadDevice rebuilds it on each
     * call.
     */
    private Map<Integer, List<DeviceItem>> mAllDeviceItems = new HashMap<>();
    /**
     * Picks are keyed by device id, so two Device objects with the same id count as one pick;
     * HashMap iteration gives no defined order.
     */
    private Map<String, Device> mSelectedDevices = new HashMap<>();
    /**
     * Devices the MixPad already has authority over; initAllMixpadDevice replaces the whole list.
     */
    private List<Device> mAddedDevices = new ArrayList<>();

    public MixPadDeviceStatistics(Context context, Device device) {
        mContext = context;
        mMixpadDevice = device;
        mAllDeviceItems.clear();
        mSelectedDevices.clear();
    }

    public void initAllMixpadDevice() {
        String familyId = FamilyManager.getCurrentFamilyId();
        List<Device> mixpadSupportDevices = DeviceDao.getInstance().getMixPadSupportDevices(familyId, mMixpadDevice);
        Map<String, RoomItem> roomItems = RoomDao.getInstance().getRoomItems(familyId);
        // Holds the first default room the loop meets, or stays null when none exists or a room
        // entry has no Room.
        RoomItem defaulttDefaultRoomItem = null;
        for (Map.Entry<String, RoomItem> roomItemEntry : roomItems.entrySet()) {
            RoomItem itemValue = roomItemEntry.getValue();
            Room roomValue = itemValue.getRoom();
            if (roomValue == null) {
                continue;
            }
            boolean isDefaultRoom = FloorAndRoomTool.isDefaultRoom(roomValue, familyId);
            if (isDefaultRoom) {
                defaulttDefaultRoomItem = itemValue;
                break;
            }
        }
        // The MixPad's own room comes first
        List<String> sortedRoomIds = new ArrayList<>();
        // Seeding the list puts the MixPad's room first in the final order. If no supported device
        // is in that room, its id finds no list and the room is skipped below.
        sortedRoomIds.add(mMixpadDevice.getRoomId());
        Map<String, List<Device>> roomDeviceArrayMap = new HashMap<>();
        for (Device device : mixpadSupportDevices) {
            String roomId = device.getRoomId();
            RoomItem roomItem = null;
            // A device whose room id is unknown falls back to the default room. With no default
            // room, it is logged and left out of every list.
            if (roomItems.containsKey(roomId)) {
                roomItem = roomItems.get(roomId);
            } else if (defaulttDefaultRoomItem != null) {
                roomItem = defaulttDefaultRoomItem;
                MyLogger.kLog().w("Could not found room by " + roomId + ",set to default room." + device);
            }
            if (roomItem != null && roomItem.getRoom() != null) {
                Room room = roomItem.getRoom();
                // roomId is re-read from the resolved room, so a fallback device is grouped and
                // stored under the default room's id; setRoomId changes the Device object itself.
                roomId = room.getRoomId();
                // Rooms keep first-seen order, e.g. MixPad in room A and devices in rooms B, A, B
                // gives the order A, B.
                if (!sortedRoomIds.contains(roomId)) {
                    sortedRoomIds.add(roomId);
                }
                List<Device> tmpRoomDevices = roomDeviceArrayMap.get(roomId);
                if (tmpRoomDevices == null) {
                    tmpRoomDevices = new ArrayList<>();
                }
                device.setRoomId(roomId);
                tmpRoomDevices.add(device);
                roomDeviceArrayMap.put(roomId, tmpRoomDevices);
            } else {
                MyLogger.kLog().e("roomItem is null." + device);
            }
        }
        // The supported list is refilled in final room order, so each classification list built
        // from it keeps rooms grouped in that order.
        mixpadSupportDevices.clear();
        List<Device> sortMixPadDevices = new ArrayList<>();
        for (String roomId : sortedRoomIds) {
            List<Device> roomDevices = roomDeviceArrayMap.get(roomId);
            if (CollectionUtils.isNotEmpty(roomDevices)) {
                roomDevices = MixPadDeviceHelper.sortSelectSupportDevices(roomDevices);
                sortMixPadDevices.addAll(roomDevices);
                mixpadSupportDevices.addAll(roomDevices);
            }
        }
        Map<Integer, List<Device>> deviceMap = new HashMap<>();
        for (Device device : mixpadSupportDevices) {
            // The same type-to-classification mapping is used by getSelectedClassificationDevices
            // and isNoAddedDevices, so those filters line up with these buckets.
            int classification = MixPadDeviceHelper.getMixpadDeviceClassification(device.getDeviceType());
            List<Device> classificationDevices = deviceMap.get(classification);
            if (classificationDevices == null) {
                classificationDevices = new ArrayList<>();
            }
            classificationDevices.add(device);
            deviceMap.put(classification, classificationDevices);
        }
        mAllDeviceItems.clear();
        Set<Map.Entry<Integer, List<Device>>> entrySet = deviceMap.entrySet();
        for (Map.Entry<Integer, List<Device>> entry : entrySet) {
            int classification = entry.getKey();
            List<Device> classificationDevices = entry.getValue();
            // The default room is passed along so items for fallback devices can still be built.
            List<DeviceItem> deviceItems = MixPadDeviceHelper.getSelectSupportDeviceItems(classificationDevices, roomItems, defaulttDefaultRoomItem);
            mAllDeviceItems.put(classification, deviceItems);
        }
        // Key -1 holds the items of all classifications
        List<DeviceItem> deviceItems = MixPadDeviceHelper.getSelectSupportDeviceItems(mixpadSupportDevices, roomItems, defaulttDefaultRoomItem);
        // getDeviceItemsByClassification(-1) returns every supported device in room order.
        mAllDeviceItems.put(-1, deviceItems);
        // Queried by the MixPad's uid rather than by family.
        List<Device> mixpadHasAuthorityDevices = DeviceDao.getInstance().getMixpadHasAuthorityDevices(mMixpadDevice.getUid());
        List<Device> mixpadSortedAuthorityDevices = MixPadDeviceHelper.sortBoundDevices(mixpadHasAuthorityDevices);
        mAddedDevices = mixpadSortedAuthorityDevices;
    }

    /**
     * Toggles the pick: the first call with an id adds it and the next removes it. Null is logged
     * and ignored.
     */
    public void selectDevice(Device device) {
        if (device != null) {
            if (isSelectedDevice(device)) {
                mSelectedDevices.remove(device.getDeviceId());
            } else {
                mSelectedDevices.put(device.getDeviceId(), device);
            }
        } else {
            MyLogger.kLog().e("device is null.");
        }
    }

    public boolean isSelectedDevice(Device device) {
        return device != null ? mSelectedDevices.containsKey(device.getDeviceId()) : false;
    }

    /**
     * Returns a new list, so callers can change it without touching the picks; its order is not
     * defined.
     */
    public List<Device> getSelectedDevices() {
        Collection<Device> values = mSelectedDevices.values();
        return new ArrayList<>(values);
    }

    /**
     * Returns null for a classification with no supported devices, or before initialization.
     */
    public List<DeviceItem> getDeviceItemsByClassification(int classification) {
        return mAllDeviceItems.get(classification);
    }

    /**
     * Filters the current picks, not the loaded device lists.
     */
    public List<Device> getSelectedClassificationDevices(int classification) {
        List<Device> selectedDevices = getSelectedDevices();
        List<Device> selectedCalssificationDevices = new ArrayList<>();
        for (Device device : selectedDevices) {
            if (MixPadDeviceHelper.getMixpadDeviceClassification(device.getDeviceType()) == classification) {
                selectedCalssificationDevices.add(device);
            }
        }
        return selectedCalssificationDevices;
    }

    /**
     * True only when the all-classifications list and the already-added list are both empty or
     * null.
     */
    public boolean isNoDevice() {
        return CollectionUtils.isEmpty(mAllDeviceItems.get(-1)) && CollectionUtils.isEmpty(mAddedDevices);
    }

    /**
     * True when no already-authorized device maps to the classification, including when that list
     * is empty.
     */
    public boolean isNoAddedDevices(int classification) {
        boolean isNoDevice = true;
        if (CollectionUtils.isNotEmpty(mAddedDevices)) {
            for (Device device : mAddedDevices) {
                if (classification == MixPadDeviceHelper.getMixpadDeviceClassification(device.getDeviceType())) {
                    isNoDevice = false;
                    break;
                }
            }
        }
        return isNoDevice;
    }
}
