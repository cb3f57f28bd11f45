/*
 * Turns a device's capability list, a comma-separated string of numeric codes, into a set of
 * Feature constants. handlerDeviceFeatures splits and parses the string, getFeature maps each code
 * to its constant through a chain of comparisons, and getNum gives the code back. Separate DVR and
 * NVR codes for the same capability are merged into one combined constant, so callers test the
 * combined entry rather than the DVR or NVR one. Codes that do not parse, or that match no branch,
 * are dropped, and because the result is a set, repeated codes appear once.
 */
package com.velravik.sdk.platform.constant.device;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Each constant holds one integer code. The three DVR_OR_NVR constants use codes 1000001 to
 * 1000003, which no branch of getFeature compares against, so they are reached only through the
 * separate DVR or NVR codes.
 */
public enum Feature {
    /** 设备是否是中控设备*/
    CENTRE_CONTROL(8195),
    /** 支持横屏*/
    SUPPORT_LANDSCAPE(4136),
    /**支持竖屏*/
    SUPPORT_PORTRAIT(4137),
    /**是否支持暂停检测，中控设备*/
    SUPPORT_SUSPEND(8197),
    /**设备支持鱼眼*/
    FISH_EYE(4139),
    FISH_EYE_EXTERNAL(4147),
    ZOOM(4110),
    /**大小屏放大*/
    ENLARGE(4111),
    /** 画中画设备 */
    PSP(4138),
    /** 设备不支持多通道Nvr录像回放 */
    NVR_TYPE_NO_MULTI_CHAN(4140),
    /** 设备不支持多通道Dvr录像回放 */
    DVR_TYPE_NO_MULTI_CHAN(4141),
    /** 设备不支持多通道录像回放[Nvr/Dvr] */
    DVR_OR_NVR_NO_MULTI_CHAN(1000001),
    /** 多通道Nvr录像回放转分屏*/
    NVR_TYPE_MULTI_CHAN(4142),
    /** 多通道Dvr录像回放转分屏*/
    DVR_TYPE_MULTI_CHAN(4143),
    /** 多通道录像回放[Dvr或Nvr]转分屏*/
    DVR_OR_NVR_TYPE_MULTI_CHAN(1000002),
    /** Nvr多通道录像*/
    NVR_TYPE_SPLIT(4144),
    /** Dvr多通道录像*/
    DVR_TYPE_SPLIT(4145),
    /** Dvr或Nvr多通道录像*/
    DVR_OR_NVR_TYPE_SPLIT(1000003),
    /** 设备单连接*/
    SINGLE_CONN(4148),
    /** 传输优化*/
    TRANSMISSION_ADV(8201),
    /** 支持单向对讲功能*/
    SUPPORT_ONE_WAY_TALK(4146),
    /** 支持对讲*/
    SUPPORT_TWO_WAY_TALK(4121),
    /**是否支持sd卡*/
    SUPPORT_SD(4112),
    /**是否支持mic*/
    SUPPORT_MIC(4113),
    /**是否支持speaker*/
    SUPPORT_SPEAKER(4114),
    /**是否支持电池*/
    SUPPORT_BATTERY(4097),
    /**是否支持pir*/
    SUPPORT_PIR(4099),
    /** 是否支持PTZ左右控制 */
    SUPPORT_PTZ_L_R(4105),
    /** 是否支持PTZ上下控制 */
    SUPPORT_PTZ_U_D(4106),
    /** 是否支持PTZ上下左右控制 */
    SUPPORT_PTZ_L_R_U_D(4107),
    /** 支持设备转向控制 */
    SUPPORT_PTZ_DD(4108),
    /**是否支持云存储*/
    SUPPORT_CLOUD_STORAGE(8193),
    /**是否支持升级*/
    SUPPORT_UPGRADE(8196),
    /**支持动点检测*/
    SUPPORT_DETECTION_MOTION(4150),
    /**支持声音检测*/
    SUPPORT_DETECTION_VOICE(4149),
    /** EAPIL 720鱼眼 */
    EAPIL_720_FISH_EYE(4151),
    /**支持音频编码g711a*/
    AUDIO_CODE_G711A(4157),
    /**支持音频编码pcm*/
    AUDIO_CODE_PCM(4160),
    /**支持语音编码g711a*/
    TALK_CODE_G711A(4174),
    /**支持语音编码pcm*/
    TALK_CODE_PCM(4177),
    /** 支持LED灯开关控制 */
    SUPPORT_LED_SWITCH_CONTROL(4186),
    /** 中控可分步设备升级 */
    UPGRADE_VIDEO_PT2DEV_CANSPLIT(8200),
    /** 设备整体升级*/
    UPGRADE_VIDEO_PT2DEV_ATOM(8202),
    /** 通过手机升级设备*/
    UPGRADE_VIDEO_PHONE2DEV(8203),
    /** 支持追踪设置功能*/
    SUPPORT_MOTION_TRACK_CONTROL(4187),
    /** 支持检测SD卡录像设置*/
    SUPPORT_CHECK_SDCARD_RECORD_PERIOD(4188),
    /** 支持多段sd卡录像设置*/
    SUPPORT_MULIT_SDCARD_RECORD_PLAN(4189),
    /** 支持安防计划设置*/
    SUPPORT_SECURITY_PLAN_CONTROL(4190),
    /** 支持设备警告音设置*/
    SUPPORT_DEV_WARNING_TONE_CONTROL(4191),
    /** 支持日夜转换的icr参数设置*/
    SUPPORT_ICR_CONTROL(4192),
    /** 支持照明灯*/
    SUPPORT_FLOOD_LIGHT(4194),
    /** 支持竖屏（新）*/
    SUPPORT_PORTRAIT_NEW(4195),
    /** 是否支持车库门控制（新）单控*/
    SUPPORT_GARAGEDOOR_NEW_ONE(4204),
    /** 是否支持车库门控制（新，IPC）双控*/
    SUPPORT_GARAGEDOOR_NEW_TWO(4205),
    ;
    private int num;
    Feature(int num) {
        this.num = num;
    }

