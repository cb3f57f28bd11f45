/*
 * Maps device model names to the string identifiers each model is recognised by. Most values are
 * 32-character lowercase strings, but some are short readable codes such as AlarmHost001, SC20-PT,
 * VIH004 or SC10, so a check must not assume one length or format. Several constants share one
 * value: CLH002 and CLH01, ZENLAVEX_CO and CO, ZENLAVEX_FORMALIN and METHANAAOKL, LE_CHAO and
 * ZIGBEE_CURTAIN_LECHAO_MP43L, MODEL_SMART_LOCK_BALING4 and MODEL_SMART_LOCK_BALING_OEM, and
 * MODEL_RGBW and MODEL_SKY_RGBW. A string that matches one of these by equals also matches its
 * twin. The class holds only constants, with no state and no methods.
 */
package com.zenlavex.homemate.data;

/**
 * 机型ID
 *
 */
public class ModelID {

    /**
     * 儿童智能锁
     */
    public static final String BLE_LOCK = "b2f6fbb9a8b44d1c98f2b8f385bb848b";
    /**
     * 儿童智能锁
     */
    public static final String BLE_LOCK_T1C1 = "c5a37087a84c4110a998bff61a4a3527";
    /**
     * 儿童智能锁
     */
    public static final String BLE_LOCK_T1C2 = "77d7db0814894e96b14062f71c508c3a";

    /**
     * COCO
     */
    public static final String COCO_E10 = "7f831d28984a456698dce9372964caf3";
    /**
     * The COCO comment above belongs to COCO_E10 alone, and this constant holds a different value
     * from it.
     */
    public static final String MODEL_ZENLAVEX_COCO = "2a9131f335684966a86c54ca784520d7";
    /**
     * Has the same value as MODEL_SKY_RGBW further down, so the two names cannot be told apart by
     * equals, and only one of them may be a case label in a single switch.
     */
    public static final String MODEL_RGBW = "e1b7b3a1a82b4beda41481a3943d941d";

    /**
     * 服务盒子
     */
    public static final String CLH001 = "68bb3f1a74284e2189227bc0259d3363";
    /**
     * 精灵
     */
    public static final String CLH002 = "5e9ccae98b1b47f6935072d8c6e36be3";
    /**
     * 美国精灵
     */
    public static final String CLH003 = "6c1f4ae70bfa495c902204ab7b6dab0d";

    /**
     * Readable codes such as this one and MIXPAD_HOST share a namespace with the long identifiers,
     * so matching must compare whole strings, and the case must be exactly as written.
     */
    public static final String ALARM_HOST = "AlarmHost001";

    public static final String MIXPAD_HOST = "MixpadHost001";

    /**
     * Has the same value as CLH002, so a device of that model matches both names, and only one of
     * them may be a case label in a single switch.
     */
    public static final String CLH01 = "5e9ccae98b1b47f6935072d8c6e36be3";

    public static final String CLH_BANGHE = "de55d589998440e98e86088b10a7f282";

    /**
     * Is not an alias of MINIHUB_COMMON below, which is the short code Hub002, so a device
     * carrying one of these values does not match the other.
     */
    public static final String MINI_HUB="430da7aaf95b496c934d8721d8cea8c9";

    public static final String ZENLAVEX_CO = "33abb25852a6470d81143696b4ed9294";

    public static final String ZENLAVEX_CLOTHE = "8eb0af1a277d4134a465662984fd35f6";

    public static final String ZENLAVEX_FORMALIN = "740ea51b9b014df68850f61843f8818b";

    public static final String WIFI_CURTAIN_ROLL = "5f92953cb8414fc59de51d269443d0a9";

    public static final String WIFI_CURTAIN_AOKE = "cbf2ad4b5fd24f568ecabec7f07b0531";

    public static final String WIFI_CURTAIN_RUIXIANG = "41654594ee0a44838e94c1818d3f564b";

    public static final String WIFI_CURTAIN_RUIXIANG_ROLL = "5ada958e51094db480eb2fa52964cdd0";

    public static final String ZIGBEE_CURTAIN_RUIXIANG_B40E = "c3671040423c4cc18b9360b5ee50e633";

    public static final String WIFI_CURTAIN = "7bf71c67d8494a78977d659043284a52";

    public static final String WIFI_CURTAIN_CHEESE = "079d0aef983d4ee796769c8ed663a651";

    public static final String ZIGBEE_CURTAIN_AOKE = "093199ff04984948b4c78167c8e7f47e";

    public static final String ZIGBEE_CURTAIN_AOKE_AM24 = "6d9f186f274f4c6194c1d9a325c8b1e4";

    public static final String ZIGBEE_CURTAIN_AOKE_AM25 = "2a103244da0b406fa51410c692f79ead";

    public static final String ZIGBEE_CURTAIN_AOKE_AM65 = "e168652579dd4a5786dad1ce3928ccdf";

    public static final String HEIMAN_HS1HT = "b467083cfc864f5e826459e5d8ea6079";

    public static final String HEIMAN_HS1CG = "d0e857bfd54f4a12816295db3945a421";

