/*
 * Provides the icon, name and tag tables for choosing a sub-device type. getDeviceType returns
 * four parallel arrays for a category: images, names, tags and "on" images. Entries at the same
 * index describe one choice. For the switch category it works on copies and, depending on
 * deviceType, swaps the "other" icon or drops the ventilator entry. It does this with
 * getIndexForArray and deleteArray.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.R;

/**
 * 子设备图片显示工具
 */
public class SubDeviceTypeUtils {

    /**
     * These are the category selectors for getDeviceType's type argument.
     */
    public final static int SENSOR_TYPE = 1;

    public final static int SOCKET_TYPE = 2;

    public final static int SWITCH_TYPE = 3;

    /**
     * The Wifi tables are 21 entries long and index-aligned with WifiTypeOnImgs, WifiTypeName and
     * WifiDeviceTag. Reordering one means reordering all four.
     */
    private static int[] WifiTypeImgs = {
            R.drawable.panel_icon_tablelamp,
            R.drawable.socket_icon_nightlight, R.drawable.panel_icon_floorlamp,
            R.drawable.socket_icon_kettle, R.drawable.socket_icon_waterdispenser,
            R.drawable.socket_icon_fan, R.drawable.socket_icon_ventilator,
            R.drawable.socket_icon_mosquitocoils, R.drawable.socket_icon_humidifier,
            R.drawable.socket_icon_airpurifier, R.drawable.socket_icon_tv,
            R.drawable.socket_icon_airconditioning, R.drawable.socket_icon_projector,
            R.drawable.socket_icon_sound, R.drawable.socket_icon_electricheater,
            R.drawable.socket_icon_waterheater, R.drawable.socket_icon_eggboiler,
            R.drawable.socket_icon_ricecooker, R.drawable.socket_icon_electricblanket,
            R.drawable.panel_icon_lightbox, R.drawable.socket_icon_other
    };

    private static int[] WifiTypeOnImgs = {
            R.drawable.panel_icon_tablelamp_y,
            R.drawable.socket_icon_nightlight_y, R.drawable.panel_icon_floorlamp1_y,
            R.drawable.socket_icon_kettle_y, R.drawable.socket_icon_waterdispenser_y,
            R.drawable.socket_icon_fan_y, R.drawable.socket_icon_ventilator_y,
            R.drawable.socket_icon_mosquitocoils_y, R.drawable.socket_icon_humidifier_y,
            R.drawable.socket_icon_airpurifier_y, R.drawable.socket_icon_tv_y,
            R.drawable.socket_icon_airconditioning_y, R.drawable.socket_icon_projector_y,
            R.drawable.socket_icon_sound_y, R.drawable.socket_icon_electricheater_y,
            R.drawable.socket_icon_waterheater_y, R.drawable.socket_icon_eggboiler_y,
            R.drawable.socket_icon_ricecooker_y, R.drawable.socket_icon_electricblanket_y,
            R.drawable.panel_icon_lightbox_s, R.drawable.socket_icon_other_y
    };

    private static int[] WifiTypeName = {
        R.string.desk_lamp,
        R.string.night_light, R.string.floor_lamp,
        R.string.kettke, R.string.water_dispenser,
        R.string.device_set_ir_repeater_fan, R.string.ventilator_fan,
        R.string.ele_mosquito_repeller, R.string.humidifier,
        R.string.air_cleaner, R.string.device_set_ir_repeater_tv,
        R.string.device_type_AC_5, R.string.device_projector,
        R.string.device_speaker_box, R.string.ele_heater,
        R.string.heater, R.string.egg_cooker,
        R.string.rice_cooker, R.string.ele_blanket,
        R.string.lamp_house,R.string.wifi_other};

    /**
     * The tags are not in ascending order: index 0 maps to 18, index 3 to 1, and the last index to
     * 17.
     */
    private static int[] WifiDeviceTag = {
        18, 19,
        20, 1,
        2, 3,
        4, 5,
        6, 7,
        8, 9,
        10, 11,
        12, 13,
        14, 15,
        16, 21,
        17};

