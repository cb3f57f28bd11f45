/*
 * Answers an H5 device-discovery request with a list of devices and the gateways that host them.
 * handle first stores the current user and family ids in the inherited fields, then routes on
 * discoveryType: 8 looks up one device by id, 9 looks up devices for a card name, and every other
 * value is passed to H5DeviceConverter. Both local paths work the same way. A query method returns
 * a map whose "deviceList" entry is converted device by device, buildHosts adds one host per
 * gateway found for the devices' distinct uids, and any "type" and "roomId" entries in the map are
 * copied into the response.
 */
package com.zenlavex.homemate.h5plugin.device.discovery;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.h5plugin.device.bean.JsHost;
import com.zenlavex.homemate.h5plugin.device.converter.H5DeviceConverter;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceDiscoveryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceDiscoveryJsResponseParam;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * function:设备获取
 */


public class DeviceDiscoveryJsHandler extends BaseDiscoveryJsHandler<DeviceDiscoveryJsRequestParam, DeviceDiscoveryJsResponseParam> {

    /**
     * Builds the response for discovery type 9. An empty or null card name gives status 1 with an
     * error message and no devices. Any other name gives status 0, even when nothing matches. For
     * example, the card name "tv" yields an empty map from queryDeviceMapByCard, so the response
     * has status 0 and empty device and host lists.
     */
    private DeviceDiscoveryJsResponseParam createCardResponse(DeviceDiscoveryJsRequestParam requestParam) {
        DeviceDiscoveryJsResponseParam response = new DeviceDiscoveryJsResponseParam();
        response.setUserId(userId);
        if (TextUtils.isEmpty(requestParam.getCardName())) {
            response.setErrorMsg("Card name is empty.");
            response.setStatus(1);
        } else {
            response.setStatus(0);
            HashMap<String, Object> infoMap = queryDeviceMapByCard(requestParam);
            // The list is read from the map only when the query put it there. A card name the
            // query does not recognise leaves the key out, so this block is skipped.
            if (infoMap != null && infoMap.containsKey("deviceList")) {
                @SuppressWarnings("unchecked")
                List<Device> deviceList = (List<Device>) infoMap.get("deviceList");
                int size = deviceList.size();
                for (int i = 0; i < size; i++) {
                    Device device = deviceList.get(i);
                    // Each device is converted together with the request, so H5DeviceConverter can
                    // see the request's fields while it builds the device.
                    response.getDevices().add(H5DeviceConverter.buildJsDevice(device, requestParam));
                }
                List<JsHost> jsHostList = buildHosts(deviceList);
                // hosts keeps its initial empty list unless at least one gateway was found. When
                // gateways are found, the field gets a new copy of the list.
                if (jsHostList.size() > 0) {
                    response.setHosts(new ArrayList<>(jsHostList));
                }
                // The shown query methods put only "deviceList" into the map. These two keys are
                // copied only if a query supplies them.
                if (infoMap.containsKey("type")) {
                    String deviceType = (String) infoMap.get("type");
                    response.setType(deviceType);
                }
                if (infoMap.containsKey("roomId")) {
                    String roomId = (String) infoMap.get("roomId");
                    response.setRoomId(roomId);
                }
            }
        }
        return response;
    }

    /**
     * Maps a card name to a device query. Only "bathheater" is matched, and the match is
     * case-sensitive. Its devices come from the family id in FamilyPrefs, not from the familyId
     * field set in handle.
     */
    private HashMap<String, Object> queryDeviceMapByCard(DeviceDiscoveryJsRequestParam requestParam) {
        MyLogger.wulog().i("requestParam=" + requestParam);
        HashMap<String, Object> infoMap = new HashMap<>();
        if (TextUtils.equals("bathheater", requestParam.getCardName())) {
            // 查询当前家庭下类型为 145 的设备
            List<Device> deviceList = DeviceDao2.getInstance().queryByUidTypesGrouped(FamilyPrefs.getCurrentFamilyId(), 145);
            infoMap.put("deviceList", deviceList);
        }
        return infoMap;

    }

