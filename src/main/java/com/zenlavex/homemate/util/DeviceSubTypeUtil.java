/*
 * Maps light, fan, panel and security sub-types between numeric ids, string names or codes, and
 * the icon and name resources shown on pages. Most tables are parallel arrays read by position, so
 * entry i of SUB_TYPE_IDS, SUB_TYPE_NAMES, SUB_TYPE_CODES, HOME_NAMES, HOME_ICONS and
 * LINKAGE_ICONS describes one sub-type. resolveSubDeviceType and resolveSubDeviceTypeByProduct
 * read a device's appliancesType property and turn it into an id through getSubTypeIdByName, while
 * getSubTypeName goes the other way, both choosing the code or name table by one gateway and model
 * test. buildCategoryArrays assembles the per-page icon, name and id arrays, trimming some entries
 * for certain device types.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;

public class DeviceSubTypeUtil {
    /**
     * Compared case-insensitively by isNotSetValue, so the "NotSet" strings in the tables below
     * also match it.
     */
    private static final String NOT_SET_VALUE = "notSet";

    public class CurtainType {
        public static final String SPLIT_CURTAIN = "SplitCurtain";//分体式
        public static final String ROLLER_CURTAIN = "RollerCurtain";//罗马帘
        public static final String SCREEN_CURTAIN = "ScreenCurtain";//屏风帘
        public static final String ROLLER_GATE = "RollerGate";//卷闸
        public static final String PUSH_WINDOW = "PushWindow";//推窗
        public static final String OTHER = "other";//其它

    }

    //窗帘风格
    public class CurtainStyle {
        /**
         * Same string as CurtainType.ROLLER_CURTAIN, so the bare value alone does not tell a
         * curtain type from a curtain style.
         */
        public static final String ROLLER_CURTAIN = "RollerCurtain";//卷帘
        public static final String BLIND_CURTAIN = "BlindCurtain";//百叶帘
        public static final String ZEBRA_CURTAIN = "ZebraCurtain";//斑马帘
        public static final String SHANGRI_LA_CURTAIN = "ShangriLaCurtain";//香格里拉帘
    }

    //主界面
    public static final int TYPE_SECURITY = 1;
    //界面
    public static final int TYPE_PANEL = 2;
    //设备添加页
    public static final int TYPE_HOME = 3;
    //备份继电器的界面
    public static final int TYPE_HOME_RELAY = 4;
    //联动添加页
    public static final int TYPE_LINKAGE = 5;

    /**
     * 开关分类
     */
    public static final int CATEGORY_LIGHT = 0;

    /**
     * Returned by getSwitchCategory and getLightCategory for fan ids, and named "fan" by
     * getCategoryName.
     */
    public static final int CATEGORY_FAN = 1;

    /**
     * Fallback for any id the two category methods do not list; getCategoryName names it "switch",
     * as it does any unknown category.
     */
    public static final int CATEGORY_SWITCH = 2;

    /**
     * Panel table, parallel to PANEL_NAMES and PANEL_TYPE_IDS: all three hold 28 entries and are
     * matched by position. For TYPE_PANEL, buildCategoryArrays hands out this array itself, not a
     * copy, both as the icons and as the on-icons.
     */
    private static int[] PANEL_ICONS = new int[]{
            R.drawable.panel_icon_tablelamp_on,// 0
            R.drawable.socket_icon_nightlamp_on,// 1
            R.drawable.panel_icon_floorlamp_on,// 2
            R.drawable.icon_magiclights_on,// 3
            R.drawable.panel_icon_lantern_on,// 4
            R.drawable.panel_icon_lightbox_on,// 5
            R.drawable.socket_icon_christmastree_on,// 6

            R.drawable.home_icon_fan_on,// 7 风扇
            R.drawable.home_socket_icon_ceilingfan_on,// 8 吊扇

            R.drawable.panel_icon_ventilator_on,// 9 换气扇

            R.drawable.socket_icon_kettle_on,//10.电水壶
            R.drawable.socket_icon_waterdispenser_on,//11.饮水机
            R.drawable.socket_icon_mosquitocoils_on,//12.电蚊香
            R.drawable.home_icon_humidifier_on,//13.加湿器
            R.drawable.socket_icon_airpurifier_on,//14.空气清新机
            R.drawable.linkage_list_tv_on,//15.电视机
            R.drawable.home_icon_air_condition_on,//16.空调
            R.drawable.home_icon_projector_on,//17.投影仪
            R.drawable.home_icon_sound_on,//18.音响
            R.drawable.socket_icon_electricheater_on,//19.取暖器
            R.drawable.home_icon_waterheater_on,//20.热水器
            R.drawable.socket_icon_eggboiler_on,//21.煮蛋器
            R.drawable.socket_icon_ricecooker_on,//22.电饭煲
            R.drawable.socket_icon_electricblanket_on,//23.电热毯
            R.drawable.socket_icon_sprinklers_on,//24.喷淋器
            R.drawable.socket_icon_petfeeder_on,//25.宠物喂食器
            R.drawable.socket_icon_valve_on,//26.阀门
            R.drawable.home_icon_outlet_on,//27.其他设备（zigbee）
    };

    /**
     * String resource for the PANEL_ICONS entry at the same position; entries from 11 onward carry
     * no index comment but keep the same order.
     */
    private static int[] PANEL_NAMES = new int[]{
            R.string.desk_lamp,// 0
            R.string.night_light,// 1
            R.string.floor_lamp,// 2
            R.string.led_strip,// 3
            R.string.coloured_light,// 4
            R.string.lamp_house,// 5
            R.string.christmas_tree,// 6
            R.string.device_set_ir_repeater_fan,// 7
            R.string.ceiling_fan,// 8
            R.string.ventilator_fan,// 9
            R.string.kettke,// 10
            R.string.water_dispenser,
            R.string.ele_mosquito_repeller,
            R.string.humidifier,
            R.string.air_cleaner,
            R.string.device_set_ir_repeater_tv,
            R.string.device_type_AC_5,
            R.string.device_projector,
            R.string.device_speaker_box,
            R.string.ele_heater,
            R.string.heater,
            R.string.egg_cooker,
            R.string.rice_cooker,
            R.string.ele_blanket,
            R.string.sprinkler,
            R.string.pet_feeder,
            R.string.valve,
            R.string.wifi_other,
    };

    /**
     * Numeric type for each panel entry by position. The first seven (18, 19, 20, 22, 23, 21, 25)
     * are exactly the ids getSwitchCategory calls light, and the next three (3, 24, 4) the ids it
     * calls fan; the rest fall to switch. Example: position 3, the led strip, carries 22, which is
     * light.
     */
    private static int[] PANEL_TYPE_IDS = new int[]{
            18,
            19,
            20,
            22,
            23,
            21,
            25,

            3,
            24,
            4,
            1,
            2,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            26,
            27,
            28,
            17,
    };

    /**
     * On-icons for the device add page, parallel to HOME_NAMES and SUB_TYPE_IDS, 20 entries each.
     * buildCategoryArrays finds the entries to drop by icon value, so each icon appears once here;
     * a repeated icon would leave its later copies in place.
     */
    private static int[] HOME_ICONS = new int[]{
            R.drawable.home_icon_lamp_on,//0.普通灯泡
            R.drawable.panel_icon_chandelier_on,//1.吊灯
            R.drawable.panel_icon_ceilinglight_on,//2.吸顶灯
            R.drawable.home_icon_wlllamp_on,//3.壁灯
            R.drawable.panel_icon_downlight_on,//4.筒灯
            R.drawable.panel_icon_floorlamp_on,//5.落地灯
            R.drawable.panel_icon_spotlight_on,//6.射灯

            R.drawable.home_icon_lamp_pt_on,//7.球泡灯
            R.drawable.icon_grille_light_on,//8.格栅灯
            R.drawable.icon_flood_light_on,//9.泛光灯
            R.drawable.panel_icon_floorlamp2_on,//10.地脚灯
            R.drawable.panel_icon_tablelamp_on,//11.台灯
            R.drawable.panel_icon_lantern_on,//12.氛围灯
            R.drawable.icon_magiclights_on,//13.魔幻灯
            R.drawable.panel_icon_lightbox_on,//14.发光灯箱
            R.drawable.icon_porchlight_on,//15.门罗灯

            R.drawable.home_socket_icon_ceilingfan_on,//16.吊扇
            R.drawable.panel_icon_ventilator_on,//17.排气扇
            R.drawable.socket_icon_sprinklers_on,//18.喷淋器
            R.drawable.home_icon_other_on,//19.其他设备(zigbee)
    };

    /**
     * Linkage page icons in the same order and length as HOME_ICONS. The plain lamp icon sits at
     * both 0 and 7; the TYPE_LINKAGE branch trims nothing, so the repeat does not affect any
     * lookup.
     */
    private static int[] LINKAGE_ICONS = new int[]{
            R.drawable.home_icon_lamp_svg,//0.普通灯
            R.drawable.linkage_icon_chandelier_on,//1.吊灯
            R.drawable.linkage_icon_ceilinglight_on,//2.吸顶灯
            R.drawable.linkage_icon_wlllamp_on,//3.壁灯
            R.drawable.linkage_icon_downlight_on,//4.筒灯
            R.drawable.linkage_icon_floorlamp_on,//5.落地灯
            R.drawable.linkage_icon_spotlight_on,//6.射灯

            R.drawable.home_icon_lamp_svg,//7.球泡灯
            R.drawable.linkage_grille_light_on,//8.格栅灯
            R.drawable.linkage_flood_light_on,//9.泛光灯
            R.drawable.linkage_icon_floorlamp2_on,//10.地脚灯
            R.drawable.linkage_icon_tablelamp_on,//11.台灯
            R.drawable.linkage_icon_lantern_on,//12.氛围灯
            R.drawable.linkage_magiclights_on,//13.魔幻灯
            R.drawable.linkage_icon_lightbox_on,//14.发光灯箱
            R.drawable.linkage_porchlight_on,//15.门罗灯

            R.drawable.linkage_socket_icon_ceilingfan_on,//16.吊扇
            R.drawable.linkage_icon_ventilator_on,//17.排气扇
            R.drawable.linkage_icon_sprinklers_on,//18.喷淋器
            R.drawable.linkage_icon_other_on,//19.其他设备(zigbee)
    };

    /**
     * Numeric sub-type id at each position, the shared key for the parallel name, code, icon and
     * string tables. Ids are not in position order (position 7 holds 30, position 17 holds 10), so
     * an id must be looked up, never used as an index. Example: "VentFan" is at position 17 of
     * SUB_TYPE_CODES and resolves to 10.
     */
    private static int[] SUB_TYPE_IDS = new int[]{
            0,//无小类（主界面）
            1,//吊灯
            2,//吸顶灯
            3,//壁灯
            4,//筒灯
            5,//落地灯
            6,//射灯

            30,//球泡灯（添加页）
            31,//格栅灯（添加页）
            32,//泛光灯（添加页）
            7,//地脚灯
            9,//台灯
            8,//彩灯
            13,//小夜灯
            12,//发光灯箱
            29,//门罗灯（添加页）
            24,//吊扇
            10,//排风扇
            26,//喷淋器
            11//其他设备(zigbee)
    };

    /**
     * 安防
     */
    //安防
    private static int[] SECURITY_ICONS = new int[]{
            R.drawable.security_icon_live_probe_on,//人体传感器
            R.drawable.security_facility_icon_active_infrared_intrusion_detectors_on,//红外传感器
            R.drawable.security_facility_icon_door_sensor_on,//门窗传感器
            R.drawable.security_facility_icon_smoke_alarm_sensor_on,//烟雾传感器
            R.drawable.security_facility_icon_combustible_gas_sensor_on,//可燃气体传感器
            R.drawable.security_facility_icon_flooding_detect_sensor_on,//水浸传感器
            R.drawable.security_facility_icon_danger_button_on,//紧急按钮
            R.drawable.security_facility_icon_plug_in_card_fetch_on,//用电取电器
            R.drawable.security_facility_icon_else_on,//其它
            R.drawable.security_facility_icon_temporary_use_on,//暂时没用
    };

    /**
     * Name resources parallel to SECURITY_ICONS and SECURITY_TYPE_IDS, ten entries each;
     * TYPE_SECURITY returns these arrays themselves with no on-icon array.
     */
    private static int[] SECURITY_NAMES = new int[]{
            R.string.device_add_human_body_sensor,
            R.string.infrared_fence,
            R.string.device_add_magnetometer,
            R.string.device_add_smoke_sensor,
            R.string.device_add_flammable_gas_sensor,
            R.string.device_add_flooding_detector,
            R.string.device_add_emergency_button,
            R.string.electric_use,
            R.string.other_use,
            R.string.no_use,
    };
    /**
     * Device type at each security position; the last two entries are negative, outside the
     * positive ids of the other tables.
     */
    private static int[] SECURITY_TYPE_IDS = new int[]{
            26,
            95,
            46,
            27,//smokesensor
            25,//gaslaekage
            54,//Flood
            56,//SOS
            96,// 用电取电器
            -1, //其它
            -2, //暂时没用
    };

    /**
     * 添加设备页面
     */
    private static int[] HOME_NAMES = new int[]{R.string.ordinary_lamp,// 普通灯
            R.string.pendent_lamp,// 吊灯
            R.string.ceiling_lamp,// 吸顶灯
            R.string.wall_lamp,// 壁灯
            R.string.tube_lamp,// 筒灯
            R.string.floor_lamp,
            R.string.spotlight,// 射灯
            R.string.bulb_light,
            R.string.grille_light,
            R.string.flood_light,// 泛光灯
            R.string.ground_light,
            R.string.desk_lamp,
            R.string.coloured_light,
            R.string.led_strip,
            R.string.lamp_house,// 发光灯箱
            R.string.porch_light,
            R.string.ceiling_fan,// 吊扇
            R.string.ventilator_fan,// 排气扇
            R.string.sprinkler,
            R.string.zigbee_other
    };

    /**
     * 子类名
     */
    public static String[] SUB_TYPE_NAMES = new String[]{
            "NotSet",//无小类（主界面）
            "SuspensionLamp",//吊灯
            "CeilingLamp",//吸顶灯
            "WallLamp",//壁灯
            "Downlight",//筒灯
            "FloorLamp",//落地灯
            "Spotlight",//射灯
            "BulbLamp",//球泡灯（添加页）
            "GrilleLamp",//格栅灯（添加页）
            "FloodLights",//泛光灯（添加页）
            "UndergroundLamp",//地脚灯
            "TableLamp",//台灯
            "ColoredLamp",//彩灯
            "LEDstrips",//小夜灯
            "LightBox",//发光灯箱
            "Porchlight",//门罗灯（添加页）PorchLight
            "Ceilingfan",//吊扇 CeilingFan
            "Exhaustfan",//排气扇 VentFan
            "Sprinkler",//喷淋器
            "Other",//Zigbee 添加的其他设备
    };


    /**
     * Category is light
     */
    public static String[] LAMP_SUB_TYPE_NAMES = new String[]{
            "SuspensionLamp",//吊灯
            "CeilingLamp",//吸顶灯
            "WallLamp",//壁灯
            "Downlight",//筒灯
            "FloorLamp",//落地灯
            "Spotlight",//射灯
            "BulbLamp",//球泡灯（添加页）
            "GrilleLamp",//格栅灯（添加页）
            "FloodLights",//泛光灯（添加页）
            "UndergroundLamp",//地脚灯
            "TableLamp",//台灯
            "ColoredLamp",//彩灯
            "LEDstrips",//小夜灯
            "LightBox",//发光灯箱
            "Porchlight",//门罗灯（添加页）
            "Other",//Zigbee 添加的其他设备
            "NotSet",//无小类（主界面）
    };


    /**
     * Category is fan
     */
    public static String[] FAN_SUB_TYPE_NAMES = new String[]{
            "Ceilingfan",//吊扇
            "Exhaustfan",//排气扇
            "Sprinkler",//喷淋器
            "Other",//Zigbee 添加的其他设备
    };


    /**
     * 子类代码
     */
    public static String[] SUB_TYPE_CODES = new String[]{
            "NotSet",//0无小类（主界面）
            "SuspensionLamp",//1吊灯
            "Ceiling",//2吸顶灯
            "WallLamp",//3壁灯
            "Downlight",//4筒灯
            "FloorLamp",//5落地灯
            "Spotlight",//6射灯
            "BulbLight",//7球泡灯（添加页）
            "GrilleLight",//8格栅灯（添加页）
            "FloodLight",//9泛光灯（添加页）
            "UndergroupLamp",//10地脚灯
            "TableLamp",//11台灯
            "ColoredLamp",//12彩灯
            "LEDStrip",//13小夜灯
            "LightBox",//14发光灯箱
            "PorchLight",//15门罗灯（添加页）
            "CeilingFan",//16吊扇 CeilingFan
            "VentFan",//17排气扇 VentFan
            "WaterSprinkler",//18喷淋器
            "other",//19Zigbee 添加的其他设备
    };

    /**
     * 根据小类名获取子类权值
     * 小类名可能是代码可能是小类的名称
     */
    public static int getSubTypeIdByName(Device device, String subTypeStr) {
        // Zero is both the NotSet id and the result for no match, a null string or an unknown one.
        int subType = 0;
        int[] subTypes = DeviceSubTypeUtil.SUB_TYPE_IDS;
        // Devices passing this gateway or model test store sub-types as the codes of
        // SUB_TYPE_CODES; getSubTypeName applies the same test, so the two methods stay inverse
        // for one device. device is dereferenced and must be non-null.
        if (ProductManager.getInstance().isFlag1088Gateway(device.getUid()) || ProductManager.getInstance().isModelTypeInList(device)) {
            String[] subTypeNames = DeviceSubTypeUtil.SUB_TYPE_CODES;
            for (int i = 0; i < subTypeNames.length; i++) {
                if (subTypeNames[i].equals(subTypeStr)) {
                    subType = subTypes[i];
                    break;
                }
            }
            // Index 0 of both tables is NotSet with id 0, so zero here means NotSet or no code
            // match; the second pass accepts display names, so "CeilingLamp" still resolves to 2
            // although its code is "Ceiling".
            if (subType == 0) {//如果没有找到 说明传的可能是小类名称依然还需要兼容
                for (int i = 0; i < SUB_TYPE_NAMES.length; i++) {
                    if (SUB_TYPE_NAMES[i].equals(subTypeStr)) {
                        // Keeps the read inside SUB_TYPE_IDS should the name table ever be longer
                        // than the id table.
                        if (i < subTypes.length) {
                            subType = subTypes[i];
                            break;
                        }
                    }
                }
            }
        } else {
            // Other devices match display names only: "CeilingLamp" gives 2, while the code
            // "Ceiling" finds nothing and gives 0.
            String[] subTypeNames = DeviceSubTypeUtil.SUB_TYPE_NAMES;
            for (int i = 0; i < subTypeNames.length; i++) {
                if (subTypeNames[i].equals(subTypeStr)) {
                    if (i < subTypes.length) {
                        subType = subTypes[i];
                        break;
                    }
                }
            }
        }
        return subType;
    }

    /**
     * 获取分类对应的图标、名称、权值数组
     */
    public static int[][] getCategoryArrays(int deviceType, int category) {
        // Passing -1 as the extra sub-type means it never equals 0x193, so the 0x12C clause of the
        // TYPE_HOME trimming cannot apply through this path.
        return buildCategoryArrays(deviceType, -1, category);
    }

    /**
     * The light's arrays for its settings page, in the order the page reads them: the sub-type
     * names (string ids, matched against the device name), the sub-type ids, and the icons, all
     * matched by position, from the given category's arrays (see buildCategoryArrays).
     */
    public static int[][] getLightIconIds(int deviceType, int category) {
        int[][] arrays = getCategoryArrays(deviceType, category);
        // Takes slots 1, 2 and 0 of buildCategoryArrays and drops slot 3, the on-icons. For a
        // category no branch matches, all three entries are null.
        return new int[][]{arrays[1], arrays[2], arrays[0]};
    }

    /**
     * buildCategoryArrays
     *
     * @param category   主界面(security), 面板(panel), 配件添加页(home)
     */
    public static int[][] buildCategoryArrays(int deviceType, int foxbeeSubType, int category) {
        // The result always has four slots, aligned by position: 0 icons, 1 name resources, 2 ids,
        // 3 on-icons. All stay null for a category matched by no branch, and slot 3 stays null for
        // TYPE_SECURITY.
        int[][] arrays = null;
        int[] icons = null;
        int[] names = null;
        int[] ids = null;
        int[] iconsOn = null;
        // TYPE_SECURITY and TYPE_PANEL return the static tables uncloned, so a caller writing into
        // the result changes what later calls receive.
        if (category == TYPE_SECURITY) {//安防
            icons = SECURITY_ICONS;
            names = SECURITY_NAMES;
            ids = SECURITY_TYPE_IDS;
        } else if (category == DeviceSubTypeUtil.TYPE_PANEL) {//面板
            icons = PANEL_ICONS;
            names = PANEL_NAMES;
            ids = PANEL_TYPE_IDS;
            iconsOn = icons;
        } else if (category == TYPE_LINKAGE) {// 联动添加设备
            // Cloned, so callers may edit the result without touching the shared tables; nothing
            // is trimmed in this branch.
            icons = LINKAGE_ICONS.clone();
            names = HOME_NAMES.clone();
            ids = SUB_TYPE_IDS.clone();
            iconsOn = LINKAGE_ICONS.clone();
        } else if (category == DeviceSubTypeUtil.TYPE_HOME) {//家居
            // Clones are required here: the icon swaps write into these arrays, and removeIndex
            // shifts its argument in place before copying, either of which would otherwise alter
            // the static tables for every later call.
            icons = HOME_ICONS.clone();
            names = HOME_NAMES.clone();
            ids = SUB_TYPE_IDS.clone();
            iconsOn = HOME_ICONS.clone();
            // 这些设备类型：将“其他”图标换成灯，并去掉吊扇、排气扇、喷淋器、门罗灯
            if (deviceType == 0
                    || deviceType == 0x26
                    || deviceType == 0x13
                    || deviceType == 0x1F6
                    || deviceType == 0x1F7
                    || deviceType == 0x1F8
                    || (deviceType == 0x12C && foxbeeSubType == 0x193)) {
                // The other-device slot takes the plain lamp icon, which already sits at position
                // 0, so after the swap the lamp icon appears twice and indexOf for it would return
                // 0.
                int indexAntherOn = indexOf(R.drawable.home_icon_other_on, icons);
                if (indexAntherOn != -1) {
                    icons[indexAntherOn] = R.drawable.home_icon_lamp_on;
                }
                indexAntherOn = indexOf(R.drawable.home_icon_other_on, iconsOn);
                if (indexAntherOn != -1) {
                    iconsOn[indexAntherOn] = R.drawable.home_icon_lamp_on;
                }
                //去掉吊扇、抽气扇、喷淋器、门罗灯
                int indexCelingFanOn = indexOf(R.drawable.home_socket_icon_ceilingfan_on, icons);
                // Each removal finds a position in icons and drops that same position from all
                // four arrays, keeping them aligned; positions shift, so each icon is searched
                // afresh. Trace on 20 entries: ceiling fan at 16 goes (19 left), ventilator moves
                // to 16 and goes (18), sprinkler moves to 16 and goes (17), porch light at 15
                // goes, leaving 16.
                if (indexCelingFanOn != -1) {
                    try {
                        icons = removeIndex(indexCelingFanOn, icons);
                        names = removeIndex(indexCelingFanOn, names);
                        ids = removeIndex(indexCelingFanOn, ids);
                        iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                    } catch (Exception e) {
                    }
                }

                // Searched again in the shortened array, where the ventilator has moved from 17 to
                // 16.
                indexCelingFanOn = indexOf(R.drawable.panel_icon_ventilator_on, icons);
                if (indexCelingFanOn != -1) {
                    try {
                        icons = removeIndex(indexCelingFanOn, icons);
                        names = removeIndex(indexCelingFanOn, names);
                        ids = removeIndex(indexCelingFanOn, ids);
                        iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                    } catch (Exception e) {
                    }
                }

                indexCelingFanOn = indexOf(R.drawable.socket_icon_sprinklers_on, icons);
                if (indexCelingFanOn != -1) {
                    try {
                        icons = removeIndex(indexCelingFanOn, icons);
                        names = removeIndex(indexCelingFanOn, names);
                        ids = removeIndex(indexCelingFanOn, ids);
                        iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                    } catch (Exception e) {
                    }
                }

                // The porch light is removed only in this branch; the relay branch keeps it.
                indexCelingFanOn = indexOf(R.drawable.icon_porchlight_on, icons);
                if (indexCelingFanOn != -1) {
                    try {
                        icons = removeIndex(indexCelingFanOn, icons);
                        names = removeIndex(indexCelingFanOn, names);
                        ids = removeIndex(indexCelingFanOn, ids);
                        iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (DeviceSubTypeUtil.TYPE_HOME_RELAY == category) {//家居备份
            // 备份继电器：去掉吊扇、排气扇、喷淋器；设备类型为10时“其他”图标换成继电器图标
            icons = HOME_ICONS.clone();
            names = HOME_NAMES.clone();
            ids = SUB_TYPE_IDS.clone();
            iconsOn = HOME_ICONS.clone();
            // Type 0xA swaps the other-device icon for the relay icon first; the lamp swap at the
            // end then finds no other-device icon, so the relay icon stays. For every other type
            // that slot ends up with the lamp icon.
            if (deviceType == 0xA) {
                int indexAntherOn = indexOf(R.drawable.home_icon_other_on, icons);
                if (indexAntherOn != -1) {
                    icons[indexAntherOn] = R.drawable.home_icon_relay_on;
                }
                indexAntherOn = indexOf(R.drawable.home_icon_other_on, iconsOn);
                if (indexAntherOn != -1) {
                    iconsOn[indexAntherOn] = R.drawable.home_icon_relay_on;
                }
            }

            //去掉吊扇、抽气扇、喷淋器
            int indexCelingFanOn = indexOf(R.drawable.home_socket_icon_ceilingfan_on, icons);
            // Same three removals as the home branch, leaving 17 entries with the porch light
            // kept; a failure is printed and the next removal still runs.
            if (indexCelingFanOn != -1) {
                try {
                    icons = removeIndex(indexCelingFanOn, icons);
                    names = removeIndex(indexCelingFanOn, names);
                    ids = removeIndex(indexCelingFanOn, ids);
                    iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            indexCelingFanOn = indexOf(R.drawable.panel_icon_ventilator_on, icons);
            if (indexCelingFanOn != -1) {
                try {
                    icons = removeIndex(indexCelingFanOn, icons);
                    names = removeIndex(indexCelingFanOn, names);
                    ids = removeIndex(indexCelingFanOn, ids);
                    iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            indexCelingFanOn = indexOf(R.drawable.socket_icon_sprinklers_on, icons);
            if (indexCelingFanOn != -1) {
                try {
                    icons = removeIndex(indexCelingFanOn, icons);
                    names = removeIndex(indexCelingFanOn, names);
                    ids = removeIndex(indexCelingFanOn, ids);
                    iconsOn = removeIndex(indexCelingFanOn, iconsOn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int indexAntherOn = indexOf(R.drawable.home_icon_other_on, icons);
            if (indexAntherOn != -1) {
                icons[indexAntherOn] = R.drawable.home_icon_lamp_on;
            }
            indexAntherOn = indexOf(R.drawable.home_icon_other_on, iconsOn);
            if (indexAntherOn != -1) {
                iconsOn[indexAntherOn] = R.drawable.home_icon_lamp_on;
            }
        }
        arrays = new int[4][];
        arrays[0] = icons;
        arrays[1] = names;
        arrays[2] = ids;
        arrays[3] = iconsOn;
        return arrays;
    }

    /**
     * Maps CATEGORY_LIGHT to "light" and CATEGORY_FAN to "fan"; CATEGORY_SWITCH and any other
     * value give "switch".
     */
    public static String getCategoryName(int category) {
        String categoryName = "switch";
        switch (category) {
            case CATEGORY_LIGHT:
                categoryName = "light";
                break;
            case CATEGORY_FAN:
                categoryName = "fan";
                break;
            default:
                break;
        }
        return categoryName;
    }

    /**
     * Position of the first element equal to val, or -1 when srcs is null or lacks it;
     * buildCategoryArrays relies on getting the first match.
     */
    private static int indexOf(int val, int[] srcs) {
        if (srcs != null) {
            for (int i = 0, len = srcs.length; i < len; i++) {
                if (srcs[i] == val) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search from the end, giving the last match; -1 for a null array or an absent value.
     */
    public static int lastIndexOf(int val, int[] srcs) {
        if (srcs != null) {
            for (int i = srcs.length - 1; i >= 0; i--) {
                if (srcs[i] == val) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a new array one shorter without the element at index, but first shifts the later
     * elements down inside the argument itself, leaving its last value repeated. Example: [5, 6,
     * 7] with index 1 leaves the argument as [5, 7, 7] and returns [5, 7]. An empty array throws
     * NegativeArraySizeException; an index at or past the last position drops only the last
     * element.
     */
    public static int[] removeIndex(int index, int[] array) {
        int arrayIndex = array.length - 1;
        int[] newArray = new int[arrayIndex];
        for (int i = index; i < array.length - 1; i++) {
            array[i] = array[i + 1];
        }
        System.arraycopy(array, 0, newArray, 0, newArray.length);
        return newArray;
    }

    /**
     * 获取子类的字符串
     * 兼容获取方式
     */
    public static String getNameForSubType(int subType, String[] srcNames) {
        // The last entry, "Other" or "other" in the two full tables, is the result for an id
        // missing from SUB_TYPE_IDS. srcNames is read at SUB_TYPE_IDS positions, so it must share
        // that order. Example: 10 is at position 17, giving "Exhaustfan" or "VentFan"; 99 gives
        // the last entry.
        String name = srcNames[srcNames.length - 1];
        // The loop does not stop at a match; the ids are unique, so at most one position matches.
        for (int i = 0; i < SUB_TYPE_IDS.length; i++) {
            if (SUB_TYPE_IDS[i] == subType) {
                name = srcNames[i];
            }
        }
        return name;
    }

    /**
     * 获取子类的字符串
     * 兼容获取方式
     */
    public static String getSubTypeName(Device device, int subType) {
        String name = "";
        String[] srcNames = null;
        // Same test as getSubTypeIdByName, so an id converted here reads back to itself there: 2
        // becomes "Ceiling" for matching devices and "CeilingLamp" otherwise.
        if (ProductManager.getInstance().isFlag1088Gateway(device.getUid()) || ProductManager.getInstance().isModelTypeInList(device)) {
            srcNames = SUB_TYPE_CODES;
        } else {
            srcNames = SUB_TYPE_NAMES;
        }
        name = getNameForSubType(subType, srcNames);
        return name;
    }

    /**
     * 获取对应子设备的类型
     */
    public static int resolveSubDeviceType(Device device) {
        // The appliancesType property, looked up by device id, carries the sub-type as a name or
        // code string.
        String subTypeStr = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
        // Outside the type-300 sub-402/403 case, an empty property falls back to the id stored on
        // the device; the zero test returns the same value on both arms.
        boolean otherTypeCondition = !ProductManager.isType300Sub402Or403(device) && TextUtils.isEmpty(subTypeStr);
        if (otherTypeCondition) {
            if (device.getSubDeviceType() == 0) {
                return 0;
            } else
                return device.getSubDeviceType();
        }
        MyLogger.ylog().i("getSubDeviceType: " + device.getDeviceName() + ", " + subTypeStr);
        // Reached for type-300 sub-402/403 devices or any device with a non-empty property; a
        // 402/403 device with an empty property gets 0.
        if (!TextUtils.isEmpty(subTypeStr)) {
            return getSubTypeIdByName(device, subTypeStr);
        }
        return 0;
    }

    /**
     * 获取对应子设备的类型
     */
    public static int resolveSubDeviceTypeByProduct(Device device) {
        /**
         * 兼容原有的方法
         * 1.功能表中存在该功能权值则采用属性
         * 2.否则采用devicetype权值
         */
        if (ProductManager.getInstance().isTypeInRange(device)) {//功能表中查到的
            // For devices in the product's range the property decides; all others return their
            // stored id untouched.
            String subTypeStr = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
            // An empty property becomes "NotSet", which resolves to 0 through index 0 of either
            // lookup table.
            if (TextUtils.isEmpty(subTypeStr)) {
                subTypeStr = "NotSet";
            }
            MyLogger.ylog().i("getSubDeviceType: " + device.getDeviceName() + ", " + subTypeStr);
            if (!TextUtils.isEmpty(subTypeStr)) {
                return getSubTypeIdByName(device, subTypeStr);
            }
            return 0;
        } else {//功能表中没有的
            return device.getSubDeviceType();
        }
    }

    /**
     * True for "notSet", "NotSet" or any other casing of it; null and empty give false.
     */
    public static boolean isNotSetValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return NOT_SET_VALUE.equalsIgnoreCase(value);
        }
    }

    /**
     * 按面板/插座类型权值划分
     * 返回 0-灯光 1-风扇 2-开关类
     */
    public static int getSwitchCategory(int subDeviceType) {
        // Takes the panel ids of PANEL_TYPE_IDS: 18 to 23 and 25 are its lamp entries, 3, 4 and 24
        // its fans; any other value, negatives included, is switch.
        switch (subDeviceType) {
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
                return CATEGORY_LIGHT;
            case 3:
            case 4:
            case 24:
                return CATEGORY_FAN;
            default:
                return CATEGORY_SWITCH;
        }
    }

    /**
     * 按小类权值划分
     * 返回 0-灯光 1-风扇 2-开关类
     */
    public static int getLightCategory(int subDeviceType) {
        // Takes the sub-type ids of SUB_TYPE_IDS. Light covers 0 to 9, 12, 13 and 29 to 32; fan
        // covers 10 (exhaust fan) and 24 (ceiling fan); 11 (other), 26 (sprinkler) and any
        // unlisted id fall to switch.
        int category = CATEGORY_SWITCH;
        switch (subDeviceType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 29:
            case 30:
            case 31:
            case 32:
                category = CATEGORY_LIGHT;
                break;
            case 10:
            case 24:
                category = CATEGORY_FAN;
                break;
            default:
                category = CATEGORY_SWITCH;
                break;

        }
        return category;
    }

}