    /**
     * The sensor tables have 10 entries each and have no "on" image array.
     */
    private static int[] SensorTypeImgs = {
            R.drawable.security_facility_icon_motion_sensor, R.drawable.security_facility_icon_active_infrared_intrusion_detectors,
            R.drawable.security_facility_icon_door_sensor, R.drawable.security_facility_icon_smoke_alarm_sensor,
            R.drawable.security_facility_icon_combustible_gas_sensor, R.drawable.security_facility_icon_flooding_detect_sensor,
            R.drawable.security_facility_icon_danger_button, R.drawable.security_facility_icon_plug_in_card_fetch,
            R.drawable.security_facility_icon_else,R.drawable.security_facility_icon_temporary_use
    };

    private static int[] SensorTypeName = {
        R.string.device_add_human_body_sensor, R.string.infrared_fence,
        R.string.device_add_magnetometer,
        R.string.device_add_smoke_sensor, R.string.device_add_flammable_gas_sensor, R.string.device_add_flooding_detector,
        R.string.device_add_emergency_button, R.string.electric_use,
        R.string.other_use,R.string.no_use
    };

    /**
     * The last two entries carry negative tags, -1 and -2.
     */
    private static int[] SensorDeviceTag = {
        26, 95, 46,
        27, 25, 54,
        56, 96,
        -1, -2,
    };

    /**
     * The Zigbee tables have 12 entries. getDeviceType finds panel_icon_ventilator (index 9) and
     * panel_icon_other (index 11) by value, not by fixed index.
     */
    private static int[] ZigbeeTypeImgs = {
            R.drawable.panel_icon_chandelier, R.drawable.panel_icon_ceilinglight,
            R.drawable.panel_icon_walllamp, R.drawable.panel_icon_downlight,
            R.drawable.panel_icon_floorlamp, R.drawable.panel_icon_spotlight,
            R.drawable.icon_floorlamp, R.drawable.panel_icon_lantern,
            R.drawable.panel_icon_tablelamp, R.drawable.panel_icon_ventilator,
            R.drawable.panel_icon_lightbox,
            R.drawable.panel_icon_other
    };

    private static int[] ZigbeeOnTypeImgs = {
            R.drawable.panel_icon_chandelier_y, R.drawable.panel_icon_ceilinglight_y,
            R.drawable.panel_icon_walllamp_y, R.drawable.panel_icon_downlight_y,
            R.drawable.panel_icon_floorlamp1_y, R.drawable.panel_icon_spotlight_y,
            R.drawable.panel_icon_floorlamp_y, R.drawable.panel_icon_lantern_y,
            R.drawable.panel_icon_tablelamp_y, R.drawable.socket_icon_ventilator_y,
            R.drawable.panel_icon_lightbox_s, R.drawable.panel_icon_other_y
    };

    /**
     * The last two tags are swapped relative to position: index 10 holds 12 and index 11 holds 11.
     */
    private static int[] ZigbeeDeviceTag = {
        1,
            2, 3,
            4, 5,
            6, 7,
            8, 9,
            10, 12,
            11,
    };

    private static int[] ZigbeeTypeName = {
        R.string.pendent_lamp, R.string.ceiling_lamp,
        R.string.wall_lamp, R.string.tube_lamp,
        R.string.floor_lamp, R.string.spotlight,
        R.string.ground_light, R.string.coloured_light,
        R.string.desk_lamp, R.string.ventilator_fan,
        R.string.lamp_house, R.string.zigbee_other
    };