    public static final String HEIMAN_HS1CA = "1ccaa94c49a84abaa9e38687913947ba";

    public static final String HEIMAN_HS1WL = "2f077707a13f4120846e0775df7e2efe";

    public static final String HEIMAN_HS1EB = "987b1869e4944218aa0034750d4ac585";

    public static final String HEIMAN_HS1SA = "b5db59bfd81e4f1f95dc57fdbba17931";

    public static final String Allone2 = "ffd65d82eae248a8a8bc08a2cb688a2b";

    public static final String SOCKET_US_MEASURE = "b0032863607d4dac80809d39ce36261e";

    /**
     * Alias of ZENLAVEX_CO. Pick one of the two for a switch, because equal case labels do not
     * compile.
     */
    public static final String CO = "33abb25852a6470d81143696b4ed9294";

    /**
     * Alias of ZENLAVEX_FORMALIN. Pick one of the two for a switch, because equal case labels do not
     * compile.
     */
    public static final String METHANAAOKL = "740ea51b9b014df68850f61843f8818b";

    public static final String P2P_CAMERA = "bcec7653260b4e98b0e653e0a79d83db";

    /**
     * The camera models use short product codes instead of long identifiers. SC20-PT keeps its
     * hyphen while SC30PT has none, so each string must be matched exactly.
     */
    public static final String CRACLE_CAMERA = "SC20-PT";
    public static final String CRACLE_CAMERA_SC30PT = "SC30PT";
    /**
     * This test variant of SC30PT holds SC-308BA, which shares no prefix with SC30PT, so a
     * startsWith check on SC30PT would not catch it.
     */
    public static final String CRACLE_CAMERA_SC30PT_TEST = "SC-308BA";


    /**
     * This value and CRACLE_CAMERA share only the SC20 prefix, so a prefix match on SC20 would
     * cover both the test code and the real one.
     */
    public static final String CRACLE_CAMERA_TEST = "SC20Test";

    public static final String FLOOR_HEAT = "2ac836760da10748856a7e4eafb91efa";

    /**
     * 乐橙空气净化模块
     */
    public static final String LE_CHAO = "a9241f3104c1422b82c7ad2cbd5d6fe0";

    /**
     * 乐橙窗帘
     */
    public static final String ZIGBEE_CURTAIN_LECHAO_MP43L = "a9241f3104c1422b82c7ad2cbd5d6fe0";

    /**
     * Zigbee窗帘 乐施
     */
    public static final String ZIGBEE_CURTAIN_LEISHI = "e04b8c08ed8942ec9949a2b67a0da1ef";

    /**
     * Zigbee电池供电电机
     */
    public static final String ZIGBEE_CURTAIN_MOTOR_BATTERY = "c8daea86aa9c415aa524365775b1218c";

    /**
     * Zigbee 市电供电电机
     */
    public static final String ZIGBEE_CURTAIN_MOTOR_POWOR = "8dc51527d99547a1a0fb5fed993ca01d";

    public static final String YUSHUN = "94895bb583964b2780460a35d18a8768";

    /**
     * Zigbee窗帘 瑞祥
     */
    public static final String ZIGBEE_CURTAIN_RUIXIANG_MP43L = "ab14dd765de54f199d40221d3d4a1dcd";

    public static final String ZIGBEE_CURTAIN_RUIXIANG_TD400 = "d87f64b6918e40b79055e9d0fce26005";

    /**
     * Zigbee窗帘 易德大
     */
    public static final String ZIGBEE_CURTAIN_RUIXIANG_MP43 = "4b8344b2291d4fb8a335c80887a31974";

    public static final String JIYUE_SUIYITIE = "3c4e4fc81ed442efaf69353effcdfc5f";

    public static final String ZHONGXING_SUIYITIE = "51725b7bcba945c8a595b325127461e9";

    /**
     * Holds a different value from VICENTER300 further down, so the two names are separate
     * identifiers and not aliases.
     */
    public static final String VICENTER300_ICENTER = "4cc2098e7c2a471eb47daa191c973fa1";

    /**
     * 车载
     */
    public static final String ALLONE2_CHINATELECOM = "6aed061587f04620a17e057eeeb3c695";

    /**
     * 烟感
     */
    public static final String HUB_COMMON = "VIH004";

    public static final String MINIHUB_COMMON = "Hub002";

    /**
     * 乐施随意贴
     */
    public static final String LEISHI_SUIYITIE = "ff79f9de706240269103bb6314eb2e7e";

    public static final String MOEDL_SMART_LOCK_L11HT = "5834462077cb41fdbea80c8b071e1e24";

    public static final String LIANRONG = "91523b91a32a4a8b902bb1bf2ee7d821";

    public static final String MODEL_SMART_LOCK_HUITAILONG = "9fbf0f1fc370403aae30886c2fcc6cf1";

    public static final String MODEL_SMART_LOCK_HUITAILONG1 = "569a0cf195154c4f8282ef931265d33c";

    public static final String MODEL_SMART_LOCK_HUITAILONG2 = "120cbaca18a54675ab501a696d469805";

