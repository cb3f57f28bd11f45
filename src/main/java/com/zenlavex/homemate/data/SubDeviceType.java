/*
 * Lists integer subtype codes for lamps, appliances, remotes, security sensors and heaters. The
 * numbering repeats across groups: 6 is both SPOTLIGHT and HUMIDIFIER, and 12 is both LAMP_HOUSE
 * and ELE_HEATER. A code therefore names a subtype only together with the device's category.
 */
package com.zenlavex.homemate.data;

public class SubDeviceType {
    public static final int PENDENT_LAMP =1;
    public static final int CEILING_LAMP =2;
    public static final int WALL_LAMP =3;
    public static final int TUBE_LAMP =4;
    public static final int FLOOR_LAMP =5;
    public static final int SPOTLIGHT =6;
    public static final int GROUND_LIGHT =7;
    public static final int COLOURED_LIGHT =8;
    public static final int DESK_LAMP =9;
    public static final int NIGHT_LIGHT = 19;
    public static final int LAMP_HOUSE = 12;

    public static final int SOCKET_FLOOR_LAMP = 20;
    public static final int SOCKET_DESK_LAMP = 18;
    public static final int SOCKET_LAMP_HOUSE = 21;

    /* 电  器 */
    public static final int HUMIDIFIER = 6;//加湿器
    public static final int WATER_DISPENSER = 2;//饮水机
    public static final int KETTKE = 1;//电热壶
    public static final int AIR_CLEANER = 7; //空气净化器
    public static final int ELE_MOSQUITO_REPELLER = 5; //电子灭蚊器
    public static final int VENTILATOR_FAN=4; //换气扇
    public static final int FAN = 3; //风扇
    public static final int AIR = 9; //空调
    public static final int PROJECT = 10; //投影
    /**
     * Equals PROJECT within the same appliance group, so the value 10 alone cannot tell PROJECT
     * and VENTILATOR apart.
     */
    public static final int VENTILATOR = 10; //风机
    public static final int SOUND = 11; //音箱
    public static final int TV=8; //电视
    public static final int RICE_COOKER=15; //电饭煲
    public static final int ELE_BLANKET=16; //电热毯
    public static final int WIFI_OTHER=17; //wifi通用
    /**
     * Also equals SOUND, so the value 11 is ambiguous among the appliance codes.
     */
    public static final int ZIGBEE_OTHER=11; //zigbee通用

    /*遥控器*/
    public static final int INFRARED = 95;
    public static final int ELECTRIC = 96; //电量测量

    /**
     * These negative markers fall below every other code here, so they never clash with a real
     * subtype.
     */
    public static final int NO_USE = -2; //未使用
    public static final int OTHER = -1; //其他

    /* 安 防 */
    // 门磁：
    public static final int MAGNETIC = 46; //通用
    public static final int MAGNETIC_WINDOW = 47; //窗
    public static final int MAGNETIC_DRAWER = 48;//抽屉
    public static final int MAGNETIC_OTHER = 49; //其他
    // 人体：
    public static final int BODY = 26;
    //SOS，指用户触发式报警
    public static final int SOS = 56;
    // 烟感：
    public static final int SMOKE = 27;
    // 燃气
    public static final int GAS = 25;
    // 水浸
    public static final int WATER =54;

    //加热器
        public static final int EGG_COOKER=14 ;//煮蛋器
        public static final int ELE_HEATER=12 ;//电暖器
        public static final int HEATER=13 ;//地暖

        //默认为0
    public static final int ZIGBEE_DEFAULT = 0;//表明添加入网成功后,zigbee类型为0
    /**
     * All three defaults are 0, and no subtype constant uses that value.
     */
    public static final int WIFI_DEFAULT = 0;//表明添加入网成功后,wifi类型为0
    public static final int DB_DEFAULT = 0;
}
