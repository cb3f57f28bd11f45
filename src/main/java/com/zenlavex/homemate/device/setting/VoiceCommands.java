/*
 * Turns a device into the example voice commands shown for it. getVoiceCommands picks a
 * string-array resource by device type, and for some types also by sub-type, model, or live
 * object-model switch states. getVoiceCommandList wraps that array in a List for adapters. A null
 * device, an unlisted type, or an unmatched sub-type gives an empty result.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 语音控制分类类
 */

public class VoiceCommands {
    /**
     * Negative-ion function of an air conditioner ("negativeIon" / "enable"), read like the fresh-air
     * mode switch.
     */
    private static final SwitchPropertyMap NEGATIVE_ION = new SwitchPropertyMap("negativeIon", "enable");


    /**
     * Holds no state; both methods are static.
     */
    public VoiceCommands() {
    }

    /**
     * 获取语音控制列表
     */
    public static String[] getVoiceCommands(Device device) {
        // An empty array is returned for a null device and for any case that assigns nothing.
        String[] strings = new String[]{};
        Context context = ViHomeProApp.getStaticContext();
        if (device == null) {
            return strings;
        }
        switch (device.getDeviceType()) {
            // Only sub-types 4, 3 and 9 are handled here; any other sub-type leaves the result
            // empty.
            case -2:
                if (device.getSubDeviceType() == 4) {
                    strings = context.getResources().getStringArray(R.array.voice_command_color_tem_lamp);
                } else if (device.getSubDeviceType() == 3) {
                    strings = context.getResources().getStringArray(R.array.voice_command_dimmer_lamp);
                } else if (device.getSubDeviceType() == 9) {
                    strings = context.getResources().getStringArray(R.array.voice_command_rgbcw);
                }
                break;
            case 0:
            case 502:
                strings = context.getResources().getStringArray(R.array.voice_command_dimmer_lamp);
                break;
            case 1:
            case 500:
            case 501:
                strings = context.getResources().getStringArray(R.array.voice_command_lamp);
                break;
            case 2:
            case 29:
            case 43:
                strings = context.getResources().getStringArray(R.array.voice_command_socket);
                break;
            case 3:
            case 73:
                strings = context.getResources().getStringArray(R.array.voice_command_window_screen);
                break;
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 42:
            case 70:
            case 76:
            case 105:
            case 109:
            case 110:
            case 111:
            case 126:
            case 506: {
                // 两个指定型号使用百叶指令，其余使用窗帘指令
                String model = device.getModel();
                // The two listed model IDs get the shades commands, and every other model of these
                // types gets the curtain commands.
                if (!"6d9f186f274f4c6194c1d9a325c8b1e4".equals(model) && !"c3671040423c4cc18b9360b5ee50e633".equals(model)) {
                    strings = context.getResources().getStringArray(R.array.voice_command_window_curtains);
                } else {
                    strings = context.getResources().getStringArray(R.array.voice_command_window_shades);
                }
                break;
            }
            case 5:
            case 36:
            case 142:
            case 19999002:
                strings = context.getResources().getStringArray(R.array.voice_command_ac);
                break;
            case 6:
                strings = context.getResources().getStringArray(R.array.voice_command_tv);
                break;
            case 9:
            case 10:
                strings = context.getResources().getStringArray(R.array.voice_command_relay);
                break;
            case 19:
            case 504:
                strings = context.getResources().getStringArray(R.array.voice_command_rgb_lamp);
                break;
            case 38:
            case 503:
                // Sub-type 1068 gets its own list; any other sub-type of these types gets the
                // color-temperature lamp list.
                if (device.getSubDeviceType() == 1068) {
                    strings = context.getResources().getStringArray(R.array.voice_command_genius);
                } else {
                    strings = context.getResources().getStringArray(R.array.voice_command_color_tem_lamp);
                }
                break;
            case 39:
            case 74:
            case 127:
                strings = context.getResources().getStringArray(R.array.voice_command_window_rolling_gate);
                break;
            case 52:
                strings = context.getResources().getStringArray(R.array.voice_command_clothes_dryer);
                break;
            case 58:
            case 19999001:
                strings = context.getResources().getStringArray(R.array.voice_command_fan);
                break;
            case 75:
                strings = context.getResources().getStringArray(R.array.voice_command_window_shades);
                break;
            case 102:
                strings = context.getResources().getStringArray(R.array.voice_command_switch);
                break;
            case 108:
            case 141:
                strings = context.getResources().getStringArray(R.array.voice_command_fresh_air);
                break;
            case 139:
            case 154:
                strings = context.getResources().getStringArray(R.array.voice_command_electric_bed);
                break;
            case 145:
                strings = context.getResources().getStringArray(R.array.voice_command_bath_heater);
                break;
            case 153: {
                // The sub-type picks the list: sub-types 5, 36 and 142 get the same AC list as
                // those device types, 108 gets the fresh-air list as type 108 does, and anything
                // else stays empty.
                int subDeviceType = device.getSubDeviceType();
                if (subDeviceType == 5 || subDeviceType == 36 || subDeviceType == 142) {
                    strings = context.getResources().getStringArray(R.array.voice_command_ac);
                } else if (subDeviceType == 108) {
                    strings = context.getResources().getStringArray(R.array.voice_command_fresh_air);
                }
                break;
            }
            case 300:
            case 507: {
                int subDeviceType = device.getSubDeviceType();
                // Only the eight listed sub-types get the AC list; any other sub-type breaks out
                // with the empty array.
                if (subDeviceType != 451 && subDeviceType != 1025
                        && subDeviceType != 1030 && subDeviceType != 1073
                        && subDeviceType != 443 && subDeviceType != 1109
                        && subDeviceType != 1116 && subDeviceType != 1133) {
                    break;
                }
                strings = context.getResources().getStringArray(R.array.voice_command_ac);
                // Only sub-types 1025 and 1030 have their on/off commands extended with the
                // features currently switched on.
                if (subDeviceType == 1025 || subDeviceType == 1030) {
                    // 根据新风、负离子功能补充空调开关指令
                    StringBuilder builder = new StringBuilder();
                    // Each feature whose switch reads as on adds its own slash-separated segment
                    // to the suffix. With both on, both segments are appended in this order.
                    if (ObjectModelPropertyMap.freshAirModeEnable.isOn(device.getDeviceId())) {
                        builder.append("/\u65b0\u98ce/\u667a\u80fd\u7115\u65b0");
                    }
                    if (NEGATIVE_ION.isOn(device.getDeviceId())) {
                        builder.append("/\u8d1f\u79bb\u5b50");
                    }
                    String suffix = builder.toString();
                    // The first two entries are rewritten only if the array has at least two
                    // entries and at least one feature is on. Otherwise the resource text is
                    // returned unchanged.
                    if (strings.length >= 2 && !suffix.isEmpty()) {
                        // The new entries are wrapped in literal double quotes, with the suffix
                        // added to the end of each command.
                        strings[0] = "\"\u6253\u5f00\u7a7a\u8c03" + suffix + "\"";
                        strings[1] = "\"\u5173\u95ed\u7a7a\u8c03" + suffix + "\"";
                    }
                }
                break;
            }
            case 505:
                // Sub-types 434, 409 and 453 each get their own list, and any other sub-type falls
                // back to the plain lamp list.
                if (device.getSubDeviceType() == 434) {
                    strings = context.getResources().getStringArray(R.array.voice_command_sky_pro);
                } else if (device.getSubDeviceType() == 409) {
                    strings = context.getResources().getStringArray(R.array.voice_command_rgbcw);
                } else if (device.getSubDeviceType() == 453) {
                    strings = context.getResources().getStringArray(R.array.voice_command_sound_strip_plus);
                } else {
                    strings = context.getResources().getStringArray(R.array.voice_command_lamp);
                }
                break;
            case 516:
                // Mix-station modules get their own fresh-air list; other devices of this type get
                // the standard one.
                if (ProductManager.isMixStation(device)) { // 混控模块
                    strings = context.getResources().getStringArray(R.array.voice_command_mixstation_fresh_air);
                } else {
                    strings = context.getResources().getStringArray(R.array.voice_command_fresh_air);
                }
                break;
            case 520:
                strings = context.getResources().getStringArray(R.array.voice_command_bath_heater2);
                break;
            case 554:
            case 19999013:
                strings = context.getResources().getStringArray(R.array.voice_command_heater);
                break;
            case 19999012:
                strings = context.getResources().getStringArray(R.array.voice_command_sweeper);
                break;
            // Unlisted device types return the empty array.
            default:
                break;
        }
        return strings;
    }

    public static List<String> getVoiceCommandList(Device device) {
        List<String> stringList = new ArrayList<>();
        String[] strings = getVoiceCommands(device);
        // A non-empty result is a fixed-size list backed by the array, so add or remove throws
        // UnsupportedOperationException. The empty case returns a growable ArrayList.
        if (strings.length > 0) {
            stringList = Arrays.asList(strings);
        }
        return stringList;
    }
}
