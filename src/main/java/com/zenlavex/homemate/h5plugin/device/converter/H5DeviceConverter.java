/*
 * Answers the H5 device plugin's queries by reading the app's local stores and converting the rows
 * into the Js* beans the plugin returns. getDeviceDiscovery is the main path: it picks a device
 * list by discoveryType through one of the list helpers, turns each Device into a JsDevice with
 * buildJsDevice, and looks up each device's gateway by uid for the hosts list. buildJsDevice
 * combines DeviceTypeNames, SubDeviceTypeNames, the stored or default status and the room
 * position. No state is kept between calls; the current user and family are read from preferences
 * and FamilyHelper each time.
 */
package com.zenlavex.homemate.h5plugin.device.converter;

import android.text.TextUtils;

import app.devicestatus.DevicePermission2;
import app.devicestatus.DeviceStatusMapper;
import app.devicestatus.IrParamHelper;
import app.devicestatus.RoomFloorUtil;
import app.util.StatusBarUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.h5plugin.PluginHelper;
import com.zenlavex.homemate.h5plugin.device.bean.JsDevice;
import com.zenlavex.homemate.h5plugin.device.bean.JsDeviceScreen;
import com.zenlavex.homemate.h5plugin.device.bean.JsDoorLockAuthorization;
import com.zenlavex.homemate.h5plugin.device.bean.JsFamily;
import com.zenlavex.homemate.h5plugin.device.bean.JsFloor;
import com.zenlavex.homemate.h5plugin.device.bean.JsHost;
import com.zenlavex.homemate.h5plugin.device.bean.JsPosition;
import com.zenlavex.homemate.h5plugin.device.bean.JsRoom;
import com.zenlavex.homemate.h5plugin.device.jsparam.AuthorizationListJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.AuthorizationListJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceDiscoveryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceDiscoveryJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceOnStatusCountJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceOnStatusCountJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceQueryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceQueryJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceScreenJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.FamilyDiscoveryJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.FloorDiscoveryJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.FloorDiscoveryJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.SessionIdJsRequestParam;
import com.zenlavex.homemate.h5plugin.device.jsparam.SessionIdJsResponseParam;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the responses of the H5 device plugin from the locally stored devices, rooms and families.
 */
public class H5DeviceConverter {

  /**
   * Lists devices related to the request's device. A type-67 device is queried by its uid with 67
   * passed as the type argument, and any other device goes through sortByModelType. An unknown
   * deviceId yields an empty list rather than null.
   */
  public static ArrayList<Device> findSameProductDevices(DeviceDiscoveryJsRequestParam request) {
    Device currentDevice = DeviceDao2.getInstance().findByDeviceId(request.getDeviceId());
    List<Device> result = new ArrayList<>();
    if (currentDevice == null) {
      return (ArrayList<Device>) result;
    }
    boolean isType67 = ProductManager.isType67Device(currentDevice);
    if (isType67) {
      result = DeviceDao2.getInstance().queryByUidExcludingType(currentDevice.getUid(), 67);
    } else {
      result = DeviceDao2.getInstance().sortByModelType(currentDevice);
    }
    // Sorting is skipped when the result is null or empty; otherwise the list is reordered in
    // place, replacing the order the DAO returned.
    if (CollectionUtil.isNotEmptyCollection(result)) {
      // newest devices first
      Collections.sort(result, new Comparator<Device>() {
        @Override
        public int compare(Device o1, Device o2) {
          // For createTime 100 on o1 and 200 on o2, compare returns 1, so o2 sorts ahead and the
          // order becomes 200, 100; equal times return 0 and keep their relative order.
          if (o2.getCreateTime() == o1.getCreateTime()) {
            return 0;
          } else if (o2.getCreateTime() > o1.getCreateTime()) {
            return 1;
          } else {
            return -1;
          }
        }
      });
    }
    return (ArrayList<Device>) result;
  }