    /**
     * Collects the distinct uids of the devices and fetches their gateways in one call. For
     * example, three devices with uids A, A and B produce the uid list [A, B], and one host for
     * each gateway returned. A null or empty gateway result gives an empty list.
     */
    private List<JsHost> buildHosts(List<Device> deviceList) {
        List<JsHost> jsHostList = new ArrayList<>();
        List<String> uids = new ArrayList<>();
        for (Device device : deviceList) {
            // The contains check on a list keeps the first-seen order and removes duplicates. It
            // costs time proportional to the list size for each device.
            if (!uids.contains(device.getUid())) {
                uids.add(device.getUid());
            }
        }

        List<Gateway> gatewayList = GatewayDao.getInstance().getGatewaysByUids(uids);
        if (CollectionUtil.isNotEmptyCollection(gatewayList)) {
            for (Gateway gateway : gatewayList) {
                jsHostList.add(H5DeviceConverter.toJsHost(gateway));
            }
        }

        return jsHostList;
    }

    /**
     * 按 deviceId 获取设备
     */
    private DeviceDiscoveryJsResponseParam createDeviceIdResponse(DeviceDiscoveryJsRequestParam requestParam) {
        // Builds the response for discovery type 8 the same way as the card path. A missing or
        // empty deviceId gives status 1. An id with no matching device gives status 0 with empty
        // lists.
        DeviceDiscoveryJsResponseParam response = new DeviceDiscoveryJsResponseParam();
        response.setUserId(userId);
        if (TextUtils.isEmpty(requestParam.getDeviceId())) {

            response.setErrorMsg("deviceId is empty.");
            response.setStatus(1);
        } else {
            response.setStatus(0);
            HashMap<String, Object> infoMap = queryDeviceMapById(requestParam);
            if (infoMap != null && infoMap.containsKey("deviceList")) {
                @SuppressWarnings("unchecked")
                List<Device> deviceList = (List<Device>) infoMap.get("deviceList");
                int size = deviceList.size();
                for (int i = 0; i < size; i++) {
                    Device device = deviceList.get(i);
                    response.getDevices().add(H5DeviceConverter.buildJsDevice(device, requestParam));
                }
                List<JsHost> jsHostList = buildHosts(deviceList);
                if (jsHostList.size() > 0) {
                    response.setHosts(new ArrayList<>(jsHostList));
                }
                if (infoMap.containsKey("type")) {
                    String deviceType = (String) infoMap.get("type");
                    response.setType(deviceType);
                }
                if (infoMap.containsKey("roomId")) {
                    String roomId = (String) infoMap.get("roomId");
                    response.setRoomId(roomId);
                }
            }
        }
        return response;
    }

    /**
     * Always returns a map with a "deviceList" entry. The list holds one device when
     * findByDeviceId finds one and is empty otherwise, so the caller never receives a null list.
     */
    private HashMap<String, Object> queryDeviceMapById(DeviceDiscoveryJsRequestParam requestParam) {
        MyLogger.wulog().i("requestParam=" + requestParam);
        HashMap<String, Object> infoMap = new HashMap<>();
        List<Device> deviceList = new ArrayList<>();
        Device device = DeviceDao2.getInstance().findByDeviceId(requestParam.getDeviceId());
        if (device != null) {
            deviceList.add(device);
        }
        infoMap.put("deviceList", deviceList);
        return infoMap;
    }

    @Override
    public DeviceDiscoveryJsResponseParam handle(DeviceDiscoveryJsRequestParam requestParam) {
        // The ids are set on every call before routing, so the branch methods read the current
        // account's id from the inherited field and not an older one.
        userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
        familyId = FamilyHelper.getCurrentFamilyId();

        // This initial response is always replaced by one of the three branches below.
        DeviceDiscoveryJsResponseParam response = new DeviceDiscoveryJsResponseParam();
        int discoveryType = requestParam.getDiscoveryType();
        // 8 looks up one device by id and 9 looks up devices by card name. Any other type (the
        // family, room and product queries 0 to 7) goes to H5DeviceConverter.getDeviceDiscovery.
        if (discoveryType == 8) {
            response = createDeviceIdResponse(requestParam);
        } else if (discoveryType == 9) {
            response = createCardResponse(requestParam);
        } else {
            response = H5DeviceConverter.getDeviceDiscovery(requestParam);
        }
        return response;
    }
}