    /**
     * Returns an int[4][] whose rows are images, names, tags and "on" images. The sensor category
     * leaves row 3 null, and an unknown type returns four null rows.
     */
    public static int[][]  getDeviceType(int deviceType,int type){
        int[][] itemTypetemp = new int[4][];
        if(type == SubDeviceTypeUtils.SENSOR_TYPE){
            itemTypetemp[0] = SensorTypeImgs;
            itemTypetemp[1] = SensorTypeName;
            itemTypetemp[2] = SensorDeviceTag;
        }else if(type == SubDeviceTypeUtils.SOCKET_TYPE){
            // These rows are the static arrays themselves, so writing into a returned row changes
            // every later result.
            itemTypetemp[0] = WifiTypeImgs;
            itemTypetemp[1] = WifiTypeName;
            itemTypetemp[2] = WifiDeviceTag;
            itemTypetemp[3] = WifiTypeOnImgs;
        }else if(type == SubDeviceTypeUtils.SWITCH_TYPE){
            int[] ZigbeeTypeImgsCopy = ZigbeeTypeImgs.clone();//deleteArray会修改传入的数组，先拷贝以免改变ZigbeeTypeImgs...本身的值
            int[] ZigbeeTypeNameCopy = ZigbeeTypeName.clone();
            int[] ZigbeeDeviceTagCopy = ZigbeeDeviceTag.clone();
            int[] ZigbeeOnTypeImgsCopy= ZigbeeOnTypeImgs.clone();
            // For deviceType 10 the "other" icons at index 11 are replaced in the copies. The
            // originals are searched, which works because the copies share their layout.
            if(deviceType == 10) {
                int index = getIndexForArray(R.drawable.panel_icon_other, ZigbeeTypeImgs);
                if (index != -1) {
                    ZigbeeTypeImgsCopy[index] = R.drawable.home_icon_relay;
                }

                int index2 = getIndexForArray(R.drawable.panel_icon_other_y, ZigbeeOnTypeImgs);
                if (index2 != -1) {
                    ZigbeeOnTypeImgsCopy[index2] = R.drawable.home_icon_relay_on;
                }
            }

            //这些设备类型不显示排气扇
            if(deviceType == 0 || deviceType == 19
                    || deviceType == 38 || deviceType == 10){
                // The ventilator index (9) is removed from all four copies so they stay aligned.
                // For example, deviceType 19 gives 11 entries with tags 1 to 9, then 12, then 11.
                // For deviceType 10 the swapped relay entry moves from index 11 to 10.
                int index = getIndexForArray(R.drawable.panel_icon_ventilator, ZigbeeTypeImgs);
                if (index != -1) {
                    try{
                        ZigbeeTypeImgsCopy = deleteArray(index, ZigbeeTypeImgsCopy);
                        ZigbeeTypeNameCopy = deleteArray(index, ZigbeeTypeNameCopy);
                        ZigbeeDeviceTagCopy = deleteArray(index, ZigbeeDeviceTagCopy);
                        ZigbeeOnTypeImgsCopy = deleteArray(index, ZigbeeOnTypeImgsCopy);
                    }catch (Exception e){
                    }
                }
            }

            itemTypetemp[0] = ZigbeeTypeImgsCopy;
            itemTypetemp[1] = ZigbeeTypeNameCopy;
            itemTypetemp[2] = ZigbeeDeviceTagCopy;
            itemTypetemp[3] = ZigbeeOnTypeImgsCopy;
        }
        return itemTypetemp;
    }

    /**
     * Linear search returning the first matching index. A missing key or a null array gives -1.
     */
    private static int getIndexForArray(int key,int[] arr){
        if(arr != null){
            int len = arr.length;
            for(int i=0;i<len;i++){
                if(arr[i] == key){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Shifts every element after index one place left inside arr itself, then copies the first
     * length-1 elements into a new array. For example, [a,b,c,d] with index 1 leaves arr as
     * [a,c,d,d] and returns [a,c,d]. An empty arr throws NegativeArraySizeException.
     */
    public static int[] deleteArray(int index,int[] arr){
        int[] arrNew = new int[arr.length - 1];
        for (int i = index; i < arr.length - 1; i++) //从要删除的位置开始，后面的元素依次前移一位
        {
            arr[i] = arr[i + 1];
        }
        System.arraycopy(arr, 0, arrNew, 0, arrNew.length);//复制前length-1个元素到新数组
        return arrNew;
    }
}
