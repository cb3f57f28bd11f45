/*
 * Holds case-sensitive string identifiers for smart speaker brands as public constants, so callers
 * compare against one fixed spelling.
 */
package com.zenlavex.homemate.user;

/**智能音箱名称
 */
public class SmartSpeakerNames {

    public static final String AMAZON_ECHO = "amazonEcho";//Amazon Echo（亚马逊音箱）
    public static final String GOOGLE_HOME = "googleHome";//Google Home（谷歌音箱）
    public static final String TENCENT_XIAOWEI = "TencentXiaoWei";//腾讯小微
    public static final String XIAOMI_XIAOAI = "XiaomiXiaoAi";//小米小爱
    public static final String TMALL_GENIUS = "TmallGenius";//天猫精灵
    public static final String DOSS = "doss";
    public static final String MOBVOI_TICHOME = "MobvoiTicHome";//Mobvoi TicHome（出门问问）

}
