/*
 * Static helpers for the security screens. They decide which devices count as security devices and
 * map device type and arm mode codes to sensor groups and display strings. They also work out
 * whether the alarm countdown popup must show for a family, and sort device and message lists.
 * Several checks query the camera, device, security and gateway-binding DAOs on every call.
 * Methods that filter or sort change the caller's list in place, and the class keeps no state of
 * its own.
 */
package com.zenlavex.homemate.security;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecurityDeviceUtils {

    /**
     * 安防留白支持设备白名单过滤
     */
    public static List<Device> filterSupportedDevices(List<Device> devices) {
        // Null or empty input yields a fresh empty list; otherwise the given list itself is pruned
        // in place and returned, so callers see the removals in their own list.
        if (CollectionUtils.isEmptyCollection(devices)) {
            return new ArrayList<>();
        }
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            int deviceType = device.getDeviceType();
            // Type 115 is always dropped, and type 21 stays only when ProductManager.isNoGateway
            // is true for it.
            if (deviceType == 115) {
                iterator.remove();
                continue;
            }
            if (deviceType == 21 && !ProductManager.isNoGateway(device)) {
                iterator.remove();
                continue;
            }
            // For type 14 the camera record is read from the database per device; camera types -1,
            // 1, 2 and 0 are removed, while a missing record or any other camera type keeps the
            // device.
            if (deviceType == 14) {
                CameraInfo cameraInfo = new CameraInfoDao().findByUid(device.getUid());
                boolean isVideoDoorbell = cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2);
                boolean isInfraredCamera = cameraInfo != null && cameraInfo.getType() == 0;
                if (isVideoDoorbell) {
                    iterator.remove();
                    continue;
                }
                if (isInfraredCamera) {
                    iterator.remove();
                }
            }
        }
        return devices;
    }

    public static String getArmVoiceText(Context context, int policyMode) {
        // Modes 0, 1 and 2 share the first voice string; modes 3 to 8 each have their own, and any
        // other mode yields an empty string.
        switch (policyMode) {
            case 0:
            case 1:
            case 2:
                return context.getResources().getString(R.string.arm_voice1);
            case 3:
                return context.getResources().getString(R.string.arm_voice2);
            case 4:
                return context.getResources().getString(R.string.arm_voice3);
            case 5:
                return context.getResources().getString(R.string.arm_voice4);
            case 6:
                return context.getResources().getString(R.string.arm_voice5);
            case 7:
                return context.getResources().getString(R.string.arm_voice6);
            case 8:
                return context.getResources().getString(R.string.arm_voice7);
        }
        return "";
    }

    private static int findDeviceType(List<Device> deviceList, String deviceId) {
        // Linear search by deviceId; a null list, empty id or no match gives 0, so in
        // getAlarmCountdownInfo a status without a matching device is handled as an ordinary alarm
        // device.
        if (deviceList != null && !StringUtil2.isEmpty(deviceId)) {
            for (Device device : deviceList) {
                if (device.getDeviceId().equals(deviceId)) {
                    return device.getDeviceType();
                }
            }
        }
        return 0;
    }

    public static int mapSensorType(int deviceType) {
        // Collapses related type codes to one representative: for example 47 maps to 46, 95 to 26
        // and 1110 to 54; unlisted types, including 55 and 583, map to 0.
        switch (deviceType) {
            case 25:
                return 25;
            case 26:
            case 95:
                return 26;
            case 27:
                return 27;
            case 46:
            case 47:
            case 48:
            case 49:
                return 46;
            case 54:
            case 1110:
                return 54;
            case 56:
                return 56;
        }
        return 0;
    }

    public static String getDeviceTypeName(Context context, int deviceType) {
        // Unlisted types return the empty string; 46 to 49 share one name, as do 54 and 583.
        String deviceTypeName = "";
        if (deviceType == 26) {
            deviceTypeName = context.getResources().getString(R.string.device_add_human_body_sensor);
        } else if (deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49) {
            deviceTypeName = context.getResources().getString(R.string.device_add_magnetometer);
        } else if (deviceType == 27) {
            deviceTypeName = context.getResources().getString(R.string.device_add_smoke_sensor);
        } else if (deviceType == 25) {
            deviceTypeName = context.getResources().getString(R.string.device_add_flammable_gas_sensor);
        } else if (deviceType == 55) {
            deviceTypeName = context.getResources().getString(R.string.device_add_co_sensor);
        } else if (deviceType == 54 ||
                deviceType == 583) {
            deviceTypeName = context.getResources().getString(R.string.device_add_flooding_detector);
        } else if (deviceType == 56) {
            deviceTypeName = context.getResources().getString(R.string.device_add_emergency_button);
        } else if (deviceType == 21) {
            deviceTypeName = context.getResources().getString(R.string.device_type_LOCK_21);
        } else if (deviceType == 14) {
            deviceTypeName = context.getResources().getString(R.string.device_add_camera);
        }
        return deviceTypeName;
    }

    /**
     * 获取当前住宅中布防设备被触发后是否显示倒计时弹窗：
     *  * SOS按键、非布防无法关闭的告警设备等被触发时，弹窗不能关闭，有剩余时间显示剩余时间
     *
     * @param currentFamilyId 当前住宅id
     * @return isMustShow：倒计时弹框是否必须显示；countDownMax：剩余倒计时（毫秒）
     */
    public static HashMap<String, Object> getAlarmCountdownInfo(String currentFamilyId) {
        // The popup must show when the home is armed and the first device list is not empty, or,
        // failing that, when an alarm device is currently triggered; remainTime stays 0 except in
        // the SOS case.
        boolean forcedCountdownPopup = false;
        long remainTime = 0L;
        // Both device queries are limited to the gateways bound to this family, passed as a quoted
        // uid list.
        String uids = DeviceTypeUtil.toQuotedStringList(FamilyHelper.getFamilyBindIds(currentFamilyId));
        List<Device> cameraList = DeviceDao2.getInstance().queryByUidsAndTypes(uids, DeviceTypeUtil.getTypesStringOf(10), null);
        List<Device> alarmList = DeviceDao2.getInstance().queryByUidsAndTypes(uids, DeviceTypeUtil.getTypesStringOf(12), null);
        // Type 14 entries without a valid camera record are dropped first, so they cannot make
        // cameraList non-empty for the arm test.
        removeUnsupportedCameras(cameraList);
        // Type 93 devices are added to both lists: the same list object is filtered with false and
        // copied into cameraList, then filtered with true and copied into alarmList.
        List<Device> extraDevices = DeviceDao2.getInstance().getDevicesByType(currentFamilyId, 93);
        DeviceTool.filterDevice(extraDevices, false);
        cameraList.addAll(extraDevices);
        DeviceTool.filterDevice(extraDevices, true);
        alarmList.addAll(extraDevices);

        //布防状态
        Security arm = SecurityDao.getInstance().getSecurity(currentFamilyId, 0);
        boolean isArm = !CollectionUtils.isEmptyCollection(cameraList) && arm != null && 1 == arm.getIsOccurred();
        forcedCountdownPopup = isArm;
        // Triggered alarm devices are checked only when the arm test failed; an armed home returns
        // with a zero countdown.
        if (!isArm && !CollectionUtils.isEmptyCollection(alarmList)) {
            List<DeviceStatus> alarmStatusList = DeviceIconUtil.getDeviceStatuses(alarmList);
            boolean isFinish = false;
            if (alarmStatusList != null) {
                for (DeviceStatus alarmStatus : alarmStatusList) {
                    //特殊处理SOS按键,点击一次，180s后才被重置到未触发状态
                    int type = findDeviceType(alarmList, alarmStatus.getDeviceId());
                    // Type 56 counts only when online, triggered and the update time plus 180000
                    // ms, minus now, exceeds 1000 ms. For example, a press 30 s ago gives 150000
                    // ms, which becomes countDownMax.
                    if (type == 56) {
                        long currentTime = System.currentTimeMillis();
                        if (alarmStatus.getOnline() == 1 && alarmStatus.getValue1() == 1) {
                            long time = (alarmStatus.getUpdateTime() + 180 * 1000L) - currentTime;
                            //sos按钮，大于一秒才显示倒计时
                            if (time > 1000) {
                                remainTime = time > 0 ? time : 0;
                                isFinish = true;
                                break;
                            }
                        }
                    } else {
                        //只要有一个告警装置触发，都应该显示倒计时
                        if (alarmStatus.getOnline() == 1 && alarmStatus.getValue1() == 1) {
                            // Any other online device with value1 equal to 1 forces the popup at
                            // once with countDownMax left at 0; the loop stops at the first hit,
                            // so a later SOS entry is not examined.
                            isFinish = true;
                            break;
                        }
                    }
                }
            }
            forcedCountdownPopup = isFinish;
        }

        // The keys returned are isMustShow, boxed as Boolean, and countDownMax, boxed as Long in
        // milliseconds.
        HashMap<String, Object> s = new HashMap<>();
        s.put("isMustShow", forcedCountdownPopup);
        s.put("countDownMax", remainTime);
        return s;
    }

    public static boolean containsDevice(List<LocalSecuritySort> securitySortList, Device device) {
        // Matches on deviceId only; a null list or device gives false.
        if (securitySortList != null && device != null) {
            for (LocalSecuritySort securitySort : securitySortList) {
                if (securitySort.getDeviceId().equals(device.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSecurityDevice(Device device) {
        // Null gives false. Type 14 needs a camera record whose type VelravikDeviceUtils accepts,
        // type 21 needs isNoGateway, type 107 is decided below, and any other type counts except
        // 115.
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 14) {
                CameraInfo cameraInfo = new CameraInfoDao().findByUid(device.getUid());
                return cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType());
            } else if (deviceType == 21) {
                return ProductManager.isNoGateway(device);
            } else if (deviceType == 107){
                // A family-model 107 qualifies at once; otherwise its BlueExtAddr must be bound in
                // the current family and its uid must be a hub.
                if (ProductManager.getInstance().isFamilyModel(device.getModel()))
                    return true;
                String currentFamilyId = FamilyHelper.getCurrentFamilyId();
                if (UserGatewayBindDao.getInstance().findByFamilyAndUid(currentFamilyId, device.getBlueExtAddr()) != null
                        && ProductManager.isHubById(ViHomeApplication.getContext(), device.getUid())){
                    return true;
                }
                return false;
            } else{
                return deviceType != 115;
            }
        }
        return false;
    }

    /**
     * Whether the user already placed the device in the security list order (a local sort entry
     * with its deviceId exists).
     */
    public static boolean isSortedDevice(List<LocalSecuritySort> sortList, Device device) {
        // Unlike containsDevice, null entries are skipped and ids are compared with
        // StringUtil2.isEqual.
        if (sortList != null && device != null) {
            for (LocalSecuritySort sort : sortList) {
                if (sort != null && StringUtil2.isEqual(sort.getDeviceId(), device.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasSecurityDevice(String familyId) {
        // Every family device is logged before the scan.
        List<Device> deviceList = DeviceDescUtils.getFamilyDevices(familyId);
        if (null != deviceList) {
            for (Device next : deviceList) {
                MyLogger.wulog().i("next=" + next.toString());
            }
        }
        if (deviceList != null) {
            boolean result = false;
            // Stops at the first device that isSecurityDevice accepts; an empty list, or a null
            // one below, gives false.
            for (Device device : deviceList) {
                if (!result) {
                    result = isSecurityDevice(device);
                }
                if (result) {
                    break;
                }
            }
            return result;
        }
        return false;
    }

    private static void removeUnsupportedCameras(List<Device> arrayList) {
        // Only type 14 entries are examined, each with its own camera lookup; other types and null
        // entries are kept, and a null or empty list is left unchanged.
        if (arrayList != null && arrayList.size() > 0) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            Iterator<Device> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device != null && device.getDeviceType() == 14) {
                    CameraInfo cameraInfo = cameraInfoDao.findByUid(device.getUid());
                    if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 对设备列表按照时间顺序从近到远排列
     *
     * @param deviceList 待排序的设备列表
     */
    public static void sortByCreateTimeDesc(List<Device> deviceList) {
        // Sorts in place, newest createTime first; Collections.sort is stable, so devices with
        // equal times keep their input order. A null list is ignored.
        if (deviceList != null) {
            Collections.sort(deviceList, new Comparator<Device>() {
                @Override
                public int compare(Device d1, Device d2) {
                    //按照时间顺序从近到远排列
                    if (d1.getCreateTime() > d2.getCreateTime()) {
                        return -1;
                    } else if (d1.getCreateTime() < d2.getCreateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    public static void sortBySequenceDesc(List<MessageSecurity> messageSecurityList) {
        // Sorts in place by sequence, largest first; for example 7, 3, 9 becomes 9, 7, 3, and
        // equal sequences keep their relative order.
        if (messageSecurityList != null) {
            Collections.sort(messageSecurityList, new Comparator<MessageSecurity>() {
                @Override
                public int compare(MessageSecurity d1, MessageSecurity d2) {
                    //按照消息sequence从大到小排列
                    if (d1.getSequence() > d2.getSequence()) {
                        return -1;
                    } else if (d1.getSequence() < d2.getSequence()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }
}
