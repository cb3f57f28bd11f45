/*
 * Maps the simple class name of an activity or fragment, plus an optional Device, to a Chinese
 * page label used for page tracking, and returns null when nothing matches. getPageName compares
 * the name against each screen class's getSimpleName in one if-else chain, so the first branch
 * whose condition holds decides the label. For some screens the label then depends on the device's
 * company, its deviceType or ProductManager's product checks. Those branches also require a
 * non-null device, so with a null device the name moves on to later branches instead.
 */
package com.zenlavex.homemate.util;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.SongPlayFragment;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.control.CameraActivity;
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
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.PersonalFragment;

/**
 * 描述：Umen 页面跟踪工具
 */
public class TrackPageUtil {

    public static String getPageName(String activityOrFragmentName, Device device) {
        // Remains null for unknown names, and for device-dependent screens whose device matches
        // none of the inner cases.
        String pageName = null;

        // Names are compared exactly and case-sensitively, so a caller must pass the simple class
        // name without a package, and a null name throws NullPointerException at this first
        // equals.
        if (activityOrFragmentName.equals(HomeFragment.class.getSimpleName())) {//首页
            pageName = "首页";
        } else if (activityOrFragmentName.equals(CaptureActivity.class.getSimpleName())) {
            pageName = "添加设备-新-扫码";
        } else if (activityOrFragmentName.equals(DeviceAddListActivity.class.getSimpleName())) {
            pageName = "添加设备-新-设备列表";
        } else if (activityOrFragmentName.equals(SmartSceneFragment.class.getSimpleName())) {//场景
            pageName = "场景";
        } else if (activityOrFragmentName.equals(SecurityFragment.class.getSimpleName())) {//安防
            pageName = "安防";
        } else if (activityOrFragmentName.equals(PersonalFragment.class.getSimpleName())) {//个人中心
            pageName = "我的";
        } else if (activityOrFragmentName.equals(CommonMessageActivity.class.getSimpleName())) {//消息列表
            pageName = "消息";

        }
        //---------------------------小方相关页---------------------------
        else if (activityOrFragmentName.equals(ACSimpleControlFragment.class.getSimpleName())) {//空调(简单版)
            pageName = "小方-空调（简单）";
        } else if (activityOrFragmentName.equals(ACComplexControlFragment.class.getSimpleName())) {//空调
            pageName = "小方-空调";
        } else if (activityOrFragmentName.equals(FanControlFragment.class.getSimpleName())) {//风扇
            pageName = "小方-风扇";
        } else if (activityOrFragmentName.equals(SpeakerBoxControlFragment.class.getSimpleName())) {//音响
            pageName = "小方-音响";
        } else if (activityOrFragmentName.equals(ProjectorControlFragment.class.getSimpleName())) {//投影
            pageName = "小方-投影";
        } else if (activityOrFragmentName.equals(TVControlFragment.class.getSimpleName()) && device != null) {//电视机
            if (device.getCompany().equals("-1")) {
                pageName = "小方-电视机【复制遥控器】";
            } else {
                pageName = "小方-电视机";
            }
        } else if (activityOrFragmentName.equals(TvBoxControlFragment.class.getSimpleName())) {//电视盒子
            pageName = "小方-电视盒子";
        } else if (activityOrFragmentName.equals(STBControlFragment.class.getSimpleName()) && device != null) {//机顶盒
            if (device.getCompany().equals("-1")) {
                pageName = "小方-机顶盒-遥控器【复制遥控器】";
            } else {
                pageName = "小方-机顶盒-遥控器";
            }
        } else if (activityOrFragmentName.equals(CustomRemoteFragment.class.getSimpleName())) {//自定义遥控
            pageName = "小方-自定义遥控";
        }
        //---------------------------COCO---------------------------
        else if (activityOrFragmentName.equals(SocketStatusActivity.class.getSimpleName()) && device != null) {//coco
            if (ProductManager.getInstance().isCOCO(device)) {
                pageName = "COCO-新";
            } else if (ProductManager.getInstance().isS31(device)) {
                pageName = "S31";
            } else if (ProductManager.getInstance().isS20(device)) {
                pageName = "S20c";
            }//开关
            else if (device.getDeviceType() == 1) {
                pageName = "开关";
            }
        } else if (activityOrFragmentName.equals("EnergyStatisticActivity")) {//电量统计
            pageName = "S31-电量统计";
        } else if (activityOrFragmentName.equals(ModeTimingListActivity.class.getSimpleName()) && device != null) {//模式&定时
            if (ProductManager.getInstance().isCOCO(device)) {
                pageName = "COCO-新-模式";
            } else if (ProductManager.getInstance().isS31(device)) {
                pageName = "S31-模式";
            } else if (ProductManager.getInstance().isS20(device)) {
                pageName = "S20c-模式";
            }
        }
        //---------------------------摄像头---------------------------
        else if (activityOrFragmentName.equals(VelravikDeviceVideoActivity.class.getSimpleName())) {//小欧摄像头
            pageName = "小欧摄像头";
        } else if (activityOrFragmentName.equals(YsCameraActivity.class.getSimpleName())) {//萤石摄像头
            pageName = "萤石摄像头";
        } else if (activityOrFragmentName.equals(CameraActivity.class.getSimpleName())) {//P2P摄像头
            pageName = "P2P摄像头";
        }
        //---------------------------灯--------------
        else if (activityOrFragmentName.equals(SingleLightActivity.class.getSimpleName()) && device != null) {//单色灯
            if (device.getDeviceType() == 0) {
                pageName = "调光灯";
            } else if (device.getDeviceType() == 38) {
                pageName = "色温灯";
            } else if (device.getDeviceType() == 19) {
                pageName = "RGB灯";
            }
        } else if (activityOrFragmentName.equals(MultipleLightActivity.class.getSimpleName())) {//多色灯
            pageName = "RGBW灯";
        }
        //---------------------------窗帘--------------
        else if (activityOrFragmentName.equals(CurtainCommonActivity.class.getSimpleName())) {//窗帘【控制盒】
            pageName = "窗帘【控制盒】";
        } else if (activityOrFragmentName.equals(CurtainCommonActivity.class.getSimpleName())) {//窗帘【百分比】
            pageName = "窗帘【百分比】";
        } else if (activityOrFragmentName.equals(CurtainCommonActivity.class.getSimpleName())) {//窗帘【百叶窗】
            pageName = "窗帘【百叶窗】";
        }
        //---------------------------智能门锁--------------
        else if (activityOrFragmentName.equals("AuthLockResultActivity")) {//智能门锁-授权开锁
            pageName = "智能门锁-授权开锁";
        } else if (activityOrFragmentName.equals(LockRecordActivity.class.getSimpleName())) {//开锁记录
            pageName = "开锁记录";
        }
        //---------------------------传感器--------------
        else if (activityOrFragmentName.equals(TemperatureAndHumidityActivity.class.getSimpleName())
                && device != null) {//温度&湿度
            // Only types 22 and 23 produce a label, the temperature and humidity detector labels;
            // other types leave null.
            if (device.getDeviceType() == 22) {
                pageName = "温度探测器";
            } else if (device.getDeviceType() == 23) {
                pageName = "湿度探测器";
            }
        } else if (activityOrFragmentName.equals(SensorStatusRecordActivity.class.getSimpleName())
                && device != null) {//查看记录,根据deviceType来区分
            // The record screen label follows deviceType; for example type 54 gives the water-leak
            // detector record label and 26 the human-body sensor record label.
            if (device.getDeviceType() == 55) {
                pageName = "一氧化碳报警器-查看记录";
            } else if (device.getDeviceType() == 25) {
                pageName = "可燃气体报警器-查看记录";
            } else if (device.getDeviceType() == 54) {
                pageName = "水浸探测器-查看记录";
            } else if (device.getDeviceType() == 27) {
                pageName = "烟雾报警器-查看记录";
            } else if (device.getDeviceType() == 56) {
                pageName = "紧急按钮-查看记录";
            } else if (device.getDeviceType() == 26) {
                pageName = "人体传感器-查看记录";
            } else {
                // Every deviceType not listed above falls into the door and window sensor label,
                // so this branch never leaves the result null once a device is given.
                pageName = "门窗传感器-查看记录";
            }
        } else if (activityOrFragmentName.equals(ClotheShorseActivity.class.getSimpleName())) {//晾衣架
            pageName = "晾衣架";
        }
        //---------------------------智能音响--------------
        else if (activityOrFragmentName.equals(MusicActivity.class.getSimpleName())) {//智能音响-我的音乐
            pageName = "智能音响-我的音乐";
        } else if (activityOrFragmentName.equals(SongPlayFragment.class.getSimpleName())) {//智能音响-播放详情
            pageName = "智能音响-播放详情";
        }
        //-----------------------------声必可智能音响--------------
        else if (activityOrFragmentName.equals(HMMusicActivity.class.getSimpleName())) {//声必可智能音响-我的音乐
            pageName = "声必可智能音响-我的音乐";
        } else if (activityOrFragmentName.equals(HMSongPlayFragment.class.getSimpleName())) {//声必可智能音响-播放详情
            pageName = "声必可智能音响-播放详情";
        }
        // Null here means no branch produced a label; nothing is cached, so each call re-runs the
        // whole comparison chain.
        return pageName;
    }
}