    /**
     * Returns the code that getFeature compares against. For the three combined constants this is
     * 1000001 to 1000003, which getFeature does not map back to them.
     */
    public int getNum() {
        return num;
    }

    /**
     * Compares num against each constant's code in turn and returns the match, or null when none
     * matches, so callers must check for null. Every listed code is distinct, so the order of the
     * branches does not change the result. For example, getFeature(4112) returns SUPPORT_SD, while
     * getFeature(1000001) returns null.
     */
    public static Feature getFeature(int num) {
        if (num == Feature.CENTRE_CONTROL.getNum()) {
            return Feature.CENTRE_CONTROL;
        } else if (num == Feature.SUPPORT_LANDSCAPE.getNum()) {
            return Feature.SUPPORT_LANDSCAPE;
        } else if (num == Feature.SUPPORT_PORTRAIT.getNum()) {
            return Feature.SUPPORT_PORTRAIT;
        } else if (num == Feature.SUPPORT_SUSPEND.getNum()) {
            return Feature.SUPPORT_SUSPEND;
        } else if (num == Feature.FISH_EYE.getNum()) {
            return Feature.FISH_EYE;
        } else if (num == Feature.FISH_EYE_EXTERNAL.getNum()) {
            return Feature.FISH_EYE_EXTERNAL;
        } else if (num == Feature.ZOOM.getNum()) {
            return Feature.ZOOM;
        } else if (num == Feature.ENLARGE.getNum()) {
            return Feature.ENLARGE;
        } else if (num == Feature.PSP.getNum()) {
            return Feature.PSP;
        } else if (num == Feature.DVR_TYPE_NO_MULTI_CHAN.getNum()
                || num == Feature.NVR_TYPE_NO_MULTI_CHAN.getNum()) {
            // Both 4140 and 4141 return this combined constant, so getFeature never yields
            // NVR_TYPE_NO_MULTI_CHAN or DVR_TYPE_NO_MULTI_CHAN themselves.
            return Feature.DVR_OR_NVR_NO_MULTI_CHAN;
        } else if (num == Feature.DVR_TYPE_MULTI_CHAN.getNum()
                || num == Feature.NVR_TYPE_MULTI_CHAN.getNum()) {
            // Likewise, 4142 and 4143 both collapse to DVR_OR_NVR_TYPE_MULTI_CHAN, and the
            // separate constants are never returned.
            return Feature.DVR_OR_NVR_TYPE_MULTI_CHAN;
        } else if (num == Feature.DVR_TYPE_SPLIT.getNum()
                || num == Feature.NVR_TYPE_SPLIT.getNum()) {
            // Codes 4144 and 4145 both collapse to DVR_OR_NVR_TYPE_SPLIT.
            return Feature.DVR_OR_NVR_TYPE_SPLIT;
        } else if (num == Feature.SINGLE_CONN.getNum()) {
            return Feature.SINGLE_CONN;
        } else if (num == Feature.TRANSMISSION_ADV.getNum()) {
            return Feature.TRANSMISSION_ADV;
        } else if (num == Feature.SUPPORT_ONE_WAY_TALK.getNum()) {
            return Feature.SUPPORT_ONE_WAY_TALK;
        } else if (num == Feature.SUPPORT_TWO_WAY_TALK.getNum()) {
            return Feature.SUPPORT_TWO_WAY_TALK;
        } else if (num == Feature.SUPPORT_MIC.getNum()) {
            return Feature.SUPPORT_MIC;
        } else if (num == Feature.SUPPORT_SPEAKER.getNum()) {
            return Feature.SUPPORT_SPEAKER;
        } else if (num == Feature.SUPPORT_BATTERY.getNum()) {
            return Feature.SUPPORT_BATTERY;
        } else if (num == Feature.SUPPORT_SD.getNum()) {
            return Feature.SUPPORT_SD;
        } else if (num == Feature.SUPPORT_PIR.getNum()) {
            return Feature.SUPPORT_PIR;
        } else if (num == Feature.SUPPORT_PTZ_L_R.getNum()) {
            return Feature.SUPPORT_PTZ_L_R;
        } else if (num == Feature.SUPPORT_PTZ_L_R_U_D.getNum()) {
            return Feature.SUPPORT_PTZ_L_R_U_D;
        } else if (num == Feature.SUPPORT_PTZ_DD.getNum()) {
            return Feature.SUPPORT_PTZ_DD;
        } else if (num == Feature.SUPPORT_PTZ_U_D.getNum()) {
            return Feature.SUPPORT_PTZ_U_D;
        } else if (num == Feature.SUPPORT_UPGRADE.getNum()) {
            return Feature.SUPPORT_UPGRADE;
        } else if (num == Feature.SUPPORT_CLOUD_STORAGE.getNum()) {
            return Feature.SUPPORT_CLOUD_STORAGE;
        } else if (num == Feature.SUPPORT_DETECTION_MOTION.getNum()) {
            return Feature.SUPPORT_DETECTION_MOTION;
        } else if (num == Feature.SUPPORT_DETECTION_VOICE.getNum()) {
            return Feature.SUPPORT_DETECTION_VOICE;
        } else if (num == Feature.EAPIL_720_FISH_EYE.getNum()) {
            return Feature.EAPIL_720_FISH_EYE;
        } else if (num == Feature.AUDIO_CODE_G711A.getNum()) {
            return Feature.AUDIO_CODE_G711A;
        } else if (num == Feature.AUDIO_CODE_PCM.getNum()) {
            return Feature.AUDIO_CODE_PCM;
        } else if (num == Feature.TALK_CODE_G711A.getNum()) {
            return Feature.TALK_CODE_G711A;
        } else if (num == Feature.TALK_CODE_PCM.getNum()) {
            return Feature.TALK_CODE_PCM;
        } else if (num == Feature.SUPPORT_LED_SWITCH_CONTROL.getNum()) {
            return Feature.SUPPORT_LED_SWITCH_CONTROL;
        } else if (num == Feature.UPGRADE_VIDEO_PT2DEV_CANSPLIT.getNum()) {
            return Feature.UPGRADE_VIDEO_PT2DEV_CANSPLIT;
        } else if (num == Feature.UPGRADE_VIDEO_PT2DEV_ATOM.getNum()) {
            return Feature.UPGRADE_VIDEO_PT2DEV_ATOM;
        } else if (num == Feature.UPGRADE_VIDEO_PHONE2DEV.getNum()) {
            return Feature.UPGRADE_VIDEO_PHONE2DEV;
        } else if (num == Feature.SUPPORT_MOTION_TRACK_CONTROL.getNum()) {
            return Feature.SUPPORT_MOTION_TRACK_CONTROL;
        } else if (num == Feature.SUPPORT_CHECK_SDCARD_RECORD_PERIOD.getNum()) {
            return Feature.SUPPORT_CHECK_SDCARD_RECORD_PERIOD;
        } else if (num == Feature.SUPPORT_MULIT_SDCARD_RECORD_PLAN.getNum()) {
            return Feature.SUPPORT_MULIT_SDCARD_RECORD_PLAN;
        } else if (num == Feature.SUPPORT_SECURITY_PLAN_CONTROL.getNum()) {
            return Feature.SUPPORT_SECURITY_PLAN_CONTROL;
        } else if (num == Feature.SUPPORT_DEV_WARNING_TONE_CONTROL.getNum()) {
            return Feature.SUPPORT_DEV_WARNING_TONE_CONTROL;
        } else if (num == Feature.SUPPORT_ICR_CONTROL.getNum()) {
            return Feature.SUPPORT_ICR_CONTROL;
        } else if (num == Feature.SUPPORT_PORTRAIT_NEW.getNum()) {
            return Feature.SUPPORT_PORTRAIT_NEW;
        } else if (num == Feature.SUPPORT_FLOOD_LIGHT.getNum()) {
            return Feature.SUPPORT_FLOOD_LIGHT;
        }else if (num == Feature.SUPPORT_GARAGEDOOR_NEW_ONE.getNum()) {
            return Feature.SUPPORT_GARAGEDOOR_NEW_ONE;
        }else if (num == Feature.SUPPORT_GARAGEDOOR_NEW_TWO.getNum()) {
            return Feature.SUPPORT_GARAGEDOOR_NEW_TWO;
        } else {
            // Reached for any unlisted code, including 0, negative values and the combined codes
            // 1000001 to 1000003.
            return null;
        }
    }