  /**
   * Queries all devices of the request's family with the "allRoom" mode and flag 1; the familyId
   * must already be set, which getDeviceDiscovery does before it calls this.
   */
  public static ArrayList<Device> getFamilyDevices(DeviceDiscoveryJsRequestParam request) {
    return (ArrayList<Device>) DeviceDao2.getInstance().queryByMode(request.getFamilyId(), "allRoom", 1);
  }

  /**
   * Gets the energy-remind devices of the current user in the request's family, reordered by room
   * and floor through RoomFloorUtil.
   */
  public static ArrayList<Device> getCloudDevices(DeviceDiscoveryJsRequestParam request) {
    return (ArrayList<Device>) RoomFloorUtil.sortByRoomAndFloor(DeviceTypeUtil.getEnergyRemindDevices(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext()), request.getFamilyId()));
  }

  /**
   * A roomId with no stored room still gives a position, with an empty room name.
   */
  public static JsPosition buildPosition(String roomId, DeviceDiscoveryJsRequestParam request) {
    Room room = RoomDao.getInstance().getRoom(roomId);
    JsPosition jsPosition = new JsPosition();
    jsPosition.setFamilyId(request.getFamilyId());
    jsPosition.setRoomId(roomId);
    jsPosition.setRoomName(room != null ? room.getRoomName() : "");
    return jsPosition;
  }

  /**
   * Copies the four version fields of a gateway. A null gateway yields null, so a uid with no
   * stored gateway gives null.
   */
  public static JsHost toJsHost(Gateway gateway) {
    if (gateway != null) {
      JsHost jsHost = new JsHost();
      jsHost.setSoftwareVersion(gateway.getSoftwareVersion());
      jsHost.setHardwareVersion(gateway.getHardwareVersion());
      jsHost.setSystemVersion(gateway.getSystemVersion());
      jsHost.setCoordinatorVersion(gateway.getCoordinatorVersion());
      return jsHost;
    } else {
      return null;
    }
  }

  public static JsHost getHostByUid(String uid) {
    Gateway gateway = GatewayDao.getInstance().getByUid(uid);
    return toJsHost(gateway);
  }

  /**
   * Lists the devices of the request's family and room, filtered by the getTypesString16 type
   * string, with a fixed set of flags passed to listDevices.
   */
  public static ArrayList<Device> getDevicesByRoom(DeviceDiscoveryJsRequestParam request) {
    return (ArrayList<Device>) RoomFloorUtil.listDevices(request.getFamilyId(), request.getRoomId(), DeviceTypeUtil.getTypesString16(), null, true, true, false, true);
  }

  /**
   * Uses the same listing as getDevicesByRoom but with the getTypesString17 filter, then drops
   * each device that DevicePermission2 reports as hidden relative to the request's deviceId.
   */
  public static ArrayList<Device> getAllOneDevices(DeviceDiscoveryJsRequestParam request) {
    List<Device> devices = RoomFloorUtil.listDevices(request.getFamilyId(), request.getRoomId(), DeviceTypeUtil.getTypesString17(), null, true, true, false, true);
    if (!CollectionUtil.isEmptyCollection(devices)) {
      // Hidden devices are collected first and removed after the loop, because structurally
      // changing a list during its for-each loop makes the usual list iterators throw
      // ConcurrentModificationException.
      List<Device> notSupportDevices = new ArrayList<>();
      for (Device device : devices) {
        boolean isHidden = DevicePermission2.isDeviceHidden(device, request.getDeviceId());
        if (isHidden) {
          notSupportDevices.add(device);
        }
      }
      MyLogger.hlog().d("allone devices not support now:" + notSupportDevices);
      devices.removeAll(notSupportDevices);
    }
    return (ArrayList<Device>) devices;
  }

  /**
   * Makes the same listDevices call as getDevicesByRoom, so discoveryType 2 and 3 return the same
   * list.
   */
  public static ArrayList<Device> getRoomDevices(DeviceDiscoveryJsRequestParam request) {
    return (ArrayList<Device>) RoomFloorUtil.listDevices(request.getFamilyId(), request.getRoomId(), DeviceTypeUtil.getTypesString16(), null, true, true, false, true);
  }

  /**
   * The request's familyId is replaced by the current family before any helper runs, so a familyId
   * sent by the page does not take effect here. Status is set to 0 up front and is not changed
   * afterwards.
   */
  public static DeviceDiscoveryJsResponseParam getDeviceDiscovery(DeviceDiscoveryJsRequestParam request) {
    String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
    request.setFamilyId(FamilyHelper.getCurrentFamilyId());
    DeviceDiscoveryJsResponseParam response = new DeviceDiscoveryJsResponseParam();
    response.setUserId(userId);
    response.setStatus(0);
    List<Device> devices = new ArrayList<>();
    // discoveryType 0 lists the family, 2 and 3 list the room, 4 gives the filtered room list, 5
    // the energy-remind devices, 6 the same-product devices and 7 the plugin's current device. 1
    // and any other value leave the list empty, so the response carries no devices and no hosts.
    if (request.getDiscoveryType() == 0) {
      devices = getFamilyDevices(request);
    } else if (request.getDiscoveryType() == 1) {
      // this discovery type returns no devices
    } else if (request.getDiscoveryType() == 2) {
      devices = getRoomDevices(request);
    } else if (request.getDiscoveryType() == 3) {
      devices = getDevicesByRoom(request);
    } else if (request.getDiscoveryType() == 4) {
      devices = getAllOneDevices(request);
    } else if (request.getDiscoveryType() == 5) {
      devices = getCloudDevices(request);
    } else if (request.getDiscoveryType() == 6) {
      devices = findSameProductDevices(request);
    } else if (request.getDiscoveryType() == 7) {

      // Type 7 yields a one-element list, or stays empty when PluginHelper has no current device.
      Device currentDevice = PluginHelper.getCurrentDevice();
      if (currentDevice != null) {
        devices = new ArrayList<>();
        devices.add(currentDevice);
      }
    }
    int size = devices.size();
    // A fresh JsHost is built per device, so whether two devices on one uid end up as one set
    // entry depends on JsHost's equals and hashCode.
    Set<JsHost> hosts = new HashSet<>();
    for (int i = 0; i < size; i++) {
      Device device = devices.get(i);
      hosts.add(getHostByUid(device.getUid()));
      response.getDevices().add(buildJsDevice(device, request));
    }
    // Hosts are set only when at least one device was listed; otherwise the response keeps its own
    // default.
    if (hosts.size() > 0) {
      response.setHosts(new ArrayList<>(hosts));
    }
    MyLogger.wulog().i("response = " + response);
    return response;
  }

  /**
   * The request's familyId is kept when present; only a null or empty one is replaced by the
   * current family before counting.
   */
  public static DeviceOnStatusCountJsResponseParam getDeviceOnStatusCount(DeviceOnStatusCountJsRequestParam request) {
    if (TextUtils.isEmpty(request.getFamilyId())) {
      request.setFamilyId(FamilyHelper.getCurrentFamilyId());
    }
    int counter = DeviceDao2.getInstance().countPushDevices(request.getFamilyId());
    DeviceOnStatusCountJsResponseParam response = new DeviceOnStatusCountJsResponseParam();
    response.setStatus(0);
    response.setCount(counter);
    response.setUserId(UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext()));
    return response;
  }

  /**
   * Looks up one device by id and maps its stored status into the properties map through
   * DeviceStatusMapper.
   */
  public static DeviceQueryJsResponseParam getDeviceQuery(DeviceQueryJsRequestParam request) {
    DeviceQueryJsResponseParam response = new DeviceQueryJsResponseParam();
    response.setStatus(0);
    Device device = DeviceDao2.getInstance().findByDeviceId(request.getDeviceId());
    DeviceStatus status = DeviceStatusDao.getInstance().getStatus(device);
    response.setProperties(DeviceStatusMapper.buildStatusMap(device, status));
    return response;
  }

  public static DeviceScreenJsResponseParam getDeviceScreen() {
    DeviceScreenJsResponseParam response = new DeviceScreenJsResponseParam();
    response.setStatus(0);
    JsDeviceScreen jsDeviceScreen = new JsDeviceScreen();
    jsDeviceScreen.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(ViHomeApplication.getAppContext()));
    response.setScreen(jsDeviceScreen);
    return response;
  }

  /**
   * Both name and authorizer come from the same userName. A number of 0 maps to "many" and 1 to
   * "one"; any other number leaves effectiveNum unset.
   */
  public static JsDoorLockAuthorization toJsDoorLockAuthorization(AuthUnlockData authUnlockData) {
    JsDoorLockAuthorization jsDoorLockAuthorization = new JsDoorLockAuthorization();
    jsDoorLockAuthorization.setAuthorizedId(authUnlockData.getAuthorizedUnlockId());
    jsDoorLockAuthorization.setAuthorizationTime(authUnlockData.getCreateTimeString());
    jsDoorLockAuthorization.setName(authUnlockData.getUserName());
    jsDoorLockAuthorization.setAuthorizer(authUnlockData.getUserName());
    if (authUnlockData.getNumber() == 0) {
      jsDoorLockAuthorization.setEffectiveNum("many");
    } else if (authUnlockData.getNumber() == 1) {
      jsDoorLockAuthorization.setEffectiveNum("one");
    }
    return jsDoorLockAuthorization;
  }

  /**
   * Loads the lock's valid unlock authorizations by deviceId and converts each one in list order.
   */
  public static AuthorizationListJsResponseParam getAuthorizationList(AuthorizationListJsRequestParam request) {
    AuthorizationListJsResponseParam response = new AuthorizationListJsResponseParam();
    response.setStatus(0);
    List<DoorUserBind> result = new ArrayList<>();
    List<AuthUnlockData> authUnlockList = AuthUnlockDao.getInstance().loadValidUnlocks(result, request.getDeviceId());
    int size = authUnlockList.size();
    for (int i = 0; i < size; i++) {
      AuthUnlockData authUnlockData = authUnlockList.get(i);
      response.getDoorLockAuthorizations().add(toJsDoorLockAuthorization(authUnlockData));
    }
    return response;
  }

  /**
   * Ignores the request and lists every room of the current family as a flat list, without the
   * per-floor grouping that toJsFloor builds.
   */
  public static FloorDiscoveryJsResponseParam getFloorDiscovery(FloorDiscoveryJsRequestParam request) {
    FloorDiscoveryJsResponseParam response = new FloorDiscoveryJsResponseParam();
    response.setStatus(0);
    List<Room> rooms = RoomDao.getInstance().getRoomsByFamily(FamilyHelper.getCurrentFamilyId());
    int size = rooms.size();
    for (int i = 0; i < size; i++) {
      Room room = rooms.get(i);
      response.getRooms().add(toJsRoom(room));
    }
    return response;
  }

  public static SessionIdJsResponseParam getSessionId(SessionIdJsRequestParam request) {
    SessionIdJsResponseParam response = new SessionIdJsResponseParam();
    response.setStatus(0);
    response.setSessionId(SessionPrefs.getServerSessionId(ViHomeApplication.getAppContext()));
    return response;
  }

  /**
   * A userType of 0 gives "manager" whatever the creator is. Otherwise the type is "creator" when
   * the creator equals the current user id, and "user" if not. For example, userType 2 with the
   * current user as creator gives "creator".
   */
  public static JsFamily toJsFamily(Family family) {
    JsFamily jsFamily = new JsFamily();
    jsFamily.setFamilyId(family.getFamilyId());
    jsFamily.setFamilyName(family.getFamilyName());
    String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getAppContext());
    String type = "user";
    if (!TextUtils.isEmpty(family.getCreator()) && family.getCreator().equals(userId)) {
      type = "creator";
    }
    jsFamily.setType(family.getUserType() == 0 ? "manager" : type);
    return jsFamily;
  }

  public static FamilyDiscoveryJsResponseParam getFamilyDiscovery() {
    FamilyDiscoveryJsResponseParam response = new FamilyDiscoveryJsResponseParam();
    List<Family> families = FamilyDao.getInstance().getAll();
    int size = families.size();
    for (int i = 0; i < size; i++) {
      Family family = families.get(i);
      response.getFamilys().add(toJsFamily(family));
    }
    return response;
  }

  /**
   * Supplies buildJsDevice with a request that carries only the current family id, which
   * buildPosition copies into the position.
   */
  public static JsDevice toJsDevice(Device device) {
    DeviceDiscoveryJsRequestParam request = new DeviceDiscoveryJsRequestParam();
    request.setFamilyId(FamilyHelper.getCurrentFamilyId());
    return buildJsDevice(device, request);
  }

  public static JsDevice buildJsDevice(Device device, DeviceDiscoveryJsRequestParam request) {
    DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
    JsDevice jsDevice = new JsDevice();
    jsDevice.setDeviceId(device.getDeviceId());
    jsDevice.setUid(device.getUid());
    jsDevice.setDeviceName(device.getDeviceName());
    jsDevice.setDeviceTypeName(DeviceTypeNames.getDeviceTypeName(device.getDeviceType()));
    jsDevice.setSubDeviceType(SubDeviceTypeNames.getSubDeviceTypeName(device));
    jsDevice.setExtensions(IrParamHelper.buildIrParams(device.getDeviceId(), device.getDeviceType()));

    DeviceStatus status = deviceStatusDao.getStatusByDeviceId(device.getDeviceId());
    // A device with no stored status gets a default one, so the online check and the property
    // mapping below work on that default instead of a missing row.
    if (status == null) {
      status = DeviceTypeUtil.createDefaultStatus(device);
    }
    // Only an online value of 1 counts as online; 0 or any other value is reported as offline.
    if (status.getOnline() == 1) {
      jsDevice.setOnline("online");
    } else {
      jsDevice.setOnline("offline");
    }
    // Type 52 takes its properties from the separate clotheshorse status store combined with the
    // device status; all other types use buildStatusMap.
    if (device.getDeviceType() == 52) {
      ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
      ClotheShorseStatus clotheShorseStatus = clotheShorseStatusDao.getByDeviceId(device.getDeviceId());
      jsDevice.setProperties(DeviceStatusMapper.buildClotheshorseStatusMap(device.getDeviceType(), status, clotheShorseStatus));
    } else {
      jsDevice.setProperties(DeviceStatusMapper.buildStatusMap(device, status));
    }

    jsDevice.setPosition(buildPosition(device.getRoomId(), request));
    return jsDevice;
  }

  public static JsRoom toJsRoom(Room room) {
    JsRoom jsRoom = new JsRoom();
    jsRoom.setFloorId(room.getFloorId());
    jsRoom.setRoomName(room.getRoomName());
    jsRoom.setRoomId(room.getRoomId());
    return jsRoom;
  }

  /**
   * The floor's rooms are loaded by floorId and nested under it through toJsRoom, in DAO order.
   */
  public static JsFloor toJsFloor(Floor floor) {
    JsFloor jsFloor = new JsFloor();
    jsFloor.setFloorId(floor.getFloorId());
    jsFloor.setFloorName(floor.getFloorName());
    List<Room> rooms = RoomDao.getInstance().getRoomsByFloorId(floor.getFloorId());
    int size = rooms.size();
    for (int i = 0; i < size; i++) {
      Room room = rooms.get(i);
      jsFloor.getRooms().add(toJsRoom(room));
    }
    return jsFloor;
  }
}
