/*
 * Static helpers decide whether the security indicator must be shown for a family, which devices
 * can take part in arming, and how security devices and messages are labelled and ordered.
 * isMustShowRedPoint gathers the family's devices through the DAOs, prunes them with
 * removeCommonCamera and DeviceTool.filterDevice, then checks the stored security record and each
 * device status. loadSecurityDevice runs DeviceTool.getSecuritySensor results through
 * isSupportSecurity, which, like filterSecurityDevice, applies per-type rules backed by
 * CameraInfo, smart-lock and gateway-binding lookups. The class keeps no state; each method reads
 * its arguments or the DAOs at call time.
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
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecurityUtils {

    /**
     * Returns a map whose "isMustShow" value is a Boolean and whose "countDownMax" value is a Long
     * in milliseconds, so callers must cast them. isMustShow becomes true either from a raised
     * alarm while deviceList is non-empty, or from any online status with value1 == 1 among
     * canArmDeviceList. For type 56 that status only counts while its 180-second window still has
     * more than one second left.
     */
    public static HashMap<String, Object> isMustShowRedPoint(String familyId) {
        boolean isMustShow = false;
        long countDownMax = 0;

        List<String> listUid = FamilyManager.getFamilyHubUids(familyId);
        String sql = DeviceUtil.getStringSql(listUid);

        // deviceList is used only for its emptiness in the alarm check, while canArmDeviceList
        // supplies the statuses that are scanned.
        List<Device> deviceList = DeviceDao.getInstance().getDevicesByUidsAndTypes(sql, DeviceUtil.getTypeSQL(10), null);
        List<Device> canArmDeviceList = DeviceDao.getInstance().getDevicesByUidsAndTypes(sql, DeviceUtil.getTypeSQL(12), null);

        // Only deviceList is pruned of cameras, so type-14 devices stay in canArmDeviceList and
        // their statuses are still scanned.
        removeCommonCamera(deviceList);

        List<Device> sensorModuleList = DeviceDao.getInstance().getDevicesByFamilyIdWidthType(familyId, 93);
        // The same sensorModuleList is passed to filterDevice twice and neither return value is
        // used. addAll copies its elements after the first pass, before the second pass runs, so
        // the two target lists can receive different sensors.
        DeviceTool.filterDevice(sensorModuleList, false);
        deviceList.addAll(sensorModuleList);

        DeviceTool.filterDevice(sensorModuleList, true);
        canArmDeviceList.addAll(sensorModuleList);

        // The alarm branch below needs this arm-type-0 record to exist and have isOccurred == 1. A
        // null record simply skips that branch.
        Security security = SecurityDao.getInstance().selSecurityByArmType(familyId, 0);

        //报警
        if (!CollectionUtils.isEmpty(deviceList) && (security != null && security.getIsOccurred() == 1)) {
            isMustShow = true;
        }

        //遍历可布防设备状态
        if (!isMustShow && !CollectionUtils.isEmpty(canArmDeviceList)) {
            // Each status is matched back to its device type by a linear search through
            // canArmDeviceList in getDeviceType. A status with no matching device gets 0 and falls
            // into the else branch.
            List<DeviceStatus> deviceStatusList = DeviceStatusDao.getInstance().selDevicesStatuses(canArmDeviceList);
            if (deviceStatusList != null) {
                cycle:
                for (DeviceStatus deviceStatus : deviceStatusList) {
                    if (getDeviceType(canArmDeviceList, deviceStatus.getDeviceId()) == 56) {
                        long sysTime = System.currentTimeMillis();
                        //已击发
                        if (deviceStatus.getOnline() == 1 && deviceStatus.getValue1() == 1) {
                            long updateTime = deviceStatus.getUpdateTime();
                            // Example: updateTime 1,000,000 and sysTime 1,100,000 give 1,000,000 +
                            // 180,000 − 1,100,000 = 80,000 ms left, so the status counts. With
                            // sysTime 1,179,500 only 500 ms remain, the check below fails and the
                            // loop moves on without setting anything.
                            long countDownTime = updateTime + 180 * 1000 - sysTime;
                            //超过3分钟时，不记录
                            if (countDownTime > 1000) {
                                isMustShow = true;
                                if (countDownTime > countDownMax) {
                                    countDownMax = countDownTime;
                                }
                                // The loop goes on to the next status, so countDownMax holds the
                                // largest remaining time across the triggered devices.
                                continue cycle;
                            }
                        }
                    } else {
                        //离线不显示
                        if (deviceStatus.getOnline() == 1 && deviceStatus.getValue1() == 1) {
                            // For any other device type, the first online triggered status ends
                            // the whole scan. countDownMax then reflects only the type-56 statuses
                            // seen before it in the list.
                            isMustShow = true;
                            break cycle;
                        }
                    }
                }
            }
        }

        // isMustShow and countDownMax are autoboxed into Boolean and Long when put into the map.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isMustShow", isMustShow);
        hashMap.put("countDownMax", countDownMax);
        return hashMap;
    }

    /**
     * 常规的非Danale摄像头不显示
     */
    private static void removeCommonCamera(List<Device> devicesList) {
        // Only type-14 entries are examined; every other device stays. A camera is removed when it
        // has no CameraInfo or its type fails VelravikDeviceUtils.isValidDeviceType. That costs
        // one DAO query per camera, and the list must support Iterator.remove.
        if (devicesList != null && devicesList.size() > 0) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            Iterator<Device> iterator = devicesList.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device != null && device.getDeviceType() == 14) {
                    CameraInfo cameraInfo = cameraInfoDao.selCameraInfoByDeviceId(device.getUid());
                    if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                        continue;
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * The first device with an equal id wins. The method returns 0 for a null list, an empty id,
     * or no match, and the caller treats 0 like any type other than 56.
     */
    private static int getDeviceType(List<Device> deviceList, String deviceId) {
        if (deviceList != null && !StringUtil.isEmpty(deviceId)) {
            for (Device device : deviceList) {
                if (device.getDeviceId().equals(deviceId)) {
                    return device.getDeviceType();
                }
            }
        }
        return 0;
    }


    /**
     * Types 46 to 49 share one label, and any type not listed yields an empty string rather than
     * null.
     */
    public static String getSecurityDeviceTypeName(Context context, int deviceType) {
        String name = "";
        if (deviceType == 26) {
            name = context.getResources().getString(R.string.device_add_human_body_sensor);
        } else if (deviceType == 46 || deviceType == 47 || deviceType == 48 || deviceType == 49) {
            name = context.getResources().getString(R.string.device_add_magnetometer);
        } else if (deviceType == 27) {
            name = context.getResources().getString(R.string.device_add_smoke_sensor);
        } else if (deviceType == 25) {
            name = context.getResources().getString(R.string.device_add_flammable_gas_sensor);
        } else if (deviceType == 55) {
            name = context.getResources().getString(R.string.device_add_co_sensor);
        } else if (deviceType == 54) {
            name = context.getResources().getString(R.string.device_add_flooding_detector);
        } else if (deviceType == 56) {
            name = context.getResources().getString(R.string.device_add_emergency_button);
        } else if (deviceType == 21) {
            name = context.getResources().getString(R.string.device_type_LOCK_21);
        } else if (deviceType == 14) {
            name = context.getResources().getString(R.string.device_add_camera);
        }
        return name;
    }

    /**
     * 获取设备类型
     */
    public static int getDeviceTypeBySubType(int subDeviceType) {
        // Collapses sub types to the representative type that getSecurityDeviceTypeName
        // understands, so 95 becomes 26 and 48 becomes 46. Unlisted values, including 55, 21 and
        // 14, return 0, for which that method returns an empty string.
        int deviceType = 0;
        switch (subDeviceType) {
            case 26:
            case 95:
                deviceType = 26;
                break;
            case 46:
            case 47:
            case 48:
            case 49:
                deviceType = 46;
                break;
            case 27:
                deviceType = 27;
                break;
            case 25:
                deviceType = 25;
                break;
            case 54:
                deviceType = 54;
                break;
            case 56:
                deviceType = 56;
                break;
        }
        return deviceType;
    }

    public static String getArmVoice(Context context, int isPush) {
        // Codes 0, 1 and 2 share one prompt. Any code outside 0 to 8 returns an empty string.
        String desc = "";
        switch (isPush) {
            case 0://离线
            case 1://无法启用红外
            case 2://无法启用门磁
                desc = context.getResources().getString(R.string.arm_voice1);
                break;
            case 3://【智能主机名】已发生报警，是否强行启动安防
                desc = context.getResources().getString(R.string.arm_voice2);
                break;
            case 4://稍后启用
                desc = context.getResources().getString(R.string.arm_voice3);
                break;
            case 5://启动安防后，将立即触发派驻安防的传感器
                desc = context.getResources().getString(R.string.arm_voice4);
                break;
            case 6://无法布防，是否忽略无法启用设备或强行启用安防
                desc = context.getResources().getString(R.string.arm_voice5);
                break;
            case 7://无法布防，是否忽略无法启用门磁和红外设备或强行启用安防
                desc = context.getResources().getString(R.string.arm_voice6);
                break;
            case 8://部分设备无法布防
                desc = context.getResources().getString(R.string.arm_voice7);
                break;
        }
        return desc;
    }

    /**
     * Security设备是否已做排序
     */
    public static boolean isSortFirst(List<LocalSecuritySort> mLocalSecuritySortList, Device device) {
        // True as soon as any sort entry carries the device's id. A null list or null device
        // returns false without searching.
        if (mLocalSecuritySortList != null && device != null) {
            for (LocalSecuritySort localSecuritySort : mLocalSecuritySortList) {
                if (localSecuritySort.getDeviceId().equals(device.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设备列表排序，最近创建的排在前面
     */
    public static void sortDeviceList(List<Device> sensorList) {
        // Sorts in place by descending createTime, so newer devices come first. Comparing
        // explicitly avoids the int overflow a subtraction of two long values could cause. Equal
        // times return 0, and because Collections.sort is stable, such devices keep their prior
        // order.
        if (sensorList != null) {
            Collections.sort(sensorList, new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    return lhs.getCreateTime() > rhs.getCreateTime() ? -1 :
                            (lhs.getCreateTime() < rhs.getCreateTime() ? 1 : 0);
                }
            });
        }
    }

    /**
     * 消息列表排序，最近的排在前面
     */
    public static void sortMessageList(List<MessageSecurity> messageList) {
        // Sorts in place so the message with the highest sequence comes first; ties keep their
        // prior order because the sort is stable.
        if (messageList != null) {
            Collections.sort(messageList, new Comparator<MessageSecurity>() {
                @Override
                public int compare(MessageSecurity lhs, MessageSecurity rhs) {
                    return lhs.getSequence() > rhs.getSequence() ? -1 :
                            (lhs.getSequence() < rhs.getSequence() ? 1 : 0);
                }
            });
        }
    }

    /**
     * 加载可安防设备
     */
    public static boolean loadSecurityDevice(String familyId) {
        // Every sensor is logged first. The method returns true at the first device that passes
        // isSupportSecurity, and false for a null or empty list or when none pass.
        boolean isCanSecurity = false;
        List<Device> deviceList = DeviceTool.getSecuritySensor(familyId);
        if (deviceList != null) {
            for (Device next : deviceList) {
                MyLogger.wulog().i("next=" + next.toString());
            }
        }
        if (deviceList != null) {
            int deviceSize = deviceList.size();
            for (int i = 0; i < deviceSize; i++) {
                Device device = deviceList.get(i);
                if (!isCanSecurity) {
                    isCanSecurity = isSupportSecurity(device);
                }

                if (isCanSecurity) {
                    return isCanSecurity;
                } else {
                    continue;
                }
            }
        }
        return isCanSecurity;
    }

    /**
     * 是否支持安防
     */
    public static boolean isSupportSecurity(Device device) {
        // A null device returns false, type 115 returns false, and any type not checked explicitly
        // returns true. Types 14, 21 and 107 each depend on an extra lookup.
        boolean isCanSecurity = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            //摄像头，只有Danale摄像头支持安防
            if (deviceType == 14) {
                CameraInfoDao cameraInfoDao = new CameraInfoDao();
                CameraInfo cameraInfo = cameraInfoDao.selCameraInfoByDeviceId(device.getUid());
                if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                    isCanSecurity = true;
                }
            } else if (deviceType == 21) {
                if (ProductManager.isSmartLock(device)) {
                    isCanSecurity = true;
                }
            } else if (deviceType == 107) {
                // The binding is looked up in the current family, not in any family a caller such
                // as loadSecurityDevice was given. The device's blueExtAddr is the key.
                String familyId = FamilyManager.getCurrentFamilyId();
                UserGatewayBind userGatewayBind = UserGatewayBindDao.getInstance().selUserGatewayBind(familyId, device.getBlueExtAddr());
                if (userGatewayBind != null && ProductManager.isEmberHub(ViHomeApplication.getContext(), device.getUid())) {
                    isCanSecurity = true;
                }
            } else if (deviceType == 115) {
                //光照传感器禁止安防
                isCanSecurity = false;
            } else {
                isCanSecurity = true;
            }
        }
        return isCanSecurity;
    }

    /**
     * 过滤不支持安防的设备
     */
    public static List<Device> filterSecurityDevice(List<Device> containerDevices) {
        // A null or empty input returns a new empty ArrayList. Otherwise the given list is pruned
        // in place and returned, so the caller's list changes.
        if (CollectionUtils.isEmpty(containerDevices)) {
            containerDevices = new ArrayList<>();
        } else {
            Iterator<Device> iterator = containerDevices.iterator();
            while (iterator.hasNext()) {
                Device next = iterator.next();
                //过滤掉光照传感器设备
                if (next.getDeviceType() == 115) {
                    iterator.remove();
                } else if (next.getDeviceType() == 21 && !ProductManager.isSmartLock(next)) {
                    iterator.remove();
                } else if (next.getDeviceType() == 14) {
                    // Cameras whose CameraInfo type is -1, 0, 1 or 2 are removed, while a camera
                    // with no CameraInfo or any other type is kept. In isSupportSecurity, by
                    // contrast, a missing CameraInfo means the camera is not supported.
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    CameraInfo cameraInfo = cameraInfoDao.selCameraInfoByDeviceId(next.getUid());
                    //部分刚添加的设备能正常添加，但是查询不出根据type来显示的设备
                    boolean isYsCamera = false;
                    boolean isP2P = false;
                    if (cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2)) {
                        isYsCamera = true;
                    }

                    if (cameraInfo != null && cameraInfo.getType() == 0) {
                        isP2P = true;
                    }

                    // Both flags lead to the same removal; they only name which of the two type
                    // groups matched.
                    if (isYsCamera) {
                        iterator.remove();
                    } else if (isP2P) {
                        iterator.remove();
                    }
                }
            }
        }
        return containerDevices;
    }
}
