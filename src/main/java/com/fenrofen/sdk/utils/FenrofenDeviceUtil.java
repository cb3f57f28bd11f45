/*
 * Answers feature and capability questions about a CameraInfo by combining the numeric flags, bit
 * masks, firmware version thresholds and JSON strings the device reports, and parses those JSON
 * strings into bean lists. Several checks pick a newer field when the reported ver reaches a
 * threshold and fall back to an older field or a device type test below it, and many build on one
 * another, such as isSupportPetUI on isSupportLaser and isSupportPetNewUI, or canPlayCloudVideo on
 * canShowCloudVideo. dealNvrChannel expands an NVR or base device into cloned per-channel
 * CameraInfo entries, which filterPreviewDevice and getNdr later read back. Some JSON parsers
 * swallow JSONException and return what they gathered, while others rethrow it as
 * RuntimeException. The only state shared between calls is a lazily built map from voice encoding
 * bit index to VoiceEncodeType.
 */
package com.fenrofen.sdk.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrofen.sdk.TaggedLogger;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.BfcInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.ClnInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.HezInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.FenrofenFamily;
import com.fenrofen.sdk.bean.MscInfo;
import com.fenrofen.sdk.bean.MultiAngleBean;
import com.fenrofen.sdk.bean.NvrNeutralChannel;
import com.fenrofen.sdk.bean.NvrNeutralDisk;
import com.fenrofen.sdk.bean.PirAirBean;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.bean.VoiceEncodeType;
import com.fenrofen.sdk.bean.ZoomStepDetailInfo;
import com.fenrofen.sdk.bean.ZoomStepInfo;
import com.fenrofen.sdk.common.DeviceType;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.dormelin.ppsplayer.FishEyeParams;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FenrofenDeviceUtil
{
    /**
     * Log tag passed to Logger by getSDCardVideoRecords and getVideoStreamId.
     */
    private static final String TAG = "FenrofenDeviceUtil";
    /**
     * Lookup from VoiceEncodeType.bitIndex to its constant. It stays null until the first
     * getDefaultVoiceEncType call that sees a non-zero auf, and it is then reused by every later
     * call.
     */
    private static HashMap<Integer, VoiceEncodeType> sVoiceEncodeTypeMap;

    public static int changeNvrDiskToSdcardState(int state)
    {
        return state;
    }

    public static int getAdaptiveStreamId()
    {
        return 105;
    }

    public static boolean isDeviceWithoutSdCard(int deviceType)
    {
        return deviceType == 15;
    }

    public static boolean isNewIoTDevice(int devTypeID)
    {
        return false;
    }

    public static boolean isSupportSdCardExtension(CameraInfo deviceInfo)
    {
        return false;
    }

    /**
     * A null camera yields false before the int overload is reached.
     */
    public static boolean isNvrOrBase(CameraInfo camera)
    {
        return camera != null && isNvrOrBase(camera.getDevTypeID());
    }

    /**
     * Three type ids count here; isNvrOrBaseNew accepts the same three plus 23, which is the id
     * isBase5 tests.
     */
    public static boolean isNvrOrBase(int devTypeID)
    {
        return devTypeID == 11 || devTypeID == 17 || devTypeID == 21;
    }

    public static boolean isNvrOrBaseNew(CameraInfo camera)
    {
        return camera != null && isNvrOrBaseNew(camera.getDevTypeID());
    }

    /**
     * filterPreviewDevice uses this wider set to decide which parent devices are hidden and have
     * their channel lists expanded in their place.
     */
    public static boolean isNvrOrBaseNew(int devTypeID)
    {
        return devTypeID == 11 || devTypeID == 17
                || devTypeID == 23 || devTypeID == 21;
    }

    /**
     * 判断设备是否有SIM卡
     */
    public static boolean haveSim(CameraInfo camera)
    {
        return haveSim(camera.getDevTypeID());
    }

    public static boolean haveSim(int devTypeID)
    {
        // A SIM is assumed for every 4G camera type and also for type 19.
        return DeviceType.is4GCamera(devTypeID) || devTypeID == 19;
    }

    /**
     * 判断是否支持SD卡录制
     *
     * @param deviceInfo
     * @return
     */
    public static boolean isSupportSdCard(CameraInfo deviceInfo)
    {
        // A null device is treated as supporting SD recording and returns true; a non-null device
        // needs a positive sd value.
        if (deviceInfo != null)
        {
            return deviceInfo.getSd() > 0;
        }
        return true;
    }

    public static boolean isSupportSdPlayback(CameraInfo deviceInfo)
    {
        // Any one condition is enough: a null device, ver at or below 1, a positive sd, or a
        // channel id above 0. This lets NVR or base channels offer playback even when their sd
        // value is zero.
        return deviceInfo == null || deviceInfo.getVer() <= 1 || deviceInfo.getSd() > 0 || deviceInfo.getNvrChannelId() > 0;
    }

    //判断是否是4G设备或带4G的NVR/基站
    public static boolean is4GOrChannel(CameraInfo deviceInfo)
    {
        // True for 4G cameras, or for NVR/base parents and channels whose sdm is positive.
        // deviceInfo must not be null, because its type id is read before any check.
        return DeviceType.is4GCamera(deviceInfo.getDevTypeID()) || (isNvrOrBase(deviceInfo) && deviceInfo.getSdm() > 0);
    }

    /**
     * Differs from isSingleVideoPlayDevice only in its pet test: it uses isSupportPetNewUI (pet 2
     * with a positive uvd) instead of the broader isSupportPetUI.
     */
    public static boolean isArentiSingleVideoPlayDevice(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        return isSupportBabyNewUI(camera) || isSupportPetNewUI(camera) || isSupportHuntUI(camera) || isSupportPairUI(camera) || isSupportLock(camera);
    }

    public static boolean isSingleVideoPlayDevice(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        return isSupportBabyNewUI(camera) || isSupportPetUI(camera) || isSupportHuntUI(camera) || isSupportPairUI(camera) || isSupportLock(camera);
    }

    /**
     * 排除特殊的UI渲染
     *
     * @param camera
     * @return
     */
    public static boolean isSpecialUiDevice(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        // The same test as isSingleVideoPlayDevice minus the hunt check, so a device whose only
        // match is hnt 2 is not counted as special here.
        return isSupportBabyNewUI(camera) || isSupportPetUI(camera) || isSupportPairUI(camera) || isSupportLock(camera);
    }

    public static boolean isSupportHuntUI(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
            return false;
        // Only hnt exactly 2 counts; other positive hnt values are still excluded by the service
        // filters below, which reject hnt 2 only.
        if (cameraInfo.getHnt() == 2)
        {
            return true;
        }
        return false;
    }

    public static boolean isSupportBabyNewUI(CameraInfo cameraInfo)
    {
        // There is no null guard, so callers must pass a non-null camera. A positive mrda is
        // enough on its own, the same field isSupportMmRadar tests; otherwise type 3 with a
        // positive uvd qualifies.
        if (cameraInfo.getMrda() > 0 || (cameraInfo.getDevTypeID() == 3 && cameraInfo.getUvd() > 0))
        {
            return true;
        }
        return false;
    }

    public static boolean isB3T(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
        {
            return false;
        }
        // Requires pet 2 and uvd exactly 1. isSupportPetNewUI accepts any positive uvd, so every
        // device that passes here also passes that check.
        return cameraInfo.getPet() == 2 && cameraInfo.getUvd() == 1;
    }

    /**
     * 有msc即为多目设备UI
     *
     * @param cameraInfo
     * @return
     */
    public static boolean isSupportPairUI(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
            return false;
        // Any non-empty msc string counts; its content is not parsed here, unlike in
        // isSupportPtzLinkage and getMscInfo.
        if (!TextUtils.isEmpty(cameraInfo.getMsc()))
        {
            return true;
        }
        return false;
    }

    public static boolean isSupportLock(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
            return false;
        if (cameraInfo.getDevTypeID() == 20)
        {
            return true;
        }
        return false;
    }

    /**
     * 支持宠物伴侣
     *
     * @param cameraInfo
     * @return
     */
    public static boolean isSupportPetUI(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
            return false;

        // There are three routes: a controllable device with a positive pet, a positive las, or
        // pet 2 with a positive uvd. The last two routes do not require isAllowControl.
        if ((cameraInfo.isAllowControl() && cameraInfo.getPet() > 0) || isSupportLaser(cameraInfo) || isSupportPetNewUI(cameraInfo))
        {
            return true;
        }
        return false;
    }

    public static boolean isSupportPetNewUI(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
            return false;

        if (cameraInfo.getPet() == 2 && cameraInfo.getUvd() > 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isSupportOnlyControl(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
            return false;

        // Type 22 qualifies on its own; filterPreviewDevice also drops type 22 from the preview
        // list.
        if (isSupportPetNewUI(cameraInfo) || cameraInfo.getDevTypeID() == 22)
        {
            return true;
        }
        return false;
    }

    public static boolean isSupportLaser(CameraInfo cameraInfo)
    {
        return cameraInfo != null && cameraInfo.getLas() > 0;
    }

    public static boolean isSupportAutoCalibrate(CameraInfo cameraInfo)
    {
        return cameraInfo != null && cameraInfo.getAsc() > 0;
    }

    public static boolean isSupportMmRadar(CameraInfo cameraInfo)
    {
        return cameraInfo != null && cameraInfo.getMrda() > 0;
    }

    //判断是否 支持设备亮光设置功能 新旧UI兼容
    public static boolean isSupportLightSetting(CameraInfo deviceInfo)
    {
        // Example: flt 0, ver 60, lot 1 on a controllable device gives true; with ver 59 the same
        // values give false whatever lot is. A device that is not controllable is always false
        // here.
        return deviceInfo.isAllowControl() && (deviceInfo.getFlt() == 1 || deviceInfo.getFlt() == 2 || (deviceInfo.getVer() >= 60 && deviceInfo.getLot() > 0));
    }

    //支持人形检测设置
    public static boolean isSupportHumanTrack(CameraInfo camera)
    {
        return camera.isAllowControl() && camera.getPtr() > 0;
    }

    /**
     * 是否为支持使用hms的set snap接口设备
     *
     * @param device
     */
    public static boolean isSupportQuickReply(CameraInfo device)
    {
        if (device != null)
        {
            // From ver 6 upward only hms decides, even for type 4. Below ver 6 only type 4 returns
            // true.
            if (device.getVer() >= 6)
            {
                return device.getHms() > 0;
            }
            if (device.getDevTypeID() == 4)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否支持使用hms的set vtk接口设置对讲模式
     *
     * @param device
     * @return
     */
    public static boolean isSupportHostMessage(CameraInfo device)
    {
        // Follows the same rule as isSupportQuickReply, except that shared devices are rejected
        // before any field is read.
        if (device != null && !device.isShare())
        {
            if (device.getVer() >= 6)
            {
                return device.getHms() > 0;
            }
            if (device.getDevTypeID() == 4)
            {
                return true;
            }
        }
        return false;
    }

    //判断是否 支持灯光定时设置
    public static boolean isSupportLightSchedule(CameraInfo deviceInfo)
    {
        // Combined with isSupportLightSetting, the extra lot <= 0 and flt != 2 conditions leave
        // only controllable devices with flt exactly 1. The ver >= 60 route needs lot > 0, so it
        // can never pass here.
        return isSupportLightSetting(deviceInfo) && deviceInfo.getLot() <= 0 && deviceInfo.getFlt() != 2;
    }

    public static boolean isSupportLightMotion(CameraInfo deviceInfo)
    {
        // Applies the identical condition as isSupportLightSchedule, so both answers always agree.
        return isSupportLightSetting(deviceInfo) && deviceInfo.getLot() <= 0 && deviceInfo.getFlt() != 2;
    }

    public static boolean isSupportFps(CameraInfo camera)
    {
        if (camera != null)
        {
            // From ver 91 only pvm counts. Below 91 only sfi counts, the same field isAOV tests.
            if (camera.getVer() >= 91)
            {
                if (camera.getPvm() > 0)
                {
                    return true;
                }
            }
            else if (camera.getSfi() > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 设备是否显示云服务入口
     *
     * @param deviceInfo
     * @return
     */
    public static boolean showCloudEntry(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // cloudEndTime is compared with System.currentTimeMillis, so it is read as epoch
            // milliseconds. The entry is shown only once that time has passed and
            // canBuyCloudService allows a purchase.
            if (deviceInfo.getCloudEndTime() > 0)
            {
                return canBuyCloudService(deviceInfo) && deviceInfo.getCloudEndTime() < System.currentTimeMillis();
            }
            else
            {
                // Without an end time, the entry is shown unless cloudStatus is 3, which is the
                // status canPlayCloudVideo requires.
                return canBuyCloudService(deviceInfo) && deviceInfo.getCloudStatus() != 3;
            }
        }
        return false;
    }

    public static VoiceEncodeType getDefaultVoiceEncType(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
        {
            return VoiceEncodeType.DEFAULT;
        }
        int auf = cameraInfo.getAuf();
        // auf 0 means no encoding bits are set, so DEFAULT is returned without building the map.
        if (auf == 0)
        {
            return VoiceEncodeType.DEFAULT;
        }
        if (sVoiceEncodeTypeMap == null)
        {
            // Built once from VoiceEncodeType.values(). If two constants share a bitIndex, the one
            // later in declaration order replaces the earlier one.
            sVoiceEncodeTypeMap = new HashMap<>();
            for (VoiceEncodeType encodeType : VoiceEncodeType.values())
            {
                sVoiceEncodeTypeMap.put(Integer.valueOf(encodeType.bitIndex), encodeType);
            }
        }
        List<VoiceEncodeType> outList = new ArrayList<>();
        // Tests each of the 32 bits of auf. Example: auf 6 has bits 1 and 2 set, so the types
        // mapped to indices 1 and 2 are collected; set bits with no mapped type are skipped.
        for (int i = 0; i < 32; i++)
        {
            if (1 == ((auf >> i) & 1))
            {
                VoiceEncodeType encodeType = sVoiceEncodeTypeMap.get(i);
                if (encodeType != null)
                {
                    outList.add(encodeType);
                }
            }
        }
        // Bits were set, but none of them matched a known type.
        if (outList.isEmpty())
        {
            return VoiceEncodeType.DEFAULT;
        }
        // Sorted by descending priority. Collections.sort is stable, so among equal priorities the
        // lowest bit index stays first. Example: priority 3 at bit 1 and priority 5 at bit 2
        // returns the bit 2 type.
        Collections.sort(outList, new Comparator<VoiceEncodeType>() {
            @Override
            public int compare(VoiceEncodeType o1, VoiceEncodeType o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                return -(o1.priority - o2.priority);//设置降序
            }
        });
        return outList.get(0);
    }

    /**
     * ptz2为设备上报的ptz支持功能相关信息
     *
     * @param deviceInfo
     * @return
     */
    public static int getPtz(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // A positive ptz2 takes precedence. Otherwise ptz is returned as is, even when it is
            // zero or negative; a null device gives -1.
            if (deviceInfo.getPtz2() > 0)
            {
                return deviceInfo.getPtz2();
            }
            else
            {
                return deviceInfo.getPtz();
            }
        }
        return -1;
    }

    public static boolean isSupportPtz(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int littlePtz = deviceInfo.getPtz();
            int newPtz = deviceInfo.getPtz2();
            // Either field being positive counts as PTZ support. For permission 3,
            // ptzControlEnable must also be 1; for baby-UI devices, isAllowControl must also hold.
            if (deviceInfo.getPermission() == 3)
            {
                return (littlePtz > 0 || newPtz > 0) && deviceInfo.getPtzControlEnable() == 1; //1:云台可控
            }
            if (isSupportBabyNewUI(deviceInfo))
            {
                return (littlePtz > 0 || newPtz > 0) && deviceInfo.isAllowControl();
            }
            return littlePtz > 0 || newPtz > 0;
        }
        return false;
    }

    public static boolean isSupportPtzCalibration(CameraInfo deviceInfo)
    {
        // There is no null guard; ptc must be exactly 1.
        return deviceInfo.isAllowControl() && deviceInfo.getPtc() == 1;
    }

    public static boolean isSupportGesturePtz(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // A null device is treated as allowing gesture PTZ. Otherwise pcp must not be 1 and
            // the type must not be 3.
            return deviceInfo.getPcp() != 1 && deviceInfo.getDevTypeID() != 3;
        }
        return true;
    }

    public static boolean isPtz2(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // Any non-empty msc gives true. Otherwise ptz must be below 1 while ptz2 is positive:
            // ptz 0 with ptz2 3 gives true, but ptz 1 with ptz2 3 gives false.
            return !TextUtils.isEmpty(deviceInfo.getMsc()) || (TextUtils.isEmpty(deviceInfo.getMsc()) && deviceInfo.getPtz() < 1 && deviceInfo.getPtz2() > 0);
        }
        return false;
    }

    public static boolean isSupportPir(CameraInfo deviceInfo)
    {
        // pir 5, pir 7 or flt 1 rules the device out whatever plv is. For example, pir 5 passes
        // isSupportDoublePir but fails here.
        if (deviceInfo != null && deviceInfo.getPir() != 5 && deviceInfo.getPir() != 7 && deviceInfo.getFlt() != 1)
        {
            return deviceInfo.getPir() > 0 || deviceInfo.getPlv() > 0;
        }
        return false;
    }

    /**
     * 是否支持预置位 (pcr: 二进制 xxxx 1:预置，2:巡航，4:巡更 7:三者都有)
     * 最低位为1表示支持预置位
     */
    public static boolean isSupportPreset(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int flag = deviceInfo.getPcr();
            // The flag > 0 guard makes a negative pcr return false even when bit 0 is set;
            // isSupportPatrol uses the same guard for bit 2.
            if (flag > 0)
            {
                if (1 == (flag & 0x1))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSetOneSupportShare(CameraInfo deviceInfo)
    {
        // There is no null guard; only type ids 3, 7 and 4 return true.
        return deviceInfo.getDevTypeID() == 3
                || deviceInfo.getDevTypeID() == 7
                || deviceInfo.getDevTypeID() == 4;
    }

    /**
     * 是否支持巡航 (pcr 中值为4的位)
     */
    public static boolean isSupportPatrol(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int flag = deviceInfo.getPcr();
            if (flag > 0)
            {
                if (4 == (flag & 0x4))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否支持干燥剂 (dri)
     * 非0 表示支持
     */
    public static boolean isSupportDesiccant(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }
        // Only the master of the device qualifies, and only with a positive dri.
        if (deviceInfo.isMaster() && deviceInfo.getDri() > 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isSupportAlarmPlan(CameraInfo deviceInfo)
    {
        return deviceInfo != null && deviceInfo.getAlp() > 0;
    }

    public static boolean isSupportFishEyeCalibration(CameraInfo deviceInfo)
    {
        // There is no null guard. The fey string checked here is the one getFishEyeParams parses.
        return !TextUtils.isEmpty(deviceInfo.getFey());
    }

    public static boolean isSupportPlaybackResolution(CameraInfo deviceInfo)
    {
        // There is no null guard; any non-empty pbr string counts.
        return !TextUtils.isEmpty(deviceInfo.getPbr());
    }

    public static boolean isSupportShare(CameraInfo deviceInfo)
    {
        // Order matters. Master status gives the starting value, NVR/base channels and types 12
        // and 13 clear it, and type 3 is set last so it wins even for a non-master. Example: a
        // non-master type 3 device returns true.
        boolean canShare = deviceInfo.isMaster();
        if (isNvrOrBaseChannel(deviceInfo) || 12 == deviceInfo.getDevTypeID() || 13 == deviceInfo.getDevTypeID())
        {
            canShare = false;
        }
        if (deviceInfo.getDevTypeID() == 3)
        {
            canShare = true;
        }
        return canShare;
    }

    public static boolean isSupportDoublePir(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // pir 5 and 6 are the values that getFlightCameraModel maps to modes 2 and 3.
            return deviceInfo.getPir() == 5 || deviceInfo.getPir() == 6;
        }
        return false;
    }

    public static boolean isSupportEleZoom(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // Either a positive mez or a non-empty mzr counts; getMezInfo and getMzrInfo read
            // these same two fields.
            return deviceInfo.getMez() > 0 || !TextUtils.isEmpty(deviceInfo.getMzr());
        }
        return false;
    }

    public static boolean isSupportEleZoomQuickSetting(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // The mzs string checked here is the one getZoomStepList parses.
            return !TextUtils.isEmpty(deviceInfo.getMzs());
        }
        return false;
    }

    public static boolean isSupportHezZoom(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // The hez string checked here is the one getHezInfo parses into per-video zoom
            // entries.
            return !TextUtils.isEmpty(deviceInfo.getHez());
        }
        return false;
    }

    //是否可以打开对讲
    public static boolean isAllowIntercom(CameraInfo mCamera)
    {
        if (mCamera != null)
        {
            // vtk must be 4 in both branches, and permission 3 also needs videoCallEnable 1.
            // isAllowIntercom2 has the same shape but tests vtk 3.
            if (mCamera.getPermission() == 3)
            {
                return mCamera.getVtk() == 4 && mCamera.getVideoCallEnable() == 1;
            }
            else
            {
                return mCamera.getVtk() == 4;
            }
        }
        return false;
    }

    //是否可以打开对讲
    public static boolean isAllowIntercom2(CameraInfo mCamera)
    {
        if (mCamera != null)
        {
            if (mCamera.getPermission() == 3)
            {
                return mCamera.getVtk() == 3 && mCamera.getVideoCallEnable() == 1;
            }
            else
            {
                return mCamera.getVtk() == 3;
            }
        }
        return false;
    }

    //是否可以打开灯光控制
    public static boolean isAllowLightSwitch(CameraInfo cameraInfo)
    {
        if (cameraInfo != null)
        {
            // From ver 56, lgl or lgh decide; below that, flt decides. In both branches,
            // permission 3 is gated by switchLightEnable 1 and other permissions by
            // isAllowControl. Example: ver 56, permission 1, lgh 1 on a controllable device gives
            // true.
            if(cameraInfo.getVer() >= 56)
            {
                if (cameraInfo.getPermission() == 3)
                {
                    return (cameraInfo.getLgl() > 0 || cameraInfo.getLgh() > 0) && cameraInfo.getSwitchLightEnable() == 1;
                }
                else
                {
                    return cameraInfo.isAllowControl() && (cameraInfo.getLgl() > 0 || cameraInfo.getLgh() > 0);
                }
            }
            if (cameraInfo.getPermission() == 3)
            {
                return cameraInfo.getFlt() > 0 && cameraInfo.getSwitchLightEnable() == 1;
            }
            if (cameraInfo.isAllowControl() && cameraInfo.getFlt() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isLowPowerDevice(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
        {
            return false;
        }
        int devType = cameraInfo.getDevTypeID();
        // From ver 6, a positive pwm or type 6 means low power; below ver 6, only types 4 and 5
        // do. Example: ver 5 with type 6 gives false.
        if (cameraInfo.getVer() >= 6)
        {
            return cameraInfo.getPwm() > 0 || devType == 6;
        }
        else
        {
            return devType == 4 || devType == 5;
        }
    }

    public static boolean isLowPowerDeviceNo4G(CameraInfo cameraInfo)
    {
        // 4G cameras are never counted as low power by this check. There is no null guard.
        if (DeviceType.is4GCamera(cameraInfo.getDevTypeID()))
        {
            return false;
        }
        return isLowPowerDevice(cameraInfo);
    }

    public static boolean isLowPowerDeviceNo4Glmf(CameraInfo cameraInfo)
    {
        // 4G cameras are excluded only when lmf is zero or negative; a 4G camera with a positive
        // lmf falls through to isLowPowerDevice.
        if (cameraInfo.getLmf() <= 0 && DeviceType.is4GCamera(cameraInfo.getDevTypeID()))
        {
            return false;
        }
        return isLowPowerDevice(cameraInfo);
    }

    public static boolean isLowSupportAi(CameraInfo cameraInfo)
    {
        if (cameraInfo == null)
        {
            return false;
        }
        // A positive ai or any non-empty dai or cai string counts.
        return cameraInfo.getAi() > 0 || !TextUtils.isEmpty(cameraInfo.getDai()) || !TextUtils.isEmpty(cameraInfo.getCai());
    }

    public static boolean is4GLimit(CameraInfo cameraInfo)
    {
        // deviceInfo must not be null, because is4GOrChannel reads it without a guard.
        if (is4GOrChannel(cameraInfo) && cameraInfo.getLmf() > 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isIothub(CameraInfo cameraInfo)
    {
        // Unlike most checks here, a null device returns true.
        if (cameraInfo == null)
        {
            return true;
        }
        boolean isLowPower = FenrofenDeviceUtil.isLowPowerDevice(cameraInfo);

        if (cameraInfo.getDevTypeID() == 6)
        {
            return true;
        }
        else if (cameraInfo.getProtocolVersion() >= 4) //iot
        {
            // For protocolVersion 4 and above with ver 15 or more, spp -1 or bit 1 decides: spp 2
            // or 3 gives true, spp 4 gives false. Below ver 15, any device that is not low power
            // qualifies.
            if (cameraInfo.getVer() >= 15)
            {
                int spp = cameraInfo.getSpp();
                return spp == -1 || 2 == (spp & 2);
            }
            return !isLowPower;
        }

        return false;
    }

    public static boolean isSameDeviceVersion(String versionA, String versionB)
    {
        boolean isSame = false;
        if (!TextUtils.isEmpty(versionA) && !TextUtils.isEmpty(versionB))
        {
            // Only the text after the last dash is compared. A string made only of dashes splits
            // to an empty array, which the length check turns into false.
            String[] versionA_part = versionA.split("-");
            String[] versionB_part = versionB.split("-");
            if (versionA_part.length > 0 && versionB_part.length > 0)
            {
                // Example: "A-1.2" and "B-1.2" both end in "1.2", so they are the same. A string
                // with no dash is compared whole.
                isSame = versionA_part[versionA_part.length - 1].equals(versionB_part[versionB_part.length - 1]);
            }
        }
        return isSame;
    }

    @NonNull
    private static List<Double> getDoubles(int flag)
    {
        // Maps speed bits to multipliers: 0x20 to 0.5, 0x1 to 1, 0x2 to 2, 0x4 to 4, 0x8 to 8 and
        // 0x10 to 16. Because 0x20 is checked first, the list is in ascending speed order.
        List<Double> list = new ArrayList<>();
        if (32 == (flag & 0x20))
        {
            list.add(0.5);
        }
        if (1 == (flag & 1))
        {
            list.add(1.0);
        }
        if (2 == (flag & 2))
        {
            list.add(2.0);
        }
        if (4 == (flag & 4))
        {
            list.add(4.0);
        }
        if (8 == (flag & 8))
        {
            list.add(8.0);
        }
        if (16 == (flag & 0x10))
        {
            list.add(16.0);
        }
        return list;
    }

    @Nullable
    public static double[] getSupportPlaybackSpeed(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return null;
        }
        // Any ver below 81 gives null, whatever pbs2, pbs or pbf hold.
        if (deviceInfo.getVer() < 81)
        {
            return null;
        }
        // pbs2 takes precedence, then pbs, then pbf. Example: pbs2 0x23 sets bits 0x20, 0x1 and
        // 0x2, which gives {0.5, 1.0, 2.0}.
        if (deviceInfo.getPbs2() != 0)
        {
            int pbs2 = deviceInfo.getPbs2();
            TaggedLogger.logWithNumber(pbs2, "--->pbs2[", "tag");
            List<Double> doubles = getDoubles(pbs2);
            double[] speeds = new double[doubles.size()];
            for (int i = 0; i < doubles.size(); i++)
            {
                speeds[i] = doubles.get(i);
            }
            return speeds;
        }
        int pbs = deviceInfo.getPbs();
        if (pbs != 0)
        {
            Logger.i("tag", "--->pbs--0");
            List<Double> doubles = getDoubles(pbs);
            double[] speeds = new double[doubles.size()];
            for (int i = 0; i < doubles.size(); i++)
            {
                speeds[i] = doubles.get(i);
            }
            return speeds;
        }
        int pbf = deviceInfo.getPbf();
        // Bit 0 of pbf selects the 0.5 to 4 group and bit 1 selects the 8 to 16 group. Each group
        // is passed to ArraysUtil.concat, or null when its bit is clear.
        return ArraysUtil.concat(IntegerUtil.getIntegerBitValue(pbf, 0) == 1 ? new double[]{0.5, 1.0, 2.0, 4.0} : null,
                IntegerUtil.getIntegerBitValue(pbf, 1) == 1 ? new double[]{8.0, 16.0} : null);
    }

    public static boolean isBase5(CameraInfo camera)
    {
        if (null == camera) return false;
        return camera.getDevTypeID() == 23;
    }

    public static boolean isNvr(CameraInfo camera)
    {
        return camera != null && camera.getDevTypeID() == 11;
    }

    public static boolean isNvrChannel(CameraInfo camera)
    {
        // Only type 11 counts here; channels of types 17 and 21 are matched by isNvrOrBaseChannel
        // instead.
        return isNvr(camera) && camera.getNvrChannelId() > 0;
    }

    public static boolean isNvrOrBaseChannel(CameraInfo camera)
    {
        // A parent and its channels are told apart by channel id: above 0 is a channel, and
        // exactly 0 is the neutral parent (see isNvrOrBaseNeutral). Negative ids fit neither.
        return isNvrOrBase(camera) && camera.getNvrChannelId() > 0;
    }

    public static boolean isNvrOrBaseNeutral(CameraInfo camera)
    {
        return isNvrOrBase(camera) && camera.getNvrChannelId() == 0;
    }

    public static void dealNvrChannel(CameraInfo device, DeviceParams params)
    {
        if (device == null || params == null)
        {
            return;
        }
        // Type 23 always gets 4 channels; other types take the maximum from params.
        device.setNvrMaxChannelNum(isBase5(device) ? 4 : params.nvrNeutralParams.getMaxChannelNumber());
        ArrayList<CameraInfo> nvrChannelList = new ArrayList<>();
        List<NvrNeutralChannel> channels = params.nvrNeutralParams.getChannels();
        List<String> caps = params.nvrNeutralParams.getCaps();

        HashMap<String, String> capMap = new HashMap<>();
        // Maps each caps entry's "channel" value to its raw JSON string. Entries that fail to
        // parse are printed and skipped, and a later entry for the same channel replaces an
        // earlier one.
        if (caps != null && caps.size() > 0)
        {
            for (String capsJson : caps)
            {
                try
                {
                    BaseJSONObject object = new BaseJSONObject(capsJson);
                    capMap.put(object.optString("channel", ""), capsJson);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The channels list read from params must not be null, because size() is called on it
        // directly.
        if (channels.size() > 0)
        {
            for (NvrNeutralChannel channel : channels)
            {
                try
                {
                    // Each channel starts as a clone of the parent. A CloneNotSupportedException
                    // skips only that channel.
                    CameraInfo channelDevice = (CameraInfo) device.clone();
                    channelDevice.setNvrChannelId(channel.getId());
                    // The channel name is simply its id as text.
                    channelDevice.setNvrChannelName(channel.getId() + "");
                    channelDevice.setNvrChannelStatus(channel.getState());
                    channelDevice.setNvrChannelType(channel.getType());

                    // 配置对应的通道的cap
                    String nvrCaps = capMap.get(channel.getId() + "");
                    // The lookup key is the id as a string, matching the optString("channel") key
                    // above. The text "null" is treated as no caps.
                    if (nvrCaps != null && !TextUtils.isEmpty(nvrCaps) && !"null".equals(nvrCaps))
                    {
                        // Caps are applied before the parent's fields are copied below, so dpc,
                        // gal, idt, idt2 and nct always end up with the parent's values.
                        JsonUtil.getCameraCapability(channelDevice, nvrCaps);
                    }

                    // 从nvr传递dpc等字段
                    channelDevice.setDpc(device.getDpc());
                    channelDevice.setGal(device.getGal());
                    channelDevice.setIdt(device.getIdt());
                    channelDevice.setIdt2(device.getIdt2());
                    channelDevice.setNct(device.getNct());

                    nvrChannelList.add(channelDevice);
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // The list is replaced only when at least one channel was built; otherwise any list set
        // earlier stays on the device.
        if (nvrChannelList.size() > 0)
        {
            device.setNvrChannelList(nvrChannelList);
        }
    }

    /**
     * 获取需要提供给预览的列表数据，
     * 如果是nvr或基站，就展开其通道列表
     */
    public static ArrayList<CameraInfo> filterPreviewDevice(List<CameraInfo> devices)
    {
        ArrayList<CameraInfo> list = new ArrayList<>();
        if (devices != null && devices.size() > 0)
        {
            for (CameraInfo camera : devices)
            {
                // Hides types 9, 12, 13, 14, 15, 22 and every NVR/base parent accepted by
                // isNvrOrBaseNew.
                if (9 != camera.getDevTypeID()
                        && (!isNvrOrBaseNew(camera))
                        && 12 != camera.getDevTypeID()
                        && 13 != camera.getDevTypeID()
                        && 14 != camera.getDevTypeID()
                        && 15 != camera.getDevTypeID()
                        && 22 != camera.getDevTypeID())
                {
                    list.add(camera);
                }
                // A parent's channels are inserted where the parent would have been, keeping input
                // order. Example: [ipc, nvr with channels c1 and c2] becomes [ipc, c1, c2].
                if (isNvrOrBaseNew(camera) && camera.getNvrChannelList() != null)
                {
                    list.addAll(camera.getNvrChannelList()); // NvrNeutral分通道
                }
            }
        }
        return list;
    }

    public static ArrayList<CameraInfo> filterFenrofenDevice(List<CameraInfo> devices)
    {
        ArrayList<CameraInfo> list = new ArrayList<>();
        if (devices != null && devices.size() > 0)
        {
            for (CameraInfo camera : devices)
            {
                // Keeps only devices whose iotType is 3; a null list or an empty list gives an
                // empty result.
                if (camera.getIotType() == 3)
                {
                    list.add(camera);
                }
            }
        }
        return list;
    }

    /**
     * 根据flt和pir判断鱼眼设备的安装模式
     *
     * @param deviceInfo
     * @return
     */
    public static int getFlightCameraModel(CameraInfo deviceInfo)
    {
        // A null device or flt at or below 0 gives -1.
        if (deviceInfo != null && deviceInfo.getFlt() > 0)
        {
            int mode = 0;
            // pir at or below 0 with flt 1 gives mode 1. The pir values 5, 6, 7 and 9 give modes 2
            // to 5 whatever flt is, and any other pir gives 0. Example: flt 2 with pir 0 gives 0.
            if (deviceInfo.getPir() <= 0)
            {
                if (deviceInfo.getFlt() == 1)
                {
                    mode = 1;
                }
            }
            if (deviceInfo.getPir() == 5)
            {
                mode = 2;
            }
            if (deviceInfo.getPir() == 6)
            {
                mode = 3;
            }
            if (deviceInfo.getPir() == 7)
            {
                mode = 4;
            }
            if (deviceInfo.getPir() == 9)
            {
                mode = 5;
            }
            return mode;
        }

        return -1;
    }

    /**
     * @param device
     * @return
     */
    public static int getPlaybackVideoId(CameraInfo device)
    {
        // Only type 1 parses snNum as the video id. A non-numeric snNum prints the stack trace and
        // falls through to 0.
        if (device != null && 1 == device.getDevTypeID())
        {
            try
            {
                return Integer.parseInt(device.getSnNum());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int getPrivacyAreaVideoId(CameraInfo device)
    {
        if (device == null)
        {
            return -1;
        }
        int pva = device.getPva();
        // Bits 2 to 5 are tested in that order, and the first one set wins. Example: pva 24 has
        // bits 3 and 4 set but not bit 2, so it returns 2; with none of these bits set the result
        // is -1.
        if (((pva & 4) >> 2) == 1)
        {
            return 1;
        }
        if (((pva & 8) >> 3) == 1)
        {
            return 2;
        }
        if (((pva & 0x10) >> 4) == 1)
        {
            return 3;
        }
        if (((pva & 0x20) >> 5) == 1)
        {
            return 4;
        }
        return -1;
    }

    public boolean isSupportPolyPrivacyArea(CameraInfo device)
    {
        if (device == null)
        {
            return false;
        }
        // Bit 1 of pva is the one getPrivacyAreaVideoId does not test.
        return ((device.getPva() & 2) >> 1) == 1;
    }

    public static int getDeviceVideoRotation(CameraInfo device)
    {
        // Only r90 exactly 1 rotates; every other value gives 0.
        if (device != null && device.getR90() == 1)
        {
            return 90;
        }
        return 0;
    }

    public static boolean isSupportPowerManagement(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int devType = deviceInfo.getDevTypeID();
            // Same version split as isLowPowerDevice, but from ver 6 a positive bat also counts,
            // and type 6 alone does not.
            if (deviceInfo.getVer() >= 6)
            {
                return deviceInfo.getPwm() > 0 || deviceInfo.getBat() > 0;
            }
            else
            {
                return devType == 4 || devType == 5;
            }
        }
        return false;
    }

    public static boolean isSupportPowerShow(CameraInfo deviceInfo, DeviceParams params)
    {
        // params must not be null. A powerType of 0 or 2 is enough on its own, even when power
        // management is not supported.
        return isSupportPowerManagement(deviceInfo) || (params.getPowerType() == 0 || params.getPowerType() == 2);
    }

    public static boolean isSupportPowerShow2(CameraInfo deviceInfo)
    {
        // There is no null guard; only a positive pbat counts.
        return deviceInfo.getPbat() > 0;
    }

    public static boolean isSupportRGB(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }

        // Requires ver strictly above 49. isSupportNightLight accepts ver 49 itself, so ver 49
        // with a positive rgb passes that check but not this one.
        return deviceInfo.getVer() > 49 && deviceInfo.getRgb() > 0;
    }

    public static boolean isSupportSpeakerVolume(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // From ver 18, ovc decides; below that, only types 4 and 5 qualify.
            if (deviceInfo.getVer() >= 18)
            {
                return deviceInfo.getOvc() > 0;
            }
            else
            {
                return deviceInfo.getDevTypeID() == 4 || deviceInfo.getDevTypeID() == 5;
            }
        }
        return false;
    }

    /**
     * 判断灯光夜视
     */
    public static boolean isSupportNightLight(CameraInfo deviceInfo)
    {
        // There is no null guard. The control check comes first, then ver 49 or above with a
        // positive rgb.
        return deviceInfo.isAllowControl()
                && deviceInfo.getVer() >= 49
                && deviceInfo.getRgb() > 0;
    }

    public static boolean isSupportNightLight2(CameraInfo deviceInfo)
    {
        // Same gates as isSupportNightLight, but tests wml instead of rgb.
        return deviceInfo.isAllowControl()
                && deviceInfo.getVer() >= 49
                && deviceInfo.getWml() > 0;
    }

    public static boolean isSupportOnOffWarmLight(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // From ver 56, lgl decides, the same field isAllowLightSwitch uses; below that, any
            // positive flt means both warm and non-warm switching are supported.
            if (deviceInfo.getVer() >= 56)
            {
                return deviceInfo.getLgl() > 0;
            }
            if (deviceInfo.getFlt() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportOnOffUnWarmLight(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            if (deviceInfo.getVer() >= 56)
            {
                // lgh is the newer-firmware counterpart for the non-warm light.
                return deviceInfo.getLgh() > 0;
            }
            if (deviceInfo.getFlt() > 0)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isLikeBestech(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {

            // A positive zmf or a positive ppl is enough.
            return deviceInfo.getZmf() > 0 || deviceInfo.getPpl() > 0;
        }
        return false;
    }

    public static boolean isSupportCat(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }
        // A positive las or pet exactly 2 counts, so every device that passes isSupportPetNewUI
        // also passes here.
        return deviceInfo.getLas() > 0 || deviceInfo.getPet() == 2;
    }

    //机械铃
    public static boolean isSupportMechanicalBell(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            // rng -1 is treated as no ring information, so every rng-based check returns false for
            // it; isSupportMechanicalBell needs bit 0.
            if (s != -1)
            {
                if (1 == (s & 0x1))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //射频信号调试功能
    public static boolean isSupportRadioSignal(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            if (s != -1)
            {
                // Needs bit 7 (value 128) of rng.
                if (128 == (s & 0x80))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //无线铃
    public static boolean isSupportWirelessBell(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            if (s != -1)
            {
                // Any of bits 1 to 5 of rng means a wireless bell is present.
                if (2 == (s & 0x2) || 4 == (s & 0x4) || 8 == (s & 0x8) || 16 == (s & 0x10) || 32 == (s & 0x20))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //无线配对
    public static boolean isSupportWirelessBellPairing(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            if (s != -1)
            {
                // Bit 1 of rng is in the mask of every wireless sub-feature check, so it enables
                // pairing, music, reminder and volume together. Without bit 1, pairing needs bit
                // 5, music bit 3, reminder bit 2 and volume bit 4.
                if (2 == (s & 0x2) || 32 == (s & 0x20))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //无线铃选择铃声
    public static boolean isSupportWirelessBellSelectMusic(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            if (s != -1)
            {
                // Needs bit 1 or bit 3 of rng.
                if (2 == (s & 0x2) || 8 == (s & 0x8))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    //无线提醒
    public static boolean isSupportWirelessBellReminder(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            if (s != -1)
            {
                // Needs bit 1 or bit 2 of rng.
                if (2 == (s & 0x2) || 4 == (s & 0x4))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    //无线音量
    public static boolean isSupportWirelessBellVolume(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            int s = deviceInfo.getRng();
            if (s != -1)
            {
                // Needs bit 1 or bit 4 of rng.
                if (2 == (s & 0x2) || 16 == (s & 0x10))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean showPetCare(CameraInfo camera)
    {
        if (camera == null || camera.isShare())
        {
            return false;
        }
        // Shared devices are excluded; both pet and uvd must be positive.
        return camera.getPet() > 0 && camera.getUvd() > 0;
    }

    public static boolean supportAiService(CameraInfo cameraInfo)
    {
        // Shared devices and devices with hnt 2 are excluded from every paid-service check in this
        // group.
        if (cameraInfo == null || cameraInfo.isShare() || cameraInfo.getHnt() == 2)
        {
            return false;
        }

        // When both pet and ai are positive, AI is offered only if uvd is 0. Example: pet 1, ai 1,
        // uvd 1 gives false; pet 0 with ai 1 gives true.
        if (cameraInfo.getPet() > 0 && cameraInfo.getAi() > 0)
        {
            return cameraInfo.getUvd() == 0;
        }
        else if (cameraInfo.getAi() > 0)
        {
            return true;
        }

        return false;
    }

    public static boolean support4gService(CameraInfo cameraInfo)
    {
        if (cameraInfo == null || cameraInfo.isShare() || cameraInfo.getHnt() == 2)
        {
            return false;
        }
        return DeviceType.is4GCamera(cameraInfo.getDevTypeID());
    }

    public static boolean filter4GDevice(CameraInfo camera)
    {
        // Applies the identical predicate as filterAiDevice and filterCloudDevice.
        return camera != null && !camera.isShare() && camera.getHnt() != 2;
    }

    public static boolean filterAiDevice(CameraInfo camera)
    {
        return camera != null && !camera.isShare() && camera.getHnt() != 2;
    }

    public static boolean filterCloudDevice(CameraInfo deviceInfo)
    {
        return deviceInfo != null && !deviceInfo.isShare() && deviceInfo.getHnt() != 2;
    }

    /**
     * 判断是否可播放云录像
     */
    public static boolean canPlayCloudVideo(CameraInfo deviceInfo)
    {
        // Needs the visibility rules of canShowCloudVideo plus a cloudStatus of exactly 3.
        return FenrofenDeviceUtil.canShowCloudVideo(deviceInfo) && deviceInfo.getCloudStatus() == 3;
    }

    /**
     * 判断设备是否支持查看云功能
     *
     * @param deviceInfo
     * @return
     */
    public static boolean canShowCloudVideo(CameraInfo deviceInfo)
    {
        if (deviceInfo != null && !deviceInfo.isShare())
        {
            int cst = deviceInfo.getCst();
            int evt3 = deviceInfo.getEvt3();
            // A positive cst or a positive evt3 is enough; shared devices never show it.
            return cst > 0 || evt3 > 0;
        }
        return false;
    }

    public static boolean canShowCloudVideo6(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }
        int cst = deviceInfo.getCst();
        int evt3 = deviceInfo.getEvt3();
        // The same test as canShowCloudVideo, but shared devices are not excluded.
        return cst > 0 || evt3 > 0;
    }

    /**
     * 设备是否可以购买/续费云服务
     */
    public static boolean canBuyCloudService(CameraInfo deviceInfo)
    {
        if (deviceInfo != null && !deviceInfo.isShare() && deviceInfo.getHnt() != 2)
        {
            int cst = deviceInfo.getCst();
            // isChina is true only when user info exists and its country code is exactly "CN".
            boolean isChina = FenrofenUser.getInstance().getUserInfo() != null
                    && "CN".equals(FenrofenUser.getInstance().getUserInfo().getCountryCode());
            if (DeviceType.is4GCamera(deviceInfo.getDevTypeID()))
            {
                // A 4G camera needs cloud capability (cst or evt3) plus one of three: a CN
                // account, a positive fme, or a SIM that SdkCacheUtil does not report as a
                // standard card. Other devices need only a positive cst.
                return (cst > 0 || deviceInfo.getEvt3() > 0) && (isChina || deviceInfo.getFme() > 0 || !SdkCacheUtil.getInstance().isStandardCard(deviceInfo.getDeviceID()));
            }
            else
            {
                return cst > 0;
            }
        }
        return false;
    }


    /**
     * 设备能否购买4G的AI服务
     */
    public static boolean buy4GAi(CameraInfo deviceInfo)
    {
        boolean isChina = false;
        if (FenrofenUser.getInstance().getUserInfo() != null)
        {
            isChina = "CN".equals(FenrofenUser.getInstance().getUserInfo().getCountryCode());
        }
        // There is no null guard on deviceInfo. All four conditions must hold: a 4G camera, a
        // non-CN account, frp below 1, and a SIM that SdkCacheUtil reports as a standard card.
        return DeviceType.is4GCamera(deviceInfo.getDevTypeID()) && !isChina && deviceInfo.getFrp() < 1 && SdkCacheUtil.getInstance().isStandardCard(deviceInfo.getDeviceID());
    }

    public static List<CameraInfo> ParsingDevice(FenrofenDevice fenrofenDevice)
    {
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        // Chimes are added directly, so getChimes must not be null. Every other group goes through
        // getWithoutChimeSub, which accepts null. The call order fixes the order of the result.
        cameraInfoList.addAll(fenrofenDevice.getChimes());
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getIpcs()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getDoorBells()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getVoiceBells()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getFourthGenerations()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getCellularInfos()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getLock()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getBatteryCameras()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getFlightCameras()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getNvrs()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getNvrNeutrals()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getBases()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getNewIoTDeviceList()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getPicDoorbellInfos()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getJingleInfos()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getLocatorList()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getJingleBridgeList()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getBaseStation()));
        cameraInfoList.addAll(getWithoutChimeSub(fenrofenDevice.getWaterFountainList()));
        return cameraInfoList;
    }

    /**
     * Appends straight into the caller's list. Every group returned by fenrofenDevice must be
     * non-null.
     */
    public static void getAllDevices(List<CameraInfo> cameraInfoList, FenrofenDevice fenrofenDevice)
    {
        // Adds the groups in a different order from ParsingDevice, and none of them may be null
        // because they are added directly.
        cameraInfoList.addAll(fenrofenDevice.getNvrs());
        cameraInfoList.addAll(fenrofenDevice.getIpcs());
        cameraInfoList.addAll(fenrofenDevice.getDoorBells());
        cameraInfoList.addAll(fenrofenDevice.getBatteryCameras());
        cameraInfoList.addAll(fenrofenDevice.getVoiceBells());
        cameraInfoList.addAll(fenrofenDevice.getFlightCameras());
        cameraInfoList.addAll(fenrofenDevice.getFourthGenerations());
        cameraInfoList.addAll(fenrofenDevice.getCellularInfos());
        cameraInfoList.addAll(fenrofenDevice.getLocatorList());
        cameraInfoList.addAll(fenrofenDevice.getLock());
        cameraInfoList.addAll(fenrofenDevice.getNewIoTDeviceList());
        cameraInfoList.addAll(fenrofenDevice.getPicDoorbellInfos());
        cameraInfoList.addAll(fenrofenDevice.getJingleInfos());
        cameraInfoList.addAll(fenrofenDevice.getChimes());
        cameraInfoList.addAll(fenrofenDevice.getNvrNeutrals());
        cameraInfoList.addAll(fenrofenDevice.getBases());
        cameraInfoList.addAll(fenrofenDevice.getJingleBridgeList());
        cameraInfoList.addAll(fenrofenDevice.getBaseStation());
        cameraInfoList.addAll(fenrofenDevice.getWaterFountainList());
    }

    private static List<CameraInfo> getWithoutChimeSub(List<CameraInfo> cameraInfoList)
    {
        // Copies every element unchanged into a new list, and a null input gives an empty list, so
        // the caller can modify the result without touching the source.
        List<CameraInfo> withoutList = new ArrayList<>();
        if (cameraInfoList != null)
        {
            for (CameraInfo camera : cameraInfoList)
            {
                withoutList.add(camera);
            }
        }
        return withoutList;
    }

    public static List<CameraInfo> getAllFamilyDeviceList(List<FenrofenFamily> familyList)
    {
        Map<String, CameraInfo> all = getAllFamilyDeviceMap(familyList);
        // Follows HashMap iteration order, so the result order is not tied to family or device
        // order.
        List<CameraInfo> list = new ArrayList<>(all.values());
        return list;
    }

    public static Map<String, CameraInfo> getAllFamilyDeviceMap(List<FenrofenFamily> familyList)
    {
        // Keyed by device ID. A device listed in several families keeps the entry from the last
        // family scanned, and every family's getFamilyDeviceList must not be null.
        Map<String, CameraInfo> map = new HashMap<>();
        List<CameraInfo> deviceList = new ArrayList<>();
        if (familyList != null && familyList.size() > 0)
        {
            for (FenrofenFamily fenrofenFamily : familyList)
            {
                if (fenrofenFamily.getFamilyDeviceList().size() > 0)
                {
                    deviceList.addAll(fenrofenFamily.getFamilyDeviceList());
                }
            }
        }
        if (deviceList.size() > 0)
        {
            for (CameraInfo camera : deviceList)
            {
                map.put(camera.getDeviceID(), camera);
            }
        }
        return map;
    }

    public static String getDeviceIdList(List<CameraInfo> deviceList)
    {
        if (deviceList != null && !deviceList.isEmpty())
        {
            // Produces JSON array text of the device IDs in list order, for example ["a","b"]; a
            // null list or an empty list gives "".
            BaseJSONArray jsonArray = new BaseJSONArray();
            for (int i = 0; i < deviceList.size(); i++)
            {
                jsonArray.put(deviceList.get(i).getDeviceID());
            }
            return jsonArray.toString();
        }
        return "";
    }

    public static boolean isSupportMultiLevelPir(CameraInfo deviceInfo)
    {
        return deviceInfo != null && deviceInfo.getPlv() > 0;
    }

    public static boolean isSupportMultiLevelPirImg(CameraInfo deviceInfo)
    {
        // Multi-level PIR with a positive plv, plus pir exactly 8.
        return deviceInfo != null && deviceInfo.getPlv() > 0 && deviceInfo.getPir() == 8;
    }

    public static boolean isSupportAdaptiveStream(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // 版本 81 支持自适应码流
            if (deviceInfo.getVer() < 81)
            {
                // Any ver below 81 is refused before adb is read; adb must then be exactly 1.
                return false;
            }
            if (1 == deviceInfo.getAdb())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportControlRealTimePreview(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // Uses the same shape with a threshold of ver 82 and pvs exactly 1.
            if (deviceInfo.getVer() < 82)
            {
                return false;
            }
            if (1 == deviceInfo.getPvs())
            {
                return true;
            }
        }
        return false;
    }

    //是否 支持联动设置
    public static boolean isSupportLinkageSetting(CameraInfo camera)
    {
        // There is no null guard. The msc emptiness test runs before isSupportPtzLinkage parses
        // msc, so an empty string never reaches the parser.
        return camera.isAllowControl() && !TextUtils.isEmpty(camera.getMsc()) && isSupportPtzLinkage(camera);
    }

    public static boolean isSupportPtzLinkage(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        String msc = camera.getMsc();
        try
        {
            // A malformed msc is rethrown as RuntimeException. The scan returns true at the first
            // element whose ptz_l is 1.
            BaseJSONArray jsonArray = new BaseJSONArray(msc);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                BaseJSONObject object = jsonArray.optBaseJSONObject(i);
                int ptz_l = object.optInt("ptz_l");
                if (ptz_l == 1)
                {
                    return true;
                }
            }
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
        return false;
    }


    public static boolean isFourCameraDevice(CameraInfo cameraInfo)
    {
        List<MscInfo> mscInfoList = getMscInfo(cameraInfo);
        // True only for exactly four msc entries. getMscInfo rethrows on malformed msc, so a bad
        // string throws here as well.
        return mscInfoList.size() == 4;
    }

    public static boolean isSupportTimeAlbum(CameraInfo cameraInfo)
    {
        // There is no null guard; only the master of the device qualifies.
        return cameraInfo.isMaster() && cameraInfo.getAlb() > 0;
    }

    public static int getTimeAlbumDuration(CameraInfo cameraInfo)
    {
        // Falls back to 30 for a null device or a non-positive albt.
        if (cameraInfo == null)
        {
            return 30;
        }
        int albt = cameraInfo.getAlbt();
        if (albt <= 0)
        {
            return 30;
        }
        return albt;
    }

    public static boolean isSupportVideoPrivateFormat(CameraInfo cameraInfo)
    {
        // There is no null guard; only a positive csf counts.
        return cameraInfo.getCsf() > 0;
    }

    public static BfcInfo getBfcInfo(CameraInfo deviceInfo)
    {
        // Returns null unless isIndependentSettings holds. That check also passes when only bfc2
        // has content; parsing the empty bfc can then fail, and an empty BfcInfo comes back.
        if (deviceInfo == null || !isIndependentSettings(deviceInfo))
        {
            return null;
        }
        BfcInfo bfc = new BfcInfo();
        try
        {
            BaseJSONObject object = new BaseJSONObject(deviceInfo.getBfc());
            // Only keys present in the object are copied, so absent keys keep the BfcInfo
            // defaults.
            if (object.has("flp"))
            {
                bfc.setFlp(object.optInt("flp"));
            }
            if (object.has("vdq"))
            {
                bfc.setVdq(object.optInt("vdq"));
            }
            if (object.has("sbt"))
            {
                bfc.setSbt(object.optInt("sbt"));
            }
            if (object.has("idt"))
            {
                bfc.setIdt(object.optInt("idt"));
            }
            if (object.has("bvr"))
            {
                bfc.setBvr(object.optInt("bvr"));
            }
            if (object.has("bvs"))
            {
                bfc.setBvs(object.optInt("bvs"));
            }
            if (object.has("lfd"))
            {
                bfc.setLfd(object.optInt("lfd"));
            }
            if (object.has("rns"))
            {
                bfc.setRns(object.optString("rns"));
            }
        }
        catch (JSONException e)
        {
            // A parse error still returns the BfcInfo with whatever was set before the error.
            e.printStackTrace();
        }
        return bfc;
    }

    public static List<BfcInfo> getBfcInfoList(CameraInfo deviceInfo)
    {
        List<BfcInfo> list = new ArrayList<>();
        if (deviceInfo != null)
        {
            String bfc2 = deviceInfo.getBfc2();
            if (!TextUtils.isEmpty(bfc2))
            {
                try
                {
                    BaseJSONArray jsonArray = new BaseJSONArray(bfc2);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // Builds one BfcInfo per element. It reads v_id plus the keys of
                        // getBfcInfo except lfd; absent keys keep their defaults.
                        BfcInfo bfc = new BfcInfo();
                        BaseJSONObject object = jsonArray.getBaseJSONObject(i);
                        if (object.has("v_id"))
                        {
                            bfc.setvId(object.optInt("v_id"));
                        }
                        if (object.has("flp"))
                        {
                            bfc.setFlp(object.optInt("flp"));
                        }
                        if (object.has("vdq"))
                        {
                            bfc.setVdq(object.optInt("vdq"));
                        }
                        if (object.has("sbt"))
                        {
                            bfc.setSbt(object.optInt("sbt"));
                        }
                        if (object.has("idt"))
                        {
                            bfc.setIdt(object.optInt("idt"));
                        }
                        if (object.has("bvr"))
                        {
                            bfc.setBvr(object.optInt("bvr"));
                        }
                        if (object.has("bvs"))
                        {
                            bfc.setBvs(object.optInt("bvs"));
                        }
                        if (object.has("rns"))
                        {
                            bfc.setRns(object.optString("rns"));
                        }
                        list.add(bfc);
                    }
                }
                catch (JSONException e)
                {
                    // An error partway through keeps the entries already added.
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static int getChannel(String channel)
    {
        if (!TextUtils.isEmpty(channel))
        {
            try
            {
                // Returns 0 for a null, empty or non-numeric channel string.
                return Integer.parseInt(channel);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static PirAirBean getAirInfo(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return null;
        }
        PirAirBean airBean = new PirAirBean();
        List<PirAirBean.ArnItem> arnList = new ArrayList<>();
        try
        {
            // air is parsed as an object. Its arn value is read as a string and parsed again as an
            // array of v_id and name pairs.
            BaseJSONObject object = new BaseJSONObject(deviceInfo.getAir());
            if (object.has("num"))
            {
                airBean.setNum(object.optInt("num"));
            }
            if (object.has("arn"))
            {
                BaseJSONArray jsonArray = new BaseJSONArray(object.optString("arn"));
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    PirAirBean.ArnItem item = new PirAirBean.ArnItem();
                    BaseJSONObject itemObject = jsonArray.getBaseJSONObject(i);
                    item.setV_id(itemObject.optInt("v_id"));
                    item.setName(itemObject.optInt("name"));
                    arnList.add(item);
                }
            }
            // arn is set only if parsing got this far; after an earlier error, the bean is
            // returned without it.
            airBean.setArn(arnList);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return airBean;
    }

    public static List<ZoomStepInfo> getZoomStepList(CameraInfo deviceInfo)
    {
        List<ZoomStepInfo> outList = new ArrayList<>();
        if (deviceInfo != null)
        {
            String mzs = deviceInfo.getMzs();
            try
            {
                // Any parse failure is rethrown as RuntimeException, so a malformed mzs propagates
                // to the caller.
                BaseJSONArray jsonArray = new BaseJSONArray(mzs);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    String v = jsonArray.optString(i);
                    ZoomStepInfo step = new ZoomStepInfo();
                    // Each array element becomes both the value and the displayed name of a step.
                    step.setValue(v);
                    step.setName(v);
                    outList.add(step);
                }
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
        return outList;
    }

    public static List<Integer> getMzrInfo(CameraInfo deviceInfo)
    {
        List<Integer> outList = new ArrayList<>();
        if (deviceInfo != null)
        {
            String mzr = deviceInfo.getMzr();
            try
            {
                // Reads each element as an int, in array order; parse failures are rethrown.
                BaseJSONArray jsonArray = new BaseJSONArray(mzr);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    int v = jsonArray.optInt(i);
                    outList.add(v);
                }
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
        return outList;
    }

    public static ZoomStepDetailInfo getMez2Info(CameraInfo deviceInfo)
    {
        ZoomStepDetailInfo info = new ZoomStepDetailInfo();
        if (deviceInfo != null)
        {
            String mez2 = deviceInfo.getMez2();
            try
            {
                // Copies v_id, max and step only when present. Parse failures are rethrown, and a
                // null device returns an empty ZoomStepDetailInfo.
                BaseJSONObject jsonObject = new BaseJSONObject(mez2);

                if (jsonObject.has("v_id"))
                {
                    info.setV_id(jsonObject.optInt("v_id"));
                }
                if (jsonObject.has("max"))
                {
                    info.setMax(jsonObject.optString("max"));
                }
                if (jsonObject.has("step"))
                {
                    info.setStep(jsonObject.optString("step"));
                }
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
        return info;
    }

    public static int getMezInfo(CameraInfo deviceInfo)
    {
        int value = 0;
        if (deviceInfo != null)
        {
            // mez values 1 to 13 map to 17 minus mez (for example, mez 3 gives 14); any other
            // value leaves 0.
            switch (deviceInfo.getMez())
            {
                case 1:
                    value = 16;
                    break;
                case 2:
                    value = 15;
                    break;
                case 3:
                    value = 14;
                    break;
                case 4:
                    value = 13;
                    break;
                case 5:
                    value = 12;
                    break;
                case 6:
                    value = 11;
                    break;
                case 7:
                    value = 10;
                    break;
                case 8:
                    value = 9;
                    break;
                case 9:
                    value = 8;
                    break;
                case 10:
                    value = 7;
                    break;
                case 11:
                    value = 6;
                    break;
                case 12:
                    value = 5;
                    break;
                case 13:
                    value = 4;
                    break;
            }
        }
        return value;
    }

    public static ArrayList<ClnInfo> getClnInfo(CameraInfo deviceInfo)
    {
        ArrayList<ClnInfo> outList = new ArrayList<>();
        // An empty cln string is skipped before parsing, so only malformed non-empty text is
        // rethrown.
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getCln()))
        {
            String cln = deviceInfo.getCln();
            try
            {
                BaseJSONArray jsonArray = new BaseJSONArray(cln);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    BaseJSONObject cObject = jsonArray.getBaseJSONObject(i);
                    ClnInfo cInfo = new ClnInfo();
                    cInfo.setvId(cObject.optInt("v_id"));
                    cInfo.setName(cObject.optInt("name"));
                    outList.add(cInfo);
                }
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
        return outList;
    }

    public static boolean isAOV(CameraInfo camera)
    {
        // The same sfi field that isSupportFps uses below ver 91.
        return camera != null && camera.getSfi() > 0;
    }

    public static FishEyeParams getFishEyeParams(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return null;
        }
        // Deserializes the fey string that isSupportFishEyeCalibration checks for emptiness.
        return GsonUtil.fromJson(deviceInfo.getFey(), FishEyeParams.class);
    }

    public static ArrayList<MscInfo> getMscInfo(CameraInfo deviceInfo)
    {
        ArrayList<MscInfo> outList = new ArrayList<>();
        if (deviceInfo == null)
        {
            return outList;
        }
        if (!TextUtils.isEmpty(deviceInfo.getMsc()))
        {
            String msc = deviceInfo.getMsc();
            try
            {
                // Malformed msc is rethrown as RuntimeException; isSupportPairUI and isPtz2 only
                // test that msc is non-empty.
                BaseJSONArray jsonArray = new BaseJSONArray(msc);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    BaseJSONObject object = jsonArray.getBaseJSONObject(i);
                    MscInfo mscInfo = new MscInfo();
                    // Each entry keeps v_id, ptz2, ptz_l and the bps2 string for its own lens.
                    mscInfo.setVId(object.optInt("v_id"));
                    mscInfo.setPtz2(object.optInt("ptz2"));
                    mscInfo.setPtzL(object.optInt("ptz_l"));
                    mscInfo.setBps2(object.optString("bps2"));
                    outList.add(mscInfo);
                }
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
        return outList;
    }

    public static List<HezInfo> getHezInfo(CameraInfo deviceInfo)
    {
        List<HezInfo> hezInfoList = new ArrayList<>();
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getHez()))
        {
            String hez = deviceInfo.getHez();
            try
            {
                BaseJSONArray jsonArray = new BaseJSONArray(hez);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    BaseJSONObject object = jsonArray.getBaseJSONObject(i);
                    HezInfo info = new HezInfo();
                    info.setVId(object.optInt("v_id"));
                    info.setMax(object.optInt("max"));
                    info.setStep(object.optString("step"));
                    hezInfoList.add(info);
                }
            }
            catch (JSONException e)
            {
                // Unlike getMscInfo, errors here are only printed, and the entries parsed so far
                // are returned.
                e.printStackTrace();
            }
        }
        return hezInfoList;
    }

    public static boolean isIndependentSettings(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }
        String bfc = deviceInfo.getBfc();
        String bfc2 = deviceInfo.getBfc2();
        // Counts null, blank, the text "null", "{}" and "{ }" as no bfc; bfc2 gets the same rules
        // with "[]" and "[ ]".
        boolean isEmptyBfc = bfc == null || bfc.trim().length() == 0 || "null".equals(bfc) || bfc.equals("") || bfc.equals("{}") || bfc.equals("{ }");
        boolean isEmptyBfc2 = bfc2 == null || bfc2.trim().length() == 0 || "null".equals(bfc2) || bfc2.equals("") || bfc2.equals("[]") || bfc2.equals("[ ]");
        // True when either bfc or bfc2 has content.
        return !isEmptyBfc || !isEmptyBfc2;
    }

    public static boolean hasBfc(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        String bfc = camera.getBfc();
        // Uses the same emptiness rule for bfc as isIndependentSettings.
        return !(bfc == null || bfc.trim().length() == 0 || "null".equals(bfc) || bfc.equals("") || bfc.equals("{}") || bfc.equals("{ }"));
    }

    public static boolean hasBfc2(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        String bfc2 = camera.getBfc2();
        return !(bfc2 == null || bfc2.trim().length() == 0 || "null".equals(bfc2) || bfc2.equals("") || bfc2.equals("[]") || bfc2.equals("[ ]"));
    }

    public static boolean hasIdt(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        String bfc = camera.getBfc();
        // Only a bfc that passes the emptiness rule is parsed; a parse error is printed and the
        // method returns false.
        if (bfc != null && bfc.trim().length() != 0 && !"null".equals(bfc) && !bfc.equals("") && !bfc.equals("{}") && !bfc.equals("{ }"))
        {
            try
            {
                if (new BaseJSONObject(camera.getBfc()).has("idt"))
                {
                    return true;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean hasIdt2(CameraInfo camera)
    {
        if (camera == null)
        {
            return false;
        }
        String bfc2 = camera.getBfc2();
        if (bfc2 != null && bfc2.trim().length() != 0 && !"null".equals(bfc2) && !bfc2.equals("") && !bfc2.equals("[]") && !bfc2.equals("[ ]"))
        {
            try
            {
                // Returns true at the first element that has an idt key; malformed bfc2 is
                // rethrown as RuntimeException.
                BaseJSONArray jsonArray = new BaseJSONArray(camera.getBfc2());
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    new BfcInfo();
                    if (jsonArray.getJSONObject(i).has("idt"))
                    {
                        return true;
                    }
                }
                return false;
            }
            catch (JSONException e)
            {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    public static boolean hasCap(String json)
    {
        try
        {
            // True only when the caps value is non-empty text other than "{}"; a parse error of
            // json gives false.
            BaseJSONObject object = new BaseJSONObject(json);
            if (object.has("caps"))
            {
                String caps = object.optString("caps");
                if (!TextUtils.isEmpty(caps) && !"{}".equals(caps))
                {
                    return true;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static int getNdr(CameraInfo mCamera, List<CameraInfo> sharedDeviceList)
    {
        if (mCamera != null)
        {
            // A device with a channel id of 0 or below reports its own ndr.
            if (mCamera.getNvrChannelId() <= 0)
            {
                return mCamera.getNdr();
            }
            else
            {
                // For a channel, the parent with the same device ID is found in sharedDeviceList,
                // then the channel with the same channel id. sharedDeviceList, and the matching
                // parent's channel list, must not be null.
                for (CameraInfo nvr : sharedDeviceList)
                {
                    if (nvr != null && nvr.getDeviceID().equals(mCamera.getDeviceID()))
                    {
                        for (CameraInfo channel : nvr.getNvrChannelList())
                        {
                            if (channel != null && channel.getNvrChannelId() == mCamera.getNvrChannelId())
                            {
                                return channel.getNdr();
                            }
                        }
                    }
                }
            }
        }
        // -1 for a null camera or when no matching channel is found.
        return -1;
    }

    public static int getNvrDiskState(List<NvrNeutralDisk> diskList)
    {
        int state = 0;
        if (diskList != null && diskList.size() > 0)
        {
            for (NvrNeutralDisk disk : diskList)
            {
                if (disk != null)
                {
                    // A disk in state 1 wins at once. Otherwise the last non-null disk's state is
                    // returned, and an empty list gives 0. Example: [2, 0] gives 0, while [0, 1,
                    // 2] gives 1.
                    if (disk.getState() == 1)
                    {
                        return disk.getState();
                    }
                    state = disk.getState();
                }
            }
        }
        return state;
    }

    public static ArrayList<VideoTimeRecord> getSDCardVideoRecords(String json)
    {
        ArrayList<VideoTimeRecord> records = new ArrayList<>();
        if (json != null)
        {
            try
            {
                BaseJSONArray jsonArray = new BaseJSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    VideoTimeRecord record = new VideoTimeRecord();
                    // 每项格式为 HHmmss-HHmmss
                    String[] times = jsonArray.get(i).toString().split("-");
                    // Entries that do not split into exactly two parts are skipped. Example:
                    // "083000-091500" gives a start of 8:30:00 and an end of 9:15:00. Only
                    // JSONException is caught, so a non-numeric or short time throws to the
                    // caller.
                    if (times.length == 2)
                    {
                        record.StartHour = Integer.parseInt(times[0].substring(0, 2));
                        record.StartMinute = Integer.parseInt(times[0].substring(2, 4));
                        record.StartSecond = Integer.parseInt(times[0].substring(4, 6));
                        record.EndHour = Integer.parseInt(times[1].substring(0, 2));
                        record.EndMinute = Integer.parseInt(times[1].substring(2, 4));
                        record.EndSecond = Integer.parseInt(times[1].substring(4, 6));
                        records.add(record);
                    }
                }
            }
            catch (JSONException e)
            {
                // On a JSON error, the records parsed so far are returned.
                Logger.e(TAG, "--->getSDCardVideoRecords--JSONException: " + e.getMessage());
            }
        }
        return records;
    }

    /**
     * 是否支持删除SD卡录像
     *
     * @param deviceInfo
     * @return
     */
    public static boolean isSupportDeleteSdRecord(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // 版本 81 支持SD卡删除录像
            if (deviceInfo.getVer() < 81)
            {
                return false;
            }
            // The same version gate as isSupportAdaptiveStream, with pbd exactly 1.
            if (1 == deviceInfo.getPbd())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持下载录像
     *
     * @param deviceInfo
     * @return
     */
    public static boolean isSupportDownloadSdRecord(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // 版本 81 支持SD卡下载录像
            if (deviceInfo.getVer() < 81)
            {
                return false;
            }
            // The same version gate, with avd exactly 1.
            if (1 == deviceInfo.getAvd())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportWatchSlot(CameraInfo deviceInfo)
    {
        // There is no null guard. All four conditions must hold: wtl or wtl2 non-zero, master
        // status, PTZ support and preset support.
        return (deviceInfo.getWtl() != 0 || deviceInfo.getWtl2() != 0) && deviceInfo.isMaster() && isSupportPtz(deviceInfo) && isSupportPreset(deviceInfo);
    }

    public static boolean isSupportLightBrightness(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // flt 2 below ver 41 is always supported, whatever ltl is. Every other case needs a
            // positive ltl.
            if (deviceInfo.getFlt() == 2)
            {
                if (deviceInfo.getVer() >= 41)
                {
                    return deviceInfo.getLtl() > 0;
                }
                return true;
            }
            else
            {
                return deviceInfo.getLtl() > 0;
            }
        }
        return false;
    }

    public static boolean isSupportDeploymentTimeCrossDay(CameraInfo deviceInfo, int devType)
    {
        if (deviceInfo != null)
        {
            // For NVR/base channels, devType 0 selects ict and any other value selects nct.
            // Non-channel devices always use ict.
            if (FenrofenDeviceUtil.isNvrOrBaseChannel(deviceInfo))
            {
                if (devType == 0)
                {
                    return deviceInfo.getIct() > 0;
                }
                return deviceInfo.getNct() > 0;
            }
            return deviceInfo.getIct() > 0;
        }
        return false;
    }

    public static boolean isSupportAlarmFrequency(CameraInfo deviceInfo)
    {
        return deviceInfo != null && deviceInfo.getAfq() > 0;
    }

    public static boolean isSupportSirenAlarm(CameraInfo deviceInfo)
    {
        if (deviceInfo == null)
        {
            return false;
        }
        final int sla = deviceInfo.getSla();
        // Needs bit 3 (value 8) or bit 4 (value 16) of sla.
        return 8 == (sla & 8) || 16 == (sla & 0x10);
    }

    public static boolean isSupportAlarmPlanCrossDay(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // && binds before ||, so there are three independent routes: alp with ver 30 or above,
            // a positive sla with bit 1 set, or a positive ndc. Example: ver 20, alp 1, sla 2
            // passes through the second route.
            return deviceInfo.getAlp() > 0 && deviceInfo.getVer() >= 30
                    || deviceInfo.getSla() > 0 && 2 == (deviceInfo.getSla() & 2)
                    || deviceInfo.getNdc() > 0;
        }
        return false;
    }

    public static boolean isSupportTransfer(CameraInfo deviceInfo)
    {
        // There is no null guard; the device must be the master and have a positive flit.
        return deviceInfo.isMaster() && deviceInfo.getFlit() > 0;
    }

    public static boolean isSupportSdRecordingDuration(CameraInfo deviceInfo)
    {
        return deviceInfo != null && deviceInfo.getEsd() > 0;
    }

    public static boolean isSupportEventRecordingDuration(CameraInfo deviceInfo)
    {
        if (deviceInfo != null)
        {
            // An NVR (type 11) is refused first. Low-power devices need esd or evs, and every
            // other device is supported.
            if (isNvr(deviceInfo))
            {
                return false;
            }
            if (isLowPowerDevice(deviceInfo))
            {
                return deviceInfo.getEsd() > 0 || deviceInfo.getEvs() > 0;
            }
            return true;
        }
        return false;
    }

    public static boolean isSupportPanoramaDefense(CameraInfo deviceInfo)
    {
        return deviceInfo != null && deviceInfo.getPsd() > 0;
    }

    public static List<MultiAngleBean> getPanoramaDefenseInfo(CameraInfo deviceInfo)
    {
        List<MultiAngleBean> list = new ArrayList<>();
        if (deviceInfo != null)
        {
            int angle = deviceInfo.getPsd();
            // Bits 0 to 2 of psd become angle indexes 0 to 2. Example: psd 5 gives indexes [0, 2].
            if ((angle & 1) > 0)
            {
                list.add(new MultiAngleBean(0));
            }
            if ((angle & 2) > 0)
            {
                list.add(new MultiAngleBean(1));
            }
            if ((angle & 4) > 0)
            {
                list.add(new MultiAngleBean(2));
            }
        }
        return list;
    }

    public static boolean isSupportSingleModeSwitchPreview(CameraInfo cameraInfo)
    {
        // In spc, bit 2 covers preview, bit 0 covers SD and bit 1 covers cloud, each tested by its
        // own method here.
        return cameraInfo != null && (cameraInfo.getSpc() & 4) > 0;
    }

    public static boolean isSupportSingleModeSwitchSd(CameraInfo cameraInfo)
    {
        return cameraInfo != null && (cameraInfo.getSpc() & 1) > 0;
    }

    public static boolean isSupportSingleModeSwitchCloud(CameraInfo cameraInfo)
    {
        return cameraInfo != null && (cameraInfo.getSpc() & 2) > 0;
    }

    public static ArrayList<Integer> getVideoStreamId(CameraInfo mCamera)
    {
        ArrayList<Integer> listStreamId = new ArrayList<>();
        if (mCamera != null)
        {
            if(mCamera.getBps() <= 0)
            {
                // Without a positive bps, streams 0 and 1 are assumed.
                listStreamId.add(0);
                listStreamId.add(1);
                return listStreamId;
            }
            int ir = mCamera.getBps();
            // The binary text of bps marks the supported stream ids. Example: bps 5 is "101",
            // which gives ids [0, 2].
            String binaryString = new BigInteger(String.valueOf(ir)).toString(2);
            Logger.i(TAG, "--->" + "getVideoStreamId: " + binaryString);
            // The scan starts at the lowest bit, so ids come out in ascending order.
            for (int i = binaryString.length() - 1; i >= 0; --i)
            {
                if (String.valueOf(binaryString.charAt(i)).equals("1"))
                {
                    listStreamId.add((binaryString.length() - 1 - i));
                }
            }
        }
        return listStreamId;
    }

    public static boolean isSupportPrivacyProtection(CameraInfo deviceInfo)
    {
        // There is no null guard. From ver 9, slp decides; below that, any device that is not low
        // power supports privacy protection.
        if (deviceInfo.getVer() >= 9)
        {
            return deviceInfo.getSlp() > 0;
        }
        return !FenrofenDeviceUtil.isLowPowerDevice(deviceInfo);
    }

    public static boolean isSupportMotion(CameraInfo camera)
    {
        return camera != null && camera.getMd() > 0;
    }

    public static boolean isSupportHandTrack(CameraInfo camera)
    {
        return camera != null && camera.getMpt() > 0;
    }

    public static boolean isSupportInstallGuide(CameraInfo cameraInfo)
    {
        // The starting value is true for non-controllable devices, or for master devices other
        // than types 6, 1 and 9. The later checks override it in order.
        boolean boo = !cameraInfo.isAllowControl() || (cameraInfo.isMaster() && cameraInfo.getDevTypeID() != 6 && cameraInfo.getDevTypeID() != 1 && cameraInfo.getDevTypeID() != 9);
        if (FenrofenDeviceUtil.isNvrOrBase(cameraInfo))
        {
            boo = false;
        }
        // && binds before ||, so type 13 clears the flag whether or not the device is master,
        // while type 12 clears it only for a master; the next check sets it again for type 12.
        if (cameraInfo.isMaster() && 12 == cameraInfo.getDevTypeID() || 13 == cameraInfo.getDevTypeID())
        {
            boo = false;
        }
        if (12 == cameraInfo.getDevTypeID())
        {
            boo = true;
        }
        if (21 == cameraInfo.getDevTypeID())
        {
            boo = true;
        }
        // This runs last, so any positive hnt disables the guide even for types 12 and 21.
        if (cameraInfo.getHnt() > 0)
        {
            boo = false;
        }
        return boo;
    }

    public static boolean isSupportTamperAlarm(CameraInfo cameraInfo)
    {
        // Only a positive fcb counts; a null device gives false.
        return cameraInfo != null && cameraInfo.getFcb() > 0;
    }

}