    /**
     * 解析逗号分隔的功能编号，无法识别的编号被忽略
     */
    public static Set<Feature> handlerDeviceFeatures(String featureStr) {
        // A new set is built on each call. Because it is a HashSet, a code listed twice, or 4140
        // and 4141 together, yields one entry.
        Set<Feature> features = new HashSet<>();
        // Null or empty input skips all parsing and returns the empty set, never null.
        if (!TextUtils.isEmpty(featureStr)) {
            // Input without a comma is treated as a single code, so "4112" takes the else branch
            // and yields {SUPPORT_SD}.
            if (featureStr.contains(",")) {
                // String.split drops trailing empty strings, so "4112,4113," gives two items. A
                // leading or doubled comma leaves an empty item, which fails to parse and is
                // skipped.
                String[] ids = featureStr.split(",");
                if (ids != null) {
                    for (String fid : ids) {
                        try {
                            // Integer.parseInt accepts no surrounding whitespace. So "4112, 4113"
                            // keeps SUPPORT_SD but drops " 4113" with a NumberFormatException.
                            int id = Integer.parseInt(fid);
                            Feature feature = Feature.getFeature(id);
                            // getFeature returns null for unlisted codes, and those are skipped,
                            // so "4112,9999" yields only SUPPORT_SD.
                            if (feature != null) {
                                features.add(feature);
                            }
                        } catch (Exception e) {
                            // A bad item is logged and the loop moves on to the next one, so one
                            // bad code does not discard the rest.
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // This is the same parse and lookup as one loop pass, applied to a string holding
                // a single code. Input such as "abc" or "9999" leaves the set empty.
                try {
                    int id = Integer.parseInt(featureStr);
                    Feature feature = Feature.getFeature(id);
                    if (feature != null) {
                        features.add(feature);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return features;
    }
}