    /**
     * XIAOOU and XIAOOU_NEUTRAL differ only in their second letter, SC10 against SN10, so a lookup
     * must compare the whole code.
     */
    public static final String XIAOOU = "SC10";
    public static final String XIAOOU_NEUTRAL = "SN10";

    /*************智能门锁**************/
    /****霸菱****/
    public static final String MODEL_SMART_LOCK_BALING = "9f1b8a92e78d49b4ab8742a30b04e2c3";
    /**
     * Each numbered BALING constant holds its own value. Of these, only BALING4 is repeated, under
     * MODEL_SMART_LOCK_BALING_OEM below.
     */
    public static final String MODEL_SMART_LOCK_BALING1 = "87f2c4c4623149b6a96cdbed54445596";
    public static final String MODEL_SMART_LOCK_BALING2 = "447f09f2bcf04b5d8d5696c56ae5dc95";
    public static final String MODEL_SMART_LOCK_BALING3 = "cf31218e11c547179c9c9ade6a492799";
    public static final String MODEL_SMART_LOCK_BALING4 = "6e2f218bd0684a75886b2f9b543186b0";
    public static final String MODEL_SMART_LOCK_BALING5 = "444d25f1e5824f0e949339e2bb8b9da0";
    /**
     * ODM门锁
     */
    public static final String MODEL_SMART_LOCK_BALING_OEM = "6e2f218bd0684a75886b2f9b543186b0";

    /**
     * 亿德
     */
    public static final String MODEL_SMART_LOCK_EFUD = "2d560e57434b4e1390b705f72a239b55";

    /**
     * 优滴
     */
    public static final String MODEL_SMART_LOCK_YOUDI = "0fe4432faf864c32b2e371badf038805";

    /**
     * 柔光灯
     */
    public static final String MODEL_SKY_RGBW = "e1b7b3a1a82b4beda41481a3943d941d";

    /**
     * Coco三色灯
     */
    public static final String MODEL_SKY_SINGLE_LIGHT = "cdf36cb86b964b47855f0c188d79dbdf";
    /**
     * The numbered single-light identifiers differ from MODEL_SKY_SINGLE_LIGHT and from each
     * other, so matching the whole family needs all four values listed.
     */
    public static final String MODEL_SKY_SINGLE_LIGHT1 = "1f7c51362dee4578bca9bd53d64a06fd";
    public static final String MODEL_SKY_SINGLE_LIGHT2 = "a9259fc37aad447ea6633a23f07bec7b";
    public static final String MODEL_SKY_SINGLE_LIGHT3 = "68c8441256624539bb71c10e0b8a0402";
    /**
     * 水晶盒子双电源
     */
    public static final String S20 = "56d124ba95474fc98aafdb830e933789";
    /**
     * 水晶盒子为欧美版
     */
    public static final String MODEL_S30 = "62f1da0474434509923b2dc947a0f14c";
    /**
     * The S30C variants further down each use their own identifier, and none of them equals this
     * one.
     */
    public static final String MODEL_S30C = "98431e8c9e834776b414a40b2d8ddefb";


    public static final String MODEL_WIFI_AC = "81dc0561b6dc496781b6cf69971a96c8";
    public static final String AC_XINFENG = "43bebe0163dc4b90b1c1ee791e01a545";
    public static final String AC_VRV = "bf571aa9578d4e2d8519096ecd24085e";
    public static final String AC_VRV_PRO = "b74dc613d57047ddad609b7b3d36e01c";


    /**
     * wifi喷雾
     */
    public static final String SH40 = "d4c7d528472e46edb694289300fa6fbb";


    /**
     * hope背景音乐
     */
    public static final String HOPE_BACKGROUND_MUSIC = "6103cb9215e34ed5a19d224ec13ab9cb";


    /**
     * 电信s30c
     */
    public static final String MODEL_S30C_CHINATELECOM = "04aa419575be4714a853a82be3f22035";


    public static final String VICENTER300 = "e507adfd602d403cb42a916ac079e33c";

    public static final String WATER_PURIFICATION_Q7 = "fd3da8115bc3465aa6282e1f3f220b1c";

    public static final String WATER_PURIFICATION_P3 = "847d7a23c3234e978e57e446d7bf917d";

    /*************双电源S31**********************/
    public static final String MODEL_S31 = "e08553a4ac694effbee945307655d9dc";

    public static final String MODEL_S30C_HUAWEI = "6e269db61b8345069a5dc8783c3b7093";

    /**
     * 按摩仪
     */
    public static final String XiaoE = "8ba8a22d4abd48c69fb4266ae1dcf146";

    /**
     * 维港空气净化器
     */
    public static final String WFG_YIDONG = "c33a2a0f781d4822ac1ccd7e7ca12ae7";

    /**
     * 移动双电源
     */
    public static final String S20_YIDONG = "9cddfe4851ee47348e6e2df06fb9e945";

    /**
     * 移动3电源
     */
    public static final String S31_YIDONG = "46e8c4e5595546268d2d7fed853bf085";

    /**
     * 移动CO，Formalin
     */
    public static final String S25 = "f8b11bed724647e98bd07a66dca6d5b6";

}
