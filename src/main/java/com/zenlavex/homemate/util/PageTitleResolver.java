/*
 * Maps a screen's simple class name to a fixed Chinese page title, using the current device where
 * the title depends on it. Names are compared with getSimpleName() of the imported screen classes,
 * and two entries use literal class names instead. Devices are told apart by ProductManager model
 * checks, numeric device types and the company value. Null is returned for unknown names, and for
 * device-dependent screens when no branch matches, including when the device is null.
 */
package com.zenlavex.homemate.util;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.SongPlayFragment;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.device.light.MultipleLightActivity;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ACSimpleControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.FanControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ProjectorControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.STBControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.SpeakerBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TVControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TvBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.irlearn.CustomRemoteFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.music.HMSongPlayFragment;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.timing.ModeTimingListActivity;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;

/**
 * 页面标题解析器
 */
public class PageTitleResolver {

    public static String getPageTitle(String className, Device curDevice) {
        // className must not be null, because equals is called on it. The chain stops at the first
        // match, so the order matters for entries that have extra conditions.
        if (className.equals(HomeFragment.class.getSimpleName())) {
            return "首页";
        } else if (className.equals(CaptureActivity.class.getSimpleName())) {
            return "添加设备-新-扫码";
        } else if (className.equals(DeviceAddListActivity.class.getSimpleName())) {
            return "添加设备-新-设备列表";
        } else if (className.equals(SmartSceneFragment.class.getSimpleName())) {
            return "场景";
        } else if (className.equals(SecurityFragment.class.getSimpleName())) {
            return "安防";
        } else if (className.equals(CommonMessageActivity.class.getSimpleName())) {
            return "消息";
        } else if (className.equals(ACSimpleControlFragment.class.getSimpleName())) {
            return "小方-空调（简单）";
        } else if (className.equals(ACComplexControlFragment.class.getSimpleName())) {
            return "小方-空调";
        } else if (className.equals(FanControlFragment.class.getSimpleName())) {
            return "小方-风扇";
        } else if (className.equals(SpeakerBoxControlFragment.class.getSimpleName())) {
            return "小方-音响";
        } else if (className.equals(ProjectorControlFragment.class.getSimpleName())) {
            return "小方-投影";
        } else if (className.equals(TVControlFragment.class.getSimpleName()) && curDevice != null) {
            if (curDevice.getCompany().equals("-1")) {
                return "小方-电视机【复制遥控器】";
            }
            return "小方-电视机";
        } else if (className.equals(TvBoxControlFragment.class.getSimpleName())) {
            return "小方-电视盒子";
        } else if (className.equals(STBControlFragment.class.getSimpleName()) && curDevice != null) {
            if (curDevice.getCompany().equals("-1")) {
                return "小方-机顶盒-遥控器【复制遥控器】";
            }
            return "小方-机顶盒-遥控器";
        } else if (className.equals(CustomRemoteFragment.class.getSimpleName())) {
            return "小方-自定义遥控";


        } else if (className.equals(SocketStatusActivity.class.getSimpleName())) {
            // The ProductManager checks run before the plain type check, so a device matching one
            // of them gets that product title even if its type is 1. An unmatched or null device
            // falls through to the return null at the end.
            if (curDevice != null) {
                if (ProductManager.getInstance().isType43Device(curDevice)) {
                    return "COCO-新";
                } else if (ProductManager.getInstance().isO6Model(curDevice)) {
                    return "S31";
                } else if (ProductManager.getInstance().isType29Device(curDevice)) {
                    return "S20c";
                } else if (curDevice.getDeviceType() == 1) {
                    return "开关";
                }
            }
        } else if (className.equals("EnergyStatisticActivity")) {
            return "S31-电量统计";
        } else if (className.equals(ModeTimingListActivity.class.getSimpleName())) {
            // Same product checks and order as the socket screen, but with no device-type
            // fallback.
            if (curDevice != null) {
                if (ProductManager.getInstance().isType43Device(curDevice)) {
                    return "COCO-新-模式";
                } else if (ProductManager.getInstance().isO6Model(curDevice)) {
                    return "S31-模式";
                } else if (ProductManager.getInstance().isType29Device(curDevice)) {
                    return "S20c-模式";
                }
            }


        } else if (className.equals(VelravikDeviceVideoActivity.class.getSimpleName())) {
            return "小欧摄像头";
        } else if (className.equals(SingleLightActivity.class.getSimpleName())) {
            // The title depends only on device type: 0, 38 and 19 each have their own title, and
            // any other type gives null.
            if (curDevice != null) {
                if (curDevice.getDeviceType() == 0) {
                    return "调光灯";
                } else if (curDevice.getDeviceType() == 38) {
                    return "色温灯";
                } else if (curDevice.getDeviceType() == 19) {
                    return "RGB灯";
                }
            }
        } else if (className.equals(MultipleLightActivity.class.getSimpleName())) {
            return "RGBW灯";
        } else if (className.equals(CurtainCommonActivity.class.getSimpleName())) {
            return "窗帘【控制盒】";
        } else if (className.equals(CurtainCommonActivity.class.getSimpleName())
                || className.equals(CurtainCommonActivity.class.getSimpleName())) {
            return "窗帘【百分比】";
        } else if (className.equals(CurtainCommonActivity.class.getSimpleName())) {
            return "窗帘【百叶窗】";
        } else if (className.equals("AuthLockResultActivity")) {
            return "智能门锁-授权开锁";
        } else if (className.equals(LockRecordActivity.class.getSimpleName())) {
            return "开锁记录";
        } else if (className.equals(TemperatureAndHumidityActivity.class.getSimpleName())) {
            // Types 22 and 23 choose the title; any other type falls through to null.
            if (curDevice != null) {
                if (curDevice.getDeviceType() == 22) {
                    return "温度探测器";
                } else if (curDevice.getDeviceType() == 23) {
                    return "湿度探测器";
                }
            }
        } else if (className.equals(SensorStatusRecordActivity.class.getSimpleName())) {
            // 传感器历史记录
            if (curDevice != null) {
                // Unlike the other device screens, any type not listed gets the last title, so
                // only a null device yields null here. Types 54 and 583 share one title.
                if (curDevice.getDeviceType() == 55) {
                    return "一氧化碳报警器-查看记录";
                } else if (curDevice.getDeviceType() == 25) {
                    return "可燃气体报警器-查看记录";
                } else if (curDevice.getDeviceType() == 54
                        || curDevice.getDeviceType() == 583) {
                    return "水浸探测器-查看记录";
                } else if (curDevice.getDeviceType() == 27) {
                    return "烟雾报警器-查看记录";
                } else if (curDevice.getDeviceType() == 56) {
                    return "紧急按钮-查看记录";
                } else if (curDevice.getDeviceType() == 26) {
                    return "人体传感器-查看记录";
                } else {
                    return "门窗传感器-查看记录";
                }
            }
        } else if (className.equals(ClotheShorseActivity.class.getSimpleName())) {
            return "晾衣架";
        } else if (className.equals(MusicActivity.class.getSimpleName())) {
            return "智能音响-我的音乐";
        } else if (className.equals(SongPlayFragment.class.getSimpleName())) {
            return "智能音响-播放详情";
        } else if (className.equals(HMMusicActivity.class.getSimpleName())) {
            return "声必可智能音响-我的音乐";
        } else if (className.equals(HMSongPlayFragment.class.getSimpleName())) {
            return "声必可智能音响-播放详情";
        } else {
            return null;
        }
        // Reached by device-dependent branches whose device was null or matched none of their
        // checks.
        return null;
    }
}
